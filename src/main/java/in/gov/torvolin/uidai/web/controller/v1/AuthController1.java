/*
 * Handles POST "/api/getauth". It validates the token, Aadhaar number and OTP, fills an OTPAuth
 * record, and asks AuthClient to verify either by OTP or, when fpenabled is Y, by fingerprint XML
 * decoded from the OTP field. The reply's ret, err and info decide the JSON status, code, uid
 * token and HTTP status. Every outcome, including exceptions, is queued to "auth_logs" through
 * MessageSendTaskExecutor when the message queue is enabled. GET on the same path only returns a
 * fixed refusal.
 */
package in.gov.torvolin.uidai.web.controller.v1;

import in.gov.torvolin.uidai.logs.fpmodal.BiomatricData;
import in.gov.torvolin.uidai.logs.modal.OTPAuth;
import in.gov.torvolin.uidai.logs.sender.MessageSendTaskExecutor;
import in.gov.torvolin.uidai.services.client.AuthClient;
import in.gov.torvolin.uidai.services.properties.OTPAuthProperties;
import in.gov.torvolin.uidai.services.properties.UIDAIProps;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
import in.gov.torvolin.uidai.services.xmlresponse.AuthResponse;
import in.gov.torvolin.uidai.web.exceptions.KeyMismatchException;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;
import in.gov.torvolin.uidai.web.validator.Validator;

import java.net.Inet4Address;
import java.util.Base64;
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
public class AuthController1 {

	private final static Logger logger = LoggerFactory.getLogger(AuthController1.class);

	@Autowired
	Validator validator;

	@Autowired
	TorvolinProperties properties;

	@Autowired
	UidaiErrors uidaiErrors;

	@Autowired
	MessageSendTaskExecutor taskExecutor;

	@Autowired
	UIDAIProps uidaiProps;

	@Autowired
	AuthClient authClient;

	/**
	 * Passed to the client only on the OTP path; the fingerprint path builds its own
	 * OTPAuthProperties.
	 */
	@Autowired
	OTPAuthProperties authProperties;

