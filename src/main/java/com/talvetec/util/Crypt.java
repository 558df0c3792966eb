/*
 * Encrypts bytes and strings with a DES key derived from a password, and builds keyed hashes of
 * strings. The ciphers are created lazily from the key and cached per instance. They are
 * transient, so after deserialization they are rebuilt from the serialized key on first use.
 * String results pass through StringUtils encoding with fixed alphabets, and decrypt(String)
 * relies on the same alphabet as encrypt(String).
 */
package com.talvetec.util;

import com.talvetec.util.math.Hash;
import com.talvetec.util.math.PrimeRootHash;
import com.talvetec.util.string.StringUtils;

import java.io.Serializable;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Crypt implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String CRYPT_ALGORITHM = "DES";
	public static final int HASH_LENGTH = 64;
	private static SecretKeyFactory secretKeyFactory;

	private transient Cipher encrypter;
	private transient Cipher decrypter;

	private Key key;
	private Hash hash;

	@SuppressWarnings("deprecation")
	public Crypt(String password) {
		try {
			password = StringUtils.pad(password, ' ', DESKeySpec.DES_KEY_LEN);
			key = getSecretKeyFactory().generateSecret(new DESKeySpec(password.getBytes()));
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * A single factory created on first use is shared by all instances.
	 */
	private static SecretKeyFactory getSecretKeyFactory() {
		if (secretKeyFactory == null)
			try {
				secretKeyFactory = SecretKeyFactory.getInstance(CRYPT_ALGORITHM);
			} catch (NoSuchAlgorithmException exception) {
				throw new IllegalArgumentException(exception);
			}
		return secretKeyFactory;
	}

	public Key getKey() {
		return key;
	}

	private Cipher getCipher(int encryptMode) {
		try {
			Cipher cipher = Cipher.getInstance(CRYPT_ALGORITHM);
			cipher.init(encryptMode, key);
			return cipher;
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * The cached Cipher is reused; doFinal resets it, so consecutive calls each encrypt
	 * independently.
	 */
	public Cipher getEncrypter() {
		if (encrypter == null)
			encrypter = getCipher(Cipher.ENCRYPT_MODE);
		return encrypter;
	}

	public Cipher getDecrypter() {
		if (decrypter == null)
			decrypter = getCipher(Cipher.DECRYPT_MODE);
		return decrypter;
	}

	public Hash getHash() {
		if (hash == null)
			hash = new PrimeRootHash(HASH_LENGTH);
		return hash;
	}

	/**
	 * Uses the platform default charset, so decrypting on a platform with another default may not
	 * give back the same text.
	 */
	public String encrypt(String decrypted) {
		byte[] output = encrypt(decrypted.getBytes());
		return StringUtils.encode("abcdefhjkmnpqrstuvwxyzABDEHJMNQRT234578", output);
	}

	public byte[] encrypt(byte[] decrypted) {
		try {
			return getEncrypter().doFinal(decrypted);
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	public String decrypt(String encrypted) {
		byte[] input = StringUtils.decode("abcdefhjkmnpqrstuvwxyzABDEHJMNQRT234578", encrypted);

		byte[] output = decrypt(input);
		return new String(output);
	}

	public byte[] decrypt(byte[] encrypted) {
		try {
			return getDecrypter().doFinal(encrypted);
		} catch (Exception exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * Draws 8 characters from the same alphabet used for encrypted strings.
	 */
	public String generate() {
		return StringUtils.generateString(8, "abcdefhjkmnpqrstuvwxyzABDEHJMNQRT234578");
	}

	/**
	 * Hashes the bytes, encrypts the hash with this instance's key and encodes it with a different
	 * alphabet from encrypt(String). Equal inputs therefore give equal results only under the same
	 * password.
	 */
	public String hash(String string) {
		byte[] output = getHash().hash(string.getBytes());
		byte[] encrypted = encrypt(output);
		return StringUtils.encode("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", encrypted);
	}
}
