// Stand-in for the Google Play services availability utility (obfuscated
// com.google.android.gms.common.g). Only the members the app calls: a(Context), the availability
// check, which answers 0 when the Play services package is installed and "service missing" otherwise, and a(int)
// (availability.a$1), which turns a failure code into an intent the user can follow to fix it.
package com.google.android.gms.common;

import android.content.Intent;
import android.net.Uri;

public final class g {
    /** Code for "Play services are missing". */
    public static final int SERVICE_MISSING = 1;
    /** Code for "Play services must be updated". */
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private g() {
    }

    /**
     * Returns an intent that opens the store page of Play services for a missing or outdated
     * install, and null for codes that no store visit can fix.
     */
    public static Intent a(int errorCode) {
        if (errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        }
        return null;
    }

    /**
     * Availability check, for the cast and GCM code: 0 when the Play services
     * package is installed on the device, otherwise SERVICE_MISSING.
     */
    public static int a(android.content.Context context) {
        try {
            // Only the package is looked up, so a disabled or outdated install still gives 0.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
