package se.brarafen.bookshipment.commons;

import java.util.List;

/**
 * A change made to a booking by a rule: its code, a message and the parameters it concerns.
 */
public class Change {

	private List<Parameter> parameters;
	private ChangeCode code;
	private String message;

	public Change(List<Parameter> parameters, ChangeCode code, String message) {
		this.parameters = parameters;
		this.code = code;
		this.message = message;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public ChangeCode getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
