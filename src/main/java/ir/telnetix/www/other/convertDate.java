/*
 * Converts dates for display. toHejri parses a Gregorian string and formats what gregorianToJalali
 * returns, and getRemainigInMinute hands two date-time strings to calcRemainigTime. The class
 * keeps no state.
 */
package ir.telnetix.www.other;

import java.util.Locale;

import ir.telnetix.www.other.detailes.calcRemainigTime;

public class convertDate {

    /**
     * Turns a Gregorian date "yyyy/MM/dd" or "yyyy-MM-dd" (surrounding spaces and a trailing time
     * are ignored) into the Persian (Solar Hijri) date "yyyy/MM/dd". Anything that does not parse
     * is returned as given.
     */
    public static String toHejri(String gregorianDate) {
        try {
            // Splitting on a space or 'T' drops any time part, so a date-time string parses the
            // same as a bare date.
            String date = gregorianDate.trim().split("[ T]")[0];
            String[] parts = date.split("[/-]");
            int gy = Integer.parseInt(parts[0].trim());
            int gm = Integer.parseInt(parts[1].trim());
            int gd = Integer.parseInt(parts[2].trim());
            int[] jalali = gregorianToJalali(gy, gm, gd);
            // Locale.US keeps the digits ASCII whatever the device locale, and %02d pads the month
            // and day to two digits.
            return String.format(Locale.US, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
        } catch (Exception e) {
            // Any failure returns the input unchanged, including fewer than three parts or a
            // non-number. A null input comes back as null.
            return gregorianDate;
        }
    }

    /**
     * Counts days from a fixed epoch, then splits them into 33-year cycles (12053 days), 4-year
     * groups (1461 days) and years. The first six Persian months have 31 days, the next five 30,
     * and Esfand 29 or 30.
     */
    private static int[] gregorianToJalali(int gy, int gm, int gd) {
        // Days before each Gregorian month in a common year. The leap day is counted through gy2.
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // Leap days are counted up to the year whose February has passed.
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        // The first year of each 4-year group has 366 days, so day 365 still belongs to it. After
        // that, one day is taken off before dividing by 365: days 366 gives year +1 and day 0, and
        // days 1460 gives year +3 and day 364.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        // Days 0 to 185 fall in the six 31-day months. Days 185 gives month 6, day 31, and days
        // 200 gives month 7, day 15.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    /**
     * The span in minutes between two "yyyy/MM/dd HH:mm:ss" strings, as
     * calcRemainigTime.getResualtInMinute computes it, or 0 if either fails to parse.
     */
    public static long getRemainigInMinute(String from, String to) {
        return new calcRemainigTime(from, to).getResualtInMinute();
    }
}
