/*
 * Holds eKYC request settings read once from uidai-services.properties when the bean is
 * constructed. Each of the seven fields is the property's value, or "" when the key is absent or
 * empty, so after construction no getter returns null unless a setter has stored one. Six fields
 * have setters, and because a @Service bean is a singleton by default, a setter changes the value
 * for every caller of the bean.
 */
package in.gov.torvolin.uidai.services.properties;

import java.io.InputStream;
import java.util.Properties;

import org.springframework.stereotype.Service;

@Service
public class EKYCProperties {

    private String ekycVer;
    private String raVal;
    private String lrVal;
    private String deVal;
    private String mecVal;
    private String pfrVal;
    private String ekycXmlns;

    /**
     * If the resource cannot be opened or loaded, a missing file included, construction fails with
     * a RuntimeException that holds only the cause's message.
     */
    public EKYCProperties(){
        Properties props = new Properties();
        try(InputStream uidaiInputStream = getClass().getClassLoader().getResourceAsStream("uidai-services.properties")){
            props.load(uidaiInputStream);
        }
        catch(Exception e){
            throw new RuntimeException(e.getMessage());
        }

        // Keys follow the pattern uidai.ekyc.<name>.value; for example, an absent
        // "uidai.ekyc.ra.value" leaves raVal as "".
        this.ekycVer = ((props.getProperty("uidai.ekyc.ver.value") != null) && !"".equals(props.getProperty("uidai.ekyc.ver.value")))
                ? props.getProperty("uidai.ekyc.ver.value") : "";

        this.raVal = ((props.getProperty("uidai.ekyc.ra.value") != null) && !"".equals(props.getProperty("uidai.ekyc.ra.value")))
                ? props.getProperty("uidai.ekyc.ra.value") : "";

        this.lrVal = ((props.getProperty("uidai.ekyc.lr.value") != null) && !"".equals(props.getProperty("uidai.ekyc.lr.value")))
                ? props.getProperty("uidai.ekyc.lr.value") : "";

        this.deVal = ((props.getProperty("uidai.ekyc.de.value") != null) && !"".equals(props.getProperty("uidai.ekyc.de.value")))
                ? props.getProperty("uidai.ekyc.de.value") : "";

        this.mecVal = ((props.getProperty("uidai.ekyc.mec.value") != null) && !"".equals(props.getProperty("uidai.ekyc.mec.value")))
                ? props.getProperty("uidai.ekyc.mec.value") : "";

        this.pfrVal = ((props.getProperty("uidai.ekyc.pfr.value") != null) && !"".equals(props.getProperty("uidai.ekyc.pfr.value")))
                ? props.getProperty("uidai.ekyc.pfr.value") : "";

        this.ekycXmlns = ((props.getProperty("uidai.ekyc.xmlns.value") != null) && !"".equals(props.getProperty("uidai.ekyc.xmlns.value")))
                ? props.getProperty("uidai.ekyc.xmlns.value") : "";
    }

    public String getEkycVer() {
        return ekycVer;
    }

    /**
     * Setters store their argument unchecked, skipping the "" defaulting the constructor applies,
     * so null can be stored.
     */
    public void setEkycVer(String ekycVer) {
        this.ekycVer = ekycVer;
    }

    public String getRaVal() {
        return raVal;
    }

    public void setRaVal(String raVal) {
        this.raVal = raVal;
    }

    public String getLrVal() {
        return lrVal;
    }

    public void setLrVal(String lrVal) {
        this.lrVal = lrVal;
    }

    public String getDeVal() {
        return deVal;
    }

    public void setDeVal(String deVal) {
        this.deVal = deVal;
    }

    public String getMecVal() {
        return mecVal;
    }

    public void setMecVal(String mecVal) {
        this.mecVal = mecVal;
    }

    public String getPfrVal() {
        return pfrVal;
    }

    public void setPfrVal(String pfrVal) {
        this.pfrVal = pfrVal;
    }

	/**
	 * ekycXmlns has no setter, so only the properties file decides it.
	 */
	public String getEkycXmlns() {
		return ekycXmlns;
	}
}
