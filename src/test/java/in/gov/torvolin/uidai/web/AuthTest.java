/*
 * Spring Boot integration tests that drive the OTP and fingerprint authentication endpoints
 * through MockMvc. Where behaviour should match, each case is parameterized over both the plain
 * and the /v2 path. Requests are built by the helper form from a path followed by name, value
 * pairs. The two paths differ in how a wrong OTP is reported, and the fingerprint case also checks
 * that OTP authentication still works afterwards on the same path.
 */
package in.gov.torvolin.uidai.web;

import static in.gov.torvolin.uidai.web.StandIn.RESIDENT;
import static in.gov.torvolin.uidai.web.StandIn.TOKEN;
import static in.gov.torvolin.uidai.web.StandIn.form;
import static in.gov.torvolin.uidai.web.StandIn.otp;
import static in.gov.torvolin.uidai.web.StandIn.pidData;
import static in.gov.torvolin.uidai.web.StandIn.resident;
import static in.gov.torvolin.uidai.web.StandIn.wrong;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.emptyString;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class AuthTest {

	@Autowired
	MockMvc mockMvc;

	@ParameterizedTest
	@ValueSource(strings = { "/api/getauth", "/api/getauth/v2" })
	void theIssuedOtpAuthenticates(String path) throws Exception {
		// The OTP comes from otp(mockMvc, RESIDENT) immediately before the request. Success needs
		// both status true and a non-empty uid_token.
		mockMvc.perform(form(path, "AadhaarNumber", RESIDENT, "OTP", otp(mockMvc, RESIDENT), "aadhaar_token", TOKEN,
				"consent", "Y"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value(true))
				.andExpect(jsonPath("$.uid_token").value(not(emptyString())));
	}

	@Test
	void v1WrongOtpFailsWithCode101() throws Exception {
		// v1 reports a fixed code 101 and carries UIDAI's 400 only inside the message as (#400).
		// Compare the v2 test below, which returns 400 as the code itself.
		mockMvc.perform(form("/api/getauth", "AadhaarNumber", RESIDENT, "OTP", wrong(otp(mockMvc, RESIDENT)),
				"aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("101"))
				.andExpect(jsonPath("$.msg").value("Your Authentication Failed.(#400)"));
	}

	@Test
	void v2WrongOtpFailsWithUidaisCode() throws Exception {
		// A 417 status with the upstream code and text passed through unchanged.
		mockMvc.perform(form("/api/getauth/v2", "AadhaarNumber", RESIDENT, "OTP", wrong(otp(mockMvc, RESIDENT)),
				"aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("400"))
				.andExpect(jsonPath("$.msg").value("Invalid OTP value."));
	}

	@ParameterizedTest
	@ValueSource(strings = { "/api/getauth", "/api/getauth/v2" })
	void theResidentsFingerAuthenticatesAndOtpStillDoesAfterIt(String path) throws Exception {
		// The fingerprint PID data is sent in the OTP field, alongside fpenabled=Y.
		mockMvc.perform(form(path, "AadhaarNumber", RESIDENT, "OTP", pidData(resident(RESIDENT, "finger")),
				"fpenabled", "Y", "aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.uid_token").value(not(emptyString())));
		// This second request, in the same test and on the same path, proves that an OTP still
		// authenticates after a fingerprint authentication.
		mockMvc.perform(form(path, "AadhaarNumber", RESIDENT, "OTP", otp(mockMvc, RESIDENT), "aadhaar_token", TOKEN,
				"consent", "Y"))
				.andExpect(status().isOk());
	}

	@Test
	void anotherFingerFails() throws Exception {
		// Finger data built for a different number is sent under RESIDENT. It is checked only on
		// the v2 path, where the response code must be 300.
		mockMvc.perform(form("/api/getauth/v2", "AadhaarNumber", RESIDENT, "OTP",
				pidData(resident("999900000022", "finger")), "fpenabled", "Y", "aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("300"));
	}
}
