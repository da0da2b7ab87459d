/*
 * Serializable pair of latitude and longitude in degrees. getLatLng turns it into a Maps LatLng.
 */
package br.com.quavilia.passenger.drivermachine.gps;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class GPSDataObj implements Serializable {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on every call from the current field values, so later setter calls do
     * not change a LatLng already returned.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
