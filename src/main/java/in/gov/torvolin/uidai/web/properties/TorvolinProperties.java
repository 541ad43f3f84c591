/*
 * Holds API settings: the client-key date format, feature flags, certificate details, a list
 * string and proxy settings. Every field is filled in the constructor, and each can later be
 * replaced through its setter. Because the class is a Spring service bean, a setter call changes
 * the value seen by every class that injects it, such as the OTP controller.
 */
package in.gov.torvolin.uidai.web.properties;

import java.io.InputStream;
import java.util.Properties;

import org.springframework.stereotype.Service;

/**
 * Settings are read once from torvolin-api.properties on the classpath when the bean is built.
 * If the file is missing or unreadable, the constructor throws and the bean is not created.
 */
@Service
public class TorvolinProperties {

	private String apiKeyDateFormat;
	private boolean exceptionEnabled;
	private boolean msgqueueEnabled;
	private boolean allResponseCaptured;
	private boolean isResponseCapturedUsingList;
	private String aadhaarList;
	private String torvolinCertPath;
	private String torvolinCertPassword;
	private String torvolinCertAlias;
	private boolean proxy;
	private String proxyPort;
	private String proxyHost;
	
	public TorvolinProperties() {

		Properties prop = new Properties();
		
		// getResourceAsStream returns null when the file is absent, so load throws. The catch
		// rethrows that failure as a RuntimeException carrying only the original message.
		try (InputStream input = getClass().getClassLoader().getResourceAsStream("torvolin-api.properties")) {

			prop.load(input);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		// String settings stay null when their key is absent, since getProperty is called without
		// a default.
		apiKeyDateFormat = prop.getProperty("torvolin.client.key.format");
		// Flags default to false when the key is absent; otherwise the trimmed value is parsed.
		// Only true in any letter case gives true, e.g. " TRUE " is true and "yes" is false.
		exceptionEnabled = prop.getProperty("torvolin.is.exception.enabled") != null ? Boolean.parseBoolean(prop.getProperty("torvolin.is.exception.enabled").trim()) : false;
		msgqueueEnabled = prop.getProperty("torvolin.is.msgqueue.enabled") != null ? Boolean.parseBoolean(prop.getProperty("torvolin.is.msgqueue.enabled").trim()) : false;
		allResponseCaptured = prop.getProperty("torvolin.all.response.is.captured") != null ? Boolean.parseBoolean(prop.getProperty("torvolin.all.response.is.captured").trim()) : false;
		isResponseCapturedUsingList = prop.getProperty("torvolin.response.is.captured.using.list") != null ? Boolean.parseBoolean(prop.getProperty("torvolin.response.is.captured.using.list").trim()) : false;
		torvolinCertPath = prop.getProperty("torvolin.p12.file.path");
		torvolinCertPassword = prop.getProperty("torvolin.p12.file.password");
		torvolinCertAlias = prop.getProperty("torvolin.p12.file.alias");
		// Unlike the flags above, this value is not trimmed, so "true " with a trailing space
		// parses as false.
		proxy  = prop.getProperty("torvolin.api.is.proxy") !=null ? Boolean.valueOf(prop.getProperty("torvolin.api.is.proxy")) : false;
		// Host and port are kept as raw strings; the port is not turned into a number here.
		proxyHost = prop.getProperty("torvolin.api.proxy.host");
		proxyPort = prop.getProperty("torvolin.api.proxy.port");
		aadhaarList = prop.getProperty("torvolin.aadhaar.list");
	}

	/**
	 * Passed with the token to the validator when the controller builds the expected client key.
	 */
	public String getApiKeyDateFormat() {
		return apiKeyDateFormat;
	}

	public void setApiKeyDateFormat(String apiKeyDateFormat) {
		this.apiKeyDateFormat = apiKeyDateFormat;
	}

	/**
	 * Read by the controller to decide whether to log that the API key was generated.
	 */
	public boolean isExceptionEnabled() {
		return exceptionEnabled;
	}

	public void setExceptionEnabled(boolean exceptionEnabled) {
		this.exceptionEnabled = exceptionEnabled;
	}

	/**
	 * When true, the controller hands each OTP record to the message task executor after every
	 * outcome.
	 */
	public boolean isMsgqueueEnabled() {
		return msgqueueEnabled;
	}

	public void setMsgqueueEnabled(boolean msgqueueEnabled) {
		this.msgqueueEnabled = msgqueueEnabled;
	}

	public boolean isAllResponseCaptured() {
		return allResponseCaptured;
	}

	public void setAllResponseCaptured(boolean allResponseCaptured) {
		this.allResponseCaptured = allResponseCaptured;
	}

	public boolean isResponseCapturedUsingList() {
		return isResponseCapturedUsingList;
	}

	public void setResponseCapturedUsingList(boolean isResponseCapturedUsingList) {
		this.isResponseCapturedUsingList = isResponseCapturedUsingList;
	}

	public String getAadhaarList() {
		return aadhaarList;
	}

	public void setAadhaarList(String aadhaarList) {
		this.aadhaarList = aadhaarList;
	}

	public String getTorvolinCertPath() {
		return torvolinCertPath;
	}

	public void setTorvolinCertPath(String torvolinCertPath) {
		this.torvolinCertPath = torvolinCertPath;
	}

	public String getTorvolinCertPassword() {
		return torvolinCertPassword;
	}

	public void setTorvolinCertPassword(String torvolinCertPassword) {
		this.torvolinCertPassword = torvolinCertPassword;
	}

	public String getTorvolinCertAlias() {
		return torvolinCertAlias;
	}

	public void setTorvolinCertAlias(String torvolinCertAlias) {
		this.torvolinCertAlias = torvolinCertAlias;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

}
