/*
 * Every API path, and the root, answers a plain GET with the same JSON notice: code -1, status
 * false and the message shown. The HTTP status is 200 for all but the two eKYC paths, which answer
 * 400. Each CSV row is one path and its expected status.
 */
package in.gov.torvolin.uidai.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class NoticeTest {

	@Autowired
	MockMvc mockMvc;

	@ParameterizedTest
	@CsvSource({ "/,200", "/api,200", "/api/getotp,200", "/api/getotp/v2,200", "/api/getauth,200",
			"/api/getauth/v2,200", "/api/getdemoauth,200", "/api/getdemoauth/v2,200", "/api/getkyc,400",
			"/api/getkyc/v2,400" })
	void getAnswersTheNotice(String path, int httpStatus) throws Exception {
		mockMvc.perform(get(path))
				.andExpect(status().is(httpStatus))
				.andExpect(jsonPath("$.code").value(-1))
				.andExpect(jsonPath("$.status").value(false))
				.andExpect(jsonPath("$.response").value("Get method not allowed here."));
	}
}
