/*
 * A Spring service that computes a keyed SHA-256 MAC of a string. Both key and data are UTF-8
 * encoded, and the 32-byte result is printed as 64 lowercase hex characters.
 */
package in.gov.torvolin.uidai.web.validator;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.springframework.stereotype.Service;

@Service
public class HMacAlgorithm {

	/**
	 * Lowercase hex HMAC-SHA256 of data under key.
	 */
	public String hmacSha256(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return DatatypeConverter.printHexBinary(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).toLowerCase();
	}
}
