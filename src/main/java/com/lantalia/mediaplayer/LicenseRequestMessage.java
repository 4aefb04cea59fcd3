/*
 * Holds the license challenge the player sends to the deprecated listener, copied out of a parcel
 * as a length-prefixed byte array.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

/**
 * The license request message handed to the deprecated
 * {@link MediaPlayer.OnLicenseRequestMessageListener}: the raw challenge bytes only.
 */
@Deprecated
public class LicenseRequestMessage {
	private final byte[] mMessage;

	/** Reads the message length (int) and the message bytes from the player's parcel. */
	public LicenseRequestMessage(Parcel parcel) {
		mMessage = new byte[parcel.readInt()];
		parcel.readByteArray(mMessage);
	}
}
