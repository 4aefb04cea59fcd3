/*
 * Checks TimeFormatter.format on seconds: 125 gives minutes and seconds, 3723 adds an unpadded
 * hour, and a negative count shows as zero.
 */
package evnotra.service.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The player's position labels: minutes and seconds, hours only from one hour on. */
public class TimeFormatterTest {

    @Test
    public void formatsSecondsWithHoursOnlyWhenNeeded() {
        assertEquals("02:05", TimeFormatter.format(125));
        assertEquals("1:02:03", TimeFormatter.format(3723));
        // A negative count gives the same label as zero, not a negative time.
        assertEquals("00:00", TimeFormatter.format(-5));
    }
}
