/*
 * Contract for asking a component to fetch location data.
 */
package info.norsazo.app.listener;

public interface ActivityToFragment {
    public void getLocationData();
}
