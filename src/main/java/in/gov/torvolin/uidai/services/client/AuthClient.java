/*
 * Builds, signs and posts XML authentication requests for OTP and fingerprint checks, and turns
 * the XML reply into an AuthResponse. On the OTP path, generatePIDBlock wraps the OTP in a Pid
 * document, which is encrypted under a fresh session key. That key is encrypted by
 * enc.encryptUsingPublicKey, and createOTPAuthRequest places the results in an Auth document. On
 * the fingerprint path, the Skey, Hmac and Data arrive ready-made in BiomatricData, and
 * createFPAuthRequest copies them in. Both paths sign with the keystore's private key entry, post
 * through PostData, and map a ret other than "y" to a message from UidaiErrors.
 */
package in.gov.torvolin.uidai.services.client;

import in.gov.torvolin.uidai.logs.fpmodal.BiomatricData;
import in.gov.torvolin.uidai.logs.modal.OTPAuth;
import in.gov.torvolin.uidai.services.docsigner.DocSigner;
import in.gov.torvolin.uidai.services.properties.OTPAuthProperties;
import in.gov.torvolin.uidai.services.properties.UIDAIProps;
import in.gov.torvolin.uidai.services.properties.UidaiErrors;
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
import org.springframework.stereotype.Service;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Service
public class AuthClient {

	private static final Logger logger = LoggerFactory.getLogger(AuthClient.class);

	/**
	 * If the keystore yields no key entry, this throws a RuntimeException tagged ERR-107. Any
	 * other failure is logged and rethrown unchanged. A null or empty reply gives an empty
	 * AuthResponse, which then goes through the same ret check as a real one.
	 */
	public AuthResponse verifyAuthenticationUsingOTP(UIDAIProps uidaiProps, TorvolinProperties torvolinProps,
			OTPAuthProperties authProperties, UidaiErrors uidaiErrors, OTPAuth otpAuth, String reqTimeStamp) throws RuntimeException, Exception {

		try {

			String contentType = "application/xml";
			// One RDEncrypter serves every step below: loading the signing key, making the session
			// key, encrypting and hashing.
			RDEncrypter enc = new RDEncrypter(uidaiProps.getUidaiCertPath());
			KeyStore.PrivateKeyEntry keyEntry = enc.getKeyFromKeyStore(torvolinProps.getTorvolinCertPath(),
					torvolinProps.getTorvolinCertPassword(), torvolinProps.getTorvolinCertAlias());
			
			
			/*
			 * When Error Code - ERR-107, KeyFinder.getKeyFromKeyStore has
			 * returned null value
			 */

			if (keyEntry == null) {
				throw new RuntimeException("ERR-107, KeyFinder.getKeyFromKeyStore has returned null value.");
			}

			//Generate PID from OTP
			String pidxml = generatePIDBlock(otpAuth.getOtp(), reqTimeStamp, uidaiProps.getUidaiPIDVer(), "");

			// A fresh session key per request. It encrypts both the Pid and the Hmac and leaves
			// this method only in encrypted form.
			byte[] sessionKey = enc.generateSessionKey();
			byte[] encryptedSessionKey = enc.encryptUsingPublicKey(sessionKey);

			// These plain Pid bytes, in the configured encoding, are both encrypted and hashed for
			// the Hmac.
			byte[] pidXmlBytes = pidxml.getBytes(uidaiProps.getEncodingType());
			// encrypt pid xml bytes using aes encryption
			byte[] encXMLPIDData = enc.encrypt(pidXmlBytes, sessionKey, reqTimeStamp);

			// iv and aad are computed from reqTimeStamp, the same string written as the Pid ts
			// attribute and passed to encrypt.
			byte[] iv = enc.generateIv(reqTimeStamp);
			byte[] aad = enc.generateAad(reqTimeStamp);

			// generate hmac value for pid
			byte[] hmac = enc.generateHash(pidXmlBytes);
			// true selects encryption. The hash is encrypted with the explicit iv and aad under
			// the same session key as the Pid.
			byte[] encryptedHmacBytes = enc.encryptDecryptUsingSessionKey(true, sessionKey, iv, aad, hmac);

			// Generate Auth XML Request
			String certificate_expiry = enc.getCertificateIdentifier();
			// certificate_expiry holds enc's certificate identifier and becomes the Skey ci
			// attribute.
			String authXML = createOTPAuthRequest(uidaiProps, authProperties, otpAuth.getAadhaarNumber(),
					otpAuth.getUniqueReqId(), otpAuth.getConsent(), certificate_expiry, encryptedSessionKey,
					encryptedHmacBytes, encXMLPIDData);

			// sign Auth Request XML
			String signedAuthXML = DocSigner.signXML(authXML, true, keyEntry);

			// call UIDAI api to Authenticate using OTP
			Utilities.checkProxy(torvolinProps.isProxy(), torvolinProps.getProxyHost(),
					torvolinProps.getProxyPort());
			// checkProxy runs first with the configured proxy settings. The signed XML is then
			// posted as application/xml.
			String respXML = new PostData().excutePostXml(uidaiProps.getUidaiServiceUrl(), signedAuthXML, contentType);
			AuthResponse authResponse = (respXML != null && !"".equals(respXML))
					? AuthResponse.buildAuthResponse(respXML)
					: new AuthResponse();

			// Any ret other than "y" counts as failure, ignoring case, and that includes a null
			// ret from an empty AuthResponse.
			if (!"y".equalsIgnoreCase(authResponse.getRet())) {

				// Codes are compared after trimming both sides. The loop does not stop at a hit,
				// so if two keys trim to the same code, the one iterated last sets msg. With no
				// match, msg is left unchanged.
				for (Map.Entry<String, String> entry : uidaiErrors.getErrorMap().entrySet()) {
					if (entry.getKey().trim().equals(authResponse.getErr().trim())) {
						authResponse.setMsg(entry.getValue().trim());
					}
				}
				logger.info("Authentication using OTP is failed due to, " + authResponse.getMsg()
						+ ", for more details please see the log.");
			}
			else {
				logger.info( "User authentication process using OTP is completed successfully, for more details please see the log.");
			}
			// The raw reply is stored as it was received, null or empty included.
			authResponse.setXmlResp(respXML);
			return authResponse;
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Rethrown after logging so the caller still sees the original exception type.
			logger.info("Runtime exception in AuthClient.verifyOTPUsingAuth:- " + e.getMessage());

			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Main exception in AuthClient.verifyOTPUsingAuth:- " + e.getMessage());

			throw e;
		}

	}

