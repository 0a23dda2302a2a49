/*
 * Abstract holder of a contact's name, phone, mobile and email. Because the access type is NONE,
 * JAXB maps only the four annotated fields. The empty constructor is there for reflective
 * construction, and subclasses pass values through the protected one.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Name, phone, mobile and email of a contact person.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Contact implements Serializable
{
  private static final long serialVersionUID = 1L;

  @XmlElement(required = true)
  private String name;

  @XmlElement(required = true)
  private String phone;

  @XmlElement(required = true)
  private String mobile;

  @XmlElement(required = true)
  private String email;

  protected Contact()
  {

  }

  protected Contact(String name, String phone, String mobile, String email)
  {
    this.name = name;
    this.phone = phone;
    this.mobile = mobile;
    this.email = email;
  }
}
