/* Stand-in for Google Maps (needs Google Play services to show a map). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
