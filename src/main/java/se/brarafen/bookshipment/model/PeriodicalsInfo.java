/*
 * Pairs a periodical number with an optional edition for XML exchange. With NONE access only the
 * two annotated fields are bound, and only the number is marked required.
 */
package se.brarafen.bookshipment.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class PeriodicalsInfo implements Serializable {
	
	private static final long serialVersionUID = 435114581313770366L;
	@XmlElement(required = false)
	private String periodicalEdition;
	@XmlElement(required = true)
	private String periodicalNo;
	
	/**
	 * No-argument constructor for unmarshalling; both fields stay null.
	 */
	public PeriodicalsInfo(){}
	
	public PeriodicalsInfo(String periodicalEdition, String periodicalNo) {
		this.periodicalEdition = periodicalEdition;
		this.periodicalNo = periodicalNo;
	}

	public String getPeriodicalEdition() {
		return periodicalEdition;
	}

	public String getPeriodicalNo() {
		return periodicalNo;
	}

}
