/*
 * Performs demographic authentication against the UIDAI service URL held in UIDAIProps.
 * validateDetailsUsingDemographicDetails builds a PID XML from the caller's name, gender, date of
 * birth, phone and pin code. It encrypts that XML with a fresh session key, hashes the plaintext
 * and encrypts the hash, then hands the encrypted parts to createDemoAuthRequest, which assembles
 * the unsigned Auth XML. The result is signed with the private key from the Torvolin keystore,
 * posted, and parsed into an AuthResponse whose message is filled from the UidaiErrors map. The
 * four injected property beans are only read here.
 */
package in.gov.torvolin.uidai.services.client;

import in.gov.torvolin.uidai.logs.modal.DemoAuth;
import in.gov.torvolin.uidai.services.docsigner.DocSigner;
import in.gov.torvolin.uidai.services.properties.DemoAuthProperties;
import in.gov.torvolin.uidai.services.properties.UIDAIProps;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
import in.gov.torvolin.uidai.services.resources.DemoAuthPIDBlock;
import in.gov.torvolin.uidai.services.resources.PostData;
import in.gov.torvolin.uidai.services.resources.RDEncrypter;
import in.gov.torvolin.uidai.services.resources.Utilities;
import in.gov.torvolin.uidai.services.xmlresponse.AuthResponse;
import in.gov.torvolin.uidai.web.properties.TorvolinProperties;

import java.security.KeyStore;
import java.util.Base64;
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

/**
 * The four collaborators are field-injected, so this class must come from the Spring container; an
 * instance made with new would leave them null.
 */
@Service
public class DemoAuthClient 
{
	private static final Logger logger = LoggerFactory.getLogger(DemoAuthClient.class);
	
	@Autowired
	UIDAIProps uidaiProps;
	
	@Autowired
	TorvolinProperties torvolinProps;
	
	@Autowired
	DemoAuthProperties demoAuthProperties;
	
	@Autowired
	UidaiErrors uidaiErrors;
    

