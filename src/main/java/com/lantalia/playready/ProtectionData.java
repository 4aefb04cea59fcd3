/*
 * Base type for the protection information of a stream: a subclass supplies the scheme name and
 * the data bytes, and this class keeps an optional custom-data string. The static factories
 * Base64-decode a header string into PlayReadyProtectionData, or build a key ID from raw bytes, a
 * Guid or Base64 text.
 */
package com.lantalia.playready;

import android.util.Base64;

public abstract class ProtectionData
{
    public static final String SCHEME_PLAYREADY_KEYID  = "PlayReadyKeyId";
    public static final String SCHEME_PLAYREADY        = "PlayReady";

    private String mCustomData = null;

    abstract public String getScheme();

    abstract public byte[] getData();

    final public String getCustomData() {
        return mCustomData;
    }

    /**
     * An empty string is stored as null, so getCustomData returns either null or a non-empty
     * string.
     */
    final public void setCustomData(String customData) {
        if (customData == null || customData.length() == 0) {
            mCustomData = null;
        } else {
            mCustomData = customData;
        }
    }

    public static ProtectionData fromPlayReadyProtectionHeader(String playReadyData) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
        // exception reaches the caller.
        byte[] wrmHeader = Base64.decode(playReadyData, Base64.DEFAULT);
        return new PlayReadyProtectionData(wrmHeader);
    }

    public static ProtectionData fromPlayReadyProtectionHeader(String playReadyData,
                                               String silentUrl,
                                               String customData) {
        byte[] wrmHeader = Base64.decode(playReadyData, Base64.DEFAULT);
        return new PlayReadyProtectionData(wrmHeader, silentUrl, customData);
    }

    static ProtectionData fromPlayReadyKeyId(byte[] keyId) {
        return new PlayReadyKeyId(keyId);
    }

    static ProtectionData fromPlayReadyKeyId(Guid uuid) {
        return new PlayReadyKeyId(uuid.toByteArray());
    }

    static ProtectionData fromPlayReadyKeyId(String b64) {
        byte[] keyId = Base64.decode(b64, Base64.DEFAULT);
        return new PlayReadyKeyId(keyId);
    }
}
