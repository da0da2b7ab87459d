/*
 * A TextWatcher that rewrites the EditText after each edit through aplicarMascara (the phone mask
 * here, which subclasses replace), puts the cursor at posicaoCursor and switches the typeface
 * between the empty and filled fonts. beforeTextChanged records when the user deletes a single
 * separator. afterTextChanged then also removes the nearest digit before it, because remasking
 * would otherwise put the separator straight back. The formatando flag ignores the nested
 * callbacks caused by this watcher's own replace.
 */
package br.com.util;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de telefone "(99) 9999-9999" / "(99) 99999-9999" enquanto se digita. Apagar um
 * separador apaga o dígito antes dele. DataTextWatcher troca a máscara.
 */
public class PhoneTextWatcher implements TextWatcher {

    private final EditText campo;
    private final Typeface fonteVazio;
    private final Typeface fontePreenchido;
    private boolean formatando;
    private int separadorApagado = -1;

    public PhoneTextWatcher(EditText campo, Typeface fonteVazio, Typeface fontePreenchido) {
        this.campo = campo;
        this.fonteVazio = fonteVazio;
        this.fontePreenchido = fontePreenchido;
    }

    /** Dígitos sem zeros à esquerda (no máximo 11) na máscara; separadores só antes de um dígito. */
    public static String formatar(String texto) {
        // "021987654321" becomes "21987654321", which is 11 digits, giving "(21) 98765-4321". With
        // 10 digits, "2187654321", the hyphen moves to index 6 and gives "(21) 8765-4321". Digits
        // beyond 11 are dropped.
        String d = texto.replaceAll("\\D", "").replaceFirst("^0+", "");
        int n = Math.min(d.length(), 11);
        if (n <= 2) {
            // With one or two digits: "2" gives "(2".
            return n == 0 ? "" : "(" + d;
        }
        String ddd = "(" + d.substring(0, 2) + ") ";
        if (n <= 6) {
            // With three to six digits there is no hyphen yet: "219876" gives "(21) 9876".
            return ddd + d.substring(2);
        }
        int hifen = n == 11 ? 7 : 6;
        return ddd + d.substring(2, hifen) + "-" + d.substring(hifen, n);
    }

    protected String aplicarMascara(String texto) {
        return formatar(texto);
    }

    protected int posicaoCursor(String formatado) {
        return formatado.length();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Matches exactly one deleted character with nothing inserted, where that character is not
        // a digit, outside this watcher's own edit.
        boolean apagaSeparador = !formatando && count == 1 && after == 0 && !Character.isDigit(s.charAt(start));
        separadorApagado = apagaSeparador ? start : -1;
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
        // When separadorApagado is -1 the loop does not run. Otherwise it removes the first digit
        // found scanning left from the deleted separator's position.
        for (int i = separadorApagado - 1; i >= 0; i--) {
            if (Character.isDigit(texto.charAt(i))) {
                texto = texto.substring(0, i) + texto.substring(i + 1);
                break;
            }
        }
        String formatado = aplicarMascara(texto);
        // Replacing only when the text differs avoids an extra edit and a redundant round of
        // callbacks.
        if (!formatado.contentEquals(s)) {
            formatando = true;
            s.replace(0, s.length(), formatado);
            formatando = false;
        }
        if (campo.getText() == s) {
            // The cursor is moved only when s is still the field's own Editable.
            campo.setSelection(posicaoCursor(formatado));
        }
        Typeface fonte = formatado.isEmpty() ? fonteVazio : fontePreenchido;
        // A null font for the current state leaves the typeface unchanged.
        if (fonte != null && fonte != campo.getTypeface()) {
            campo.setTypeface(fonte);
        }
    }
}
