/*
 * Unit tests of Validator, run without a Spring context, covering OTP length and digits, number
 * length by type, and the KYC transaction-id prefix.
 */
package in.gov.torvolin.uidai.web.validator;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import in.gov.torvolin.uidai.web.exceptions.LengthMismatchException;
import in.gov.torvolin.uidai.web.exceptions.ValueNotPassedException;

import org.junit.jupiter.api.Test;

class ValidatorTest {

	final Validator validator = new Validator();

	@Test
	void anOtpIsSixDigitsLeadingZerosCounted() {
		// 012345 passes, so the length is counted on the string, not on the parsed number.
		assertDoesNotThrow(() -> validator.validateOtp("012345", "N"));
		assertThrows(LengthMismatchException.class, () -> validator.validateOtp("12345", "N"));
		assertThrows(NumberFormatException.class, () -> validator.validateOtp("12a456", "N"));
		assertThrows(ValueNotPassedException.class, () -> validator.validateOtp(" ", "Y"));
	}

	@Test
	void theNumberLengthFollowsItsType() {
		assertDoesNotThrow(() -> validator.validateUID("999900000011", "A"));
		// Type v takes 16 digits and is read case-insensitively, while 12 digits under V fail.
		assertDoesNotThrow(() -> validator.validateUID("9999000000110011", "v"));
		assertThrows(LengthMismatchException.class, () -> validator.validateUID("999900000011", "V"));
		assertThrows(ValueNotPassedException.class, () -> validator.validateUID("", "A"));
	}

	@Test
	void aKycTransactionIdIsPrefixedOnce() throws Exception {
		// The KYC type is matched ignoring case, and an id that already starts with UKC: is not
		// prefixed again. Other types keep the id unchanged.
		assertEquals("UKC:T1", validator.generateTransactionId("T1", "999900000011", "KYC"));
		assertEquals("UKC:T1", validator.generateTransactionId("UKC:T1", "999900000011", "kyc"));
		assertEquals("T1", validator.generateTransactionId("T1", "999900000011", "auth"));
	}
}
