/*
 * Turns the span between two timestamp strings into Persian text or into a count of minutes. The
 * constructor only stores the two strings; each call to getResualt or getResualtInMinute parses
 * them again with the pattern yyyy/MM/dd HH:mm:ss and asks a TimeSpan for its day, hour and minute
 * parts. getDateAndTimeStatus breaks the days into year, month, week and day words through the
 * getFor helpers, adds hours and minutes, and joins the pieces with " و ". On a parse error both
 * paths print the stack trace and fall back to an empty string or to 0.
 */
package ir.telnetix.www.other.detailes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class calcRemainigTime {
    /**
     * Both strings are kept unparsed and are parsed again on every getResualt or
     * getResualtInMinute call, so each must match yyyy/MM/dd HH:mm:ss, with a single space between
     * the date and the time.
     */
    String startDateTime;
    String endDateTime;

    public calcRemainigTime(String startDateTime, String endDateTime) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    /**
     * Works from the largest unit down: years and 30-day months in the loop, then at most one week
     * part and one day part, then hours and minutes. Any part below 1 is skipped, so a span whose
     * parts are all zero gives the empty string. Example: 9 days, 3 hours and 0 minutes give "1
     * هفته", then 2 days give "2 روز", then "3ساعت ", all joined by " و ".
     */
    private String getDateAndTimeStatus(String startDateTime, String endDateTime) {
        String resualt = "";
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over instead of failing, and parse stops where the pattern ends, ignoring any
            // text after it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd' 'HH:mm:ss");
            Date startDate = sdf.parse(startDateTime);
            Date endDate = sdf.parse(endDateTime);
            TimeSpan timespan = new TimeSpan(startDate, endDate);
            long elapsedDays = timespan.getElapsedDays();
            long elapsedHours = timespan.getElapsedHours();
            long elapsedMinutes = timespan.getElapsedMinutes();
            // A month is taken as 30 days. For example, 75 days gives "2 ماه", leaving 15 days;
            // that gives "2 هفته", leaving 1 day, which gives "1 روز". A year leaves the days after
            // it, which may give months again: 400 days gives "یکسال" and then "1 ماه" and "5 روز".
            while (elapsedDays >= 30) {
                resualt = resualt + getForMonth(elapsedDays) + " و ";
                // Each pass leaves fewer than 365 days or fewer than 30 days, so the loop runs at
                // most twice: once for a year, then once for the months that remain.
                elapsedDays = elapsedDays >= 365 ? elapsedDays % 365 : elapsedDays % 30;
            }
            // This is reached with 0 to 29 days, so the upper bound always holds; after the week
            // part, the mod 7 leaves 0 to 6 days for the next check.
            if (elapsedDays <= 29 & elapsedDays >= 7) {
                resualt = resualt + getForWeek(elapsedDays) + " و ";
                elapsedDays = elapsedDays % 7;
            }
            if (elapsedDays <= 6 & elapsedDays >= 1) {
                // Zero days adds nothing here, and hours and minutes below are added whether or
                // not any day, week, month or year part was written.
                resualt = resualt + getForDay(elapsedDays) + " و ";
            }
            if (elapsedHours >= 1) {
                resualt = resualt + getForHourse(elapsedHours) + " و ";
            }
            if (elapsedMinutes >= 1) {
                resualt = resualt + getForMinute(elapsedMinutes) + " و ";
            }
        } catch (ParseException e) {
            // Both dates are parsed before anything is appended, so after a failure resualt is
            // still empty and the method returns the empty string.
            e.printStackTrace();

        }
        // drop the trailing " و " separator
        if (resualt.length() > 3) {
            // Every appended piece ends with the 3-character separator, so any non-empty result is
            // longer than 3 and only the empty string reaches the else branch.
            resualt = resualt.substring(0, resualt.length() - 3);
        } else
            resualt = "";

        return resualt;
    }

    /**
     * This is only called with 1 to 6 days; any value other than 2 to 6 falls through to "1 روز".
     */
    private String getForDay(long elapsedDays) {
        if (elapsedDays == 6) return "6 روز";
        if (elapsedDays == 5) return "5 روز";
        if (elapsedDays == 4) return "4 روز";
        if (elapsedDays == 3) return "3 روز";
        if (elapsedDays == 2) return "2 روز";
        return "1 روز";
    }

    private String getForHourse(long elapsedHours) {

        // The value is cast to int before String.valueOf, and the text is the digits followed
        // directly by the unit word and then a space, e.g. 5 gives "5ساعت ".
        return String.valueOf((int) elapsedHours) +
                "ساعت ";
    }

    private String getForMinute(long elapsedMinutes) {
        // Built the same way as the hours text: the digits, then the unit word, then a trailing
        // space.
        return String.valueOf((int) elapsedMinutes) +
                "دقیقه ";
    }

    /**
     * The thresholds go up in 30-day steps, so 360 to 364 days read "12 ماه". From 365 days the
     * text switches to years, and 730 days or more always reads "2 سال". Callers pass at least 30,
     * so "1 ماه" covers 30 to 59.
     */
    private String getForMonth(long elapsedDays) {
        if (elapsedDays >= 365 * 2) return "2 سال";
        if (elapsedDays >= 365) return "یکسال";
        if (elapsedDays >= 360) return "12 ماه";
        if (elapsedDays >= 330) return "11 ماه";
        if (elapsedDays >= 300) return "10 ماه";
        if (elapsedDays >= 270) return "9 ماه";
        if (elapsedDays >= 240) return "8 ماه";
        if (elapsedDays >= 210) return "7 ماه";
        if (elapsedDays >= 180) return "6 ماه";
        if (elapsedDays >= 150) return "5 ماه";
        if (elapsedDays >= 120) return "4 ماه";
        if (elapsedDays >= 90) return "3 ماه";
        if (elapsedDays >= 60) return "2 ماه";
        return "1 ماه";
    }

    /**
     * Input here is 7 to 29 days: 7–13 gives 1 week, 14–20 gives 2, 21–27 gives 3 and 28–29 gives 4.
     */
    private String getForWeek(long elapsedDays) {
        if (elapsedDays >= 28) return "4 هفته";
        if (elapsedDays >= 21) return "3 هفته";
        if (elapsedDays >= 14) return "2 هفته";
        return "1 هفته";
    }

    /**
     * Maps 1 to 60 to the Persian number words; 0, negative values and anything above 60 match no
     * case and give the empty string.
     */
    private String getNumberAlphabet(int a) {
        String resualt = "";
        switch (a) {
            case 1:
                resualt = "یک";
                break;
            case 2:
                resualt = "دو";
                break;
            case 3:
                resualt = "سه";
                break;
            case 4:
                resualt = "چهار";
                break;
            case 5:
                resualt = "پنج";
                break;
            case 6:
                resualt = "شش";
                break;
            case 7:
                resualt = "هفت";
                break;
            case 8:
                resualt = "هشت";
                break;
            case 9:
                resualt = "نه";
                break;
            case 10:
                resualt = "ده";
                break;
            case 11:
                resualt = "یازده";
                break;
            case 12:
                resualt = "دوازده";
                break;
            case 13:
                resualt = "سیزده";
                break;
            case 14:
                resualt = "چهارده";
                break;
            case 15:
                resualt = "پانزده";
                break;
            case 16:
                resualt = "شانزده";
                break;
            case 17:
                resualt = "هفده";
                break;
            case 18:
                resualt = "هجده";
                break;
            case 19:
                resualt = "نوزده";
                break;
            case 20:
                resualt = "بیست";
                break;
            case 21:
                resualt = "بیست و یک";
                break;
            case 22:
                resualt = "بیست و دو";
                break;
            case 23:
                resualt = "بیست و سه";
                break;
            case 24:
                resualt = "بیست و چهار";
                break;
            case 25:
                resualt = "بیست و پنج";
                break;
            case 26:
                resualt = "بیست و شش";
                break;
            case 27:
                resualt = "بیست و هفت";
                break;
            case 28:
                resualt = "بیست و هشت";
                break;
            case 29:
                resualt = "بیست و نه";
                break;
            case 30:
                resualt = "سی";
                break;
            case 31:
                resualt = "سی و یک";
                break;
            case 32:
                resualt = "سی و دو";
                break;
            case 33:
                resualt = "سی و سه";
                break;
            case 34:
                resualt = "سی و چهار";
                break;
            case 35:
                resualt = "سی و پنج";
                break;
            case 36:
                resualt = "سی و شش";
                break;
            case 37:
                resualt = "سی و هفت";
                break;
            case 38:
                resualt = "سی و هشت";
                break;
            case 39:
                resualt = "سی و نه";
                break;
            case 40:
                resualt = "چهل";
                break;
            case 41:
                resualt = "چهل و یک";
                break;
            case 42:
                resualt = "چهل و دو";
                break;
            case 43:
                resualt = "چهل و سه";
                break;
            case 44:
                resualt = "چهل و چهار";
                break;
            case 45:
                resualt = "چهل و پنج";
                break;
            case 46:
                resualt = "چهل و شش";
                break;
            case 47:
                resualt = "چهل و هفت";
                break;
            case 48:
                resualt = "چهل و هشت";
                break;
            case 49:
                resualt = "چهل و نه";
                break;
            case 50:
                resualt = "پنجاه";
                break;
            case 51:
                resualt = "پنجاه و یک";
                break;
            case 52:
                resualt = "پنجاه و دو";
                break;
            case 53:
                resualt = "پنجاه و سه";
                break;
            case 54:
                resualt = "پنجاه و چهار";
                break;
            case 55:
                resualt = "پنجاه و پنج";
                break;
            case 56:
                resualt = "پنجاه و شش";
                break;
            case 57:
                resualt = "پنجاه و هفت";
                break;
            case 58:
                resualt = "پنجاه و هشت";
                break;
            case 59:
                resualt = "پنجاه و نه";
                break;
            case 60:
                resualt = "شصت";
                break;

        }
        return resualt;
    }

    /**
     * Recomputes the text from the stored strings on every call; nothing is cached between calls.
     */
    public String getResualt() {
        return getDateAndTimeStatus(startDateTime, endDateTime);
    }

    /**
     * Folds the three parts into minutes: 1 day, 2 hours and 5 minutes give 5 + 2*60 + 1*1440 =
     * 1565. A parse failure leaves the result at 0.
     */
    public long getResualtInMinute() {
        long resualt = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd' 'HH:mm:ss");
            Date startDate = sdf.parse(startDateTime);
            Date endDate = sdf.parse(endDateTime);
            TimeSpan timespan = new TimeSpan(startDate, endDate);
            long elapsedDays = timespan.getElapsedDays();
            long elapsedHours = timespan.getElapsedHours();
            long elapsedMinutes = timespan.getElapsedMinutes();

            resualt = elapsedMinutes + elapsedHours * 60 + elapsedDays * 60 * 24;


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resualt;
    }
}
