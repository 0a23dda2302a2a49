/*
 * Pairs a dynamic property with one of its allowed values, checking the pair when built through
 * the two-argument constructor.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A {@link DynamicProperty} together with the value chosen for it. The chosen value must be one of
 * the property's allowed values.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ChosenDynamicProperty implements Serializable
{
  private static final long serialVersionUID = 1135774276229275278L;
  
  @XmlElement(required=true)
  private DynamicProperty dynamicProperty;
  @XmlElement(required=true)
  private AllowedValue chosenValue;

  /**
   * Leaves both fields null and skips the allowed-value check.
   */
  public ChosenDynamicProperty() 
  {
    
  }

  /**
   * Compares the chosen value with every allowed value by equals and throws
   * IllegalArgumentException if none matches; the loop runs on after a match without changing the
   * result.
   */
  public ChosenDynamicProperty(DynamicProperty dynamicProperty, AllowedValue chosenValue)
  {
    boolean found = false;
    for (AllowedValue value : dynamicProperty.getAllowedValues())
    {
      if (value.equals(chosenValue))
      {
        found = true;;
      }
    }
    if (!found)
    {
      throw new IllegalArgumentException("ChosenDynamicProperty:constructor chosenValue not part of dynamicProperty's values");
    }
    this.dynamicProperty = dynamicProperty;
    this.chosenValue = chosenValue;
  }

  public DynamicProperty getDynamicProperty()
  {
    return dynamicProperty;
  }

  public AllowedValue getChosenValue()
  {
    return chosenValue;
  }

  
  /**
   * Mixes both fields with the multiplier 31, a null field counting as 0, over the same fields
   * equals compares.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((chosenValue == null) ? 0 : chosenValue.hashCode());
    result = prime * result
        + ((dynamicProperty == null) ? 0 : dynamicProperty.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class comparison, so an instance never equals one of a subclass.
    if (getClass() != obj.getClass())
      return false;
    ChosenDynamicProperty other = (ChosenDynamicProperty) obj;
    if (chosenValue == null)
    {
      if (other.chosenValue != null)
        return false;
    }
    else if (!chosenValue.equals(other.chosenValue))
      return false;
    if (dynamicProperty == null)
    {
      if (other.dynamicProperty != null)
        return false;
    }
    else if (!dynamicProperty.equals(other.dynamicProperty))
      return false;
    return true;
  }    
}
