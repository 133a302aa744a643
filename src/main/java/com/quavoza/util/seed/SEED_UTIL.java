/*
 * Encrypts strings with the SEED block cipher through SEED_KISA, writes the ciphertext as
 * hexadecimal text, and reverses that. There are two pairs of methods. The one-argument pair uses
 * the class key, fills the last block with zeros and trims the result on the way back. The
 * three-argument pair takes a caller key and charset and pads through BlockPadding. Every call
 * derives a fresh 32-int round key before it handles any 16-byte block.
 */
package com.quavoza.util.seed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

public class SEED_UTIL {
	private static final int  SEED_BLOCK_SIZE 		= 16;
	/**
	 * Key that the one-argument encrypt and decrypt pass to SeedRoundKey.
	 */
	public final static byte[] key = new byte[] {
			0x00, 0x00, 0x00, 0x00, 
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00,	0x00, 0x00,
			0x00, 0x00, 0x00, 0x00
	};

	public static String encrypt(String data) throws UnsupportedEncodingException {
		String encStr = "";
		if(data != null && !data.equals("")) {
			byte[] pbData = data.trim().getBytes();
			// Leaves room for 1 to 16 trailing zero bytes: a 20-byte input gives 36 bytes, where
			// the blocks fill 0–31 and 32–35 stay zero.
			byte[] pbCipher = new byte[pbData.length + SEED_BLOCK_SIZE];
			int[] pdwRoundKey = new int[32];
	    	
			SEED_KISA.SeedRoundKey(pdwRoundKey, key);
	    	// copyOf zero-pads inputs shorter than 16 bytes, so even an empty trimmed string
	    	// encrypts one whole block.
	    	SEED_KISA.SeedEncrypt(Arrays.copyOf(pbData, SEED_BLOCK_SIZE), pdwRoundKey, pbCipher);
	    	// 나머지 블럭도 암호화 (마지막 블럭은 0으로 채움)
	    	for(int i=SEED_BLOCK_SIZE;i<pbData.length;i+=SEED_BLOCK_SIZE) {
	    		byte[] tBuffer = new byte[SEED_BLOCK_SIZE];
	    		// copyOfRange zero-fills past the input's end, which pads the last partial block.
	    		SEED_KISA.SeedEncrypt(Arrays.copyOfRange(pbData, i, i + SEED_BLOCK_SIZE), pdwRoundKey, tBuffer);
	    		System.arraycopy(tBuffer, 0, pbCipher, i, SEED_BLOCK_SIZE);
	    	}
	    	
	    	// BigInteger reads the bytes as a signed number, so the text can start with '-' and
	    	// leading zero bytes produce no digits.
	    	encStr = new BigInteger(pbCipher).toString(16);
		}
    	
		return encStr;
	}
	
	public static String decrypt(String data) throws UnsupportedEncodingException {
		String decStr = "";
		if(data != null && !data.equals("")) {
			byte[] pbData = new BigInteger(data.trim(), 16).toByteArray();			
			byte[] pbCipher = new byte[pbData.length + SEED_BLOCK_SIZE];
	    	int[] pdwRoundKey = new int[32];
	    	
	    	SEED_KISA.SeedRoundKey(pdwRoundKey, key);
	    	// Decrypts into the first block of pbCipher; the loop below continues from offset 16.
	    	SEED_KISA.SeedDecrypt(pbData, pdwRoundKey, pbCipher);
	    	// encrypt가 뒤에 붙인 0 바이트(1~16개)를 뺀 나머지 블럭도 복호화
	    	for(int i=SEED_BLOCK_SIZE;i+SEED_BLOCK_SIZE<pbData.length;i+=SEED_BLOCK_SIZE) {
	    		byte[] tBuffer = new byte[SEED_BLOCK_SIZE];
	    		SEED_KISA.SeedDecrypt(Arrays.copyOfRange(pbData, i, i + SEED_BLOCK_SIZE), pdwRoundKey, tBuffer);
	    		System.arraycopy(tBuffer, 0, pbCipher, i, SEED_BLOCK_SIZE);
	    	}
		    
	    	// trim drops the zero bytes left in the tail because they are below space; decoding
	    	// uses the platform charset.
	    	decStr = new String(pbCipher).trim();
		}
    	
		return decStr;
	}
	
