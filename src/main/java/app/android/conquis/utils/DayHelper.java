/*
 * Turns timestamps into day labels. The current day, the day before and the day before that get
 * fixed words, and any other day, including a future one, gets a yyyy/MM/dd string. The reference
 * day is read once, when an instance is built, so an instance kept past midnight still compares
 * against the earlier day. The static same-day check needs no instance.
 */
package app.android.conquis.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayHelper {
    private Calendar todayCalendar;
    private SimpleDateFormat dateFormat;

    public DayHelper() {
        this.todayCalendar = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    }

    /**
     * Compares calendar year, month and day in the default time zone. Two times a few seconds
     * apart across midnight differ, while two times hours apart on the same day match.
     */
    public static boolean isSameDay(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public String getDay(long date) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(date);
        // The checks run from the nearest day backwards, and the first one that matches picks the
        // label.
        if (isGaur(dateCalendar))
            return "GAUR";
        else if (isAtzo(dateCalendar))
            return "ATZO";
        else if (isHerenegun(dateCalendar))
            return "HERENEGUN";
        else
            return dateFormat.format(dateCalendar.getTime());
    }

    private boolean isGaur(Calendar dateCalendar) {

        return (todayCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Adds one day to the given date and checks whether it lands on today. Calendar.add rolls over
     * month and year ends, so the last day of one month still counts as the day before the first
     * day of the next.
     */
    private boolean isAtzo(Calendar dateCalendar) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(dateCalendar.getTime());
        nextDay.add(Calendar.DAY_OF_MONTH, 1);

        return (todayCalendar.get(Calendar.YEAR) == nextDay.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.MONTH) == nextDay.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.DAY_OF_MONTH) == nextDay.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Uses the same check as isAtzo, but adds two days instead of one.
     */
    private boolean isHerenegun(Calendar dateCalendar) {

        Calendar dayAfterTomorrowCalendar = Calendar.getInstance();
        dayAfterTomorrowCalendar.setTime(dateCalendar.getTime());
        dayAfterTomorrowCalendar.add(Calendar.DAY_OF_MONTH, 2);

        return (todayCalendar.get(Calendar.YEAR) == dayAfterTomorrowCalendar.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.MONTH) == dayAfterTomorrowCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.DAY_OF_MONTH) == dayAfterTomorrowCalendar.get(Calendar.DAY_OF_MONTH));

    }

}
