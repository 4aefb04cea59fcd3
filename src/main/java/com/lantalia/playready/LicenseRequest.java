package com.lantalia.playready;

import android.os.Parcel;

/**
 *  Holds a license request message and its default license server URL.
 */
public class LicenseRequest
{
    private byte[] message;
    private String defaultUrl;
    private String state;

    /**
     * The message array is stored as given, not copied.
     */
    public LicenseRequest(byte[] message, String url) {
        this.message = message;
        this.defaultUrl = url;
    }

    /**
     * Reads a request the native player sent: the message length (int), the message bytes, the
     * license server URL (String, empty when none is known) and, when withState is set, the
     * acquisition state (String).
     */
    public LicenseRequest(Parcel parcel, boolean withState) {
        this.message = new byte[parcel.readInt()];
        parcel.readByteArray(this.message);
        final String url = parcel.readString();
        this.defaultUrl = (url == null || url.length() == 0) ? null : url;
        this.state = withState ? parcel.readString() : null;
    }

    /**
     * The acquisition state read from the player's parcel ("CLEARING", "CLEARED", ...), or an
     * empty string when none was read.
     */
    public String getState() {
        return state == null ? "" : state;
    }

    /**
     * Replaces the default URL given to the constructor.
     */
    public void setDefaultUrl(String url) {
        this.defaultUrl = url;
    }

    public byte[] getMessage()
    {
        return this.message;
    }

    public String getDefaultUrl()
    {
        return defaultUrl;
    }
}
