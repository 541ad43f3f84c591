/*
 * Drives the eKYC endpoints, v1 at /api/getkyc and v2 at /api/getkyc/v2, with MockMvc form posts,
 * while the UIDAI server of stubs/UidaiServer.java is listening. The OTP cases first call
 * StandIn.otp, which posts to /api/getotp and reads the issued code from stubs/outbox, so that
 * call must come before the eKYC post. The fingerprint cases build the OTP field with pidData
 * instead. Every failure answers 417, but v1 reports its own numeric code while v2 passes on
 * UIDAI's K-code.
 */
package in.gov.torvolin.uidai.web;

import static in.gov.torvolin.uidai.web.StandIn.TOKEN;
import static in.gov.torvolin.uidai.web.StandIn.form;
import static in.gov.torvolin.uidai.web.StandIn.otp;
import static in.gov.torvolin.uidai.web.StandIn.pidData;
import static in.gov.torvolin.uidai.web.StandIn.resident;
import static in.gov.torvolin.uidai.web.StandIn.wrong;
import static org.hamcrest.Matchers.startsWith;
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
class EkycTest {

	/**
	 * This class uses a number of its own. Each OTP request for a uid replaces that uid's entry in
	 * the server's issuedOtps map and its outbox file. OtpTest and TransactionLogTest request OTPs
	 * for other numbers, so their runs cannot replace this class's code.
	 */
	static final String RESIDENT = "999900000033";

	@Autowired
	MockMvc mockMvc;

	@Test
	void v1OtpGivesTheResidentsDetailsThePdfAndTheAnswer() throws Exception {
		// The server adds the Prn PDF only when the Kyc request's pfr is Y. The photo, PDF and raw
		// answer are checked only by their leading Base64 characters, because the answer carries a
		// random code and the current time.
		mockMvc.perform(form("/api/getkyc", "aadhaarNumber", RESIDENT, "OTP", otp(mockMvc, RESIDENT), "aadhaar_token",
				TOKEN, "consent", "Y", "pdf", "Y"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.residentName").value("Meena Iyer"))
				.andExpect(jsonPath("$.dateOfBirth").value("1978-01-30"))
				.andExpect(jsonPath("$.careOf").value("W/O Krishnan Iyer"))
				.andExpect(jsonPath("$.pincode").value("600004"))
				.andExpect(jsonPath("$.residentNameLocal").value(resident(RESIDENT, "local.name")))
				.andExpect(jsonPath("$.photo").value(startsWith("/9j/")))
				.andExpect(jsonPath("$.pdf").value(startsWith("JVBERi0")))
				.andExpect(jsonPath("$.kycXmlRes").value(startsWith("PD94bWw")));
	}

	@Test
	void v2OtpWithoutXmlLeavesOutTheAnswerAndThePdf() throws Exception {
		mockMvc.perform(form("/api/getkyc/v2", "aadhaarNumber", RESIDENT, "OTP", otp(mockMvc, RESIDENT),
				"aadhaar_token", TOKEN, "consent", "Y", "xml", "N"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.stateLocal").value(resident(RESIDENT, "local.state")))
				.andExpect(jsonPath("$.kycXmlRes").doesNotExist())
				.andExpect(jsonPath("$.pdf").doesNotExist());
	}

	@Test
	void v1WrongOtpFailsWithCode101() throws Exception {
		// wrong adds one modulo 1,000,000, so an issued 999999 is sent as 000000. The server's Pv
		// check answers 400, kyc turns that into K-100, and v1 shows it as code 101 with K-100 in
		// its message.
		mockMvc.perform(form("/api/getkyc", "aadhaarNumber", RESIDENT, "OTP", wrong(otp(mockMvc, RESIDENT)),
				"aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value(101))
				.andExpect(jsonPath("$.msg").value("Your Authentication Failed.(#K-100)"));
	}

	@Test
	void v2WrongOtpFailsWithUidaisCode() throws Exception {
		mockMvc.perform(form("/api/getkyc/v2", "aadhaarNumber", RESIDENT, "OTP", wrong(otp(mockMvc, RESIDENT)),
				"aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("K-100"))
				.andExpect(jsonPath("$.msg").value("Resident authentication failed."));
	}

	@ParameterizedTest
	@ValueSource(strings = { "/api/getkyc", "/api/getkyc/v2" })
	void theResidentsFingerGivesTheDetails(String path) throws Exception {
		mockMvc.perform(form(path, "aadhaarNumber", RESIDENT, "OTP", pidData(resident(RESIDENT, "finger")),
				"fpenabled", "Y", "aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.residentName").value("Meena Iyer"));
	}

	@Test
	void anotherFingerFails() throws Exception {
		// Resident 999900000011's template is sent for this resident, so the server's Bio
		// comparison answers 300, which kyc reports as K-100.
		mockMvc.perform(form("/api/getkyc/v2", "aadhaarNumber", RESIDENT, "OTP",
				pidData(resident("999900000011", "finger")), "fpenabled", "Y", "aadhaar_token", TOKEN, "consent", "Y"))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("K-100"));
	}
}
