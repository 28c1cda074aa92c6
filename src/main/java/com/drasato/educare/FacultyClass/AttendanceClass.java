/*
 * Holds one class-session record as seventeen String fields plus a boolean expande flag. The
 * fields are filled either all at once through the full constructor or one at a time through
 * setters. No method validates, trims or converts a value, so each field holds exactly the String
 * passed in, including null. Neither equals nor hashCode is overridden, so two instances with
 * identical values are still distinct in collections and comparisons.
 */
package com.drasato.educare.FacultyClass;

public class AttendanceClass {

    /**
     * Times, dates, SEM_NO and IS_PROXY are all kept as raw Strings, so comparing or sorting them
     * as text is lexical: for SEM_NO, "10" sorts before "9" because '1' is less than '9'.
     */
    private String DATE, CLASS_ID, RC_SLNO, PERIOD, START_TIME, END_TIME, COURSE_CODE, COURSE_NAME, ACTIVATE_TIME,
            COMLETE_TIME, IS_PROXY, CLASS_STATUS, PROG_NAME, BATCH_NAME, SEM_NO, DAY,SUBJECT;
    /**
     * Starts false from both constructors and changes only through setExpande; it is not one of
     * the constructor arguments.
     */
    private boolean expande;

    public AttendanceClass() {
    }

    /**
     * Assigns all seventeen values by position. Every parameter is a String, so swapping two
     * arguments, such as START_TIME and END_TIME, still compiles and silently stores each value in
     * the other's field.
     */
    public AttendanceClass(String DATE, String CLASS_ID, String RC_SLNO, String PERIOD, String START_TIME, String END_TIME, String COURSE_CODE, String COURSE_NAME, String ACTIVATE_TIME, String COMLETE_TIME, String IS_PROXY, String CLASS_STATUS, String PROG_NAME, String BATCH_NAME, String SEM_NO, String DAY, String SUBJECT) {
        this.DATE = DATE;
        this.CLASS_ID = CLASS_ID;
        this.RC_SLNO = RC_SLNO;
        this.PERIOD = PERIOD;
        this.START_TIME = START_TIME;
        this.END_TIME = END_TIME;
        this.COURSE_CODE = COURSE_CODE;
        this.COURSE_NAME = COURSE_NAME;
        this.ACTIVATE_TIME = ACTIVATE_TIME;
        this.COMLETE_TIME = COMLETE_TIME;
        this.IS_PROXY = IS_PROXY;
        this.CLASS_STATUS = CLASS_STATUS;
        this.PROG_NAME = PROG_NAME;
        this.BATCH_NAME = BATCH_NAME;
        this.SEM_NO = SEM_NO;
        this.DAY = DAY;
        this.SUBJECT=SUBJECT;

        // A boolean field already defaults to false; this line makes the full constructor's
        // starting value explicit and matches the no-argument constructor, which also leaves
        // expande false.
        expande = false;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }
    /**
     * The getter and setter for expande touch only that flag, and no other method in the class
     * reads it.
     */
    public boolean isExpande() {
        return expande;
    }

    public void setExpande(boolean expande) {
        this.expande = expande;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getCLASS_ID() {
        return CLASS_ID;
    }

    public void setCLASS_ID(String CLASS_ID) {
        this.CLASS_ID = CLASS_ID;
    }

    public String getRC_SLNO() {
        return RC_SLNO;
    }

    public void setRC_SLNO(String RC_SLNO) {
        this.RC_SLNO = RC_SLNO;
    }

    public String getPERIOD() {
        return PERIOD;
    }

    public void setPERIOD(String PERIOD) {
        this.PERIOD = PERIOD;
    }

    public String getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(String START_TIME) {
        this.START_TIME = START_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public String getCOURSE_CODE() {
        return COURSE_CODE;
    }

    public void setCOURSE_CODE(String COURSE_CODE) {
        this.COURSE_CODE = COURSE_CODE;
    }

    public String getCOURSE_NAME() {
        return COURSE_NAME;
    }

    public void setCOURSE_NAME(String COURSE_NAME) {
        this.COURSE_NAME = COURSE_NAME;
    }

    public String getACTIVATE_TIME() {
        return ACTIVATE_TIME;
    }

    public void setACTIVATE_TIME(String ACTIVATE_TIME) {
        this.ACTIVATE_TIME = ACTIVATE_TIME;
    }

    /**
     * The getter and setter keep the field name COMLETE_TIME, while TodayTomorrowClass uses
     * getCOMPLETE_TIME, so code that handles both classes cannot call one method name for this
     * value.
     */
    public String getCOMLETE_TIME() {
        return COMLETE_TIME;
    }

    public void setCOMLETE_TIME(String COMLETE_TIME) {
        this.COMLETE_TIME = COMLETE_TIME;
    }

    public String getIS_PROXY() {
        return IS_PROXY;
    }

    public void setIS_PROXY(String IS_PROXY) {
        this.IS_PROXY = IS_PROXY;
    }

    public String getCLASS_STATUS() {
        return CLASS_STATUS;
    }

    public void setCLASS_STATUS(String CLASS_STATUS) {
        this.CLASS_STATUS = CLASS_STATUS;
    }

    public String getPROG_NAME() {
        return PROG_NAME;
    }

    public void setPROG_NAME(String PROG_NAME) {
        this.PROG_NAME = PROG_NAME;
    }

    public String getBATCH_NAME() {
        return BATCH_NAME;
    }

    public void setBATCH_NAME(String BATCH_NAME) {
        this.BATCH_NAME = BATCH_NAME;
    }

    public String getSEM_NO() {
        return SEM_NO;
    }

    public void setSEM_NO(String SEM_NO) {
        this.SEM_NO = SEM_NO;
    }

    public String getDAY() {
        return DAY;
    }

    public void setDAY(String DAY) {
        this.DAY = DAY;
    }
}
