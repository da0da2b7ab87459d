/*
 * Logs a Throwable to Logcat at error level under the tag "CrashUtil", with its stack trace.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.util.Log;

public class CrashUtil {

    public static void logException(Throwable erro) {
        Log.e("CrashUtil", String.valueOf(erro), erro);
    }
}
