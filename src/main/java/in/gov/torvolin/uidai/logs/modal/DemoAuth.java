/*
 * Holds one demographic authentication's request details and outcome as a log record, and turns
 * them into a JSON object. Callers fill it through the setters. toJSONObject then reads every
 * value back through its getter, with two exceptions: the Aadhaar number goes out only as its MD5
 * hex, and the creation date is stamped at the moment of the call as a UTC string wrapped in its
 * own object. Keys come from the DemoAuthCollection constants, so renaming a stored field means
 * changing them there.
 */
package in.gov.torvolin.uidai.logs.modal;

import in.gov.torvolin.uidai.logs.constants.DemoAuthCollection;
import in.gov.torvolin.uidai.logs.constants.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class DemoAuth {

    /**
     * Each instance gets its own formatter, and the initializer block below switches it to UTC
     * before any method can run. The pattern gives millisecond precision and a literal Z suffix.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    {
        // The pattern ends in a literal Z, so the date is written in UTC.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Every String starts as null. A record whose aadhaarNumber is never set cannot be serialized,
     * because toJSONObject hashes it first.
     */
    private String uniqueReqId=null, uidToken=null, aadhaarNumber=null;
    private String fullname=null, gender=null, dob=null, phone=null, pin=null;
    private String type=null, authType=null, consent=null;
    private boolean status=false;// success or failure
    private String response=null;
    /**
     * Stored and emitted as a plain double, so the JSON carries it as a number rather than text.
     */
    private double avgResTime=0.0;
    private String errCode=null, errMsg=null, serverIP=null;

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

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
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
     * Not backed by a field: every call formats the current time. Two calls can therefore differ,
     * and toJSONObject reads it once.
     */
    public String getCreateDate() {
        return dateFormat.format(new Date());
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    /**
     * Builds a fresh JSONObject on each call, so repeated calls reflect later setter changes and a
     * new timestamp.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Hashed before any put, so the raw number never enters the object. Utils.getMd5 calls
            // text.getBytes, so a null Aadhaar number throws a NullPointerException here; the
            // JSONException catch below does not catch it.
            String aadhaarNum = Utils.getMd5(getAadhaarNumber());
            jsonObject.put(DemoAuthCollection.UNIQUE_REQ_ID, getUniqueReqId());
            jsonObject.put(DemoAuthCollection.UID_TOKEN, getUidToken());
            jsonObject.put(DemoAuthCollection.AADHAAR_NUMBER, aadhaarNum);
            jsonObject.put(DemoAuthCollection.FULL_NAME, getFullname());
            jsonObject.put(DemoAuthCollection.GENDER, getGender());
            jsonObject.put(DemoAuthCollection.DOB, getDob());
            jsonObject.put(DemoAuthCollection.PHONE, getPhone());
            jsonObject.put(DemoAuthCollection.PIN, getPin());
            jsonObject.put(DemoAuthCollection.TYPE, getType());
            jsonObject.put(DemoAuthCollection.AUTH_TYPE, getAuthType());
            jsonObject.put(DemoAuthCollection.RESIDENTIAL_CONSENT, getConsent());
            // Put as a JSON boolean, true or false, not as a string.
            jsonObject.put(DemoAuthCollection.STATUS, isStatus());
            jsonObject.put(DemoAuthCollection.RESPONSE, getResponse());
            jsonObject.put(DemoAuthCollection.AVG_RES_TIME, getAvgResTime());
            jsonObject.put(DemoAuthCollection.ERROR_CODE, getErrCode());
            jsonObject.put(DemoAuthCollection.ERROR_MSG, getErrMsg());
            jsonObject.put(DemoAuthCollection.SERVER_IP, getServerIP());
            // createDate is nested as an object holding the single key $date with the formatted
            // UTC string, rather than as a bare string.
            JSONObject obj = new JSONObject();
            obj.put("$date", getCreateDate());
            jsonObject.put(DemoAuthCollection.CREATE_DATE, obj);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the method still returns. The result
            // then holds only the keys put before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
