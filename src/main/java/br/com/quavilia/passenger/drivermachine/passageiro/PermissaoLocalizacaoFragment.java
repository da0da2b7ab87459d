package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;

/**
 * Pede a localização antes da escolha da cidade: true = permitir, false = escolher a cidade sem ela.
 */
public class PermissaoLocalizacaoFragment extends Fragment {

    private ISimpleCallback<Boolean> onOpcaoSelecionada;

    public PermissaoLocalizacaoFragment() {
    }

    public void setOnOpcaoSelecionadaCallback(ISimpleCallback<Boolean> callback) {
        this.onOpcaoSelecionada = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permissao_localizacao, container, false);
        view.findViewById(R.id.btnPermitirLocalizacao).setOnClickListener(v -> selecionar(true));
        view.findViewById(R.id.btnEscolherCidade).setOnClickListener(v -> selecionar(false));
        return view;
    }

    private void selecionar(boolean permitir) {
        if (onOpcaoSelecionada != null) {
            onOpcaoSelecionada.callback(permitir);
        }
    }
}
