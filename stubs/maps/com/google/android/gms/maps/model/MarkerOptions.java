// Parte do substituto simples do SDK do Google Maps (ver GoogleMap).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    BitmapDescriptor icon;

    /**
     * Position is discarded here.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
