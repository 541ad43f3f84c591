package in.gov.torvolin.uidai.web.validator;

import in.gov.torvolin.uidai.web.exceptions.LengthMismatchException;
import in.gov.torvolin.uidai.web.exceptions.ValueNotPassedException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton with an injected hmac, so createAPIKey only works on a container-built
 * instance, and shared state must stay out of fields.
 */
@Service
public class Validator {
	
	@Autowired
	HMacAlgorithm hmac;
	
	public String getCurrentDateTimeISOFormat() {
		// A new SimpleDateFormat per call, since the class is not thread-safe and this bean is
		// shared. Output is local 24-hour time with no zone offset.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
	
	
	/**
	 * generateTransactionId
	 * 
	 * @param uniqueReqId
	 * @param aadhaarNumber
	 * @param authType
	 * @return
	 */
	public String generateTransactionId(final String uniqueReqId, final String aadhaarNumber, final String authType)
			throws NoSuchAlgorithmException {
		// A null or empty request id is replaced by one derived from the aadhaar number and the
		// current time.
		if (uniqueReqId != null && !("".equals(uniqueReqId))) {

			return generateTransactionIdBasedOnAuthType(uniqueReqId, aadhaarNumber, authType);

		} else {

			String uniqueReqIdentifier = getUniqueTransactionId(aadhaarNumber);
			return generateTransactionIdBasedOnAuthType(uniqueReqIdentifier, aadhaarNumber, authType);
		}

	}

	/**
	 * generateTransactionIdBasedOnAuthType
	 * 
	 * @param uniqueReqId
	 * @param aadhaarNumber
	 * @param authType
	 * @return
	 */
	private String generateTransactionIdBasedOnAuthType(String uniqueReqId, final String aadhaarNumber,
			final String authType) {
		if ("kyc".equalsIgnoreCase(authType)) {
			// Adds the "UKC:" prefix only for kyc (case-insensitive), and only if "UKC" appears
			// nowhere in the id, so reusing an id does not prefix it twice. For example, "ABC"
			// becomes "UKC:ABC".
			if (!uniqueReqId.contains("UKC")) {
				uniqueReqId = ("UKC:" + uniqueReqId).trim();
			}
		}
		return uniqueReqId;

	}

	/**
	 * getUniqueTransactionId
	 * 
	 * @param aadhaarNumber
	 * @return
	 */
	private static String getUniqueTransactionId(final String aadhaarNumber) throws NoSuchAlgorithmException {
		// Returns the MD5 of the aadhaar number followed by a millisecond timestamp, as 32
		// uppercase hex characters. A null number hashes as the text "null". Two calls in the same
		// millisecond with the same number give the same id.
		String uniqueTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update((aadhaarNumber + uniqueTime).getBytes());
		return DatatypeConverter.printHexBinary(md.digest()).toUpperCase();
	}




	

	/**
	 * validateUID
	 * 
	 * @param uid
	 * @param type
	 * @throws RuntimeException
	 */
	public void validateUID(String uid, String type) throws RuntimeException {
		// Emptiness is tested before trimming, but length after it. type must be non-null. "A"
		// needs 12 characters, "V" needs 16, and any other type needs 72.
		if (uid != null && !("".equals(uid))) {
			int uidLength = uid.trim().length();
			if ("A".equals(type.trim().toUpperCase())) {
				if (uidLength != 12) {
					throw new LengthMismatchException("Length of aadhaar number or vid is not valid.");
				}
			} else if ("V".equals(type.trim().toUpperCase())) {
				if (uidLength != 16) {
					throw new LengthMismatchException("Length of aadhaar number or vid is not valid.");
				}
			} else {
				if (uidLength != 72) {
					throw new LengthMismatchException("Length of aadhaar number or vid is not valid.");
				}
			}
		} else {
			throw new ValueNotPassedException("Aadhaar number or vid is not passed.");
		}
	}

	/**
	 * validateTransactionId
	 * 
	 * @param uniquereqid
	 * @throws RuntimeException
	 */
	public void validateTransactionId(String uniquereqid) throws RuntimeException {
		if (uniquereqid == null || "".equals(uniquereqid)) {
			throw new ValueNotPassedException("Transaction Id is not passed.");
		}
	}

	
	/**
	 * validateToken
	 * 
	 * @param token
	 * @throws RuntimeException
	 */
	public void validateToken(String token) throws RuntimeException {
		if (token == null || "".equals(token)) {
			throw new ValueNotPassedException("Aadhaar Token is not passed.");
		}
	}
	


	/**
	 * validateDeviceInfiHash
	 * 
	 * @param dih
	 * @throws RuntimeException
	 */
	public void validateDeviceInfiHash(String dih) throws RuntimeException {
		if (dih == null || "".equals(dih)) {
			throw new ValueNotPassedException("Registerd device inforamation not passed.");
		}
	}

	/**
	 * validateOtp
	 * 
	 * @param otp
	 * @param fpEnabled
	 * @throws Exception
	 */
	public void validateOtp(String otp, String fpEnabled) throws Exception {
		// Only when fpEnabled is not "Y" must otp parse as a long and have six digits, leading
		// zeros counted. Non-numeric text throws NumberFormatException. otp must be non-null on
		// both paths.
		if (!("Y".equalsIgnoreCase(fpEnabled))) {
			if ("".equals(otp.trim())) {
				throw new ValueNotPassedException("One time password(OTP) is not passed.");
			} else {
				Long.parseLong(otp.trim());
				int otpLength = otp.trim().length();
				if (otpLength != 6) {
					throw new LengthMismatchException("Length of One time password(OTP) is not valid.");
				}
			}
		} else {
			if ("".equals(otp.trim())) {
				throw new ValueNotPassedException("Biomatric data not passed properly.");
			}
		}
	}

	public String setAuthTypeForOTP(String authType) {
		// Only null or "" take the default. Whitespace-only input is not empty, so it comes back
		// trimmed to "". The same holds for the other setAuthType methods.
		if ((authType == null) || ("".equals(authType))) {
			return "otpauth";
		} else {
			return authType.trim();
		}
	}
	public String setAuthTypeForOTPAuthentication(String authType) {
		if ((authType == null) || ("".equals(authType))) {
			return "auth";
		} else {
			return authType.trim();
		}
	}

	public String setAuthTypeForDemoAuth(String authType) {
		if ((authType == null) || ("".equals(authType))) {
			return "demoauth";
		} else {
			return authType.trim();
		}
	}

	public String setAuthTypeForEkyc(String authType) {
		if ((authType == null) || ("".equals(authType))) {
			return "kyc";
		} else {
			return authType.trim();
		}
	}

	/**
	 * setResidentialConsent
	 * 
	 * @param consent
	 * @return
	 */
	public String setResidentialConsent(String consent) {
		// Missing consent defaults to "N". Any other value is uppercased and trimmed.
		if (consent == null || "".equals(consent)) {
			return "N";
		} else {
			return consent.toUpperCase().trim();
		}
	}

	/**
	 * validatePersonName
	 * 
	 * @param personName
	 * @throws RuntimeException
	 */
	public void validatePersonName(String personName) throws RuntimeException {
		// Unlike validateToken, these checks trim first, so blank text counts as not passed.
		if (personName == null || "".equals(personName.trim())) {
			throw new ValueNotPassedException("Person name is not passed.");
		}
	}

	/**
	 * validatePersonGender
	 * 
	 * @param personGender
	 * @throws RuntimeException
	 */
	public void validatePersonGender(String personGender) throws RuntimeException {
		if (personGender == null || "".equals(personGender.trim())) {
			throw new ValueNotPassedException("Person gender is not passed.");
		}
	}

	/**
	 * validatePersonDOB
	 * 
	 * @param personDob
	 * @throws RuntimeException
	 */
	public void validatePersonDOB(String personDob) throws RuntimeException {
		if (personDob == null || "".equals(personDob.trim())) {
			throw new ValueNotPassedException("Person date of birth is not passed.");
		}
	}

	/**
	 * validatePhone
	 * 
	 * @param phone
	 * @throws RuntimeException
	 */
	public void validatePhone(String phone) throws RuntimeException {
		if (phone == null || "".equals(phone.trim())) {
			throw new ValueNotPassedException("Phone number is not passed.");
		}
	}

	/**
	 * validatePincode
	 * 
	 * @param pincode
	 * @throws RuntimeException
	 */
	public void validatePincode(String pincode) throws RuntimeException {
		if (pincode == null || "".equals(pincode.trim())) {
			throw new ValueNotPassedException("Pincode is not passed.");
		}
	}

	
	/**
	 * createAPIKey
	 * 
	 * @param keyFormat
	 * @param value
	 * @return
	 */
	public String createAPIKey(String keyFormat, String value) throws Exception {
		if (keyFormat != null && !("".equals(keyFormat)) && value != null && !("".equals(value))) {
			// keyFormat is a date pattern, so the key changes whenever the current time moves past
			// the pattern's smallest field. Both sides must use the same pattern and close clocks.
			String password = new SimpleDateFormat(keyFormat).format(new Date());
			return hmac.hmacSha256(password, value);
		} else {
			throw new RuntimeException("Error in creating client key.");
		}

	}

}
