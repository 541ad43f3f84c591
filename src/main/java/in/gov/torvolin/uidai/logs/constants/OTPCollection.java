/*
 * Names the logs database, the otp_logs collection and the field keys of OTP log documents; unlike
 * the auth and eKYC constants, it defines no log messages.
 */
package in.gov.torvolin.uidai.logs.constants;

public class OTPCollection {

	/* Collection Constant */
    public static final String OTP_LOG_DATABASE = "logs";
    public static final String OTP_COLLECTION_NAME = "otp_logs";
    public static final String UNIQUE_REQ_ID = "unique_req_id";
    public static final String UID_TOKEN = "uid_token";
    public static final String AADHAAR_NUMBER = "user_hash";
    /**
     * OTP log documents add an otp field to the shared keys, and keep access_token as eKYC logs
     * do.
     */
    public static final String OTP = "otp";
    public static final String TYPE = "input_type";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String AUTH_TYPE = "auth_type";
    public static final String RESIDENTIAL_CONSENT = "resident_consent";
    public static final String AVG_RES_TIME = "avg_res_time";
    public static final String STATUS = "status";
    public static final String RESPONSE = "error_response";
    public static final String CREATE_DATE = "create_date";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String SERVER_IP = "server_ip"; 
}
