/*
 * Day, month, hour and minute picker dialog on the date-time layout. getTime and the title both
 * round the minute down to a multiple of TimeLabeler.MINUTEINTERVAL, so the value shown and the
 * value returned agree.
 */
package br.com.quavilia.passenger.drivermachine.util.DateSlider;

import android.content.Context;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.util.DateSlider.labeler.TimeLabeler;

import java.util.Calendar;

/**
 * Dialog to set a month/day/hour/min
 *
 */
public class DateTimeSlider extends DateSlider {

    public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar startTime) {
        // Passing null for both bounds leaves the selectable range to however DateSlider handles
        // absent limits.
        this(context, callBack, startTime, null, null);
    }

    public DateTimeSlider(Context context, OnDateSetListener callBack, Calendar startTime,
                          Calendar minTime, Calendar maxTime) {
        super(context, R.layout.datetimeslider, callBack, startTime, minTime, maxTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Calendar getTime() {
        Calendar ret = mContainer.getTime();
        // Integer division truncates the minute to the start of its interval: with an interval of
        // 15, minute 37 gives 37 / 15 = 2, then 2 * 15 = 30. Seconds are left as the container
        // reports them.
        ret.set(Calendar.MINUTE, ret.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL);
        return ret;
    }

    @Override
    protected void setTitle() {
        if (mTitleText != null) {
            Calendar cal = getTime();
            // getTime has already rounded the minute, so repeating the division here gives the
            // same value.
            int minute = cal.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL * TimeLabeler.MINUTEINTERVAL;
            // The output reads day/month/year, then a 24-hour hour and a two-digit minute, after
            // the scheduling prefix string.
            mTitleText.setText(String.format(getContext().getString(R.string.agendamentoPara) + " %td/%tm/%tY %tH:%02d", cal, cal, cal, cal, minute));
        }
    }
}
