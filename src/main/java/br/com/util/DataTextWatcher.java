package br.com.util;

import android.content.Context;
import android.widget.EditText;

/**
 * Máscara de data "dd/MM/yy" com '_' onde falta dígito ("12" vira "12/__/__"); o cursor fica
 * logo após o último dígito.
 */
public class DataTextWatcher extends PhoneTextWatcher {

    public DataTextWatcher(Context ctx, EditText campo) {
        super(campo, null, null);
    }

    @Override
    protected String aplicarMascara(String texto) {
        String d = texto.replaceAll("\\D", "");
        if (d.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("__/__/__");
        for (int i = 0; i < d.length() && i < 6; i++) {
            // i + i / 2 maps digits 0..5 to positions 0,1,3,4,6,7, skipping the slashes. Digits
            // past six are dropped.
            sb.setCharAt(i + i / 2, d.charAt(i));
        }
        return sb.toString();
    }

    @Override
    protected int posicaoCursor(String formatado) {
        int digitos = formatado.replaceAll("\\D", "").length();
        // Puts the cursor after the last digit. Three digits give 3 + 1 = 4, just after "12/3".
        // Zero digits give 0.
        return digitos + (digitos - 1) / 2;
    }
}
