/*
 * Names three authentication modes: OTP, FP and IRIS.
 */
package in.gov.torvolin.uidai.services.auth;

public enum AuthMode {

	OTP,
	FP,
	IRIS
}
