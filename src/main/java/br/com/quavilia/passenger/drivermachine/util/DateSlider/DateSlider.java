/*
 * A date/time picker dialog that keeps one Calendar in SliderContainer and mirrors it into up to
 * five NumberPicker columns looked up in the given layout. A column the layout lacks is left null
 * and skipped. Every column change goes through alterarCampo, which updates the calendar, clamps
 * it to the optional bounds, rewrites every column and refreshes the title, in that order. The OK
 * button hands a copy of the calendar to the listener and closes the dialog.
 */
package br.com.quavilia.passenger.drivermachine.util.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.labeler.TimeLabeler;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Diálogo de data/hora com uma coluna (NumberPicker) por campo presente no layout: dia, mês, ano,
 * hora e minuto (em passos de TimeLabeler.MINUTEINTERVAL). min/max limitam a escolha; OK entrega
 * a data ao listener.
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selected);
    }

    /**
     * CAMPOS and COLUNAS are parallel arrays: index i pairs a Calendar field with its picker id.
     * Index 4 (minute) holds a step index rather than the minute itself.
     */
    private static final int[] CAMPOS = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[] COLUNAS = {R.id.dateSliderDia, R.id.dateSliderMes, R.id.dateSliderAno, R.id.dateSliderHora, R.id.dateSliderMinuto};

    protected TextView mTitleText;
    protected SliderContainer mContainer;

    public DateSlider(Context context, int layoutRes, OnDateSetListener listener, Calendar inicio) {
        this(context, layoutRes, listener, inicio, null, null);
    }

    public DateSlider(Context context, int layoutRes, OnDateSetListener listener, Calendar inicio,
                      Calendar minimo, Calendar maximo) {
        super(context);
        // Android requires requestWindowFeature before setContentView. setContentView must come
        // before SliderContainer, whose constructor looks up the columns with findViewById.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        mTitleText = findViewById(R.id.dateSliderTitleText);
        mContainer = new SliderContainer(inicio, minimo, maximo);
        findViewById(R.id.dateSliderOkButton).setOnClickListener(v -> {
            // getTime returns a clone, so the listener cannot change the dialog's calendar.
            listener.onDateSet(this, getTime());
            dismiss();
        });
        setTitle();
    }

    protected Calendar getTime() {
        return mContainer.getTime();
    }

    protected void setTitle() {
        Calendar cal = getTime();
        // Only the date part appears in the title, as two-digit day, two-digit month and
        // four-digit year.
        mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %td/%tm/%tY", cal, cal, cal));
    }

    /** A data escolhida, com as colunas em sincronia com ela. */
    protected class SliderContainer {

        /**
         * This is a private copy of the start value. minimo/maximo are kept as given, and null
         * means that side is unbounded.
         */
        private final Calendar calendario;
        private final Calendar minimo;
        private final Calendar maximo;
        private final NumberPicker[] colunas = new NumberPicker[CAMPOS.length];

        SliderContainer(Calendar inicio, Calendar minimo, Calendar maximo) {
            // Cloning keeps the caller's Calendar unchanged by later edits. A null start uses the
            // current time.
            calendario = (Calendar) (inicio != null ? inicio : Calendar.getInstance()).clone();
            this.minimo = minimo;
            this.maximo = maximo;
            // Clamps before the year is read, so a start outside the bounds is moved inside first.
            limitar();
            int ano = calendario.get(Calendar.YEAR);
            // With a 15-minute step this gives 60/15 = 4 labels: "00", "15", "30", "45".
            String[] minutos = new String[60 / TimeLabeler.MINUTEINTERVAL];
            for (int i = 0; i < minutos.length; i++) {
                minutos[i] = String.format("%02d", i * TimeLabeler.MINUTEINTERVAL);
            }
            // The day column starts at 1..31. atualizarColunas then trims the maximum to the
            // actual length of the current month.
            configurar(0, 1, 31, null);
            // Values 0..11 match Calendar.MONTH's zero-based months. getShortMonths can return a
            // 13th entry, so the array is cut to 12 to match the 12 values.
            configurar(1, 0, 11, Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
            // Without bounds the range is the start year ±100. For a start year Y that is
            // Y-100..Y+100.
            configurar(2, minimo != null ? minimo.get(Calendar.YEAR) : ano - 100,
                    maximo != null ? maximo.get(Calendar.YEAR) : ano + 100, null);
            configurar(3, 0, 23, null);
            configurar(4, 0, minutos.length - 1, minutos);
            atualizarColunas();
        }

        private void configurar(int i, int min, int max, String[] nomes) {
            NumberPicker coluna = findViewById(COLUNAS[i]);
            if (coluna != null) {
                coluna.setMinValue(min);
                coluna.setMaxValue(max);
                coluna.setDisplayedValues(nomes);
                // The lambda captures i, so each column updates its own field. The minute column
                // passes the step index, not minutes.
                coluna.setOnValueChangedListener((p, antigo, novo) -> alterarCampo(CAMPOS[i], novo));
                colunas[i] = coluna;
            }
        }

        public Calendar getTime() {
            return (Calendar) calendario.clone();
        }

        /** Muda um campo (o minuto recebe o índice do passo); o dia cabe no mês novo (31/01 -> 28/02). */
        public void alterarCampo(int campo, int valor) {
            // Setting the day to 1 before changing the field keeps the lenient Calendar from
            // rolling over. For example, Jan 31 set to February would otherwise become early
            // March. Afterwards the saved day is cut to the new month's length: dia 31 in February
            // gives min(31, 28) = 28.
            int dia = campo == Calendar.DAY_OF_MONTH ? valor : calendario.get(Calendar.DAY_OF_MONTH);
            calendario.set(Calendar.DAY_OF_MONTH, 1);
            // A minute index of 2 becomes 2 × 15 = 30.
            calendario.set(campo, campo == Calendar.MINUTE ? valor * TimeLabeler.MINUTEINTERVAL : valor);
            calendario.set(Calendar.DAY_OF_MONTH, Math.min(dia, calendario.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // Clamping can replace the whole time with a bound, so the columns are refreshed
            // afterwards from the calendar rather than from the picked value.
            limitar();
            atualizarColunas();
            setTitle();
        }

        private void limitar() {
            if (minimo != null && calendario.before(minimo)) {
                calendario.setTimeInMillis(minimo.getTimeInMillis());
            }
            if (maximo != null && calendario.after(maximo)) {
                calendario.setTimeInMillis(maximo.getTimeInMillis());
            }
        }

        private void atualizarColunas() {
            if (colunas[0] != null) {
                // The day maximum is set before the values, because NumberPicker clamps setValue
                // to its range. Moving to a 31-day month with a stale maximum of 28 would
                // otherwise show 28.
                colunas[0].setMaxValue(calendario.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            for (int i = 0; i < CAMPOS.length; i++) {
                if (colunas[i] != null) {
                    // Minutes are divided by the step. A start minute of 10 shows index 0 ("00")
                    // while the calendar still holds 10 until a column changes.
                    colunas[i].setValue(calendario.get(CAMPOS[i]) / (i == 4 ? TimeLabeler.MINUTEINTERVAL : 1));
                }
            }
        }
    }
}
