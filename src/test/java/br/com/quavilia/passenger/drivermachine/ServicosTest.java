/*
 * Tests the service and utility layer directly, without any activity. It covers config refresh,
 * client data refresh, which thread callbacks run on, environment switching and login type
 * detection, all against the server AppTeste starts per test. Asynchronous callbacks write into
 * fields or arrays, and the tests poll those with AppTeste.aguardar.
 */
package br.com.quavilia.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import br.com.quavilia.passenger.backend.ServidorBackend;
import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.obj.enumerator.TipoLoginEnum;
import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj.EnvironmentBandeira;
import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.obj.json.ObterCidadesBandeiraObj;
import br.com.quavilia.passenger.drivermachine.obj.json.ObterTipoLoginObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.servico.ObterCidadesBandeiraService;
import br.com.quavilia.passenger.drivermachine.servico.ObterTipoLoginService;
import br.com.quavilia.passenger.drivermachine.util.EnvironmentUtil;
import br.com.quavilia.passenger.drivermachine.util.LoginFacade;
import br.com.quavilia.passenger.drivermachine.util.RefreshDataUtil;
import br.com.quavilia.passenger.drivermachine.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicosTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ServidorBackend servidor;
    /**
     * Null means the callback has not fired yet. It is reset before each refresh so an earlier
     * result is never read by mistake.
     */
    private Boolean sucesso;

    @Before
    public void iniciar() throws Exception {
        servidor = AppTeste.iniciar();
    }

    @After
    public void parar() {
        servidor.parar();
    }

    /**
     * The login callback builds and stores the client from the server's reply. The helper waits
     * until the stored client reports it is logged in.
     */
    private void logarAna() {
        LoginObj obj = new LoginObj();
        obj.setLogin("ana@exemplo.com.br");
        obj.setSenha("ana12345");
        LoginFacade.getInstance(ctx).doLogin(obj, (mensagem, resposta, erroConexao) ->
            ClienteSetupObj.carregar(ctx).carregarFromLoginObj(ctx, (LoginObj) resposta, "ana", null, null, null));
        AppTeste.aguardar(() -> ClienteSetupObj.carregar(ctx).isLogado());
    }

    /**
     * Starts a config refresh and blocks until its callback reports. Unboxing is safe because the
     * wait only ends once sucesso is non-null.
     */
    private boolean refreshConfig(GPSDataObj posicao) {
        sucesso = null;
        RefreshDataUtil.refreshConfigData(ctx, posicao, false, (mensagem, ok) -> sucesso = ok);
        AppTeste.aguardar(() -> sucesso != null);
        return sucesso;
    }

    /**
     * Before login, the config request must carry no cliente_id and TAXI-RIO sets the executive
     * taxi flag. After logging in and switching to MOTO-SP, the request must carry client 101 and
     * the latitude. Once the server is stopped, the refresh must report failure.
     */
    @Test
    public void refreshConfigData() {
        GPSDataObj posicao = new GPSDataObj();
        posicao.setLatitude(-22.95);
        posicao.setLongitude(-43.18);
        assertTrue(refreshConfig(posicao));
        assertTrue(Util.isTaxiExecutivo(ctx));
        assertFalse(Util.isMotoTaxi(ctx));
        assertTrue(ClienteSetupObj.carregar(ctx).getPermiteSelecaoTaxista());
        assertNull(servidor.getUltimaConfiguracao().get("cliente_id"));

        logarAna();
        EnvironmentUtil.setEnvironment(ctx, servidor.getUrl(), new EnvironmentBandeira("MOTO-SP"));
        assertTrue(refreshConfig(posicao));
        assertTrue(Util.isMotoTaxi(ctx));
        assertFalse(Util.isTaxiExecutivo(ctx));
        assertEquals("101", servidor.getUltimaConfiguracao().get("cliente_id").getAsString());
        assertEquals(-22.95, servidor.getUltimaConfiguracao().get("lat").getAsDouble(), 0);

        servidor.parar();
        assertFalse(refreshConfig(posicao));
    }

    @Test
    public void refreshDadosClienteSozinho() throws Exception {
        // Clears the static cliObj through reflection, so the refresh cannot reuse an object
        // cached by an earlier test in the same JVM.
        Field cliObj = RefreshDataUtil.class.getDeclaredField("cliObj");
        cliObj.setAccessible(true);
        cliObj.set(null, null);
        logarAna();
        // Changes the name on the server side only, so the stored name can change only through
        // refreshDadosCliente.
        servidor.getCliente("ana@exemplo.com.br").nome = "Ana Souza Lima";
        RefreshDataUtil.refreshDadosCliente(ctx, true, (mensagem, ok) -> sucesso = ok);
        AppTeste.aguardar(() -> sucesso != null);
        assertTrue(sucesso);
        assertEquals("Ana Souza Lima", ClienteSetupObj.carregar(ctx).getNome());
    }

    /**
     * The callback must run on the main looper and only after enviar has returned. The expected
     * order is "enviou" and then 3, the number of cities the server returns.
     */
    @Test
    public void respostaNaThreadPrincipalDepoisDoEnviar() {
        List<Object> eventos = new ArrayList<>();
        ObterCidadesBandeiraService srv = new ObterCidadesBandeiraService(ctx, (mensagem, resposta) ->
            eventos.add(Looper.myLooper() == Looper.getMainLooper() ? resposta.getResponse().length : "outra thread"));
        assertTrue(srv.enviar(new ObterCidadesBandeiraObj()));
        eventos.add("enviou");
        AppTeste.aguardar(() -> eventos.size() == 2);
        assertEquals(List.of("enviou", 3), eventos);

        // With no active network, enviar must return false. A 500 ms wall-clock wait with the
        // looper idling confirms that no late callback arrives.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(srv.enviar(new ObterCidadesBandeiraObj()));
        long fim = System.currentTimeMillis() + 500;
        AppTeste.aguardar(() -> System.currentTimeMillis() > fim);
        assertEquals(2, eventos.size());
    }

    /**
     * Checks that the URL and app key are kept as given, that the prefix "dev" is read back for a
     * host starting with dev, and that this environment is treated as non-production and
     * switchable.
     */
    @Test
    public void trocaDeAmbiente() {
        EnvironmentUtil.setEnvironment(ctx, "http://dev.exemplo.com.br:8080/api/", new EnvironmentBandeira("MOTO-SP"));
        assertEquals("http://dev.exemplo.com.br:8080/api/", Util.getURL(ctx));
        assertEquals("MOTO-SP", Util.getAppKey(ctx));
        assertEquals("dev", EnvironmentUtil.getBackendUrlPrefix(ctx));
        assertFalse(EnvironmentUtil.isProd(Util.getPropertiesURL(ctx)));
        assertTrue(EnvironmentUtil.permiteAlterarAmbiente(ctx));
    }

    /**
     * A one-element array lets the callback lambda store the reply, since a captured local
     * variable cannot be reassigned.
     */
    private String tipoLogin(String login) {
        String[] tipo = new String[1];
        ObterTipoLoginObj obj = new ObterTipoLoginObj();
        obj.setLogin(login);
        new ObterTipoLoginService(ctx, (mensagem, resposta) -> tipo[0] = resposta.getResponse()).enviar(obj);
        AppTeste.aguardar(() -> tipo[0] != null);
        return tipo[0];
    }

    /**
     * Four logins known to the server: Ana's e-mail is a password login, the phone is SMS, Carla's
     * e-mail is linked to Facebook, and the new e-mail leads to sign-up.
     */
    @Test
    public void tipoDeLoginDoServidor() {
        String senha = tipoLogin("ana@exemplo.com.br");
        assertFalse(TipoLoginEnum.isSms(senha) || TipoLoginEnum.isCadastro(senha));
        assertTrue(TipoLoginEnum.isSms(tipoLogin("(21) 98765-4321")));
        assertTrue(TipoLoginEnum.isFacebook(tipoLogin("carla@exemplo.com.br")));
        assertTrue(TipoLoginEnum.isCadastro(tipoLogin("novo@exemplo.com.br")));
    }
}
