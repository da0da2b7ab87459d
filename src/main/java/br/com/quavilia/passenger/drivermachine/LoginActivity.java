/*
 * Runs the passenger sign-in flow as a series of steps tracked in etapa: a welcome screen on first
 * launch, then the login field, then the password step, the SMS code step, the location permission
 * step and city selection, each shown as a fragment swapped into a field container or a
 * full-screen overlay. Password, SMS and Facebook logins all go through chamarServicoLogin, which
 * on success stores the client data and opens the passenger main screen. A Facebook login rejected
 * on "fb_email" turns into signup instead. Signup loads the bandeira cities, may require location
 * permission and a location fix, lets the user pick a city, fetches the signup configuration and
 * launches the signup screen. Steps asked for while the activity is paused are stored and replayed
 * in onResume. Depending on environment settings, a panel shows the app version and lets the
 * backend environment and bandeira be switched, which restarts the activity.
 */
package br.com.quavilia.passenger.drivermachine;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import br.com.quavilia.passenger.drivermachine.gps.GPSDataObj;
import br.com.quavilia.passenger.drivermachine.gps.ICallbackLocalization;
import br.com.quavilia.passenger.drivermachine.obj.enumerator.TipoLoginEnum;
import br.com.quavilia.passenger.drivermachine.obj.json.ConfiguracaoCadastroObj;
import br.com.quavilia.passenger.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.quavilia.passenger.drivermachine.obj.json.LoginObj;
import br.com.quavilia.passenger.drivermachine.obj.json.ObterCidadesBandeiraObj;
import br.com.quavilia.passenger.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.FcmConfigObj;
import br.com.quavilia.passenger.drivermachine.passageiro.CadastroActivity;
import br.com.quavilia.passenger.drivermachine.passageiro.EsqueceuSenhaActivity;
import br.com.quavilia.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.quavilia.passenger.drivermachine.passageiro.PermissaoLocalizacaoFragment;
import br.com.quavilia.passenger.drivermachine.passageiro.SelecaoCidadeFragment;
import br.com.quavilia.passenger.drivermachine.passageiro.TermosUsoPrivacidadeActivity;
import br.com.quavilia.passenger.drivermachine.passageiro.ValidacaoSmsFragment;
import br.com.quavilia.passenger.drivermachine.servico.ConfiguracaoCadastroService;
import br.com.quavilia.passenger.drivermachine.servico.ObterCidadesBandeiraService;
import br.com.quavilia.passenger.drivermachine.servico.ObterTermoAtualService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback2;
import br.com.quavilia.passenger.drivermachine.util.CrashUtil;
import br.com.quavilia.passenger.drivermachine.util.EnderecoUtil;
import br.com.quavilia.passenger.drivermachine.util.EnvironmentUtil;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;
import br.com.quavilia.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.quavilia.passenger.drivermachine.util.LoginFacade;
import br.com.quavilia.passenger.drivermachine.util.ManagerUtil;
import br.com.quavilia.passenger.drivermachine.util.ModalBottomSheet;
import br.com.quavilia.passenger.drivermachine.util.RefreshDataUtil;
import br.com.quavilia.passenger.drivermachine.util.Util;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Implements ICallbackLocalization so that the shared location retriever reports fixes back
 * through measurementTaken while the flow waits for a position before city selection.
 */
public class LoginActivity extends BaseFragmentActivity implements ICallbackLocalization
{
    /**
     * Intent extra flag; when it is true, onCreate starts a Facebook login at once, with the
     * cached access token if there is one and with the Facebook login screen otherwise.
     */
    public static final String LOGIN_AUTOMATICO_FACEBOOK = "login_automatico_facebook";
    /**
     * How long obterLocalizacaoEAvancar waits for a fix before it stops retrieval and opens city
     * selection anyway.
     */
    private static final int TIMEOUT_OBTENCAO_LOCALIZACAO_MS = 5000;
    private static final int ANIMACAO_DURACAO_MS = 200;
    /**
     * Step identifiers stored in etapa. onBackPressed branches on them, atualizarVersaoAmbiente
     * shows the version only for steps after the welcome step, and prosseguirParaEtapa uses the
     * last two to defer a screen.
     */
    private static final int ETAPA_BOAS_VINDAS = 0;
    private static final int ETAPA_LOGIN = 1;
    private static final int ETAPA_SENHA = 2;
    private static final int ETAPA_SMS = 3;
    private static final int ETAPA_PERMISSAO_LOCALIZACAO = 4;
    private static final int ETAPA_SELECAO_CIDADE = 5;

    private ImageButton btnVoltar;
    private TextView txtHeader;

    private ConstraintLayout clAmbiente, clRoot;
    private TextView txtVersaoApp;
    private TextView txtPoliticaPrivacidade;

    /**
     * Fragment references are set to null when their fragment is dismissed, so later code can test
     * them. The permission and city fragments are built once and reused.
     */
    private BoasVindasFragment boasVindasFragment;
    private LoginEmailFragment loginEmailFragment;
    private LoginSenhaFragment loginSenhaFragment;
    private ValidacaoSmsFragment validacaoSmsFragment;
    private PermissaoLocalizacaoFragment permissaoLocalizacaoFragment;
    private SelecaoCidadeFragment selecaoCidadeFragment;

    /**
     * containerTelaCheia is the full-screen overlay shared by the SMS, location permission and
     * city selection steps; each step uses replace, so only one of these fragments sits in it at a
     * time.
     */
    private FragmentContainerView containerBoasVindas;
    private FragmentContainerView containerTelaCheia;
    private View incHeader;

    /**
     * Client setup loaded from storage in onCreate. The first-launch flag, the bandeira
     * configuration id and the results of login and signup are written into it.
     */
    private ClienteSetupObj cliObj;
    /**
     * Current step. Each method that shows a screen sets it, and onBackPressed reads it to decide
     * where back goes.
     */
    private int etapa = ETAPA_BOAS_VINDAS;
    /**
     * Set when a login succeeds while the activity is paused; onResume then opens the main screen
     * and clears the flag, so the screen opens only once.
     */
    private boolean prosseguirLogin = false;
    private ProgressDialog pdLogin = null;
    /**
     * The overlay step (permission or city selection) asked for while the activity was paused,
     * destroyed or finishing; -1 means none. onResume shows that step and resets the field.
     */
    private int prosseguirParaEtapa = -1;
    /**
     * Last login accepted from the login field. The SMS step, the password step, the Facebook
     * notice and signup by login all read it.
     */
    private String login;

    private ConfiguracaoCadastroService configuracaoCadastroService;
    /**
     * Registered in onCreate. irParaCadastro launches the signup screen through it, and a
     * RESULT_OK brings the user back to the login field.
     */
    private ActivityResultLauncher<Intent> cadastroResultLauncher;

    private ObterCidadesBandeiraService obterCidadesBandeiraService;
    /**
     * Login and Facebook token of the latest obterCidadesEAvancar call, read by its callback.
     */
    private String loginCidades, fbTokenCidades;

