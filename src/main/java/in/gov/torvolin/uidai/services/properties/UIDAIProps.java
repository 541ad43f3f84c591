/*
 * Loads the UIDAI certificate path, service URL, PID version and data encoding type from
 * uidai-services.properties once, at construction. A missing or unreadable file raises a
 * RuntimeException carrying only the cause's message, and absent keys leave their fields null.
 */
package in.gov.torvolin.uidai.services.properties;

import java.io.InputStream;
import java.util.Properties;

import org.springframework.stereotype.Service;

@Service
public class UIDAIProps {

	private String uidaiCertPath;
	private String uidaiServiceUrl;
	private String uidaiPIDVer;
	private String encodingType;

	public UIDAIProps() {
		Properties uidaiProp = new Properties();
		try (InputStream uidaiInputStream = getClass().getClassLoader().getResourceAsStream("uidai-services.properties")) {
			uidaiProp.load(uidaiInputStream);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		// OTPClient builds its RDEncrypter from this path and posts every OTP request to the
		// service URL below.
		this.uidaiCertPath = uidaiProp.getProperty("uidai.cer.file.path");
		this.uidaiServiceUrl = uidaiProp.getProperty("uidai.service.url");
		this.uidaiPIDVer = uidaiProp.getProperty("uidai.api.pid.ver");
		this.encodingType = uidaiProp.getProperty("uidai.data.encoding.type");
	}

	public String getUidaiCertPath() {
		return uidaiCertPath;
	}

	public String getUidaiServiceUrl() {
		return uidaiServiceUrl;
	}

	public String getUidaiPIDVer() {
		return uidaiPIDVer;
	}

	public String getEncodingType() {
		return encodingType;
	}
}
