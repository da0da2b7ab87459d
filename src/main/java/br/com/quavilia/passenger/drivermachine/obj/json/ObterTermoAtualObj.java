/*
 * Current terms call: the brand and client ids are sent, and a title and text come back.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class ObterTermoAtualObj extends RespostaObj {
    private String bandeira_id;
    private String cliente_id;
    private TermoJson response;

    public void setBandeira_id(String bandeira_id) {
        this.bandeira_id = bandeira_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public TermoJson getResponse() {
        return response;
    }

    /**
     * Title and body of the terms; either is null if absent from the reply.
     */
    public static class TermoJson implements Serializable {
        private String titulo;
        private String texto;

        public String getTitulo() {
            return titulo;
        }

        public String getTexto() {
            return texto;
        }
    }
}
