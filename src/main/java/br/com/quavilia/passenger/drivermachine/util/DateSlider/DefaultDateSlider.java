/*
 * Plain DateSlider dialog on the default layout, with two constructors: one with minimum and
 * maximum bounds and one without.
 */
package br.com.quavilia.passenger.drivermachine.util.DateSlider;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.R;

import java.util.Calendar;

public class DefaultDateSlider extends DateSlider {
    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar startTime, Calendar minTime, Calendar maxTime) {
        super(context, R.layout.defaultdateslider, callBack, startTime, minTime, maxTime);
    }

    public DefaultDateSlider(Context context, OnDateSetListener callBack, Calendar startTime) {
        super(context, R.layout.defaultdateslider, callBack, startTime);
    }
}
