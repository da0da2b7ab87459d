/*
 * Reply listing server environments. Each has a name, a base URL and its brands, and each brand
 * has an appkey and a name.
 */
package br.com.quavilia.passenger.drivermachine.obj.json;

import java.io.Serializable;

public class EnvironmentResponseObj extends RespostaObj {
    /**
     * Null when the reply has no response field, so callers must check before looping.
     */
    private EnvironmentResponseJson[] response;

    public EnvironmentResponseJson[] getResponse() {
        return response;
    }

    public static class EnvironmentResponseJson implements Serializable {
        private String nome;
        private String url;
        private EnvironmentBandeira[] bandeiras;

        public String getNome() {
            return nome;
        }

        public String getUrl() {
            return url;
        }

        public EnvironmentBandeira[] getBandeiras() {
            return bandeiras;
        }
    }

    /**
     * Brand entry; the constructor sets only appkey.
     */
    public static class EnvironmentBandeira implements Serializable {
        private String appkey;
        private String nome;

        /**
         * nome stays null when built through this constructor; only deserialization fills it.
         */
        public EnvironmentBandeira(String appkey) {
            this.appkey = appkey;
        }

        public String getAppkey() {
            return appkey;
        }

        public String getNome() {
            return nome;
        }
    }
}
