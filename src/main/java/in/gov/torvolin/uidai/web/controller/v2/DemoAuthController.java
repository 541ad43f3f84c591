/*
 * Handles demographic authentication. A POST takes a UID, name, gender, date of birth and optional
 * phone and pincode, checks them against an authentication client, and answers with a JSON
 * verdict. A GET on the same path only reports that GET is not allowed. The POST first normalises
 * and validates the parameters through Validator, then copies them into a DemoAuth record, times
 * the client call, and builds the JSON reply from the AuthResponse. Success, a rejected request
 * and a caught exception all fill the same record, which is sent to the task executor whenever
 * properties enable the message queue.
 */
package in.gov.torvolin.uidai.web.controller.v2;

import in.gov.torvolin.uidai.logs.modal.DemoAuth;
import in.gov.torvolin.uidai.logs.sender.MessageSendTaskExecutor;
import in.gov.torvolin.uidai.services.client.DemoAuthClient;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
import in.gov.torvolin.uidai.services.xmlresponse.AuthResponse;
import in.gov.torvolin.uidai.web.exceptions.KeyMismatchException;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;
import in.gov.torvolin.uidai.web.validator.Validator;

import java.net.Inet4Address;
import java.util.Date;
import java.util.Map;
import java.util.Set;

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

/**
 * Every handler path here sits under /api, and Spring injects the fields below.
 */
@RestController
@RequestMapping(value = "/api")
public class DemoAuthController {

    private static final Logger logger = LoggerFactory.getLogger(DemoAuthController.class);

    @Autowired
    Validator validator;

    @Autowired
    TorvolinProperties properties;

    @Autowired
    DemoAuthClient demoAuthClient;

    @Autowired
    MessageSendTaskExecutor taskExecutor;

    /**
     * Maps error codes to messages, and the failure path uses it to turn the client's error code
     * into a readable message.
     */
    @Autowired
    UidaiErrors uidaiErrors;

