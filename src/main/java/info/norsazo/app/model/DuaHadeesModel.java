/*
 * Bean for one dated record holding a dua and a hadees, each in Urdu, Hindi and English, plus an
 * integer id. Callers pick the language by choosing the matching getter; the class itself does no
 * selection or conversion.
 */
package info.norsazo.app.model;

public class DuaHadeesModel {

    /**
     * Fields are package-private with capitalised names. The setters take lowercase parameters and
     * assign them to these fields without using this.
     */
    int Id;
    /**
     * Free-form date string; no format is enforced.
     */
    String date;
    String DuaUrdu;
    String DuaHindi;
    String DuaEnglish;
    String HadeesUrdu;
    String HadeesHindi;
    String HadeesEnglish;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDuaUrdu() {
        return DuaUrdu;
    }

    public void setDuaUrdu(String duaUrdu) {
        DuaUrdu = duaUrdu;
    }

    public String getDuaHindi() {
        return DuaHindi;
    }

    public void setDuaHindi(String duaHindi) {
        DuaHindi = duaHindi;
    }

    public String getDuaEnglish() {
        return DuaEnglish;
    }

    public void setDuaEnglish(String duaEnglish) {
        DuaEnglish = duaEnglish;
    }

    public String getHadeesUrdu() {
        return HadeesUrdu;
    }

    public void setHadeesUrdu(String hadeesUrdu) {
        HadeesUrdu = hadeesUrdu;
    }

    public String getHadeesHindi() {
        return HadeesHindi;
    }

    public void setHadeesHindi(String hadeesHindi) {
        HadeesHindi = hadeesHindi;
    }

    public String getHadeesEnglish() {
        return HadeesEnglish;
    }

    public void setHadeesEnglish(String hadeesEnglish) {
        HadeesEnglish = hadeesEnglish;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
