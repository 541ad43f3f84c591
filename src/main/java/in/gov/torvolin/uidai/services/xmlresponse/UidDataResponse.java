/*
 * Binds a UidData element for JAXB. tkn and uid are attributes, and Pht is a child element read as
 * plain text. Poi, Poa, LData and Prn are bound through @XmlElementRef, which takes each element's
 * name from the root-element annotation of the referenced class. The no-arg constructor fills
 * every field with "" or a new empty object, so a missing child leaves an empty instance instead
 * of null.
 */
package in.gov.torvolin.uidai.services.xmlresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "UidData")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "tkn", "uid", "Poi", "Poa", "LData", "Pht", "Prn" })
public class UidDataResponse {

	@XmlAttribute(name = "tkn")
	private String tkn;
	
	@XmlAttribute(name = "uid")
	private String uid;
	
	@XmlElementRef(name = "Poi")
	private EKYCPoi Poi;
	
	@XmlElementRef(name = "Poa")
	private EKYCPoaRes Poa;
	
	@XmlElementRef(name = "LData")
	private EKYCLDataRes LData;
	
	// The text of the element is stored as is: <Pht>abc</Pht> gives "abc".
	@XmlElement(name = "Pht")
	private String Pht;
	
	@XmlElementRef(name = "Prn")
	private EKYCPrnRes Prn;
	
	public UidDataResponse() {
		this.tkn = "";
		this.uid = "";
		this.Poi = new EKYCPoi();
		this.Poa = new EKYCPoaRes();
		this.LData = new EKYCLDataRes();
		this.Pht = "";
		this.Prn = new EKYCPrnRes();
	}
	
	// The constructor does no null checks, so any null passed in is kept.
	public UidDataResponse(String tkn, String uid, EKYCPoi poi, EKYCPoaRes poa, EKYCLDataRes lData, String pht, EKYCPrnRes Prn) {
		this.tkn = tkn;
		this.uid = uid;
		this.Poi = poi;
		this.Poa = poa;
		this.LData = lData;
		this.Pht = pht;
		this.Prn = Prn;
	}

	public String getTkn() {
		return tkn;
	}

	public void setTkn(String tkn) {
		this.tkn = tkn;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public EKYCPoi getPoi() {
		return Poi;
	}

	public void setPoi(EKYCPoi poi) {
		this.Poi = poi;
	}

	public EKYCPoaRes getPoa() {
		return Poa;
	}

	public void setPoa(EKYCPoaRes poa) {
		this.Poa = poa;
	}

	public EKYCLDataRes getLData() {
		return LData;
	}

	public void setLData(EKYCLDataRes lData) {
		this.LData = lData;
	}

	public String getPht() {
		return Pht;
	}

	public void setPht(String pht) {
		this.Pht = pht;
	}

	public EKYCPrnRes getPrn() {
		return Prn;
	}

	public void setPrn(EKYCPrnRes prn) {
		this.Prn = prn;
	}
}
