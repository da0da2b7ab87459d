package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.EsqueceuSenhaObj;
import br.com.quavilia.passenger.drivermachine.servico.EsqueceuSenhaService;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Pede ao servidor o envio da definição de senha para o e-mail informado e mostra a resposta.
 * Extras: EMAIL_ESQUECEU_SENHA (preenche o e-mail), DEFINIR_NOVA_SENHA (muda o título).
 */
public class EsqueceuSenhaActivity extends BaseFragmentActivity {

    private EditText edtEmail;
    private TextView txtResposta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueceu_senha);

        TextView txtTitulo = findViewById(R.id.txtTitulo);
        txtTitulo.setText(getIntent().getBooleanExtra("DEFINIR_NOVA_SENHA", false)
            ? R.string.definirSenha : R.string.esqueceuSenha);
        edtEmail = findViewById(R.id.edtEmail);
        txtResposta = findViewById(R.id.txtResposta);

        String email = getIntent().getStringExtra("EMAIL_ESQUECEU_SENHA");
        if (email != null) {
            edtEmail.setText(email);
        }
        findViewById(R.id.btnEnviar).setOnClickListener(v -> enviar());
    }

    private void enviar() {
        String email = edtEmail.getText().toString().trim();
        if (Util.ehVazio(email)) {
            edtEmail.setError(getString(R.string.campoObrigatorio));
            return;
        }
        EsqueceuSenhaService servico = new EsqueceuSenhaService(this, (mensagem, resposta) -> {
            if (resposta != null && resposta.isSuccess()) {
                exibirResposta(resposta.getResponse());
            } else {
                exibirResposta(Util.ehVazio(mensagem) ? getString(R.string.mensagem_erros_conexao) : mensagem);
            }
        });
        EsqueceuSenhaObj obj = new EsqueceuSenhaObj();
        obj.setEmail(email);
        if (!servico.enviar(obj)) {
            exibirResposta(getString(R.string.mensagem_erros_conexao));
        }
    }

    private void exibirResposta(String texto) {
        txtResposta.setText(texto);
        Util.showMessageAviso(this, texto);
    }
}
