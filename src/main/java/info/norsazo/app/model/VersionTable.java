/*
 * Holds a single version string.
 */
package info.norsazo.app.model;

public class VersionTable {

    /**
     * Stays null until setCurrentVersion is called; no comparison logic lives here.
     */
    String CurrentVersion;

    public String getCurrentVersion() {
        return CurrentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        CurrentVersion = currentVersion;
    }
}
