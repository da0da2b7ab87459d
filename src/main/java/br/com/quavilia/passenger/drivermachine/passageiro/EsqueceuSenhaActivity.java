/*
 * Prefills the email field from the EMAIL_ESQUECEU_SENHA extra. When btnEnviar is tapped, it posts
 * the trimmed email through EsqueceuSenhaService with a progress dialog and shows the result as a
 * warning message.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.widget.EditText;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.EsqueceuSenhaObj;
import br.com.quavilia.passenger.drivermachine.servico.EsqueceuSenhaService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Pede ao servidor o envio da definição de senha ao e-mail (EMAIL_ESQUECEU_SENHA) e mostra a resposta.
 */
public class EsqueceuSenhaActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueceu_senha);
        EditText edtEmail = findViewById(R.id.edtEmail);
        edtEmail.setText(getIntent().getStringExtra("EMAIL_ESQUECEU_SENHA"));

        findViewById(R.id.btnEnviar).setOnClickListener(v -> {
            // On success it shows the server's response text. Otherwise it shows the server's
            // message, or the generic connection-error string when Util.ehVazio reports that
            // message empty.
            ICallback<EsqueceuSenhaObj> callback = (mensagem, resposta) -> Util.showMessageAviso(this,
                resposta != null && resposta.isSuccess() ? resposta.getResponse()
                    : Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
            EsqueceuSenhaObj obj = new EsqueceuSenhaObj();
            obj.setEmail(edtEmail.getText().toString().trim());
            EsqueceuSenhaService servico = new EsqueceuSenhaService(this, callback);
            servico.setShowProgress(true);
            // enviar returns false without calling back when no network is connected, so the
            // callback is called by hand with nulls to show the connection-error text.
            if (!servico.enviar(obj)) {
                callback.callback(null, null);
            }
        });
    }
}
