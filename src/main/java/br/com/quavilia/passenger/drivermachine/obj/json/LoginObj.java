/*
 * Login request and reply. The setters fill the credentials for the chosen login type, and the
 * client data comes back in response for ClienteSetupObj to store.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class LoginObj extends RespostaObj {
    private String login;
    private String senha;
    private String tipoLogin;
    private String smsCode;
    private String txmSmsToken;
    /**
     * Has a setter and a getter with different spellings (setFb_access_token, getFbAccessToken);
     * both use this one field.
     */
    private String fb_access_token;
    private String user_id;
    private String versao;
    private LoginJson response;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setTipoLogin(String tipoLogin) {
        this.tipoLogin = tipoLogin;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * The SMS token has both getter and setter, so it can be read back after it is set, unlike
     * most request fields.
     */
    public String getTxmSmsToken() {
        return txmSmsToken;
    }

    public void setTxmSmsToken(String txmSmsToken) {
        this.txmSmsToken = txmSmsToken;
    }

    public String getFbAccessToken() {
        return fb_access_token;
    }

    public void setFb_access_token(String fb_access_token) {
        this.fb_access_token = fb_access_token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public LoginJson getResponse() {
        return response;
    }

    /**
     * Client data that ClienteSetupObj.aplicarDadosCliente copies (id, nome, telefone);
     * CadastrarClienteObj uses the same type.
     */
    public static class LoginJson implements Serializable {
        private String id;
        private String nome;
        private String telefone;

        public String getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }

        public String getTelefone() {
            return telefone;
        }
    }
}
