// Parte do substituto simples do SDK do Google Maps (ver GoogleMap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Um bitmap ou o id de um drawable (0 quando é bitmap). */
public final class BitmapDescriptor {

    public final Bitmap bitmap;
    public final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
