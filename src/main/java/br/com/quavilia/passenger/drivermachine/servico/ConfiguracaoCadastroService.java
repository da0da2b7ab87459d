/*
 * Points ServicoCore at the configuracaoCadastro path and parses replies into
 * ConfiguracaoCadastroObj. Callers construct it with a callback and then call enviar.
 */
package br.com.quavilia.passenger.drivermachine.servico;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.ConfiguracaoCadastroObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class ConfiguracaoCadastroService extends ServicoCore<ConfiguracaoCadastroObj> {
    public ConfiguracaoCadastroService(Context ctx, ICallback<ConfiguracaoCadastroObj> callback) {
        super(ctx, "configuracaoCadastro", ConfiguracaoCadastroObj.class, callback);
    }
}
