/*
 * Builds Android log tags prefixed with "ccl_" and wraps android.util.Log. Debug output appears
 * only when the tag is loggable at DEBUG; info and error always log.
 */
package evnotra.service.chromecast.util;

import android.util.Log;

public final class CastLog {
    private static final int PREFIX_LENGTH = 4;

    public static String getTag(Class<?> cls) {
        String clsName = cls.getSimpleName();
        // A name over 19 characters keeps its first 18, so a 25-character class name gives a
        // 22-character tag.
        if (clsName.length() > 23 - PREFIX_LENGTH) {
            clsName = clsName.substring(0, 23 - PREFIX_LENGTH - 1);
        }
        return "ccl_" + clsName;
    }

    public static void logDebug(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }


    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