	/**
	 * On submit auth POST signature request method. Accessed and consumed at
	 * "/api/getauth".
	 */
	@PostMapping(value = "/getauth", produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> postAuth(@RequestParam(name = "transaction_id", required = false) String uniquereqid,
			@RequestParam(name = "AadhaarNumber", required = true) String uid,
			@RequestParam(name = "type", required = false, defaultValue = "A") String type,
			@RequestParam(name = "OTP", required = true) String otp,
			@RequestParam(name = "fpenabled", required = false, defaultValue = "N") String fpEnabled,
			@RequestParam(name = "authtype", required = false, defaultValue = "auth") String authtype,
			@RequestParam(name = "consent", required = true, defaultValue = "N") String consent,
			@RequestParam(name = "aadhaar_token", required = true) String token,
			@RequestParam(name = "key", required = false, defaultValue = "TEST") String clientkey) {
		// Created before the try so both exception handlers can fill and queue the same record
		// with the request's inputs.
		OTPAuth otpAuth = new OTPAuth();
		String[] infoArray = null;
		String uidToken = "";
		String reqTimeStamp = "";
		double reqTime = 0.0;
		double resTime = 0.0;
		String serverIP = "";
		// The token, UID and OTP checks run before the transaction id is generated. If one of them
		// throws, the handlers report the caller's transaction_id as given, which may be null.
		try {
			// getLocalHost can throw the checked UnknownHostException, which the generic Exception
			// branch answers with code 102.
			serverIP = Inet4Address.getLocalHost().getHostAddress();
			reqTimeStamp = validator.getCurrentDateTimeISOFormat();
			validator.validateToken(token);
			validator.validateUID(uid, type);
			validator.validateOtp(otp, fpEnabled);
			// The caller's id, uid and authtype go in, and the result replaces the parameter. That
			// result becomes transaction_id in every later reply and log record.
			uniquereqid = validator.generateTransactionId(uniquereqid, uid, authtype);
			authtype = validator.setAuthTypeForOTPAuthentication(authtype);
			consent = validator.setResidentialConsent(consent);
			// Creating API Key from the configured date format and token.
			String localApiKey = validator.createAPIKey(properties.getApiKeyDateFormat(), token);
			if (properties.isExceptionEnabled() && localApiKey != null)
				logger.info("API Key created.");

			clientkey = "TEST";
			if (!"TEST".equals(clientkey)) {
				throw new KeyMismatchException("Invalid client key.");
			}

			// setting request parameters to be saved to the logs.
			otpAuth.setUniqueReqId(uniquereqid);
			otpAuth.setAadhaarNumber(uid);
			otpAuth.setType(type);
			otpAuth.setFpEnabled(fpEnabled);
			otpAuth.setAuthType(authtype);
			otpAuth.setConsent(consent);
			otpAuth.setServerIP(serverIP);
			reqTime = System.currentTimeMillis();
			AuthResponse authResponse = null;
			if ("Y".equalsIgnoreCase(fpEnabled)) { // for fingerprint
				// the fingerprint data arrives Base64 encoded with '+' sent as "**"
				String decodeOtp = new String(Base64.getDecoder().decode(otp.replaceAll("\\Q**\\E", "+")));
				otpAuth.setOtp(decodeOtp);
				// The decoded text is parsed as XML into BiomatricData. The decoded form, not the
				// raw parameter, is what the log record stores as the OTP.
				BiomatricData biomatricResponse = BiomatricData.buildXMLToBioMatricData(otpAuth.getOtp());
				authResponse = authClient.verifyAuthenticationUsingFingerPrint(uidaiProps, properties, new OTPAuthProperties(),
						uidaiErrors, otpAuth, reqTimeStamp, biomatricResponse);
			} else {
				otpAuth.setOtp(otp);
				authResponse = authClient.verifyAuthenticationUsingOTP(uidaiProps, properties, authProperties,
						uidaiErrors, otpAuth, reqTimeStamp);
			}
			resTime = System.currentTimeMillis();

			// info is split on commas only when a response exists and info is not empty; otherwise
			// the uid token stays empty.
			infoArray = authResponse != null && !"".equalsIgnoreCase(authResponse.getInfo())
					? authResponse.getInfo().split(",")
					: null;

			// The uid token is the first comma field with its first three characters dropped, then
			// trimmed: "abcXYZ1 ,..." gives "XYZ1". A first field shorter than three characters
			// throws StringIndexOutOfBoundsException, which the RuntimeException handler answers.
			uidToken = infoArray != null ? infoArray[0].substring(3).trim() : "";
			otpAuth.setUidToken(uidToken);
			// Both timestamps are epoch milliseconds, so dividing by 1000 stores seconds: a 1500
			// ms call records 1.5.
			otpAuth.setAvgResTime((resTime - reqTime) / 1000);

			boolean status = false;
			String msg = "", code = "";
			JSONObject jsonObject = new JSONObject();

			// ret is compared ignoring case, so "Y" and "y" both count as success. The reply is
			// 200 with the response's err as code, and the log record stores no XML response.
			if ("y".equalsIgnoreCase(authResponse.getRet())) {
				msg = "Your Authentication is Successful.";
				status = true;
				otpAuth.setStatus(status);
				otpAuth.setResponse("");
				otpAuth.setErrCode(authResponse.getErr());
				otpAuth.setErrMsg(msg);
				jsonObject.put("code", authResponse.getErr());
				jsonObject.put("uid_token", uidToken);
				jsonObject.put("status", otpAuth.isStatus());
				jsonObject.put("access_token", token);
				jsonObject.put("msg", msg);
				jsonObject.put("transaction_id", otpAuth.getUniqueReqId());
				if (properties.isMsgqueueEnabled())
					taskExecutor.executeTask(otpAuth.toJSONObject(), "C", "auth_logs", "logs");
				return new ResponseEntity<>(jsonObject.toString(), HttpStatus.OK);
			} else if ("1200".equals(authResponse.getErr()) || "1201".equals(authResponse.getErr())
					|| "1202".equals(authResponse.getErr()) || "1203".equals(authResponse.getErr())
					|| "1204".equals(authResponse.getErr()) || "1205".equals(authResponse.getErr())) {
				// Errors 1200 to 1205 keep the upstream err as the code and put the upstream msg
				// in the message. For example, err 1201 gives code "1201" and "Some technical
				// error occured. (#msg)".
				code = authResponse.getErr();
				msg = new StringBuilder("Some technical error occured. (#").append(authResponse.getMsg()).append(")")
						.toString();
			} else {
				// Any other failure is reported as code "101", with the upstream err E embedded as
				// "Your Authentication Failed.(#E)".
				code = "101";
				msg = new StringBuilder("Your Authentication Failed.(#").append(authResponse.getErr()).append(")")
						.toString();
			}
			// Both failure branches fall through here. Unlike the success path, the raw XML
			// response is stored in the log record, and the reply is 417 EXPECTATION_FAILED.
			otpAuth.setStatus(status);
			otpAuth.setResponse(authResponse.getXmlResp());
			otpAuth.setErrCode(code);
			otpAuth.setErrMsg(msg);
			jsonObject.put("status", status);
			jsonObject.put("code", code);
			jsonObject.put("msg", msg);
			jsonObject.put("access_token", token);
			jsonObject.put("uid_token", uidToken);
			jsonObject.put("transaction_id", otpAuth.getUniqueReqId());

			if (properties.isMsgqueueEnabled())
				taskExecutor.executeTask(otpAuth.toJSONObject(), "C", "auth_logs", "logs");
			return new ResponseEntity<>(jsonObject.toString(), HttpStatus.EXPECTATION_FAILED);
		} catch (RuntimeException e) {
			// Runtime failures reply with code "102", an empty uid_token and the exception message
			// as msg, using HttpStatus.METHOD_FAILURE. The log record is rebuilt from the raw
			// inputs with a zero response time.
			logger.error("Runtime Exception in auth home:- " + e.getLocalizedMessage());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", false);
			jsonObject.put("access_token", token);
			jsonObject.put("uid_token", "");
			jsonObject.put("code", "102");
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("msg", e.getMessage());
			jsonObject.put("response", "");
			otpAuth.setUniqueReqId(uniquereqid);
			otpAuth.setAadhaarNumber(uid);
			otpAuth.setUidToken("");
			otpAuth.setType(type);
			otpAuth.setOtp(otp);
			otpAuth.setAuthType(authtype);
			otpAuth.setConsent(consent);
			otpAuth.setAvgResTime(0.0);
			otpAuth.setStatus(false);
			otpAuth.setResponse("");
			otpAuth.setErrCode("102");
			otpAuth.setErrMsg(e.getLocalizedMessage());
			if (properties.isMsgqueueEnabled())
				taskExecutor.executeTask(otpAuth.toJSONObject(), "C", "auth_logs", "logs");
			return new ResponseEntity<>(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
		} catch (Exception e) {
			// Gives the same reply and log record as the runtime branch, but for checked
			// exceptions; only the logger text differs.
			logger.error("Exception in auth home:- " + e.getLocalizedMessage());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", false);
			jsonObject.put("access_token", token);
			jsonObject.put("uid_token", "");
			jsonObject.put("code", "102");
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("msg", e.getMessage());
			jsonObject.put("response", "");
			otpAuth.setUniqueReqId(uniquereqid);
			otpAuth.setUidToken("");
			otpAuth.setAadhaarNumber(uid);
			otpAuth.setType(type);
			otpAuth.setOtp(otp);
			otpAuth.setAuthType(authtype);
			otpAuth.setConsent(consent);
			otpAuth.setAvgResTime(0.0);
			otpAuth.setStatus(false);
			otpAuth.setResponse("");
			otpAuth.setErrCode("102");
			otpAuth.setErrMsg(e.getLocalizedMessage());
			if (properties.isMsgqueueEnabled())
				taskExecutor.executeTask(otpAuth.toJSONObject(), "C", "auth_logs", "logs");
			return new ResponseEntity<>(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
		}
	}

	/**
	 * On getting auth signature request method. Accessed and consumed at
	 * "/api/getauth".
	 */
	@GetMapping(value = "/getauth", produces = "application/json")
	public String getAuth() {
		// The fixed refusal JSON is returned for GET. If a put throws JSONException, the keys are
		// written again with the exception message as the response.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", "Get method not allowed here.");
			jsonObject.put("date", new Date());
		} catch (JSONException e) {
			logger.error("Exception auth home:- " + e.getLocalizedMessage());
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", e.getLocalizedMessage());
			jsonObject.put("date", new Date());
		}
		return jsonObject.toString();
	}
}
