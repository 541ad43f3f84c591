/*
 * Names the logs database, the ekyc_logs collection and the field keys of its documents. It also
 * holds the messages logged around saving a new eKYC log, or updating one when a log for the
 * request already exists.
 */
package in.gov.torvolin.uidai.logs.constants;

public class EKycCollection {

	public static final String EKYC_LOG_DATABASE = "logs";
	public static final String EKYC_COLLECTION_NAME = "ekyc_logs";
	public static final String UNIQUE_REQ_ID = "unique_req_id";
	public static final String REQUEST_DATA = "request_data";
	/**
	 * Besides request_data, eKYC documents keep the client's own request separately under
	 * client_request_data.
	 */
	public static final String CLIENT_REQUEST_DATA = "client_request_data";
	public static final String UID_TOKEN = "uid_token";
	public static final String TYPE = "input_type";
	/**
	 * The constant is named AADHAAR_NUMBER, but the stored field key is user_hash, as in the OTP
	 * collections.
	 */
	public static final String AADHAAR_NUMBER = "user_hash";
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

	// LOGGER
	public static final String INITIALIZED_SAVE_MSG = "Trying to save data in EKYC Logs.";
	/**
	 * Each save or update action has an attempt, a success and a failure message; the update
	 * attempt message is the one used when the log already exists.
	 */
	public static final String SAVE_EKYC_SUCCESSFULLY = "Data successfully saved in EKYC log.";
	public static final String SAVE_EKYC_FAILED = "Unable to save Data in EKYC log.";
	public static final String INITIALIZED_UPDATE_MSG = "Log already exist so trying to update existing log in EKYC Logs.";
	public static final String UPDATE_EKYC_SUCCESSFULLY = "Data successfully updated in EKYC log.";
	public static final String UPDATE_EKYC_FAILED = "Unable to update Data in EKYC log.";
}
