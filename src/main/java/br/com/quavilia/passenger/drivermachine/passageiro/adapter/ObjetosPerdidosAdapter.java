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

    private static final String STATUS_ABERTO = "A";

    private final Context context;
    private final OcorrenciaObjetoPerdido[] ocorrencias;

    public ObjetosPerdidosAdapter(Context context, OcorrenciaObjetoPerdido[] ocorrencias) {
        this.context = context;
        this.ocorrencias = ocorrencias;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_objeto_perdido, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OcorrenciaObjetoPerdido ocorrencia = ocorrencias[position];

        holder.txtDescricao.setText(ocorrencia.getDescricao());

        if (!Util.ehVazio(ocorrencia.getSolicitacaoId())) {
            holder.txtDetalhe.setText(context.getString(R.string.objeto_perdido_corrida, ocorrencia.getSolicitacaoId()));
        } else {
            holder.txtDetalhe.setText(context.getString(R.string.objeto_perdido_data, formatarData(ocorrencia.getData())));
        }

        holder.txtTelefone.setText(context.getString(R.string.objeto_perdido_telefone, ocorrencia.getTelefone()));
        holder.txtCriacao.setText(context.getString(R.string.objeto_perdido_informado_em,
                Util.ehVazio(ocorrencia.getDataHoraCriacao()) ? "" : Util.getDataFormatada(ocorrencia.getDataHoraCriacao())));
        holder.txtStatus.setText(STATUS_ABERTO.equals(ocorrencia.getStatus()) ? context.getString(R.string.objeto_perdido_status_aberto) : ocorrencia.getStatus());
    }

    @Override
    public int getItemCount() {
        return ocorrencias == null ? 0 : ocorrencias.length;
    }

    private static String formatarData(String dataSql) {
        Date data = Util.ehVazio(dataSql) ? null : Util.getDateFromString(dataSql, "yyyy-MM-dd");
        return data == null ? (dataSql == null ? "" : dataSql) : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(data);
    }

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
