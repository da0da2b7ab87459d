/*
 * Sends a login and gets back the login type code, which LoginEmailFragment treats as failure when
 * empty.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

public class ObterTipoLoginObj extends RespostaObj {
    private String login;
    private String response;

    public void setLogin(String login) {
        this.login = login;
    }

    public String getResponse() {
        return response;
    }
}
