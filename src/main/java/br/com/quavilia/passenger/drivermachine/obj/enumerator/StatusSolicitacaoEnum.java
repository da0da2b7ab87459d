/*
 * Request status codes; each constant carries the one-letter code that getData returns.
 */
package br.com.quavilia.passenger.drivermachine.obj.enumerator;

public enum StatusSolicitacaoEnum {
    ACEITO("A");

    private final String data;

    StatusSolicitacaoEnum(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
