/*
 * Callback contract for location updates: one call per reading with the GPS state, and one for a
 * Play services connection failure.
 */
package br.com.quavilia.passenger.drivermachine.gps;

import com.google.android.gms.common.ConnectionResult;

public interface ICallbackLocalization {

    void measurementTaken(GPSDataObj dado, boolean gpsAtivo);

    void measurementError(ConnectionResult resultado);
}
