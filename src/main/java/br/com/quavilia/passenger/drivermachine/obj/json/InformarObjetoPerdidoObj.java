/*
 * Lost-item report body. Its fields can only be set here; the outcome comes through RespostaObj's
 * success and error fields.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

public class InformarObjetoPerdidoObj extends RespostaObj {
    private String data;
    private String descricao;
    private String telefone;
    private String solicitacaoId;

    public void setData(String data) {
        this.data = data;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setSolicitacaoId(String solicitacaoId) {
        this.solicitacaoId = solicitacaoId;
    }
}
