package br.com.quavilia.passenger.drivermachine.obj.shared;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Token de push, guardado como JSON nas SharedPreferences "SETUP"; null até ser gravado.
 */
public class FcmConfigObj {
    private static final String PREFS = "SETUP";
    private static final String CHAVE = "FCM";

    private String token;

    public static FcmConfigObj carregar(Context ctx) {
        String json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CHAVE, null);
        FcmConfigObj obj = json != null ? new Gson().fromJson(json, FcmConfigObj.class) : null;
        return obj != null ? obj : new FcmConfigObj();
    }

    public void salvar(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CHAVE, new Gson().toJson(this)).apply();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
