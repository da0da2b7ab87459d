/*
 * Robolectric tests for the credit-card, date-time and default DateSlider dialogs. Each test
 * builds a dialog with an initial date and, where given, a minimum and maximum, moves its
 * NumberPickers with girar, reads the title text and clicks OK, after which the listener has
 * stored the chosen Calendar in escolhido.
 */
package br.com.quavilia.passenger.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.CreditCardDateSlider;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.DateSlider;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.DateTimeSlider;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.DefaultDateSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateSliderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Calendar escolhido;
    /**
     * Captures the Calendar passed on OK; tests read it only after clicking the OK button.
     */
    private final DateSlider.OnDateSetListener listener = (view, selected) -> escolhido = selected;

    /**
     * Calls NumberPicker's private setValueInternal with notifyChange true, so the value-change
     * listener fires as on a user scroll; plain setValue would not notify.
     */
    private static void girar(Dialog d, int coluna, int valor) {
        ReflectionHelpers.callInstanceMethod(d.findViewById(coluna), "setValueInternal",
                from(int.class, valor), from(boolean.class, true));
    }

    private static String titulo(Dialog d) {
        return ((TextView) d.findViewById(R.id.dateSliderTitleText)).getText().toString();
    }

    @Test
    public void cartaoEscolheMesEAnoAteOMaximo() {
        // Calendar months are zero-based: initial 15 March 2030, range from 1 January 2030 to 30
        // June 2031.
        Dialog d = new CreditCardDateSlider(ctx, listener, new GregorianCalendar(2030, 2, 15),
                new GregorianCalendar(2030, 0, 1), new GregorianCalendar(2031, 5, 30));
        assertEquals("Data selecionada: " + new DateFormatSymbols().getMonths()[2] + " 2030", titulo(d));
        girar(d, R.id.dateSliderAno, 2031);
        // With the year at 2031 the month picker is limited by the June maximum, so asking for
        // December (11) leaves the value at 5.
        girar(d, R.id.dateSliderMes, 11);
        assertEquals(5, ((NumberPicker) d.findViewById(R.id.dateSliderMes)).getValue());
        d.findViewById(R.id.dateSliderOkButton).performClick();
        // The result is the maximum itself, 30 June 2031, not day 15 of the initial date.
        assertEquals(new GregorianCalendar(2031, 5, 30).getTime(), escolhido.getTime());
    }

    @Test
    public void dataHoraArredondaMinutoNoPasso() {
        Dialog d = new DateTimeSlider(ctx, listener, new GregorianCalendar(2030, 2, 5, 10, 37));
        // Minutes move in 15-minute steps and round down: 37 falls in step 2, shown as 10:30.
        assertEquals("Agendamento para 05/03/2030 10:30", titulo(d));
        d.findViewById(R.id.dateSliderOkButton).performClick();
        assertEquals(new GregorianCalendar(2030, 2, 5, 10, 30).getTime(), escolhido.getTime());

        girar(d, R.id.dateSliderHora, 14);
        // Minute picker value 3 is the fourth step, 3 × 15 = 45, giving 14:45.
        girar(d, R.id.dateSliderMinuto, 3);
        assertEquals("Agendamento para 05/03/2030 14:45", titulo(d));
    }

    @Test
    public void dataPadraoAjustaDiaAoMesEFicaAcimaDoMinimo() {
        // Initial 31 January 2030, minimum 20 January 2030, no maximum.
        Dialog d = new DefaultDateSlider(ctx, listener, new GregorianCalendar(2030, 0, 31),
                new GregorianCalendar(2030, 0, 20), null);
        girar(d, R.id.dateSliderMes, 1);
        // February 2030 has 28 days, so day 31 is clamped to 28.
        assertEquals("Data selecionada: 28/02/2030", titulo(d));
        girar(d, R.id.dateSliderMes, 0);
        girar(d, R.id.dateSliderDia, 10);
        d.findViewById(R.id.dateSliderOkButton).performClick();
        // Day 10 of January is before the minimum, so the chosen date is raised to 20 January.
        assertEquals(new GregorianCalendar(2030, 0, 20).getTime(), escolhido.getTime());
    }
}
