/*
 * Forgot-password call: the e-mail is sent and a text reply is returned.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

public class EsqueceuSenhaObj extends RespostaObj {
    private String email;
    private String response;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getResponse() {
        return response;
    }
}
