package in.gov.torvolin.uidai.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * What the tests take from the stand-ins in stubs/: the UIDAI stand-in must be running (the
 * README's test command starts it).
 */
final class StandIn {

	static final String RESIDENT = "999900000011";
	static final String UNKNOWN = "999900000099";
	static final String TOKEN = "token-0001";

	/** A form post with the given field names and values, in turn. */
	static MockHttpServletRequestBuilder form(String path, String... fields) {
		MockHttpServletRequestBuilder request = post(path).contentType(MediaType.APPLICATION_FORM_URLENCODED);
		for (int i = 0; i < fields.length; i += 2) {
			request.param(fields[i], fields[i + 1]);
		}
		return request;
	}

	/** Requests an OTP for the resident and reads it from the stand-in's outbox. */
	static String otp(MockMvc mockMvc, String uid) throws Exception {
		mockMvc.perform(form("/api/getotp", "AadhaarNumber", uid, "aadhaar_token", TOKEN));
		return Files.readString(Path.of("stubs/outbox", uid)).trim();
	}

	/** Another six-digit OTP than the one given. */
	static String wrong(String otp) {
		return String.format("%06d", (Integer.parseInt(otp) + 1) % 1_000_000);
	}

	static String resident(String uid, String field) throws Exception {
		Properties residents = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/residents.properties"),
				StandardCharsets.UTF_8)) {
			residents.load(in);
		}
		return residents.getProperty(uid + "." + field);
	}

	/** What the RD device stand-in prints for the finger: the OTP field of a fingerprint request. */
	static String pidData(String finger) throws Exception {
		Process device = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/RdDevice.java", finger).start();
		String out = new String(device.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (device.waitFor() != 0) {
			throw new IllegalStateException(new String(device.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
		}
		return out;
	}
}
