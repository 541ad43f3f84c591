/*
 * A read-only JAXB binding of a DeviceInfo element. Under NONE access, only the six annotated
 * fields bind, each from the attribute of the same name. Each starts as "", so an attribute the
 * XML omits reads as "" rather than null. There are no setters, so values arrive only through
 * unmarshalling.
 */
package in.gov.torvolin.uidai.logs.fpmodal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.stereotype.Component;

@XmlRootElement(name = "DeviceInfo")
@XmlAccessorType(XmlAccessType.NONE)
@Component
public class DeviceInfo {

	@XmlAttribute(name = "dpId")
	private String dpId = "";

	@XmlAttribute(name = "rdsId")
	private String rdsId = "";

	@XmlAttribute(name = "rdsVer")
	private String rdsVer = "";

	@XmlAttribute(name = "dc")
	private String dc = "";

	@XmlAttribute(name = "mi")
	private String mi = "";

	@XmlAttribute(name = "mc")
	private String mc = "";

	public String getDpId() {
		return dpId;
	}

	public String getRdsId() {
		return rdsId;
	}

	public String getRdsVer() {
		return rdsVer;
	}

	public String getDc() {
		return dc;
	}

	public String getMi() {
		return mi;
	}

	public String getMc() {
		return mc;
	}
}
