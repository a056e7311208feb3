/*
 * Builds a DESede cipher pair from a password and turns text into Base64 ciphertext and back. A
 * value only round-trips between objects made from the same password. That is why re-keying the
 * stored account passwords needs one object for the old password and one for the new. Security and
 * Base64 failures reach callers only as EncryptionException.
 */
package brivavo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the stored account passwords. The key is made from a password (the
 * Brivavo password): DESede takes 24 bytes, the first 24 of the password's SHA-256 digest.
 * Encrypted text is Base64.
 */
public class StringEater {

	private Cipher encrypter;
	private Cipher decrypter;

	public StringEater(String algorithm, String password) throws EncryptionException {
		try {
			// SHA-256 always gives 32 bytes. copyOf keeps the first 24, the length of a three-key
			// DESede key, so a password of any length yields a key of the right size.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest, 24), algorithm);
			// Both ciphers are initialised once and keep their key, so one object can encrypt or
			// decrypt many values in turn.
			encrypter = Cipher.getInstance(algorithm);
			encrypter.init(Cipher.ENCRYPT_MODE, key);
			decrypter = Cipher.getInstance(algorithm);
			decrypter.init(Cipher.DECRYPT_MODE, key);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	public String encrypt(String text) throws EncryptionException {
		try {
			return Base64.getEncoder().encodeToString(encrypter.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new EncryptionException(e);
		}
	}

	public String decrypt(String text) throws EncryptionException {
		try {
			return new String(decrypter.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new EncryptionException(e);
		}
	}

	public static class EncryptionException extends Exception {
		public EncryptionException(Throwable cause) {
			super(cause);
		}
	}
}
