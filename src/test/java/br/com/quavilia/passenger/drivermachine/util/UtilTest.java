/*
 * Robolectric tests for Util helpers used in the forms and the rating screen: date validation,
 * phone formatting and mask detection, the DataTextWatcher and PhoneTextWatcher input masks, and
 * the date, duration and distance texts.
 */
package br.com.quavilia.passenger.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import br.com.util.DataTextWatcher;
import br.com.util.PhoneTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static boolean dataValida(String data) {
        // All date checks here use the two-digit-year pattern dd/MM/yy.
        return Util.validarData(data, "dd/MM/yy", false);
    }

    @Test
    public void validaDataCompletaExistenteENaoFutura() {
        // 2024 is a leap year, so 29 February is accepted; in 2023 that date does not exist and is
        // rejected, and a mask with blanks also fails.
        assertTrue(dataValida("29/02/24"));
        assertFalse(dataValida("12/__/__"));
        assertFalse(dataValida("29/02/23"));
        // 86,400,000 ms is one day, so tomorrow's date must be rejected as a future date.
        assertFalse(dataValida(new SimpleDateFormat("dd/MM/yy").format(new Date(System.currentTimeMillis() + 86_400_000L))));
    }

    @Test
    public void telefoneComESemZeroELoginTelefoneOuEmail() {
        // The leading zero is dropped; 11 digits split as 5 and 4 after the area code, while 10
        // digits split as 4 and 4 and spaces are ignored.
        assertEquals("(21) 98765-4321", Util.obterTelefoneFormatadoSemZero("021987654321"));
        assertEquals("(21) 8765-4321", Util.obterTelefoneFormatadoSemZero("21 8765 4321"));
        assertEquals("(021) 98765-4321", Util.obterTelefoneFormatadoComZero("(21) 98765-4321"));
        // 13 digits cannot form a valid formatted phone.
        assertFalse(Util.validarTelefoneFormatado(Util.obterTelefoneFormatadoSemZero("2198765432100")));
        // Mask detection rejects null and an e-mail and accepts a formatted phone.
        assertFalse(Util.isTelefoneComMascara(null));
        assertTrue(Util.isTelefoneComMascara("(21) 98765-4321"));
        assertFalse(Util.isTelefoneComMascara("ana@exemplo.com.br"));
    }

    @Test
    public void mascarasDeDataETelefone() {
        EditText data = new EditText(ctx);
        data.addTextChangedListener(new DataTextWatcher(ctx, data));
        // Two typed digits fill the day, the rest of the mask shows blanks and the cursor stays
        // right after the digits.
        data.setText("12");
        assertEquals("12/__/__", data.getText().toString());
        assertEquals(2, data.getSelectionStart());
        data.getText().insert(2, "0323");
        assertEquals("12/03/23", data.getText().toString());
        // Index 5 is the slash after the month; deleting it removes the digit before it, and
        // digits 1,2,0,2,3 reflow as 12/02/3_.
        data.getText().delete(5, 6);
        assertEquals("12/02/3_", data.getText().toString());

        EditText tel = new EditText(ctx);
        tel.addTextChangedListener(new PhoneTextWatcher(tel, null, null));
        tel.setText("021987654321");
        assertEquals("(21) 98765-4321", tel.getText().toString());
        // Deleting the hyphen at index 10 drops the 5 before it, and the remaining 10 digits are
        // formatted as 4 and 4.
        tel.getText().delete(10, 11);
        assertEquals("(21) 9876-4321", tel.getText().toString());
    }

    @Test
    public void textosDaTelaDeAvaliacao() {
        // Server timestamps yyyy-MM-dd HH:mm:ss become dd/MM/yyyy HH:mm, 15 minutes between start
        // and end becomes "15 min", and kilometres use a decimal comma.
        assertEquals("17/10/2023 10:00", Util.getDataFormatada("2023-10-17 10:00:00"));
        assertEquals("15 min", Util.calcularTempoTotal(ctx, "2023-10-17 10:00:00", "2023-10-17 10:15:00"));
        assertEquals("1,2", Util.formatarKilometragem(1.2));
    }
}
