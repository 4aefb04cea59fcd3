/*
 * Wraps two Joda-Time ISO formatters, a lenient parser and a printer without milliseconds, and
 * computes how far a moment has got through a daily time slot. The slot's ends are "HH:mm" strings
 * placed on that moment's day in the default time zone. An end earlier than the start is moved
 * across midnight to whichever side contains the moment.
 */
package evnotra.common;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Date;

/**
 * Dates as the server writes them (ISO 8601) and the progress of live slots given as "HH:mm".
 */
public final class DateUtils
{
    private static final DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();

    private static final DateTimeFormatter printer = ISODateTimeFormat.dateTimeNoMillis();

    private DateUtils()
    {
    }

    /**
     * Parses an ISO 8601 date and time, e.g. "2014-05-01T10:00:00" or "2014-05-01T10:00:00.000+02:00".
     *
     * @throws IllegalArgumentException when the text is no such date
     */
    public static DateTime parse(final String text)
    {
        return parser.parseDateTime(text);
    }

    public static DateTime parseDateTime(final String text)
    {
        return parse(text);
    }

    /**
     * Formats a date as ISO 8601 in the default time zone, e.g. "2014-05-01T10:00:00+02:00".
     */
    public static String formatDate(final Date date)
    {
        return printer.print(new DateTime(date));
    }

    /**
     * Percentage of the slot from "HH:mm" to "HH:mm" of today that has passed at the given time; a slot
     * whose end is before its start runs over midnight.
     */
    public static int getAvailabilityPercentage(final String from, final String to, final long timeMillis)
    {
        final DateTime now = new DateTime(timeMillis);
        DateTime start = timeOfDay(now, from);
        DateTime end = timeOfDay(now, to);
        // Example, a slot from 22:00 to 02:00. At 01:00, now is not after the end, so the start
        // moves back to yesterday 22:00, and 3 of 4 hours give 75. At 23:00, the end moves on to
        // tomorrow 02:00, and 1 of 4 hours gives 25.
        if (end.isBefore(start))
        {
            if (!now.isAfter(end))
            {
                start = start.minusDays(1);
            }
            else
            {
                end = end.plusDays(1);
            }
        }
        final long total = end.getMillis() - start.getMillis();
        if (total <= 0)
        {
            // Equal ends make a zero-length slot, which is either fully passed or not yet begun.
            return timeMillis >= start.getMillis() ? 100 : 0;
        }
        // The result is not clamped. For a slot from 10:00 to 12:00, 09:00 gives -50 and 13:00
        // gives 150.
        return (int) ((timeMillis - start.getMillis()) * 100 / total);
    }

    /**
     * Percentage of the slot from "HH:mm" to "HH:mm" of today that has passed, with the clock moved on by
     * the given milliseconds (the server's time offset, as its callers pass it).
     */
    public static int getElapsedPercent(final String from, final String to, final long elapsedMillis)
    {
        return getAvailabilityPercentage(from, to, System.currentTimeMillis() + elapsedMillis);
    }

    private static DateTime timeOfDay(final DateTime day, final String hhmm)
    {
        final String[] parts = hhmm.trim().split(":");
        // Seconds and milliseconds are set to zero. Text without a colon, or with parts that are
        // not numbers, throws, and an hour or minute out of range makes Joda-Time throw.
        return day.withTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 0, 0);
    }
}
