package com.smartadserver.android.coresdk.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * This class contains basic methods to handle number of seconds representation from numeric value or string serialization
 *
 */
public class SCSTimeUtil {

    //region Constants

    private static final int NUMBER_OF_MILLISECONDS_PER_SECOND = 1000;
    private static final int NUMBER_OF_SECONDS_PER_MINUTES = 60;
    private static final int NUMBER_OF_SECONDS_PER_HOUR = 3600;

    //endregion

    public enum TimeOffsetType {
        /**
         * Type for percentage string offset (ex "80%")
         */
        PERCENTAGE,


        /**
         * Type for HH:MM:SS.mmmm or SS.mmmm string offsets
         */
        DURATION,


        /**
         * Type for any invalid offset string
         */
        INVALID
    }

    /**
     * timeTupleFromDuration fills minutes and seconds in the range 0 to 59, with hours unbounded.
     */
    static class TimeTuple {
        long hours;
        long minutes;
        long seconds;

        TimeTuple(long hours, long minutes, long seconds) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }
    }


    /**
     * Identifies which {@link com.smartadserver.android.coresdk.util.SCSTimeUtil.TimeOffsetType} is the given string.
     *
     * @param offsetString the given offset string.
     * @return the corresponding type.
     */
    @NonNull
    public static TimeOffsetType timeOffsetType(@Nullable String offsetString) {
        if (offsetString == null || offsetString.isEmpty()) return TimeOffsetType.INVALID;

        // A total duration of 1 only tests the format. The result is then 0 or 1, never -1. A
        // total of 0 or less would always reject the string.
        if (parsePercentageTimeOffset(offsetString, 1) != -1) return TimeOffsetType.PERCENTAGE;
        if (parseDurationTimeOffset(offsetString) != -1) return TimeOffsetType.DURATION;
        return TimeOffsetType.INVALID;
    }

    /**
     * Parse duration or percentage offset.
     *
     * @param offsetString  the duration or percentage offset string
     * @param totalDuration the total duration in milliseconds
     * @return an int containing value in milliseconds, -1 if given String is not valid
     */
    public static int parseTimeOffset(@Nullable String offsetString, long totalDuration) {
        if (offsetString == null || offsetString.isEmpty()) return -1;
        int percentageDuration = parsePercentageTimeOffset(offsetString, totalDuration);
        if (percentageDuration != -1) return percentageDuration;
        int durationOffset = parseDurationTimeOffset(offsetString);
        // "-5" parses as -5000 and is returned. Input that yields exactly -1 ms cannot be told
        // apart from failure.
        if (durationOffset != -1) return durationOffset;
        return -1;
    }

    /**
     * @param percentageOffsetString the string representing the offset in percentage.
     * @param totalDuration          the total duration.
     * @return the milliseconds offset or -1 if parsing fails.
     */
    public static int parsePercentageTimeOffset(@NonNull String percentageOffsetString, long totalDuration) {
        double percentage;

        try {
            if (!percentageOffsetString.endsWith("%") || totalDuration <= 0) {
                return -1;
            }

            percentageOffsetString = percentageOffsetString.substring(0, percentageOffsetString.length() - 1);
            percentage = Double.parseDouble(percentageOffsetString);
            // Both bounds are inclusive. For example, "80%" of 30000 gives 24000, truncated toward
            // zero.
            if (percentage >= 0 && percentage <= 100) {
                return (int) (totalDuration * percentage / 100);
            }

        } catch (NumberFormatException e) {
            return -1;
        }

        return -1;
    }

    /**
     * @param durationOffsetString the duration offset string.
     * @return an int containing value in milliseconds, -1 if given String is not valid
     */
    @SuppressLint("SimpleDateFormat")
    public static int parseDurationTimeOffset(@NonNull String durationOffsetString) {

        //First try with classic double representation on seconds
        try {
            double timeOffsetSeconds = Double.parseDouble(durationOffsetString);
            // "1.5" gives 1500. The cast truncates, and values beyond the int range saturate at
            // its limits.
            return (int) (NUMBER_OF_MILLISECONDS_PER_SECOND * timeOffsetSeconds);

        } catch (NumberFormatException e) {
            //if the given value is not a double, try with other format
        }

        SimpleDateFormat simpleDateFormat;

        //pad or truncate the milliseconds part to exactly three digits
        int msSeparatorIndex = durationOffsetString.indexOf(".");
        // With no dot, an empty milliseconds part is appended so the padding below produces
        // ".000".
        if (msSeparatorIndex < 0) {
            msSeparatorIndex = durationOffsetString.length();
            durationOffsetString = durationOffsetString + ".";
        }

        // "01:02:03.5" has one digit after the dot, so two zeros are added, giving "01:02:03.500".
        // Four or more digits make this negative, and the substring below cuts them to three
        // without rounding.
        int nbZeros = 3 - (durationOffsetString.length() - 1 - msSeparatorIndex);
        for (int i = 0; i < nbZeros; i++) {
            durationOffsetString = durationOffsetString + "0";
        }
        durationOffsetString = durationOffsetString.substring(0, msSeparatorIndex + 4);

        //try with formats starting with HH (or H)
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        // Non-lenient parsing rejects out-of-range fields such as 75 minutes. The "mm:ss.SSS"
        // fallback below is a new instance that keeps the default lenient mode.
        simpleDateFormat.setLenient(false);

        //reference date for a zero offset
        Date date1 = null;
        try {
            // Both strings are parsed by the same formatter in the same time zone, so subtracting
            // them leaves only the offset. For example, "00:01:30.250" gives 90250.
            date1 = simpleDateFormat.parse("00:00:00.000");

        } catch (ParseException e) {
            return -1;
        }
        Date date2;

        try {
            date2 = simpleDateFormat.parse(durationOffsetString);

        } catch (ParseException e) {
            //if it fails, try with other formats (with mm:)
            simpleDateFormat = new SimpleDateFormat("mm:ss.SSS");

            try {
                date2 = simpleDateFormat.parse(durationOffsetString);

            } catch (ParseException e1) {
                //at this point, the string is invalid
                return -1;
            }
        }

        return (int) (date2.getTime() - date1.getTime());
    }

    /**
     * Get a {@link TimeTuple} from the given milliseconds duration
     *
     * @param totalMilliseconds a duration in milliseconds
     * @return a {@link TimeTuple}
     */
    @NonNull
    static TimeTuple timeTupleFromDuration(long totalMilliseconds) {
        // Integer division drops the milliseconds. For example, 3725900 ms gives 3725 s, which is
        // 1 h, 2 min and 5 s.
        long totalSeconds = totalMilliseconds / NUMBER_OF_MILLISECONDS_PER_SECOND;

        long hours = totalSeconds / NUMBER_OF_SECONDS_PER_HOUR;

        long minutes = (totalSeconds % NUMBER_OF_SECONDS_PER_HOUR) / NUMBER_OF_SECONDS_PER_MINUTES;

        long seconds = (totalSeconds % NUMBER_OF_SECONDS_PER_HOUR) % NUMBER_OF_SECONDS_PER_MINUTES;

        return new TimeTuple(hours, minutes, seconds);
    }

    /**
     * Outputs a duration representation with the given size.
     *
     * @param duration the given duration.
     * @param size     the wanted size.
     * @return the matching String representation or null if an error occurred.
     */
    @Nullable
    static String paddedStringDuration(long duration, int size) {
        // duration must be positive.
        if(duration < 0) return null;

        String stringDuration = String.valueOf(duration);
        // A negative count means the value has more digits than the size allows, for example 123
        // with size 2.
        int nbMissingZeros = size - stringDuration.length();

        // duration size must not exceed the wanted size.
        if(nbMissingZeros < 0) return null;

        // A new char array holds only '\0' characters, and each is turned into '0'. For example, 5
        // with size 2 gives "05".
        String padding = new String(new char[nbMissingZeros]).replace("\0", "0");
        return padding + stringDuration;
    }

    /**
     * Get a time representation in the format HH:MM:SS or MM:SS depending on the duration.
     *
     * @param timeMilliseconds a long representing a duration (in milliseconds)
     * @return a time representation in the format HH:MM:SS or MM:SS depending on the duration.
     */
    @Nullable
    public static String timeRepresentationFromDuration(long timeMilliseconds) {

        // duration must be positive.
        if (timeMilliseconds < 0) return null;

        // Whole seconds decide the format, so 3599999 ms is still shown as "59:59".
        long timeSeconds = timeMilliseconds / NUMBER_OF_MILLISECONDS_PER_SECOND;

        TimeTuple timeTuple = timeTupleFromDuration(timeMilliseconds);

        String minutes = paddedStringDuration(timeTuple.minutes, 2);
        String seconds = paddedStringDuration(timeTuple.seconds, 2);

        if (timeSeconds < NUMBER_OF_SECONDS_PER_HOUR) {
            // We have a time value doesn't have more than 60 minutes, thus the "HH" part can be discarded.
            if (minutes != null && seconds != null) {
                return minutes + ":" + seconds;
            }
            return null;
        }

        String hours = paddedStringDuration(timeTuple.hours, 2);

        if (hours != null && minutes != null && seconds != null) {
            return hours + ":" + minutes + ":" + seconds;
        }
        return null;
    }
}
