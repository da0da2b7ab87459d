package com.google.android.gms.maps;

public final class CameraUpdate {
}
