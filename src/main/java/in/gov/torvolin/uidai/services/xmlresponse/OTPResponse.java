/*
 * Binds an OtpRes XML reply for JAXB, and buildStringToOTPObject parses it from a string. Seven
 * attributes and two child elements, xmlResp and msg, map to string fields. JAXB creates the
 * object with the implicit no-arg constructor, so the field initialisers run first. Anything
 * absent from the reply keeps its default: "" for every field except ret, which stays "n".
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

@XmlRootElement(name = "OtpRes")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "txn", "err", "actn", "code", "ts", "ret", "info", "xmlResp", "msg" })
public class OTPResponse {

	@XmlAttribute(name = "txn")
	private String txn = "";
	
	@XmlAttribute(name = "err")
	private String err = "";
	
	@XmlAttribute(name = "actn")
	private String actn = "";
	
	@XmlAttribute(name = "code")
	private String code = "";
	
	@XmlAttribute(name = "ts")
	private String ts = "";
	
	@XmlAttribute(name = "ret")
	private String ret = "n";
	
	@XmlAttribute(name = "info")
	private String info = "";
	
	// These two are child elements, not attributes: <OtpRes><msg>text</msg></OtpRes> sets msg to
	// "text" and leaves xmlResp as "".
	@XmlElement(name = "xmlResp")
	private String xmlResp = "";
	
	@XmlElement(name = "msg")
	private String msg = "";

	public String getTxn() {
		return txn;
	}

	public void setTxn(String txn) {
		this.txn = txn;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public String getActn() {
		return actn;
	}

	public void setActn(String actn) {
		this.actn = actn;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	// Creates a fresh JAXBContext per call. Malformed XML or a different root element throws
	// JAXBException.
	public static OTPResponse buildStringToOTPObject(String respXML) throws JAXBException{
		JAXBContext context = JAXBContext.newInstance(OTPResponse.class);
		Unmarshaller um = context.createUnmarshaller();
		StringReader reader = new StringReader(respXML);
		return (OTPResponse) um.unmarshal(reader);
	}
}
