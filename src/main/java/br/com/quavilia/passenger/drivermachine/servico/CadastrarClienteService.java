/*
 * Points ServicoCore at the cadastrarCliente path and parses replies into CadastrarClienteObj.
 * Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.CadastrarClienteObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class CadastrarClienteService extends ServicoCore<CadastrarClienteObj> {
    public CadastrarClienteService(Context ctx, ICallback<CadastrarClienteObj> callback) {
        super(ctx, "cadastrarCliente", CadastrarClienteObj.class, callback);
    }
}
