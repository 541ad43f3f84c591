/*
 * Unchecked exception that carries only a message and adds no fields or behavior.
 */
package in.gov.torvolin.uidai.web.exceptions;

public class LengthMismatchException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public LengthMismatchException(String message) {
		super(message);
	}
}