    /**
     * Spring rejects the request before this method runs if uid, fullname, gender, dob or
     * aadhaar_token is missing. Optional parameters fall back to their defaults: consent "N", type
     * "A", authtype "demoauth" and key "TEST".
     */
    @PostMapping(value = "/getdemoauth/v2", produces = "application/json;charset=UTF-8")
    public ResponseEntity<String> demoAuthPost(@RequestParam(name = "uid", required = true) String uid,
                                               @RequestParam(name = "fullname", required = true) String personName,
                                               @RequestParam(name = "gender", required = true) String personGender,
                                               @RequestParam(name = "dob", required = true) String personDob,
                                               @RequestParam(name = "phone", required = false) String phone,
                                               @RequestParam(name = "pin", required = false) String pincode,
                                               @RequestParam(name = "aadhaar_token", required = true) String token,
                                               @RequestParam(name = "transaction_id", required = false) String uniquereqid,
                                               @RequestParam(name = "consent", required = false, defaultValue = "N") String consent,
                                               @RequestParam(name = "type", required = false, defaultValue = "A") String type,
                                               @RequestParam(name = "authtype", required = false, defaultValue = "demoauth") String authtype,
                                               @RequestParam(name = "key", required = false, defaultValue = "TEST") String clientkey) {
        // These locals are declared outside the try so the catch blocks can still build a reply
        // from whatever was set before a failure.
        String[] infoArray = null;
        String uidToken = "";
        String reqTimeStamp = "";
        double reqTime = 0.0D;
        double resTime = 0.0D;
        // The record is created before the try so every branch, including both catch blocks, fills
        // and logs the same object.
        DemoAuth demoAuth = new DemoAuth();
        String serverIP = "";
        try {
            serverIP = Inet4Address.getLocalHost().getHostAddress();
            reqTimeStamp = validator.getCurrentDateTimeISOFormat();
            // Parameters are reassigned in place, so a later failure logs the normalised values.
            // authtype is normalised before the transaction id is generated because the id is
            // derived from it.
            authtype = validator.setAuthTypeForDemoAuth(authtype);
            consent = validator.setResidentialConsent(consent);
            uniquereqid = validator.generateTransactionId(uniquereqid, uid, authtype);
            // Any exception thrown by these checks or by the key check skips the client call and
            // lands in a catch block, which replies with RUNTIME-102 or MAIN-102.
            validator.validateToken(token);
            validator.validateUID(uid, type);
            validator.validatePersonName(personName);
            validator.validatePersonGender(personGender);
            validator.validatePersonDOB(personDob);
            // Only the exact value "TEST" passes here. Because that is also the parameter's
            // default, a request with no key passes too.
            if (!"TEST".equals(clientkey))
                throw new KeyMismatchException("Invalid API key.");
            demoAuth.setUniqueReqId(uniquereqid);
            demoAuth.setAadhaarNumber(uid);
            demoAuth.setFullname(personName);
            demoAuth.setGender(personGender);
            demoAuth.setDob(personDob);
            // A null or empty phone is stored as an empty string, so the record never holds null
            // here; the same applies to the pin.
            demoAuth.setPhone((phone != null && !"".equals(phone)) ? phone : "");
            demoAuth.setPin((pincode != null && !"".equals(pincode)) ? pincode : "");
            demoAuth.setType(type);
            demoAuth.setAuthType(authtype);
            demoAuth.setConsent(consent);
            demoAuth.setServerIP(serverIP);
            reqTime = System.currentTimeMillis();
            AuthResponse demoAuthRes = demoAuthClient.validateDetailsUsingDemographicDetails(demoAuth, reqTimeStamp);
            resTime = System.currentTimeMillis();
            String code = "";
            String msg = "";
            boolean status = false;
            // The info text is split on commas only when a response came back with non-empty info.
            // Otherwise infoArray stays null and the UID token becomes "". Only the first field is
            // used.
            infoArray = ((demoAuthRes != null) && !"".equalsIgnoreCase(demoAuthRes.getInfo())) ? demoAuthRes.getInfo().split(",") : null;
            // The first info field carries a three-character prefix before the UID token
            uidToken = (infoArray != null) ? infoArray[0].substring(3).trim() : "";
            demoAuth.setAvgResTime((resTime - reqTime) / 1000);
            demoAuth.setUidToken(uidToken);
            JSONObject jsonObject = new JSONObject();
            // Success means ret equals "y", ignoring case. The reply then carries an empty code
            // with HTTP 200, and the record keeps the response's err while its response text stays
            // empty.
            if (demoAuthRes != null && "y".equalsIgnoreCase(demoAuthRes.getRet())) {
                status = true;
                msg = "Your Authentication is Successful.";
                demoAuth.setErrCode(demoAuthRes.getErr());
                demoAuth.setErrMsg("");
                demoAuth.setStatus(status);
                demoAuth.setResponse("");
                jsonObject.put("uid_token", uidToken);
                jsonObject.put("code", "");
                jsonObject.put("status", status);
                jsonObject.put("transaction_id", uniquereqid);
                jsonObject.put("access_token", token);
                jsonObject.put("msg", msg);
                // The record is logged only when the message queue is enabled, and this call is
                // repeated in every branch before it returns.
                if (properties.isMsgqueueEnabled())
                    taskExecutor.executeTask(demoAuth.toJSONObject(), "C", "demo_auth_logs", "logs");
                return new ResponseEntity<>(jsonObject.toString(), HttpStatus.OK);
            }
            // Reached whenever ret is anything other than "y".
            status = false;
            // All entries are scanned, and at most one can match because map keys are unique. If
            // the response's err is not a key, code and msg stay empty and the reply carries
            // neither.
            Set<Map.Entry<String, String>> errorSet = (uidaiErrors.getErrorMap()).entrySet();
            for (Map.Entry<String, String> entry : errorSet) {
                if (entry.getKey().equals(demoAuthRes.getErr())) {
                    code = demoAuthRes.getErr();
                    msg = entry.getValue();
                }
            }
            demoAuth.setErrCode(code);
            demoAuth.setErrMsg(msg);
            demoAuth.setStatus(status);
            // Unlike the success path, a failure stores the raw XML response in the log record.
            demoAuth.setResponse(demoAuthRes.getXmlResp());
            jsonObject.put("uid_token", uidToken);
            jsonObject.put("access_token", token);
            jsonObject.put("transaction_id", uniquereqid);
            jsonObject.put("status", status);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            if (properties.isMsgqueueEnabled())
                taskExecutor.executeTask(demoAuth.toJSONObject(), "C", "demo_auth_logs", "logs");
            // A rejected authentication returns 417.
            return new ResponseEntity<>(jsonObject.toString(), HttpStatus.EXPECTATION_FAILED);
        } catch (RuntimeException e) {
            logger.error("Runtime Exception in demo auth home:- " + e.getLocalizedMessage());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid_token", "");
            jsonObject.put("status", false);
            jsonObject.put("transaction_id", uniquereqid);
            jsonObject.put("access_token", token);
            jsonObject.put("code", "RUNTIME-102");
            jsonObject.put("msg", e.getMessage());
            // A null or empty id is stored as "" so the record never carries null here.
            demoAuth.setUniqueReqId((uniquereqid != null && !"".equals(uniquereqid)) ? uniquereqid : "");
            demoAuth.setUidToken("");
            demoAuth.setAadhaarNumber(uid);
            demoAuth.setFullname(personName);
            demoAuth.setGender(personGender);
            demoAuth.setDob(personDob);
            demoAuth.setPhone((phone != null && !"".equals(phone)) ? phone : "");
            demoAuth.setPin((pincode != null && !"".equals(pincode)) ? pincode : "");
            demoAuth.setType(type);
            demoAuth.setAuthType(authtype);
            demoAuth.setConsent(consent);
            // No timing is known once an exception has been thrown, so zero is recorded.
            demoAuth.setAvgResTime(0.0D);
            demoAuth.setErrCode("RUNTIME-102");
            demoAuth.setErrMsg(e.getLocalizedMessage());
            demoAuth.setStatus(false);
            demoAuth.setResponse("");
            if (properties.isMsgqueueEnabled())
                taskExecutor.executeTask(demoAuth.toJSONObject(), "C", "demo_auth_logs", "logs");
            // HttpStatus.METHOD_FAILURE is status 420 in Spring, and both exception paths use it.
            return new ResponseEntity<>(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
        } catch (Exception e) {
            logger.error("MAIN Exception in demo auth home:- " + e.getLocalizedMessage());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transaction_id", uniquereqid);
            jsonObject.put("uid_token", "");
            jsonObject.put("status", false);
            jsonObject.put("code", "MAIN-102");
            jsonObject.put("access_token", token);
            jsonObject.put("msg", e.getMessage());
            demoAuth.setUniqueReqId((uniquereqid != null && !"".equals(uniquereqid)) ? uniquereqid : "");
            demoAuth.setUidToken("");
            demoAuth.setAadhaarNumber(uid);
            demoAuth.setFullname(personName);
            demoAuth.setGender(personGender);
            demoAuth.setDob(personDob);
            demoAuth.setPhone((phone != null && !"".equals(phone)) ? phone : "");
            demoAuth.setPin((pincode != null && !"".equals(pincode)) ? pincode : "");
            demoAuth.setType(type);
            demoAuth.setAuthType(authtype);
            demoAuth.setConsent(consent);
            demoAuth.setAvgResTime(0.0D);
            demoAuth.setErrCode("MAIN-102");
            demoAuth.setErrMsg(e.getLocalizedMessage());
            demoAuth.setStatus(false);
            demoAuth.setResponse("");
            if (properties.isMsgqueueEnabled())
                taskExecutor.executeTask(demoAuth.toJSONObject(), "C", "demo_auth_logs", "logs");
            return new ResponseEntity<>(jsonObject.toString(), HttpStatus.METHOD_FAILURE);
        }
    }

    /**
     * Returns a fixed refusal with code -1, status false and the current date. Because it returns
     * a plain String, the HTTP status stays 200.
     */
    @GetMapping(value = "/getdemoauth/v2", produces = "application/json")
    public String getAuth() {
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
