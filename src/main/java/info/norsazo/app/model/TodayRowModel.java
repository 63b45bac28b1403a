/*
 * Merges the per-day calendar data (Ramadan day, date, weekday, sehri and iftar timestamps) with
 * the dua and hadees texts into one object that describes a single row. Fields are private and
 * declared next to or after their accessors, which Java allows. It is a passive holder; whoever
 * builds a row must copy values in from the separate models.
 */
package info.norsazo.app.model;

public class TodayRowModel {

    /**
     * An int here, unlike the String day label in CalendarModel, so a caller copying between the
     * two must convert.
     */
    private int ramadanDay;

    public int getRamadanDay() {
        return ramadanDay;
    }

    public void setRamadanDay(int ramadanDay) {
        this.ramadanDay = ramadanDay;
    }

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Stored as a long with no unit conversion; the setter stores exactly what it is given.
     */
    private long sehriTimestamp;

    public long getSehriTimestamp() {
        return sehriTimestamp;
    }

    public void setSehriTimestamp(long sehriTimestamp) {
        this.sehriTimestamp = sehriTimestamp;
    }

    public long getIftarTimestamp() {
        return iftarTimestamp;
    }

    public void setIftarTimestamp(long iftarTimestamp) {
        this.iftarTimestamp = iftarTimestamp;
    }

    /**
     * Declared after its getter and setter; Java resolves it regardless of position.
     */
    private long iftarTimestamp;

    public String getDuaUrdu() {
        return duaUrdu;
    }

    public void setDuaUrdu(String duaUrdu) {
        this.duaUrdu = duaUrdu;
    }

    public String getDuaHindi() {
        return duaHindi;
    }

    public void setDuaHindi(String duaHindi) {
        this.duaHindi = duaHindi;
    }

    /**
     * Only Urdu and Hindi dua fields are grouped here; duaEnglish is declared further down with
     * the hadees fields.
     */
    private String duaUrdu;
    private String duaHindi;

    public String getHadeesUrdu() {
        return hadeesUrdu;
    }

    public void setHadeesUrdu(String hadeesUrdu) {
        this.hadeesUrdu = hadeesUrdu;
    }

    public String getHadeesHindi() {
        return hadeesHindi;
    }

    public void setHadeesHindi(String hadeesHindi) {
        this.hadeesHindi = hadeesHindi;
    }

    private String hadeesUrdu;

    public String getDuaEnglish() {
        return duaEnglish;
    }

    public void setDuaEnglish(String duaEnglish) {
        this.duaEnglish = duaEnglish;
    }

    public String getHadeesEnglish() {
        return hadeesEnglish;
    }

    public void setHadeesEnglish(String hadeesEnglish) {
        this.hadeesEnglish = hadeesEnglish;
    }

    private String hadeesHindi;
    private String duaEnglish;
    private String hadeesEnglish;
}
