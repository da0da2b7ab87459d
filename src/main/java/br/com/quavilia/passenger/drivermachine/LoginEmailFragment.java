package br.com.quavilia.passenger.drivermachine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterTipoLoginObj;
import br.com.quavilia.passenger.drivermachine.servico.ObterTipoLoginService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Passo do login: o usuário digita e-mail ou telefone e o fragment consulta o tipo de login no
 * servidor, entregando (tipoLogin, login) ao callback de resultado, ou (null, null) na falha.
 */
public class LoginEmailFragment extends Fragment {

    private EditText edtLogin;
    private Runnable voltar;
    private ICallback<String> resultado;
    private ISimpleCallback<String> facebook;
    private Runnable iniciando;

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_email, container, false);
        edtLogin = view.findViewById(R.id.edtLogin);
        view.findViewById(R.id.btnContinuar).setOnClickListener(v -> obterTipoLogin());
        view.findViewById(R.id.btnFacebook).setOnClickListener(v -> {
            if (facebook != null) {
                facebook.callback(edtLogin.getText().toString().trim());
            }
        });
        view.findViewById(R.id.btnVoltarLogin).setOnClickListener(v -> {
            if (voltar != null) {
                voltar.run();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        edtLogin = null;
    }

    private void obterTipoLogin() {
        final String login = edtLogin.getText().toString().trim();
        if (Util.ehVazio(login)) {
            edtLogin.setError(getString(R.string.informeEmailOuTelefone));
            return;
        }
        edtLogin.setError(null);
        if (iniciando != null) {
            iniciando.run();
        }
        ObterTipoLoginService servico = new ObterTipoLoginService(requireContext(), (mensagem, resposta) -> {
            if (!isAdded()) {
                return;
            }
            if (resposta != null && resposta.isSuccess() && !Util.ehVazio(resposta.getResponse())) {
                entregarResultado(resposta.getResponse(), login);
            } else {
                falhar(mensagem);
            }
        });
        ObterTipoLoginObj obj = new ObterTipoLoginObj();
        obj.setLogin(login);
        if (!servico.enviar(obj)) {
            falhar(null);
        }
    }

    private void falhar(String mensagem) {
        entregarResultado(null, null);
        Util.showMessageAviso(requireActivity(),
            Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
    }

    private void entregarResultado(String tipoLogin, String login) {
        if (resultado != null) {
            resultado.callback(tipoLogin, login);
        }
    }

    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void removerFocoEdtLogin() {
        if (edtLogin != null) {
            edtLogin.clearFocus();
        }
    }
}
