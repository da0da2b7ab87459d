/*
 * Plain stand-in for the Google Maps SDK, which draws only through the Google Play services app
 * that no host here has.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> marcadoresDoMapa;
    private boolean removed;

    /** Built by GoogleMap.addMarker with the map's own list, which remove() takes it out of. */
    public Marker(MarkerOptions options, List<Marker> marcadoresDoMapa) {
        this.options = options;
        this.marcadoresDoMapa = marcadoresDoMapa;
    }

    public void remove() {
        marcadoresDoMapa.remove(this);
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public float getAnchorU() {
        return options.getAnchorU();
    }

    public float getAnchorV() {
        return options.getAnchorV();
    }
}
