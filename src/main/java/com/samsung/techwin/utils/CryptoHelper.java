/*
 * Static helpers that turn a dotted IPv4 string into one decimal number, AES-encrypt a Base64
 * payload into IV plus ciphertext as lowercase hex, and compute an HMAC-SHA256 as lowercase hex.
 * The two crypto methods log any failure and return an empty string instead of throwing.
 */
package com.samsung.techwin.utils;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {

	public static String decodeIp(String encodedIp) {
		String[] values = encodedIp.split("\\.");
		StringBuffer sb = new StringBuffer();
		for (String value : values) {
			sb.append(padHex(value));
		}
		return hexToDecimal(sb.toString());
	}

	public static String encryptPayload(String plainText, String encryptKey) {
		String encryptedText = "";
		try {
			byte[] data = Base64.decode(plainText, Base64.DEFAULT);
			// The key bytes must number 16, 24 or 32 for AES, or init fails and the empty result
			// is returned.
			byte[] result = encryptAes(data, encryptKey.getBytes());
			encryptedText = toHex(result);
		} catch (Exception e) {
			Log.e("MyCrypto", "[encrypt] Exception");
			Log.e("MyCrypto", Log.getStackTraceString(e));
		}
		return encryptedText;
	}

	public static String hmacSha256(String data, String encryptKey) {
		String hash = "";
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec spec = new SecretKeySpec(encryptKey.getBytes(),
					"HmacSHA256");
			mac.init(spec);
			// The data is hashed as UTF-8, and the 32-byte MAC becomes 64 hex characters.
			hash = toHex(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e("MyCrypto", "[encryptByHmacSHA256] Exception");
			Log.e("MyCrypto", Log.getStackTraceString(e));
		}
		return hash;
	}

	private static String toHex(byte[] bytes) {
		if (bytes != null) {
			StringBuffer hex = new StringBuffer(2 * bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(hex, bytes[i]);
			}
			return hex.toString();
		} else {
			return "";
		}
	}

	private static byte[] encryptAes(byte[] data, byte[] key)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// A new random 16-byte IV is drawn on each call, so equal inputs give different outputs.
		// The IV is returned as the first 16 bytes of the result.
		byte[] iv = generateIv();
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(data);
		// result = IV followed by the ciphertext
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		for (byte b : ivSpec.getIV()) {
			bytes.add(b);
		}
		for (byte b : encrypted) {
			bytes.add(b);
		}
		// For example, 20 input bytes pad to 32 bytes of ciphertext, so the result is 48 bytes, or
		// 96 hex characters.
		byte[] result = new byte[bytes.size()];
		for (int i = 0, n = bytes.size(); i < n; i++) {
			result[i] = bytes.get(i);
		}
		return result;
	}

	private static byte[] generateIv() throws NoSuchAlgorithmException {
		SecureRandom randomSecureRandom = SecureRandom.getInstance("SHA1PRNG");
		byte[] iv = new byte[16];
		randomSecureRandom.nextBytes(iv);
		return iv;
	}

	private static String hexToDecimal(String hexValue) {
		return String.valueOf(Long.parseLong(hexValue, 16));
	}

	private static String padHex(String decimalValue) {
		long value = Long.parseLong(decimalValue);
		String hex = Long.toHexString(value).toUpperCase();
		// Pads to two digits, so 5 gives 05. Values above 255 keep more digits.
		while (hex.length() < 2) {
			hex = "0" + hex;
		}
		return hex;
	}

	private static void appendHexByte(StringBuffer hex, byte value) {
		char[] digits = "0123456789abcdef".toCharArray();
		// Masking after the shift drops the sign bits, so byte -1 gives 15 and 15, which is ff.
		int high = (value >> 4) & 0x0f;
		int low = value & 0x0f;
		hex.append(digits[high]).append(digits[low]);
	}
}
