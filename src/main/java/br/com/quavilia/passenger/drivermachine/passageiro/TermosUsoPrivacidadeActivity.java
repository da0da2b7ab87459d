/*
 * Displays a term's title and text, passed in as a Serializable extra, with an optional close
 * button. abrirTelaPoliticaPrivacidade builds the intent, starts this screen, and can fade it in
 * and finish the calling activity.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.BaseFragmentActivity;
import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.ObterTermoAtualObj;

public class TermosUsoPrivacidadeActivity extends BaseFragmentActivity {

    public static void abrirTelaPoliticaPrivacidade(Activity activity, ObterTermoAtualObj.TermoJson termo,
                                                    boolean exibirFechar, boolean fecharTelaAnterior,
                                                    boolean animar) {
        Intent intent = new Intent(activity, TermosUsoPrivacidadeActivity.class);
        intent.putExtra("TERMO", termo);
        intent.putExtra("EXIBIR_FECHAR", exibirFechar);
        activity.startActivity(intent);
        if (animar) {
            // overridePendingTransition is called right after startActivity so that it applies to
            // this transition.
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
        }
        if (fecharTelaAnterior) {
            // Finishing the caller leaves only the terms screen, so pressing back does not return
            // to it.
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termos_uso_privacidade);
        // The TERMO extra must be present; onCreate reads its title and text with no fallback.
        ObterTermoAtualObj.TermoJson termo =
            (ObterTermoAtualObj.TermoJson) getIntent().getSerializableExtra("TERMO");
        ((TextView) findViewById(R.id.txtTexto)).setText(termo.getTitulo() + "\n\n" + termo.getTexto());
        View btnFechar = findViewById(R.id.btnFechar);
        // The button is shown when the extra is absent, because the default is true.
        btnFechar.setVisibility(getIntent().getBooleanExtra("EXIBIR_FECHAR", true) ? View.VISIBLE : View.GONE);
        btnFechar.setOnClickListener(v -> finish());
    }
}
