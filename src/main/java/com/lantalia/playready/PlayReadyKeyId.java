/*
 * Key-ID protection data: keeps its own copy of the given bytes and reports the PlayReady key-ID
 * scheme.
 */
package com.lantalia.playready;

class PlayReadyKeyId extends ProtectionData
{
    byte[] mData = null;

    public PlayReadyKeyId(byte[] data) {
        mData = data.clone();
    }

    @Override
    public String getScheme() {
        return ProtectionData.SCHEME_PLAYREADY_KEYID;
    }

    @Override
    public byte[] getData() {
        return mData;
    }
}
