/*
 * Binds an Skey XML element, mapping its ci attribute to ci and its text content to
 * sKeyDescription. Both start as empty strings, so a missing ci attribute leaves ci empty after
 * unmarshalling.
 */
package in.gov.torvolin.uidai.logs.fpmodal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.springframework.stereotype.Component;

@XmlRootElement(name = "Skey")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = "ci")
@Component
public class Skey {
	
	@XmlAttribute(name = "ci") 
	private String ci = "";
	
	/**
	 * With accessor type NONE, only these two annotated fields are bound; the getters and setters
	 * play no part in the XML mapping.
	 */
	@XmlValue
	private String sKeyDescription = "";
	
	public String getCi() {
		return ci;
	}
	public void setCi(String ci) {
		this.ci = ci;
	}
	public String getsKeyDescription() {
		return sKeyDescription;
	}
	public void setsKeyDescription(String sKeyDescription) {
		this.sKeyDescription = sKeyDescription;
	}
		

}
