/*
 * Holds one class-session record as fifteen String fields, set all at once by the full constructor
 * or one at a time by setters, with no parsing or validation. It carries DAY and COURSE_SUBJECT
 * alongside dates, times, status and program details, but it has no RC_SLNO or PERIOD field.
 * Getters are named after the fields, so getCOMPLETE_TIME and getCOURSE_SUBJECT here stand where
 * AttendanceClass has getCOMLETE_TIME and getSUBJECT.
 */
package com.drasato.educare.FacultyClass;

public class TodayTomorrowClass {

    /**
     * The field order differs from AttendanceClass: COURSE_CODE and COURSE_NAME come before
     * START_TIME, and CLASS_STATUS comes before IS_PROXY.
     */
    private String CLASS_DATE, CLASS_ID, COURSE_CODE, COURSE_NAME, START_TIME, END_TIME, ACTIVATE_TIME, COMPLETE_TIME,
            CLASS_STATUS, IS_PROXY, PROG_NAME, BATCH_NAME, SEM_NO, DAY, COURSE_SUBJECT;

    public TodayTomorrowClass() {
    }

    /**
     * Parameters follow the field order above. Adapting a call written for AttendanceClass means
     * reordering, because there IS_PROXY comes before CLASS_STATUS. Leaving that pair as it was
     * stores each value in the other's field, and because both are Strings the code still
     * compiles.
     */
    public TodayTomorrowClass(String CLASS_DATE, String CLASS_ID, String COURSE_CODE, String COURSE_NAME, String START_TIME, String END_TIME, String ACTIVATE_TIME, String COMPLETE_TIME, String CLASS_STATUS, String IS_PROXY, String PROG_NAME, String BATCH_NAME, String SEM_NO, String DAY, String COURSE_SUBJECT) {
        this.CLASS_DATE = CLASS_DATE;
        this.CLASS_ID = CLASS_ID;
        this.COURSE_CODE = COURSE_CODE;
        this.COURSE_NAME = COURSE_NAME;
        this.START_TIME = START_TIME;
        this.END_TIME = END_TIME;
        this.ACTIVATE_TIME = ACTIVATE_TIME;
        this.COMPLETE_TIME = COMPLETE_TIME;
        this.CLASS_STATUS = CLASS_STATUS;
        this.IS_PROXY = IS_PROXY;
        this.PROG_NAME = PROG_NAME;
        this.BATCH_NAME = BATCH_NAME;
        this.SEM_NO = SEM_NO;
        this.DAY = DAY;
        this.COURSE_SUBJECT = COURSE_SUBJECT;
    }

    /**
     * Each setter replaces its stored String outright. No state is derived from another field, so
     * changing START_TIME does not touch END_TIME.
     */
    public String getCOURSE_SUBJECT() {
        return COURSE_SUBJECT;
    }

    public void setCOURSE_SUBJECT(String COURSE_SUBJECT) {
        this.COURSE_SUBJECT = COURSE_SUBJECT;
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

    /**
     * DAY is a separate field and is not derived from CLASS_DATE. Setting CLASS_DATE alone leaves
     * DAY unchanged, so the two can disagree.
     */
    public String getCLASS_DATE() {
        return CLASS_DATE;
    }

    public void setCLASS_DATE(String CLASS_DATE) {
        this.CLASS_DATE = CLASS_DATE;
    }

    public String getCLASS_ID() {
        return CLASS_ID;
    }

    public void setCLASS_ID(String CLASS_ID) {
        this.CLASS_ID = CLASS_ID;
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

    public String getACTIVATE_TIME() {
        return ACTIVATE_TIME;
    }

    public void setACTIVATE_TIME(String ACTIVATE_TIME) {
        this.ACTIVATE_TIME = ACTIVATE_TIME;
    }

    public String getCOMPLETE_TIME() {
        return COMPLETE_TIME;
    }

    public void setCOMPLETE_TIME(String COMPLETE_TIME) {
        this.COMPLETE_TIME = COMPLETE_TIME;
    }

    public String getCLASS_STATUS() {
        return CLASS_STATUS;
    }

    public void setCLASS_STATUS(String CLASS_STATUS) {
        this.CLASS_STATUS = CLASS_STATUS;
    }

    public String getIS_PROXY() {
        return IS_PROXY;
    }

    public void setIS_PROXY(String IS_PROXY) {
        this.IS_PROXY = IS_PROXY;
    }

    public String getDAY() {
        return DAY;
    }

    public void setDAY(String DAY) {
        this.DAY = DAY;
    }
}
