/*
 * Reads the push token from the shared "SETUP" preferences under the "FCM" key, giving a new
 * object with a null token when nothing is stored.
 */
package br.com.quavilia.passenger.drivermachine.obj.shared;

import android.content.Context;

import com.google.gson.Gson;

public class FcmConfigObj {
    private String token;

    public static FcmConfigObj carregar(Context ctx) {
        // Uses ClienteSetupObj's file name but a separate key, so the two stored objects do not
        // overwrite each other.
        String json = ctx.getSharedPreferences(ClienteSetupObj.PREFS, Context.MODE_PRIVATE).getString("FCM", null);
        FcmConfigObj obj = json != null ? new Gson().fromJson(json, FcmConfigObj.class) : null;
        return obj != null ? obj : new FcmConfigObj();
    }

    public String getToken() {
        return token;
    }
}
