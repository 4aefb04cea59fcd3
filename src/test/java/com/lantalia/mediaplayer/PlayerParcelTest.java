/*
 * Robolectric tests that write parcels by hand in the layout that LicenseRequest and Metadata
 * read, rewind them, and check what each parser gets out.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lantalia.playready.LicenseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Objects the player event handler reads from native parcels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerParcelTest {

	@Test
	public void licenseRequestReadsMessageUrlAndState() {
		Parcel p = Parcel.obtain();
		p.writeInt(3);
		p.writeByteArray(new byte[] {1, 2, 3});
		// The empty URL string is read back as null, as the assertion on getDefaultUrl shows.
		p.writeString("");
		p.writeString("CLEARED");
		// Rewind so the reader starts at the first int.
		p.setDataPosition(0);

		LicenseRequest request = new LicenseRequest(p, true);

		assertArrayEquals(new byte[] {1, 2, 3}, request.getMessage());
		assertNull(request.getDefaultUrl());
		assertEquals("CLEARED", request.getState());
		p.recycle();
	}

	@Test
	public void metadataParsesRecordsAndRejectsBadMarker() {
		Parcel p = Parcel.obtain();
		p.writeInt(0); // total size, patched below
		p.writeInt(0x4d455441);
		// The record is its own size, a key, a type and then the value; both the record size and
		// the total size are first written as zero and patched once the end is known.
		int record = p.dataPosition();
		p.writeInt(0);
		p.writeInt(7);
		p.writeInt(Metadata.INTEGER_VAL);
		p.writeInt(42);
		int end = p.dataPosition();
		// Go back and write the record's real size, then write the total size at offset 0.
		p.setDataPosition(record);
		p.writeInt(end - record);
		p.setDataPosition(0);
		p.writeInt(end);
		p.setDataPosition(0);
		assertTrue(new Metadata().parse(p));

		// Offset 4 holds the marker that follows the total size; overwriting it must make parse
		// fail.
		p.setDataPosition(4);
		p.writeInt(0x12345678);
		p.setDataPosition(0);
		assertFalse(new Metadata().parse(p));
		p.recycle();
	}
}
