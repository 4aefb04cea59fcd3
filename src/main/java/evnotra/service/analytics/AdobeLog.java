/*
 * While enabled is true, writes each message at error level under the tag AdobeTracking and prints
 * [NULL] for a null message.
 */
package evnotra.service.analytics;

import android.util.Log;

public final class AdobeLog {

    private static boolean verbose = false;
    private static boolean debug = false;
    private static boolean enabled = true;

    public static void log(final String msg) {
        if (enabled) {
            Log.e("AdobeTracking", (msg == null ? "[NULL]" : msg));
        }
    }

}
