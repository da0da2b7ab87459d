/*
 * Points ServicoCore at the obterCidadesBandeira path and parses replies into
 * ObterCidadesBandeiraObj. Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterCidadesBandeiraObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ObterCidadesBandeiraService extends ServicoCore<ObterCidadesBandeiraObj> {
    public ObterCidadesBandeiraService(Context ctx, ICallback<ObterCidadesBandeiraObj> callback) {
        super(ctx, "obterCidadesBandeira", ObterCidadesBandeiraObj.class, callback);
    }
}