	/**
	 * Returns a Pid element with ts, ver and wadh attributes and one Pv child holding the otp. For
	 * example, otp "123456", ts "T" and ver "2.0" produce a Pid with ts="T" and ver="2.0" whose Pv
	 * has otp="123456".
	 */
	public String generatePIDBlock(String otp, String ts, String pidVer, String wadh) throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document document = docBuilder.newDocument();
		document.setXmlVersion("1.0");
		document.setXmlStandalone(true);
		Element rootElement = document.createElement("Pid");

		Attr attr = document.createAttribute("ts");
		attr.setValue(ts);
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("ver");
		attr.setValue(pidVer);
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("wadh");
		// A null wadh is written as an empty attribute; the attribute itself is always present.
		attr.setValue(wadh != null && !"".equals(wadh) ? wadh : "");
		rootElement.setAttributeNode(attr);

		Element pvElement = document.createElement("Pv");
		pvElement.setAttribute("otp", otp);
		rootElement.appendChild(pvElement);
		document.appendChild(rootElement);

		return Utilities.convertDocumentToString(document);
	}

	/**
	 * Builds the unsigned Auth document in this order: identity attributes, Uses and Device from
	 * authProperties, then Skey, Hmac and Data as Base64 text of the three encrypted byte arrays.
	 * uid and rc must be non-null because both are trimmed.
	 */
	public String createOTPAuthRequest(UIDAIProps uidaiProps, OTPAuthProperties authProperties, String uid,
			String unique_req_id, String rc, String certificate_expiry, byte[] encryptedSessionKey,
			byte[] encryptedHmacBytes, byte[] encXMLPIDData) throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document document = docBuilder.newDocument();
		document.setXmlVersion("1.0");
		document.setXmlStandalone(true);
		Element rootElement = document.createElement("Auth");

		Attr attr = document.createAttribute("uid");
		attr.setValue(uid.trim());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("rc");
		attr.setValue(rc.trim());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("tid");
		attr.setValue(authProperties.getTid());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("ac");
		attr.setValue(authProperties.getAc());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("sa");
		attr.setValue(authProperties.getSa());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("ver");
		// ver comes from getOtpAutVersion here and in the fingerprint request alike.
		attr.setValue(authProperties.getOtpAutVersion());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("txn");
		attr.setValue(unique_req_id);
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("lk");
		attr.setValue(authProperties.getLk());
		rootElement.setAttributeNode(attr);

		// Uses has no bt attribute here; createFPAuthRequest adds one.
		Element usesElement = document.createElement("Uses");
		usesElement.setAttribute("pi", authProperties.getPiUses());
		usesElement.setAttribute("pa", authProperties.getPaUses());
		usesElement.setAttribute("pfa", authProperties.getPfaUses());
		usesElement.setAttribute("bio", authProperties.getBioUses());
		usesElement.setAttribute("pin", authProperties.getPinUses());
		usesElement.setAttribute("otp", authProperties.getOtpUses());
		rootElement.appendChild(usesElement);

		// Every Device field comes from configuration here. The fingerprint request takes all of
		// them except udc from the capture's device info.
		Element deviceElement = document.createElement("Device");
		deviceElement.setAttribute("udc", authProperties.getUdc());
		deviceElement.setAttribute("rdsId", authProperties.getRdsId());
		deviceElement.setAttribute("rdsVer", authProperties.getRdsVer());
		deviceElement.setAttribute("dpId", authProperties.getDpId());
		deviceElement.setAttribute("dc", authProperties.getDc());
		deviceElement.setAttribute("mi", authProperties.getMi());
		deviceElement.setAttribute("mc", authProperties.getMc());
		rootElement.appendChild(deviceElement);

		Element skeyElement = document.createElement("Skey");
		skeyElement.setAttribute("ci", certificate_expiry);
		// Base64 turns the raw encrypted bytes into element text. For example, 256 bytes become
		// ceil(256/3)*4 = 344 characters.
		skeyElement.setTextContent(Base64.getEncoder().encodeToString(encryptedSessionKey));
		rootElement.appendChild(skeyElement);

		Element hmacElement = document.createElement("Hmac");
		hmacElement.setTextContent(Base64.getEncoder().encodeToString(encryptedHmacBytes));
		rootElement.appendChild(hmacElement);

		// The Data type attribute comes from configuration; the content is the encrypted Pid.
		Element dataElement = document.createElement("Data");
		dataElement.setAttribute("type", authProperties.getDataType());
		dataElement.setTextContent(Base64.getEncoder().encodeToString(encXMLPIDData));
		rootElement.appendChild(dataElement);

		document.appendChild(rootElement);

		return Utilities.convertDocumentToString(document);
	}

	/**
	 * Unlike the OTP path, no session key, Pid or Hmac is made here: the Skey, Hmac and Data come
	 * from biomatricData. From otpAuth, only the Aadhaar number, the request id and the consent
	 * are read.
	 */
	public AuthResponse verifyAuthenticationUsingFingerPrint(UIDAIProps uidaiProps, TorvolinProperties torvolinProps,
			OTPAuthProperties authProperties, UidaiErrors uidaiErrors, OTPAuth otpAuth, String reqTimeStamp, BiomatricData biomatricData) throws RuntimeException, Exception {

		try {

			// The setters below change the passed authProperties object itself, so callers hand in
			// a fresh one. They switch Uses to biometric FMR with otp "n", and set tid to
			// "registered", before the request is built.
			String contentType = "application/xml";
			
			//Set value for FP Auth
			authProperties.setBioUses("y");
			authProperties.setOtpUses("n");
			authProperties.setBtUses("FMR");
			authProperties.setTid("registered");
			
			// enc is only used here to load the signing key from the keystore.
			RDEncrypter enc = new RDEncrypter(uidaiProps.getUidaiCertPath());
			KeyStore.PrivateKeyEntry keyEntry = enc.getKeyFromKeyStore(torvolinProps.getTorvolinCertPath(),
					torvolinProps.getTorvolinCertPassword(), torvolinProps.getTorvolinCertAlias());
			
			
			/*
			 * When Error Code - ERR-107, KeyFinder.getKeyFromKeyStore has
			 * returned null value
			 */

			if (keyEntry == null) {
				throw new RuntimeException("ERR-107, KeyFinder.getKeyFromKeyStore has returned null value.");
			}

			// Generate Auth XML Request
			String authXML = createFPAuthRequest(torvolinProps,uidaiProps, authProperties, otpAuth.getAadhaarNumber(),
					otpAuth.getUniqueReqId(), otpAuth.getConsent(), biomatricData);

			// sign Auth Request XML
			String signedAuthXML = DocSigner.signXML(authXML, true, keyEntry);

			// With isExceptionEnabled on, the unsigned request XML is written to the log.
			if(torvolinProps.isExceptionEnabled())
				logger.info("OTP AUTH Request XML is:- "+ authXML);
			
			// call UIDAI api to Authenticate using the fingerprint data
			Utilities.checkProxy(torvolinProps.isProxy(), torvolinProps.getProxyHost(),
					torvolinProps.getProxyPort());
			// The proxy and post steps are the same as on the OTP path.
			String respXML = new PostData().excutePostXml(uidaiProps.getUidaiServiceUrl(), signedAuthXML, contentType);
			AuthResponse authResponse = (respXML != null && !"".equals(respXML))
					? AuthResponse.buildAuthResponse(respXML)
					: new AuthResponse();

			// Same ret check and error-code mapping as the OTP path.
			if (!"y".equalsIgnoreCase(authResponse.getRet())) {

				for (Map.Entry<String, String> entry : uidaiErrors.getErrorMap().entrySet()) {
					if (entry.getKey().trim().equals(authResponse.getErr().trim())) {
						authResponse.setMsg(entry.getValue().trim());
					}
				}
				logger.info("Authentication using OTP is failed due to, " + authResponse.getMsg()
						+ ", for more details please see the log.");
			}
			else {
				logger.info( "User authentication process using OTP is completed successfully, for more details please see the log.");
			}
			authResponse.setXmlResp(respXML);
			return authResponse;
		} catch (RuntimeException e) {
			// Unlike the OTP path, no stack trace is printed; the exception is logged and
			// rethrown.
			logger.info("Runtime exception in AuthClient.validateOTPUsingAuth:- " + e.getMessage());

			throw e;
		} catch (Exception e) {
			logger.info("Main exception in AuthClient.validateOTPUsingAuth:- " + e.getMessage());

			throw e;
		}

	}
	/**
	 * Same Auth layout as createOTPAuthRequest with three differences. Uses gains bt. Device
	 * fields other than udc come from biomatricData's device info. Skey, Hmac and Data take
	 * biomatricData's strings as they are, with no Base64 step. biomatricData, its device info,
	 * Skey and Data must be non-null, and so must uid and rc.
	 */
	public String createFPAuthRequest(TorvolinProperties torvolinProps,UIDAIProps uidaiProps, OTPAuthProperties authProperties, String uid,
			String unique_req_id, String rc, BiomatricData biomatricData) throws Exception {
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document document = docBuilder.newDocument();
		document.setXmlVersion("1.0");
		document.setXmlStandalone(true);
		Element rootElement = document.createElement("Auth");

		Attr attr = document.createAttribute("uid");
		attr.setValue(uid.trim());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("rc");
		attr.setValue(rc.trim());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("tid");
		attr.setValue(authProperties.getTid());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("ac");
		attr.setValue(authProperties.getAc());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("sa");
		attr.setValue(authProperties.getSa());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("ver");
		attr.setValue(authProperties.getOtpAutVersion());
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("txn");
		attr.setValue(unique_req_id);
		rootElement.setAttributeNode(attr);

		attr = document.createAttribute("lk");
		attr.setValue(authProperties.getLk());
		rootElement.setAttributeNode(attr);

		Element usesElement = document.createElement("Uses");
		usesElement.setAttribute("pi", authProperties.getPiUses());
		usesElement.setAttribute("pa", authProperties.getPaUses());
		usesElement.setAttribute("pfa", authProperties.getPfaUses());
		usesElement.setAttribute("bio", authProperties.getBioUses());
		// bt reads whatever the caller set on authProperties; verifyAuthenticationUsingFingerPrint
		// sets "FMR".
		usesElement.setAttribute("bt", authProperties.getBtUses());
		usesElement.setAttribute("pin", authProperties.getPinUses());
		usesElement.setAttribute("otp", authProperties.getOtpUses());
		rootElement.appendChild(usesElement);

		Element deviceElement = document.createElement("Device");
		deviceElement.setAttribute("udc", authProperties.getUdc());
		deviceElement.setAttribute("rdsId", biomatricData.getDeviceInfo().getRdsId());
		deviceElement.setAttribute("rdsVer", biomatricData.getDeviceInfo().getRdsVer());
		deviceElement.setAttribute("dpId", biomatricData.getDeviceInfo().getDpId());
		deviceElement.setAttribute("dc", biomatricData.getDeviceInfo().getDc());
		deviceElement.setAttribute("mi", biomatricData.getDeviceInfo().getMi());
		deviceElement.setAttribute("mc", biomatricData.getDeviceInfo().getMc());
		rootElement.appendChild(deviceElement);

		Element skeyElement = document.createElement("Skey");
		skeyElement.setAttribute("ci", biomatricData.getSkey().getCi());
		// The key text is copied as given, whereas the OTP path encodes raw bytes to Base64
		// itself.
		skeyElement.setTextContent(biomatricData.getSkey().getsKeyDescription());
		rootElement.appendChild(skeyElement);

		Element hmacElement = document.createElement("Hmac");
		hmacElement.setTextContent(biomatricData.getHmac());
		rootElement.appendChild(hmacElement);

		Element dataElement = document.createElement("Data");
		dataElement.setAttribute("type", authProperties.getDataType());
		dataElement.setTextContent(biomatricData.getData().getDataDescription());
		rootElement.appendChild(dataElement);

		document.appendChild(rootElement);
		
		// With logging on, the document is serialized twice: once for the log and once for the
		// return value.
		if(torvolinProps.isExceptionEnabled())
			logger.info("Auth Data is:--------"+Utilities.convertDocumentToString(document));
		

		return Utilities.convertDocumentToString(document);
	}

}
