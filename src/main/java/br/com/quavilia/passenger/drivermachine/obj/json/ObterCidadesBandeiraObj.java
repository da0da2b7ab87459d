/*
 * Reply with the cities for a brand, each with a numeric id and a name.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class ObterCidadesBandeiraObj extends RespostaObj {
    private CidadeBandeira[] response;

    public CidadeBandeira[] getResponse() {
        return response;
    }

    public static class CidadeBandeira implements Serializable {
        /**
         * Primitive, so a missing id reads as 0.
         */
        private int id;
        private String nome;

        public int getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }
    }
}
