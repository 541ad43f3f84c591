/*
 * Unchecked exception holding just a message; callers need not declare or catch it.
 */
package in.gov.torvolin.uidai.web.exceptions;

public class ValueNotPassedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public ValueNotPassedException(String message) {
		super(message);
	}
}
