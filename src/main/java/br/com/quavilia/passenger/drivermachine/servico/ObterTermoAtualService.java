/*
 * Points ServicoCore at the obterTermoAtual path and parses replies into ObterTermoAtualObj.
 * Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ObterTermoAtualService extends ServicoCore<ObterTermoAtualObj> {
    public ObterTermoAtualService(Context ctx, ICallback<ObterTermoAtualObj> callback) {
        super(ctx, "obterTermoAtual", ObterTermoAtualObj.class, callback);
    }
}
