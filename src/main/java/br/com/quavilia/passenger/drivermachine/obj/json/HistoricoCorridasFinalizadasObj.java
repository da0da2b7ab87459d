package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

/**
 * Container for the finished-rides entry type; the outer class adds no fields to RespostaObj.
 */
public class HistoricoCorridasFinalizadasObj extends RespostaObj {

    /**
     * Only id has a setter. Date-time and the two addresses are read-only here and filled only by
     * deserialization.
     */
    public static class CorridaFinalizadaJson implements Serializable {
        private String id;
        private String data_hora;
        private String endereco_origem;
        private String endereco_destino;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getData_hora() {
            return data_hora;
        }

        public String getEndereco_origem() {
            return endereco_origem;
        }

        public String getEndereco_destino() {
            return endereco_destino;
        }
    }
}
