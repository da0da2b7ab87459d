/*
 * Modal that joins three string resources into one message. irParaTela passes the ids and the
 * close-button flag as extras, and onCreate reads them back.
 */
package br.com.quavilia.passenger.drivermachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MensagemErroModalActivity extends BaseFragmentActivity {

    /**
     * titulo, subtitulo and mensagem must be valid string resource ids, because onCreate resolves
     * each one with getString.
     */
    public static void irParaTela(Activity activity, int titulo, int subtitulo, int mensagem,
                                  boolean fecharTelaAnterior, boolean exibirFechar) {
        Intent intent = new Intent(activity, MensagemErroModalActivity.class);
        intent.putExtra("TEXTOS", new int[] {titulo, subtitulo, mensagem});
        intent.putExtra("EXIBIR_FECHAR", exibirFechar);
        activity.startActivity(intent);
        // Runs after startActivity, so the calling screen closes only once the modal has been
        // launched.
        if (fecharTelaAnterior) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem_erro_modal);
        StringBuilder texto = new StringBuilder();
        // Each text is followed by a blank line, and trim removes the trailing pair; ids for "A",
        // "B", "C" give "A\n\nB\n\nC".
        for (int id : getIntent().getIntArrayExtra("TEXTOS")) {
            texto.append(getString(id)).append("\n\n");
        }
        ((TextView) findViewById(R.id.txtMensagem)).setText(texto.toString().trim());
        View btnFechar = findViewById(R.id.btnFechar);
        // When the extra is absent the button is shown, because the default is true.
        btnFechar.setVisibility(getIntent().getBooleanExtra("EXIBIR_FECHAR", true) ? View.VISIBLE : View.GONE);
        btnFechar.setOnClickListener(v -> finish());
    }
}