	/**
	 * description: This is demographic authentication with 2.5 api
	 * @param demoAuth
	 * @param reqTimeStamp
	 * @return AuthResponse
	 * @throws RuntimeException
	 * @throws Exception
	 */
	public AuthResponse validateDetailsUsingDemographicDetails(DemoAuth demoAuth, String reqTimeStamp) throws RuntimeException, Exception
	{	
		logger.info("Demographical authentication 2.5 process starts.");
		// Declared outside the try so it can be returned; when the method returns normally it has
		// always been assigned at the parse step.
		AuthResponse authResponse = null;
		try
		{
			String contentType = "application/xml";
			// The encrypter is built on the UIDAI certificate, which supplies the public key for
			// the session key and the identifier written to Skey ci.
			RDEncrypter enc = new RDEncrypter(uidaiProps.getUidaiCertPath());
			KeyStore.PrivateKeyEntry keyEntry = enc.getKeyFromKeyStore(torvolinProps.getTorvolinCertPath(), torvolinProps.getTorvolinCertPassword(), torvolinProps.getTorvolinCertAlias());
			// A missing private key stops the request before any PID data is built; the
			// RuntimeException is logged and rethrown by the first catch.
			if(keyEntry == null)
			{
				throw new RuntimeException("ERR-107, KeyFinder.getKeyFromKeyStore has returned null value.");
			}
			DemoAuthPIDBlock pidBlock = new DemoAuthPIDBlock();
			// The same reqTimeStamp goes into the PID ts and into encrypt, generateIv and
			// generateAad, so one request must use one timestamp throughout.
			pidBlock.setTs(reqTimeStamp);
			pidBlock.setPidVer(uidaiProps.getUidaiPIDVer());
			pidBlock.setMs(demoAuthProperties.getMatchSchemaName());
			pidBlock.setMv(demoAuthProperties.getMatchSchemaVal());
			pidBlock.setName(demoAuth.getFullname());
			pidBlock.setGender(demoAuth.getGender());
			pidBlock.setDob(demoAuth.getDob());
			pidBlock.setPhone(demoAuth.getPhone());
			pidBlock.setPc(demoAuth.getPin());
			String pidxml = pidBlock.generatePIDXMLForDemoAuth();
			// A new session key is made per call; only its public-key-encrypted form leaves the
			// method, in the Skey element.
			byte[] sessionKey = enc.generateSessionKey();
			byte[] encryptedSessionKey = enc.encryptUsingPublicKey(sessionKey);
			// These exact bytes are both encrypted and hashed, so the Hmac corresponds to the same
			// plaintext that travels in Data.
			byte[] pidXmlBytes = pidxml.getBytes(uidaiProps.getEncodingType());
			byte[] encXMLPIDData = enc.encrypt(pidXmlBytes, sessionKey, reqTimeStamp);
			byte[] iv = enc.generateIv(reqTimeStamp);
			byte[] aad = enc.generateAad(reqTimeStamp);
			byte[] hmac = enc.generateHash(pidXmlBytes);
			// The hash is encrypted with the same session key, using the IV and AAD derived from
			// the request timestamp.
			byte[] encryptedHmacBytes = enc.encryptDecryptUsingSessionKey(true, sessionKey, iv, aad, hmac);
			String certificate_expiry = enc.getCertificateIdentifier();
			// The pin is passed as the pincode and the full name as the name;
			// createDemoAuthRequest uses them only to set the Uses pa and pi flags.
			String demoAuthXML = createDemoAuthRequest(uidaiProps, demoAuthProperties, demoAuth.getAadhaarNumber(), demoAuth.getUniqueReqId(), demoAuth.getConsent(), demoAuth.getPin(), demoAuth.getFullname(), certificate_expiry, encryptedSessionKey, encryptedHmacBytes, encXMLPIDData);
			String signAuthXML = DocSigner.signXML(demoAuthXML, true, keyEntry);
			
			// Proxy settings are applied just before the POST so the call below goes through the
			// configured proxy when one is enabled.
			Utilities.checkProxy(torvolinProps.isProxy(), torvolinProps.getProxyHost(), torvolinProps.getProxyPort());
			String respXML = new PostData().excutePostXml(uidaiProps.getUidaiServiceUrl(), signAuthXML, contentType);
			// A null or empty reply yields a blank AuthResponse instead of being parsed.
			authResponse = (respXML != null && !"".equals(respXML))?AuthResponse.buildAuthResponse(respXML):new AuthResponse();
			// Any ret other than "y", ignoring case, is handled as a failure.
			if(!"y".equalsIgnoreCase(authResponse.getRet()))
			{
				// Keys and the error code are compared after trimming, so err "ABC " matches key "
				// ABC"; the loop does not stop, so the last matching entry sets the message, and
				// with no match the message stays as parsed.
				for(Map.Entry<String, String> entry : uidaiErrors.getErrorMap().entrySet())
				{
					if(entry.getKey().trim().equals(authResponse.getErr().trim()))
					{
						authResponse.setMsg(entry.getValue().trim());
					}
				}
				logger.info("Authentication using demographic details is failed due to " + authResponse.getMsg() + ", for more details please see the log.");
			}
			else
			{
				logger.info("User authentication process using demographic details is completed successfully, for more details please see the log.");
			}
			// The raw reply is attached on both success and failure paths.
			authResponse.setXmlResp(respXML);
		}
		catch(RuntimeException e)
		{
			// Both catch blocks log the message and rethrow the same exception, so callers see the
			// original type.
			logger.info("Runtime exception in DemoAuthClient.validateDetailsUsingDemographicDetails:- " + e.getMessage());
			throw e;
		}
		catch(Exception e)
		{
			logger.info("Exception in DemoAuthClient.validateDetailsUsingDemographicDetails:- " + e.getMessage());
			throw e;
		}		
		return authResponse;
	}
	
	
	/**
	 * description This method will be used to create Demographic Auth request depending on the demographic values available to authenticate.
	 * @param uidaiProps
	 * @param demoAuthProperties
	 * @param uid
	 * @param unique_req_id
	 * @param rc
	 * @param pincode
	 * @param name
	 * @param certificate_expiry
	 * @param encryptedSessionKey
	 * @param encryptedHmacBytes
	 * @param encXMLPIDData
	 * @return unsigned demographic Auth request XML
	 * @throws Exception
	 */
	private String createDemoAuthRequest(UIDAIProps uidaiProps, DemoAuthProperties demoAuthProperties, String uid, String unique_req_id, String rc, String pincode, String name, String certificate_expiry, byte[] encryptedSessionKey, byte[] encryptedHmacBytes, byte[] encXMLPIDData) throws Exception 
	{
		// A new DOM document is built on each call, so nothing is shared between requests.
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document document = docBuilder.newDocument();
		Element rootElement = document.createElement("Auth");
		
		Attr uidAttr = document.createAttribute("uid");
		// uid and rc are trimmed, so both must be non-null; txn below is used untrimmed.
		uidAttr.setValue(uid.trim());
		rootElement.setAttributeNode(uidAttr);
				
		Attr rcAttr = document.createAttribute("rc");
		rcAttr.setValue(rc.trim());
		rootElement.setAttributeNode(rcAttr);
				
		// tid is always written, with an empty value.
		Attr tidAttr = document.createAttribute("tid");
		tidAttr.setValue("");
		rootElement.setAttributeNode(tidAttr);
		
		
		Attr acAttr = document.createAttribute("ac");
		acAttr.setValue(demoAuthProperties.getAc());
		rootElement.setAttributeNode(acAttr);
		
		Attr saAttr = document.createAttribute("sa");
		saAttr.setValue(demoAuthProperties.getSa());
		rootElement.setAttributeNode(saAttr);
		
		Attr verAttr = document.createAttribute("ver");
		verAttr.setValue(demoAuthProperties.getDemoAuthVersion());
		rootElement.setAttributeNode(verAttr);
		
		Attr txnAttr = document.createAttribute("txn");
		txnAttr.setValue(unique_req_id);
		rootElement.setAttributeNode(txnAttr);
		
		Attr lkAttr = document.createAttribute("lk");
		lkAttr.setValue(demoAuthProperties.getLk());
		rootElement.setAttributeNode(lkAttr);
		
		 //Uses
		
		Element usesElement = document.createElement("Uses");
		// A flag is "n" only for an empty string: name "" gives pi="n", while "Ravi" or null gives
		// "y"; pa follows the pin code the same way.
		usesElement.setAttribute("pi", ((!"".equals(name))?"y":"n"));
		usesElement.setAttribute("pa", ((!"".equals(pincode))?"y":"n"));
		usesElement.setAttribute("bt", "");
		// pfa, bio, pin and otp are fixed at "n" and bt is empty, so only the demographic factors
		// can be marked as used.
		usesElement.setAttribute("pfa", "n");
		usesElement.setAttribute("bio", "n");
		usesElement.setAttribute("pin", "n");
		usesElement.setAttribute("otp", "n");
		rootElement.appendChild(usesElement);
		
		
		// Meta
		
		Element metaElement = document.createElement("Meta");
		// Only udc comes from configuration; the device and RD service fields are written as empty
		// strings.
		metaElement.setAttribute("udc", demoAuthProperties.getUdc());
		
		metaElement.setAttribute("rdsId", "");
		metaElement.setAttribute("rdsVer", "");
		metaElement.setAttribute("dpId", "");
		
		metaElement.setAttribute("dc", "");
		metaElement.setAttribute("mi", "");
		metaElement.setAttribute("mc", "");		
		rootElement.appendChild(metaElement);

		
		// Skey
		
		Element skeyElement = document.createElement("Skey");
		// ci carries the certificate identifier, and the text is the Base64 of the encrypted
		// session key.
		skeyElement.setAttribute("ci", certificate_expiry);
		skeyElement.setTextContent(Base64.getEncoder().encodeToString(encryptedSessionKey));
		rootElement.appendChild(skeyElement);
		
		
		// Hmac
		
		Element hmacElement = document.createElement("Hmac");
		hmacElement.setTextContent(Base64.getEncoder().encodeToString(encryptedHmacBytes));
		rootElement.appendChild(hmacElement);
		
		// Data
		
		Element dataElement = document.createElement("Data");
		// Data type X holds the Base64 of the encrypted PID XML.
		dataElement.setAttribute("type", "X");
		dataElement.setTextContent(Base64.getEncoder().encodeToString(encXMLPIDData));
		rootElement.appendChild(dataElement);
		

		// The root is attached last and serialised unsigned; the caller signs the returned string.
		document.appendChild(rootElement);
		return Utilities.convertDocumentToString(document);
	}
}
