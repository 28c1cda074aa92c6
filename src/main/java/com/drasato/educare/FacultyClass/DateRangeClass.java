/*
 * Holds one class-session record as fifteen String fields, set together by the full constructor or
 * one at a time through matching getter and setter pairs. It carries the same kinds of values as
 * AttendanceClass except DAY and SUBJECT, and it has no expande flag. Several names differ:
 * CLASS_DATE instead of DATE, ACTIVE_TIME instead of ACTIVATE_TIME, and COMPLETE_TIME instead of
 * COMLETE_TIME. Copying a record between the two classes therefore needs an explicit
 * field-by-field mapping rather than matching method names.
 */
package com.drasato.educare.FacultyClass;

public class DateRangeClass {

    /**
     * All fields are unvalidated Strings and may be null after the no-argument constructor.
     */
    private String CLASS_DATE, CLASS_ID, RC_SLNO, PERIOD, START_TIME, END_TIME, COURSE_CODE, COURSE_NAME, ACTIVE_TIME,
            COMPLETE_TIME, IS_PROXY, CLASS_STATUS, PROG_NAME, BATCH_NAME, SEM_NO;

    public DateRangeClass() {
    }

    /**
     * Parameters follow the order of the field declaration. Every one is a String, so the compiler
     * does not catch a transposed pair such as PROG_NAME and BATCH_NAME, and each is stored as
     * given.
     */
    public DateRangeClass(String CLASS_DATE, String CLASS_ID, String RC_SLNO, String PERIOD, String START_TIME, String END_TIME, String COURSE_CODE, String COURSE_NAME, String ACTIVE_TIME, String COMPLETE_TIME, String IS_PROXY, String CLASS_STATUS, String PROG_NAME, String BATCH_NAME, String SEM_NO) {
        this.CLASS_DATE = CLASS_DATE;
        this.CLASS_ID = CLASS_ID;
        this.RC_SLNO = RC_SLNO;
        this.PERIOD = PERIOD;
        this.START_TIME = START_TIME;
        this.END_TIME = END_TIME;
        this.COURSE_CODE = COURSE_CODE;
        this.COURSE_NAME = COURSE_NAME;
        this.ACTIVE_TIME = ACTIVE_TIME;
        this.COMPLETE_TIME = COMPLETE_TIME;
        this.IS_PROXY = IS_PROXY;
        this.CLASS_STATUS = CLASS_STATUS;
        this.PROG_NAME = PROG_NAME;
        this.BATCH_NAME = BATCH_NAME;
        this.SEM_NO = SEM_NO;
    }


    /**
     * Every getter returns the stored reference unchanged and every setter overwrites it with no
     * check, so a null passed to any setter comes back later from the matching getter.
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

    /**
     * ACTIVE_TIME and COMPLETE_TIME are separate Strings with no ordering kept between them;
     * nothing here checks that one comes before the other.
     */
    public String getACTIVE_TIME() {
        return ACTIVE_TIME;
    }

    public void setACTIVE_TIME(String ACTIVE_TIME) {
        this.ACTIVE_TIME = ACTIVE_TIME;
    }

    public String getCOMPLETE_TIME() {
        return COMPLETE_TIME;
    }

    public void setCOMPLETE_TIME(String COMPLETE_TIME) {
        this.COMPLETE_TIME = COMPLETE_TIME;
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
}
