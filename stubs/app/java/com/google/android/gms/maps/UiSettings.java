/* Stand-in for Google Maps (needs Google Play services to show a map). */
package com.google.android.gms.maps;

public final class UiSettings {
    /** The plain map view has no zoom controls. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
