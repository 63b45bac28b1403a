package info.norsazo.app.model;

/**
 * One upcoming sehri or iftar time, in Unix seconds, as DatabaseManager.getStartTime lists them.
 */
public class StartTimeModel {

    long time;
    boolean sehriTime;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSehriTime() {
        return sehriTime;
    }

    public void setSehriTime(boolean sehriTime) {
        this.sehriTime = sehriTime;
    }
}
