/*
 * Binds each finished ride to an item_resumo_corrida row with its date, origin and destination.
 * When a row is tapped, it reports that ride's id through the callback given to the constructor.
 */
package br.com.quavilia.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson;
import br.com.quavilia.passenger.drivermachine.util.ISimpleCallback;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Lista as corridas finalizadas; o toque numa corrida devolve o id dela.
 */
public class ResumoHistoricoSolicitacaoAdapter extends RecyclerView.Adapter<ResumoHistoricoSolicitacaoAdapter.ViewHolder> {

    private final Context context;
    private final CorridaFinalizadaJson[] corridas;
    private final ISimpleCallback<String> onCorridaSelecionada;

    public ResumoHistoricoSolicitacaoAdapter(Context context, CorridaFinalizadaJson[] corridas, ISimpleCallback<String> onCorridaSelecionada) {
        this.context = context;
        this.corridas = corridas;
        this.onCorridaSelecionada = onCorridaSelecionada;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_resumo_corrida, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CorridaFinalizadaJson corrida = corridas[position];

        holder.txtData.setText(Util.getDataFormatada(corrida.getData_hora()));
        holder.txtOrigem.setText(context.getString(R.string.corrida_origem, corrida.getEndereco_origem()));
        holder.txtDestino.setText(context.getString(R.string.corrida_destino, corrida.getEndereco_destino()));
        // Visibility is set in both cases because a recycled row may still carry an earlier ride's
        // state. A ride with no destination hides that line.
        holder.txtDestino.setVisibility(Util.ehVazio(corrida.getEndereco_destino()) ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, so a recycled row reports the ride it now shows,
        // captured from corrida.
        holder.itemView.setOnClickListener(v -> onCorridaSelecionada.callback(corrida.getId()));
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return corridas == null ? 0 : corridas.length;
    }

    /**
     * Looks up the three text views once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtData, txtOrigem, txtDestino;

        ViewHolder(View view) {
            super(view);
            txtData = view.findViewById(R.id.txtDataCorrida);
            txtOrigem = view.findViewById(R.id.txtOrigemCorrida);
            txtDestino = view.findViewById(R.id.txtDestinoCorrida);
        }
    }
}
