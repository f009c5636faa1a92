/*
 * Checks CryptoHelper's HMAC, IP conversion and payload encryption against known or recomputed
 * values, and that NetworkUtils reports a dotted IPv4 address.
 */
package com.samsung.techwin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

	@Test
	public void signsEncryptsAndEncodesAsTheServerExpects() throws Exception {
		// RFC 4231 test case 2.
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				CryptoHelper.hmacSha256("what do ya want for nothing?", "Jefe"));
		// The address as an unsigned 32-bit number in decimal: 192*2^24 + 168*2^16 + 0*2^8 + 1 =
		// 3232235521.
		assertEquals("3232235521", CryptoHelper.decodeIp("192.168.0.1"));

		byte[] plain = new byte[20];
		Arrays.fill(plain, (byte) 7);
		String hex = CryptoHelper.encryptPayload(Base64.encodeToString(plain, Base64.NO_WRAP), "0123456789abcdef");
		// 96 hex digits are 48 bytes: a 16-byte IV followed by the 20 input bytes padded to 32.
		// Decrypting with that IV yields the raw bytes, so the Base64 input is decoded before
		// encryption.
		assertEquals(96, hex.length());
		byte[] bytes = new byte[48];
		for (int i = 0; i < 48; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"),
				new IvParameterSpec(Arrays.copyOf(bytes, 16)));
		assertArrayEquals(plain, cipher.doFinal(bytes, 16, 32));
		// A 9-byte key, not an AES key length, gives an empty string instead of an exception.
		assertEquals("", CryptoHelper.encryptPayload("AAAA", "short key"));
	}

	@Test
	public void localIpIsAnIpv4Address() {
		// Only the shape is checked, not the value.
		assertTrue(NetworkUtils.getLocalIp(RuntimeEnvironment.getApplication()).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
	}
}
