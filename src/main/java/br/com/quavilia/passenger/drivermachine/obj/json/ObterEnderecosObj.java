/*
 * Reply with named addresses and their coordinates.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class ObterEnderecosObj extends RespostaObj {
    private EnderecoJson[] response;

    public EnderecoJson[] getResponse() {
        return response;
    }

    public static class EnderecoJson implements Serializable {
        private String nome;
        private String endereco;
        private double lat;
        private double lng;
    }
}