    /**
     * Stops a second permission request or location settings dialog from being issued while one is
     * still pending; it is cleared when the result with code 1508 or 1001 comes back.
     */
    boolean permissaoRequisitada;

    /**
     * Facebook token of a login that was redirected to signup. City selection reads it to choose
     * Facebook signup over signup by login, and showing the login field clears it.
     */
    private String fbToken;
    /**
     * Facebook SDK callback manager; onActivityResult forwards to it every result whose code is
     * not 1001.
     */
    private CallbackManager callbackManager;

    /**
     * Non-null while the GPS settings sheet is open. The sheet's dismiss listener clears it, so
     * the sheet is never stacked twice.
     */
    private BottomSheetDialog dialogAvisoGps;

    /**
     * Timeout task, created on the first call to obterLocalizacaoEAvancar and kept afterwards;
     * measurementTaken only reacts to fixes once it exists.
     */
    private Runnable aguardandoLocalizacaoRunnable;
    private LocationGooglePlayRetriever locRet;

    /**
     * Non-cancelable progress dialog shared by the cities request, the location wait and the
     * login-field lookup; configurarPdObtendoDados shows and clears it.
     */
    private ProgressDialog pdObtendoDados;

    /**
     * Cities from the last successful cities response. They are handed to the city fragment each
     * time it is shown.
     */
    private ObterCidadesBandeiraObj.CidadeBandeira[] cidades;

    /**
     * Environment list loaded by atualizarVersaoAmbiente; it stays null until a successful
     * response, and until then the environment button only shows an error toast.
     */
    private EnvironmentResponseObj.EnvironmentResponseJson[] ambientes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        ManagerUtil.setStatusBarTransparente(LoginActivity.this, false);
        // The window is neither resized nor panned when the soft keyboard opens, so the step
        // layout keeps its position.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Shared retriever instance. It is stopped in onStop, when leaving city selection and when
        // the location wait times out.
        locRet = LocationGooglePlayRetriever.getInstance(this);

        btnVoltar = findViewById(R.id.layVoltarModalBtn);
        txtHeader = findViewById(R.id.layModalTitle);

        txtVersaoApp = findViewById(R.id.txtVersaoApp);
        containerBoasVindas = findViewById(R.id.fragmentBoasVindas);
        containerTelaCheia = findViewById(R.id.containerTelaCheia);
        incHeader = findViewById(R.id.incHeader);
        clAmbiente = findViewById(R.id.clAmbiente);
        clRoot = findViewById(R.id.clRoot);
        txtPoliticaPrivacidade = findViewById(R.id.txtPoliticaPrivacidade);

        cliObj = ClienteSetupObj.carregar(LoginActivity.this);

        txtHeader.setText(R.string.app_name);
        // The header back button behaves exactly like the system back key, so both go through the
        // same step logic.
        btnVoltar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // The privacy link asks for the current terms of the configured bandeira, with no client
        // id. It opens the policy screen with the returned terms, or an error screen when the
        // request fails or gives no response.
        txtPoliticaPrivacidade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ObterTermoAtualService obterTermoAtualService =
                    new ObterTermoAtualService(LoginActivity.this, new ICallback()
                {
                    @Override
                    public void callback(String mensagem, Serializable resposta)
                    {
                        ObterTermoAtualObj response = null;
                        boolean success = false;
                        // A null response is treated as a failure and leads to the error screen.
                        if(resposta != null)
                        {
                            response = (ObterTermoAtualObj) resposta;
                            success = response.isSuccess();
                        }

                        if(success)
                        {
                            TermosUsoPrivacidadeActivity.abrirTelaPoliticaPrivacidade(
                                LoginActivity.this,
                                response.getResponse(), true, false,false);
                        }
                        else
                        {
                            MensagemErroModalActivity.irParaTela(
                                LoginActivity.this, R.string.termos_de_uso_titulo,
                                R.string.algoDeuErrado, R.string.legal_indisponivel, false, true);
                        }
                    }
                });

                ObterTermoAtualObj obj = new ObterTermoAtualObj();
                obj.setBandeira_id( cliObj.getBandeiraConfiguracaoId() );
                obj.setCliente_id(null);

