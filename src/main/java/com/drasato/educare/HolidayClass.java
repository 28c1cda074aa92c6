package com.drasato.educare;

/**
 * One holiday as HolidayActivity reads it from the server, in the order of the row it fills: Type
 * is shown as the row's day (the kind of holiday, e.g. full or half day), then Date, then Event as
 * the details.
 */
public class HolidayClass {

    private String DAY, DATE, DETAILS;

    /**
     * Arguments in display order: day (the holiday type), date, then details.
     */
    public HolidayClass(String DAY, String DATE, String DETAILS) {
        this.DAY = DAY;
        this.DATE = DATE;
        this.DETAILS = DETAILS;
    }

    public String getDay() {
        return DAY;
    }

    public String getDate() {
        return DATE;
    }

    public String getDetails() {
        return DETAILS;
    }
}
