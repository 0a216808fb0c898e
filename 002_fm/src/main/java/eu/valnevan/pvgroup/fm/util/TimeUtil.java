package eu.valnevan.pvgroup.fm.util;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Collection of timestamp utilities
 */
public class TimeUtil {

    /**
     * Get the current time as an ISO offset timestamp, truncated to milliseconds
     */
    public static String getTimestamp() {
        return getTimestamp(ZonedDateTime.now());
    }

    public static String getTimestamp(ZonedDateTime receivedAt) {
        DateTimeFormatter format = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
        // Truncation drops sub-millisecond digits, e.g. 10:15:30.123456789+01:00 is formatted as
        // 10:15:30.123+01:00.
        return receivedAt.truncatedTo(ChronoUnit.MILLIS).format(format);
    }

    /**
     * Checks whether timestamp earlier is before timestamp later
     */
    public static boolean timeStampBefore(String earlier, String later) {
        // Both inputs must parse as zoned timestamps after stripping; otherwise parse throws
        // DateTimeParseException.
        ZonedDateTime earlyTime = ZonedDateTime.parse(MultiValueUtil.stripMultiValue(earlier));
        ZonedDateTime lateTime = ZonedDateTime.parse(MultiValueUtil.stripMultiValue(later));

        // Strict comparison, so equal instants return false.
        return earlyTime.isBefore(lateTime);
    }

    /**
     * Checks whether timestamp later is after timestamp earlier
     */
    public static boolean timeStampAfter(String later, String earlier) {
        // Arguments are swapped: "later after earlier" holds exactly when "earlier before later".
        return timeStampBefore(earlier, later);
    }
}
