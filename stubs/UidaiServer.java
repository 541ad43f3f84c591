/*
 * Stand-in for UIDAI's OTP, authentication and eKYC service, for trying and testing the service
 * on this machine. It is not UIDAI's code: it is written from the requests the service sends and
 * UIDAI's published Auth API 2.5, OTP API 2.5 and eKYC API 2.5 formats, and does the service's
 * part for real on the residents of stubs/residents.properties, with the key pair that
 * stubs/make-keys.sh made. It does not check the AUA's licence key (lk).
 *
 * Run from the project folder:  java stubs/UidaiServer.java
 * It listens on localhost at the port and path of uidai.service.url. An OTP it issues is
 * "delivered" by writing it to stubs/outbox/<Aadhaar number>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UidaiServer {

	static final String KEYSTORE = "stubs/keys/uidai.p12", KEYSTORE_PASSWORD = "uidai-stand-in";
	static final Path OUTBOX = Path.of("stubs/outbox");

	static final Properties residents = new Properties();
	static final Map<String, String> issuedOtps = new HashMap<>();
	static PrivateKey privateKey;
	static X509Certificate certificate;

	public static void main(String[] args) throws Exception {
		Properties services = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/resources/uidai-services.properties")) {
			services.load(in);
		}
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/residents.properties"),
				StandardCharsets.UTF_8)) {
			residents.load(in);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		privateKey = (PrivateKey) keyStore.getKey("uidai", KEYSTORE_PASSWORD.toCharArray());
		certificate = (X509Certificate) keyStore.getCertificate("uidai");

		URL url = new URL(services.getProperty("uidai.service.url").trim());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
		server.createContext(url.getPath().isEmpty() ? "/" : url.getPath(), UidaiServer::handle);
		server.start();
		System.out.println("UIDAI stand-in listening at " + url);
	}

	static void handle(HttpExchange exchange) {
		try (exchange) {
			String answer;
			try {
				Document request = parse(exchange.getRequestBody().readAllBytes());
				Element root = request.getDocumentElement();
				boolean signed = signatureValid(request);
				switch (root.getLocalName()) {
				case "Otp":
					answer = otp(root, signed);
					break;
				case "Auth":
					answer = auth(root, signed);
					break;
				case "Kyc":
					answer = kyc(root, signed);
					break;
				default:
					throw new IllegalArgumentException("unknown request " + root.getLocalName());
				}
			} catch (Exception e) {
				System.out.println("Refused a request: " + e);
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			System.out.println(answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			System.out.println("Could not answer: " + e);
		}
	}

	// --- Otp ---------------------------------------------------------------------------------

	static String otp(Element request, boolean signed) throws Exception {
		String uid = request.getAttribute("uid");
		Document answer = newDocument();
		Element res = answer(answer, "OtpRes", request.getAttribute("txn"));
		String err = !signed ? "569" : resident(uid, "name") == null ? "998" : "";
		if (err.isEmpty()) {
			String otp = String.format("%06d", new SecureRandom().nextInt(1_000_000));
			// An issued OTP stays valid, with no time limit, until the next OTP request for that
			// uid replaces it. UIDAI's OTPs expire after a short validity period.
			issuedOtps.put(uid, otp);
			Files.createDirectories(OUTBOX);
			Files.writeString(OUTBOX.resolve(uid), otp);
			Element opts = child(request, "Opts");
			res.setAttribute("ret", "y");
			res.setAttribute("info", "04{" + String.join(",", uidToken(uid, request.getAttribute("ac")),
					request.getAttribute("ver"), request.getAttribute("type"), opts == null ? "" : opts.getAttribute("ch"),
					request.getAttribute("ac"), request.getAttribute("sa"), maskedMobile(resident(uid, "phone")),
					maskedEmail(resident(uid, "email"))) + "}");
		} else {
			res.setAttribute("ret", "n");
			res.setAttribute("err", err);
		}
		return serialize(answer);
	}

	static String maskedMobile(String phone) {
		return "x".repeat(phone.length() - 4) + phone.substring(phone.length() - 4);
	}

	static String maskedEmail(String email) {
		int at = email.indexOf('@');
		return email.substring(0, 2) + "x".repeat(at - 2) + email.substring(at);
	}

	// --- Auth --------------------------------------------------------------------------------

	static String auth(Element request, boolean signed) throws Exception {
		String err = signed ? authenticate(request, null) : "569";
		Document answer = newDocument();
		Element res = answer(answer, "AuthRes", request.getAttribute("txn"));
		res.setAttribute("ret", err.isEmpty() ? "y" : "n");
		if (!err.isEmpty()) {
			res.setAttribute("err", err);
		}
		res.setAttribute("info", "04{" + String.join(",", uidToken(request.getAttribute("uid"), request.getAttribute("ac")),
				request.getAttribute("ver"), request.getAttribute("ac"), request.getAttribute("sa"),
				request.getAttribute("tid")) + "}");
		return serialize(answer);
	}

	/**
	 * Decrypts the PID of an Auth element and matches it against the resident; returns "" on a
	 * match, else UIDAI's error code. A non-null wadh must equal the PID's wadh where it has one.
	 */
	static String authenticate(Element auth, String wadh) throws Exception {
		String uid = auth.getAttribute("uid");
		if (resident(uid, "name") == null) {
			return "998";
		}
		byte[] sessionKey;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, privateKey);
			sessionKey = rsa.doFinal(Base64.getDecoder().decode(text(auth, "Skey")));
		} catch (Exception e) {
			return "500";
		}
		if (!new SimpleDateFormat("yyyyMMdd").format(certificate.getNotAfter()).equals(child(auth, "Skey").getAttribute("ci"))) {
			return "501";
		}
		byte[] pid, ts;
		try {
			byte[] data = Base64.getDecoder().decode(text(auth, "Data"));
			ts = Arrays.copyOf(data, 19);
			pid = gcm(sessionKey, ts, Arrays.copyOfRange(data, 19, data.length));
		} catch (Exception e) {
			return "502";
		}
		try {
			byte[] hmac = gcm(sessionKey, ts, Base64.getDecoder().decode(text(auth, "Hmac")));
			if (!Arrays.equals(hmac, MessageDigest.getInstance("SHA-256").digest(pid))) {
				return "503";
			}
		} catch (Exception e) {
			return "503";
		}
		Element pidRoot = parse(pid).getDocumentElement();
		if (wadh != null && !pidRoot.getAttribute("wadh").isEmpty() && !pidRoot.getAttribute("wadh").equals(wadh)) {
			return "K-547";
		}
		Element pv = child(pidRoot, "Pv"), demo = child(pidRoot, "Demo"), bios = child(pidRoot, "Bios");
		if (pv == null && demo == null && bios == null) {
			return "901";
		}
		Element uses = child(auth, "Uses");
		if (uses != null && "y".equalsIgnoreCase(uses.getAttribute("bio")) && bios == null) {
			return "810";
		}
		if (pv != null && !pv.getAttribute("otp").equals(issuedOtps.get(uid))) {
			return "400";
		}
		if (demo != null) {
			Element pi = child(demo, "Pi"), pa = child(demo, "Pa");
			// Pi's ms and mv attributes are not read, so a name must match in full, ignoring case,
			// where the Auth API allows partial matching with ms=P. Email is not compared either.
			for (String field : new String[] { "name", "gender", "dob", "phone" }) {
				if (pi != null && !matches(pi.getAttribute(field), resident(uid, field))) {
					return "100";
				}
			}
			if (pa != null && !matches(pa.getAttribute("pc"), resident(uid, "pc"))) {
				return "200";
			}
		}
		// The fingerprint is checked by exact text equality between the Bio element and the
		// recorded template, whereas UIDAI's biometric matching scores the captured data.
		if (bios != null && !text(bios, "Bio").equals(resident(uid, "finger"))) {
			return "300";
		}
		return "";
	}

	/** A field the request leaves empty is not matched; one it gives must equal the record's. */
	static boolean matches(String given, String recorded) {
		return given.isEmpty() || given.trim().equalsIgnoreCase(recorded);
	}

	/** AES/GCM decryption under the IV and AAD that Auth API 2.5 takes from the PID timestamp. */
	static byte[] gcm(byte[] key, byte[] ts, byte[] cipherText) throws Exception {
		Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
				new GCMParameterSpec(128, Arrays.copyOfRange(ts, ts.length - 12, ts.length)));
		aes.updateAAD(Arrays.copyOfRange(ts, ts.length - 16, ts.length));
		return aes.doFinal(cipherText);
	}

	static String uidToken(String uid, String ac) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
				.digest((uid + ac).getBytes(StandardCharsets.UTF_8)));
	}

	// --- Kyc ---------------------------------------------------------------------------------

	static String kyc(Element request, boolean signed) throws Exception {
		Element auth = null;
		String err = signed ? "" : "K-569";
		if (err.isEmpty()) {
			try {
				auth = parse(Base64.getDecoder().decode(text(request, "Rad"))).getDocumentElement();
			} catch (Exception e) {
				err = "K-540";
			}
		}
		if (err.isEmpty()) {
			String wadh = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(
					(request.getAttribute("ver") + request.getAttribute("ra") + request.getAttribute("rc")
							+ request.getAttribute("lr") + request.getAttribute("de") + request.getAttribute("pfr"))
							.trim().getBytes(StandardCharsets.UTF_8)));
			err = authenticate(auth, wadh);
			err = err.isEmpty() || err.startsWith("K-") ? err : "K-100";
		}
		Document answer = newDocument();
		Element res = answer(answer, "KycRes", auth == null ? "" : auth.getAttribute("txn"));
		res.setAttribute("ret", err.isEmpty() ? "Y" : "N");
		if (!err.isEmpty()) {
			res.setAttribute("err", err);
			return serialize(answer);
		}
		res.setAttribute("ttl", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 86_400_000L)));
		String uid = auth.getAttribute("uid");
		Element uidData = add(res, "UidData", "tkn", uidToken(uid, auth.getAttribute("ac")), "uid", uid);
		add(uidData, "Poi", "name", resident(uid, "name"), "dob", resident(uid, "dob"), "gender",
				resident(uid, "gender"), "phone", resident(uid, "phone"), "email", resident(uid, "email"));
		Element poa = add(uidData, "Poa"), lData = add(uidData, "LData", "lang", resident(uid, "lang"), "name",
				resident(uid, "local.name"));
		for (String field : ADDRESS) {
			poa.setAttribute(field, resident(uid, field));
			lData.setAttribute(field, resident(uid, "local." + field));
		}
		add(uidData, "Pht").setTextContent(Base64.getEncoder().encodeToString(photo()));
		if ("Y".equalsIgnoreCase(request.getAttribute("pfr"))) {
			add(uidData, "Prn", "type", "pdf").setTextContent(Base64.getEncoder().encodeToString(pdf(uid)));
		}
		return serialize(answer);
	}

	static final String[] ADDRESS = { "co", "house", "street", "lm", "loc", "vtc", "subdist", "dist", "state",
			"country", "pc", "po" };

	/** A blank placeholder photograph: the residents file holds no pictures. */
	static byte[] photo() throws Exception {
		BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 60, 80);
		graphics.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	/** A one-page PDF of the resident's record, in the PDF 1.4 text operators. */
	static byte[] pdf(String uid) {
		StringBuilder address = new StringBuilder();
		for (String field : ADDRESS) {
			address.append(address.length() == 0 ? "" : ", ").append(resident(uid, field));
		}
		StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 790 Td 16 TL\n");
		for (String line : new String[] { "Aadhaar: XXXX XXXX " + uid.substring(8), "Name: " + resident(uid, "name"),
				"Date of birth: " + resident(uid, "dob"), "Gender: " + resident(uid, "gender"), "Address: " + address }) {
			content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
					.append(") '\n");
		}
		content.append("ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// --- XML ---------------------------------------------------------------------------------

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/** The root of an answer, with the code, txn and ts that every answer carries. */
	static Element answer(Document document, String name, String txn) {
		Element root = document.createElement(name);
		root.setAttribute("code", UUID.randomUUID().toString().replace("-", ""));
		root.setAttribute("txn", txn);
		root.setAttribute("ts", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date()));
		document.appendChild(root);
		return root;
	}

	/** Appends a child element with the given attribute names and values, in turn. */
	static Element add(Element parent, String name, String... attributes) {
		Element element = parent.getOwnerDocument().createElement(name);
		for (int i = 0; i < attributes.length; i += 2) {
			element.setAttribute(attributes[i], attributes[i + 1]);
		}
		parent.appendChild(element);
		return element;
	}

	static String serialize(Document document) throws Exception {
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	static Element child(Element parent, String name) {
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	static String text(Element parent, String name) {
		Element element = child(parent, name);
		return element == null ? "" : element.getTextContent().trim();
	}

	static String resident(String uid, String field) {
		return residents.getProperty(uid + "." + field);
	}

	/** Checks the enveloped signature against the certificate in its own KeyInfo. */
	static boolean signatureValid(Document document) {
		try {
			Element signature = child(document.getDocumentElement(), "Signature");
			if (signature == null || !XMLSignature.XMLNS.equals(signature.getNamespaceURI())) {
				return false;
			}
			DOMValidateContext context = new DOMValidateContext(new KeySelector() {
				@Override
				public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
						XMLCryptoContext ctx) throws KeySelectorException {
					for (Object info : keyInfo == null ? java.util.List.of() : keyInfo.getContent()) {
						if (info instanceof X509Data) {
							for (Object item : ((X509Data) info).getContent()) {
								if (item instanceof X509Certificate) {
									Key key = ((X509Certificate) item).getPublicKey();
									return () -> key;
								}
							}
						}
					}
					throw new KeySelectorException("no certificate in KeyInfo");
				}
			}, signature);
			return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
		} catch (Exception e) {
			System.out.println("Signature check failed: " + e);
			return false;
		}
	}
}
