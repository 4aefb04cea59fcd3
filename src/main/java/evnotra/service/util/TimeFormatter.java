/*
 * Splits whole seconds into hours, minutes and seconds, and formats with Locale.US so the digits
 * are always ASCII.
 */
package evnotra.service.util;

import java.util.Locale;

/**
 * Formats a playback position given in seconds for the player's position labels.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Returns "m:ss"-style text: "05:07" below one hour, "1:02:03" from one hour on. Negative
     * positions count as zero.
     */
    public static String format(int seconds) {
        // Example: 3600 gives hours 1, minutes 0, secs 0, so "1:00:00"; 59 gives "00:59"; -5
        // becomes 0 and gives "00:00".
        int total = Math.max(seconds, 0);
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
