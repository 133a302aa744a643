/*
 * Stand-in for KISA's SEED block cipher routines (SeedRoundKey, SeedEncrypt, SeedDecrypt), which
 * are not part of this source tree. The cipher itself is BouncyCastle's SEEDEngine; this class
 * only keeps the call shape SEED_UTIL uses.
 */
package com.quavoza.util.seed;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public class SEED_KISA {

	private static final int BLOCK_SIZE = 16;
	private static final int KEY_SIZE = 16;

	/**
	 * Fills the round-key array for the other two calls. SEEDEngine derives the round keys itself
	 * from the key, so the array carries the 16 key bytes, packed big-endian into its first four
	 * ints, and the engine re-derives them on each block. pdwRoundKey needs at least 4 ints
	 * (SEED_UTIL passes 32) and pbUserKey at least 16 bytes.
	 */
	public static void SeedRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
		for (int i = 0; i < KEY_SIZE / 4; i++) {
			pdwRoundKey[i] = ((pbUserKey[i * 4] & 0xFF) << 24)
					| ((pbUserKey[i * 4 + 1] & 0xFF) << 16)
					| ((pbUserKey[i * 4 + 2] & 0xFF) << 8)
					| (pbUserKey[i * 4 + 3] & 0xFF);
		}
	}

	/**
	 * Encrypts the first 16 bytes of pbData into the first 16 bytes of outData. A shorter pbData
	 * is taken as if filled up with zeros.
	 */
	public static void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		processBlock(true, pbData, pdwRoundKey, outData);
	}

	/**
	 * Decrypts the first 16 bytes of pbData into the first 16 bytes of outData, as SeedEncrypt.
	 */
	public static void SeedDecrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		processBlock(false, pbData, pdwRoundKey, outData);
	}

	private static void processBlock(boolean forEncryption, byte[] in, int[] roundKey, byte[] out) {
		byte[] block = new byte[BLOCK_SIZE];
		System.arraycopy(in, 0, block, 0, Math.min(in.length, BLOCK_SIZE));

		SEEDEngine engine = new SEEDEngine();
		engine.init(forEncryption, new KeyParameter(unpackKey(roundKey)));
		engine.processBlock(block, 0, out, 0);
	}

	/**
	 * Reads the first four ints back as the raw key, so pdwRoundKey must come from this class's
	 * SeedRoundKey; the round keys KISA's routine computes would give a different key here.
	 */
	private static byte[] unpackKey(int[] roundKey) {
		byte[] key = new byte[KEY_SIZE];
		for (int i = 0; i < KEY_SIZE / 4; i++) {
			key[i * 4] = (byte) (roundKey[i] >>> 24);
			key[i * 4 + 1] = (byte) (roundKey[i] >>> 16);
			key[i * 4 + 2] = (byte) (roundKey[i] >>> 8);
			key[i * 4 + 3] = (byte) roundKey[i];
		}
		return key;
	}
}
