/*
 * A single shared instance with no state. addPadding is used on data before encryption and
 * removePadding on data after decryption. Both return a new array and leave the input as it is,
 * apart from the cases where removePadding returns source itself.
 */
package com.quavoza.util.seed;

/**
 * Block padding for SEED_UTIL, PKCS#5/7 style: n bytes, each holding the value n, fill the data up
 * to the next whole block. Data that already fills whole blocks gets one extra block of padding,
 * so the last byte always tells how much to remove. For a 16-byte block, 5 bytes of data get 11
 * bytes of 0x0B, and 16 bytes get 16 bytes of 0x10.
 */
public class BlockPadding {

	private static final BlockPadding instance = new BlockPadding();

	private BlockPadding() {
	}

	public static BlockPadding getInstance() {
		return instance;
	}

	/**
	 * Returns a new array, source followed by the padding; source is left as it is.
	 * blockSize must be 1 to 255, since the padding length is stored in one byte.
	 */
	public byte[] addPadding(byte[] source, int blockSize) {
		// A remainder of 0 gives padLength = blockSize, the extra full block; for example, 32
		// bytes with a block of 16 give 16.
		int padLength = blockSize - (source.length % blockSize);
		byte[] padded = new byte[source.length + padLength];
		System.arraycopy(source, 0, padded, 0, source.length);
		for (int i = source.length; i < padded.length; i++) {
			// The cast keeps the low eight bits, so padLength 11 is stored as 0x0B.
			padded[i] = (byte) padLength;
		}
		return padded;
	}

	/**
	 * Returns a new array without the padding. When the end of source is not padding this rule
	 * writes (the last byte is 0 or above blockSize, or the bytes before it differ), source comes
	 * back unchanged, e.g. data decrypted with another key.
	 */
	public byte[] removePadding(byte[] source, int blockSize) {
		if (source == null || source.length == 0) {
			return source;
		}
		// & 0xFF reads the byte as 0 to 255, so 0x80 gives 128, not -128, and fails the range
		// check.
		int padLength = source[source.length - 1] & 0xFF;
		if (padLength < 1 || padLength > blockSize || padLength > source.length) {
			return source;
		}
		// Every padding byte is checked, not only the last: with padLength 3, 03 03 03 passes and
		// 01 03 03 does not.
		for (int i = source.length - padLength; i < source.length; i++) {
			if ((source[i] & 0xFF) != padLength) {
				return source;
			}
		}
		byte[] result = new byte[source.length - padLength];
		System.arraycopy(source, 0, result, 0, result.length);
		return result;
	}
}
