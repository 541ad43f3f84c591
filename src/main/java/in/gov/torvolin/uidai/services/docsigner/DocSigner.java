/*
 * Turns an XML string into a signed XML string. signXML parses the input into a DOM, then
 * describes the signature: one Reference with URI "" covering the whole document, digested with
 * SHA-256 after the enveloped transform. This sits inside a SignedInfo using inclusive
 * canonicalization and RSA-SHA256. It optionally adds the signer's certificate as KeyInfo, signs
 * into the root element, and serializes the result through Utilities.convertDocumentToString.
 */
package in.gov.torvolin.uidai.services.docsigner;

import in.gov.torvolin.uidai.services.resources.Utilities;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Signs a request XML with an enveloped signature over the whole document, as UIDAI asks of every
 * Otp, Auth and Kyc request.
 */
public class DocSigner {

	/**
	 * keyEntry must hold an RSA private key, because the signature method is RSA-SHA256. Parse,
	 * key and signing failures all propagate to the caller as exceptions.
	 */
	public static String signXML(String xml, boolean includeKeyInfo, KeyStore.PrivateKeyEntry keyEntry)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The XML Signature DOM API works on namespace-aware nodes, so the parser must produce
		// them.
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance("DOM");
		// The enveloped transform drops the Signature element itself before digesting. Without it,
		// inserting the signature into the very document it covers would change the digested
		// content.
		Reference reference = signatureFactory.newReference("",
				signatureFactory.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(
						signatureFactory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
				null, null);
		SignedInfo signedInfo = signatureFactory.newSignedInfo(
				signatureFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
						(C14NMethodParameterSpec) null),
				signatureFactory.newSignatureMethod(SignatureMethod.RSA_SHA256, null),
				Collections.singletonList(reference));

		KeyInfo keyInfo = null;
		// With includeKeyInfo false, keyInfo stays null and the signature carries no KeyInfo
		// element. A verifier must then obtain the certificate some other way.
		if (includeKeyInfo) {
			X509Certificate certificate = (X509Certificate) keyEntry.getCertificate();
			KeyInfoFactory keyInfoFactory = signatureFactory.getKeyInfoFactory();
			// A single X509Data holds both the subject name string and the certificate.
			X509Data x509Data = keyInfoFactory.newX509Data(
					Arrays.asList(certificate.getSubjectX500Principal().getName(), certificate));
			keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(x509Data));
		}

		// The Signature element goes in as the last child of the root.
		DOMSignContext signContext = new DOMSignContext(keyEntry.getPrivateKey(), document.getDocumentElement());
		signatureFactory.newXMLSignature(signedInfo, keyInfo).sign(signContext);
		// Serialized only after sign returns. Any later change to this string's signed content
		// would break the digest.
		return Utilities.convertDocumentToString(document);
	}
}
