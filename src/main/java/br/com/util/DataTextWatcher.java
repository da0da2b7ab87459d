package br.com.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Aplica a máscara de data "dd/MM/yy" com '_' nas posições ainda não digitadas, ex.: "12" vira
 * "12/__/__". O cursor fica logo após o último dígito digitado.
 */
public class DataTextWatcher implements TextWatcher {

    public static final String MASCARA = "__/__/__";
    private static final int[] POSICOES_DIGITOS = {0, 1, 3, 4, 6, 7};

    private final EditText campo;

    private boolean formatando;
    private int posicaoSeparadorApagado = -1;

    public DataTextWatcher(Context ctx, EditText campo) {
        this.campo = campo;
    }

    /**
     * Encaixa os dígitos do texto (no máximo 6) na máscara; sem dígitos, devolve "".
     */
    public static String formatar(String texto) {
        String d = texto == null ? "" : texto.replaceAll("\\D", "");
        if (d.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(MASCARA);
        for (int i = 0; i < d.length() && i < POSICOES_DIGITOS.length; i++) {
            sb.setCharAt(POSICOES_DIGITOS[i], d.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Posição logo após o último dígito do texto formatado.
     */
    public static int posicaoCursor(String formatado) {
        int digitos = formatado.replaceAll("\\D", "").length();
        if (digitos == 0) {
            return 0;
        }
        return POSICOES_DIGITOS[Math.min(digitos, POSICOES_DIGITOS.length) - 1] + 1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        posicaoSeparadorApagado = -1;
        // Apagar só um '/' ou '_' não mudaria os dígitos: nesse caso apaga-se o dígito anterior.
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
            texto = PhoneTextWatcher.apagarDigitoAntes(texto, posicaoSeparadorApagado);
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
        if (campo != null && campo.getText() == s) {
            int cursor = Math.min(posicaoCursor(formatado), s.length());
            if (campo.getSelectionStart() != cursor || campo.getSelectionEnd() != cursor) {
                campo.setSelection(cursor);
            }
        }
    }
}
