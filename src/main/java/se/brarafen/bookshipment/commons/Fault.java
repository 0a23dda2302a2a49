package se.brarafen.bookshipment.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * A fault found when a booking is checked: its code, a message and the parameters it concerns.
 */
public class Fault {

	private List<Parameter> parameters;
	private FaultCode code;
	private String message;

	public Fault(List<Parameter> parameters, FaultCode code, String message) {
		this.parameters = parameters;
		this.code = code;
		this.message = message;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * @return the parameters with the given name, in order
	 */
	public List<Parameter> getParameters(String name) {
		List<Parameter> named = new ArrayList<Parameter>();
		for (Parameter parameter : parameters) {
			if (name.equals(parameter.getName())) {
				named.add(parameter);
			}
		}
		return named;
	}

	public FaultCode getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
