/*
 * Plain stand-in for the Google Maps SDK, which draws only through the Google Play services app
 * that no host here has.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
