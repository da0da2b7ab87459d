package br.com.quavilia.passenger.drivermachine.passageiro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.CadastrarClienteObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.servico.CadastrarClienteService;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Cadastro do cliente. Um extra preenche o telefone ou o e-mail digitado no login; com
 * FACEBOOK_ACCESS_TOKEN o token segue junto e a senha é opcional. O servidor valida e-mail e
 * telefone. Sucesso devolve RESULT_OK.
 */
public class CadastroActivity extends BaseFragmentActivity {

    private EditText edtNome, edtEmail, edtTelefone, edtSenha;
    private String fbAccessToken;
    private ProgressDialog pdCadastro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro);

        edtNome = findViewById(R.id.edtNome);
        edtEmail = findViewById(R.id.edtEmail);
        edtTelefone = findViewById(R.id.edtTelefone);
        edtSenha = findViewById(R.id.edtSenha);

        fbAccessToken = getIntent().getStringExtra("FACEBOOK_ACCESS_TOKEN");
        String telefone = getIntent().getStringExtra("INTENT_AUTO_PREENCHER_TELEFONE");
        String email = getIntent().getStringExtra("INTENT_AUTO_PREENCHER_EMAIL");
        if (telefone != null) {
            edtTelefone.setText(telefone);
        }
        if (email != null) {
            edtEmail.setText(email);
        }

        findViewById(R.id.btnCadastrar).setOnClickListener(v -> cadastrar());
    }

    private boolean preenchido(EditText edt) {
        if (Util.ehVazio(edt.getText().toString().trim())) {
            edt.setError(getString(R.string.campoObrigatorio));
            return false;
        }
        return true;
    }

    private void cadastrar() {
        boolean valido = preenchido(edtNome);
        if (Util.ehVazio(fbAccessToken)) {
            valido &= preenchido(edtSenha);
        }
        if (!valido) {
            return;
        }

        CadastrarClienteObj obj = new CadastrarClienteObj();
        obj.setNome(edtNome.getText().toString().trim());
        obj.setEmail(edtEmail.getText().toString().trim());
        obj.setTelefone(edtTelefone.getText().toString().trim());
        obj.setSenha(edtSenha.getText().toString());
        obj.setFb_access_token(fbAccessToken);
        obj.setBandeira_id(ClienteSetupObj.carregar(this).getBandeiraConfiguracaoId());

        CadastrarClienteService servico = new CadastrarClienteService(this, (mensagem, resposta) -> {
            esconderProgresso();
            if (resposta != null && resposta.isSuccess()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Util.showMessageAviso(this,
                    Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
            }
        });
        if (servico.enviar(obj)) {
            pdCadastro = Util.getProgressDialog(this);
            pdCadastro.setMessage(getString(R.string.verificando));
            pdCadastro.setCancelable(false);
            pdCadastro.show();
        } else {
            Util.showMessageAviso(this, R.string.mensagem_erros_conexao);
        }
    }

    private void esconderProgresso() {
        if (pdCadastro != null) {
            pdCadastro.dismiss();
            pdCadastro = null;
        }
    }
}
