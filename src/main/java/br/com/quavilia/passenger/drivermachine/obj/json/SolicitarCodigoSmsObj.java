/*
 * SMS code request: the phone is sent, and a text reply is returned.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

public class SolicitarCodigoSmsObj extends RespostaObj {
    private String telefone;
    private String response;

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getResponse() {
        return response;
    }
}
