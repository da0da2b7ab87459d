package br.com.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Aplica a máscara de telefone "(99) 9999-9999" / "(99) 99999-9999" enquanto o usuário digita.
 */
public class PhoneTextWatcher implements TextWatcher {

    public static final int MAX_DIGITOS = 11;

    private final EditText campo;
    private final Typeface fonteVazio;
    private final Typeface fontePreenchido;

    private boolean formatando;
    private int posicaoSeparadorApagado = -1;

    public PhoneTextWatcher(EditText campo, Typeface fonteVazio, Typeface fontePreenchido) {
        this.campo = campo;
        this.fonteVazio = fonteVazio;
        this.fontePreenchido = fontePreenchido;
    }

    /**
     * Formata os dígitos do texto (zeros à esquerda descartados, no máximo 11) com a máscara de
     * telefone. Os separadores só aparecem quando há um dígito depois deles.
     */
    public static String formatar(String texto) {
        String d = texto == null ? "" : texto.replaceAll("\\D", "").replaceFirst("^0+", "");
        if (d.length() > MAX_DIGITOS) {
            d = d.substring(0, MAX_DIGITOS);
        }
        int n = d.length();
        if (n == 0) {
            return "";
        }
        if (n <= 2) {
            return "(" + d;
        }
        String ddd = "(" + d.substring(0, 2) + ") ";
        if (n <= 6) {
            return ddd + d.substring(2);
        }
        if (n <= 10) {
            return ddd + d.substring(2, 6) + "-" + d.substring(6);
        }
        return ddd + d.substring(2, 7) + "-" + d.substring(7);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        posicaoSeparadorApagado = -1;
        // Apagar só um separador não mudaria os dígitos: nesse caso apaga-se o dígito anterior a ele.
        if (!formatando && count == 1 && after == 0 && start < s.length() && !Character.isDigit(s.charAt(start))) {
            posicaoSeparadorApagado = start;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatando) {
            return;
        }
        String texto = s.toString();
        if (posicaoSeparadorApagado >= 0) {
            texto = apagarDigitoAntes(texto, posicaoSeparadorApagado);
            posicaoSeparadorApagado = -1;
        }
        String formatado = formatar(texto);
        if (!formatado.contentEquals(s)) {
            formatando = true;
            try {
                s.replace(0, s.length(), formatado);
            } finally {
                formatando = false;
            }
        }
        if (campo != null) {
            if (campo.getText() == s && campo.getSelectionEnd() != s.length()) {
                campo.setSelection(s.length());
            }
            Typeface fonte = formatado.isEmpty() ? fonteVazio : fontePreenchido;
            if (fonte != null && fonte != campo.getTypeface()) {
                campo.setTypeface(fonte);
            }
        }
    }

    static String apagarDigitoAntes(String texto, int posicao) {
        for (int i = Math.min(posicao, texto.length()) - 1; i >= 0; i--) {
            if (Character.isDigit(texto.charAt(i))) {
                return texto.substring(0, i) + texto.substring(i + 1);
            }
        }
        return texto;
    }
}
