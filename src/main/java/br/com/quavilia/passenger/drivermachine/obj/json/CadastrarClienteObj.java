/*
 * Sign-up request body. It holds the client's name, contact, password, optional Facebook token and
 * brand id, and gets back the created client's data.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

public class CadastrarClienteObj extends RespostaObj {
    private String nome;
    private String email;
    private String telefone;
    private String senha;
    private String fb_access_token;
    private String bandeira_id;
    /**
     * Same shape as the login reply (id, nome, telefone), so the result can go to
     * ClienteSetupObj.carregarFromLoginJson.
     */
    private LoginObj.LoginJson response;

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setFb_access_token(String fb_access_token) {
        this.fb_access_token = fb_access_token;
    }

    public void setBandeira_id(String bandeira_id) {
        this.bandeira_id = bandeira_id;
    }

    public LoginObj.LoginJson getResponse() {
        return response;
    }
}
