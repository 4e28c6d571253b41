/*
 * Splits the millisecond difference between two Dates once, in the constructor, into whole days,
 * leftover hours and leftover minutes. The getters only read the stored parts.
 */
package ir.telnetix.www.other.detailes;

import java.util.Date;

/**
 * The span from start to end. Days are the whole total; hours (0-23) and minutes (0-59) are what
 * is left over, so days*1440 + hours*60 + minutes gives the total minutes. An end before the
 * start gives negative values.
 */
public class TimeSpan {
    long elapsedDays;
    long elapsedHours;
    long elapsedMinutes;

    public TimeSpan(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();
        long minutesInMilli = 1000 * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Integer division drops the remainder. For example, 90,000,000 ms gives 1 day, the
        // 3,600,000 ms left give 1 hour, and 0 minutes remain. Seconds are always discarded.
        elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        elapsedMinutes = different / minutesInMilli;
    }

    public long getElapsedDays() {
        return elapsedDays;
    }

    public long getElapsedHours() {
        return elapsedHours;
    }

    public long getElapsedMinutes() {
        return elapsedMinutes;
    }
}
