/*
 * Static helpers that fetch data from the server and merge the reply into the stored
 * ClienteSetupObj. refreshConfigData sends the FCM token, and only for a logged-in user also the
 * client id and position. On a successful reply it saves the returned configuration.
 * refreshDadosCliente fetches the customer's data and merges it into a freshly loaded setup
 * object. Both methods report a success flag through RefreshDataCallback once the service calls
 * back.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.FcmConfigObj;
import br.com.quavilia.passenger.drivermachine.servico.ConfiguracaoService;
import br.com.quavilia.passenger.drivermachine.servico.ObterDadosClienteService;
import br.com.quavilia.passenger.drivermachine.servico.core.BaseCallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;

public class RefreshDataUtil {
    public static int MIN_DISTANCE_CONFIG = 50;
    /**
     * Reassigned on each refreshConfigData call and read later in that call's response callback,
     * so an overlapping second call replaces the object the first reply writes into.
     */
    private static ClienteSetupObj cliObj;

    public static void refreshConfigData(final Context ctx, boolean showProgress, final RefreshDataCallback callback) {
        refreshConfigData(ctx, null, showProgress, callback);
    }

    public static void refreshConfigData(final Context ctx, final GPSDataObj gpsUsuario, boolean showProgress, final RefreshDataCallback callback) {
        cliObj = ClienteSetupObj.carregar(ctx);

        ConfiguracaoService srv = new ConfiguracaoService(ctx, new ICallback<BandeiraConfiguracaoObj>() {
            @Override
            public void callback(String msg, BandeiraConfiguracaoObj response) {
                boolean success = true;
                // A reply counts as successful only when it is non-null and isSuccess is true.
                // Otherwise nothing is stored and the callback receives false.
                if (response != null && response.isSuccess()) {
                    cliObj.carregarFromBandeiraConfiguracaoObj(ctx, response);
                    cliObj.setConfigPosition(gpsUsuario);
                    // The setup is loaded again to read the current login state, because the user
                    // may have logged in while the request was running.
                    ClienteSetupObj cliAfter = ClienteSetupObj.carregar(ctx);
                    cliObj.setConfigBeforeLogin(!cliAfter.isLogado()); //apenas se usuário não estiver logado
                } else {
                    success = false;
                }
                if (callback != null) {
                    callback.callback(null, success);
                }
            }
        });

        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(ctx);
        // This local variable hides the static field. It decides only which fields go into the
        // request, while the response callback writes into the field.
        ClienteSetupObj cliObj = ClienteSetupObj.carregar(ctx);

        BandeiraConfiguracaoObj bandeiraConfigObj = new BandeiraConfiguracaoObj();
        // The FCM token is sent as user_id on every call, whether or not the user is logged in.
        bandeiraConfigObj.setUser_id(fcmConfigObj.getToken());

        if (cliObj.isLogado()) { //envio de cliente_id e posição somente se já estiver logado
            bandeiraConfigObj.setCliente_id(cliObj.getClienteID());

            // Without a GPS fix, a logged-in user's request carries the client id but leaves lat
            // and lng unset.
            if (gpsUsuario != null) {
                bandeiraConfigObj.setLat(gpsUsuario.getLatitude());
                bandeiraConfigObj.setLng(gpsUsuario.getLongitude());
            }
        }

        srv.setShowProgress(showProgress);
        // The send is asynchronous; the callback above runs when the service responds.
        srv.enviar(bandeiraConfigObj);
    }

    public static void refreshDadosCliente(final Context ctx, boolean showProgress, final RefreshDataCallback callback) {
        // The service and its callback hold the application context, not the context passed in.
        final Context appCtx = ctx.getApplicationContext();
        ObterDadosClienteService srv = new ObterDadosClienteService(appCtx, new ICallback<LoginObj>() {
            @Override
            public void callback(String msg, LoginObj obj) {
                boolean success = false;
                // Success also requires a non-null response body, since that body is what gets
                // merged.
                if (obj != null && obj.isSuccess() && obj.getResponse() != null) {
                    success = true;
                    // Merged into a freshly loaded copy, so this works even when refreshConfigData
                    // never ran (the static cliObj is only set there).
                    ClienteSetupObj.carregar(appCtx).carregarFromLoginJson(appCtx, obj.getResponse());
                }
                if (callback != null) {
                    // Unlike refreshConfigData, which always passes null, this forwards the
                    // service message.
                    callback.callback(msg, success);
                }
            }
        });
        srv.setShowProgress(showProgress);
        // The request is an empty LoginObj.
        srv.enviar(new LoginObj());
    }

    // Callback Interface
    public interface RefreshDataCallback extends BaseCallback {
        void callback(String msg, boolean success);
    }

}
