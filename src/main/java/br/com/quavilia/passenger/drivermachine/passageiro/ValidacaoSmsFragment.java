package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.SolicitarCodigoSmsObj;
import br.com.quavilia.passenger.drivermachine.servico.SolicitarCodigoSmsService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Validação do login por SMS: pede o código ao ser exibido e entrega (código, token) ao confirmar.
 * Os métodos públicos toleram a falta da view (fragment já substituído).
 */
public class ValidacaoSmsFragment extends Fragment {

    private static final String LOGIN = "LOGIN";

    private String telefone;
    private String tokenSms;
    private Runnable usarSenha;
    private ICallback<String> confirmar;

    private TextView txtTelefone;
    private EditText edtCodigo;

    public static ValidacaoSmsFragment newInstance(String login) {
        ValidacaoSmsFragment fragment = new ValidacaoSmsFragment();
        Bundle args = new Bundle();
        args.putString(LOGIN, login);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * usarSenha: o usuário prefere a senha; confirmar recebe (código digitado, token do pedido).
     */
    public void setCallbacks(Runnable usarSenha, ICallback<String> confirmar) {
        this.usarSenha = usarSenha;
        this.confirmar = confirmar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (telefone == null && getArguments() != null) {
            telefone = getArguments().getString(LOGIN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validacao_sms, container, false);
        txtTelefone = view.findViewById(R.id.txtTelefone);
        edtCodigo = view.findViewById(R.id.edtCodigo);
        txtTelefone.setText(telefone);
        view.findViewById(R.id.btnConfirmarCodigo).setOnClickListener(v -> confirmarCodigo());
        view.findViewById(R.id.btnUsarSenha).setOnClickListener(v -> {
            if (usarSenha != null) {
                usarSenha.run();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            solicitarCodigo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        txtTelefone = null;
        edtCodigo = null;
    }

    private void confirmarCodigo() {
        String codigo = edtCodigo.getText().toString().trim();
        if (Util.ehVazio(codigo)) {
            edtCodigo.setError(getString(R.string.informeCodigo));
            return;
        }
        if (confirmar != null) {
            confirmar.callback(codigo, tokenSms);
        }
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
        if (txtTelefone != null) {
            txtTelefone.setText(telefone);
        }
    }

    public void solicitarCodigo() {
        if (getContext() == null) {
            return;
        }
        tokenSms = null;
        SolicitarCodigoSmsService servico = new SolicitarCodigoSmsService(getContext(), (mensagem, resposta) -> {
            if (resposta != null && resposta.isSuccess()) {
                tokenSms = resposta.getResponse();
            } else if (getActivity() != null) {
                Util.showMessageAviso(getActivity(),
                    Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
            }
        });
        SolicitarCodigoSmsObj obj = new SolicitarCodigoSmsObj();
        obj.setTelefone(telefone);
        if (!servico.enviar(obj) && getActivity() != null) {
            Util.showMessageAviso(getActivity(), R.string.mensagem_erros_conexao);
        }
    }

    public void esvaziarInputs() {
        if (edtCodigo != null) {
            edtCodigo.setText("");
            edtCodigo.setError(null);
        }
    }
}
