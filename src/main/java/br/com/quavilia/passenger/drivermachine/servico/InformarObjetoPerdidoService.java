/*
 * Points ServicoCore at the informarObjetoPerdido path and parses replies into
 * InformarObjetoPerdidoObj. Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.InformarObjetoPerdidoObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class InformarObjetoPerdidoService extends ServicoCore<InformarObjetoPerdidoObj> {
    public InformarObjetoPerdidoService(Context ctx, ICallback<InformarObjetoPerdidoObj> callback) {
        super(ctx, "informarObjetoPerdido", InformarObjetoPerdidoObj.class, callback);
    }
}
