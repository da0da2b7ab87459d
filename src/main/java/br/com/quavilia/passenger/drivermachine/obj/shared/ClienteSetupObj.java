/*
 * Stores the client's session and settings as one Gson JSON string under "CLIENTE" in the private
 * "SETUP" preferences. carregar reads that string back, or returns a new object if there is none.
 * Each carregarFrom method applies a server reply through mesclar, which changes both this
 * instance and a freshly loaded stored copy and then saves the copy. Plain setters change only
 * memory until salvar is called.
 */
package br.com.quavilia.passenger.drivermachine.obj.shared;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.quavilia.passenger.drivermachine.obj.json.ConfiguracaoCadastroObj;
import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;

import com.google.gson.Gson;

import java.util.function.Consumer;

public class ClienteSetupObj {
    /**
     * Package-private so FcmConfigObj reads the same preferences file.
     */
    static final String PREFS = "SETUP";
    private static final String CHAVE = "CLIENTE";

    /**
     * The class has a no-argument constructor, so Gson runs field initialisers; stored JSON
     * without this field still reads as true.
     */
    private boolean primeiraVez = true;
    private boolean error_facebook_login;
    private String clienteID;
    private String nome;
    private String telefone;
    private String login;
    private String senha;
    private String fbAccessToken;
    private String smsTxmToken;
    private String bandeiraConfiguracaoId;
    private boolean motoTaxi;
    private boolean taxiExecutivo;
    private boolean permiteSelecaoTaxista;
    private GPSDataObj configPosition;
    private boolean configBeforeLogin;

    /**
     * A missing key, or JSON that parses to null, gives a new default object; Gson's parse errors
     * are not caught here.
     */
    public static ClienteSetupObj carregar(Context ctx) {
        String json = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(CHAVE, null);
        ClienteSetupObj obj = json != null ? new Gson().fromJson(json, ClienteSetupObj.class) : null;
        return obj != null ? obj : new ClienteSetupObj();
    }

    /**
     * apply writes in the background, and a carregar made afterwards in the same process already
     * sees the new value.
     */
    public void salvar(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CHAVE, new Gson().toJson(this)).apply();
    }

    /**
     * The same change is applied twice, to this and to the stored copy, and only the copy is
     * saved. So edits held only in memory are not written. For example, after setSenha("x")
     * without salvar, a carregarFromBandeiraConfiguracaoObj keeps the old password on disk while
     * memory has "x".
     */
    private void mesclar(Context ctx, Consumer<ClienteSetupObj> alteracao) {
        alteracao.accept(this);
        ClienteSetupObj gravado = carregar(ctx);
        alteracao.accept(gravado);
        gravado.salvar(ctx);
    }

    /**
     * login, senha and both tokens overwrite the stored values as given, including null, even when
     * resp has no client data.
     */
    public void carregarFromLoginObj(Context ctx, LoginObj resp, String login, String senha,
                                     String fbAccessToken, String smsTxmToken) {
        mesclar(ctx, c -> {
            c.aplicarDadosCliente(resp.getResponse());
            c.login = login;
            c.senha = senha;
            c.fbAccessToken = fbAccessToken;
            c.smsTxmToken = smsTxmToken;
        });
    }

    public void carregarFromLoginJson(Context ctx, LoginObj.LoginJson json) {
        mesclar(ctx, c -> c.aplicarDadosCliente(json));
    }

    /**
     * A null reply leaves id, nome and telefone unchanged, so isLogado keeps its earlier value.
     */
    private void aplicarDadosCliente(LoginObj.LoginJson json) {
        if (json != null) {
            clienteID = json.getId();
            nome = json.getNome();
            telefone = json.getTelefone();
        }
    }

    /**
     * When the reply has no data nothing is changed or saved; cidade_id 12 is stored as "12".
     */
    public void carregarFromConfiguracaoCadastroObj(Context ctx, ConfiguracaoCadastroObj resp) {
        ConfiguracaoCadastroObj.ConfiguracaoCadastroJson json = resp.getResponse();
        if (json != null) {
            mesclar(ctx, c -> c.bandeiraConfiguracaoId = String.valueOf(json.getCidade_id()));
        }
    }

    /**
     * The three flags are replaced together; a null reply skips both the change and the save.
     */
    public void carregarFromBandeiraConfiguracaoObj(Context ctx, BandeiraConfiguracaoObj resp) {
        BandeiraConfiguracaoObj.BandeiraConfiguracaoJson json = resp.getResponse();
        if (json != null) {
            mesclar(ctx, c -> {
                c.motoTaxi = json.isMoto_taxi();
                c.taxiExecutivo = json.isTaxi_executivo();
                c.permiteSelecaoTaxista = json.isPermite_selecao_taxista();
            });
        }
    }

    /**
     * False for null or ""; true for any other id, including blank text.
     */
    public boolean isLogado() {
        return clienteID != null && !clienteID.isEmpty();
    }

    public String getClienteID() {
        return clienteID;
    }

    public boolean getPrimeiraVez() {
        return primeiraVez;
    }

    public void setPrimeiraVez(boolean primeiraVez) {
        this.primeiraVez = primeiraVez;
    }

    /**
     * There is no setter here, so the value comes only from the stored JSON or the default, false.
     */
    public boolean getError_facebook_login() {
        return error_facebook_login;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getBandeiraConfiguracaoId() {
        return bandeiraConfiguracaoId;
    }

    public void setBandeiraConfiguracaoId(String bandeiraConfiguracaoId) {
        this.bandeiraConfiguracaoId = bandeiraConfiguracaoId;
    }

    public boolean isMotoTaxi() {
        return motoTaxi;
    }

    public boolean isTaxiExecutivo() {
        return taxiExecutivo;
    }

    public boolean getPermiteSelecaoTaxista() {
        return permiteSelecaoTaxista;
    }

    public void setConfigPosition(GPSDataObj configPosition) {
        this.configPosition = configPosition;
    }

    public void setConfigBeforeLogin(boolean configBeforeLogin) {
        this.configBeforeLogin = configBeforeLogin;
    }
}
