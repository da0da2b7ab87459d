/*
 * Points ServicoCore at the configuracao path and parses replies into BandeiraConfiguracaoObj.
 * Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ConfiguracaoService extends ServicoCore<BandeiraConfiguracaoObj> {
    public ConfiguracaoService(Context ctx, ICallback<BandeiraConfiguracaoObj> callback) {
        super(ctx, "configuracao", BandeiraConfiguracaoObj.class, callback);
    }
}
