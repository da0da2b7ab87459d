/*
 * Keeps the current ride request, ride record and driver in memory only, with nothing saved.
 * carregar hands back one instance per application context, which every screen in the process
 * shares.
 */
package br.com.quavilia.passenger.drivermachine.obj.shared;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.quavilia.passenger.drivermachine.obj.json.RegistroCorridaObj;
import br.com.quavilia.passenger.drivermachine.obj.json.SolicitarTaxiObj;

public class SolicitacaoSetupObj {
    private static SolicitacaoSetupObj instancia;
    /**
     * Holds the application context, never an activity, which is used to tell when the application
     * has changed.
     */
    private static Context app;

    private SolicitarTaxiObj.SolicitarTaxiJson solicitacao;
    private RegistroCorridaObj registroCorrida;
    private DetalhesCorridaClienteObj.Taxista taxista;

    /**
     * synchronized so two threads cannot create separate instances. When the application changes,
     * the old instance and its ride data are discarded.
     */
    public static synchronized SolicitacaoSetupObj carregar(Context ctx) {
        // Uma por Application: no Robolectric cada teste começa com uma nova.
        if (instancia == null || app != ctx.getApplicationContext()) {
            app = ctx.getApplicationContext();
            instancia = new SolicitacaoSetupObj();
        }
        return instancia;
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
