/*
 * Serves a REST endpoint that runs an eKYC check for one resident, by OTP or by fingerprint data,
 * and returns the resident's details as JSON. The POST handler validates and normalises the
 * request, then sends it through EKYCClient with freshly created property and client objects. It
 * converts the XML reply to JSON and reads its ret and ttl values. It then answers with one of
 * four outcomes: no usable reply (404), a failed check (417), success (200) or an exception (420).
 * On every outcome it fills one EKYC record and, when the message queue flag is set, hands that
 * record to MessageSendTaskExecutor; a GET on the same path is refused with 400.
 */
package in.gov.torvolin.uidai.web.controller.v1;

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

import java.net.InetAddress;
import java.util.Base64;
import java.util.Date;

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

/**
 * Every handler here answers with a JSON string body and an explicit HTTP status instead of a
 * mapped object.
 */
@RestController
@RequestMapping(value = "/api")
public class EKYCController1 {
	/**
	 * Supplies the timestamp, the checks that throw on bad token, uid or OTP, transaction id
	 * generation and the normalising of auth type and consent.
	 */
	@Autowired
	Validator validator;
	
	/**
	 * Receives the EKYC log record as JSON on each exit of getKyc when the message queue flag is
	 * on.
	 */
	@Autowired
	MessageSendTaskExecutor taskExecutor;
	
	@Autowired
	UidaiErrors uidaiErrors;

	private static final Logger logger = LoggerFactory.getLogger(EKYCController1.class);

