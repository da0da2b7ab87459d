/*
 * Request and response body for the brand configuration call. The setters fill the user, client
 * and position fields that are sent, and the parsed reply arrives in response.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class BandeiraConfiguracaoObj extends RespostaObj {
    private String user_id;
    private String cliente_id;
    /**
     * Boxed Double, so the position can stay null; Gson leaves null fields out of its JSON by
     * default.
     */
    private Double lat;
    private Double lng;
    private BandeiraConfiguracaoJson response;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public BandeiraConfiguracaoJson getResponse() {
        return response;
    }

    /**
     * Flags that ClienteSetupObj copies into its stored setup; a flag missing from the reply keeps
     * the primitive default, false.
     */
    public static class BandeiraConfiguracaoJson implements Serializable {
        private boolean moto_taxi;
        private boolean taxi_executivo;
        private boolean permite_selecao_taxista;

        public boolean isMoto_taxi() {
            return moto_taxi;
        }

        public boolean isTaxi_executivo() {
            return taxi_executivo;
        }

        public boolean isPermite_selecao_taxista() {
            return permite_selecao_taxista;
        }
    }
}
