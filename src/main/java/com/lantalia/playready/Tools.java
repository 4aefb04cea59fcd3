/*
 * Static byte-array helpers. hexToBytes decodes exactly length bytes of hex into a slice of an
 * existing array, and bytesToHexString encodes a whole array as lower-case hex. reverseByteArray
 * swaps a slice end for end, and cloneByteArray copies an array while passing null through.
 */
package com.lantalia.playready;

/**
 * Byte array helpers for Guid: hex text to bytes and back, in-place reversal, copying.
 */
class Tools {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private Tools() {
	}

	/**
	 * Decodes the hex text into length bytes of dest, starting at offset.
	 *
	 * @throws IllegalArgumentException when hex does not hold exactly length bytes of hex digits
	 */
	static void hexToBytes(String hex, byte[] dest, int offset, int length) {
		if (hex.length() != length * 2) {
			throw new IllegalArgumentException("invalid hex length: " + hex);
		}
		for (int i = 0; i < length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("invalid hex digit: " + hex);
			}
			// Example: "a5" gives hi 10 and lo 5, so (10 << 4) | 5 = 165, which is stored as the
			// byte -91.
			dest[offset + i] = (byte) ((hi << 4) | lo);
		}
	}

	/** Reverses length bytes of array in place, starting at offset. */
	static void reverseByteArray(byte[] array, int offset, int length) {
		// The indices meet in the middle. A length of 0 or 1 starts j at or below i, so nothing is
		// swapped.
		for (int i = offset, j = offset + length - 1; i < j; i++, j--) {
			byte b = array[i];
			array[i] = array[j];
			array[j] = b;
		}
	}

	static byte[] cloneByteArray(byte[] array) {
		return array == null ? null : array.clone();
	}

	/** Lower-case hex text of all bytes, two digits each. */
	static String bytesToHexString(byte[] array) {
		StringBuilder sb = new StringBuilder(array.length * 2);
		for (byte b : array) {
			// Masking after the shift drops the sign-extended bits. Byte -91 shifts to -6, and -6
			// & 0xf is 10, giving 'a'. Then -91 & 0xf is 5, so the result is "a5".
			sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
		}
		return sb.toString();
	}
}
