/*
 * Reads the settings for an OTP-based auth request once, at construction, from
 * uidai-services.properties. Fields are grouped as auth, meta and data settings, following their
 * key prefixes. Each field gets its property's value, or "" when the key is absent or empty, so a
 * freshly built bean holds no nulls. Every field has a getter and an unchecked setter; because the
 * bean is a shared singleton, a setter changes the value for all its users.
 */
package in.gov.torvolin.uidai.services.properties;

import java.io.InputStream;
import java.util.Properties;

import org.springframework.stereotype.Service;

@Service
public class OTPAuthProperties {

    // Auth properties
    private String otpAutXmlns;
    /**
     * Auth group: namespace, version and tid come from uidai.request.auth.* keys, while ac, sa, lk
     * and udc come from keys shared with other beans.
     */
    private String otpAutVersion;
    private String tid;
    private String ac;
    private String sa;
    private String lk;
    /**
     * Seven uses values, one per key uidai.request.auth.uses.<name> for pi, pa, pfa, bio, bt, pin
     * and otp; they stay strings exactly as configured and are not parsed into booleans.
     */
    private String piUses;
    private String paUses;
    private String pfaUses;
    private String bioUses;
    private String btUses;
    private String pinUses;
    private String otpUses;
    private String udc;

    // Meta properties
    private String rdsId;
    /**
     * Meta group, read from uidai.request.auth.meta.<name>; rdsId, declared just above, belongs to
     * it too.
     */
    private String rdsVer;
    private String dpId;
    private String dc;
    private String mi;
    private String mc;

    // Data properties
    private String dataType;

