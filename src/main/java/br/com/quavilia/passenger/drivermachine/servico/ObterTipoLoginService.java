/*
 * Points ServicoCore at the obterTipoLogin path and parses replies into ObterTipoLoginObj. Callers
 * construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterTipoLoginObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ObterTipoLoginService extends ServicoCore<ObterTipoLoginObj> {
    public ObterTipoLoginService(Context ctx, ICallback<ObterTipoLoginObj> callback) {
        super(ctx, "obterTipoLogin", ObterTipoLoginObj.class, callback);
    }
}
