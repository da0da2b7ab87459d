/*
 * Builds bottom-sheet notices from the modal_bottom_sheet layout. Every overload funnels into the
 * twelve-argument show. The shorter ones pass no subtitle, cancelable = true and no dismiss
 * listener. The dialog is returned even when it is not shown, so callers can still dismiss it or
 * attach listeners.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Aviso em bottom sheet: título, mensagem, ícone/imagem opcionais (0 = nenhum, acima do título /
 * da mensagem) e até dois botões; cada botão fecha o modal e roda sua ação (null = só fecha).
 */
public class ModalBottomSheet {

    public static BottomSheetDialog show(Activity activity, String titulo, String mensagem) {
        // A single OK button with no action, and no icon or image.
        return show(activity, titulo, mensagem, 0, 0, activity.getString(R.string.ok), null, null, null);
    }

    public static BottomSheetDialog show(Activity activity, String titulo, String mensagem, int icone, int imagem,
                                         String txtBtn1, Runnable acao1, String txtBtn2, Runnable acao2) {
        return show(activity, titulo, mensagem, null, icone, imagem, txtBtn1, acao1, txtBtn2, acao2, true, null);
    }

    /** subtitulo (opcional) vai numa segunda linha do título. */
    public static BottomSheetDialog show(Activity activity, String titulo, String mensagem, String subtitulo,
                                         int icone, int imagem,
                                         String txtBtn1, Runnable acao1, String txtBtn2, Runnable acao2,
                                         boolean cancelavel, DialogInterface.OnDismissListener aoFechar) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.modal_bottom_sheet);
        TextView txtTitulo = dialog.findViewById(R.id.txtTituloModal);
        TextView txtMensagem = dialog.findViewById(R.id.txtMensagemModal);
        // With a null or empty subtitle only the title is shown.
        txtTitulo.setText(Util.ehVazio(subtitulo) ? titulo : titulo + "\n" + subtitulo);
        txtTitulo.setCompoundDrawablesWithIntrinsicBounds(0, icone, 0, 0);
        txtMensagem.setText(mensagem);
        txtMensagem.setCompoundDrawablesWithIntrinsicBounds(0, imagem, 0, 0);
        // The primary button is filled first and the secondary second. A button with empty text is
        // hidden.
        configurarBotao(dialog, dialog.findViewById(R.id.btnModalPrimario), txtBtn1, acao1);
        configurarBotao(dialog, dialog.findViewById(R.id.btnModalSecundario), txtBtn2, acao2);
        dialog.setCancelable(cancelavel);
        // A null listener leaves the dialog without a dismiss callback.
        dialog.setOnDismissListener(aoFechar);
        // Showing is skipped while the activity is finishing, but the unshown dialog is still
        // returned.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static BottomSheetDialog showAvisoFacebook(Activity activity, String titulo, String descricao,
                                                      String txtBtnFacebook, Runnable acaoFacebook,
                                                      String txtBtnCriarSenha, Runnable acaoCriarSenha) {
        // The Facebook option is the primary button and the create-password option is the
        // secondary one.
        return show(activity, titulo, descricao, 0, 0, txtBtnFacebook, acaoFacebook, txtBtnCriarSenha, acaoCriarSenha);
    }

    /** Um botão OK; aoFechar roda quando o modal fecha, de qualquer forma. */
    public static BottomSheetDialog showSucess(Activity activity, String titulo, String mensagem, Runnable aoFechar) {
        // aoFechar must be non-null, since the dismiss listener calls run on it without a check.
        // It fires for the OK button and for back or outside taps, because the modal is
        // cancelable.
        return show(activity, titulo, mensagem, null, 0, 0, activity.getString(R.string.ok), null, null, null,
                true, dialogInterface -> aoFechar.run());
    }

    private static void configurarBotao(BottomSheetDialog dialog, Button btn, String texto, Runnable acao) {
        btn.setText(texto);
        // A hidden button still gets its click listener, but it cannot be clicked while GONE.
        btn.setVisibility(Util.ehVazio(texto) ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
            if (acao != null) {
                acao.run();
            }
        });
    }
}
