package se.brarafen.bookshipment.commons;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A named value carried by a Fault or a Change, with a status telling what it stands for.
 */
public class Parameter {

	private String name;
	private String value;
	private ParameterStatus status;

	public Parameter(String name, String value, ParameterStatus status) {
		this.name = name;
		this.value = value;
		this.status = status;
	}

	/**
	 * The booking number, service index and row number as INFO parameters, in a list the caller
	 * may add to. The booking number takes the name the rule actions give it.
	 */
	public static List<Parameter> createForServiceIndexAndRowNo(String bookingNo, Integer serviceIndex, Integer rowNo) {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("BookningNo", bookingNo, ParameterStatus.INFO));
		params.add(new Parameter("serviceIndex", Objects.toString(serviceIndex, null), ParameterStatus.INFO));
		params.add(new Parameter("rowNo", Objects.toString(rowNo, null), ParameterStatus.INFO));
		return params;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public ParameterStatus getStatus() {
		return status;
	}
}
