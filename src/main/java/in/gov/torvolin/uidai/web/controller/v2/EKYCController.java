/*
 * Handles POST /api/getkyc/v2: it checks the resident's inputs, runs an OTP or fingerprint eKYC
 * call through EKYCClient, turns the XML reply into a JSON answer and builds an EKYC log record
 * along the way. Input checks run first, then the request snapshot is filled, the upstream call is
 * timed, and the ret attribute on the XML root picks one of three replies: 417 on "n", 200 with
 * resident details on "y", and 404 with D-103 otherwise. Two catch blocks answer D-102 or D-104.
 * Each POST reply pushes the EKYC record to the "ekyc_logs" queue when message queueing is
 * enabled; a GET on the same path gets a fixed 400 reply.
 */
package in.gov.torvolin.uidai.web.controller.v2;

import in.gov.torvolin.uidai.logs.fpmodal.BiomatricData;
import in.gov.torvolin.uidai.logs.modal.EKYC;
import in.gov.torvolin.uidai.logs.sender.MessageSendTaskExecutor;
import in.gov.torvolin.uidai.services.client.AuthClient;
import in.gov.torvolin.uidai.services.client.EKYCClient;
import in.gov.torvolin.uidai.services.properties.EKYCProperties;
import in.gov.torvolin.uidai.services.properties.OTPAuthProperties;
import in.gov.torvolin.uidai.services.properties.UIDAIProps;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
import in.gov.torvolin.uidai.services.xmlresponse.KycFailedResponse;
import in.gov.torvolin.uidai.services.xmlresponse.KycResponse;
import in.gov.torvolin.uidai.web.exceptions.KeyMismatchException;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;
import in.gov.torvolin.uidai.web.validator.Validator;
import in.gov.torvolin.uidai.web.validator.WriteStringToFile;

import java.net.Inet4Address;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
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
@RequestMapping(value = "/api")
public class EKYCController {

	/**
	 * Checks the token, number, type and OTP, and derives the transaction id, auth type and
	 * consent value sent upstream.
	 */
	@Autowired
	Validator validator;

	/**
	 * Publishes the finished EKYC record to the logging queue, but only when properties enable
	 * message queueing.
	 */
	@Autowired
	MessageSendTaskExecutor taskExecutor;

	/**
	 * Supplies the error-code-to-message map used to explain a reply whose ret is "n".
	 */
	@Autowired
	UidaiErrors uidaiErrors;

	private static final Logger logger = LoggerFactory.getLogger(EKYCController.class);

