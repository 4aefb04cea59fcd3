/*
 * Robolectric tests of Guid's text and byte forms, and of its isGuid check.
 */
package com.lantalia.playready;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuidTest {

	@Test
	public void firstThreeFieldsAreStoredByteReversedAndRoundTrip() {
		Guid guid = new Guid("33221100-5544-7766-8899-AABBCCDDEEFF");

		byte[] expected = new byte[16];
		// The expected bytes run 00, 11, … FF. The first three groups of the text appear
		// byte-reversed, so 33221100 becomes 00 11 22 33, while the last two groups keep their
		// order.
		for (int i = 0; i < 16; i++) {
			expected[i] = (byte) (i * 0x11);
		}
		assertArrayEquals(expected, guid.toByteArray());
		// toString gives lowercase hex, so the round trip is compared in lowercase.
		assertEquals("33221100-5544-7766-8899-aabbccddeeff", new Guid(expected).toString());
	}

	@Test
	public void malformedTextIsNoGuid() {
		assertFalse(Guid.isGuid("33221100-5544-7766-8899-aabbccddeeZZ"));
		// A non-hex character and a first group one digit short both fail.
		assertFalse(Guid.isGuid("3322110-5544-7766-8899-aabbccddeeff"));
	}
}
