package com.bravania.android.activity.sign;

/**
 * Holds one date's early, forget and late counts. Values are stored as given with no checks, and
 * the date is kept as the caller's string.
 */
public class TempCalendarModel {

    String date;

    int early_count;

    int forget_count;
    
    int late_count;

    /**
     * Sets all four fields at once. The setters allow later changes to each one.
     */
    public TempCalendarModel(String date, int early_count,
            int forget_count, int late_count) {
        super();
        this.date = date;
        this.early_count = early_count;
        this.forget_count = forget_count;
        this.late_count = late_count;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date
     *            the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return the early_count
     */
    public int getEarly_count() {
        return early_count;
    }

    /**
     * @param early_count
     *            the early_count to set
     */
    public void setEarly_count(int early_count) {
        this.early_count = early_count;
    }

    /**
     * @return the forget_count
     */
    public int getForget_count() {
        return forget_count;
    }

    /**
     * @param forget_count
     *            the forget_count to set
     */
    public void setForget_count(int forget_count) {
        this.forget_count = forget_count;
    }

    /**
     * @return the late_count
     */
    public int getLate_count() {
        return late_count;
    }

    /**
     * @param late_count
     *            the late_count to set
     */
    public void setLate_count(int late_count) {
        this.late_count = late_count;
    }

}
