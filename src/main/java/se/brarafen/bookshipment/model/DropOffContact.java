/*
 * Contact subtype with its own serialVersionUID that passes all four values to Contact.
 */
package se.brarafen.bookshipment.model;

public class DropOffContact extends Contact
{
  private static final long serialVersionUID = -1312785294528991713L;

  public DropOffContact()
  {
    
  }
  
  public DropOffContact(String name, String phone, String mobile, String email)
  {
    super(name, phone, mobile, email);
  } 
}