	public static String encrypt(String data, byte[] key, String charset) throws UnsupportedEncodingException {
		byte[] encrypt;
		// A null charset means the platform default encoding.
		if(charset == null) {
			encrypt = BlockPadding.getInstance().addPadding(data.getBytes(), SEED_BLOCK_SIZE);
		}
		else {
			encrypt = BlockPadding.getInstance().addPadding(data.getBytes(charset), SEED_BLOCK_SIZE);
		}
		int[] pdwRoundKey = new int[32];
    	
		SEED_KISA.SeedRoundKey(pdwRoundKey, key);
		
		byte[] sBuffer;
		byte[] tBuffer;
		// 블럭화하여 암호화
		int blockCount = encrypt.length / SEED_BLOCK_SIZE;
		for(int i=0;i<blockCount;i++) {
			sBuffer = new byte[SEED_BLOCK_SIZE];
			tBuffer = new byte[SEED_BLOCK_SIZE];
			System.arraycopy(encrypt, i*SEED_BLOCK_SIZE, sBuffer, 0, SEED_BLOCK_SIZE);
			SEED_KISA.SeedEncrypt(sBuffer, pdwRoundKey, tBuffer);
			System.arraycopy(tBuffer, 0, encrypt, i*SEED_BLOCK_SIZE, tBuffer.length);
		}
    	
    	return new BigInteger(encrypt).toString(16);
	}
	
	public static String decrypt(String data, byte[] key, String charset) throws UnsupportedEncodingException {
		String decStr = "";
		int[] pdwRoundKey = new int[32];
    	
    	SEED_KISA.SeedRoundKey(pdwRoundKey, key);
    	
    	byte[] bytes = new BigInteger(data.trim(), 16).toByteArray();
    	// toByteArray drops leading 0x00 or 0xFF cipher bytes: sign-extend back to whole blocks.
    	byte[] decrypt = new byte[(bytes.length + SEED_BLOCK_SIZE - 1) / SEED_BLOCK_SIZE * SEED_BLOCK_SIZE];
    	// If the ciphertext began 0x00 0x7F, toByteArray returns 31 bytes starting 0x7F and one
    	// 0x00 is restored; if it began 0xFF 0x80, bytes[0] is negative and 0xFF is restored.
    	Arrays.fill(decrypt, 0, decrypt.length - bytes.length, bytes[0] < 0 ? (byte) -1 : 0);
    	System.arraycopy(bytes, 0, decrypt, decrypt.length - bytes.length, bytes.length);
		byte[] sBuffer;
		byte[] tBuffer;
    	// 블럭화하여 복호화!
		int blockCount = decrypt.length / SEED_BLOCK_SIZE;
    	for(int i=0;i<blockCount;i++) {
    		sBuffer = new byte[SEED_BLOCK_SIZE];
    		tBuffer = new byte[SEED_BLOCK_SIZE];
    		System.arraycopy(decrypt, i*SEED_BLOCK_SIZE, sBuffer, 0, SEED_BLOCK_SIZE);
    		SEED_KISA.SeedDecrypt(sBuffer, pdwRoundKey, tBuffer);
    		System.arraycopy(tBuffer, 0, decrypt, i*SEED_BLOCK_SIZE, tBuffer.length);
    	}
    
    	// Padding is removed only after every block has been decrypted.
    	if(charset == null) {
    		decStr = new String(BlockPadding.getInstance().removePadding(decrypt, SEED_BLOCK_SIZE));
    	} else {
    		decStr = new String(BlockPadding.getInstance().removePadding(decrypt, SEED_BLOCK_SIZE), charset);
    	}
    	
		return decStr;
	}
}
