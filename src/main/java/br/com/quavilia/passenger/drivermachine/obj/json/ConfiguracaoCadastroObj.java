/*
 * Request and reply for the sign-up configuration call: the brand id is sent, and a city id comes
 * back.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class ConfiguracaoCadastroObj extends RespostaObj {
    private String bandeiraId;
    private ConfiguracaoCadastroJson response;

    public void setBandeiraId(String bandeiraId) {
        this.bandeiraId = bandeiraId;
    }

    public ConfiguracaoCadastroJson getResponse() {
        return response;
    }

    public static class ConfiguracaoCadastroJson implements Serializable {
        /**
         * An int, so it is 0 when absent; ClienteSetupObj stores it as the text "0".
         */
        private int cidade_id;

        public int getCidade_id() {
            return cidade_id;
        }
    }
}
