package br.com.quavilia.passenger.drivermachine.util.DateSlider.labeler;

/**
 * MINUTEINTERVAL must divide 60; DateSlider builds 60 / MINUTEINTERVAL minute steps.
 */
public class TimeLabeler {

    /** Passo, em minutos, da coluna de minutos. */
    public static final int MINUTEINTERVAL = 15;
}
