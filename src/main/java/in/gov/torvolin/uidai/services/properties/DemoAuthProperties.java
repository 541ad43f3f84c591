/*
 * Loads demographic-auth settings from uidai-services.properties on the classpath once, when the
 * bean is constructed, and exposes them through read-only getters. The two match-schema values are
 * kept as read and may be null; every other field falls back to "" when its key is missing or
 * empty.
 */
package in.gov.torvolin.uidai.services.properties;

import java.io.InputStream;
import java.util.Properties;

import org.springframework.stereotype.Service;

@Service
public class DemoAuthProperties {

	private String matchSchemaName;
	private String matchSchemaVal;

	private String demoAuthXmlns;
	private String demoAuthVersion;
	private String tid;
	private String ac;
	private String sa;
	private String lk;
	private String udc;

	/**
	 * Any failure opening or loading the resource, a missing file included, becomes a
	 * RuntimeException with only the cause's message, so the bean is not created.
	 */
	public DemoAuthProperties() {
		Properties props = new Properties();
		try (InputStream uidaiInputStream = getClass().getClassLoader().getResourceAsStream("uidai-services.properties")) {
			props.load(uidaiInputStream);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		// No fallback here: an absent key leaves these two fields null, unlike the fields below.
		this.matchSchemaName = props.getProperty("uidai.demo.auth.match.schema.name");
		this.matchSchemaVal = props.getProperty("uidai.demo.auth.match.schema.value");

		// The null and "" checks together turn an absent key into ""; a non-empty value is kept as
		// read. Example: "uidai.demo.auth.tid.value=" yields tid "".
		this.demoAuthXmlns = ((props.getProperty("uidai.demo.auth.xmlns") != null) && !"".equals(props.getProperty("uidai.demo.auth.xmlns")))
				? props.getProperty("uidai.demo.auth.xmlns") : "";

		this.demoAuthVersion = ((props.getProperty("uidai.demo.auth.version") != null) && !"".equals(props.getProperty("uidai.demo.auth.version")))
				? props.getProperty("uidai.demo.auth.version") : "";

		this.tid = ((props.getProperty("uidai.demo.auth.tid.value") != null) && !"".equals(props.getProperty("uidai.demo.auth.tid.value")))
				? props.getProperty("uidai.demo.auth.tid.value") : "";

		// ac, sa and lk come from the uidai.request.otp.* keys, the same ones OTPProperties and
		// OTPAuthProperties read.
		this.ac = ((props.getProperty("uidai.request.otp.ac") != null) && !"".equals(props.getProperty("uidai.request.otp.ac")))
				? props.getProperty("uidai.request.otp.ac") : "";

		this.sa = ((props.getProperty("uidai.request.otp.sa") != null) && !"".equals(props.getProperty("uidai.request.otp.sa")))
				? props.getProperty("uidai.request.otp.sa") : "";
		
		this.lk = ((props.getProperty("uidai.request.otp.lk") != null) && !"".equals(props.getProperty("uidai.request.otp.lk")))
				? props.getProperty("uidai.request.otp.lk") : "";
		
		// udc shares its key with OTPAuthProperties.
		this.udc = ((props.getProperty("uidai.auth.meta.udc.value") != null) && !"".equals(props.getProperty("uidai.auth.meta.udc.value")))
				? props.getProperty("uidai.auth.meta.udc.value") : "";

	}

	public String getMatchSchemaName() {
		return matchSchemaName;
	}

	public String getMatchSchemaVal() {
		return matchSchemaVal;
	}

	public String getDemoAuthXmlns() {
		return demoAuthXmlns;
	}

	public String getDemoAuthVersion() {
		return demoAuthVersion;
	}

	public String getTid() {
		return tid;
	}

	public String getAc() {
		return ac;
	}

	public String getSa() {
		return sa;
	}

	public String getLk() {
		return lk;
	}

	public String getUdc() {
		return udc;
	}
}
