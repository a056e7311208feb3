package brivavo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Gives the SHA-256 digest of a password, Base64-encoded: the value stored in the enc_pwd of
 * request 0 and shown by ShaDigester256.
 */
public class PasswordEncrypter {

	private static PasswordEncrypter instance = null;

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized PasswordEncrypter getInstance() {
		if (instance == null)
			instance = new PasswordEncrypter();
		return instance;
	}

	public synchronized String encrypt(String plaintext) {
		try {
			// UTF-8 is fixed so a password gives the same digest whatever the platform charset;
			// the 32 digest bytes become 44 Base64 characters.
			byte[] raw = MessageDigest.getInstance("SHA-256").digest(plaintext.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(raw);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-256.
			throw new IllegalStateException(e);
		}
	}
}
