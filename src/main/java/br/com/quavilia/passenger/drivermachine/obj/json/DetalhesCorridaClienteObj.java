/*
 * Ride detail reply types. The estimate is held in one static slot shared by the whole process.
 * Taxista and Veiculo describe the driver and the car, and SolicitacaoSetupObj keeps a Taxista.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class DetalhesCorridaClienteObj extends RespostaObj {
    /**
     * Static: the value set through any instance replaces the one every caller sees, and it stays
     * until set again or the process ends.
     */
    private static DetalhesCorridaJson staticResponse;

    /**
     * An instance method that writes class-wide state, so two replies handled one after another
     * leave only the last estimate.
     */
    public void setStaticResponse(DetalhesCorridaJson response) {
        staticResponse = response;
    }

    public static DetalhesCorridaJson getStaticResponse() {
        return staticResponse;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing instance, e.g. outer.new
     * DetalhesCorridaJson().
     */
    public class DetalhesCorridaJson implements Serializable {
        /**
         * The estimate in seconds, kept as the text that was received; nothing here parses it.
         */
        private String estimativa_segundos_passageiro;

        public String getEstimativa_segundos_passageiro() {
            return estimativa_segundos_passageiro;
        }

        public void setEstimativa_segundos_passageiro(String estimativa_segundos_passageiro) {
            this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
        }
    }

    /**
     * Also an inner class. Java serialization of a Taxista writes its enclosing
     * DetalhesCorridaClienteObj too, which is Serializable through RespostaObj.
     */
    public class Taxista implements Serializable {
        private String id;
        private String nome;
        private String foto_rosto_url;
        /**
         * Nested Veiculo; it stays null when the reply has no vehicle.
         */
        private Veiculo veiculo;
        /**
         * Primitive, so an unset rating reads as 0.0 and cannot be told apart from a real zero.
         */
        private double avaliacao_media;

        public void setId(String id) {
            this.id = id;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getFoto_rosto_url() {
            return foto_rosto_url;
        }

        public void setFoto_rosto_url(String foto_rosto_url) {
            this.foto_rosto_url = foto_rosto_url;
        }

        public Veiculo getVeiculo() {
            return veiculo;
        }

        public void setVeiculo(Veiculo veiculo) {
            this.veiculo = veiculo;
        }

        public double getAvaliacao_media() {
            return avaliacao_media;
        }

        public void setAvaliacao_media(double avaliacao_media) {
            this.avaliacao_media = avaliacao_media;
        }
    }

    /**
     * Inner class holding plate, model and colour name; serializing it also writes its enclosing
     * instance.
     */
    public class Veiculo implements Serializable {
        private String placa;
        private String modelo;
        private String nome_cor;

        public String getPlaca() {
            return placa;
        }

        public void setPlaca(String placa) {
            this.placa = placa;
        }

        public String getModelo() {
            return modelo;
        }

        public void setModelo(String modelo) {
            this.modelo = modelo;
        }

        public String getNome_cor() {
            return nome_cor;
        }

        public void setNome_cor(String nome_cor) {
            this.nome_cor = nome_cor;
        }
    }
}
