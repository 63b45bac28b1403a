/*
 * Holds the five daily prayer times as long values, one field per prayer, with plain getters and
 * setters and no validation or ordering check between them.
 */
package info.norsazo.app.model;

public class NamazTimeModel {

    /**
     * Defaults to 0 until its setter is called, as do the other four times.
     */
    long fajar;
    long zohar;
    long asar;
    long magrib;
    long isha;

    public long getFajar() {
        return fajar;
    }

    public void setFajar(long fajar) {
        this.fajar = fajar;
    }

    public long getZohar() {
        return zohar;
    }

    public void setZohar(long zohar) {
        this.zohar = zohar;
    }

    public long getAsar() {
        return asar;
    }

    public void setAsar(long asar) {
        this.asar = asar;
    }

    public long getMagrib() {
        return magrib;
    }

    public void setMagrib(long magrib) {
        this.magrib = magrib;
    }

    public long getIsha() {
        return isha;
    }

    public void setIsha(long isha) {
        this.isha = isha;
    }
}
