/*
 * Holds one request and its outcome as a mutable bean: request id, token, Aadhaar number, input
 * and auth types, consent, success flag, timing, error details, creation date and server address.
 * Callers set the values, then call toJSONObject for a log record, which keeps the Aadhaar number
 * only as the value from Utils.getMd5 and fills in the current UTC time when no creation date was
 * set. Setters store whatever they are given, nulls included.
 */
package in.gov.torvolin.uidai.logs.modal;

import in.gov.torvolin.uidai.logs.constants.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class OTP {

    /**
     * A per-instance formatter; the initializer block after it sets UTC before the first use,
     * because field initializers and instance blocks run in source order.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    {
        // The pattern ends in a literal Z, so the date is written in UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String uniqueReqId =null;
    private String  uidToken=null, aadhaarNumber=null, type=null, authType=null;
    private String consent= null;
    private boolean status=false;// success or failure
    private String response=null;
    /**
     * Sent to JSON as a double; a NaN or infinite value makes org.json throw, which stops the
     * record at avg_res_time.
     */
    private double avgResTime=0.0;
    private String errCode=null, errMsg=null, createDate=null, serverIP=null;

    public String getUniqueReqId() {
        return uniqueReqId;
    }

    public void setUniqueReqId(String uniqueReqId) {
        this.uniqueReqId = uniqueReqId;
    }

    public String getUidToken() {
        return uidToken;
    }

    public void setUidToken(String uidToken) {
        this.uidToken = uidToken;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getConsent() {
        return consent;
    }

    public void setConsent(String consent) {
        this.consent = consent;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public double getAvgResTime() {
        return avgResTime;
    }

    public void setAvgResTime(double avgResTime) {
        this.avgResTime = avgResTime;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * With no stored date this formats the current instant on every call, so the value is not
     * fixed until setCreateDate is called; a call 0.045 seconds after 14:30 UTC returns a string
     * ending in T14:30:00.045Z.
     */
    public String getCreateDate() {
        return createDate!=null?createDate: dateFormat.format(new Date());
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    /**
     * Copies the getters into a JSON object; org.json leaves out any key whose value is null. On a
     * JSONException the trace is printed and the partly built object is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only JSONException is caught, so any other exception from Utils.getMd5 leaves the
            // method before any key is written.
            String aadhaarNum = Utils.getMd5(getAadhaarNumber());
            jsonObject.put("unique_req_id", getUniqueReqId());
            jsonObject.put("uid_token", getUidToken());
            jsonObject.put("user_hash", aadhaarNum);
            jsonObject.put("input_type", getType());
            jsonObject.put("auth_type", getAuthType());
            jsonObject.put("resident_consent", getConsent());
            jsonObject.put("status", isStatus());
            jsonObject.put("error_response", getResponse());
            jsonObject.put("avg_res_time", getAvgResTime());
            jsonObject.put("error_code", getErrCode());
            jsonObject.put("error_msg", getErrMsg());
            jsonObject.put("server_ip", getServerIP());
            // create_date is an object holding the timestamp under "$date", not a bare string.
            JSONObject obj = new JSONObject();
            obj.put("$date", getCreateDate());
            jsonObject.put("create_date", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
