/*
 * Contact subtype that adds only its own serialVersionUID and passes all four values to Contact.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public class BuyerContact extends Contact implements Serializable
{
  private static final long serialVersionUID = -1010788019030586994L;

  public BuyerContact()
  {
    
  }

  public BuyerContact(String name, String phone, String mobile, String email)
  {
    super(name, phone, mobile, email);
  }  
}