    /**
     * A missing resource or a read error is rethrown as a RuntimeException with only the cause's
     * message, so the bean cannot be created.
     */
    public OTPAuthProperties(){
        Properties props = new Properties();
        try(InputStream uidaiInputStream = getClass().getClassLoader().getResourceAsStream("uidai-services.properties")){
            props.load(uidaiInputStream);
        }
        catch(Exception e){
            throw new RuntimeException(e.getMessage());
        }

        // Same pattern for every field: getProperty is called up to three times, and both null and
        // "" become "". Example: "uidai.request.auth.tid=" and an absent tid key both leave tid as
        // "".
        this.otpAutXmlns = ((props.getProperty("uidai.request.auth.xmlns") != null) && !"".equals(props.getProperty("uidai.request.auth.xmlns")))
                ? props.getProperty("uidai.request.auth.xmlns") : "";

        this.otpAutVersion = ((props.getProperty("uidai.request.auth.ver") != null) && !"".equals(props.getProperty("uidai.request.auth.ver")))
                ? props.getProperty("uidai.request.auth.ver") : "";

        this.tid = ((props.getProperty("uidai.request.auth.tid") != null) && !"".equals(props.getProperty("uidai.request.auth.tid")))
                ? props.getProperty("uidai.request.auth.tid") : "";

        // ac, sa and lk read the uidai.request.otp.* keys, shared with OTPProperties and
        // DemoAuthProperties, so editing those keys changes all three beans.
        this.ac = ((props.getProperty("uidai.request.otp.ac") != null) && !"".equals(props.getProperty("uidai.request.otp.ac")))
                ? props.getProperty("uidai.request.otp.ac") : "";

        this.sa = ((props.getProperty("uidai.request.otp.sa") != null) && !"".equals(props.getProperty("uidai.request.otp.sa")))
                ? props.getProperty("uidai.request.otp.sa") : "";

        this.lk = ((props.getProperty("uidai.request.otp.lk") != null) && !"".equals(props.getProperty("uidai.request.otp.lk")))
                ? props.getProperty("uidai.request.otp.lk") : "";

        this.piUses = ((props.getProperty("uidai.request.auth.uses.pi") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.pi")))
                ? props.getProperty("uidai.request.auth.uses.pi") : "";

        this.paUses = ((props.getProperty("uidai.request.auth.uses.pa") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.pa")))
                ? props.getProperty("uidai.request.auth.uses.pa") : "";

        this.pfaUses = ((props.getProperty("uidai.request.auth.uses.pfa") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.pfa")))
                ? props.getProperty("uidai.request.auth.uses.pfa") : "";

        this.bioUses = ((props.getProperty("uidai.request.auth.uses.bio") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.bio")))
                ? props.getProperty("uidai.request.auth.uses.bio") : "";

        this.btUses = ((props.getProperty("uidai.request.auth.uses.bt") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.bt")))
                ? props.getProperty("uidai.request.auth.uses.bt") : "";

        this.pinUses = ((props.getProperty("uidai.request.auth.uses.pin") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.pin")))
                ? props.getProperty("uidai.request.auth.uses.pin") : "";

        this.otpUses = ((props.getProperty("uidai.request.auth.uses.otp") != null) && !"".equals(props.getProperty("uidai.request.auth.uses.otp")))
                ? props.getProperty("uidai.request.auth.uses.otp") : "";

        // udc reads uidai.auth.meta.udc.value, the key DemoAuthProperties also uses, not a
        // uidai.request.auth.* key.
        this.udc = ((props.getProperty("uidai.auth.meta.udc.value") != null) && !"".equals(props.getProperty("uidai.auth.meta.udc.value")))
                ? props.getProperty("uidai.auth.meta.udc.value") : "";

        // Meta properties
        this.rdsId = ((props.getProperty("uidai.request.auth.meta.rdsId") != null) && !"".equals(props.getProperty("uidai.request.auth.meta.rdsId")))
                ? props.getProperty("uidai.request.auth.meta.rdsId") : "";
        this.rdsVer = ((props.getProperty("uidai.request.auth.meta.rdsVer") != null) && !"".equals(props.getProperty("uidai.request.auth.meta.rdsVer")))
                ? props.getProperty("uidai.request.auth.meta.rdsVer") : "";
        this.dpId = ((props.getProperty("uidai.request.auth.meta.dpId") != null) && !"".equals(props.getProperty("uidai.request.auth.meta.dpId")))
                ? props.getProperty("uidai.request.auth.meta.dpId") : "";
        this.dc = ((props.getProperty("uidai.request.auth.meta.dc") != null) && !"".equals(props.getProperty("uidai.request.auth.meta.dc")))
                ? props.getProperty("uidai.request.auth.meta.dc") : "";
        this.mi = ((props.getProperty("uidai.request.auth.meta.mi") != null) && !"".equals(props.getProperty("uidai.request.auth.meta.mi")))
                ? props.getProperty("uidai.request.auth.meta.mi") : "";
        this.mc = ((props.getProperty("uidai.request.auth.meta.mc") != null) && !"".equals(props.getProperty("uidai.request.auth.meta.mc")))
                ? props.getProperty("uidai.request.auth.meta.mc") : "";

        // Data properties
        this.dataType = ((props.getProperty("uidai.request.auth.data.type") != null) && !"".equals(props.getProperty("uidai.request.auth.data.type")))
                ? props.getProperty("uidai.request.auth.data.type") : "";

    }

    public String getOtpAutXmlns() {
        return otpAutXmlns;
    }

    /**
     * Setters store whatever they get, null included, and bypass the "" default; every later
     * reader of the shared bean sees the change.
     */
    public void setOtpAutXmlns(String otpAutXmlns) {
        this.otpAutXmlns = otpAutXmlns;
    }

    public String getOtpAutVersion() {
        return otpAutVersion;
    }

    public void setOtpAutVersion(String otpAutVersion) {
        this.otpAutVersion = otpAutVersion;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAc() {
        return ac;
    }

    /**
     * Changing ac here leaves OTPProperties and DemoAuthProperties untouched, since each keeps its
     * own copy read from the same key.
     */
    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getSa() {
        return sa;
    }

    public void setSa(String sa) {
        this.sa = sa;
    }

    public String getLk() {
        return lk;
    }

    public void setLk(String lk) {
        this.lk = lk;
    }

    public String getPiUses() {
        return piUses;
    }

    public void setPiUses(String piUses) {
        this.piUses = piUses;
    }

    public String getPaUses() {
        return paUses;
    }

    public void setPaUses(String paUses) {
        this.paUses = paUses;
    }

    public String getPfaUses() {
        return pfaUses;
    }

    public void setPfaUses(String pfaUses) {
        this.pfaUses = pfaUses;
    }

    public String getBioUses() {
        return bioUses;
    }

    public void setBioUses(String bioUses) {
        this.bioUses = bioUses;
    }

    public String getBtUses() {
        return btUses;
    }

    public void setBtUses(String btUses) {
        this.btUses = btUses;
    }

    public String getPinUses() {
        return pinUses;
    }

    public void setPinUses(String pinUses) {
        this.pinUses = pinUses;
    }

    public String getOtpUses() {
        return otpUses;
    }

    public void setOtpUses(String otpUses) {
        this.otpUses = otpUses;
    }

    public String getUdc() {
        return udc;
    }

    /**
     * Overriding udc here does not change the udc held by DemoAuthProperties.
     */
    public void setUdc(String udc) {
        this.udc = udc;
    }

    /**
     * Meta values are plain strings; no format is checked, either on load or on set.
     */
    public String getRdsId() {
        return rdsId;
    }

    public void setRdsId(String rdsId) {
        this.rdsId = rdsId;
    }

    public String getRdsVer() {
        return rdsVer;
    }

    public void setRdsVer(String rdsVer) {
        this.rdsVer = rdsVer;
    }

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public String getMi() {
        return mi;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }


    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
