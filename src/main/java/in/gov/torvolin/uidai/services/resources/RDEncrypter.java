package in.gov.torvolin.uidai.services.resources;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryption of the PID block as Auth API 2.5 asks: a fresh AES-256 session key encrypts the PID
 * and its hash with AES/GCM, and travels encrypted with the public key of UIDAI's certificate.
 * The IV and AAD are the last 12 and 16 bytes of the PID timestamp.
 */
public class RDEncrypter {

	private static final Logger logger = LoggerFactory.getLogger(RDEncrypter.class);

	private static final int AES_KEY_SIZE_BITS = 256;
	private static final int GCM_TAG_SIZE_BITS = 128;
	private static final int IV_SIZE_BYTES = 12;
	private static final int AAD_SIZE_BYTES = 16;

	private final X509Certificate uidaiCertificate;

	public RDEncrypter(String uidaiCertPath) throws Exception {
		try (FileInputStream input = new FileInputStream(uidaiCertPath)) {
			uidaiCertificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(input);
		}
	}

	/**
	 * Returns the signing key entry of the PKCS12 keystore, or null when the keystore or the alias
	 * can't be read.
	 */
	public KeyStore.PrivateKeyEntry getKeyFromKeyStore(String keyStoreFile, String keyStorePassword, String alias) {
		try (FileInputStream input = new FileInputStream(keyStoreFile)) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(input, keyStorePassword.toCharArray());
			return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias,
					new KeyStore.PasswordProtection(keyStorePassword.toCharArray()));
		} catch (Exception e) {
			logger.info("Unable to read the signing key:- " + e.getMessage());
			return null;
		}
	}

	public byte[] generateSessionKey() throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(AES_KEY_SIZE_BITS);
		return keyGenerator.generateKey().getEncoded();
	}

	public byte[] encryptUsingPublicKey(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, uidaiCertificate.getPublicKey());
		return cipher.doFinal(data);
	}

	public byte[] generateIv(String ts) {
		byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
		return Arrays.copyOfRange(tsBytes, tsBytes.length - IV_SIZE_BYTES, tsBytes.length);
	}

	public byte[] generateAad(String ts) {
		byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
		return Arrays.copyOfRange(tsBytes, tsBytes.length - AAD_SIZE_BYTES, tsBytes.length);
	}

	public byte[] encryptDecryptUsingSessionKey(boolean encrypt, byte[] sessionKey, byte[] iv, byte[] aad,
			byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"),
				new GCMParameterSpec(GCM_TAG_SIZE_BITS, iv));
		cipher.updateAAD(aad);
		return cipher.doFinal(data);
	}

	/**
	 * The PID Data block: the timestamp's bytes followed by the GCM cipher text made under that
	 * timestamp's IV and AAD.
	 */
	public byte[] encrypt(byte[] data, byte[] sessionKey, String ts) throws Exception {
		byte[] tsBytes = ts.getBytes(StandardCharsets.UTF_8);
		byte[] cipherText = encryptDecryptUsingSessionKey(true, sessionKey, generateIv(ts), generateAad(ts), data);
		byte[] packed = Arrays.copyOf(tsBytes, tsBytes.length + cipherText.length);
		System.arraycopy(cipherText, 0, packed, tsBytes.length, cipherText.length);
		return packed;
	}

	public byte[] generateHash(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	/**
	 * Skey's ci: the expiry date of UIDAI's certificate as yyyyMMdd.
	 */
	public String getCertificateIdentifier() {
		return new SimpleDateFormat("yyyyMMdd").format(uidaiCertificate.getNotAfter());
	}
}
