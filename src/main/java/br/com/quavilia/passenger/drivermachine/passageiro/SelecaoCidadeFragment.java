package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.ObterCidadesBandeiraObj;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;

/**
 * Lista as cidades da bandeira; o toque numa cidade devolve o id dela.
 */
public class SelecaoCidadeFragment extends Fragment {

    private ObterCidadesBandeiraObj.CidadeBandeira[] cidades;
    private ISimpleCallback<Integer> onCidadeSelecionada;
    private ListView listCidades;

    public SelecaoCidadeFragment() {
    }

    public void setOnCidadeSelecionadaCallback(ISimpleCallback<Integer> callback) {
        this.onCidadeSelecionada = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selecao_cidade, container, false);
        listCidades = view.findViewById(R.id.listCidades);
        listCidades.setEmptyView(view.findViewById(R.id.txtNenhumaCidade));
        listCidades.setOnItemClickListener((parent, item, posicao, id) -> {
            if (onCidadeSelecionada != null && cidades != null && posicao < cidades.length) {
                onCidadeSelecionada.callback(cidades[posicao].getId());
            }
        });
        atualizarLista();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listCidades = null;
    }

    public void setCidades(ObterCidadesBandeiraObj.CidadeBandeira[] cidades) {
        this.cidades = cidades;
        atualizarLista();
    }

    public void resetCidadeSelecionada() {
        if (listCidades != null) {
            listCidades.clearChoices();
            listCidades.requestLayout();
        }
    }

    private void atualizarLista() {
        if (listCidades == null) {
            return;
        }
        int total = cidades != null ? cidades.length : 0;
        String[] nomes = new String[total];
        for (int i = 0; i < total; i++) {
            nomes[i] = cidades[i].getNome();
        }
        listCidades.setAdapter(new ArrayAdapter<>(listCidades.getContext(),
            android.R.layout.simple_list_item_single_choice, nomes));
    }
}
