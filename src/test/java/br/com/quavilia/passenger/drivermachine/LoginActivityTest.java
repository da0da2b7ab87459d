/*
 * Drives LoginActivity end to end under Robolectric against the backend substitute that AppTeste
 * starts before each test. The flows covered are the welcome step, password, SMS and Facebook
 * logins, the hand-off to sign-up, the location permission gate, the privacy link and switching
 * environments. UI changes, server replies and started activities are not assumed to be
 * synchronous. The helpers at the bottom poll the main looper through AppTeste.aguardar until the
 * expected view, dialog or intent appears. Side effects are checked by reading ClienteSetupObj and
 * the application's SharedPreferences back after each step.
 */
package br.com.quavilia.passenger.drivermachine;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import br.com.quavilia.passenger.backend.ServidorBackend;
import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj.EnvironmentBandeira;
import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj.EnvironmentResponseJson;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.passageiro.*;
import br.com.quavilia.passenger.drivermachine.util.*;

import com.facebook.*;
import com.facebook.internal.CallbackManagerImpl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Both location permissions, always granted or reported together in these tests.
     */
    private static final String[] LOCALIZACAO = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private ServidorBackend servidor;
    private Application app;

    /**
     * AppTeste.iniciar points the app at the new server with the TAXI-RIO brand, so every test
     * starts on that brand unless usarBandeira switches it.
     */
    @Before
    public void iniciar() throws Exception {
        servidor = AppTeste.iniciar();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs after every test, whether it passed or failed, so the server started in iniciar is
     * always stopped.
     */
    @After
    public void parar() {
        servidor.parar();
    }

    /**
     * Uses criar rather than abrir, so the stored first-time flag is left alone and the welcome
     * step appears.
     */
    @Test
    public void primeiraVezMostraBoasVindasEDepoisLogin() {
        LoginActivity act = criar(LoginActivity.class, null);
        // The start button is polled rather than asserted right after setup, because the welcome
        // content may not be in the view tree yet.
        AppTeste.aguardar(() -> act.findViewById(R.id.btnComecar) != null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.fragmentBoasVindas).getVisibility());
        assertNull(act.findViewById(R.id.edtLogin));

        act.findViewById(R.id.btnComecar).performClick();
        AppTeste.aguardar(() -> act.findViewById(R.id.edtLogin) != null);
        assertEquals(View.GONE, act.findViewById(R.id.fragmentBoasVindas).getVisibility());
        assertNull(act.findViewById(R.id.btnComecar));

        // The first back press returns from the login form to the welcome step. The second
        // finishes the activity.
        act.onBackPressed();
        esperar(act, R.id.btnComecar);
        act.onBackPressed();
        assertTrue(act.isFinishing());
        // A fresh activity that opens straight on the login field shows that leaving the welcome
        // step was persisted, not just held in memory.
        LoginActivity depois = criar(LoginActivity.class, null);
        esperar(depois, R.id.edtLogin);
        assertEquals(View.GONE, depois.findViewById(R.id.fragmentBoasVindas).getVisibility());
    }

    /**
     * A wrong password must show the server's message and start nothing. The right one must start
     * MainPassageiroActivity and store client 101.
     */
    @Test
    public void loginPorSenha() {
        LoginActivity act = abrir(null);
        digitar(act, "ana@exemplo.com.br");
        escrever(act, R.id.edtSenha, "errada");
        clicar(act, R.id.btnEntrar);
        noDialogo("Senha inválida");
        // peekNextStartedActivity does not consume the queue, so the later iniciada call still
        // sees the intent started by the correct password.
        assertNull(shadowOf(act).peekNextStartedActivity());

        escrever(act, R.id.edtSenha, "ana12345");
        clicar(act, R.id.btnEntrar);
        Intent main = iniciada(act, MainPassageiroActivity.class);
        assertEquals("101", ClienteSetupObj.carregar(app).getClienteID());
        // Saved addresses are written some time after the main activity is launched, so the stored
        // JSON is polled until it contains "Trabalho".
        AppTeste.aguardar(() -> app.getSharedPreferences(EnderecoUtil.PREFS, 0)
            .getString(EnderecoUtil.MEUS_ENDERECOS, "").contains("Trabalho"));

        // The intent captured from the login screen is used to build the main screen, which must
        // show the logged-in client's name.
        assertEquals("Ana Souza", texto(criar(MainPassageiroActivity.class, main), R.id.txtNomeCliente));
    }

    /**
     * In the SMS flow, a wrong code shows an error dialog and the code the server generated logs
     * the user in.
     */
    @Test
    public void loginPorSms() {
        String telefone = "(21) 98765-4321";
        LoginActivity act = abrir(null);
        digitar(act, telefone);
        // The server records the code it generated for this phone. The request is asynchronous, so
        // the code is polled until it exists.
        AppTeste.aguardar(() -> servidor.getCodigoSms(telefone) != null);
        escrever(act, R.id.edtCodigo, "x");
        clicar(act, R.id.btnConfirmarCodigo);
        noDialogo("Código de verificação inválido");
        escrever(act, R.id.edtCodigo, servidor.getCodigoSms(telefone));
        clicar(act, R.id.btnConfirmarCodigo);
        iniciada(act, MainPassageiroActivity.class);
        assertEquals("101", ClienteSetupObj.carregar(app).getClienteID());

        // Back on the login screen after success asks for confirmation. Confirming hides the
        // full-screen container.
        act.onBackPressed();
        tocar(app.getString(R.string.voltarMesmoAssim));
        assertEquals(View.GONE, act.findViewById(R.id.containerTelaCheia).getVisibility());
        // O passo de localização substitui o do SMS no container; o SMS precisa voltar mesmo assim.
        digitar(act, "outra@exemplo.com.br");
        // Entering a new e-mail opens the location step in the shared container. Going back and
        // entering the phone again must still reach the SMS step, whose password button opens the
        // password form titled with the app name.
        esperar(act, R.id.btnEscolherCidade);
        act.onBackPressed();
        digitar(act, telefone);
        clicar(act, R.id.btnUsarSenha);
        esperar(act, R.id.edtSenha);
        assertEquals(app.getString(R.string.app_name), texto(act, R.id.layModalTitle));
    }

    /**
     * The request code comes from the Facebook SDK's login offset, so onActivityResult routes
     * these results to the SDK callback manager.
     */
    @Test
    public void loginPeloFacebook() {
        int facebook = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        LoginActivity act = abrir(null);
        clicar(act, R.id.btnFacebook);
        iniciada(act, FacebookActivity.class);
        Dialog antes = ShadowDialog.getLatestDialog();
        // A cancelled Facebook login with no prior error must not open any new dialog, so the
        // latest dialog stays the same object.
        act.onActivityResult(facebook, RESULT_CANCELED, null);
        assertSame(antes, ShadowDialog.getLatestDialog());

        // With the auto-login extra, the activity uses the current access token. The known token
        // FB-TOKEN-CARLA logs in client 103. The unknown FB-TOKEN-NOVO leads to choosing a city
        // and then to CadastroActivity, which receives the token as an extra.
        Intent automatico = new Intent().putExtra(LoginActivity.LOGIN_AUTOMATICO_FACEBOOK, true);
        AccessToken.setCurrentAccessToken(token("FB-TOKEN-CARLA"));
        iniciada(abrir(automatico), MainPassageiroActivity.class);
        assertEquals("103", ClienteSetupObj.carregar(app).getClienteID());
        AccessToken.setCurrentAccessToken(token("FB-TOKEN-NOVO"));
        LoginActivity novo = abrir(automatico);
        clicar(novo, R.id.btnEscolherCidade);
        cidades(novo).performItemClick(null, 0, 0);
        assertEquals("FB-TOKEN-NOVO", iniciada(novo, CadastroActivity.class).getStringExtra("FACEBOOK_ACCESS_TOKEN"));

        // commit writes synchronously, so the stored client JSON carries the Facebook error flag
        // before abrir loads and re-saves it.
        app.getSharedPreferences("SETUP", 0).edit().putString("CLIENTE", "{\"error_facebook_login\":true}").commit();
        LoginActivity comErro = abrir(null);
        // With that flag set, a cancelled result offers to define a password, which opens
        // EsqueceuSenhaActivity. A successful result shows the Facebook login error message.
        comErro.onActivityResult(facebook, RESULT_CANCELED, null);
        tocar(app.getString(R.string.definirSenha));
        iniciada(comErro, EsqueceuSenhaActivity.class);
        comErro.onActivityResult(facebook, RESULT_OK, null);
        noDialogo(app.getString(R.string.errorLoginFacebook));
    }

    /**
     * An e-mail linked to Facebook opens a dialog with two choices. Continuing with Facebook opens
     * the SDK screen. Creating a password opens the reset screen with the e-mail already filled
     * in, and sending from there shows the confirmation.
     */
    @Test
    public void emailDoFacebook() {
        LoginActivity act = abrir(null);
        digitar(act, "carla@exemplo.com.br");
        noDialogo(app.getString(R.string.emailVinculadoFacebook));
        tocar(app.getString(R.string.continuarFacebook));
        iniciada(act, FacebookActivity.class);

        digitar(act, "carla@exemplo.com.br");
        noDialogo(app.getString(R.string.emailVinculadoFacebook));
        tocar(app.getString(R.string.criarSenha));
        Intent intent = iniciada(act, EsqueceuSenhaActivity.class);
        Activity esqueceu = criar(EsqueceuSenhaActivity.class, intent);
        assertEquals("carla@exemplo.com.br", texto(esqueceu, R.id.edtEmail));
        clicar(esqueceu, R.id.btnEnviar);
        noDialogo("Enviamos para carla@exemplo.com.br");
    }

    /**
     * Under MOTO-SP, an unknown e-mail or phone goes straight to CadastroActivity with an
     * auto-fill extra and stores brand configuration 3550. Under TAXI-RIO, location must be
     * allowed and a city picked first, and city index 1 stores 3303.
     */
    @Test
    public void cadastroVoltaAoLogin() {
        usarBandeira("MOTO-SP");
        LoginActivity act = abrir(null);
        digitar(act, "novo@exemplo.com.br");
        assertEquals("novo@exemplo.com.br", iniciada(act, CadastroActivity.class).getStringExtra("INTENT_AUTO_PREENCHER_EMAIL"));
        assertEquals("3550", ClienteSetupObj.carregar(app).getBandeiraConfiguracaoId());
        digitar(act, "(11) 91234-0000");
        assertEquals("(11) 91234-0000", iniciada(act, CadastroActivity.class).getStringExtra("INTENT_AUTO_PREENCHER_TELEFONE"));

        usarBandeira("TAXI-RIO");
        digitar(act, "nova@exemplo.com.br");
        esperar(act, R.id.btnPermitirLocalizacao);
        // The permission is granted and the network provider enabled before the click, so the flow
        // goes on without sending the user to settings.
        shadowOf(app).grantPermissions(LOCALIZACAO);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(NETWORK_PROVIDER, true);
        clicar(act, R.id.btnPermitirLocalizacao);
        // Advances the main looper clock by 5 s and runs any tasks that fall due, so the location
        // lookup and the cities reply can complete.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        cidades(act).performItemClick(null, 1, 0);
        Intent cadastro = iniciada(act, CadastroActivity.class);
        assertEquals("3303", ClienteSetupObj.carregar(app).getBandeiraConfiguracaoId());

        Activity tela = criar(CadastroActivity.class, cadastro);
        escrever(tela, R.id.edtNome, "Nova Reis");
        escrever(tela, R.id.edtSenha, "nova123");
        clicar(tela, R.id.btnCadastrar);
        AppTeste.aguardar(tela::isFinishing);
        assertEquals(RESULT_OK, shadowOf(tela).getResultCode());
        // Delivers the sign-up screen's OK result to the login activity as if CadastroActivity had
        // returned. The new account can then log in, and its name is stored.
        shadowOf(act).receiveResult(cadastro, RESULT_OK, null);
        digitar(act, "nova@exemplo.com.br");
        escrever(act, R.id.edtSenha, "nova123");
        clicar(act, R.id.btnEntrar);
        iniciada(act, MainPassageiroActivity.class);
        assertEquals("Nova Reis", ClienteSetupObj.carregar(app).getNome());

        // A conexão cai entre a consulta do tipo e o pedido das cidades: o progresso não fica preso.
        LoginActivity semRede = abrir(null);
        // The network is removed right after continuing, while the login type reply is still
        // pending. The latest dialog must end up closed rather than left showing.
        digitar(semRede, "outra@exemplo.com.br");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppTeste.aguardar(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The permission results use the standard Android values, -1 for denied and 0 for granted,
     * with 1508 as the request code. A denial followed by a second click offers the app details
     * settings. A grant with no location provider enabled opens location source settings.
     */
    @Test
    public void portaoDaLocalizacao() {
        LoginActivity act = abrir(null);
        digitar(act, "outra@exemplo.com.br");
        clicar(act, R.id.btnPermitirLocalizacao);
        act.onRequestPermissionsResult(1508, LOCALIZACAO, new int[] {-1, -1});
        clicar(act, R.id.btnPermitirLocalizacao);
        tocar(app.getString(R.string.abrirPermissoes));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(LOCALIZACAO);
        act.onRequestPermissionsResult(1508, LOCALIZACAO, new int[] {0, 0});
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        // Returning from settings with the network provider now enabled, plus a simulated fix,
        // must lead to the city list. cidades fails the test if the list does not appear within 10
        // s.
        act.onActivityResult(1001, RESULT_OK, null);
        shadowOf(lm).simulateLocation(new Location(GPS_PROVIDER));
        cidades(act);
    }

    /**
     * Under MOTO-SP, the link loads that brand's terms text. Under NENHUMA, it opens an error
     * modal whose message is the title, the generic error and the unavailable text joined by blank
     * lines.
     */
    @Test
    public void linkDePrivacidade() {
        usarBandeira("MOTO-SP");
        LoginActivity act = abrir(null);
        clicar(act, R.id.txtPoliticaPrivacidade);
        Intent termo = iniciada(act, TermosUsoPrivacidadeActivity.class);
        Activity tela = criar(TermosUsoPrivacidadeActivity.class, termo);
        assertTrue(texto(tela, R.id.txtTexto).startsWith("Termo de uso do Moto SP"));

        usarBandeira("NENHUMA");
        clicar(act, R.id.txtPoliticaPrivacidade);
        Intent erro = iniciada(act, MensagemErroModalActivity.class);
        tela = criar(MensagemErroModalActivity.class, erro);
        assertEquals(app.getString(R.string.termos_de_uso_titulo) + "\n\n" + app.getString(R.string.algoDeuErrado)
            + "\n\n" + app.getString(R.string.legal_indisponivel), texto(tela, R.id.txtMensagem));
    }

    /**
     * The environment button shows the environment name and the brand name on two lines. Picking
     * list item 1 twice, once for each dialog, restarts LoginActivity under a moto-taxi brand.
     */
    @Test
    public void alternaAmbiente() {
        LoginActivity act = abrir(null);
        assertEquals("v1.0.0", texto(act, R.id.txtVersaoApp));
        AppTeste.aguardar(() -> texto(act, R.id.btnAlterarAmbiente).equals("Localhost\nTáxi Rio"));
        clicar(act, R.id.btnAlterarAmbiente);
        escolher(1);
        escolher(1);
        AppTeste.aguardar(act::isFinishing);
        iniciada(act, LoginActivity.class);
        assertTrue(ClienteSetupObj.carregar(app).isMotoTaxi());

        LoginActivity manual = abrir(null);
        AppTeste.aguardar(() -> texto(manual, R.id.btnAlterarAmbiente).equals("Localhost\nMoto SP"));
        clicar(manual, R.id.btnAlterarAmbiente);
        escolher(0);
        String endereco = servidor.getUrl().replace("http://localhost", "127.0.0.1").replace("/api/", "");
        responder(endereco);
        responder("TAXI-RIO");
        AppTeste.aguardar(manual::isFinishing);
        assertEquals("http://" + endereco + "/api/", Util.getURL(app));
        assertEquals("TAXI-RIO", Util.getAppKey(app));

        // Points the app at a URL where fetching the environment list must fail. Clicking the
        // button then only shows the error toast.
        EnvironmentUtil.setEnvironment(app, "http://localhost:1/", new EnvironmentBandeira("X"));
        LoginActivity semLista = abrir(null);
        clicar(semLista, R.id.btnAlterarAmbiente);
        assertEquals(app.getString(R.string.mensagem_erro_obter_ambientes), ShadowToast.getTextOfLatestToast());
        // Reflection puts an empty array into the private ambientes field, so the next click
        // reaches the empty-list branch instead of the fetch error.
        ReflectionHelpers.setField(semLista, "ambientes", new EnvironmentResponseJson[0]);
        clicar(semLista, R.id.btnAlterarAmbiente);
        assertEquals("Lista de ambientes vazia", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps the current server URL and changes only the brand's app key.
     */
    private void usarBandeira(String appKey) {
        EnvironmentUtil.setEnvironment(app, servidor.getUrl(), new EnvironmentBandeira(appKey));
    }

    /**
     * Clears the stored first-time flag before creating the activity, so tests open directly on
     * the login form.
     */
    private LoginActivity abrir(Intent intent) {
        ClienteSetupObj cliente = ClienteSetupObj.carregar(app);
        cliente.setPrimeiraVez(false);
        cliente.salvar(app);
        return criar(LoginActivity.class, intent);
    }

    /**
     * setup takes the activity through create, start, resume and visible, so its views are laid
     * out.
     */
    private static <T extends Activity> T criar(Class<T> classe, Intent intent) {
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Waits until the view exists and is shown, so a view inside a hidden container does not
     * count.
     */
    private static View esperar(Activity act, int id) {
        AppTeste.aguardar(() -> act.findViewById(id) != null && act.findViewById(id).isShown());
        return act.findViewById(id);
    }

    private static void clicar(Activity act, int id) {
        esperar(act, id).performClick();
    }

    private static void escrever(Activity act, int id, String texto) {
        ((EditText) esperar(act, id)).setText(texto);
    }

    /**
     * Fills the login field and presses continue. The login type the server returns decides which
     * step, dialog or activity comes next.
     */
    private static void digitar(LoginActivity act, String login) {
        escrever(act, R.id.edtLogin, login);
        clicar(act, R.id.btnContinuar);
    }

    /**
     * Does not wait, so the view must already exist and be a TextView.
     */
    private static String texto(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Waits for any started activity and consumes it, so the next call sees the following one. It
     * then checks the target class.
     */
    private static Intent iniciada(Activity act, Class<?> classe) {
        AppTeste.aguardar(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The city list is expected as the first child of the full-screen container once the container
     * is shown.
     */
    private static ListView cidades(LoginActivity act) {
        ViewGroup tela = act.findViewById(R.id.containerTelaCheia);
        AppTeste.aguardar(() -> tela.isShown() && tela.getChildAt(0) instanceof ListView);
        return (ListView) tela.getChildAt(0);
    }

    /**
     * Looks in the latest dialog that is showing for views whose text contains the given string.
     * Android's text search ignores case. The first match is returned.
     */
    private static View noDialogo(String texto) {
        ArrayList<View> achadas = new ArrayList<>();
        AppTeste.aguardar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (dialogo != null && dialogo.isShowing()) {
                dialogo.getWindow().getDecorView().findViewsWithText(achadas, texto, View.FIND_VIEWS_WITH_TEXT);
            }
            return !achadas.isEmpty();
        });
        return achadas.get(0);
    }

    private static void tocar(String texto) {
        noDialogo(texto).performClick();
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog built with a list. Clicking by index is
     * the same as the user choosing that row.
     */
    private static void escolher(int indice) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, indice, 0);
    }

    /**
     * Fills the latest dialog's text field and confirms it with its OK button.
     */
    private static void responder(String valor) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.editText)).setText(valor);
        dialogo.findViewById(R.id.btnOK).performClick();
    }

    /**
     * Only the token string matters to these tests. The application and user ids are placeholders,
     * and the other arguments are null.
     */
    private static AccessToken token(String valor) {
        return new AccessToken(valor, "app", "1", null, null, null, null, null, null, null);
    }
}
