/*
 * Month-and-year picker dialog built on DateSlider. Both constructors pass the credit-card layout
 * to the base class. setTitle shows the selected month name and year after the localized slider
 * title.
 */
package br.com.quavilia.passenger.drivermachine.util.DateSlider;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.R;

import java.util.Calendar;

/**
 * Dialog to set a month/year without day
 *
 */
public class CreditCardDateSlider extends DateSlider {

    public CreditCardDateSlider(Context context, OnDateSetListener callBack, Calendar startTime,
                                Calendar minTime, Calendar maxTime) {
        super(context, R.layout.creditcarddateslider, callBack, startTime, minTime, maxTime);
    }

    @Override
    protected void setTitle() {
        if (mTitleText != null) {
            Calendar cal = getTime();
            // %tB gives the full month name in the default locale and %tY gives the four-digit
            // year; the Calendar is passed twice because each conversion uses up one argument.
            mTitleText.setText(getContext().getString(R.string.dateSliderTitle) + String.format(": %tB %tY", cal, cal));
        }
    }

    public CreditCardDateSlider(Context context, OnDateSetListener callBack, Calendar startTime) {
        super(context, R.layout.creditcarddateslider, callBack, startTime);
    }
}
