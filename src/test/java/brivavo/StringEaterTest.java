/*
 * Checks that DESede encryption by StringEater hides the plain text and is undone only by a
 * StringEater built with the same Brivavo password.
 */
package brivavo;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringEaterTest {

	@Test
	public void onlyTheSameBrivavoPasswordReadsItBack() throws Exception {
		String stored = new StringEater("DESede", "fastpass").encrypt("account pw");
		assertNotEquals("account pw", stored);
		assertEquals("account pw", new StringEater("DESede", "fastpass").decrypt(stored));
		// A wrong key may throw EncryptionException or give other text, and both outcomes pass.
		try {
			assertNotEquals("account pw", new StringEater("DESede", "fastpas").decrypt(stored));
		} catch (StringEater.EncryptionException expected) {
		}
		// Any non-empty Brivavo password makes a key.
		assertEquals("x", new StringEater("DESede", "k").decrypt(new StringEater("DESede", "k").encrypt("x")));
	}
}
