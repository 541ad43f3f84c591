/*
 * Builds a signed OTP request for UIDAI, posts it and turns the reply into an OTPResponse.
 * sendOTPRequestToUID first reads the private key entry from the keystore configured in
 * TorvolinProperties. It then has getOTPXML assemble the unsigned Otp document from the OTP model
 * and OTPProperties, signs it with DocSigner, and posts it to the URL from UIDAIProps through
 * PostData. When ret is not "y", the reply's message is looked up by error code in UidaiErrors.
 */
package in.gov.torvolin.uidai.services.client;

import in.gov.torvolin.uidai.logs.modal.OTP;
import in.gov.torvolin.uidai.services.docsigner.DocSigner;
import in.gov.torvolin.uidai.services.properties.OTPProperties;
import in.gov.torvolin.uidai.services.properties.UIDAIProps;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
import in.gov.torvolin.uidai.services.resources.PostData;
import in.gov.torvolin.uidai.services.resources.RDEncrypter;
import in.gov.torvolin.uidai.services.resources.Utilities;
import in.gov.torvolin.uidai.services.xmlresponse.OTPResponse;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;

import java.security.KeyStore;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Service
public class OTPClient {

    private static final Logger logger = LoggerFactory.getLogger(OTPClient.class);

    @Autowired UIDAIProps uidaiProps;
    @Autowired TorvolinProperties torvolinProps;
    @Autowired OTPProperties otpProperties;
    @Autowired UidaiErrors uidaiErrors;

    public OTPResponse sendOTPRequestToUID(OTP otpModel, String reqTimeStamp) throws RuntimeException, Exception{
        try{
            String content_type = "application/xml";
            RDEncrypter enc = new RDEncrypter(uidaiProps.getUidaiCertPath());

            KeyStore.PrivateKeyEntry keyEntry = enc.getKeyFromKeyStore(torvolinProps.getTorvolinCertPath(), torvolinProps.getTorvolinCertPassword(), torvolinProps.getTorvolinCertAlias());
            // A null entry becomes an ERR-107 RuntimeException, which the first catch below logs
            // and rethrows.
            if(keyEntry == null){
                throw new RuntimeException("ERR-107, KeyFinder.getKeyFromKeyStore has returned null value.");
            }

            String otpXML = getOTPXML(otpModel, otpProperties, reqTimeStamp);
            // Signing needs the finished XML string, so the document must be built first; the true
            // flag is passed to DocSigner unchanged.
            String signedXML = DocSigner.signXML(otpXML, true, keyEntry);

            // Only when the exception-enabled flag is on; it logs the unsigned otpXML, not the
            // signedXML that is actually posted.
            if(torvolinProps.isExceptionEnabled()){
                logger.info("OTP Request XML is:- "+otpXML);
            }

            Utilities.checkProxy(torvolinProps.isProxy(), torvolinProps.getProxyHost(), torvolinProps.getProxyPort());
            String otpStringResponse = new PostData().excutePostXml(uidaiProps.getUidaiServiceUrl(), signedXML, content_type);
            // A null or empty reply is not parsed; an empty OTPResponse is used instead, and the
            // next line still stores the raw reply on it.
            OTPResponse otpResponse = ((otpStringResponse != null) && !"".equals(otpStringResponse)) ? OTPResponse.buildStringToOTPObject(otpStringResponse) : new OTPResponse();
            otpResponse.setXmlResp(otpStringResponse);

            if(torvolinProps.isExceptionEnabled()){
                logger.info("OTP Response XML is:- "+otpStringResponse);
            }

            // The test is case-insensitive, so "Y" and "y" both count as sent; any other ret takes
            // the error path.
            if(!otpResponse.getRet().equalsIgnoreCase("y")){
                // Both the map key and the reply's err are trimmed before comparing, so key " ABC
                // " matches err "ABC". The loop has no break, so if several keys trim to the same
                // code, the last one iterated sets msg; with no match, msg keeps the parsed value.
                for (Map.Entry<String, String> entry : uidaiErrors.getErrorMap().entrySet()) {
                    if(entry.getKey().trim().equals(otpResponse.getErr().trim())){
                        otpResponse.setMsg(entry.getValue().trim());
                    }
                }

                logger.info("OTP sent failed due to "+otpResponse.getMsg()+", for more details please see the log.");
                // Both branches return the same object and differ only in the log line, so callers
                // must check ret themselves.
                return otpResponse;
            }else{
                logger.info("OTP sent successfully to user mobile and email id, for more details please see the log.");
                return otpResponse;
            }
        }
        catch(RuntimeException e){
            // RuntimeException is caught before Exception because Java requires the subclass
            // handler first; both handlers only log the message and rethrow the same exception.
            logger.info("Runtime exception in OTPClient.sendOTPRequestToUID:- "+ e.getMessage());
            throw e;
        }
        catch(Exception e){
            logger.info("Exception in OTPClient.sendOTPRequestToUID:- "+e.getMessage());
            throw e;
        }
    }

    /**
     * Builds an Otp root with attributes uid, ac, sa, ver, txn, ts, lk and type and a single Opts
     * child carrying ch. Values come straight from the model, OTPProperties and reqTimeStamp with
     * no checks, then the document is serialised by Utilities.convertDocumentToString.
     */
    private String getOTPXML(OTP otpBean, OTPProperties otpProps,String reqTimeStamp) throws RuntimeException, Exception{
        try{
            // Create the document
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.newDocument();
            Element rootElement = document.createElement("Otp");
            // One Attr variable is reused: each createAttribute replaces it, and setAttributeNode
            // attaches that node before the next one is made.
            Attr rootAttr;
            // Create attributes for the root element
            rootAttr = document.createAttribute("uid");
            rootAttr.setValue(otpBean.getAadhaarNumber());
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("ac");
            rootAttr.setValue(otpProps.getOtpACVal());
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("sa");
            rootAttr.setValue(otpProps.getOtpSAVal());
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("ver");
            rootAttr.setValue(otpProps.getOtpVersionVal());
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("txn");
            rootAttr.setValue(otpBean.getUniqueReqId());
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("ts");
            rootAttr.setValue(reqTimeStamp);
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("lk");
            rootAttr.setValue(otpProps.getOtpLKVal());
            rootElement.setAttributeNode(rootAttr);
            rootAttr = document.createAttribute("type");
            rootAttr.setValue(otpBean.getType());
            rootElement.setAttributeNode(rootAttr);
            // Create the "Opts" tag

            Element optsElement = document.createElement("Opts");
            // ch is always the mobile channel value; the "all" and email values in OTPProperties
            // are not read here.
            optsElement.setAttribute("ch", otpProps.getOptsCHMobVal());
            rootElement.appendChild(optsElement);
            document.appendChild(rootElement);
            // Create the XML

            return Utilities.convertDocumentToString(document);

        }
        catch(RuntimeException e){
            // Same log-and-rethrow pattern as the caller, at error level, so a failure here is
            // logged twice: here and again in sendOTPRequestToUID.
            logger.error("Runtime Exception in creating OTP XML:- "+e.getMessage());
            throw e;
        }
        catch(Exception e){
            logger.error("Exception in creating OTP XML:- "+e.getMessage());
            throw e;
        }
    }
}
