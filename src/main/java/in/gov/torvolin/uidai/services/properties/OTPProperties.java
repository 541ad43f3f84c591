/*
 * Reads the ac, sa, ver and lk values and the three channel options that OTPClient places on the
 * Otp request, once, from uidai-services.properties. Values are stored as read, with no ""
 * fallback, and there are no setters.
 */
package in.gov.torvolin.uidai.services.properties;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OTPProperties {

    private static final Logger logger = LoggerFactory.getLogger(OTPProperties.class);

    private String optsCHAllVal;
    private String optsCHMobVal;
    private String optsCHEmailVal;
    private String otpACVal;
    private String otpVersionVal;
    private String otpSAVal;
    private String otpLKVal;



    /**
     * A failure to open or load the resource is logged at error level and not rethrown, so the
     * bean is still created with every field null; the other property classes here throw instead.
     */
    public OTPProperties(){
        Properties prop = new Properties();
        try(InputStream input = getClass().getClassLoader().getResourceAsStream("uidai-services.properties")){
            prop.load(input);
        }
        catch(Exception e){
            logger.error("Error in calling common propery:- "+e.getMessage());

        }

        // Three channel values (all, mobile, email); OTPClient reads only the mobile one.
        this.optsCHAllVal = prop.getProperty("uidai.request.otp.ch.all");
        this.optsCHMobVal = prop.getProperty("uidai.request.otp.ch.mob");
        this.optsCHEmailVal = prop.getProperty("uidai.request.otp.ch.email");
        this.otpACVal = prop.getProperty("uidai.request.otp.ac");
        this.otpVersionVal = prop.getProperty("uidai.request.otp.ver");
        this.otpSAVal = prop.getProperty("uidai.request.otp.sa");
        this.otpLKVal = prop.getProperty("uidai.request.otp.lk");
    }

    public String getOptsCHAllVal() {
        return optsCHAllVal;
    }

    public String getOptsCHMobVal() {
        return optsCHMobVal;
    }

    public String getOptsCHEmailVal() {
        return optsCHEmailVal;
    }

    public String getOtpACVal() {
        return otpACVal;
    }

    public String getOtpVersionVal() {
        return otpVersionVal;
    }

    public String getOtpSAVal() {
        return otpSAVal;
    }

    public String getOtpLKVal() {
        return otpLKVal;
    }
}
