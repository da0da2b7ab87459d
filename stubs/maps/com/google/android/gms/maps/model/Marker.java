// Parte do substituto simples do SDK do Google Maps (ver GoogleMap).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> marcadoresDoMapa;

    public Marker(MarkerOptions options, List<Marker> marcadoresDoMapa) {
        this.options = options;
        this.marcadoresDoMapa = marcadoresDoMapa;
    }

    public void remove() {
        marcadoresDoMapa.remove(this);
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
