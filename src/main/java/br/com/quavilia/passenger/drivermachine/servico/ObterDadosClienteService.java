/*
 * Points ServicoCore at the obterDadosCliente path and parses replies into LoginObj. Callers
 * construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ObterDadosClienteService extends ServicoCore<LoginObj> {
    public ObterDadosClienteService(Context ctx, ICallback<LoginObj> callback) {
        super(ctx, "obterDadosCliente", LoginObj.class, callback);
    }
}
