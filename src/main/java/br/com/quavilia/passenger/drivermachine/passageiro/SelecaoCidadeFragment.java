/*
 * Builds a single-choice ListView in code, fills it with city names, and reports the id of the
 * tapped city through the callback. setCidades works before or after the view exists, because
 * onCreateView reapplies the stored array.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.quavilia.passenger.drivermachine.obj.json.ObterCidadesBandeiraObj;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;

/**
 * Lista as cidades da bandeira; o toque numa cidade devolve o id dela.
 */
public class SelecaoCidadeFragment extends Fragment {

    /**
     * Kept so that list positions map back to cities: row i shows cidades[i].getNome(), and
     * tapping it reports cidades[i].getId().
     */
    private ObterCidadesBandeiraObj.CidadeBandeira[] cidades;
    private ISimpleCallback<Integer> onCidadeSelecionada;
    private ListView listCidades;

    public void setOnCidadeSelecionadaCallback(ISimpleCallback<Integer> callback) {
        onCidadeSelecionada = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listCidades = new ListView(inflater.getContext());
        listCidades.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listCidades.setOnItemClickListener(
            (parent, item, posicao, id) -> onCidadeSelecionada.callback(cidades[posicao].getId()));
        // Applies cities that were set before the view existed. When the array is null, the list
        // is left without an adapter.
        setCidades(cidades);
        return listCidades;
    }

    public void setCidades(ObterCidadesBandeiraObj.CidadeBandeira[] cidades) {
        this.cidades = cidades;
        // Before onCreateView only the array is stored, and the adapter is built once the view is
        // created.
        if (listCidades != null && cidades != null) {
            String[] nomes = new String[cidades.length];
            for (int i = 0; i < nomes.length; i++) {
                nomes[i] = cidades[i].getNome();
            }
            listCidades.setAdapter(new ArrayAdapter<>(listCidades.getContext(),
                android.R.layout.simple_list_item_single_choice, nomes));
        }
    }

    /**
     * Clears the checked row. It needs onCreateView to have run, because listCidades is used
     * directly.
     */
    public void resetCidadeSelecionada() {
        listCidades.clearChoices();
    }
}
