/*
 * First login step. The host must call setCallbacks before any button is tapped. Continue checks
 * the trimmed text, runs iniciando, and sends an ObterTipoLoginObj through ObterTipoLoginService.
 * The service callback then reports to resultado and shows a warning on failure. The Facebook and
 * back buttons only forward to the facebook and voltar callbacks held in the fields.
 */
package br.com.quavilia.passenger.drivermachine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterTipoLoginObj;
import br.com.quavilia.passenger.drivermachine.servico.ObterTipoLoginService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Consulta no servidor o tipo do login digitado e entrega (tipoLogin, login), ou (null, null) na falha.
 */
public class LoginEmailFragment extends Fragment {

    private EditText edtLogin;
    /**
     * These callbacks are null until setCallbacks runs, so a click before that throws
     * NullPointerException.
     */
    private Runnable voltar, iniciando;
    private ICallback<String> resultado;
    private ISimpleCallback<String> facebook;

    public LoginEmailFragment() {
        super(R.layout.fragment_login_email);
    }

    public static LoginEmailFragment newInstance() {
        return new LoginEmailFragment();
    }

    public void setCallbacks(Runnable voltar, ICallback<String> resultado,
                             ISimpleCallback<String> facebook, Runnable iniciando) {
        this.voltar = voltar;
        this.resultado = resultado;
        this.facebook = facebook;
        this.iniciando = iniciando;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        edtLogin = view.findViewById(R.id.edtLogin);
        view.findViewById(R.id.btnContinuar).setOnClickListener(v -> obterTipoLogin());
        view.findViewById(R.id.btnFacebook).setOnClickListener(
            v -> facebook.callback(edtLogin.getText().toString().trim()));
        view.findViewById(R.id.btnVoltarLogin).setOnClickListener(v -> voltar.run());
    }

    private void obterTipoLogin() {
        String login = edtLogin.getText().toString().trim();
        // Empty input marks the field with an error and returns before iniciando runs, so no
        // request starts and the host sees no callback.
        if (Util.ehVazio(login)) {
            edtLogin.setError(getString(R.string.emailOuTelefone));
            return;
        }
        iniciando.run();
        ICallback<ObterTipoLoginObj> callback = (mensagem, resposta) -> {
            // A reply that arrives after the fragment is detached is dropped, because
            // requireActivity and getString would throw at that point.
            if (!isAdded()) {
                return;
            }
            // A reply with success true but an empty response string still takes the failure
            // branch and reports (null, null).
            if (resposta != null && resposta.isSuccess() && !Util.ehVazio(resposta.getResponse())) {
                resultado.callback(resposta.getResponse(), login);
            } else {
                resultado.callback(null, null);
                // Uses the service message when there is one, otherwise the generic
                // connection-error string.
                Util.showMessageAviso(requireActivity(),
                    Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
            }
        };
        ObterTipoLoginObj obj = new ObterTipoLoginObj();
        obj.setLogin(login);
        // When enviar returns false, the callback is run by hand with nulls, so the host still
        // gets (null, null) and a warning.
        if (!new ObterTipoLoginService(requireContext(), callback).enviar(obj)) {
            callback.callback(null, null);
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the host state was saved. The
     * isAdded check makes a second call do nothing.
     */
    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * edtLogin is set only in onViewCreated, so a call before the view exists throws
     * NullPointerException.
     */
    public void removerFocoEdtLogin() {
        edtLogin.clearFocus();
    }
}
