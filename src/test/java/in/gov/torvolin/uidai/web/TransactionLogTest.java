/*
 * Posts one request to each of four endpoints and reads back the transaction-log message the
 * application publishes to RabbitMQ. It checks the envelope (operation C, db logs and the
 * endpoint's collection) and the data: the outcome, the error code, a create_date near now, the
 * MD5 of the number, and client_request_data holding neither the token nor the OTP. In the CSV
 * rows, '' means an empty error code is expected.
 */
package in.gov.torvolin.uidai.web;

import static in.gov.torvolin.uidai.web.StandIn.TOKEN;
import static in.gov.torvolin.uidai.web.StandIn.form;
import static in.gov.torvolin.uidai.web.StandIn.otp;
import static in.gov.torvolin.uidai.web.StandIn.wrong;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import in.gov.torvolin.uidai.logs.config.RabbitMQConfiguration;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.DigestUtils;

/**
 * Reads the transaction log back from the broker: a queue of its own, bound to the exchange with
 * the insert routing key.
 */
@SpringBootTest
@AutoConfigureMockMvc
class TransactionLogTest {

	static final String RESIDENT = "999900000022";

	@Autowired
	MockMvc mockMvc;

	@Autowired
	ConnectionFactory connectionFactory;

	@Autowired
	RabbitMQConfiguration rabbitMqConfig;

	@ParameterizedTest
	@CsvSource({ "/api/getotp,otp_logs,user_hash,true,''", "/api/getauth/v2,auth_logs,user_hash,false,400",
			"/api/getdemoauth,demo_auth_logs,aadhaar_number,true,''", "/api/getkyc/v2,ekyc_logs,user_hash,false,K-100" })
	void everyOutcomeIsPublished(String path, String collection, String hashField, boolean status, String errorCode)
			throws Exception {
		try (Connection connection = connectionFactory.newConnection(); Channel channel = connection.createChannel()) {
			// The no-argument queueDeclare makes a server-named, exclusive, auto-delete queue, so
			// each run starts from an empty queue that goes away with the connection.
			String queue = channel.queueDeclare().getQueue();
			// The queue is bound before the request is posted, because a message published before
			// binding never reaches it.
			channel.queueBind(queue, rabbitMqConfig.getRabbitMqExchaneName(), rabbitMqConfig.getRabbitMqInsertRoutingKey());
			// A fresh txn lets read pick out this run's message from any others routed to the
			// queue, such as the log of the getotp call that otp() makes.
			String txn = "T-" + UUID.randomUUID();
			// The OTP and demographic requests carry no OTP. Auth and eKYC get a wrong one so that
			// they fail; the server answers 400, which eKYC reports as K-100.
			String otp = path.contains("otp") || path.contains("demo") ? "" : wrong(otp(mockMvc, RESIDENT));
			// On a server clock away from UTC, the log's create_date is still UTC.
			TimeZone zone = TimeZone.getDefault();
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			try {
				mockMvc.perform(form(path, "transaction_id", txn, "AadhaarNumber", RESIDENT, "aadhaarNumber", RESIDENT,
						"uid", RESIDENT, "OTP", otp, "fullname", "Ravi Kumar", "gender", "M", "dob", "1985-11-02",
						"consent", "Y", "aadhaar_token", TOKEN));
			} finally {
				TimeZone.setDefault(zone);
			}

			JSONObject message = read(channel, queue, txn);
			assertEquals("C", message.getString("operation"));
			assertEquals("logs", message.getString("db"));
			assertEquals(collection, message.getString("collection"));
			JSONObject data = message.getJSONObject("data");
			assertEquals(status, data.getBoolean("status"));
			assertEquals(errorCode, data.getString("error_code"));
			Instant created = Instant.parse(data.getJSONObject("create_date").getString("$date"));
			// Asia/Kolkata is 19,800 s ahead of UTC, so a local time labelled as UTC would fall
			// outside this 60-second window.
			assertTrue(Duration.between(created, Instant.now()).abs().getSeconds() < 60, created.toString());
			assertEquals(DigestUtils.md5DigestAsHex(RESIDENT.getBytes(StandardCharsets.UTF_8)), data.getString(hashField));
			String clientRequest = data.optString("client_request_data");
			// optString gives an empty string for a missing field, which passes. The OTP part is
			// skipped when otp is empty, since every string contains the empty string.
			assertFalse(clientRequest.contains(TOKEN) || !otp.isEmpty() && clientRequest.contains(otp), clientRequest);
		}
	}

	/** The message whose unique_req_id ends with txn (eKYC puts "UKC:" in front). */
	static JSONObject read(Channel channel, String queue, String txn) throws Exception {
		// Polls for up to 10 s. basicGet with autoAck true removes each message it returns, and a
		// null response means the queue is empty for now, so the loop waits 100 ms.
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end;) {
			GetResponse response = channel.basicGet(queue, true);
			if (response == null) {
				Thread.sleep(100);
				continue;
			}
			JSONObject message = new JSONObject(new String(response.getBody(), StandardCharsets.UTF_8));
			if (message.getJSONObject("data").optString("unique_req_id").endsWith(txn)) {
				return message;
			}
		}
		// fail always throws, and its generic return type lets it stand as the return value.
		return fail("no log message for " + txn);
	}
}
