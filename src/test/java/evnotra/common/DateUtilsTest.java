/*
 * Checks DateUtils against fixed inputs: parsing a UTC timestamp string, a format-then-parse round
 * trip, and the share of a time slot that has passed when the slot wraps past midnight.
 */
package evnotra.common;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    @Test
    public void parsesAndFormatsServerDates() {
        DateTime parsed = DateUtils.parse("2014-05-01T10:00:00Z");
        assertEquals(new DateTime(2014, 5, 1, 10, 0, DateTimeZone.UTC).getMillis(), parsed.getMillis());
        // Formatting the parsed instant as a Date and parsing that text back must give the same
        // millisecond value.
        assertEquals(parsed.getMillis(), DateUtils.parseDateTime(DateUtils.formatDate(new Date(parsed.getMillis()))).getMillis());
    }

    @Test
    public void availabilityOfASlotRunningPastMidnight() {
        // The clock is pinned to 23:30 today, so the slot arithmetic does not depend on when the
        // test runs.
        DateTime now = new DateTime().withTime(23, 30, 0, 0);
        // 23:00 to 01:00 is two hours; half an hour has passed
        assertEquals(25, DateUtils.getAvailabilityPercentage("23:00", "01:00", now.getMillis()));
        // after midnight the slot began yesterday: an hour and a half has passed
        assertEquals(75, DateUtils.getAvailabilityPercentage("23:00", "01:00", now.plusHours(1).getMillis()));
    }
}
