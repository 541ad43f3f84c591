/*
 * Holds the database name, collection name and document field keys for the demo_auth_logs
 * collection in the logs database, so code writing these logs shares one set of keys.
 */
package in.gov.torvolin.uidai.logs.constants;

public class DemoAuthCollection {

	public static final String DEMO_AUTH_DATABASE_NAME = "logs";
	public static final String DEMO_AUTH_COLLECTION_NAME = "demo_auth_logs";
	public static final String UNIQUE_REQ_ID = "unique_req_id";
	public static final String UID_TOKEN = "uid_token";
	/**
	 * Unlike the eKYC and OTP collections, which store the number under user_hash, this one uses
	 * aadhaar_number. It also uses type rather than input_type, response rather than
	 * error_response, and residential_consent rather than resident_consent.
	 */
	public static final String AADHAAR_NUMBER = "aadhaar_number";
	public static final String FULL_NAME = "fullname";
	public static final String GENDER = "gender";
	public static final String DOB = "dob";
	public static final String PHONE = "phone";
	public static final String PIN = "pin";
	public static final String TYPE = "type";
	public static final String AUTH_TYPE = "auth_type";
	public static final String STATUS = "status";
	public static final String RESPONSE = "response";
	public static final String AVG_RES_TIME = "avg_res_time";
	public static final String CREATE_DATE= "create_date";
	public static final String RESIDENTIAL_CONSENT = "residential_consent";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ERROR_CODE = "error_code";
	public static final String ERROR_MSG = "error_msg";
	public static final String SERVER_IP = "server_ip";
}
