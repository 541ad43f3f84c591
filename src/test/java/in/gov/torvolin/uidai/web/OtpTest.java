/*
 * Drives the OTP endpoints through MockMvc form posts, using StandIn's numbers and token, while
 * the UIDAI server under stubs/ is running. v1 takes the number and aadhaar_token. v2 also needs a
 * key field, which apiKey derives from the token and the current date, and a key made from any
 * other token is refused with HTTP 420. A refusal for an unknown number answers 417, with UIDAI's
 * code as a string.
 */
package in.gov.torvolin.uidai.web;

import static in.gov.torvolin.uidai.web.StandIn.RESIDENT;
import static in.gov.torvolin.uidai.web.StandIn.TOKEN;
import static in.gov.torvolin.uidai.web.StandIn.UNKNOWN;
import static in.gov.torvolin.uidai.web.StandIn.form;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class OtpTest {

	@Autowired
	MockMvc mockMvc;

	@Test
	void v1SendsTheOtpAndAnswersTheMaskedContacts() throws Exception {
		// The server keeps the phone's last four digits, and the email's first two characters plus
		// everything from the @, and pads the rest with x. The six x's here therefore mean a
		// ten-digit phone.
		mockMvc.perform(form("/api/getotp", "AadhaarNumber", RESIDENT, "aadhaar_token", TOKEN))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value(true))
				.andExpect(jsonPath("$.masked_mobile").value("xxxxxx3210"))
				.andExpect(jsonPath("$.masked_email").value("asxxxxxxxx@example.com"));
	}

	@Test
	void v1RefusalForAnUnknownNumberGivesItsCode() throws Exception {
		// UNKNOWN has no name in the residents file, so the server answers err 998.
		mockMvc.perform(form("/api/getotp", "AadhaarNumber", UNKNOWN, "aadhaar_token", TOKEN))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("998"));
	}

	@Test
	void v2SendsTheOtpForTheApiKey() throws Exception {
		mockMvc.perform(form("/api/getotp/v2", "AadhaarNumber", RESIDENT, "aadhaar_token", TOKEN, "key", apiKey(TOKEN)))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.masked_mobile").value("xxxxxx3210"));
	}

	@Test
	void v2RejectsAWrongKey() throws Exception {
		mockMvc.perform(form("/api/getotp/v2", "AadhaarNumber", RESIDENT, "aadhaar_token", TOKEN, "key",
				apiKey("another-token")))
				.andExpect(status().is(420))
				.andExpect(jsonPath("$.code").value("RUNTIME-102"))
				.andExpect(jsonPath("$.msg").value("Invalid client key."));
	}

	@Test
	void v2RefusalCarriesTheMessageOfTheErrorList() throws Exception {
		mockMvc.perform(form("/api/getotp/v2", "AadhaarNumber", UNKNOWN, "aadhaar_token", TOKEN, "key", apiKey(TOKEN)))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("998"))
				.andExpect(jsonPath("$.msg").value("Invalid Aadhaar Number or Non Availability of Aadhaar data."));
	}

	/** The client's side of the API key: hex HMAC-SHA256 of the token, keyed with today's date. */
	static String apiKey(String token) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		// The HMAC key is the current date as eight yyyyMMdd ASCII digits in the JVM's default
		// time zone, so the key changes at local midnight.
		mac.init(new SecretKeySpec(new SimpleDateFormat("yyyyMMdd").format(new Date()).getBytes(StandardCharsets.UTF_8),
				"HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(token.getBytes(StandardCharsets.UTF_8))) {
			// Formatter prints a negative byte as unsigned, so -1 gives ff, and the 32-byte MAC
			// becomes 64 lowercase hex characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
