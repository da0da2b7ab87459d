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
        super.onViewCreated(view, savedInstanceState);
        atualizarDados();
    }

    public void atualizarDados() {
        View view = getView();
        if (view == null) return;

        DetalhesCorridaClienteObj.Taxista taxista = SolicitacaoSetupObj.carregar(requireContext()).getTaxista();
        if (taxista == null) return;

        ((TextView) view.findViewById(R.id.txtNomeTaxista)).setText(taxista.getNome());
        ((TextView) view.findViewById(R.id.txtAvaliacaoTaxista)).setText(String.format(new Locale("pt", "BR"), "%.1f", taxista.getAvaliacao_media()));

        DetalhesCorridaClienteObj.Veiculo veiculo = taxista.getVeiculo();
        ((TextView) view.findViewById(R.id.txtModeloVeiculo)).setText(veiculo == null ? "" : veiculo.getModelo());
        ((TextView) view.findViewById(R.id.txtPlacaVeiculo)).setText(veiculo == null ? "" : veiculo.getPlaca());
        ((TextView) view.findViewById(R.id.txtCorVeiculo)).setText(veiculo == null ? "" : veiculo.getNome_cor());

        ((TextView) view.findViewById(R.id.txtTempoChegada)).setText(textoTempoChegada());

        if (!Util.ehVazio(taxista.getFoto_rosto_url())) {
            BitmapDrawable foto = BitmapDrawableCache.getInstance(requireContext()).getDrawable(Util.md5(taxista.getFoto_rosto_url()));
            // Sem foto no cache, fica a imagem padrão do layout.
            if (foto != null) ((ImageView) view.findViewById(R.id.imgFotoTaxista)).setImageDrawable(foto);
        }
    }

    private String textoTempoChegada() {
        DetalhesCorridaClienteObj.DetalhesCorridaJson detalhes = DetalhesCorridaClienteObj.getStaticResponse();
        if (detalhes == null || Util.ehVazio(detalhes.getEstimativa_segundos_passageiro())) return "";

        try {
            int segundos = Integer.parseInt(detalhes.getEstimativa_segundos_passageiro().trim());
            int minutos = Math.max(1, (segundos + 59) / 60);
            return getResources().getQuantityString(R.plurals.chegada_em_minutos, minutos, minutos);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
