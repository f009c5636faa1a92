/*
 * Stores one schedule's settings: ID, dates, day list, hours, priority, status and start and end
 * patterns. getStartCalendar and getEndCalendar resolve a "month/week/dayOfWeek/hour" pattern into
 * a concrete calendar for a given year through parseCalendar. Set the patterns before calling
 * them, because an unset, null or malformed pattern makes them return null.
 */
package com.samsung.techwin.schedule;

import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleEntry {
    private int scheduleId;
    private String startDate;
    private String endDate;
    private String startPattern;
    private String endPattern;
    private boolean enabled;
    private int[] days;
    private boolean repeating;
    private int weekNumber;
    private int startHour;
    private int endHour;
    private int priority;
    private int status;

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public void setDays(int[] days) {
        this.days = days;
    }

    /**
     * Resolves startPattern in the given year, or returns null if parsing fails.
     */
    public GregorianCalendar getStartCalendar(int year) {
        return parseCalendar(startPattern, year);
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setStartPattern(String startPattern) {
        this.startPattern = startPattern;
    }

    public GregorianCalendar getEndCalendar(int year) {
        return parseCalendar(endPattern, year);
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setEndPattern(String endPattern) {
        this.endPattern = endPattern;
    }

    public int[] getDays() {
        return days;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean getRepeating() {
        return repeating;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The camera status parseSystemInfo reads; 1 while the camera is connected.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // private functions

    // pattern is "month/week/dayOfWeek/hour"
    private GregorianCalendar parseCalendar(String startString, int defaultYear) {
        // Any failure gives null after printing a stack trace: a null string, fewer than four
        // parts or a non-numeric part.
        GregorianCalendar startCalendar= null;

        try {
            String[] values = startString.split("/");
            startCalendar = new GregorianCalendar(Locale.KOREA);
            int startMonth = Integer.parseInt(values[0]) - 1;
            int week = Integer.parseInt(values[1]) - 1;
            int dayOfWeek = Integer.parseInt(values[2]);
            int startHour = Integer.parseInt(values[3]);

            startCalendar.set(GregorianCalendar.YEAR, defaultYear);
            startCalendar.set(GregorianCalendar.MONTH, startMonth);
            startCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
            // If the wanted weekday comes before the weekday of the 1st, week row 1 holds no such
            // day in this month, so the code skips one more row. For example, "3/2/0/2" in 2024
            // starts from Friday 1 March (5), and 0 < 5 gives row 3, Sunday 10 March.
            if(dayOfWeek < startCalendar.get(GregorianCalendar.DAY_OF_WEEK)-1) {
                startCalendar.set(GregorianCalendar.WEEK_OF_MONTH, week+2);
            } else {
                startCalendar.set(GregorianCalendar.WEEK_OF_MONTH, week+1);
            }
            startCalendar.set(GregorianCalendar.DAY_OF_WEEK, dayOfWeek+1);

            // avoid going to next month
            if( (startCalendar.get(GregorianCalendar.MONTH) > startMonth) ||
                    ((startCalendar.get(GregorianCalendar.MONTH) == GregorianCalendar.JANUARY) &&
                            (startMonth == GregorianCalendar.DECEMBER))
                    ) {
                startCalendar.add(GregorianCalendar.WEEK_OF_MONTH, -1);
            }

            // The minute, second and millisecond are zeroed so results fall exactly on the hour.
            startCalendar.set(GregorianCalendar.HOUR_OF_DAY, startHour);
            startCalendar.set(GregorianCalendar.MINUTE, 0);
            startCalendar.set(GregorianCalendar.SECOND, 0);
            startCalendar.set(GregorianCalendar.MILLISECOND, 0);
        } catch(Exception ex) {
            ex.printStackTrace();
            startCalendar = null;
        }

        return startCalendar;
    }
}
