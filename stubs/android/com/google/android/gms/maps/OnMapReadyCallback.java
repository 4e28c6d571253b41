// Stand-in for OnMapReadyCallback (Google Maps for Android), which no registry here serves:
// told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
