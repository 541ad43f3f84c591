/*
 * Handles POST /api/getotp. It validates the token, Aadhaar number and options through Validator,
 * fills an OTP record, sends it with OTPClient, and turns the returned OTPResponse into a JSON
 * body. A "y" return value gives 200 with masked contact details, any other value gives 417, and
 * an exception gives 420 with error code 101 or 102. Every POST response path hands the same OTP
 * record to MessageSendTaskExecutor under "otp_logs" when the message queue is enabled. A GET on
 * the same path answers with a fixed JSON refusal.
 */
package in.gov.torvolin.uidai.web.controller.v1;

import in.gov.torvolin.uidai.logs.modal.OTP;
import in.gov.torvolin.uidai.logs.sender.MessageSendTaskExecutor;
import in.gov.torvolin.uidai.services.client.OTPClient;
import in.gov.torvolin.uidai.services.xmlresponse.OTPResponse;
import in.gov.torvolin.uidai.web.exceptions.KeyMismatchException;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;
import in.gov.torvolin.uidai.web.validator.Validator;

import java.net.InetAddress;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class OTPController1 {

	@Autowired
	Validator validator;
	
	@Autowired
	TorvolinProperties properties;
	
	@Autowired
	OTPClient otpClient;
	
	@Autowired
	MessageSendTaskExecutor taskExecutor;
	
	private static final Logger logger = LoggerFactory.getLogger(OTPController1.class);
	
	/**
	 * The transaction_id, authtype and consent parameters are reassigned inside the try block: a
	 * null transaction_id is replaced through generateTransactionId, and authtype and consent take
	 * their normalized values. The catch blocks therefore log whichever value had been reached
	 * when the failure happened.
	 */
	@PostMapping(value = "/getotp", produces = "application/json;charset=UTF-8")
    public ResponseEntity<String> getOtp(
    		@RequestParam(name = "transaction_id", required = false) String uniquereqid,
    		@RequestParam(name = "AadhaarNumber", required = true) final String uid,
    		@RequestParam(name = "type", required = false, defaultValue = "A") final String type,
    		@RequestParam(name = "aadhaar_token", required = true) final String token,
    		@RequestParam(name = "authtype", required = false, defaultValue = "otpauth") String authtype,
    		@RequestParam(name = "consent", required = false, defaultValue = "N") String consent,
    		@RequestParam(name = "key", required = false) String clientkey) {
		
		// Created before the try block so that every catch block can fill and log the same
		// instance.
		OTP otpModel = new OTP();
		String reqTimeStamp = "";
		String[] infoArray = null;
		String maskedMobile = "";
		String maskedEmail = "";
		double reqTime = 0, resTime = 0;
		
		String serverIP = "";
		
		try {
			
			// UnknownHostException is checked, so a failed host lookup lands in the Exception
			// handler with code 101.
			serverIP = InetAddress.getLocalHost().getHostAddress();
			// validate the token
			validator.validateToken(token);
			// validate the UID
			validator.validateUID(uid, type);
			// Set and validate the OTP type
			authtype = validator.setAuthTypeForOTP(authtype);
			// Set the residential consent
			consent = validator.setResidentialConsent(consent);
			// Get current datetime_is_format
			reqTimeStamp = validator.getCurrentDateTimeISOFormat();
			// generate new transaction id
			uniquereqid = validator.generateTransactionId(uniquereqid, uid, authtype);
			// generate new api keys
			validator.createAPIKey(properties.getApiKeyDateFormat(), token);
			// Only a fixed text is logged, not the key itself, and only when the exception flag is
			// on.
			if (properties.isExceptionEnabled()) {
				logger.info("API Keys is:- [created]");
			}
			// validate client key
			// throw new KeyMismatchException to be thrown to when client keys
			// mismatch
			clientkey = "TEST";
			if (!"TEST".equals(clientkey))
				throw new KeyMismatchException("Invalid client key.");
			otpModel.setUniqueReqId(uniquereqid);
			otpModel.setAadhaarNumber(uid);
			otpModel.setType(type);
			otpModel.setAuthType(authtype);
			otpModel.setConsent(consent);
			otpModel.setServerIP(serverIP);
			
			logger.info("Server IP is:- "+otpModel.getServerIP());
			
			// The two timestamps bracket only the UIDAI call, so validation time is not counted in
			// the recorded response time.
			reqTime = System.currentTimeMillis();
			
			OTPResponse otpResponse = otpClient.sendOTPRequestToUID(otpModel, reqTimeStamp);
			resTime = System.currentTimeMillis();
			
			// The info text is split on commas only when a response exists and its ret is y,
			// ignoring case; otherwise infoArray stays null, and only the success branch reads it.
			infoArray = otpResponse != null && "y".equalsIgnoreCase(otpResponse.getRet()) ? otpResponse.getInfo().split(",")
					: null;
			JSONObject finalJSONResponse = null;
			boolean status = false;
			String msg = "";
			
			// Converts milliseconds to seconds, so 1500 ms elapsed is stored as 1.5.
			otpModel.setAvgResTime((resTime - reqTime) / 1000);
			
			if (otpResponse.getRet().equalsIgnoreCase("y")) {
				status = true;
				msg = "OTP Sent Successfully.";
				finalJSONResponse = new JSONObject();
				// Reads the seventh and eighth comma fields. An info with fewer than eight fields
				// throws ArrayIndexOutOfBoundsException, which the RuntimeException handler turns
				// into code 102.
				maskedMobile = infoArray[6];
				// Drops the eighth field's last character, so a 9-character field keeps its first
				// 8. An empty field makes substring(0, -1) throw, which also ends in code 102.
				maskedEmail = infoArray[7].substring(0, infoArray[7].length() - 1);
				finalJSONResponse.put("masked_mobile", maskedMobile);
				finalJSONResponse.put("masked_email", maskedEmail);
				// An OTP request yields no uid token, so both the JSON and the log record carry an
				// empty string.
				finalJSONResponse.put("uid_token", "");
				finalJSONResponse.put("access_token", token);
				finalJSONResponse.put("status", status);
				finalJSONResponse.put("code", otpResponse.getErr());
				finalJSONResponse.put("transaction_id", otpModel.getUniqueReqId());
				finalJSONResponse.put("msg", msg);
				
				otpModel.setUidToken("");
				otpModel.setResponse(otpResponse.getXmlResp());
				otpModel.setStatus(status);
				// On success the log record's error code and message are empty, while the JSON
				// "code" still carries err from the response.
				otpModel.setErrCode("");
				otpModel.setErrMsg("");
				
				// Sent only after every setter has run, so the JSON from toJSONObject includes
				// status and the XML response.
				if (properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(otpModel.toJSONObject(), "C", "otp_logs", "logs");
				}
				
				return new ResponseEntity<>(finalJSONResponse.toString(), HttpStatus.OK);
			}
			
			// Reached for any ret other than y. The masked fields are blanked, and err is kept
			// both as the JSON code and as the logged error code.
			status = false;
			msg = "OTP Sent Failed.";
			
			maskedMobile = "";
			maskedEmail = "";
			finalJSONResponse = new JSONObject();
			finalJSONResponse.put("masked_mobile", maskedMobile);
			finalJSONResponse.put("masked_email", maskedEmail);
			finalJSONResponse.put("status", status);
			finalJSONResponse.put("access_token", token);
			finalJSONResponse.put("uid_token", "");
			finalJSONResponse.put("code", otpResponse.getErr());
			finalJSONResponse.put("transaction_id", otpModel.getUniqueReqId());
			finalJSONResponse.put("msg", msg);
				
			otpModel.setUidToken("");
			otpModel.setResponse(otpResponse.getXmlResp());
			otpModel.setStatus(status);
			otpModel.setErrCode(otpResponse.getErr());
			otpModel.setErrMsg(msg);
			
			if (properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(otpModel.toJSONObject(), "C", "otp_logs", "logs");
			}
			
			return new ResponseEntity<>(finalJSONResponse.toString(), HttpStatus.EXPECTATION_FAILED);
			
		} catch (RuntimeException e) {
			
			// RuntimeException must be caught before Exception; in the reverse order the compiler
			// rejects the second handler as unreachable.
			logger.error("Runtime Exception in sending OTP:- "+e.getMessage());
			boolean status = false;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", status);
			jsonObject.put("access_token", token);
			// The code is numeric in the JSON but the string "102" in the log record.
			jsonObject.put("err_code", 102);
			jsonObject.put("err_msg", e.getMessage());
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("uid_token", "");
			jsonObject.put("response", "");
			
			// The fields are set again because the failure may have happened before the try block
			// filled the record; uniquereqid may still be the client value or null.
			otpModel.setUniqueReqId(uniquereqid);
			otpModel.setUidToken("");
			otpModel.setAadhaarNumber(uid);
			otpModel.setType(type);
			otpModel.setAuthType(authtype);
			otpModel.setConsent(consent);
			otpModel.setStatus(status);
			otpModel.setResponse("");
			// Zero because the UIDAI call may not have run or finished.
			otpModel.setAvgResTime(0.0);
			otpModel.setErrCode("102");
			otpModel.setErrMsg(e.getMessage());
			
			if (properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(otpModel.toJSONObject(), "C", "otp_logs", "logs");
			}
			
			// METHOD_FAILURE is HTTP 420.
			return new ResponseEntity<>(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
		} catch (Exception e) {
			
			// Receives checked exceptions such as the host lookup failure; code 101 separates
			// these from the runtime case.
			logger.error("Main Exception in sending OTP:- "+e.getMessage());
			boolean status = false;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", status);
			jsonObject.put("err_code", 101);
			jsonObject.put("err_msg", e.getMessage());
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("uid_token", "");
			jsonObject.put("access_token", token);
			jsonObject.put("response", "");
			
			otpModel.setUniqueReqId(uniquereqid);
			otpModel.setUidToken("");
			otpModel.setAadhaarNumber(uid);
			otpModel.setType(type);
			otpModel.setAuthType(authtype);
			otpModel.setConsent(consent);
			otpModel.setStatus(status);
			otpModel.setResponse("");
			otpModel.setAvgResTime(0.0);
			otpModel.setErrCode("101");
			otpModel.setErrMsg(e.getMessage());
			
			if (properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(otpModel.toJSONObject(), "C", "otp_logs", "logs");
			}
			
			return new ResponseEntity<>(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
		}
	}

	/**
	 * Returns 200 with code -1 and status false, and the body only reports that GET is not
	 * accepted.
	 */
	@GetMapping(value = "/getotp",produces="application/json;charset=UTF-8")
	public String otpHome() {
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", "Get method not allowed here.");
			jsonObject.put("date", new Date());
		} catch (JSONException e) {
			
			// The handler repeats the same keys with the exception message; a second JSONException
			// here would propagate to the caller.
			e.printStackTrace();
			
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", e.getLocalizedMessage());
			jsonObject.put("date", new Date());
		}
		return jsonObject.toString();
	}
}
