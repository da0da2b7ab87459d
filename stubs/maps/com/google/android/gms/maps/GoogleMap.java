/*
 * Substituto simples do SDK do Google Maps (que só desenha pelo app Google Play services, ausente
 * aqui): guarda marcadores, círculos, padding e estilo para os testes lerem.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private MapStyleOptions mapStyle;
    private int[] padding;

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    /**
     * Does nothing here, unlike the SDK, which moves the camera; setBuildingsEnabled is ignored
     * too.
     */
    public void moveCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<CircleOptions> getCircles() {
        return circles;
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /** left, top, right, bottom; null até o primeiro setPadding. */
    public int[] getPadding() {
        return padding;
    }
}
