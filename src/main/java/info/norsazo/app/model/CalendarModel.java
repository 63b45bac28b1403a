/*
 * Plain data holder for one calendar row: a Ramazan day label, date and weekday strings, and sehar
 * and iftar times as long values. It has no logic beyond getters and setters.
 */
package info.norsazo.app.model;

public class CalendarModel {

    /**
     * Kept as a String here, while TodayRowModel holds the Ramadan day as an int.
     */
    String ramazanDay;
    String date;
    String day;
    /**
     * Both times are raw long values; this class applies no unit or time zone.
     */
    long seharTime;
    long iftarTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRamazanDay() {
        return ramazanDay;
    }

    public void setRamazanDay(String ramazanDay) {
        this.ramazanDay = ramazanDay;
    }

    public long getSeharTime() {
        return seharTime;
    }

    public void setSeharTime(long seharTime) {
        this.seharTime = seharTime;
    }

    public long getIftarTime() {
        return iftarTime;
    }

    public void setIftarTime(long iftarTime) {
        this.iftarTime = iftarTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
