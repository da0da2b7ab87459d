/*
 * Container for the lost-item report entry type, which holds the report's dates, description,
 * status, phone and request id.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class OcorrenciasObjetosPerdidosObj extends RespostaObj {

    /**
     * Immutable: every field is final and set only in the constructor.
     */
    public static class OcorrenciaObjetoPerdido implements Serializable {
        private final String dataHoraCriacao;
        private final String descricao;
        private final String status;
        private final String telefone;
        private final String data;
        private final String solicitacaoId;

        /**
         * Six String parameters in a row; swapping two still compiles, so the argument order must
         * match this signature.
         */
        public OcorrenciaObjetoPerdido(String dataHoraCriacao, String descricao, String status,
                                       String telefone, String data, String solicitacaoId) {
            this.dataHoraCriacao = dataHoraCriacao;
            this.descricao = descricao;
            this.status = status;
            this.telefone = telefone;
            this.data = data;
            this.solicitacaoId = solicitacaoId;
        }

        public String getDataHoraCriacao() {
            return dataHoraCriacao;
        }

        public String getDescricao() {
            return descricao;
        }

        public String getStatus() {
            return status;
        }

        public String getTelefone() {
            return telefone;
        }

        public String getData() {
            return data;
        }

        public String getSolicitacaoId() {
            return solicitacaoId;
        }
    }
}
