// Stand-in for Google Play services' cast CastDevice: a cast device found as a media route.
package com.google.android.gms.cast;

public class CastDevice {
    private final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        // deviceId is dropped here, unlike in CastDevice.
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
