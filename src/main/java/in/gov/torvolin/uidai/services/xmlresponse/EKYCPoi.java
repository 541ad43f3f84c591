package in.gov.torvolin.uidai.services.xmlresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps the eKYC <Poi> element, the resident's proof of identity. Every attribute starts as "", so
 * one the XML omits reads as "" rather than null.
 */
@XmlRootElement(name = "Poi")
@XmlAccessorType(XmlAccessType.FIELD)
public class EKYCPoi {

	@XmlAttribute(name = "name")
	private String name = "";

	@XmlAttribute(name = "dob")
	private String dob = "";

	@XmlAttribute(name = "gender")
	private String gender = "";

	@XmlAttribute(name = "phone")
	private String phone = "";

	@XmlAttribute(name = "email")
	private String email = "";

	public String getName() {
		return name;
	}

	public String getDob() {
		return dob;
	}

	public String getGender() {
		return gender;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
