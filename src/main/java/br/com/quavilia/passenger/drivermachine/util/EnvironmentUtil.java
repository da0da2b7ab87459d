/*
 * Keeps the chosen backend environment (URL, app key and brand name) in the "AMBIENTE"
 * preferences. Util.getURL and Util.getAppKey read these first and fall back to app.properties. It
 * also decides whether the packaged URL is production, which controls whether switching
 * environments is allowed. It loads the list of environments from the "ambientes" service and
 * remembers the current URL and app key as typed-input defaults.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ServicoCore;

public class EnvironmentUtil {
    /**
     * URL and APP_KEY are package-visible because Util.lerAmbiente reads the same keys.
     */
    static final String URL = "URL";
    static final String APP_KEY = "APP_KEY";
    private static final String BANDEIRA = "BANDEIRA";
    private static final String INPUT_IP = "INPUT_IP";
    private static final String INPUT_APP_KEY = "INPUT_APP_KEY";

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("AMBIENTE", Context.MODE_PRIVATE);
    }

    public static boolean isProd(String url) {
        String urlProducao = Util.getPropriedade("url_producao");
        // True only when url_producao is non-empty and equals url exactly. getPropriedade returns
        // "" before app.properties is loaded, and isProd is false then.
        return !Util.ehVazio(urlProducao) && urlProducao.equals(url);
    }

    public static boolean permiteAlterarAmbiente(Context ctx) {
        // getPropertiesURL loads app.properties first, so isProd sees the file. The packaged URL
        // is compared, not the saved environment URL.
        return !isProd(Util.getPropertiesURL(ctx));
    }

    public static String getBackendUrlPrefix(Context ctx) {
        String url = Util.getURL(ctx);
        String host = Uri.parse(url).getHost();
        // Returns the host's first label, so a host a.b.c gives "a". When Uri finds no host, the
        // whole URL string is returned.
        return Util.ehVazio(host) ? url : host.split("\\.")[0];
    }

    public static String getEnvironmentBandeira(Context ctx) {
        return prefs(ctx).getString(BANDEIRA, null);
    }

    public static String getBandeiraPelaAppKey(Context ctx) {
        String bandeira = getEnvironmentBandeira(ctx);
        // Falls back to the effective app key when no brand name has been saved.
        return Util.ehVazio(bandeira) ? Util.getAppKey(ctx) : bandeira;
    }

    public static void setEnvironment(Context ctx, String url, EnvironmentResponseObj.EnvironmentBandeira bandeira) {
        // The brand must be non-null, since its getters are called directly.
        prefs(ctx).edit()
            .putString(URL, url)
            .putString(APP_KEY, bandeira.getAppkey())
            .putString(BANDEIRA, bandeira.getNome())
            .apply();
    }

    public static void loadEnvironmentsList(Context ctx, ICallback<EnvironmentResponseObj> callback) {
        new ServicoCore<>(ctx, "ambientes", EnvironmentResponseObj.class, callback)
            .enviar(new EnvironmentResponseObj());
    }

    public static String loadSavedInputIP(Context ctx) {
        return prefs(ctx).getString(INPUT_IP, null);
    }

    public static String loadSavedInputAppKey(Context ctx) {
        return prefs(ctx).getString(INPUT_APP_KEY, null);
    }

    /**
     * Saves the effective values, meaning the saved environment values or the app.properties
     * fallback.
     */
    public static void saveInputIpAndAppKey(Context ctx) {
        prefs(ctx).edit()
            .putString(INPUT_IP, Util.getURL(ctx))
            .putString(INPUT_APP_KEY, Util.getAppKey(ctx))
            .apply();
    }
}
