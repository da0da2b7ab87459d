/*
 * Shows the driver and vehicle of the current ride. atualizarDados reads the driver from
 * SolicitacaoSetupObj.carregar, the arrival estimate from
 * DetalhesCorridaClienteObj.getStaticResponse, and the photo from BitmapDrawableCache, keyed by
 * the MD5 of the photo URL. It runs once in onViewCreated, and the host can call it again whenever
 * that stored data changes. Before the view exists, or when there is no driver, it changes
 * nothing.
 */
package br.com.quavilia.passenger.drivermachine.passageiro;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.quavilia.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.quavilia.passenger.drivermachine.util.BitmapDrawableCache;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Bottom sheet da corrida aceita: motorista, veículo, estimativa de chegada e o botão VER DETALHES
 * (clVerDetalhes, cujo clique a activity define).
 */
public class DadosCorridaBottomSheetFragment extends Fragment {

    public static DadosCorridaBottomSheetFragment newInstance() {
        return new DadosCorridaBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dados_corrida_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        atualizarDados();
    }

    /**
     * Returns early while getView() is null, so calls made before onCreateView or after the view
     * is destroyed are ignored. definirTexto depends on this check because it dereferences
     * getView() directly.
     */
    public void atualizarDados() {
        View view = getView();
        if (view == null) return;
        DetalhesCorridaClienteObj.Taxista taxista = SolicitacaoSetupObj.carregar(requireContext()).getTaxista();
        if (taxista == null) return;

        DetalhesCorridaClienteObj.Veiculo veiculo = taxista.getVeiculo();
        definirTexto(R.id.txtNomeTaxista, taxista.getNome());
        // Formats the average rating with one decimal and the pt-BR comma separator, so 4.83 is
        // shown as "4,8".
        definirTexto(R.id.txtAvaliacaoTaxista, String.format(new Locale("pt", "BR"), "%.1f", taxista.getAvaliacao_media()));
        definirTexto(R.id.txtModeloVeiculo, veiculo.getModelo());
        definirTexto(R.id.txtPlacaVeiculo, veiculo.getPlaca());
        definirTexto(R.id.txtCorVeiculo, veiculo.getNome_cor());

        DetalhesCorridaClienteObj.DetalhesCorridaJson detalhes = DetalhesCorridaClienteObj.getStaticResponse();
        if (detalhes != null && !Util.ehVazio(detalhes.getEstimativa_segundos_passageiro())) {
            // Rounds the seconds up to whole minutes, with a floor of one minute: 61 s gives
            // (61+59)/60 = 2, and 0 s gives 59/60 = 0, which max raises to 1.
            int minutos = Math.max(1, (Integer.parseInt(detalhes.getEstimativa_segundos_passageiro()) + 59) / 60);
            // The count picks the plural form of the string. When there is no estimate this block
            // is skipped, so txtTempoChegada keeps the text it already had.
            definirTexto(R.id.txtTempoChegada, getResources().getQuantityString(R.plurals.chegada_em_minutos, minutos, minutos));
        }

        // Sem foto no cache, fica a imagem padrão do layout.
        BitmapDrawable foto = BitmapDrawableCache.getInstance(requireContext()).getDrawable(Util.md5(taxista.getFoto_rosto_url()));
        if (foto != null) ((ImageView) view.findViewById(R.id.imgFotoTaxista)).setImageDrawable(foto);
    }

    /**
     * Looks up the view on every call and expects getView() to be non-null, which atualizarDados
     * checks before calling it.
     */
    private void definirTexto(int id, String texto) {
        ((TextView) getView().findViewById(id)).setText(texto);
    }
}
