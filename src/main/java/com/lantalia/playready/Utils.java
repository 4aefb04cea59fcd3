/*
 * Public hex codec that delegates both directions to the package's Tools helpers.
 */
package com.lantalia.playready;

/**
 * Encoding helpers of the DRM agent.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Base16 (hex) encoding: two lower-case digits per byte.
	 */
	public static class Base16 {

		private Base16() {
		}

		public static String encode(byte[] data) {
			return Tools.bytesToHexString(data);
		}

		/**
		 * Decodes hex text of even length, upper or lower case.
		 *
		 * @throws IllegalArgumentException for odd length or a non-hex character
		 */
		public static byte[] decode(String text) {
			// Odd input fails here with its own message. Tools.hexToBytes would also reject it:
			// for length 5, out has 2 bytes, and 2 * 2 does not equal 5.
			if (text.length() % 2 != 0) {
				throw new IllegalArgumentException("odd length hex string");
			}
			byte[] out = new byte[text.length() / 2];
			Tools.hexToBytes(text, out, 0, out.length);
			return out;
		}
	}
}
