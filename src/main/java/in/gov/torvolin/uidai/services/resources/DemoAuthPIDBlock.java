/*
 * Builds the plain Pid XML for a demographic authentication from the values given to its setters,
 * and returns it serialized as a string. Every needed setter must be called before
 * generatePIDXMLForDemoAuth, which reads the fields once. ts and pidVer go onto the root exactly
 * as given, while every other value passes through setIfPresent.
 */
package in.gov.torvolin.uidai.services.resources;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The plain PID block of a demographic authentication: Pi carries the personal details and Pa the
 * pincode. Empty values are left out, and Pa with them when no pincode is given.
 */
public class DemoAuthPIDBlock {

	private String ts;
	private String pidVer;
	private String ms;
	private String mv;
	private String name;
	private String gender;
	private String dob;
	private String phone;
	private String pc;

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setPidVer(String pidVer) {
		this.pidVer = pidVer;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public void setMv(String mv) {
		this.mv = mv;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String generatePIDXMLForDemoAuth() throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document document = docBuilder.newDocument();
		document.setXmlVersion("1.0");
		document.setXmlStandalone(true);
		Element rootElement = document.createElement("Pid");
		// Unlike the Pi values, ts and ver are written without any empty check.
		rootElement.setAttribute("ts", ts);
		rootElement.setAttribute("ver", pidVer);

		Element demoElement = document.createElement("Demo");

		Element piElement = document.createElement("Pi");
		setIfPresent(piElement, "ms", ms);
		setIfPresent(piElement, "mv", mv);
		setIfPresent(piElement, "name", name);
		setIfPresent(piElement, "gender", gender);
		setIfPresent(piElement, "dob", dob);
		setIfPresent(piElement, "phone", phone);
		demoElement.appendChild(piElement);

		// For example, pc "" leaves Demo holding only Pi. pc "800020" with ms unset gives a Pa
		// element carrying only pc="800020".
		if (pc != null && !"".equals(pc)) {
			Element paElement = document.createElement("Pa");
			// Pa repeats the same ms value as Pi, and omits it in the same case.
			setIfPresent(paElement, "ms", ms);
			// pc is already known to be non-empty here, so it is set directly.
			paElement.setAttribute("pc", pc);
			demoElement.appendChild(paElement);
		}

		rootElement.appendChild(demoElement);
		document.appendChild(rootElement);
		return Utilities.convertDocumentToString(document);
	}

	/**
	 * Skips both null and "". A whitespace-only value such as " " still counts as present and is
	 * written.
	 */
	private static void setIfPresent(Element element, String name, String value) {
		if (value != null && !"".equals(value)) {
			element.setAttribute(name, value);
		}
	}
}
