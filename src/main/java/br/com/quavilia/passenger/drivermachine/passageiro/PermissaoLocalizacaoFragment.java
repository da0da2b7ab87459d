/*
 * Two buttons report the user's choice through one callback: btnPermitirLocalizacao sends true and
 * btnEscolherCidade sends false.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;

/**
 * true = permitir a localização; false = escolher a cidade sem ela.
 */
public class PermissaoLocalizacaoFragment extends Fragment {

    /**
     * Must be set through setOnOpcaoSelecionadaCallback before either button is tapped, because
     * both listeners call it without a null check.
     */
    private ISimpleCallback<Boolean> onOpcaoSelecionada;

    public PermissaoLocalizacaoFragment() {
        super(R.layout.fragment_permissao_localizacao);
    }

    public void setOnOpcaoSelecionadaCallback(ISimpleCallback<Boolean> callback) {
        onOpcaoSelecionada = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btnPermitirLocalizacao).setOnClickListener(v -> onOpcaoSelecionada.callback(true));
        view.findViewById(R.id.btnEscolherCidade).setOnClickListener(v -> onOpcaoSelecionada.callback(false));
    }
}
