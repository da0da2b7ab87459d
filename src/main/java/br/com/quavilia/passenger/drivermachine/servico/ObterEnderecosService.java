/*
 * Points ServicoCore at the obterEnderecos path and parses replies into ObterEnderecosObj. Callers
 * construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterEnderecosObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ObterEnderecosService extends ServicoCore<ObterEnderecosObj> {
    public ObterEnderecosService(Context ctx, ICallback<ObterEnderecosObj> callback) {
        super(ctx, "obterEnderecos", ObterEnderecosObj.class, callback);
    }
}
