/*
 * Unchecked exception carrying only a message; the OTP controller throws it when the client key
 * differs.
 */
package in.gov.torvolin.uidai.web.exceptions;

public class KeyMismatchException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public KeyMismatchException(String message) {
		super(message);
	}
}
