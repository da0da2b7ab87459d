/*
 * Requests an SMS code for the stored phone each time the view is created and keeps the returned
 * token in tokenSms. The confirm button passes the trimmed code and that token to confirmar, and
 * the other button runs usarSenha. setCallbacks must be called before either button is tapped.
 * setTelefone changes the number that the next solicitarCodigo uses.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.SolicitarCodigoSmsObj;
import br.com.quavilia.passenger.drivermachine.servico.SolicitarCodigoSmsService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Pede o código SMS ao ser exibido; confirmar recebe (código digitado, token do pedido).
 */
public class ValidacaoSmsFragment extends Fragment {

    /**
     * tokenSms stays null until a request succeeds, so a confirm tap before then passes a null
     * token.
     */
    private String telefone, tokenSms;
    private Runnable usarSenha;
    private ICallback<String> confirmar;
    private EditText edtCodigo;

    public ValidacaoSmsFragment() {
        super(R.layout.fragment_validacao_sms);
    }

    /**
     * Stores the login as the phone number that the first code request will use.
     */
    public static ValidacaoSmsFragment newInstance(String login) {
        ValidacaoSmsFragment fragment = new ValidacaoSmsFragment();
        fragment.telefone = login;
        return fragment;
    }

    public void setCallbacks(Runnable usarSenha, ICallback<String> confirmar) {
        this.usarSenha = usarSenha;
        this.confirmar = confirmar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        edtCodigo = view.findViewById(R.id.edtCodigo);
        view.findViewById(R.id.btnConfirmarCodigo).setOnClickListener(
            v -> confirmar.callback(edtCodigo.getText().toString().trim(), tokenSms));
        view.findViewById(R.id.btnUsarSenha).setOnClickListener(v -> usarSenha.run());
        solicitarCodigo();
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void solicitarCodigo() {
        // Cleared first so that a token from an earlier request is never paired with a code from a
        // newer one.
        tokenSms = null;
        ICallback<SolicitarCodigoSmsObj> callback = (mensagem, resposta) -> {
            if (resposta != null && resposta.isSuccess()) {
                tokenSms = resposta.getResponse();
            } else if (isAdded()) {
                Util.showMessageAviso(requireActivity(),
                    Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
            }
        };
        SolicitarCodigoSmsObj obj = new SolicitarCodigoSmsObj();
        obj.setTelefone(telefone);
        // With no network, enviar returns false, so the error path runs at once.
        if (!new SolicitarCodigoSmsService(requireContext(), callback).enviar(obj)) {
            callback.callback(null, null);
        }
    }

    /**
     * Requires onViewCreated to have run, because edtCodigo is assigned there.
     */
    public void esvaziarInputs() {
        edtCodigo.setText("");
    }
}
