package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.quavilia.passenger.drivermachine.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Avisos em bottom sheet: título, mensagem, ícone/imagem opcionais (0 = nenhum) e até dois botões.
 * Cada botão fecha o modal e depois executa sua ação (null = só fecha).
 */
public class ModalBottomSheet {

    public static BottomSheetDialog show(Activity activity, String titulo, String mensagem) {
        return show(activity, titulo, mensagem, null, 0, 0,
                activity.getString(R.string.ok), null, null, null, true, null);
    }

    public static BottomSheetDialog show(Activity activity, String titulo, String mensagem, int icone, int imagem,
                                         String txtBtn1, Runnable acao1, String txtBtn2, Runnable acao2) {
        return show(activity, titulo, mensagem, null, icone, imagem, txtBtn1, acao1, txtBtn2, acao2, true, null);
    }

    /**
     * Forma completa: subtitulo opcional abaixo do título, cancelável ou não, e listener de fechamento.
     */
    public static BottomSheetDialog show(Activity activity, String titulo, String mensagem, String subtitulo,
                                         int icone, int imagem,
                                         String txtBtn1, Runnable acao1, String txtBtn2, Runnable acao2,
                                         boolean cancelavel, DialogInterface.OnDismissListener aoFechar) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View raiz = LayoutInflater.from(dialog.getContext()).inflate(R.layout.modal_bottom_sheet, null);
        dialog.setContentView(raiz);

        preencherTexto(raiz.findViewById(R.id.txtTituloModal), titulo);
        preencherTexto(raiz.findViewById(R.id.txtSubtituloModal), subtitulo);
        preencherTexto(raiz.findViewById(R.id.txtMensagemModal), mensagem);
        preencherImagem(raiz.findViewById(R.id.imgIconeModal), icone);
        preencherImagem(raiz.findViewById(R.id.imgImagemModal), imagem);
        configurarBotao(dialog, raiz.findViewById(R.id.btnModalPrimario), txtBtn1, acao1);
        configurarBotao(dialog, raiz.findViewById(R.id.btnModalSecundario), txtBtn2, acao2);

        dialog.setCancelable(cancelavel);
        dialog.setCanceledOnTouchOutside(cancelavel);
        if (aoFechar != null) {
            dialog.setOnDismissListener(aoFechar);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * E-mail vinculado ao Facebook: botão para entrar pelo Facebook e botão para criar senha.
     */
    public static BottomSheetDialog showAvisoFacebook(Activity activity, String titulo, String descricao,
                                                      String txtBtnFacebook, Runnable acaoFacebook,
                                                      String txtBtnCriarSenha, Runnable acaoCriarSenha) {
        BottomSheetDialog dialog = show(activity, titulo, descricao, 0, 0,
                txtBtnFacebook, acaoFacebook, txtBtnCriarSenha, acaoCriarSenha);
        Button btnFacebook = dialog.findViewById(R.id.btnModalPrimario);
        if (btnFacebook != null) {
            btnFacebook.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.azul_facebook)));
        }
        return dialog;
    }

    /**
     * Sucesso com um botão OK; aoFechar roda quando o modal fecha, de qualquer forma.
     */
    public static BottomSheetDialog showSucess(Activity activity, String titulo, String mensagem, Runnable aoFechar) {
        return show(activity, titulo, mensagem, null, 0, 0,
                activity.getString(R.string.ok), null, null, null, true,
                dialogInterface -> {
                    if (aoFechar != null) {
                        aoFechar.run();
                    }
                });
    }

    private static void preencherTexto(TextView txt, String texto) {
        txt.setText(texto);
        txt.setVisibility(Util.ehVazio(texto) ? View.GONE : View.VISIBLE);
    }

    private static void preencherImagem(ImageView img, int recurso) {
        if (recurso != 0) {
            img.setImageResource(recurso);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
    }

    private static void configurarBotao(BottomSheetDialog dialog, Button btn, String texto, Runnable acao) {
        if (Util.ehVazio(texto)) {
            btn.setVisibility(View.GONE);
            return;
        }
        btn.setText(texto);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
            if (acao != null) {
                acao.run();
            }
        });
    }
}
