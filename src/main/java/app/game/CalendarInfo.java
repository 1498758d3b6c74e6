/*
 * Works out the layout of a month grid from a calendar: the day count, the number of blank leading
 * cells, the number of week rows and the month's US English name.
 */
package app.game;

import java.util.Calendar;

public class CalendarInfo {
    public final Calendar calendar;
    public final int daysInMonth;
    public final int firstWeekday;
    public final int numRows;
    public final String monthName; // long-form month name: "September"
    public int firstPosition = 0;
    public int lastPosition = 0;

    public CalendarInfo(Calendar calendar) {
        this.calendar = calendar;
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // This is the first day's column only when the calendar is set to day 1. Sunday gives 0
        // and Saturday gives 6.
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysLeftPad = daysInMonth + firstWeekday - 1;
        // For example, 30 days starting on a Saturday gives (30+6-1)/7+1 = 6 rows, and 28 days
        // starting on a Sunday gives 27/7+1 = 4 rows.
        numRows = daysLeftPad / 7 + 1;
        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, AppUtils.usLocale);
    }

    @Override
    public String toString() {
        return monthName + ", " + daysInMonth + " days, " +
                "firstWeekday=" + firstWeekday + ", numRows=" + numRows;
    }
}
