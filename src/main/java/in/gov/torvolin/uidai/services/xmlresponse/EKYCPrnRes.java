/*
 * Maps a Prn element for JAXB: the type attribute goes to type and the element's text goes to
 * prnValue. JAXB needs the no-arg constructor, which sets both fields to empty strings, so an
 * element without the attribute leaves type as "".
 */
package in.gov.torvolin.uidai.services.xmlresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "Prn")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "type" })
public class EKYCPrnRes {

	@XmlAttribute(name = "type")
	private String type;
	
	@XmlValue
	private String prnValue;

	public EKYCPrnRes() {
		type = "";
		prnValue = "";
	}	
	
	public EKYCPrnRes(String type, String prnValue) {
		this.type = type;
		this.prnValue = prnValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrnValue() {
		return prnValue;
	}

	public void setPrnValue(String prnValue) {
		this.prnValue = prnValue;
	}
}
