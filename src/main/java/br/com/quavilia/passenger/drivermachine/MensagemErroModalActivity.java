package br.com.quavilia.passenger.drivermachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Tela de erro com título, subtítulo, mensagem e um botão que a fecha.
 */
public class MensagemErroModalActivity extends BaseFragmentActivity {

    private static final String TITULO = "TITULO";
    private static final String SUBTITULO = "SUBTITULO";
    private static final String MENSAGEM = "MENSAGEM";
    private static final String EXIBIR_FECHAR = "EXIBIR_FECHAR";

    /**
     * fecharTelaAnterior encerra a activity de origem; exibirFechar mostra o botão de fechar.
     */
    public static void irParaTela(Activity activity, int titulo, int subtitulo, int mensagem,
                                  boolean fecharTelaAnterior, boolean exibirFechar) {
        Intent intent = new Intent(activity, MensagemErroModalActivity.class);
        intent.putExtra(TITULO, titulo);
        intent.putExtra(SUBTITULO, subtitulo);
        intent.putExtra(MENSAGEM, mensagem);
        intent.putExtra(EXIBIR_FECHAR, exibirFechar);
        activity.startActivity(intent);
        if (fecharTelaAnterior) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem_erro_modal);
        Intent intent = getIntent();
        exibirTexto(R.id.txtTitulo, intent.getIntExtra(TITULO, 0));
        exibirTexto(R.id.txtSubtitulo, intent.getIntExtra(SUBTITULO, 0));
        exibirTexto(R.id.txtMensagem, intent.getIntExtra(MENSAGEM, 0));
        View btnFechar = findViewById(R.id.btnFechar);
        btnFechar.setVisibility(intent.getBooleanExtra(EXIBIR_FECHAR, true) ? View.VISIBLE : View.GONE);
        btnFechar.setOnClickListener(v -> finish());
    }

    private void exibirTexto(int id, int texto) {
        TextView txt = findViewById(id);
        if (texto != 0) {
            txt.setText(texto);
        } else {
            txt.setVisibility(View.GONE);
        }
    }
}
