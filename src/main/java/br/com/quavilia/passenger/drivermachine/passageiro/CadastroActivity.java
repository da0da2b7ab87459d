/*
 * Sign-up screen. The e-mail and phone come prefilled from intent extras. Each tap builds a
 * CadastrarClienteObj from the fields, the optional Facebook token and the brand id stored in
 * ClienteSetupObj. It sends the request with a progress indicator; on success the screen finishes,
 * and on failure it shows a warning and stays open.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.CadastrarClienteObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.servico.CadastrarClienteService;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Cadastro preenchido com o login (telefone ou e-mail) ou levando o token do Facebook; o servidor
 * valida os campos. Sucesso devolve RESULT_OK.
 */
public class CadastroActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro);
        Intent intent = getIntent();
        EditText edtNome = findViewById(R.id.edtNome);
        EditText edtEmail = findViewById(R.id.edtEmail);
        EditText edtTelefone = findViewById(R.id.edtTelefone);
        EditText edtSenha = findViewById(R.id.edtSenha);
        // A missing extra gives null, which TextView shows as an empty field.
        edtEmail.setText(intent.getStringExtra("INTENT_AUTO_PREENCHER_EMAIL"));
        edtTelefone.setText(intent.getStringExtra("INTENT_AUTO_PREENCHER_TELEFONE"));

        // Each tap builds a new request, so it always uses the current field contents.
        findViewById(R.id.btnCadastrar).setOnClickListener(v -> {
            CadastrarClienteObj obj = new CadastrarClienteObj();
            obj.setNome(edtNome.getText().toString().trim());
            obj.setEmail(edtEmail.getText().toString().trim());
            obj.setTelefone(edtTelefone.getText().toString().trim());
            // The password is sent untrimmed, while name, e-mail and phone are trimmed.
            obj.setSenha(edtSenha.getText().toString());
            // Null when the screen was not opened from the Facebook path.
            obj.setFb_access_token(intent.getStringExtra("FACEBOOK_ACCESS_TOKEN"));
            // Loaded from preferences on every tap, so a brand id saved after the screen opened is
            // still picked up.
            obj.setBandeira_id(ClienteSetupObj.carregar(this).getBandeiraConfiguracaoId());
            ICallback<CadastrarClienteObj> callback = (mensagem, resposta) -> {
                // Only the success flag is checked; the reply body and validationErrors are not
                // used, so the user sees one message.
                if (resposta != null && resposta.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The screen stays open so the user can fix the fields and tap again; an empty
                    // message falls back to the connection-error text.
                    Util.showMessageAviso(this,
                        Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
                }
            };
            CadastrarClienteService servico = new CadastrarClienteService(this, callback);
            servico.setShowProgress(true);
            // When enviar returns false, the callback runs with nulls, so the user sees the
            // connection-error warning.
            if (!servico.enviar(obj)) {
                callback.callback(null, null);
            }
        });
    }
}
