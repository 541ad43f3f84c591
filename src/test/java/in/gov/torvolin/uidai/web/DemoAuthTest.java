/*
 * Integration tests for the demographic authentication endpoints over MockMvc. One matching set of
 * details for RESIDENT must pass on both paths. A changed gender, a changed pincode and a blank
 * name each must fail, with the expected status and either a code or a message.
 */
package in.gov.torvolin.uidai.web;

import static in.gov.torvolin.uidai.web.StandIn.TOKEN;
import static in.gov.torvolin.uidai.web.StandIn.form;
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
class DemoAuthTest {

	/**
	 * Declared locally here rather than imported; the details in matchingDetailsAuthenticate are
	 * the set expected to match it.
	 */
	static final String RESIDENT = "999900000022";

	@Autowired
	MockMvc mockMvc;

	@ParameterizedTest
	@ValueSource(strings = { "/api/getdemoauth", "/api/getdemoauth/v2" })
	void matchingDetailsAuthenticate(String path) throws Exception {
		mockMvc.perform(form(path, "uid", RESIDENT, "fullname", "Ravi Kumar", "gender", "M", "dob", "1985-11-02",
				"pin", "800020", "aadhaar_token", TOKEN))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value(true));
	}

	@Test
	void otherDetailsFail() throws Exception {
		// Differs from the matching set only in gender F and the absence of a pin. The expected
		// code is 100.
		mockMvc.perform(form("/api/getdemoauth/v2", "uid", RESIDENT, "fullname", "Ravi Kumar", "gender", "F", "dob",
				"1985-11-02", "aadhaar_token", TOKEN))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("100"));
	}

	@Test
	void anotherPincodeFails() throws Exception {
		// Everything matches except the pin, 110001 instead of 800020. The expected code is 200,
		// so a pincode mismatch is reported apart from the personal details.
		mockMvc.perform(form("/api/getdemoauth/v2", "uid", RESIDENT, "fullname", "Ravi Kumar", "gender", "M", "dob",
				"1985-11-02", "pin", "110001", "aadhaar_token", TOKEN))
				.andExpect(status().isExpectationFailed())
				.andExpect(jsonPath("$.code").value("200"));
	}

	@Test
	void aBlankNameIsRejectedBeforeTheCall() throws Exception {
		// A fullname of one space counts as missing. The request is rejected with status 420 and a
		// message, with no code checked.
		mockMvc.perform(form("/api/getdemoauth", "uid", RESIDENT, "fullname", " ", "gender", "M", "dob", "1985-11-02",
				"aadhaar_token", TOKEN))
				.andExpect(status().is(420))
				.andExpect(jsonPath("$.msg").value("Person name is not passed."));
	}
}
