package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.gps.ICallbackLocalization;

import java.util.List;

/**
 * Obtém a localização do aparelho pelo LocationManager e entrega cada leitura ao callback.
 */
public class LocationGooglePlayRetriever implements LocationListener {

    private static final long INTERVALO_MS = 1000;

    private static LocationGooglePlayRetriever instancia;

    private final LocationManager locationManager;
    private ICallbackLocalization callback;
    private boolean recebendo;

    private LocationGooglePlayRetriever(Context ctx) {
        locationManager = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationGooglePlayRetriever getInstance(Context ctx) {
        if (instancia == null) {
            instancia = new LocationGooglePlayRetriever(ctx);
        }
        return instancia;
    }

    /**
     * Quantidade de provedores de localização habilitados.
     */
    public int getActiveProviders() {
        if (locationManager == null) {
            return 0;
        }
        int ativos = 0;
        for (String provedor : locationManager.getAllProviders()) {
            if (provedorHabilitado(provedor)) {
                ativos++;
            }
        }
        return ativos;
    }

    public void startRetrieval(Context ctx, ICallbackLocalization callback) {
        stopRetrieval();
        this.callback = callback;
        if (locationManager == null) {
            return;
        }
        List<String> provedores = locationManager.getProviders(true);
        for (String provedor : provedores) {
            try {
                locationManager.requestLocationUpdates(provedor, INTERVALO_MS, 0, this, Looper.getMainLooper());
                recebendo = true;
            } catch (SecurityException | IllegalArgumentException e) {
                CrashUtil.logException(e);
            }
        }
    }

    public void stopRetrieval() {
        callback = null;
        if (recebendo && locationManager != null) {
            locationManager.removeUpdates(this);
        }
        recebendo = false;
    }

    /**
     * Abre as configurações de localização do aparelho; o resultado volta em onActivityResult com o código dado.
     */
    public void showDialog(Activity activity, int codigoRequisicao) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), codigoRequisicao);
        } catch (ActivityNotFoundException e) {
            CrashUtil.logException(e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        ICallbackLocalization cb = callback;
        if (cb == null || location == null) {
            return;
        }
        GPSDataObj dado = new GPSDataObj();
        dado.setLatitude(location.getLatitude());
        dado.setLongitude(location.getLongitude());
        cb.measurementTaken(dado, provedorHabilitado(LocationManager.GPS_PROVIDER));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private boolean provedorHabilitado(String provedor) {
        try {
            return locationManager.isProviderEnabled(provedor);
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
