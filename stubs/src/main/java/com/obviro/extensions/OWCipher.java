/*
 * Stand-in for the wider product's com.obviro.extensions.OWCipher (encryption of stored values), written
 * from OWBaseEntity's calls; only the members it calls.
 */
package com.obviro.extensions;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text to text and back with AES/GCM. The key is the SHA-256 digest of the system property
 * {@value #KEY_PROPERTY}; the encrypted text is the Base64 of a random 12-byte IV followed by the
 * ciphertext. Both methods throw when the property is not set or the text cannot be encrypted or decrypted
 * (e.g. it was encrypted with another key).
 */
public final class OWCipher {

	/** System property holding the secret the key is derived from. */
	public static final String KEY_PROPERTY = "com.obviro.cipher.key";

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private OWCipher() {
	}

	public static String encrypt(String plain) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String encrypted) throws GeneralSecurityException {
		byte[] in;
		try {
			in = Base64.getDecoder().decode(encrypted);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Not an encrypted value", e);
		}
		if (in.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec key() throws GeneralSecurityException {
		String secret = System.getProperty(KEY_PROPERTY);
		if (secret == null || secret.isEmpty()) {
			throw new InvalidKeyException("System property " + KEY_PROPERTY + " is not set");
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