	/**
	 * Missing optional flags fall back to their defaults: type "A", fpenabled "N", authtype "kyc",
	 * pdf "N", xml "Y" and clientkey "TEST", so a request that leaves out clientkey passes the key
	 * check below.
	 */
	@PostMapping(value = "/getkyc",produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> getKyc(@RequestParam(name="transaction_id",required=false) String uniquereqid,
				@RequestParam(name="aadhaarNumber",required=true)String uid,
				@RequestParam(name="type",required=false,defaultValue="A")String type,
				@RequestParam(name="OTP",required=true)String otp,
				@RequestParam(name="fpenabled",required=false,defaultValue="N")String fpEnabled,
				@RequestParam(name="aadhaar_token",required=true)String token,
				@RequestParam(name="authtype",required=false,defaultValue="kyc")String authtype,
				@RequestParam(name="consent",required=true,defaultValue="N")String consent,
				@RequestParam(name="pdf",required=false,defaultValue="N")String pdf,
				@RequestParam(name="xml",required=false,defaultValue="Y")String xml,
				@RequestParam(name="clientkey",required=false,defaultValue="TEST")String clientkey)
	{
		// These locals are declared outside the try so that both catch blocks can still read them,
		// including a reply captured before the failure.
		String encodedXMLResp = "";
		String ekycRespXML = "";
		String reqTimeStamp = "";
		String uidToken = "";
		double reqTime = 0.0;
		double resTime = 0.0;
		String serverIP = "";
		// One EKYC record is built per request and is the only object sent to the log queue,
		// whatever the outcome.
		EKYC ekyc = new EKYC();
		// Properties and clients are created fresh for each call rather than injected, and are
		// passed along explicitly to the EKYCClient methods.
		TorvolinProperties properties = new TorvolinProperties();
		EKYCClient ekycClient = new EKYCClient();
		UIDAIProps uidaiProps = new UIDAIProps(); 
		EKYCProperties ekycProps = new EKYCProperties();
		AuthClient authClient = new AuthClient();
		OTPAuthProperties authProps = new OTPAuthProperties();
		JSONObject resObj = null;	
		try {
			// aadhaarNumber, OTP, aadhaar_token and clientkey are logged only as "****", or null when absent.
			if(properties.isExceptionEnabled()) {
				logger.info("aadhaarNumber is:---"+(uid==null?null:"****"));
				logger.info("transaction_id is:---"+uniquereqid);
				logger.info("type is:---"+type);
				logger.info("OTP is:---"+(otp==null?null:"****"));
				logger.info("fpenabled is:---"+fpEnabled);
				logger.info("aadhaar_token is:---"+(token==null?null:"****"));
				logger.info("authtype  is:---"+authtype);
				logger.info("consent is:---"+consent);
				logger.info("pdf is:---"+pdf);
				logger.info("xml is:---"+xml);
				logger.info("clientkey is:---"+(clientkey==null?null:"****"));

			}
			/**
			 * Get server Ip address
			 */
			serverIP = InetAddress.getLocalHost().getHostAddress();
			// Accumulates the response body for the 404, 417 and 200 paths; the catch blocks build
			// their own errObject instead.
			JSONObject jsonObject = new JSONObject();
			// The timestamp is taken before validation and is passed unchanged to the client call.
			reqTimeStamp = validator.getCurrentDateTimeISOFormat();
			// Each validator call throws on bad input, so a failure here skips the remote call and
			// ends in a catch block with code 102.
			validator.validateToken(token);
			validator.validateUID(uid,type);
			validator.validateOtp(otp, fpEnabled);
			// The id generated here replaces the caller's transaction_id, and every later response
			// and log record uses it.
			uniquereqid = validator.generateTransactionId(uniquereqid, uid, authtype);
			authtype = validator.setAuthTypeForEkyc(authtype);
			consent = validator.setResidentialConsent(consent);
			// Any clientkey other than the exact, case-sensitive "TEST" throws
			// KeyMismatchException, which the catch blocks report as code 102.
			if(!"TEST".equals(clientkey)) {
				throw new KeyMismatchException("Invalid client key.");
			}
			
			// This snapshot of the client request is stored in the log record with the OTP and
			// token replaced by "****".
			JSONObject reqObject = new JSONObject();
			reqObject.put("tid",uniquereqid);
			reqObject.put("type",type);
			reqObject.put("otp", "****");
			reqObject.put("fpenabled",fpEnabled);
			reqObject.put("aadhaar_token","****");
			reqObject.put("auth_type",authtype);
			reqObject.put("consent",consent);
			reqObject.put("is_pdf",pdf);
			reqObject.put("is_xml",xml);
			ekyc.setClientRequestData(reqObject.toString());
			ekyc.setUniqueReqId(uniquereqid);
			ekyc.setAadhaarNumber(uid);
			ekyc.setType(type);
			ekyc.setFpEnabled(fpEnabled);
			ekyc.setAuthType(authtype);
			ekyc.setConsent(consent);
			ekyc.setServerIP(serverIP);
			// pdf and xml are trimmed here, so the later flag checks read the trimmed values from
			// ekyc rather than the raw parameters.
			ekyc.setPdf(pdf.trim());
			ekyc.setXml(xml.trim());
			boolean status = false;
			
			// Wall-clock milliseconds around the remote call alone, so that the average response
			// time excludes validation.
			reqTime = System.currentTimeMillis();
			String res = "";
			// In fingerprint mode the OTP parameter carries Base64 biometric XML instead of a
			// code.
			if("Y".equalsIgnoreCase(fpEnabled)) {
				try {
					// Each "**" is turned back into "+" before decoding, for example "ab**cd"
					// becomes "ab+cd", so a Base64 "+" can travel as "**".
					String decodeOtp = new String(Base64.getDecoder().decode(otp.replaceAll("\\Q**\\E", "+")));
					ekyc.setOtp(decodeOtp);
					BiomatricData biomatricResponse = BiomatricData.buildXMLToBioMatricData(ekyc.getOtp());
					resObj = ekycClient.verifyEkycAadhaarUsingFingerPrint(ekycClient, uidaiProps, properties, 
							ekycProps, authClient, authProps, ekyc, biomatricResponse, reqTimeStamp);		
					res = (resObj!=null && resObj.has("response_data") && !resObj.isNull("response_data"))?
							resObj.getString("response_data"):"";
				}catch(Exception e) {
					if(properties.isExceptionEnabled()) {
						e.printStackTrace();
					}
				}
			}else {
				ekyc.setOtp(otp);
				resObj = ekycClient.verifyEkycAadhaarUsingOtp(ekycClient, uidaiProps, properties,
						ekycProps,authClient, authProps, ekyc,reqTimeStamp);
				// A missing or JSON-null response_data yields "", which later parses to no reply
				// object.
				res = (resObj!=null && resObj.has("response_data") && !resObj.isNull("response_data"))?
						resObj.getString("response_data"):"";
			}	
			try {
			   // Strips every backslash so that escaped quotes such as ret=\"Y\" become ret="Y"
			   // before XML parsing.
			   ekycRespXML = res.replace("\\", ""); 
			}catch(Exception e) {
				ekycRespXML = res; 
			}
			// The outgoing request captured by the client is logged, or "" when the client
			// returned none.
			ekyc.setRequestData((resObj!=null && resObj.has("request_data") && !resObj.isNull("request_data"))?resObj.getString("request_data"):"");
			resTime = System.currentTimeMillis();
			// The elapsed time is stored in seconds, for example 1500 ms becomes 1.5.
			ekyc.setAvgResTime(((resTime-reqTime)/1000));
			// In list mode, the response is stored only when the trimmed uid matches a trimmed entry of
			// the comma-separated list, ignoring case; a list of one number has no comma.
			if(properties.isResponseCapturedUsingList()) {
				String delimeter = ",";
				if(properties.getAadhaarList()!=null && !"".equals(properties.getAadhaarList())) {
					String aadhaarList = properties.getAadhaarList().trim();
					String [] tempArray = aadhaarList.split(delimeter);
					for(String tempString:tempArray) {
						System.out.println(tempString);
						if(uid.trim().equalsIgnoreCase(tempString.trim())) {
							System.out.println("Aadhaar number which response will be captured:-----------"+tempString);
							ekyc.setResponse(ekycRespXML);
						}
					}
				}
			}else {
				// Outside list mode, either every reply is stored or the placeholder "Blank Res"
				// is stored in its place; in list mode, a uid that matches no entry leaves the
				// response unset.
				if(properties.isAllResponseCaptured()) {
					ekyc.setResponse(ekycRespXML);			
				}else {
					ekyc.setResponse("Blank Res");
				}
			}			
			// XML.toJSONObject maps the root element to a key and its attributes to child keys,
			// which is how ret and ttl become readable below.
			JSONObject jRespObj = (ekycRespXML!=null && !"".equals(ekycRespXML))?XML.toJSONObject(ekycRespXML):null;
			String ret = "n";
			String ttl = "";
			JSONObject respObj = new JSONObject();
			try {
				// The KycRes root is preferred, with Resp as the fallback; if neither is present
				// getJSONObject throws and the catch treats the reply as absent.
				respObj = (jRespObj!=null)?(jRespObj.has("KycRes")?jRespObj.getJSONObject("KycRes"):jRespObj.getJSONObject("Resp")):null;
				// A reply with no ret attribute counts as "n", that is, as a failure.
				ret = (respObj!=null)?(respObj.has("ret")?String.valueOf(respObj.get("ret")):"n"):null;
				ttl = (respObj!=null)?(respObj.has("ttl")?String.valueOf(respObj.get("ttl")):""):"";
			}catch(Exception parseEx) {
				respObj = null;
				ret = "n";
				ttl = "";
			}			
			String msg = "";
			// No parsable reply, including a blank one, gives code 4002 with HTTP 404.
			if(respObj==null) {
				logger.error("EKYC using otp auth 2.5 process failed due to null or blank response from server.");
				msg = "EKYC using otp auth 2.5 process failed due to null or blank response from server.";
				status = false;							
				ekyc.setErrCode("4002");
				ekyc.setErrMsg(msg);
				ekyc.setStatus(status);
				ekyc.setUidToken("");
				jsonObject.put("code", 4002);
				jsonObject.put("msg", msg);
				jsonObject.put("status", status);
				jsonObject.put("access_token",token);
				jsonObject.put("uid_token", "");
				jsonObject.put("transaction_id", ekyc.getUniqueReqId());
				if(properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(ekyc.toJSONObject(), "C", "ekyc_logs", "logs");
				}
				return new ResponseEntity<>(jsonObject.toString(), HttpStatus.NOT_FOUND);
			}
			else if("n".equalsIgnoreCase(ret)) {				
				try {
					KycResponse kycFailedResponse = new KycResponse();
					// A parse failure is swallowed here, leaving the empty KycResponse; reading
					// its error or token below may then throw into the 4001 handler.
					try {
						kycFailedResponse = KycResponse.buildXMLToKycResponse(ekycRespXML);						
						kycFailedResponse.setXmlResp(ekycRespXML);
					}catch(Exception e) {
						
					}				
					logger.error("EKYC using otp auth 2.5 process failed due to code:- "+ (kycFailedResponse.getErr()) +" for more details please see the log.");
					// Codes 1200 to 1205 and every other code except K-100 are passed through with
					// the same generic message; only K-100 is mapped, to 101 with its code shown
					// in the message.
					if(kycFailedResponse.getErr().equals("1200") ||kycFailedResponse.getErr().equals("1201") ||kycFailedResponse.getErr().equals("1202") ||
						kycFailedResponse.getErr().equals("1203") ||kycFailedResponse.getErr().equals("1204") ||kycFailedResponse.getErr().equals("1205")) {
							jsonObject.put("code", kycFailedResponse.getErr());
							msg = "Some technical error occured.";
					}else if("K-100".equalsIgnoreCase(kycFailedResponse.getErr())) {
							jsonObject.put("code", 101);
							msg = "Your Authentication Failed.(#"+kycFailedResponse.getErr()+")";
					}else {
						jsonObject.put("code", kycFailedResponse.getErr());
						msg = "Some technical error occured.";
					}
					uidToken = kycFailedResponse.getUidData().getTkn();
					ekyc.setUidToken(uidToken);
					ekyc.setErrCode(kycFailedResponse.getErr());
					ekyc.setErrMsg(msg);
					ekyc.setStatus(status);
				}catch(Exception e) {
					// Any failure while reading the first parse switches to KycFailedResponse for
					// the error code, reports code 4001 with the exception text and stores the raw
					// reply whatever the capture mode.
					jsonObject.put("code", 4001);
					msg = e.getMessage();
					KycFailedResponse failedResponse = KycFailedResponse.buildXMLToKycResponse(ekycRespXML);
					failedResponse.setXmlResp(ekycRespXML);
					ekyc.setUidToken("");
					ekyc.setErrCode(failedResponse.getErr());
					ekyc.setResponse(ekycRespXML);
					ekyc.setErrMsg(msg);
					ekyc.setStatus(status);
				}
				jsonObject.put("msg", msg);
				jsonObject.put("status", status);
				jsonObject.put("access_token",token);
				jsonObject.put("uid_token", uidToken);
				// ttl comes from the reply's ttl attribute, or "" when it is absent.
				jsonObject.put("ttl_ekyc",ttl);
				jsonObject.put("transaction_id", ekyc.getUniqueReqId());
				if(properties.isMsgqueueEnabled()) {
					taskExecutor.executeTask(ekyc.toJSONObject(), "C", "ekyc_logs", "logs");
				}
				return new ResponseEntity<>(jsonObject.toString(), HttpStatus.EXPECTATION_FAILED);			
			}
			logger.info("EKYC using otp auth 2.5 process successfully completed.");
			msg = "Your Authentication is Successful.";
			status = true;
			// The success path parses the reply again as a full KycResponse, since only ret and
			// ttl were read earlier.
			KycResponse kycResponse = KycResponse.buildXMLToKycResponse(ekycRespXML);
			kycResponse.setXmlResp(ekycRespXML);
			uidToken = kycResponse.getUidData().getTkn();
			ekyc.setUidToken(uidToken);
			ekyc.setErrCode("");
			ekyc.setErrMsg("");
			ekyc.setStatus(status);
			jsonObject.put("ttl_ekyc",ttl);
			jsonObject.put("code","");
			jsonObject.put("status", status);
			jsonObject.put("access_token",token);
			jsonObject.put("msg", "Your Authentication is Successful.");
			jsonObject.put("uid_token", uidToken);	
			jsonObject.put("transaction_id", ekyc.getUniqueReqId());
			// Each field is trimmed, and any exception while reading one leaves the success path
			// and ends in a catch block with code 102.
			jsonObject.put("AadhaarNo", kycResponse.getUidData().getUid());
			jsonObject.put("residentName", kycResponse.getUidData().getPoi().getName().trim());
			jsonObject.put("dateOfBirth", kycResponse.getUidData().getPoi().getDob().trim());
			jsonObject.put("gender", kycResponse.getUidData().getPoi().getGender().trim());
			jsonObject.put("emailId", kycResponse.getUidData().getPoi().getEmail().trim());
			jsonObject.put("phone",kycResponse.getUidData().getPoi().getPhone().trim());
			jsonObject.put("careOf",kycResponse.getUidData().getPoa().getCo().trim());
			jsonObject.put("houseNumber",kycResponse.getUidData().getPoa().getHouse().trim());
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
			// The print value is returned only when the pdf flag is "Y" in any case.
			if("Y".equalsIgnoreCase(ekyc.getPdf().toUpperCase())) {
				jsonObject.put("pdf", kycResponse.getUidData().getPrn().getPrnValue().trim());
			}			
			// With the default xml flag "Y", the cleaned reply XML is returned Base64-encoded as
			// UTF-8.
			if("Y".equalsIgnoreCase(ekyc.getXml()) ) {
				encodedXMLResp = Base64.getEncoder().encodeToString(ekycRespXML.getBytes("UTF-8"));	
				jsonObject.put("kycXmlRes", encodedXMLResp);
			}			
			// When the xml flag is not "Y", encodedXMLResp is still "" and that empty string is
			// what gets written.
			if(properties.isExceptionEnabled()) {
				try {
					WriteStringToFile.writeToTestOutputFile(encodedXMLResp);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(ekyc.toJSONObject(), "C", "ekyc_logs", "logs");
			}
			return new ResponseEntity<>(jsonObject.toString(),HttpStatus.OK);
		}catch(RuntimeException runtimeEx) {
			if(properties.isExceptionEnabled()) {
				runtimeEx.printStackTrace();
			}
			logger.error("Runtime Exception in EKYC home:- "+runtimeEx.getLocalizedMessage());
			JSONObject errObject = new JSONObject();
			errObject.put("code",102);
			errObject.put("status",false);
			errObject.put("access_token",token);
			// uniquereqid here is the generated id if generation ran, otherwise the raw parameter,
			// which may be null.
			errObject.put("transaction_id", uniquereqid);
			errObject.put("uid_token", "");
			errObject.put("msg",  runtimeEx.getLocalizedMessage());
			
			// The record is filled again from the request parameters because a failure before the
			// setters would otherwise leave it empty; time is set to 0 and the error code to
			// "RUNTIME EXCEPTION".
			ekyc.setRequestData((resObj!=null && resObj.has("request_data") && !resObj.isNull("request_data"))?resObj.getString("request_data"):"");
			ekyc.setUniqueReqId(uniquereqid);
			ekyc.setUidToken("");
			ekyc.setAadhaarNumber(uid);
			ekyc.setType(type);
			ekyc.setOtp(otp);
			ekyc.setAuthType(authtype);
			ekyc.setConsent(consent);
			ekyc.setStatus(false);
			ekyc.setResponse(ekycRespXML);
			ekyc.setAvgResTime(0d);
			ekyc.setErrCode("RUNTIME EXCEPTION");
			ekyc.setErrMsg( runtimeEx.getLocalizedMessage());
			if(properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(ekyc.toJSONObject(), "C", "ekyc_logs", "logs");
			}
			return new ResponseEntity<>(errObject.toString(),HttpStatus.METHOD_FAILURE);
		}catch(Exception mainEx) {
			if(properties.isExceptionEnabled()) {
				mainEx.printStackTrace();
			}
			logger.error("Main Exception in EKYC home:- "+mainEx.getLocalizedMessage());
			JSONObject errObject = new JSONObject();
			errObject.put("code",102);
			errObject.put("status",false);
			errObject.put("access_token",token);
			errObject.put("transaction_id", uniquereqid);
			errObject.put("uid_token", "");
			errObject.put("msg",  mainEx.getLocalizedMessage());
			ekyc.setRequestData((resObj!=null && resObj.has("request_data") && !resObj.isNull("request_data"))?resObj.getString("request_data"):"");
			ekyc.setUniqueReqId(uniquereqid);
			ekyc.setUidToken("");
			ekyc.setAadhaarNumber(uid);
			ekyc.setType(type);
			ekyc.setOtp(otp);
			ekyc.setAuthType(authtype);
			ekyc.setConsent(consent);
			ekyc.setStatus(false);
			ekyc.setResponse(ekycRespXML);
			ekyc.setAvgResTime(0d);
			ekyc.setErrCode("RUNTIME EXCEPTION");
			ekyc.setErrMsg( mainEx.getLocalizedMessage());
			if(properties.isMsgqueueEnabled()) {
				taskExecutor.executeTask(ekyc.toJSONObject(), "C", "ekyc_logs", "logs");
			}
			return new ResponseEntity<>(errObject.toString(),HttpStatus.METHOD_FAILURE);
		}
	}
	/**
	 * If user tries to access URL by get method
	 */
	@GetMapping(value = "/getkyc",produces = "application/json;charset=UTF-8")
	public ResponseEntity<String> ekycHome(){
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
		return new ResponseEntity<>(jsonObject.toString(),HttpStatus.BAD_REQUEST);		
	}
	

}
