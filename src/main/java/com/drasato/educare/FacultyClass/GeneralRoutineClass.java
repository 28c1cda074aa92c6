/*
 * Holds one routine entry as eleven String fields, set by the full constructor or one at a time by
 * setters. Unlike the dated records in this package, it has no date, class id or status fields,
 * and it adds COURSE_SUB, R_IS_ONLINE and SESSION_ID. No value is parsed or validated, so
 * R_IS_ONLINE stays whatever String the caller supplied rather than becoming a boolean.
 */
package com.drasato.educare.FacultyClass;

public class GeneralRoutineClass {

    private String PERIOD, START_TIME, END_TIME, COURSE_CODE, COURSE_NAME, COURSE_SUB, R_IS_ONLINE, SESSION_ID, SEM_NO, BATCH_NAME,PROG_NAME;

    public GeneralRoutineClass() {
    }

    /**
     * Argument order matches the field list, with PROG_NAME last, after SEM_NO and BATCH_NAME. All
     * arguments are Strings, so a call with the arguments out of order still compiles.
     */
    public GeneralRoutineClass(String PERIOD, String START_TIME, String END_TIME, String COURSE_CODE, String COURSE_NAME, String COURSE_SUB, String R_IS_ONLINE, String SESSION_ID, String SEM_NO, String BATCH_NAME, String PROG_NAME) {
        this.PERIOD = PERIOD;
        this.START_TIME = START_TIME;
        this.END_TIME = END_TIME;
        this.COURSE_CODE = COURSE_CODE;
        this.COURSE_NAME = COURSE_NAME;
        this.COURSE_SUB = COURSE_SUB;
        this.R_IS_ONLINE = R_IS_ONLINE;
        this.SESSION_ID = SESSION_ID;
        this.SEM_NO = SEM_NO;
        this.BATCH_NAME = BATCH_NAME;
        this.PROG_NAME = PROG_NAME;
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

    public String getCOURSE_SUB() {
        return COURSE_SUB;
    }

    public void setCOURSE_SUB(String COURSE_SUB) {
        this.COURSE_SUB = COURSE_SUB;
    }

    public String getR_IS_ONLINE() {
        return R_IS_ONLINE;
    }

    /**
     * The parameter r_IS_ONLINE differs from the field R_IS_ONLINE only in case. Java names are
     * case-sensitive, so the unqualified R_IS_ONLINE on the left refers to the field, and the
     * assignment works without this.
     */
    public void setR_IS_ONLINE(String r_IS_ONLINE) {
        R_IS_ONLINE = r_IS_ONLINE;
    }

    public String getSESSION_ID() {
        return SESSION_ID;
    }

    public void setSESSION_ID(String SESSION_ID) {
        this.SESSION_ID = SESSION_ID;
    }

    public String getSEM_NO() {
        return SEM_NO;
    }

    public void setSEM_NO(String SEM_NO) {
        this.SEM_NO = SEM_NO;
    }

    public String getBATCH_NAME() {
        return BATCH_NAME;
    }

    public void setBATCH_NAME(String BATCH_NAME) {
        this.BATCH_NAME = BATCH_NAME;
    }

    public String getPROG_NAME() {
        return PROG_NAME;
    }

    public void setPROG_NAME(String PROG_NAME) {
        this.PROG_NAME = PROG_NAME;
    }
}
