package com.talvetec.util;

import static org.junit.Assert.*;

import com.talvetec.util.string.StringUtils;

import org.junit.Test;

public class CryptTest {

	@Test
	public void encryptsAndHashes() {
		Crypt crypt = new Crypt("secret");
		String encrypted = crypt.encrypt("hello world");
		assertTrue(encrypted.matches("[" + StringUtils.DISTINGUISHABLE + "]+"));
		assertFalse(encrypted.contains("hello"));
		assertEquals("hello world", new Crypt("secret").decrypt(encrypted));
		String hash = crypt.hash("hello");
		assertTrue(hash.matches("[a-zA-Z0-9]+"));
		assertEquals(hash, new Crypt("secret").hash("hello"));
		assertNotEquals(hash, crypt.hash("hellp"));
		String password = crypt.generate();
		assertTrue(password, password.matches("[" + StringUtils.DISTINGUISHABLE + "]{8}"));
	}

	@Test
	public void roundTripsAnyText() {
		Crypt crypt = new Crypt("pw");
		for (int i = 0; i < 400; i++) {
			String text = "text" + i + StringUtils.pow("~", i % 20);
			assertEquals(text, crypt.decrypt(crypt.encrypt(text)));
		}
	}

	@Test
	public void rejectsBrokenInput() {
		try {
			new Crypt("pw").decrypt("abc");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
