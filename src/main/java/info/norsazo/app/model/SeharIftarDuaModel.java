/*
 * Data holder for the sehri dua, the iftar dua and the taswih tarawih text, each kept as Arabic,
 * Hindi and English strings. The getters and setters come before the fields they read. Java
 * resolves fields across the whole class body, so that order does not matter. Nothing is computed
 * here; a caller sets the nine strings and reads back whichever language it needs.
 */
package info.norsazo.app.model;

public class SeharIftarDuaModel {

    public String getSehriDuaArabic() {
        return sehriDuaArabic;
    }

    public void setSehriDuaArabic(String sehriDuaArabic) {
        this.sehriDuaArabic = sehriDuaArabic;
    }

    public String getSehriDuaHindi() {
        return sehriDuaHindi;
    }

    public void setSehriDuaHindi(String sehriDuaHindi) {
        this.sehriDuaHindi = sehriDuaHindi;
    }

    public String getSehriDuaEnglish() {
        return sehriDuaEnglish;
    }

    public void setSehriDuaEnglish(String sehriDuaEnglish) {
        this.sehriDuaEnglish = sehriDuaEnglish;
    }

    /**
     * Sehri dua text in three languages. Like every field here, each stays null until its setter
     * runs.
     */
    String sehriDuaArabic;
    String sehriDuaHindi;
    String sehriDuaEnglish;

    public String getIftarDuaArabic() {
        return iftarDuaArabic;
    }

    public void setIftarDuaArabic(String iftarDuaArabic) {
        this.iftarDuaArabic = iftarDuaArabic;
    }

    public String getIftarDuaHindi() {
        return iftarDuaHindi;
    }

    public void setIftarDuaHindi(String iftarDuaHindi) {
        this.iftarDuaHindi = iftarDuaHindi;
    }

    public String getIftarDuaEnglish() {
        return iftarDuaEnglish;
    }

    public void setIftarDuaEnglish(String iftarDuaEnglish) {
        this.iftarDuaEnglish = iftarDuaEnglish;
    }

    /**
     * Iftar dua text, grouped the same way as the sehri fields above.
     */
    String iftarDuaArabic;
    String iftarDuaHindi;
    String iftarDuaEnglish;

    public String getTaswihTarawihArabic() {
        return taswihTarawihArabic;
    }

    public void setTaswihTarawihArabic(String taswihTarawihArabic) {
        this.taswihTarawihArabic = taswihTarawihArabic;
    }

    public String getTaswihTarawihHindi() {
        return taswihTarawihHindi;
    }

    public void setTaswihTarawihHindi(String taswihTarawihHindi) {
        this.taswihTarawihHindi = taswihTarawihHindi;
    }

    public String getTaswihTarawihEnglish() {
        return taswihTarawihEnglish;
    }

    public void setTaswihTarawihEnglish(String taswihTarawihEnglish) {
        this.taswihTarawihEnglish = taswihTarawihEnglish;
    }

    /**
     * Taswih tarawih text. Unlike the Urdu and Hindi set used by the dua and hadees models, this
     * class uses an Arabic, Hindi and English set.
     */
    String taswihTarawihArabic;
    String taswihTarawihHindi;
    String taswihTarawihEnglish;

}
