package br.com.quavilia.passenger.drivermachine.util.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.labeler.TimeLabeler;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Diálogo de escolha de data/hora com uma coluna por campo. As colunas presentes no layout
 * (dia, mês, ano, hora, minuto) decidem quais campos se escolhem; min/max limitam a escolha.
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selected);
    }

    private static final int ANOS_SEM_LIMITE = 100;

    protected TextView mTitleText;
    protected SliderContainer mContainer;

    private final OnDateSetListener listener;

    public DateSlider(Context context, int layoutRes, OnDateSetListener listener, Calendar inicio) {
        this(context, layoutRes, listener, inicio, null, null);
    }

    public DateSlider(Context context, int layoutRes, OnDateSetListener listener, Calendar inicio,
                      Calendar minimo, Calendar maximo) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);

        mTitleText = findViewById(R.id.dateSliderTitleText);
        mContainer = new SliderContainer(inicio, minimo, maximo);

        View btnOk = findViewById(R.id.dateSliderOkButton);
        if (btnOk != null) {
            btnOk.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onDateSet(this, getTime());
                }
                dismiss();
            });
        }
        View btnCancelar = findViewById(R.id.dateSliderCancelButton);
        if (btnCancelar != null) {
            btnCancelar.setOnClickListener(v -> cancel());
        }
        setTitle();
    }

    protected Calendar getTime() {
        return mContainer.getTime();
    }

    /**
     * Atualiza o título com a data escolhida; chamado a cada mudança.
     */
    protected void setTitle() {
        if (mTitleText != null) {
            Calendar cal = getTime();
            mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %td/%tm/%tY", cal, cal, cal));
        }
    }

    /**
     * Guarda a data escolhida e mantém as colunas em sincronia com ela.
     */
    protected class SliderContainer {

        private final Calendar calendario;
        private final Calendar minimo;
        private final Calendar maximo;

        private final NumberPicker pickerDia;
        private final NumberPicker pickerMes;
        private final NumberPicker pickerAno;
        private final NumberPicker pickerHora;
        private final NumberPicker pickerMinuto;

        SliderContainer(Calendar inicio, Calendar minimo, Calendar maximo) {
            this.calendario = inicio != null ? (Calendar) inicio.clone() : Calendar.getInstance();
            this.minimo = minimo != null ? (Calendar) minimo.clone() : null;
            this.maximo = maximo != null ? (Calendar) maximo.clone() : null;
            limitar();

            pickerDia = findViewById(R.id.dateSliderDia);
            pickerMes = findViewById(R.id.dateSliderMes);
            pickerAno = findViewById(R.id.dateSliderAno);
            pickerHora = findViewById(R.id.dateSliderHora);
            pickerMinuto = findViewById(R.id.dateSliderMinuto);

            if (pickerMes != null) {
                String[] meses = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
                String[] nomes = new String[12];
                System.arraycopy(meses, 0, nomes, 0, 12);
                configurar(pickerMes, 0, 11, nomes, Calendar.MONTH);
            }
            if (pickerAno != null) {
                int ano = calendario.get(Calendar.YEAR);
                int anoMin = this.minimo != null ? this.minimo.get(Calendar.YEAR) : ano - ANOS_SEM_LIMITE;
                int anoMax = this.maximo != null ? this.maximo.get(Calendar.YEAR) : ano + ANOS_SEM_LIMITE;
                configurar(pickerAno, anoMin, anoMax, null, Calendar.YEAR);
                pickerAno.setWrapSelectorWheel(false);
            }
            if (pickerDia != null) {
                configurar(pickerDia, 1, calendario.getActualMaximum(Calendar.DAY_OF_MONTH), null, Calendar.DAY_OF_MONTH);
            }
            if (pickerHora != null) {
                String[] horas = new String[24];
                for (int i = 0; i < 24; i++) {
                    horas[i] = String.format(Locale.US, "%02d", i);
                }
                configurar(pickerHora, 0, 23, horas, Calendar.HOUR_OF_DAY);
            }
            if (pickerMinuto != null) {
                int passos = 60 / TimeLabeler.MINUTEINTERVAL;
                String[] minutos = new String[passos];
                for (int i = 0; i < passos; i++) {
                    minutos[i] = String.format(Locale.US, "%02d", i * TimeLabeler.MINUTEINTERVAL);
                }
                configurar(pickerMinuto, 0, passos - 1, minutos, Calendar.MINUTE);
            }
            atualizarColunas();
        }

        private void configurar(NumberPicker picker, int min, int max, String[] nomes, int campo) {
            picker.setDisplayedValues(null);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setDisplayedValues(nomes);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, antigo, novo) -> alterarCampo(campo, novo));
        }

        public Calendar getTime() {
            return (Calendar) calendario.clone();
        }

        /**
         * Define um campo da data (o minuto recebe o índice do passo) e respeita min/max.
         */
        public void alterarCampo(int campo, int valor) {
            if (campo == Calendar.MINUTE) {
                calendario.set(Calendar.MINUTE, valor * TimeLabeler.MINUTEINTERVAL);
            } else if (campo == Calendar.DAY_OF_MONTH || campo == Calendar.HOUR_OF_DAY) {
                calendario.set(campo, valor);
            } else {
                // Mês/ano: o dia é ajustado ao último dia do novo mês (31/01 -> 28/02).
                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                calendario.set(Calendar.DAY_OF_MONTH, 1);
                calendario.set(campo, valor);
                calendario.set(Calendar.DAY_OF_MONTH, Math.min(dia, calendario.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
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
            if (pickerDia != null) {
                pickerDia.setMaxValue(calendario.getActualMaximum(Calendar.DAY_OF_MONTH));
                pickerDia.setValue(calendario.get(Calendar.DAY_OF_MONTH));
            }
            if (pickerMes != null) {
                pickerMes.setValue(calendario.get(Calendar.MONTH));
            }
            if (pickerAno != null) {
                pickerAno.setValue(calendario.get(Calendar.YEAR));
            }
            if (pickerHora != null) {
                pickerHora.setValue(calendario.get(Calendar.HOUR_OF_DAY));
            }
            if (pickerMinuto != null) {
                pickerMinuto.setValue(calendario.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL);
            }
        }
    }
}
