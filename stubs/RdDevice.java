/*
 * Stand-in for an RD fingerprint device, for trying and testing the fingerprint jobs on this
 * machine. It captures nothing: it takes the finger's template as its argument and prints what a
 * client sends as OTP with fpenabled=Y: the Base64 of a PidData whose PID
 * <Pid ts ver><Bios><Bio type="FMR">template</Bio></Bios></Pid> is encrypted, as Auth API 2.5
 * asks, for the certificate at uidai.cer.file.path, with every "+" written as "**".
 *
 * Run from the project folder:  java stubs/RdDevice.java <finger template>
 * The residents' templates are the finger values in stubs/residents.properties.
 */

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RdDevice {

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java stubs/RdDevice.java <finger template>");
			System.exit(2);
		}
		Properties services = new Properties();
		try (FileInputStream in = new FileInputStream("src/main/resources/uidai-services.properties")) {
			services.load(in);
		}
		X509Certificate certificate;
		try (FileInputStream in = new FileInputStream(services.getProperty("uidai.cer.file.path").trim())) {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}

		String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		byte[] pid = ("<Pid ts=\"" + ts + "\" ver=\"" + services.getProperty("uidai.api.pid.ver").trim()
				+ "\"><Bios><Bio type=\"FMR\" posh=\"UNKNOWN\">" + args[0] + "</Bio></Bios></Pid>")
				.getBytes(StandardCharsets.UTF_8);

		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256);
		byte[] sessionKey = keyGenerator.generateKey().getEncoded();
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
		byte[] skey = rsa.doFinal(sessionKey);

		byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
		byte[] data = gcm(sessionKey, tsBytes, pid);
		byte[] packed = Arrays.copyOf(tsBytes, tsBytes.length + data.length);
		System.arraycopy(data, 0, packed, tsBytes.length, data.length);
		byte[] hmac = gcm(sessionKey, tsBytes, MessageDigest.getInstance("SHA-256").digest(pid));

		Base64.Encoder base64 = Base64.getEncoder();
		String pidData = "<PidData>"
				+ "<Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"0\" nmPoints=\"30\" qScore=\"80\"/>"
				+ "<DeviceInfo dpId=\"TORVOLIN.STANDIN\" rdsId=\"TORVOLIN.STANDIN.001\" rdsVer=\"1.0.0\""
				+ " dc=\"" + java.util.UUID.randomUUID() + "\" mi=\"STANDIN\" mc=\"\"/>"
				+ "<Skey ci=\"" + new SimpleDateFormat("yyyyMMdd").format(certificate.getNotAfter()) + "\">"
				+ base64.encodeToString(skey) + "</Skey>"
				+ "<Hmac>" + base64.encodeToString(hmac) + "</Hmac>"
				+ "<Data type=\"X\">" + base64.encodeToString(packed) + "</Data>"
				+ "</PidData>";
		System.out.println(base64.encodeToString(pidData.getBytes(StandardCharsets.UTF_8)).replace("+", "**"));
	}

	static byte[] gcm(byte[] key, byte[] ts, byte[] plain) throws Exception {
		Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
				new GCMParameterSpec(128, Arrays.copyOfRange(ts, ts.length - 12, ts.length)));
		aes.updateAAD(Arrays.copyOfRange(ts, ts.length - 16, ts.length));
		return aes.doFinal(plain);
	}
}
