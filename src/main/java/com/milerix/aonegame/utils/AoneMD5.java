/*
 * MD5 helpers: raw 16-byte digests of bytes or of UTF-8 strings, and an upper-case hex form built
 * from them.
 */
package com.milerix.aonegame.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AoneMD5 {

	// Upper case: make_authkeyA swaps in characters from "0123456789ABCDEF".
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 32-character hex digest of the UTF-8 bytes of s.
	 */
	public static String md5(String s) {
		byte[] digest = md5_bytes(s);
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// Masking after the shift undoes the sign extension of negative bytes; for example,
			// byte 0xA5 yields 'A' and then '5'.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[digest[i] & 0x0F];
		}
		return new String(out);
	}

	public static byte[] md5_bytes(String s) {
		return md5_bytes(s.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] md5_bytes(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is not expected to be
			// reached.
			throw new IllegalStateException(e);
		}
	}
}
