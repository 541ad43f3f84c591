/*
 * Names the logs database, the auth_logs collection and the field keys of OTP authentication log
 * documents. It also holds the messages logged when saving a new log or updating one that already
 * exists.
 */
package in.gov.torvolin.uidai.logs.constants;

public class OTPAuthCollection {

	/* Collection Constant */
    public static final String OTP_AUTH_DATABASE_NAME = "logs";
    /**
     * The collection is auth_logs, while the constants and messages around it say otp auth.
     */
    public static final String OTP_AUTH_COLLECTION_NAME = "auth_logs";
    public static final String UNIQUE_REQUEST_ID = "unique_req_id";
    public static final String UID_TOKEN = "uid_token";
    /**
     * The stored key is user_hash, matching the eKYC and OTP collections, whatever the constant
     * name says.
     */
    public static final String AADHAAR_NUMBER = "user_hash";
    public static final String TYPE = "input_type";
    public static final String AUTH_TYPE = "auth_type";
    public static final String RESIDENTIAL_CONSENT = "resident_consent";
    public static final String STATUS = "status";
    /**
     * Unlike the eKYC and OTP log keys, this set has no access_token field; responses are stored
     * under error_response.
     */
    public static final String RESPONSE = "error_response";
    public static final String AVG_RES_TIME = "avg_res_time";
    public static final String CREATE_DATE = "create_date";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String SERVER_IP = "server_ip"; 
    
    /* LOGGER Message */
    public static final String INITIALIZED_OTP_AUTH_SAVE_MSG = "Trying to save data in otp auth Logs.";
    /**
     * These save and update messages match the eKYC ones word for word, apart from the name of the
     * log.
     */
    public static final String SAVE_OTP_AUTH_SUCCESSFULLY    = "Data successfully saved in otp auth log.";
    public static final String SAVE_OTP_AUTH_FAILED = "Unable to save Data in otp auth log.";
    public static final String INITIALIZED_OTP_AUTH_UPDATE_MSG = "Log already exist so trying to update existing log in otp auth Logs.";
    public static final String UPDATE_OTP_AUTH_SUCCESSFULLY = "Data successfully updated in otp auth log.";
    public static final String UPDATE_OTP_AUTH_FAILED = "Unable to update Data in otp auth log.";
}
