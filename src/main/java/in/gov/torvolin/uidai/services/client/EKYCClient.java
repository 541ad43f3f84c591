/*
 * Builds, signs and posts e-KYC requests that wrap an Auth request inside a Kyc element. The OTP
 * path builds and encrypts a PID block itself and asks AuthClient.createOTPAuthRequest for the
 * Auth XML; the finger-print path sets flags on the property objects and lets
 * AuthClient.createFPAuthRequest build it from the biometric data. Both pass the Auth XML to
 * generateEkycXML, which Base64-encodes it into the Rad child, then sign the Kyc XML with the
 * Torvolin key, post it, and return the unsigned request and the raw reply in a JSONObject. Values
 * set on the passed EKYCProperties and OTPAuthProperties remain on those objects after the call.
 */
package in.gov.torvolin.uidai.services.client;

import in.gov.torvolin.uidai.logs.fpmodal.BiomatricData;
import in.gov.torvolin.uidai.logs.modal.EKYC;
import in.gov.torvolin.uidai.services.docsigner.DocSigner;
import in.gov.torvolin.uidai.services.properties.EKYCProperties;
import in.gov.torvolin.uidai.services.properties.OTPAuthProperties;
import in.gov.torvolin.uidai.services.properties.UIDAIProps;
import in.gov.torvolin.uidai.services.resources.PostData;
import in.gov.torvolin.uidai.services.resources.RDEncrypter;
import in.gov.torvolin.uidai.services.resources.Utilities;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;

import java.security.KeyStore;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * There are no injected fields; every collaborator and property object arrives as a method
 * parameter.
 */
@Service
public class EKYCClient 
{
	private static final Logger logger = LoggerFactory.getLogger(EKYCClient.class);
	
