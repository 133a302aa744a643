/*
 * Round-trip tests of SEED_UTIL's encrypt and decrypt with the app's key, and of BlockPadding,
 * which fills out the cipher's blocks. Each test encrypts, checks what it can of the hex cipher
 * text, and decrypts back to the original. The cases cover the default and UTF-8 charsets, texts
 * shorter than, equal to and longer than one block, and cipher texts whose hex loses a leading
 * byte.
 */
package com.quavoza.util.seed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

/**
 * SEED_UTIL with the app's key, through BlockPadding and SEED_KISA (BouncyCastle's SEED).
 */
public class SEED_UTILTest {

	/**
	 * SEED works on 16-byte blocks, so padded lengths and cipher lengths come in multiples of
	 * this.
	 */
	private static final int SEED_BLOCK_SIZE = 16;

	/**
	 * The login password goes through encrypt(text, SEED_UTIL.key, null), as Login and SignUp call
	 * it; decrypt with the same key and charset must give the text back.
	 */
	@Test
	public void encryptThenDecryptGivesTheTextBack() throws Exception {
		String[] texts = { "푸시삼국지2 비밀번호", "조조와유비1234" };
		for (String text : texts) {
			String cipher = SEED_UTIL.encrypt(text, SEED_UTIL.key, null);
			assertNotEquals(text, cipher);
			assertEquals(text, SEED_UTIL.decrypt(cipher, SEED_UTIL.key, null));

			// Korean text makes the charset matter, since each syllable takes three bytes in
			// UTF-8.
			String utf8Cipher = SEED_UTIL.encrypt(text, SEED_UTIL.key, "UTF-8");
			assertEquals(text, SEED_UTIL.decrypt(utf8Cipher, SEED_UTIL.key, "UTF-8"));
		}
	}

	/**
	 * A whole block of input gets a whole block of padding (16 bytes of 0x10), so it comes back
	 * unchanged, through BlockPadding alone and through SEED_UTIL.
	 */
	@Test
	public void fullBlockGetsAWholePaddingBlockAndRoundTrips() throws Exception {
		byte[] block = "tk2-16byte-block".getBytes("UTF-8");
		// The text is exactly 16 ASCII bytes, so it fills one block and padding must add a second.
		assertEquals(SEED_BLOCK_SIZE, block.length);

		byte[] padded = BlockPadding.getInstance().addPadding(block, SEED_BLOCK_SIZE);
		assertEquals(2 * SEED_BLOCK_SIZE, padded.length);
		assertArrayEquals(block, Arrays.copyOf(padded, SEED_BLOCK_SIZE));
		byte[] padding = new byte[SEED_BLOCK_SIZE];
		Arrays.fill(padding, (byte) SEED_BLOCK_SIZE);
		assertArrayEquals(padding, Arrays.copyOfRange(padded, SEED_BLOCK_SIZE, padded.length));
		assertArrayEquals(block, BlockPadding.getInstance().removePadding(padded, SEED_BLOCK_SIZE));

		String cipher = SEED_UTIL.encrypt("tk2-16byte-block", SEED_UTIL.key, "UTF-8");
		// Decoding the hex with BigInteger gives 32 bytes for this text: one data block and one
		// padding block.
		assertEquals(2 * SEED_BLOCK_SIZE, new BigInteger(cipher, 16).toByteArray().length);
		assertEquals("tk2-16byte-block", SEED_UTIL.decrypt(cipher, SEED_UTIL.key, "UTF-8"));
	}

	/**
	 * encrypt(text) and decrypt(cipher) with the built-in key: a text shorter than a block and one
	 * longer than a block come back whole.
	 */
	@Test
	public void oneArgumentFormRoundTripsShortAndLongTexts() throws Exception {
		// test1234 is 8 bytes, inside one block; the longer text is 26 bytes and spans two.
		for (String text : new String[] { "test1234", "test1234-a-longer-password" }) {
			assertEquals(text, SEED_UTIL.decrypt(SEED_UTIL.encrypt(text)));
		}
	}

	/**
	 * BigInteger's hex drops a leading 0x00 or 0xFF cipher byte; decrypt still gives such a
	 * password back (about one in 235 passwords has one).
	 */
	@Test
	public void cipherWithALeadingZeroOrFFByteDecrypts() throws Exception {
		int shortCiphers = 0;
		for (int i = 0; i < 2000; i++) {
			String text = "pw" + i;
			String cipher = SEED_UTIL.encrypt(text, SEED_UTIL.key, null);
			// A length that is not whole blocks after the BigInteger round trip marks a cipher
			// whose leading byte the hex lost.
			if (new BigInteger(cipher, 16).toByteArray().length % SEED_BLOCK_SIZE != 0) {
				shortCiphers++;
			}
			assertEquals(text, SEED_UTIL.decrypt(cipher, SEED_UTIL.key, null));
		}
		// At about one in 235, the 2000 texts give around eight such ciphers; at least one must
		// occur, or the test would pass without reaching the case.
		assertNotEquals(0, shortCiphers);
	}
}
