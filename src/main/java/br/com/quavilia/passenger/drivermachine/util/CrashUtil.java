package br.com.quavilia.passenger.drivermachine.util;

import android.util.Log;

public class CrashUtil {

    private static final String TAG = "CrashUtil";

    public static void logException(Throwable erro) {
        if (erro == null) {
            return;
        }
        Log.e(TAG, String.valueOf(erro.getMessage()), erro);
    }
}
