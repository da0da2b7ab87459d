// Parte do substituto simples do SDK do Google Maps (ver GoogleMap).
package com.google.android.gms.maps.model;

import android.content.Context;

import java.util.Scanner;

public final class MapStyleOptions {

    public final String json;

    private MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        Scanner leitor = new Scanner(context.getResources().openRawResource(resourceId), "UTF-8");
        return new MapStyleOptions(leitor.useDelimiter("\\A").next());
    }
}
