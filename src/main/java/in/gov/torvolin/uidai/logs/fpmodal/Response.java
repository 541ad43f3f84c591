package in.gov.torvolin.uidai.logs.fpmodal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.stereotype.Component;

/**
 * The Resp element of a PidData: the device's capture status, which the service does not read.
 */
@XmlRootElement(name = "Resp")
@XmlAccessorType(XmlAccessType.NONE)
@Component
public class Response {
}
