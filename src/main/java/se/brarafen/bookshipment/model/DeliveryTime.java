/*
 * Enum of delivery intervals, each with inclusive start and stop bounds; NOTAPPLICABLE has null
 * for both.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

public enum DeliveryTime implements Serializable
{
  /**
   * Example: INTERVAL_0_TO_2 covers 0, 1 and 2; INTERVAL_3_TO_3 covers only 3.
   */
  NOTAPPLICABLE(null,null), INTERVAL_0_TO_1(0,1), INTERVAL_0_TO_2(0,2), INTERVAL_0_TO_3(0,3), INTERVAL_3_TO_3(3,3);
  private Integer intervalStart; // Inclusive.
  private Integer intervalStop; // Inclusive.
  
  DeliveryTime(Integer intervalStart, Integer intervalStop)
  {
    this.intervalStart = intervalStart;
    this.intervalStop = intervalStop;
  }
  

  public Integer getIntervalStart()
  {
    return intervalStart;
  }

  public Integer getIntervalStop()
  {
    return intervalStop;
  }
}
