/*
 * Maps a PidData XML document to and from Java objects with JAXB. Because access type is NONE,
 * only the annotated Resp, DeviceInfo, Skey, Data and Hmac fields bind to child elements.
 * buildXMLToBioMatricData parses a string into an instance, and buildXMLData writes an instance
 * back to a string. A new instance has fresh child objects and an empty Hmac, so no child is null
 * when it is marshalled.
 */
package in.gov.torvolin.uidai.logs.fpmodal;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.springframework.stereotype.Component;

@XmlRootElement(name = "PidData")
@XmlAccessorType(XmlAccessType.NONE)
@Component
public class BiomatricData {
	
	
	@XmlElement(name = "Resp")
	Response Resp=new Response();
	@XmlElement(name = "DeviceInfo")
	DeviceInfo DeviceInfo=new DeviceInfo();
	@XmlElement(name = "Skey")
	Skey Skey=new Skey();
	@XmlElement(name = "Data")
	Data Data;
	@XmlElement(name = "Hmac") 
	String Hmac="";
	
	
	public BiomatricData() {
		Data=new Data();
	}


	public Response getResp() {
		return Resp;
	}


	public void setResp(Response resp) {
		Resp = resp;
	}


	public DeviceInfo getDeviceInfo() {
		return DeviceInfo;
	}


	public void setDeviceInfo(DeviceInfo deviceInfo) {
		DeviceInfo = deviceInfo;
	}


	public Skey getSkey() {
		return Skey;
	}


	public void setSkey(Skey skey) {
		Skey = skey;
	}


	public Data getData() {
		return Data;
	}


	public void setData(Data data) {
		Data = data;
	}


	public String getHmac() {
		return Hmac;
	}


	public void setHmac(String hmac) {
		Hmac = hmac;
	}

	
	public static BiomatricData buildXMLToBioMatricData(String biomatricRes)
			throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(BiomatricData.class);
		Unmarshaller um = context.createUnmarshaller();
		StringReader reader = new StringReader(biomatricRes);

		// DTDs and external entities are disabled for the incoming XML
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);

		try {
			// Parsing through the StAX reader makes the factory settings above apply. A stream
			// error is wrapped in JAXBException, so callers handle a single exception type.
			XMLStreamReader streamReader = inputFactory.createXMLStreamReader(reader);
			// Data and Skey are also root elements known to this context, so input rooted at
			// either unmarshals to that class, and the cast then throws ClassCastException.
			return (BiomatricData) um.unmarshal(streamReader);
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
	}
	
	 public static String buildXMLData(BiomatricData biomatricData) throws JAXBException {
	        JAXBContext context = JAXBContext.newInstance(BiomatricData.class);
	        Marshaller marshaller = context.createMarshaller();

	        StringWriter writer = new StringWriter();
	        // With default marshaller settings the output is unformatted and begins with an XML
	        // declaration.
	        marshaller.marshal(biomatricData, writer);
	        
	        return writer.toString();
	    }
}