	/**
	 * The aadhaarNumber, OTP, aadhaar_token and consent parameters are required; clientkey
	 * defaults to "TEST", which is also the only value the check below accepts, so callers may
	 * omit it.
	 */
	@PostMapping(value = "/getkyc/v2", produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> getKyc(
			@RequestParam(name = "transaction_id", required = false) String uniquereqid,
			@RequestParam(name = "aadhaarNumber", required = true) String uid,
			@RequestParam(name = "type", required = false, defaultValue = "A") String type,
			@RequestParam(name = "OTP", required = true) String otp,
			@RequestParam(name = "fpenabled", required = false, defaultValue = "N") String fpEnabled,
			@RequestParam(name = "aadhaar_token", required = true) String token,
			@RequestParam(name = "authtype", required = false, defaultValue = "kyc") String authtype,
			@RequestParam(name = "consent", required = true, defaultValue = "N") String consent,
			@RequestParam(name = "pdf", required = false, defaultValue = "N") String pdf,
			@RequestParam(name = "xml", required = false, defaultValue = "Y") String xml,
			@RequestParam(name = "clientkey", required = false, defaultValue = "TEST") String clientkey) {
		// These are declared before the try so both catch blocks can log whatever had been
		// reached; an empty string means that step never ran.
		String encodedXMLResp = "";
		String ekycRespXML = "";
		String reqTimeStamp = "";
		String uidToken = "";
		double reqTime = 0, resTime = 0;
		EKYC ekyc = new EKYC();
		TorvolinProperties properties = new TorvolinProperties();
		EKYCClient ekycClient = new EKYCClient();
		UIDAIProps uidaiProps = new UIDAIProps();
		EKYCProperties ekycProps = new EKYCProperties();
		AuthClient authClient = new AuthClient();
		OTPAuthProperties authProps = new OTPAuthProperties();
		String serverIP = "";
		JSONObject resObj = null;
		try {
			// Secret inputs are logged as "****"; only the non-sensitive flags are printed in
			// full.
			if (properties.isExceptionEnabled()) {
				logger.info("aadhaarNumber is:---****");
				logger.info("transaction_id is:---" + uniquereqid);
				logger.info("type is:---" + type);
				logger.info("OTP is:---****");
				logger.info("fpenabled is:---" + fpEnabled);
				logger.info("aadhaar_token is:---****");
				logger.info("authtype  is:---" + authtype);
				logger.info("consent is:---" + consent);
				logger.info("pdf is:---" + pdf);
				logger.info("xml is:---" + xml);
				logger.info("clientkey is:---****");
			}
			// The host address is stored on the log record so each entry shows which server
			// handled it.
			serverIP = Inet4Address.getLocalHost().getHostAddress();
			JSONObject jsonObject = new JSONObject();
			// The timestamp is taken before validation and passed to the client call, so it marks
			// request arrival rather than the upstream send.
			reqTimeStamp = validator.getCurrentDateTimeISOFormat();

			// The checks run in this order, and anything they throw jumps to a catch block before
			// any upstream call is made.
			validator.validateToken(token);

			validator.validateUID(uid, type);

			validator.validateOtp(otp, fpEnabled);

			// The returned id replaces the caller's value; a failure before this line makes the
			// error reply echo the original transaction_id, which may be null.
			uniquereqid = validator.generateTransactionId(uniquereqid, uid, authtype);

			authtype = validator.setAuthTypeForEkyc(authtype);

			consent = validator.setResidentialConsent(consent);

			// Any key other than the literal "TEST" is rejected with KeyMismatchException, which
			// ends in one of the error replies below.
			if (!"TEST".equals(clientkey)) {
				throw new KeyMismatchException("Invalid client key.");
			}

			// This snapshot of the request is stored on the log record with the OTP and token
			// masked.
			JSONObject reqObject = new JSONObject();

			reqObject.put("tid", uniquereqid);
			reqObject.put("type", type);
			reqObject.put("otp", "****");
			reqObject.put("fpenabled", fpEnabled);
			reqObject.put("aadhaar_token", "****");
			reqObject.put("auth_type", authtype);
			reqObject.put("consent", consent);
			reqObject.put("is_pdf", pdf);
			reqObject.put("is_xml", xml);

			ekyc.setClientRequestData(reqObject.toString());
			ekyc.setUniqueReqId(uniquereqid);
			ekyc.setAadhaarNumber(uid);
			ekyc.setType(type);
			ekyc.setFpEnabled(fpEnabled);
			ekyc.setAuthType(authtype);
			ekyc.setConsent(consent);
			ekyc.setServerIP(serverIP);
			ekyc.setPdf(pdf.trim());
			ekyc.setXml(xml.trim());
			boolean status = false;
			// Timing starts here, so avgResTime covers only the upstream verification, not
			// validation.
			reqTime = System.currentTimeMillis();
			String res = "";
			String ttl = "";
			// fpenabled "Y" in any case means the OTP field carries biometric data instead of a
			// numeric OTP.
			if ("Y".equalsIgnoreCase(fpEnabled)) {
				try {
					// Each "**" in the value is turned back into "+" before standard Base64
					// decoding; the decoded text is kept as the OTP and parsed into BiomatricData.
					String decodeOtp = new String(Base64.getDecoder().decode(otp.replaceAll("\\Q**\\E", "+")));
					ekyc.setOtp(decodeOtp);
					BiomatricData biomatricResponse = BiomatricData.buildXMLToBioMatricData(ekyc.getOtp());
					resObj = ekycClient.verifyEkycAadhaarUsingFingerPrint(ekycClient, uidaiProps, properties, ekycProps,
							authClient, authProps, ekyc, biomatricResponse, reqTimeStamp);
					res = resObj != null && resObj.has("response_data") && !resObj.isNull("response_data")
							? resObj.getString("response_data")
							: "";
				} catch (Exception e) {
					// Fingerprint failures are swallowed here, leaving res as "", so the flow
					// reaches the D-103 "null or blank response" reply instead of a catch block.
					if (properties.isExceptionEnabled()) {
						e.printStackTrace();
					}
				}
			} else {
				// The plain OTP is stored as given and sent through the OTP verification path.
				ekyc.setOtp(otp);
				resObj = ekycClient.verifyEkycAadhaarUsingOtp(ekycClient, uidaiProps, properties, ekycProps, authClient,
						authProps, ekyc, reqTimeStamp);
				res = resObj != null && resObj.has("response_data") && !resObj.isNull("response_data")
						? resObj.getString("response_data")
						: "";
			}
			try {
				// Every backslash is removed so the escaped XML string can be parsed below.
				ekycRespXML = res.replace("\\", "");
			} catch (Exception e) {
				ekycRespXML = res;
			}
			// The raw request sent upstream is logged when the client returned it, otherwise an
			// empty string.
			ekyc.setRequestData(resObj != null && resObj.has("request_data") && !resObj.isNull("request_data")
					? resObj.getString("request_data")
					: "");
			resTime = System.currentTimeMillis();
			// The elapsed milliseconds become seconds, for example 2350 ms gives 2.35.
			ekyc.setAvgResTime(((resTime - reqTime) / 1000));
			// In list mode the response XML is stored only for numbers on the configured comma
			// list, and nothing is set for other numbers; otherwise it is either always stored or
			// replaced by "Blank Res".
			if (properties.isResponseCapturedUsingList()) {
				String delimeter = ",";
				if (properties.getAadhaarList() != null && !"".equals(properties.getAadhaarList())) {
					String aadhaarList = properties.getAadhaarList().trim();
					/* given string will be split by the argument delimiter provided. */
					String[] tempArray = aadhaarList.split(delimeter);
					/* print substrings */
					for (String tempString : tempArray) {
						System.out.println(tempString);
						// Both sides are trimmed, so a list such as "1111, 2222" still matches
						// "2222".
						if (uid.trim().equalsIgnoreCase(tempString.trim())) {
							System.out.println("Error in aadhaar number is:-----------" + tempString);
							ekyc.setResponse(ekycRespXML);
						}
					}
				}
			} else {
				if (properties.isAllResponseCaptured()) {

					ekyc.setResponse(ekycRespXML);
				} else {
					ekyc.setResponse("Blank Res");
				}
			}
			// An empty reply gives null here, which leads to the D-103 branch.
			JSONObject jRespObj = ekycRespXML != null && !"".equals(ekycRespXML) ? XML.toJSONObject(ekycRespXML) : null;
			String ret = "n";
			JSONObject respObj = new JSONObject();
			try {
				// The reply root is KycRes for a KYC answer and Resp otherwise; if neither exists,
				// getJSONObject throws, and the catch resets respObj to null, which again leads to
				// D-103.
				respObj = jRespObj != null
						? jRespObj.has("KycRes") ? jRespObj.getJSONObject("KycRes") : jRespObj.getJSONObject("Resp")
						: null;
				// ret is null only when respObj is null, and both branches test respObj first; a
				// ret other than y or n falls to D-103.
				ret = respObj != null ? respObj.has("ret") ? String.valueOf(respObj.get("ret")) : "n" : null;
				ttl = respObj != null ? respObj.has("ttl") ? String.valueOf(respObj.get("ttl")) : "" : "";
			} catch (Exception e) {
				respObj = null;
				ttl = "";
				ret = "n";
			}
			String msg = "";
			String code = "";
			// Status stays false here, and the reply carries HTTP 417.
			if (respObj != null && "n".equalsIgnoreCase(ret)) {
				try {
					KycResponse kycFailedResponse = KycResponse.buildXMLToKycResponse(ekycRespXML);
					kycFailedResponse.setXmlResp(ekycRespXML);
					// Map keys are unique, so at most one entry matches; if none does, "code" is
					// left out of the JSON unless the catch below adds it.
					for (Map.Entry<String, String> entry : uidaiErrors.getErrorMap().entrySet()) {
						if(entry.getKey().equals(kycFailedResponse.getErr())) {
							code = kycFailedResponse.getErr();
							jsonObject.put("code", code);
							msg = entry.getValue();
						}
					}
					// If the UID data is missing, this throws, and the catch takes the error code
					// from the lighter KycFailedResponse parse instead.
					uidToken = kycFailedResponse.getUidData().getTkn();
					ekyc.setUidToken(uidToken);
					ekyc.setErrCode(code);
					ekyc.setErrMsg(msg);
					ekyc.setStatus(status);
				} catch (Exception e) {
					// The exception message becomes the reply message in place of the mapped text.
					msg = e.getMessage();
					KycFailedResponse kycFailedResponse = KycFailedResponse.buildXMLToKycResponse(ekycRespXML);
					kycFailedResponse.setXmlResp(ekycRespXML);
					ekyc.setUidToken(uidToken);
					ekyc.setErrCode(kycFailedResponse.getErr());
					ekyc.setErrMsg(msg);
					ekyc.setStatus(status);
					jsonObject.put("code", kycFailedResponse.getErr());
				}
				// These keys are added after the try/catch so both parse outcomes return the same
				// fields.
				jsonObject.put("msg", msg);
				jsonObject.put("status", status);
				jsonObject.put("access_token", token);
				jsonObject.put("uid_token", uidToken);
				jsonObject.put("ttl_ekyc", ttl);
				jsonObject.put("transaction_id", ekyc.getUniqueReqId());

				if (properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(ekyc.toJSONObject(), "C", "ekyc_logs", "logs");
				}
				return new ResponseEntity(jsonObject.toString(), HttpStatus.EXPECTATION_FAILED);
			} else if (respObj != null && "y".equalsIgnoreCase(ret)) {
				logger.info("EKYC using otp auth 2.5 process successfully completed.");
				msg = "Your Authentication is Successful.";
				status = true;
				// The XML is parsed a second time into typed fields; if any getter below returns
				// null, trim throws, and the RuntimeException handler sends a D-102 reply.
				KycResponse kycResponse = KycResponse.buildXMLToKycResponse(ekycRespXML);
				kycResponse.setXmlResp(ekycRespXML);
				uidToken = kycResponse.getUidData().getTkn();
				ekyc.setUidToken(uidToken);
				ekyc.setErrCode("");
				ekyc.setErrMsg("");
				ekyc.setStatus(status);
				jsonObject.put("ttl_ekyc", ttl);
				jsonObject.put("code", "");
				jsonObject.put("status", status);
				jsonObject.put("access_token", token);
				jsonObject.put("msg", "Your Authentication is Successful.");
				jsonObject.put("uid_token", uidToken);
				jsonObject.put("transaction_id", ekyc.getUniqueReqId());
				jsonObject.put("AadhaarNo", kycResponse.getUidData().getUid());
				jsonObject.put("residentName", kycResponse.getUidData().getPoi().getName().trim());
				jsonObject.put("dateOfBirth", kycResponse.getUidData().getPoi().getDob().trim());
				jsonObject.put("gender", kycResponse.getUidData().getPoi().getGender().trim());
				jsonObject.put("emailId", kycResponse.getUidData().getPoi().getEmail().trim());
				jsonObject.put("phone", kycResponse.getUidData().getPoi().getPhone().trim());
				jsonObject.put("careOf", kycResponse.getUidData().getPoa().getCo().trim());
				jsonObject.put("houseNumber", kycResponse.getUidData().getPoa().getHouse().trim());
				jsonObject.put("street", kycResponse.getUidData().getPoa().getStreet().trim());
				jsonObject.put("vtc", kycResponse.getUidData().getPoa().getVtc().trim());
				jsonObject.put("locality", kycResponse.getUidData().getPoa().getLoc().trim());
				jsonObject.put("landmark", kycResponse.getUidData().getPoa().getLm().trim());
				jsonObject.put("country", kycResponse.getUidData().getPoa().getCountry().trim());
				jsonObject.put("postOffice", kycResponse.getUidData().getPoa().getPo().trim());
				jsonObject.put("subDistrict", kycResponse.getUidData().getPoa().getSubdist().trim());
				jsonObject.put("district", kycResponse.getUidData().getPoa().getDist().trim());
				jsonObject.put("state", kycResponse.getUidData().getPoa().getState().trim());
				jsonObject.put("pincode", kycResponse.getUidData().getPoa().getPc().trim());
				jsonObject.put("language", kycResponse.getUidData().getLData().getLang().trim());
				jsonObject.put("residentNameLocal", kycResponse.getUidData().getLData().getName().trim());
				jsonObject.put("careOfLocal", kycResponse.getUidData().getLData().getCo().trim());
				jsonObject.put("houseNumberLocal", kycResponse.getUidData().getLData().getHouse().trim());
				jsonObject.put("streetLocal", kycResponse.getUidData().getLData().getStreet().trim());
				jsonObject.put("vtcLocal", kycResponse.getUidData().getLData().getVtc().trim());
				jsonObject.put("localityLocal", kycResponse.getUidData().getLData().getLoc().trim());
				jsonObject.put("landmarkLocal", kycResponse.getUidData().getLData().getLm().trim());
				jsonObject.put("postOfficeLocal", kycResponse.getUidData().getLData().getPo().trim());
				jsonObject.put("countryLocal", kycResponse.getUidData().getLData().getCountry().trim());
				jsonObject.put("subDistrictLocal", kycResponse.getUidData().getLData().getSubdist().trim());
				jsonObject.put("districtLocal", kycResponse.getUidData().getLData().getDist().trim());
				jsonObject.put("stateLocal", kycResponse.getUidData().getLData().getState().trim());
				jsonObject.put("pincodeLocal", kycResponse.getUidData().getLData().getPc().trim());
				jsonObject.put("photo", kycResponse.getUidData().getPht().trim());
				jsonObject.put("type", kycResponse.getUidData().getPrn().getType().trim());

				// The pdf field is added only when requested, and takes its value from the
				// print-letter data in the reply.
				if ("Y".equalsIgnoreCase(ekyc.getPdf().toUpperCase())) {
					jsonObject.put("pdf", kycResponse.getUidData().getPrn().getPrnValue().trim());
				}
				if ("Y".equalsIgnoreCase(ekyc.getXml())) {
					// The cleaned XML is returned as Base64 of its UTF-8 bytes, and only when xml
					// is "Y".
					encodedXMLResp = Base64.getEncoder().encodeToString(ekycRespXML.getBytes("UTF-8"));
					jsonObject.put("kycXmlRes", encodedXMLResp);
				}

				if (properties.isExceptionEnabled()) {
					try {
						// With exception mode on, the encoded XML is also written to a test file;
						// it is an empty string when xml was not requested.
						WriteStringToFile.writeToTestOutputFile(encodedXMLResp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(ekyc.toJSONObject(), "C",
							"ekyc_logs", "logs");
				}
				return new ResponseEntity(jsonObject.toString(), HttpStatus.OK);
			} else {
				// This branch covers an empty reply, an unknown root element and any ret other
				// than y or n.
				msg = "EKYC using otp auth 2.5 process failed due to null or blank response from server.";
				status = false;
				ekyc.setErrCode("D-103");
				ekyc.setErrMsg(msg);
				ekyc.setStatus(status);
				ekyc.setUidToken("");
				jsonObject.put("code", "D-103");
				jsonObject.put("msg", msg);
				jsonObject.put("status", status);
				jsonObject.put("access_token", token);
				jsonObject.put("uid_token", "");
				jsonObject.put("transaction_id", ekyc.getUniqueReqId());

				if (properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(ekyc.toJSONObject(), "C",
							"ekyc_logs", "logs");
				}
				return new ResponseEntity(jsonObject.toString(), HttpStatus.NOT_FOUND);
			}
		} catch (RuntimeException e) {
			// RuntimeException must be caught before the general Exception clause, since Java
			// rejects a subtype catch placed after its supertype.
			if (properties.isExceptionEnabled()) {
				logger.error("Runtime Exception in EKYC home:- " + e.getLocalizedMessage());
				e.printStackTrace();
			}
			// The record is refilled field by field because the failure may occur before the
			// normal path set them; avgResTime is zeroed because no full round trip finished.
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("access_token", token);
			jsonObject.put("uid_token", "");
			jsonObject.put("status", false);
			jsonObject.put("code", "D-102");
			jsonObject.put("msg", e.getLocalizedMessage());
			ekyc.setRequestData(resObj != null && resObj.has("request_data") && !resObj.isNull("request_data")
					? resObj.getString("request_data")
					: "");
			ekyc.setUniqueReqId(uniquereqid);
			ekyc.setUidToken("");
			ekyc.setAadhaarNumber(uid);
			ekyc.setType(type);
			ekyc.setOtp(otp);
			ekyc.setAuthType(authtype);
			ekyc.setConsent(consent);
			ekyc.setResponse(ekycRespXML);
			ekyc.setStatus(false);
			ekyc.setAvgResTime(0.0);
			ekyc.setErrCode("D-102");
			ekyc.setErrMsg(e.getLocalizedMessage());

			if (properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(ekyc.toJSONObject(), "C",
						"ekyc_logs", "logs");
			}
			// Both catch paths answer with HttpStatus.METHOD_FAILURE and differ only in the code,
			// D-102 here and D-104 below.
			return new ResponseEntity(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
		} catch (Exception e) {
			// Unlike the runtime handler, this logs and prints the stack trace whatever the
			// exception flag says.
			logger.error("Main Exception in EKYC home:- " + e.getLocalizedMessage());
			e.printStackTrace();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", "D-104");
			jsonObject.put("status", false);
			jsonObject.put("access_token", token);
			jsonObject.put("transaction_id", uniquereqid);
			jsonObject.put("uid_token", "");
			jsonObject.put("msg", e.getLocalizedMessage());
			ekyc.setRequestData(resObj != null && resObj.has("request_data") && !resObj.isNull("request_data")
					? resObj.getString("request_data")
					: "");
			ekyc.setUniqueReqId(uniquereqid);
			ekyc.setUidToken("");
			ekyc.setAadhaarNumber(uid);
			ekyc.setType(type);
			ekyc.setOtp(otp);
			ekyc.setAuthType(authtype);
			ekyc.setResponse(ekycRespXML);
			ekyc.setConsent(consent);
			ekyc.setStatus(false);
			ekyc.setAvgResTime(0.0);
			ekyc.setErrCode("D-104");
			ekyc.setErrMsg(e.getLocalizedMessage());

			if (properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(ekyc.toJSONObject(), "C",
						"ekyc_logs", "logs");
			}
			return new ResponseEntity(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
		}
	}

	/**
	 * A GET on the eKYC path always answers 400 with code -1 and the current date, so the endpoint
	 * only works by POST.
	 */
	@GetMapping(value = "/getkyc/v2", produces = "application/json")
	public ResponseEntity<String> ekycHome() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", "Get method not allowed here.");
			jsonObject.put("date", new Date());
		} catch (JSONException e) {
			// The fallback fills the same keys, with the exception text in place of the fixed
			// message.
			e.printStackTrace();
			jsonObject.put("code", -1);
			jsonObject.put("status", false);
			jsonObject.put("response", e.getLocalizedMessage());
			jsonObject.put("date", new Date());
		}
		return new ResponseEntity(jsonObject.toString(), HttpStatus.BAD_REQUEST);
	}
}
