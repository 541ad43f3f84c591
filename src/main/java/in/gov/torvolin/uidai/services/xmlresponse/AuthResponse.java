/*
 * A JAXB model of the authentication answer. buildAuthResponse unmarshals a response string,
 * filling the annotated attributes and the xmlResp and msg child elements. Callers then read the
 * fields through getters, and setXmlResp and setMsg let them attach text after parsing.
 */
package in.gov.torvolin.uidai.services.xmlresponse;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds an <AuthRes> root, as OTPResponse binds OtpRes. Everything defaults to "" except ret,
 * which starts as "n".
 */
@XmlRootElement(name = "AuthRes")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "ret", "err", "code", "txn", "ts", "info", "actn", "xmlResp", "msg" })
public class AuthResponse {

	// Values the XML leaves out keep these initializers, because unmarshalling sets only what it
	// finds. A response without ret therefore reads "n" from getRet.
	@XmlAttribute(name = "ret")
	private String ret = "n";

	@XmlAttribute(name = "err")
	private String err = "";

	@XmlAttribute(name = "code")
	private String code = "";

	@XmlAttribute(name = "txn")
	private String txn = "";

	@XmlAttribute(name = "ts")
	private String ts = "";

	@XmlAttribute(name = "info")
	private String info = "";

	@XmlAttribute(name = "actn")
	private String actn = "";

	// Bound as a child element, not an attribute, so its text must arrive inside an <xmlResp>
	// element.
	@XmlElement(name = "xmlResp")
	private String xmlResp = "";

	@XmlElement(name = "msg")
	private String msg = "";

	public String getRet() {
		return ret;
	}

	public String getErr() {
		return err;
	}

	public String getInfo() {
		return info;
	}

	public String getXmlResp() {
		return xmlResp;
	}

	public void setXmlResp(String xmlResp) {
		this.xmlResp = xmlResp;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	// Builds a new JAXBContext on every call. Malformed XML surfaces as a JAXBException to the
	// caller.
	public static AuthResponse buildAuthResponse(String respXML) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(AuthResponse.class);
		Unmarshaller um = context.createUnmarshaller();
		return (AuthResponse) um.unmarshal(new StringReader(respXML));
	}
}
