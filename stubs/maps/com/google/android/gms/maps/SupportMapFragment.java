/*
 * Plain stand-in for the Google Maps SDK, which draws only through the Google Play services app
 * that no host here has.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendentes = new ArrayList<>();
    private GoogleMap mapa;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> lista = new ArrayList<>(pendentes);
        pendentes.clear();
        for (OnMapReadyCallback callback : lista) {
            getMapAsync(callback);
        }
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() == null) {
            pendentes.add(callback);
            return;
        }
        handler.post(() -> {
            if (getView() == null) {
                pendentes.add(callback);
                return;
            }
            if (mapa == null) mapa = new GoogleMap();
            callback.onMapReady(mapa);
        });
    }
}
