package br.com.quavilia.passenger.drivermachine.obj.shared;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.quavilia.passenger.drivermachine.obj.json.RegistroCorridaObj;
import br.com.quavilia.passenger.drivermachine.obj.json.SolicitarTaxiObj;

import com.google.gson.Gson;

/**
 * Solicitação em andamento. carregar devolve a única instância do processo (lida das
 * SharedPreferences "SETUP" na primeira vez), então quem muda o objeto é visto por todos.
 */
public class SolicitacaoSetupObj {
    private static final String PREFS = "SETUP";
    private static final String CHAVE = "SOLICITACAO";

    private static SolicitacaoSetupObj instancia;
    private static Context app;

    private SolicitarTaxiObj.SolicitarTaxiJson solicitacao;
    private RegistroCorridaObj registroCorrida;
    private DetalhesCorridaClienteObj.Taxista taxista;

    public static synchronized SolicitacaoSetupObj carregar(Context ctx) {
        // Outra Application (novo processo, ou novo teste no Robolectric) relê o que foi gravado.
        if (instancia == null || app != ctx.getApplicationContext()) {
            app = ctx.getApplicationContext();
            String json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CHAVE, null);
            instancia = json != null ? new Gson().fromJson(json, SolicitacaoSetupObj.class) : null;
            if (instancia == null) {
                instancia = new SolicitacaoSetupObj();
            }
        }
        return instancia;
    }

    public void salvar(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CHAVE, new Gson().toJson(this)).apply();
    }

    public void setSolicitacao(SolicitarTaxiObj.SolicitarTaxiJson solicitacao) {
        this.solicitacao = solicitacao;
    }

    public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
        this.registroCorrida = registroCorrida;
    }

    public DetalhesCorridaClienteObj.Taxista getTaxista() {
        return taxista;
    }

    public void setTaxista(DetalhesCorridaClienteObj.Taxista taxista) {
        this.taxista = taxista;
    }
}
