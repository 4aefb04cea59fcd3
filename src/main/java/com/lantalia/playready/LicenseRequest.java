package com.lantalia.playready;

/**
 *  Holds a license request message and its default license server URL.
 */
public class LicenseRequest
{
    private byte[] message;
    private String defaultUrl;

    /**
     * The message array is stored as given, not copied.
     */
    public LicenseRequest(byte[] message, String url) {
        this.message = message;
        this.defaultUrl = url;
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
