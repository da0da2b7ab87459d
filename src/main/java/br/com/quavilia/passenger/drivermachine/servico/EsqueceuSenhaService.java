/*
 * Points ServicoCore at the esqueceuSenha path and parses replies into EsqueceuSenhaObj. Callers
 * construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.EsqueceuSenhaObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class EsqueceuSenhaService extends ServicoCore<EsqueceuSenhaObj> {
    public EsqueceuSenhaService(Context ctx, ICallback<EsqueceuSenhaObj> callback) {
        super(ctx, "esqueceuSenha", EsqueceuSenhaObj.class, callback);
    }
}
