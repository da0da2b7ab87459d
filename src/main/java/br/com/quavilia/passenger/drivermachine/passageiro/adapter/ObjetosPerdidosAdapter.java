/*
 * Binds each lost-item report in the array to an item_objeto_perdido row showing description, a
 * detail line, phone, creation time and status. The array is kept as given, and a null array gives
 * an empty list.
 */
package br.com.quavilia.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.json.OcorrenciasObjetosPerdidosObj.OcorrenciaObjetoPerdido;
import br.com.quavilia.passenger.drivermachine.util.Util;

/**
 * Lista as ocorrências de objetos perdidos já informadas pelo cliente.
 */
public class ObjetosPerdidosAdapter extends RecyclerView.Adapter<ObjetosPerdidosAdapter.ViewHolder> {

    private final Context context;
    private final OcorrenciaObjetoPerdido[] ocorrencias;

    public ObjetosPerdidosAdapter(Context context, OcorrenciaObjetoPerdido[] ocorrencias) {
        this.context = context;
        this.ocorrencias = ocorrencias;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_objeto_perdido, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OcorrenciaObjetoPerdido ocorrencia = ocorrencias[position];
        // Parses the report date as yyyy-MM-dd. When parsing yields null, the detail line shows an
        // empty date.
        Date data = Util.getDateFromString(ocorrencia.getData(), "yyyy-MM-dd");

        holder.txtDescricao.setText(ocorrencia.getDescricao());
        // When the report has a ride id, the detail line shows that id. Otherwise it shows the
        // report date reformatted from year-month-day to dd/MM/yyyy.
        holder.txtDetalhe.setText(!Util.ehVazio(ocorrencia.getSolicitacaoId())
                ? context.getString(R.string.objeto_perdido_corrida, ocorrencia.getSolicitacaoId())
                : context.getString(R.string.objeto_perdido_data, data == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(data)));
        holder.txtTelefone.setText(context.getString(R.string.objeto_perdido_telefone, ocorrencia.getTelefone()));
        holder.txtCriacao.setText(context.getString(R.string.objeto_perdido_informado_em, Util.getDataFormatada(ocorrencia.getDataHoraCriacao())));
        // Only the status code "A" is translated to the open-status label; any other code is shown
        // as received.
        holder.txtStatus.setText("A".equals(ocorrencia.getStatus()) ? context.getString(R.string.objeto_perdido_status_aberto) : ocorrencia.getStatus());
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows, so onBindViewHolder is never called for it.
        return ocorrencias == null ? 0 : ocorrencias.length;
    }

    /**
     * Looks up the five text views once for each inflated row, so binding only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDescricao, txtDetalhe, txtTelefone, txtCriacao, txtStatus;

        ViewHolder(View view) {
            super(view);
            txtDescricao = view.findViewById(R.id.txtDescricaoObjeto);
            txtDetalhe = view.findViewById(R.id.txtDetalheObjeto);
            txtTelefone = view.findViewById(R.id.txtTelefoneObjeto);
            txtCriacao = view.findViewById(R.id.txtCriacaoObjeto);
            txtStatus = view.findViewById(R.id.txtStatusObjeto);
        }
    }
}
