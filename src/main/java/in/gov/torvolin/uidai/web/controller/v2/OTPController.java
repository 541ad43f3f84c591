/*
 * Serves the v2 OTP endpoint. A POST checks the token, UID and client key through the validator,
 * builds an OTP record, sends it with the OTP client and turns the reply into a JSON body; a GET
 * on the same path returns a fixed refusal. Success, a UIDAI rejection and a caught exception each
 * end by filling the same OTP record. When the message queue setting is on, each also hands that
 * record's JSON to the task executor for the otp_logs log. The validator calls and the key check
 * both run before the OTP client is called, so a rejected key costs no outbound request.
 */
package in.gov.torvolin.uidai.web.controller.v2;

import in.gov.torvolin.uidai.logs.modal.OTP;
import in.gov.torvolin.uidai.logs.sender.MessageSendTaskExecutor;
import in.gov.torvolin.uidai.services.client.OTPClient;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
import in.gov.torvolin.uidai.services.xmlresponse.OTPResponse;
import in.gov.torvolin.uidai.web.exceptions.KeyMismatchException;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;
import in.gov.torvolin.uidai.web.validator.Validator;

import java.net.Inet4Address;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class OTPController {

	@Autowired
	Validator validator;
	
	@Autowired
	TorvolinProperties properties;
	
	@Autowired
	OTPClient otpClient;
	
	@Autowired
	MessageSendTaskExecutor taskExecutor;
	
	@Autowired
	UidaiErrors uidaiErrors;
	
	
	private static final Logger logger = LoggerFactory.getLogger(OTPController.class);
	
	/**
	 * Handles an OTP request; type defaults to A, authtype to otpauth and consent to N when
	 * absent. The HTTP status tells the outcome: 200 when the reply's ret is y in any case, 417
	 * for any other ret, and 420 when an exception is caught.
	 */
	@PostMapping(value="/getotp/v2", produces=MediaType.APPLICATION_JSON_VALUE+";charset=UTF-8")
	public ResponseEntity<String> getOtp(@RequestParam(name="transaction_id", required=false) String uniquereqid,
			@RequestParam(name="AadhaarNumber", required=true) String uid, 
			@RequestParam(name="type", required=false, defaultValue="A") String type,
			@RequestParam(name="aadhaar_token", required=true) String token,
			@RequestParam(name="authtype", required=false, defaultValue="otpauth") String authtype,
			@RequestParam(name="consent", required=false, defaultValue="N") String rc,
			@RequestParam(name="key", required=false) String clientkey
			) {
		// Created before the try so every catch block can still fill it and log it.
		OTP otpModel = new OTP();
		String reqTimeStamp = "";
		String[] infoArray = null;
		String maskedMobile = "";
		String maskedEmail = "";
		double reqTime = 0.0;
		double resTime = 0.0;
		String serverIP = "";
		
		try {

			// A failed local host lookup throws a checked exception, which lands in the generic
			// catch with code MAIN-102.
			serverIP = Inet4Address.getLocalHost().getHostAddress();
			validator.validateToken(token);
			validator.validateUID(uid, type);
			// The normalized authtype and consent replace the raw parameters. The transaction id
			// is generated after authtype is settled because it takes authtype as input.
			authtype = validator.setAuthTypeForOTP(authtype);
			rc = validator.setResidentialConsent(rc);
			reqTimeStamp = validator.getCurrentDateTimeISOFormat();
			uniquereqid = validator.generateTransactionId(uniquereqid,uid,authtype);
			// The expected client key is derived from the token and the configured date format, so
			// a caller must send the value this method produces for the same token.
			String localApiKey = validator.createAPIKey(properties.getApiKeyDateFormat(),token);
			
			if(properties.isExceptionEnabled()) {
				logger.info("API key generated.");
			}

			// A missing or different key throws KeyMismatchException, a RuntimeException. The
			// caller then gets code RUNTIME-102, message "Invalid client key." and status 420,
			// with no OTP call made.
			if (clientkey == null || !localApiKey.equals(clientkey)) {
				throw new KeyMismatchException("Invalid client key.");
			}
		 
			otpModel.setUniqueReqId(uniquereqid);
			otpModel.setAadhaarNumber(uid);
			otpModel.setType(type);
			otpModel.setAuthType(authtype);
			otpModel.setConsent(rc);
			otpModel.setServerIP(serverIP);
			
			// Only the round trip to the OTP client is timed.
			reqTime = System.currentTimeMillis();
			OTPResponse otpResponse = otpClient.sendOTPRequestToUID(otpModel,reqTimeStamp);
			resTime = System.currentTimeMillis();
			// The info field is split on commas only for a successful reply; otherwise the array
			// stays null and is never indexed.
			infoArray = (otpResponse == null || !"y".equalsIgnoreCase(otpResponse.getRet())) ? null
					: otpResponse.getInfo().split(",");
			
			JSONObject finalJSONResponse = new JSONObject();
			boolean status = false;
			String msg = "";
			String code = "";

			// Elapsed time in seconds, e.g. 1500 ms between the two timestamps gives 1.5.
			otpModel.setAvgResTime((resTime-reqTime)/1000.0);
			
			if (otpResponse.getRet().equalsIgnoreCase("y")) {
				status = true;
				msg = "OTP Sent Successfully.";
				// The seventh and eighth comma-separated info fields are returned as the masked
				// mobile and email. The email field loses its last character, so a field abc
				// becomes ab.
				maskedMobile = infoArray[6];
				maskedEmail = infoArray[7].substring(0, infoArray[7].length() - 1);
				finalJSONResponse.put("uid_token", "");
				finalJSONResponse.put("masked_mobile", maskedMobile);
				finalJSONResponse.put("masked_email", maskedEmail);
				finalJSONResponse.put("access_token", token);
				finalJSONResponse.put("transaction_id", otpModel.getUniqueReqId());
				finalJSONResponse.put("status", status);
				// On success the code is the reply's err value as received, not looked up in the
				// error map.
				finalJSONResponse.put("code", otpResponse.getErr());
				finalJSONResponse.put("msg", msg);
				
				otpModel.setUidToken("");
				otpModel.setErrCode("");
				otpModel.setErrMsg("");
				otpModel.setResponse(otpResponse.getXmlResp());
				otpModel.setStatus(status);
				
				if(properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(otpModel.toJSONObject(),"C","otp_logs","logs");
				}
				
				return new ResponseEntity<String>(finalJSONResponse.toString(),HttpStatus.OK);
			} else {
				status = false;
				maskedMobile = "";
				maskedEmail = "";
				
				// Scans the error map for the reply's err code; if no key matches, code and msg
				// stay empty strings in both the JSON and the log record.
				for (Map.Entry<String, String> entry : uidaiErrors.getErrorMap().entrySet()) {
					if (entry.getKey().equals(otpResponse.getErr())) {
						code = otpResponse.getErr();
						msg = entry.getValue();
					}
				}
				
				finalJSONResponse.put("transaction_id", otpModel.getUniqueReqId());
				finalJSONResponse.put("masked_mobile", maskedMobile);
				finalJSONResponse.put("masked_email", maskedEmail);
				finalJSONResponse.put("access_token", token);
				finalJSONResponse.put("status", status);
				finalJSONResponse.put("uid_token", "");
				finalJSONResponse.put("code", code);
				finalJSONResponse.put("msg", msg);
				
				otpModel.setUidToken("");
				otpModel.setResponse(otpResponse.getXmlResp());
				otpModel.setStatus(status);
				otpModel.setErrCode(code);
				otpModel.setErrMsg(msg);
				
				if(properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(otpModel.toJSONObject(),"C","otp_logs","logs");
				}
				return new ResponseEntity<String>(finalJSONResponse.toString(),HttpStatus.EXPECTATION_FAILED);
			}
		} catch (RuntimeException e) {
			logger.error("Runtime Exception in sending OTP:- " + e.getMessage());
			boolean status = false;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", status);
			jsonObject.put("access_token", token);
			jsonObject.put("code", "RUNTIME-102");
			jsonObject.put("msg", e.getMessage());
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("uid_token", "");
			jsonObject.put("response", "");

			otpModel.setUniqueReqId(uniquereqid);
			otpModel.setUidToken("");
			otpModel.setAadhaarNumber(uid);
			otpModel.setType(type);
			otpModel.setAuthType(authtype);
			otpModel.setConsent(rc);
			otpModel.setStatus(status);
			otpModel.setResponse("");
			otpModel.setAvgResTime(0.0);
			otpModel.setErrCode("RUNTIME-102");
			otpModel.setErrMsg(e.getMessage());
	
			if(properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(otpModel.toJSONObject(),"C","otp_logs","logs");
			}
			
			return new ResponseEntity<String>(jsonObject.toString(),HttpStatus.METHOD_FAILURE);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Main Exception in sending OTP:- " + e.getMessage());
			boolean status = false;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", status);
			jsonObject.put("code", "MAIN-102");
			jsonObject.put("msg", e.getMessage());
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("uid_token", "");
			jsonObject.put("access_token", token);
			jsonObject.put("response", "");

			otpModel.setUniqueReqId(uniquereqid);
			otpModel.setUidToken("");
			otpModel.setAadhaarNumber(uid);
			otpModel.setType(type);
			otpModel.setAuthType(authtype);
			otpModel.setConsent(rc);
			otpModel.setStatus(status);
			otpModel.setResponse("");
			otpModel.setAvgResTime(0.0);
			otpModel.setErrCode("MAIN-102");
			otpModel.setErrMsg(e.getMessage());
	
			if(properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(otpModel.toJSONObject(),"C","otp_logs","logs");
			}
			
			return new ResponseEntity<String>(jsonObject.toString(),HttpStatus.METHOD_FAILURE);
		}
	}

	/**
	 * A GET on this path always answers with code -1, status false and the current date. No status
	 * is set, so the framework sends its default of 200.
	 */
	@GetMapping(value="/getotp/v2", produces=MediaType.APPLICATION_JSON_VALUE)
	public String otpHome() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", "Get method not allowed here.");
			jsonObject.put("date", new Date());
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", e.getLocalizedMessage());
			jsonObject.put("date", new Date());
		}
		return jsonObject.toString();
	}
}