                obterTermoAtualService.enviar(obj);
            }
        });

        // The Facebook callback is registered once here; results reach it only through
        // callbackManager, which onActivityResult feeds.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                    // A success without an access token does nothing.
                    if(   loginResult != null
                        && loginResult.getAccessToken() != null)
                    {
                        AccessToken ac = loginResult.getAccessToken();
                        String accessToken = ac.getToken();
                        chamarLoginViaFacebook(accessToken);
                    }
                }

                @Override
                public void onCancel()
                {
                    // A cancel offers to set a password only when the stored setup flags a
                    // Facebook login error; an error always offers it, after the exception is
                    // logged.
                    if(cliObj.getError_facebook_login())
                    {
                        showDefinirSenhaDialog();
                    }
                }

                @Override
                public void onError(FacebookException error)
                {
                    CrashUtil.logException(error);

                    showDefinirSenhaDialog();
                }
            });

        // On the first launch the flag is saved as false before the welcome screen is shown, so
        // later launches open the login field directly. configurarFragmentSms(false) here only
        // hides the overlay container.
        if(cliObj.getPrimeiraVez())
        {
            cliObj.setPrimeiraVez(false);
            cliObj.salvar(LoginActivity.this);

            exibirFragmentBoasVindas();
        }
        else
        {
            configurarFragmentSms(false);
            exibirFragmentLoginEmail();
        }

        // The cached token is used when it is non-empty; otherwise the Facebook login screen is
        // opened with profile and email read permissions.
        if (getIntent().getBooleanExtra(LOGIN_AUTOMATICO_FACEBOOK, false))
        {
            AccessToken ac = AccessToken.getCurrentAccessToken();
            String fbToken = ac != null ? ac.getToken() : null;
            if(!Util.ehVazio(fbToken))
            {
                chamarLoginViaFacebook(fbToken);
            }
            else
            {
                LoginManager lm = LoginManager.getInstance();
                lm.logInWithReadPermissions(this,
                    Arrays.asList("public_profile", "email"));
            }
        }

        // Registered in onCreate, since activity result launchers must be registered before the
        // activity is started. On RESULT_OK the city overlay is hidden, the stored password is
        // cleared and a fresh login field is shown; other results leave the screen as it is.
        cadastroResultLauncher =
            registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result)
                    {
                        if (result.getResultCode() == Activity.RESULT_OK)
                        {
                            configurarFragmentSelecaoCidade(false);
                            cliObj.setSenha(null);
                            exibirFragmentLoginEmail();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed()
    {
        // Back walks the steps in reverse: password and SMS return to the login field, the login
        // field returns to welcome, and the permission step returns to the login field. On the
        // welcome step the activity finishes. Each branch dismisses or hides the current step
        // before the next screen is shown.
        if(etapa == ETAPA_SENHA)
        {
            loginSenhaFragment.dismiss();
            loginSenhaFragment = null;

            configurarFragmentSms(false);
            exibirFragmentLoginEmail();
        }
        else if(etapa == ETAPA_LOGIN)
        {
            loginEmailFragment.dismiss();
            loginEmailFragment = null;

            exibirFragmentBoasVindas();
        }
        else if(etapa == ETAPA_SMS)
        {
            // The SMS step asks for confirmation in a bottom sheet; only the "go back anyway"
            // action hides the overlay and returns to the login field, and the other action just
            // closes the sheet.
            ModalBottomSheet.show(
                LoginActivity.this,
                getString(R.string.temCertezaDesejaVoltar),
                getString(R.string.avisoSaidaTelaSms),
                0,
                0,
                getString(R.string.aguardarCodigoSms),
                null,
                getString(R.string.voltarMesmoAssim),
                () -> {
                    configurarFragmentSms(false);
                    exibirFragmentLoginEmail();
                });
        }
        else if(etapa == ETAPA_PERMISSAO_LOCALIZACAO)
        {
            configurarFragmentPermissaoLocalizacao(false);
            exibirFragmentLoginEmail();
        }
        else if(etapa == ETAPA_SELECAO_CIDADE)
        {
            // City selection goes back to the permission step only while location is still
            // unusable, the same test obterCidadesEAvancar used to pick its route. Location
            // retrieval is stopped in both cases.
            if(possuiPermissaoLocalizacao())
            {
                configurarFragmentSelecaoCidade(false);
                exibirFragmentLoginEmail();
            }
            else
            {
                configurarFragmentPermissaoLocalizacao(true);
            }
            locRet.stopRetrieval();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        
        // Completes work that callbacks deferred while the activity was paused. Resetting
        // prosseguirParaEtapa to -1 afterwards stops the same step from being replayed on later
        // resumes.
        if(prosseguirLogin)
        {
            prosseguirLogin = false;
            startActivity(new Intent(LoginActivity.this, MainPassageiroActivity.class));
        }

        if(prosseguirParaEtapa == ETAPA_PERMISSAO_LOCALIZACAO)
        {
            configurarFragmentPermissaoLocalizacao(true);
        }
        else if(prosseguirParaEtapa == ETAPA_SELECAO_CIDADE)
        {
            configurarFragmentSelecaoCidade(true);
        }
        prosseguirParaEtapa = -1;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // isPaused is inherited; the overlay methods and chamarServicoLogin read it to defer
        // screen changes to onResume.
        isPaused = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Location updates stop whenever the activity is no longer visible.
        locRet.stopRetrieval();
    }

    /**
     * Shows a new welcome fragment each time, added to its own container rather than replacing
     * one. It also hides the header, the environment panel and the policy link.
     */
    private void exibirFragmentBoasVindas()
    {
        etapa = ETAPA_BOAS_VINDAS;
        boasVindasFragment = BoasVindasFragment.newInstance();

        containerBoasVindas.setVisibility(View.VISIBLE);
        incHeader.setVisibility(View.GONE);
        clAmbiente.setVisibility(View.GONE);
        txtPoliticaPrivacidade.setVisibility(View.GONE);

        ManagerUtil.setStatusBarColorida(LoginActivity.this);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
          .setReorderingAllowed(true)
          .add(R.id.fragmentBoasVindas, boasVindasFragment)
          .commit();
    }

    /**
     * Leaves welcome for the login field. It restores the transparent status bar, dismisses the
     * welcome fragment if there is one, hides its container and also hides the overlay.
     */
    public void avancarTelaLogin()
    {
        ManagerUtil.setStatusBarTransparente(LoginActivity.this, false);

        if(boasVindasFragment != null)
        {
            boasVindasFragment.dismiss();
            boasVindasFragment = null;
        }
        containerBoasVindas.setVisibility(View.GONE);

        configurarFragmentSms(false);
        exibirFragmentLoginEmail();
    }

    /**
     * Puts a new login fragment in containerCampos and wires its four callbacks: back to welcome,
     * login submitted, Facebook chosen, and a request to show the progress dialog. fbToken is
     * cleared so that a later city choice signs up with the typed login instead of an old Facebook
     * token.
     */
    private void exibirFragmentLoginEmail()
    {
        etapa = ETAPA_LOGIN;

        incHeader.setVisibility(View.VISIBLE);
        txtHeader.setText(R.string.app_name);

        txtPoliticaPrivacidade.setVisibility(View.VISIBLE);
        loginEmailFragment = LoginEmailFragment.newInstance();

        atualizarVersaoAmbiente();
        fbToken = null;
        loginEmailFragment.setCallbacks(
            () -> {
                loginEmailFragment.dismiss();
                loginEmailFragment = null;
                exibirFragmentBoasVindas();
            },
            (tipoLogin, login) -> {
                // Routes on the login type returned for the typed login. SMS opens the code
                // overlay, Facebook shows the linked-account notice, signup loads the cities, and
                // any other type goes to the password step. mostrarPb ends true only when the
                // cities request was sent, so the progress dialog stays up only while that request
                // is pending.
                boolean mostrarPb = true;
                if(tipoLogin != null && login != null)
                {
                    LoginActivity.this.login = login;
                    fbToken = null;
                    if(TipoLoginEnum.isSms(tipoLogin))
                    {
                        loginEmailFragment.removerFocoEdtLogin();
                        configurarFragmentSms(true);
                        mostrarPb = false;
                    }
                    else if(TipoLoginEnum.isFacebook(tipoLogin))
                    {
                        exibirAvisoFacebook();
                        mostrarPb = false;
                    }
                    else if(TipoLoginEnum.isCadastro(tipoLogin))
                    {
                        loginEmailFragment.removerFocoEdtLogin();
                        // obterCidadesEAvancar is called with the typed login and no token, so
                        // this signup fills the login into the signup screen.
                        mostrarPb = obterCidadesEAvancar(login, null);
                    }
                    else
                    {
                        loginEmailFragment.dismiss();
                        loginEmailFragment = null;

                        configurarFragmentSms(false);
                        exibirFragmentLoginSenha(login);
                        mostrarPb = false;
                    }
                }
                else
                {
                    mostrarPb = false;
                }
                configurarPdObtendoDados(mostrarPb);
            },
            (login) -> {
                LoginActivity.this.login = login;
                LoginManager lm = LoginManager.getInstance();
                lm.logInWithReadPermissions(LoginActivity.this,
                        Arrays.asList("public_profile", "email"));
            },
            () -> {
                configurarPdObtendoDados(true);
            });
        getSupportFragmentManager()
            .beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.containerCampos, loginEmailFragment).commit();
    }

    /**
     * Notice for a login linked to Facebook. One action continues with the Facebook login; the
     * other opens the password screen in set-new-password mode with the login filled in.
     */
    private void exibirAvisoFacebook()
    {
        ModalBottomSheet.showAvisoFacebook(LoginActivity.this,
            getString(R.string.emailVinculadoFacebook),
            getString(R.string.descricaoErroFacebook),
            getString(R.string.continuarFacebook),
            () -> {
                LoginManager lm = LoginManager.getInstance();
                lm.logInWithReadPermissions(LoginActivity.this,
                    Arrays.asList("public_profile", "email"));
            },
            getString(R.string.criarSenha),
            () -> {
                Intent intent = new Intent(LoginActivity.this, EsqueceuSenhaActivity.class);
                intent.putExtra("DEFINIR_NOVA_SENHA", true);
                intent.putExtra("EMAIL_ESQUECEU_SENHA", login);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            });
    }

    /**
     * The password step gets the login through fragment arguments under "LOGIN" and hides the
     * policy link.
     */
    private void exibirFragmentLoginSenha(String login)
    {
        etapa = ETAPA_SENHA;
        incHeader.setVisibility(View.VISIBLE);
        txtHeader.setText(R.string.app_name);
        txtPoliticaPrivacidade.setVisibility(View.GONE);
        loginSenhaFragment = LoginSenhaFragment.newInstance();
        Bundle b = new Bundle();
        b.putString("LOGIN", login);
        loginSenhaFragment.setArguments(b);

        atualizarVersaoAmbiente();

        getSupportFragmentManager()
            .beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.containerCampos, loginSenhaFragment).commit();
    }

    private void configurarFragmentPermissaoLocalizacao(boolean exibir)
    {
        // Showing is deferred, without touching any view, while the activity is paused, destroyed
        // or finishing; onResume calls this method again. Hiding always runs at once.
        if(exibir && (isPaused || isDestroyed() || isFinishing()))
        {
            prosseguirParaEtapa = ETAPA_PERMISSAO_LOCALIZACAO;
            return;
        }

        // Slides the overlay in from the end edge. beginDelayedTransition must be called before
        // the visibility change it is meant to animate.
        Transition transition = new Slide(Gravity.END);
        transition.setDuration(ANIMACAO_DURACAO_MS);
        transition.addTarget(containerTelaCheia);
        TransitionManager.beginDelayedTransition(clRoot, transition);
        containerTelaCheia.setVisibility(exibir ? View.VISIBLE : View.GONE);
        if(exibir)
        {
            etapa = ETAPA_PERMISSAO_LOCALIZACAO;
            txtHeader.setText(R.string.localizacao);

            ManagerUtil.hideSoftKeyboard(LoginActivity.this);
            // Built once. Its callback either requests permission or skips straight to city
            // selection without location.
            if(permissaoLocalizacaoFragment == null)
            {
                permissaoLocalizacaoFragment = new PermissaoLocalizacaoFragment();
                permissaoLocalizacaoFragment.setOnOpcaoSelecionadaCallback(
                    new ISimpleCallback<Boolean>() {
                    @Override
                    public void callback(Boolean requisitarPermissao)
                    {
                        if(requisitarPermissao)
                        {
                            LoginActivity.this.requisitarPermissaoLocalizacaoEAvancar();
                        }
                        else
                        {
                            LoginActivity.this.configurarFragmentSelecaoCidade(true);
                        }
                    }
                });
            }

            FragmentManager fm = getSupportFragmentManager();
            // commitNow attaches the fragment synchronously, so it is in place before the method
            // returns.
            fm.beginTransaction()
              .setReorderingAllowed(true)
              .setCustomAnimations(
                  R.anim.anim_slide_left, R.anim.anim_slide_exit_left)
              .replace(
                  R.id.containerTelaCheia,
                  permissaoLocalizacaoFragment)
              .commitNow();
        }
    }

    private void configurarFragmentSelecaoCidade(boolean exibir)
    {
        // Same deferral rule as the permission step: a show requested while paused, destroyed or
        // finishing is replayed by onResume.
        if(exibir && (isPaused || isDestroyed() || isFinishing()))
        {
            prosseguirParaEtapa = ETAPA_SELECAO_CIDADE;
            return;
        }

        Transition transition = new Slide(Gravity.END);
        transition.setDuration(ANIMACAO_DURACAO_MS);
        transition.addTarget(containerTelaCheia);
        TransitionManager.beginDelayedTransition(clRoot, transition);
        containerTelaCheia.setVisibility(exibir ? View.VISIBLE : View.GONE);
        if(exibir)
        {
            etapa = ETAPA_SELECAO_CIDADE;
            txtHeader.setText(R.string.cidade);

            ManagerUtil.hideSoftKeyboard(LoginActivity.this);
            if(selecaoCidadeFragment == null)
            {
                selecaoCidadeFragment = new SelecaoCidadeFragment();
                // The chosen city id replaces the bandeira configuration id that irParaCadastro
                // sends in its request. Signup then uses the Facebook token when one is set, and
                // the typed login otherwise.
                selecaoCidadeFragment.setOnCidadeSelecionadaCallback(
                    new ISimpleCallback<Integer>()
                    {
                        @Override
                        public void callback(Integer cidade)
                        {
                            LoginActivity.this.cliObj.setBandeiraConfiguracaoId(String.valueOf(cidade));

                            if(Util.ehVazio(LoginActivity.this.fbToken))
                            {
                                LoginActivity.this.irParaCadastro(login, null);
                            }
                            else
                            {
                                LoginActivity.this.irParaCadastro(null, LoginActivity.this.fbToken);
                            }
                        }
                    });
            }

            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
              .setReorderingAllowed(true)
              .setCustomAnimations(
                  R.anim.anim_slide_left, R.anim.anim_slide_exit_left)
              .replace(
                  R.id.containerTelaCheia,
                  selecaoCidadeFragment)
              .commitNow();

            // The cities are set after commitNow, so the fragment is already attached when it gets
            // the list. Resetting the selection keeps an earlier choice from carrying over when
            // the screen is shown again.
            selecaoCidadeFragment.setCidades(cidades);
            selecaoCidadeFragment.resetCidadeSelecionada();
        }
    }

    private void atualizarVersaoAmbiente()
    {
        // The version label is shown only for a non-production properties URL and only after the
        // welcome step.
        if(!EnvironmentUtil.isProd(Util.getPropertiesURL(LoginActivity.this)))
        {
            if(etapa > ETAPA_BOAS_VINDAS )
            {
                clAmbiente.setVisibility(View.VISIBLE);

                // The whole app version follows "v", for example "1.2.3" becomes "v1.2.3".
                String version = "v" + ManagerUtil.getAppVersion(this);
                txtVersaoApp.setText(version);
            }
        }

        // The environment button appears only when switching environments is allowed. Otherwise
        // the whole panel is hidden, which also hides a version label set just above.
        Button btnAlterarAmbiente = findViewById(R.id.btnAlterarAmbiente);
        if(EnvironmentUtil.permiteAlterarAmbiente(this))
        {
            String prefixoUrl = EnvironmentUtil.getBackendUrlPrefix(this);
            // Capitalizes the first letter of the prefix, so "dev" becomes "Dev"; substring(0,1)
            // needs a non-empty prefix.
            String urlAmbiente = prefixoUrl.substring(0,1).toUpperCase() + prefixoUrl.substring(1);
            String bandeira = EnvironmentUtil.getEnvironmentBandeira(this);
            // With no stored bandeira name the button shows "..." until the environment list
            // arrives. The name is then looked up and written to the button.
            boolean carregarBandeira = Util.ehVazio(bandeira);
            btnAlterarAmbiente.setText( urlAmbiente + "\n" + (Util.ehVazio(bandeira) ? "..." : bandeira) );
            btnAlterarAmbiente.setVisibility(View.VISIBLE);
            btnAlterarAmbiente.setOnClickListener(v ->
            {
                if(this.ambientes != null)
                {
                    onClickBotaoAmbiente();
                }
                else
                {
                    Toast.makeText(this, R.string.mensagem_erro_obter_ambientes, Toast.LENGTH_SHORT).show();
                }
            });
            // The environment list is fetched each time this method runs; only a successful
            // response replaces ambientes.
            EnvironmentUtil.loadEnvironmentsList(this, (mensagem, resposta) ->
            {
                EnvironmentResponseObj response = (EnvironmentResponseObj) resposta;
                if(response != null && response.isSuccess())
                {
                    this.ambientes = response.getResponse();
                    if(carregarBandeira)
                    {
                        // Looks up the bandeira name. The current URL is matched against each
                        // environment URL and the app key against that environment's bandeira
                        // keys, both ignoring case. Every match also stores that environment and
                        // bandeira, so with several matches the last one wins. With no match, the
                        // name found from the app key is kept.
                        final String URL_ATUAL = Util.getURL(this);
                        final String APP_KEY = Util.getAppKey(this);
                        String nomeBandeira = EnvironmentUtil.getBandeiraPelaAppKey(LoginActivity.this);
                        for(EnvironmentResponseObj.EnvironmentResponseJson ambiente : ambientes)
                        {
                            if(URL_ATUAL.equalsIgnoreCase(ambiente.getUrl()))
                            {
                                for(EnvironmentResponseObj.EnvironmentBandeira bandeira1 : ambiente.getBandeiras())
                                {
                                    if(APP_KEY.equalsIgnoreCase(bandeira1.getAppkey()))
                                    {
                                        nomeBandeira = bandeira1.getNome();
                                        EnvironmentUtil.setEnvironment(LoginActivity.this, ambiente.getUrl(), bandeira1);
                                    }
                                }
                            }
                        }
                        String text = urlAmbiente + "\n" + nomeBandeira;
                        // The button text is set through the activity handler rather than directly
                        // inside the list callback.
                        this.handler.post( ()-> btnAlterarAmbiente.setText(text) );
                    }
                }
            });
        }
        else
        {
            clAmbiente.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the SMS code step. The fragment is added with the current login, and again
     * after another step replaced it; later displays reuse it, updating the phone, requesting a new
     * code and clearing the inputs.
     */
    private void configurarFragmentSms(boolean exibir)
    {
        Transition transition = new Slide(Gravity.END);
        transition.setDuration(ANIMACAO_DURACAO_MS);
        transition.addTarget(containerTelaCheia);
        TransitionManager.beginDelayedTransition(clRoot, transition);
        containerTelaCheia.setVisibility(exibir ? View.VISIBLE : View.GONE);
        if(exibir)
        {
            etapa = ETAPA_SMS;
            ManagerUtil.hideSoftKeyboard(LoginActivity.this);
            txtHeader.setText(R.string.codigoDeVerificacao);
            // isAdded is false after another overlay step has replaced this fragment, so a new
            // instance is built with the current login.
            if(validacaoSmsFragment == null || !validacaoSmsFragment.isAdded())
            {
                validacaoSmsFragment = ValidacaoSmsFragment.newInstance(login);
                // The first callback switches from SMS to the password step. The second builds a
                // login of type "T" carrying the code and the SMS token.
                validacaoSmsFragment.setCallbacks(()->
                {
                    configurarFragmentSms(false);
                    exibirFragmentLoginSenha(login);
                }, (smsCode, tokenSms) ->
                {
                    LoginObj loginObj = new LoginObj();
                    loginObj.setLogin(login);
                    loginObj.setTipoLogin("T");
                    loginObj.setSmsCode(smsCode);
                    loginObj.setTxmSmsToken(tokenSms);

                    chamarServicoLogin(loginObj);
                });
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction()
                  .setReorderingAllowed(true)
                  .setCustomAnimations(
                      R.anim.anim_slide_left, R.anim.anim_slide_exit_right)
                  .replace(R.id.containerTelaCheia, validacaoSmsFragment)
                  .commit();
            }
            else
            {
                validacaoSmsFragment.setTelefone(login);
                validacaoSmsFragment.solicitarCodigo();
                validacaoSmsFragment.esvaziarInputs();
            }
        }
    }

    private void onClickBotaoAmbiente()
    {
        // Option 0 is manual entry, so environment i is listed at index i+1 and the chosen index
        // is shifted back by one. For example, three environments give four options, and choosing
        // index 2 picks ambientes[1].
        if(this.ambientes != null && this.ambientes.length != 0)
        {
            String[] opcoes = new String[this.ambientes.length + 1];
            for(int i = 0; i < this.ambientes.length; i++)
            {
                opcoes[i+1] = this.ambientes[i].getNome();
            }
            opcoes[0] = "Inserir manualmente";
            Util.showMultipleOptionsDialogWithMessage(
                this,
                "Escolha o ambiente desejado",
                "",
                opcoes,
                (mensagem, resposta) ->
                {
                    final int INDICE_AMBIENTE_SELECIONADO = (Integer) resposta;
                    if(INDICE_AMBIENTE_SELECIONADO == 0)
                    {
                        showCustomEnvironmentDialog(
                            "Insira o endereço", "Para Docker, conecte-se na mesma rede que o computador servidor e insira abaixo o IP de rede e a porta alocada.\n\nApós confirmar, o endereço será formatado para:\nhttp://<endereco>/api/", EnvironmentUtil.loadSavedInputIP(this), viewEndereco-> {

                                String value = (String) viewEndereco.getTag();
                                if( !(value.startsWith("http://") || value.startsWith("https://")))
                                {
                                    value = "http://" + value;
                                }
                                if(!value.endsWith("/"))
                                    value += "/";
                                if(!value.endsWith("api/"))
                                    value += "api/";

                                final String URL = value;

                                // A second dialog asks for the app key. The address and a bandeira
                                // built from the key alone are then passed to changeEnvironment.
                                showCustomEnvironmentDialog(
                                    "Insira a chave de app",
                                    "A chave pode ser encontrada na aba API ao acessar a configuração da bandeira pelo Admin geral (chefão).\n\nCaso demore para carregar o servidor, verifique se o endereço foi inserido corretamente.",
                                    EnvironmentUtil.loadSavedInputAppKey(this), (viewChave ->
                                    {
                                        String key = (String) viewChave.getTag();
                                        changeEnvironment(URL, new EnvironmentResponseObj.EnvironmentBandeira(key));
                                    }));
                            } );
                    }
                    else if(INDICE_AMBIENTE_SELECIONADO >= 1 && INDICE_AMBIENTE_SELECIONADO <= this.ambientes.length)
                    {
                        // The range check above keeps this index inside ambientes, even though the
                        // shown list has one more entry than ambientes.
                        EnvironmentResponseObj.EnvironmentResponseJson ambienteEscolhido = this.ambientes[INDICE_AMBIENTE_SELECIONADO - 1];

                        String[] nomesBandeiras = new String[ambienteEscolhido.getBandeiras().length];
                        for(int i = 0; i < nomesBandeiras.length; i++)
                        {
                            nomesBandeiras[i] = ambienteEscolhido.getBandeiras()[i].getNome();
                        }

                        Util.showMultipleOptionsDialogWithMessage(
                            this,
                            "Escolha uma bandeira do ambiente " + ambienteEscolhido.getNome(),
                            "",
                            nomesBandeiras,
                            (mensagem1, resposta1) ->
                            {
                                // The bandeira list has no extra manual option, so the chosen
                                // index maps directly onto getBandeiras().
                                final int INDICE_BANDEIRA_ESCOLHIDA = (Integer) resposta1;
                                EnvironmentResponseObj.EnvironmentBandeira bandeiraEscolhida = ambienteEscolhido.getBandeiras()[INDICE_BANDEIRA_ESCOLHIDA];
                                changeEnvironment(ambienteEscolhido.getUrl(), bandeiraEscolhida);
                            });
                    }
                    else
                    {
                        Toast.makeText(this, R.string.mensagem_erro_alterar_ambiente, Toast.LENGTH_SHORT).show();
                    }
                });
        }
        else
        {
            Toast.makeText(this, "Lista de ambientes vazia", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the new environment, then refreshes the configuration data. Only on success are the
     * entered address and key saved and the activity restarted with the same intent, without
     * transition animations. On failure the callback returns early and the activity stays as it
     * is.
     */
    private void changeEnvironment(String novoEndereco, EnvironmentResponseObj.EnvironmentBandeira bandeira)
    {
        EnvironmentUtil.setEnvironment(this, novoEndereco, bandeira);
        RefreshDataUtil.refreshConfigData(this, true, (mensagem, sucesso)->
        {
            if(!sucesso)
                return;
            EnvironmentUtil.saveInputIpAndAppKey(this);
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        });
    }

    /**
     * Single-field prompt dialog. OK ignores empty text; otherwise it puts the text in the clicked
     * view's tag and passes that view to onClickOk, which reads the text back with getTag. OK
     * leaves the dialog open. Cancel dismisses it after the platform's short animation time.
     */
    public void showCustomEnvironmentDialog(String titulo, String mensagem, String initialValue, View.OnClickListener onClickOk)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View promptView = layoutInflater.inflate(R.layout.txm_dialog, null);

        dialogBuilder.setView(promptView);

        AlertDialog alert = dialogBuilder.create();

        ((TextView) promptView.findViewById(R.id.title)).setText(titulo);
        ((TextView) promptView.findViewById(R.id.message)).setText(mensagem);

        EditText editText = promptView.findViewById(R.id.editText);
        editText.setVisibility(View.VISIBLE);
        if(!Util.ehVazio(initialValue))
        {
            editText.setText(initialValue);
            // Places the cursor after the prefilled value.
            editText.setSelection(initialValue.length());
        }

        int toAnimation = getResources().getInteger(android.R.integer.config_shortAnimTime);

        promptView.findViewById(R.id.viewButton).setVisibility(View.VISIBLE);

        Button btnOk = promptView.findViewById(R.id.btnOK);
        btnOk.setText(R.string.confirmar);
        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener((view ->
        {
            String value = editText.getText().toString();
            if(Util.ehVazio(value))
                return;
            view.setTag(value);
            onClickOk.onClick(view);
        }));
        Button btnCancelar = promptView.findViewById(R.id.btnCancelar);
        btnCancelar.setText(R.string.voltar);
        btnCancelar.setOnClickListener(
            view ->
                view.postDelayed(() -> alert.dismiss(), toAnimation)
        );

        // The keyboard request is posted after the dialog is shown, so the field exists on screen
        // when focus is requested.
        alert.setOnShowListener(dialogInterface ->
            handler.post(() -> ManagerUtil.showSoftKeyboard(this, editText)));

        alert.show();
    }

    /**
     * Builds a login object that holds only the Facebook token; chamarServicoLogin adds the push
     * token and the version.
     */
    private void chamarLoginViaFacebook(String fbAccessToken)
    {
        LoginObj obj = new LoginObj();
        obj.setFb_access_token(fbAccessToken);
        chamarServicoLogin(obj);
    }

    /**
     * Adds the push token and the app version, shows the "verifying" dialog and calls the login
     * facade. The result is handled on the activity handler. A success loads cliObj and opens the
     * main screen, deferred if the activity is paused. A failure on "fb_email" switches to signup.
     * Any other failure ends the Facebook session and shows an error.
     */
    void chamarServicoLogin(LoginObj obj)
    {
        // The Facebook token and SMS token are read before the request, because the callback
        // stores both in cliObj after a success.
        String fbAccessToken = obj.getFbAccessToken();
        final String SMS_TXM_TOKEN = obj.getTxmSmsToken();

        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(LoginActivity.this);
        obj.setUser_id(fcmConfigObj.getToken());
        obj.setVersao(ManagerUtil.getAppVersion(this));
        LoginFacade lf = LoginFacade.getInstance(LoginActivity.this);
        showPdLogin();
        lf.doLogin(obj, new ICallback2()
        {
            @Override
            public void callback(String mensagem, Serializable resposta, boolean erroConexao)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hidePdLogin();
                        boolean erro = true;
                        boolean carregandoDadosCidadeCadastro = false;
                        if (resposta instanceof LoginObj)
                        {
                            LoginObj response = (LoginObj) resposta;
                            if (response.isSuccess())
                            {
                                erro = false;
                                // Stores the activity's last typed login together with both
                                // tokens; for a Facebook-only login this is whatever login field
                                // value was last set.
                                cliObj.carregarFromLoginObj(LoginActivity.this, response, login, null,
                                    fbAccessToken, SMS_TXM_TOKEN);
                                EnderecoUtil.setMeusEnderecos(getApplicationContext());
                                if (isPaused)
                                {
                                    prosseguirLogin = true;
                                }
                                else
                                {
                                    Intent intent = new Intent(LoginActivity.this,
                                        MainPassageiroActivity.class);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                // A redirect happens only when the first validation error exists
                                // and names the field "fb_email", ignoring case. Any other
                                // validation failure falls through to the error message.
                                boolean redirecionarParaCadastro =
                                    response.getValidationErrors() != null
                                        && response.getValidationErrors().length > 0
                                        && response.getValidationErrors()[0] != null
                                        && "fb_email".equalsIgnoreCase(
                                            response.getValidationErrors()[0].getField() );
                                if(redirecionarParaCadastro)
                                {
                                    erro = false;
                                    fbToken = fbAccessToken;
                                    // The Facebook token is kept so that city selection later
                                    // signs up with Facebook; the city request is sent with no
                                    // login.
                                    carregandoDadosCidadeCadastro = obterCidadesEAvancar(null, fbAccessToken);
                                }
                            }
                        }
                        else if (resposta != null)
                        {
                            // A non-null response of another type is logged and handled as a
                            // failure.
                            CrashUtil.logException(
                                    new Exception("SegurancaLogin: Resposta não é do machine e não veio nula")
                            );
                        }
                        // The shared progress dialog stays up only when the cities request for the
                        // signup redirect was sent; every other outcome hides it.
                        configurarPdObtendoDados(carregandoDadosCidadeCadastro);
                        if (erro)
                        {
                            LoginManager lm = LoginManager.getInstance();
                            lm.logOut();

                            // A connection failure shows a fixed message. Otherwise the server
                            // message is shown only when it is non-empty, so an empty failure
                            // shows nothing.
                            if(erroConexao)
                            {
                                Util.showMessageAviso(LoginActivity.this, R.string.mensagem_erro_falha_conexão);
                            }
                            else
                            {
                                if (!Util.ehVazio(mensagem))
                                    Util.showMessageAviso(LoginActivity.this, mensagem);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showPdLogin()
    {
        // Nothing is shown while the activity is finishing. The dialog is built on first use;
        // hidePdLogin sets the field to null, so the next call builds a new one.
        if(!isFinishing())
        {
            if(pdLogin == null)
            {
                pdLogin = Util.getProgressDialog(LoginActivity.this);
                pdLogin.setMessage(getString(R.string.verificando));
                pdLogin.setIndeterminate(true);
            }
            pdLogin.show();
        }
    }

    private void hidePdLogin()
    {
        if(pdLogin != null && pdLogin.isShowing())
        {
            pdLogin.dismiss();
            pdLogin = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code given to locRet.showDialog. RESULT_OK there rechecks permission
        // and providers, while any other result just clears the pending flag. All other request
        // codes, including 2508 from the app settings screen, go to the Facebook callback manager.
        if(requestCode == 1001)
        {
            permissaoRequisitada = false;
            if(resultCode == RESULT_OK)
            {
                requisitarPermissaoLocalizacaoEAvancar();
            }
        }
        else
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults)
    {
        boolean permissaoRecusada = true;
        // For code 1508, location counts as granted only when both the first and second results
        // are granted. The outcome is stored as PERMISSION_DENIED_BY_USER; an empty result array,
        // from an interrupted request, counts as a denial. Once a denial is stored,
        // requisitarPermissaoLocalizacaoEAvancar shows the settings sheet instead of asking again.
        if(requestCode == 1508)
        {
            permissaoRequisitada = false;

            SharedPreferences prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if(grantResults.length > 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults.length >= 2
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    permissaoRecusada = false;
                }
                editor.putBoolean("PERMISSION_DENIED_BY_USER", permissaoRecusada);
            }
            else
            {
                editor.putBoolean("PERMISSION_DENIED_BY_USER", true);
            }
            editor.apply();
        }
        // For other request codes permissaoRecusada stays true, so the flow advances only after a
        // grant on code 1508.
        if(!permissaoRecusada)
        {
            requisitarPermissaoLocalizacaoEAvancar();
        }
    }

    private void exibirModalErroGps()
    {
        // Only one GPS sheet exists at a time. It offers to open the app settings, and its dismiss
        // listener clears the field.
        if(dialogAvisoGps == null)
        {
            dialogAvisoGps = ModalBottomSheet.show(
                this,
                getString(R.string.habilitarAcessoGps),
                getString(R.string.descricaoHabilitarGpsPermissoes),
                null,
                0,
                0,
                getString(R.string.abrirPermissoes),
                this::abrirDetalhesDoApp,
                getString(R.string.agoraNao),
                null,
                true,
                (dialogInterface -> dialogAvisoGps = null));
        }
    }

    private void abrirDetalhesDoApp()
    {
        // Opens the system details screen for this package, where permissions can be changed by
        // hand.
        Intent intent = new Intent(
            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 2508);
    }

    /**
     * Advances in three stages. Without both permissions it asks for them, or shows the settings
     * sheet after a stored denial. With two or fewer active providers it starts retrieval and
     * shows the location dialog. Otherwise it waits for a fix. The first two stages come back here
     * through onRequestPermissionsResult or onActivityResult, and permissaoRequisitada keeps a
     * second request from being issued while one is pending.
     */
    private void requisitarPermissaoLocalizacaoEAvancar()
    {
        int locationProviderCount = locRet.getActiveProviders();
        boolean hasPermission =
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if(!hasPermission)
        {
            if(!permissaoRequisitada)
            {
                SharedPreferences prefs =
                    getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
                boolean denied = prefs.getBoolean("PERMISSION_DENIED_BY_USER", false);
                if(denied)
                {
                    exibirModalErroGps();
                }
                else
                {
                    ActivityCompat.requestPermissions(
                        this,
                        new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION },
                        1508);

                    permissaoRequisitada = true;
                }
            }
        }
        else if(locationProviderCount <= 2)
        {
            if(!permissaoRequisitada)
            {
                locRet.startRetrieval(this, this);
                locRet.showDialog(this, 1001);
                permissaoRequisitada = true;
            }
        }
        else
        {
            obterLocalizacaoEAvancar();
        }
    }

    /**
     * Location is usable when both fine and coarse permissions are granted and more than two
     * providers are active; this is the same test the last branch of
     * requisitarPermissaoLocalizacaoEAvancar applies.
     */
    private boolean possuiPermissaoLocalizacao()
    {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
            && locRet.getActiveProviders() > 2;
    }

    /**
     * Starts retrieval and a timeout; whichever comes first, a fix in measurementTaken or the
     * timeout, opens city selection. Removing the pending task before posting restarts the timer
     * on a repeated call instead of stacking a second one. The progress dialog stays up during the
     * wait.
     */
    private void obterLocalizacaoEAvancar()
    {
        if (aguardandoLocalizacaoRunnable == null)
        {
            aguardandoLocalizacaoRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    LoginActivity.this.locRet.stopRetrieval();
                    LoginActivity.this.configurarFragmentSelecaoCidade(true);
                    LoginActivity.this.configurarPdObtendoDados(false);
                }
            };
        }
        locRet.startRetrieval(this, this);
        handler.removeCallbacks(aguardandoLocalizacaoRunnable);
        handler.postDelayed(aguardandoLocalizacaoRunnable, TIMEOUT_OBTENCAO_LOCALIZACAO_MS);

        configurarPdObtendoDados(true);
    }

    /**
     * The dialog is built lazily and is not cancelable. Showing it again reuses the same dialog;
     * hiding dismisses it and sets the field to null, and hiding when there is none does nothing.
     */
    private void configurarPdObtendoDados(boolean exibir)
    {
        if(exibir)
        {
            if(pdObtendoDados == null)
            {
                pdObtendoDados = Util.getProgressDialog(LoginActivity.this);
                pdObtendoDados.setMessage(getString(R.string.verificando));
                pdObtendoDados.setIndeterminate(true);
                pdObtendoDados.setCancelable(false);
            }
            pdObtendoDados.show();
        }
        else
        {
            if(pdObtendoDados != null)
            {
                pdObtendoDados.dismiss();
                pdObtendoDados = null;
            }
        }
    }

    /**
     * Loads the bandeira cities before signup. With none or one city the user goes straight to
     * signup, and a single city is stored as the configuration. With several, the user goes to
     * city selection, through the location gate first when location is not usable. Returns whether
     * the request was sent, that is, whether the progress dialog stays up for it.
     */
    private boolean obterCidadesEAvancar(String login, String fbToken)
    {
        // The service and its callback are built once; the callback reads the login and fbToken
        // of the latest call from the fields set here on every call.
        loginCidades = login;
        fbTokenCidades = fbToken;
        if(obterCidadesBandeiraService == null)
        {
            obterCidadesBandeiraService = new ObterCidadesBandeiraService(
                LoginActivity.this, new ICallback()
            {
                @Override
                public void callback(String mensagem, Serializable resposta)
                {
                    // prosseguindo becomes true only when a location fix is awaited, keeping the
                    // dialog up for the wait; signup and the permission step hide it. For example,
                    // no cities leaves the configuration unchanged, one city with id 7 stores "7",
                    // and three cities lead to city selection.
                    boolean prosseguindo = false;
                    boolean erro = true;

                    if(resposta != null)
                    {
                        ObterCidadesBandeiraObj response = (ObterCidadesBandeiraObj) resposta;
                        if(response.isSuccess())
                        {
                            erro = false;
                            cidades = response.getResponse();

                            if(   Util.ehVazio(cidades)
                                || cidades.length <= 1)
                            {
                                if(cidades != null && cidades.length == 1)
                                {
                                    cliObj.setBandeiraConfiguracaoId(String.valueOf(cidades[0].getId()));
                                }
                                // Uses the login and token stored by the latest call, not
                                // parameters captured when the callback was built.
                                irParaCadastro(loginCidades, fbTokenCidades);
                            }
                            else
                            {
                                if(possuiPermissaoLocalizacao())
                                {
                                    obterLocalizacaoEAvancar();
                                    prosseguindo = true;
                                }
                                else
                                {
                                    configurarFragmentPermissaoLocalizacao(true);
                                }
                            }
                        }
                    }

                    configurarPdObtendoDados(prosseguindo);

                    // A null or unsuccessful response shows a sheet with the server message, or a
                    // generic connection message when that message is empty.
                    if(erro)
                    {
                        ModalBottomSheet.show(
                            LoginActivity.this,
                            getString(R.string.aviso),
                            Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem
                        );
                    }
                }
            });
        }
        ObterCidadesBandeiraObj obj = new ObterCidadesBandeiraObj();
        boolean enviado = obterCidadesBandeiraService.enviar(obj);
        // The dialog is shown only when the request was actually sent; a request that was not sent
        // hides it, and the caller receives the same result.
        configurarPdObtendoDados(enviado);
        return enviado;
    }

    private void showDefinirSenhaDialog()
    {
        // Offers the password screen in set-new-password mode with no login filled in, or a plain
        // dismiss.
        ModalBottomSheet.show(
            LoginActivity.this,
            getString(R.string.aviso),
            getString(R.string.errorLoginFacebook),
            0,
            0,
            getString(R.string.definirSenha),
            () -> {
                Intent intent = new Intent(LoginActivity.this, EsqueceuSenhaActivity.class);
                intent.putExtra("DEFINIR_NOVA_SENHA", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            },
            getString(R.string.ok),
            null
        );
    }

    /**
     * Builds a new service on each call and requests the signup configuration for the current
     * bandeira configuration id, which a city choice may just have set. On success the
     * configuration is loaded into cliObj and the signup screen is launched with one extra: the
     * Facebook token when one is given, otherwise the login. A login that
     * Util.isTelefoneComMascara accepts goes in as the phone number, and any other login as the
     * email.
     */
    private void irParaCadastro(String login, String fbToken)
    {
        configuracaoCadastroService = new ConfiguracaoCadastroService(
            LoginActivity.this, new ICallback()
        {
            @Override
            public void callback(String mensagem, Serializable resposta)
            {
                boolean erro = true;
                if(resposta != null)
                {
                    ConfiguracaoCadastroObj response = (ConfiguracaoCadastroObj) resposta;
                    if(response.isSuccess())
                    {
                        erro = false;

                        LoginActivity.this
                            .cliObj
                            .carregarFromConfiguracaoCadastroObj(
                                LoginActivity.this,
                                response);
                        boolean isTelefone = Util.isTelefoneComMascara(login);
                        final boolean FACEBOOK = !Util.ehVazio(fbToken);
                        Intent intent = new Intent(LoginActivity.this, CadastroActivity.class);
                        String keyExtra =
                            FACEBOOK
                                ? "FACEBOOK_ACCESS_TOKEN"
                                : isTelefone
                                    ? "INTENT_AUTO_PREENCHER_TELEFONE"
                                    : "INTENT_AUTO_PREENCHER_EMAIL";
                        intent.putExtra(
                            keyExtra,
                            FACEBOOK ? fbToken : login);
                        cadastroResultLauncher.launch(intent);
                    }
                }
                // A null or unsuccessful response shows a sheet with the server message or the
                // generic connection message, and the signup screen is not opened.
                if(erro)
                {
                    ModalBottomSheet.show(
                        LoginActivity.this,
                        getString(R.string.aviso),
                        Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem
                    );
                }
            }
        });
        ConfiguracaoCadastroObj obj = new ConfiguracaoCadastroObj();
        obj.setBandeiraId(cliObj.getBandeiraConfiguracaoId());
        configuracaoCadastroService.enviar(obj);
    }

    @Override
    public void measurementTaken(GPSDataObj dado, boolean gpsAtivo)
    {
        // Acts only after a location wait has been started. It cancels the timeout and hides the
        // dialog, then opens city selection unless that screen is already visible in the overlay.
        // This keeps repeated fixes from resetting the list and the user's selection.
        if(aguardandoLocalizacaoRunnable != null)
        {
            handler.removeCallbacks(aguardandoLocalizacaoRunnable);
            configurarPdObtendoDados(false);

            if(   selecaoCidadeFragment == null
                || !selecaoCidadeFragment.isVisible()
                || containerTelaCheia.getVisibility() != View.VISIBLE)
            {
                configurarFragmentSelecaoCidade(true);
            }
        }
    }

    /**
     * Errors are ignored here; when a wait is running, the timeout still opens city selection.
     */
    @Override
    public void measurementError(ConnectionResult connectionResult)
    {

    }
}
