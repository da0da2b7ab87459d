/*
 * Each service supplies a path and a response class. enviar checks connectivity, reads the base
 * URL, app key and stored client id on the calling thread, serializes the request with Gson, and
 * runs post on a shared thread pool. The body is parsed into the response class and delivered on
 * the main looper with its message, after the optional progress dialog is dismissed. Any failure
 * in transfer or parsing reaches the callback as (null, null). running is true from a successful
 * start until that delivery.
 */
package br.com.quavilia.passenger.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.RespostaObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Classe comum dos serviços: envia a requisição como JSON ao servidor, numa thread de fundo, e
 * entrega a resposta na thread principal.
 */
public class ServicoCore<T extends RespostaObj> {
    /**
     * Shared by all services. A cached pool adds a thread for each concurrent request and reuses
     * idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posts results to the main thread, where the dialog and the callbacks run.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context ctx;
    private final String caminho;
    private final Class<T> classeResposta;
    private final ICallback<T> callback;
    private boolean showProgress;
    /**
     * volatile so that isRunning, from any thread, sees the latest write made by the calling
     * thread or the main-thread post.
     */
    private volatile boolean running;

    public ServicoCore(Context ctx, String caminho, Class<T> classeResposta, ICallback<T> callback) {
        this.ctx = ctx;
        this.caminho = caminho;
        this.classeResposta = classeResposta;
        this.callback = callback;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns false when no network is connected, without showing progress or calling back, so
     * callers must handle that case themselves. Otherwise it returns true, and the callback later
     * runs once on the main thread.
     */
    public boolean enviar(Object requisicao) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        if (rede == null || !rede.isConnected()) {
            return false;
        }
        // Gathered on the calling thread, so the worker uses only these final strings and the
        // dialog reference.
        final String url = Util.getURL(ctx) + caminho;
        final String appKey = Util.getAppKey(ctx);
        final String clienteId = ClienteSetupObj.carregar(ctx).getClienteID();
        final String corpo = new Gson().toJson(requisicao);
        // Only an Activity context can host the dialog, so other contexts get no progress dialog.
        final ProgressDialog pd = showProgress && ctx instanceof Activity ? Util.getProgressDialog(ctx) : null;
        if (pd != null) {
            pd.setMessage(ctx.getString(R.string.verificando));
            pd.show();
        }
        running = true;
        EXECUTOR.execute(() -> {
            T resposta = null;
            try {
                // An empty body makes Gson return null, and a body that is not valid JSON throws;
                // both end as a null response.
                resposta = new Gson().fromJson(post(url, appKey, clienteId, corpo), classeResposta);
            } catch (Exception e) {
                resposta = null;
            }
            final T r = resposta;
            MAIN.post(() -> {
                running = false;
                // isShowing avoids dismissing a dialog that is already closed.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (callback != null) {
                    callback.callback(r != null ? r.getMensagem() : null, r);
                }
            });
        });
        return true;
    }

    /**
     * Sends corpo as UTF-8 JSON with an appkey header, plus a clienteid header when one is stored,
     * and returns the response body as text. For status 400 and above it reads the error stream,
     * so the server's error JSON still reaches the parser.
     */
    private static String post(String url, String appKey, String clienteId, String corpo) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s to read; exceeding either throws, which becomes a null
        // response.
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.setRequestProperty("appkey", appKey);
        if (clienteId != null) {
            con.setRequestProperty("clienteid", clienteId);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(corpo.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads in 4096-byte chunks until read reports the end of the stream. A null stream yields
        // an empty string.
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        con.disconnect();
        return buf.toString("UTF-8");
    }
}
