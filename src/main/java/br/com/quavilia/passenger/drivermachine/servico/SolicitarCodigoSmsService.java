/*
 * Points ServicoCore at the solicitarCodigoSms path and parses replies into SolicitarCodigoSmsObj.
 * Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.SolicitarCodigoSmsObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class SolicitarCodigoSmsService extends ServicoCore<SolicitarCodigoSmsObj> {
    public SolicitarCodigoSmsService(Context ctx, ICallback<SolicitarCodigoSmsObj> callback) {
        super(ctx, "solicitarCodigoSms", SolicitarCodigoSmsObj.class, callback);
    }
}
