/*
 * A process-wide singleton over Android's LocationManager. startRetrieval first calls
 * stopRetrieval, so only one callback and one set of registrations are active. It then registers
 * this listener on every provider enabled at that moment. Each fix arrives in onLocationChanged,
 * is copied into a GPSDataObj and goes to the current callback together with whether the GPS
 * provider is enabled. stopRetrieval clears the callback and unregisters.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.gps.ICallbackLocalization;

/** Localização do aparelho pelo LocationManager; cada leitura vai ao callback. */
public class LocationGooglePlayRetriever implements LocationListener {

    private static LocationGooglePlayRetriever instancia;

    private final Context app;
    private final LocationManager locationManager;
    private ICallbackLocalization callback;

    private LocationGooglePlayRetriever(Context ctx) {
        app = ctx.getApplicationContext();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationGooglePlayRetriever getInstance(Context ctx) {
        // The instance is rebuilt when the application context differs, so the cached
        // LocationManager comes from the current app context.
        if (instancia == null || instancia.app != ctx.getApplicationContext()) {
            instancia = new LocationGooglePlayRetriever(ctx);
        }
        return instancia;
    }

    /** Quantidade de provedores de localização habilitados. */
    public int getActiveProviders() {
        // Checks every known provider and counts only the enabled ones. 0 means none is enabled.
        int ativos = 0;
        for (String provedor : locationManager.getAllProviders()) {
            if (locationManager.isProviderEnabled(provedor)) {
                ativos++;
            }
        }
        return ativos;
    }

    public void startRetrieval(Context ctx, ICallbackLocalization callback) {
        stopRetrieval();
        this.callback = callback;
        try {
            // Only providers enabled now are registered. A provider enabled later gets no updates
            // until startRetrieval runs again.
            for (String provedor : locationManager.getProviders(true)) {
                // The interval is 1000 ms with a minimum distance of 0, so updates come even when
                // the device does not move.
                locationManager.requestLocationUpdates(provedor, 1000, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            CrashUtil.logException(e);
        }
    }

    public void stopRetrieval() {
        // The callback is cleared first, so any fix arriving afterwards is dropped by the null
        // check in onLocationChanged.
        callback = null;
        locationManager.removeUpdates(this);
    }

    /** Abre as configurações de localização; o resultado volta em onActivityResult(codigoRequisicao). */
    public void showDialog(Activity activity, int codigoRequisicao) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), codigoRequisicao);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callback != null) {
            GPSDataObj dado = new GPSDataObj();
            dado.setLatitude(location.getLatitude());
            dado.setLongitude(location.getLongitude());
            // The flag reports whether the GPS provider is enabled now, not which provider
            // produced this fix.
            callback.measurementTaken(dado, locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