	/**
	 * description: This is EKYC verification using OTP with 2.5 api
	 * @param ekycClient
	 * @param uidaiProps
	 * @param torvolinProps
	 * @param ekycProps
	 * @param authClient
	 * @param authProps
	 * @param ekyc
	 * @param reqTimeStamp
	 * @return JSONObject with request and response data
	 * @throws RuntimeException
	 * @throws Exception
	 */
	public JSONObject verifyEkycAadhaarUsingOtp(EKYCClient ekycClient,UIDAIProps uidaiProps, TorvolinProperties torvolinProps, EKYCProperties ekycProps, AuthClient authClient, OTPAuthProperties authProps, EKYC ekyc, String reqTimeStamp) throws RuntimeException, Exception 
	{   
		
		// Created before the try because request_data is stored before the POST and the object is
		// returned after the try.
		JSONObject jObject = new JSONObject();
		logger.info("EKYC Using OTP and AUTH 2.5 process called.");
		try
		{
			// The pdf flag is uppercased, so "y" and "Y" both give pfr "Y". pfr must be set here
			// because the wadh hash and the Kyc pfr attribute both read it.
			if ("Y".equals(ekyc.getPdf().toUpperCase())) {
				logger.info("uidai process called with PDF Data.");
				ekycProps.setPfrVal("Y");
			}else {
				ekycProps.setPfrVal("N");
			}

			String contentType = "application/xml";
			RDEncrypter enc = new RDEncrypter(uidaiProps.getUidaiCertPath());
			KeyStore.PrivateKeyEntry keyEntry = enc.getKeyFromKeyStore(torvolinProps.getTorvolinCertPath(), torvolinProps.getTorvolinCertPassword(), torvolinProps.getTorvolinCertAlias());
			if(keyEntry == null)
			{
				throw new RuntimeException("ERR-107, KeyFinder.getKeyFromKeyStore has returned null value.");
			}

			/*Creating hash with parameters passed, used as the wadh value of the PID block.*/
			String wadhVal = Utilities.sha256String((ekycProps.getEkycVer() + ekycProps.getRaVal() + ekyc.getConsent() + ekycProps.getLrVal() + ekycProps.getDeVal() + ekycProps.getPfrVal()).trim());
			// The wadh hash is embedded in the OTP PID block, binding the Auth part to these Kyc
			// options.
			String pidxml = authClient.generatePIDBlock(ekyc.getOtp(), reqTimeStamp, uidaiProps.getUidaiPIDVer(), wadhVal);
			byte[] sessionKey = enc.generateSessionKey();
			byte[] encryptedSessionKey = enc.encryptUsingPublicKey(sessionKey);
			byte[] pidXmlBytes = pidxml.getBytes(uidaiProps.getEncodingType());
			// This encryption follows the demographic flow: one session key, with the IV and AAD
			// taken from reqTimeStamp.
			byte[] encXMLPIDData = enc.encrypt(pidXmlBytes, sessionKey, reqTimeStamp);
			byte[] iv = enc.generateIv(reqTimeStamp);
			byte[] aad = enc.generateAad(reqTimeStamp);
			byte[] hmac = enc.generateHash(pidXmlBytes);
			byte[] encryptedHmacBytes = enc.encryptDecryptUsingSessionKey(true, sessionKey, iv, aad, hmac);
			String certificate_expiry = enc.getCertificateIdentifier();

			/*Creating and signing the AUTH XML */
			
			String authXML = authClient.createOTPAuthRequest(uidaiProps, authProps, ekyc.getAadhaarNumber(), ekyc.getUniqueReqId(), ekyc.getConsent(), certificate_expiry, encryptedSessionKey, encryptedHmacBytes, encXMLPIDData);
			String reqKycXML = generateEkycXML(uidaiProps, ekycProps, reqTimeStamp, ekyc.getConsent(), authXML);
			// request_data holds the Kyc XML before signing, not the signed form that is posted.
			jObject.put("request_data",reqKycXML);
			String signedKycXML = DocSigner.signXML(reqKycXML, true, keyEntry);
			
			// Full request and response XML are logged only when isExceptionEnabled is true.
			if(torvolinProps.isExceptionEnabled())
				logger.info("EKYC Request XML is:- " + reqKycXML);
			
			Utilities.checkProxy(torvolinProps.isProxy(), torvolinProps.getProxyHost(), torvolinProps.getProxyPort());
			String uidaiResponse = new PostData().excutePostXml(uidaiProps.getUidaiServiceUrl(), signedKycXML, contentType);
			if(torvolinProps.isExceptionEnabled())
				logger.info("EKYC Response XML is:- " + uidaiResponse);
		
			jObject.put("response_data", uidaiResponse);
		}
		catch(RuntimeException e)
		{
			// Both catch blocks rethrow unchanged, so any exception reaches the caller as is.
			throw e;
		}
		catch(Exception e)
		{
			throw e;
		}

		return jObject;
	}

	
	/**
	 * description: This is EKYC verification using Finger Print with 2.5 api
	 * @param ekycClient
	 * @param uidaiProps
	 * @param torvolinProps
	 * @param ekycProps
	 * @param authClient
	 * @param authProps
	 * @param ekyc
	 * @param biomatricResponse
	 * @param reqTimeStamp
	 * @return JSONObject with request and response data
	 * @throws RuntimeException
	 * @throws Exception
	 */
	public JSONObject verifyEkycAadhaarUsingFingerPrint(EKYCClient ekycClient,UIDAIProps uidaiProps, TorvolinProperties torvolinProps, EKYCProperties ekycProps, AuthClient authClient, OTPAuthProperties authProps, EKYC ekyc,
			BiomatricData biomatricResponse, String reqTimeStamp) throws RuntimeException, Exception {
		logger.info("EKYC Using Finger Print and AUTH 2.5 process called.");
		try
		{
			// pfr follows the same rule as the OTP path, and ra is forced to "F" before
			// generateEkycXML reads it.
			if ("Y".equals(ekyc.getPdf().toUpperCase())){
				ekycProps.setPfrVal("Y");
			}else {
				ekycProps.setPfrVal("N");
			}
			ekycProps.setRaVal("F");

			
			// These flags are set on authProps before it is passed to createFPAuthRequest, so the
			// Auth request is built with biometric use on, OTP use off, bt "FMR" and tid
			// "registered".
			authProps.setBioUses("y");
			authProps.setOtpUses("n");

			authProps.setBtUses("FMR");

			authProps.setTid("registered");

			String contentType = "application/xml";
			RDEncrypter enc = new RDEncrypter(uidaiProps.getUidaiCertPath());
			KeyStore.PrivateKeyEntry keyEntry = enc.getKeyFromKeyStore(torvolinProps.getTorvolinCertPath(), torvolinProps.getTorvolinCertPassword(), torvolinProps.getTorvolinCertAlias());
			if(keyEntry == null)
			{
				throw new RuntimeException("ERR-107, KeyFinder.getKeyFromKeyStore has returned null value.");
			}

			
			// No PID block or session key is made here; the Auth XML comes from
			// createFPAuthRequest, given the biometric data and the Torvolin properties.
			String authXML = authClient.createFPAuthRequest(torvolinProps, uidaiProps, authProps, ekyc.getAadhaarNumber(),  ekyc.getUniqueReqId(), ekyc.getConsent(), biomatricResponse);
			String reqKycXML = generateEkycXML(uidaiProps, ekycProps, reqTimeStamp, ekyc.getConsent(), authXML);
			String signedKycXML = DocSigner.signXML(reqKycXML, true, keyEntry);
			
			if(torvolinProps.isExceptionEnabled())
				logger.info("EKYC Request XML is:- " + reqKycXML);
			
			Utilities.checkProxy(torvolinProps.isProxy(), torvolinProps.getProxyHost(), torvolinProps.getProxyPort());
			String uidaiResponse = new PostData().excutePostXml(uidaiProps.getUidaiServiceUrl(), signedKycXML, contentType);
			if(torvolinProps.isExceptionEnabled())
				logger.info("EKYC Response XML is:- " + uidaiResponse);
			
			// The result is assembled only after the POST returns, so a failure leaves no partial
			// object.
			JSONObject jObject = new JSONObject();
			jObject.put("request_data", reqKycXML);
			jObject.put("response_data", uidaiResponse);
			return jObject;
		}
		catch(RuntimeException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	
	
	/**
	 * description: This is the method used to generate EKYC XML.
	 * @param uidaiProps
	 * @param ekycProperties
	 * @param ts
	 * @param rc
	 * @param authXML
	 * @return String
	 * @throws Exception
	 */
	private String generateEkycXML(UIDAIProps uidaiProps, EKYCProperties ekycProperties, String ts, String rc, String authXML) throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		Document document = docBuilder.newDocument();
		// The document is marked XML 1.0 and standalone before serialisation.
		document.setXmlVersion("1.0");
		document.setXmlStandalone(true);

		// root elements
		Element rootElement = document.createElement("Kyc");		
		// The namespace is set as an ordinary attribute from configuration, and the remaining
		// attributes read the property values set by the caller.
		rootElement.setAttribute("xmlns", ekycProperties.getEkycXmlns());
		rootElement.setAttribute("ver", ekycProperties.getEkycVer());
		rootElement.setAttribute("rc", rc);
		rootElement.setAttribute("ra", ekycProperties.getRaVal());
		rootElement.setAttribute("lr", ekycProperties.getLrVal());
		rootElement.setAttribute("de", ekycProperties.getDeVal());
		rootElement.setAttribute("pfr", ekycProperties.getPfrVal());
		
		// Creating Rad Data Tag -- 
		
		Element radElement = document.createElement("Rad");
		// The Auth XML is encoded in the configured charset and then Base64-encoded, so its markup
		// travels as plain text inside Rad.
		radElement.setTextContent(Base64.getEncoder().encodeToString(authXML.getBytes(uidaiProps.getEncodingType())));
		rootElement.appendChild(radElement);

		// The Kyc document is serialised unsigned; both callers sign the returned string.
		document.appendChild(rootElement);
		return Utilities.convertDocumentToString(document);
	}
}
