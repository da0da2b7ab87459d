/*
 * Fetches the user's saved addresses through ObterEnderecosService. Only when the response is
 * non-null and successful, it stores the response body as JSON under MEUS_ENDERECOS in the
 * ENDERECOS preferences. Otherwise the previously stored value stays as it was.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterEnderecosObj;
import br.com.quavilia.passenger.drivermachine.servico.ObterEnderecosService;

import com.google.gson.Gson;

public class EnderecoUtil {
    public static final String PREFS = "ENDERECOS";
    public static final String MEUS_ENDERECOS = "MEUS_ENDERECOS";

    public static void setMeusEnderecos(Context ctx) {
        // Using the application context keeps the asynchronous callback from holding the caller's
        // Activity.
        final Context appCtx = ctx.getApplicationContext();
        new ObterEnderecosService(appCtx, (mensagem, resposta) -> {
            if (resposta != null && resposta.isSuccess()) {
                appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(MEUS_ENDERECOS, new Gson().toJson(resposta.getResponse())).apply();
            }
        }).enviar(new ObterEnderecosObj());
    }
}
