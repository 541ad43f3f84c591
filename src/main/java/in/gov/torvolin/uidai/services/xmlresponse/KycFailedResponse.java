package in.gov.torvolin.uidai.services.xmlresponse;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds a <Resp> root, the eKYC answer that carries no KycRes. err comes from its attribute;
 * xmlResp, under FIELD access, binds to an <xmlResp> child element.
 */
@XmlRootElement(name = "Resp")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "err", "xmlResp" })
public class KycFailedResponse {

	@XmlAttribute(name = "err")
	private String err;

	private String xmlResp;

	public KycFailedResponse() {
		this.err = "";
		this.xmlResp = "";
	}

	public String getErr() {
		return err;
	}

	public void setXmlResp(String xmlResp) {
		this.xmlResp = xmlResp;
	}

	public static KycFailedResponse buildXMLToKycResponse(String respXML) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(KycFailedResponse.class);
		Unmarshaller um = context.createUnmarshaller();
		return (KycFailedResponse) um.unmarshal(new StringReader(respXML));
	}
}
