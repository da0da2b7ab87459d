/*
 * Ride request types: a request id and its status holder, both set only through setters.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class SolicitarTaxiObj extends RespostaObj {

    /**
     * Non-static inner classes, so each needs an enclosing SolicitarTaxiObj, and serializing them
     * also writes that instance.
     */
    public class SolicitarTaxiJson implements Serializable {
        private String id;
        private StatusSolicitacaoObj status_solicitacao;

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
            this.status_solicitacao = status_solicitacao;
        }
    }

    public class StatusSolicitacaoObj implements Serializable {
        private String status;

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
