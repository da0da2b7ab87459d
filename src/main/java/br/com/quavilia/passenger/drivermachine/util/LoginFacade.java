/*
 * A singleton that posts a LoginObj to the "login" service and reports through a three-argument
 * callback whose last argument marks an error. It is true when the response is null or when enviar
 * returns false and nothing is sent.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback2;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class LoginFacade {
    private static LoginFacade instancia;
    private Context ctx;

    public static synchronized LoginFacade getInstance(Context ctx) {
        if (instancia == null) {
            instancia = new LoginFacade();
        }
        // The context is replaced with the application context on each getInstance call.
        instancia.ctx = ctx.getApplicationContext();
        return instancia;
    }

    public void doLogin(LoginObj obj, ICallback2 callback) {
        ServicoCore<LoginObj> srv = new ServicoCore<>(ctx, "login", LoginObj.class,
            (mensagem, resposta) -> callback.callback(mensagem, resposta, resposta == null));
        if (!srv.enviar(obj)) {
            callback.callback(null, null, true);
        }
    }
}
