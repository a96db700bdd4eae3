/* Stand-in for Google Maps (needs Google Play services to show a map). */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
