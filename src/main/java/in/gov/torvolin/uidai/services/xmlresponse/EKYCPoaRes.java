/*
 * A read-only JAXB binding of the resident's address block. Under FIELD access, the twelve
 * annotated fields take their values from attributes of the same name during unmarshalling. The
 * getters are the only way out, with no setters. Its fields are those of EKYCLDataRes without lang
 * and name.
 */
package in.gov.torvolin.uidai.services.xmlresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps the eKYC <Poa> element, the resident's proof of address. Every attribute starts as "", so
 * one the XML omits reads as "" rather than null.
 */
@XmlRootElement(name = "Poa")
@XmlAccessorType(XmlAccessType.FIELD)
public class EKYCPoaRes {

	@XmlAttribute(name = "co")
	private String co = "";

	@XmlAttribute(name = "house")
	private String house = "";

	@XmlAttribute(name = "street")
	private String street = "";

	@XmlAttribute(name = "lm")
	private String lm = "";

	@XmlAttribute(name = "loc")
	private String loc = "";

	@XmlAttribute(name = "vtc")
	private String vtc = "";

	@XmlAttribute(name = "subdist")
	private String subdist = "";

	@XmlAttribute(name = "dist")
	private String dist = "";

	@XmlAttribute(name = "state")
	private String state = "";

	@XmlAttribute(name = "country")
	private String country = "";

	/**
	 * Stored as text, not a number, so leading zeros and any non-digit characters survive
	 * unchanged.
	 */
	@XmlAttribute(name = "pc")
	private String pc = "";

	@XmlAttribute(name = "po")
	private String po = "";

	public String getCo() {
		return co;
	}

	public String getHouse() {
		return house;
	}

	public String getStreet() {
		return street;
	}

	public String getLm() {
		return lm;
	}

	public String getLoc() {
		return loc;
	}

	public String getVtc() {
		return vtc;
	}

	public String getSubdist() {
		return subdist;
	}

	public String getDist() {
		return dist;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getPc() {
		return pc;
	}

	public String getPo() {
		return po;
	}
}
