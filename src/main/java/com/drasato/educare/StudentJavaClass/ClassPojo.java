/*
 * Carries the details of one class session as thirteen independent String fields, each with a
 * matching getter and setter. No method converts, compares or validates them, so dates, times and
 * statuses keep whatever text the caller supplied. Instances come either from the all-field
 * constructor or from the no-argument one followed by setters, in which case unset fields stay
 * null.
 */
package com.drasato.educare.StudentJavaClass;

public class ClassPojo {

    private String CLASS_ID;
    private String ACTIVATE_TIME;
    private String COMPLETE_TIME;
    private String COURSE_ID;
    private String COURSE_NAME;
    private String FACULTY;
    /**
     * CLASS_DATE, CLASS_DAY and the two time fields are stored separately with nothing keeping
     * them consistent, so setting one does not update the others.
     */
    private String CLASS_DATE;
    private String CLASS_STATUS;
    private String CLASS_DAY;
    private String JOINED_STATUS;

    public ClassPojo() {
    }

    /**
     * All thirteen parameters are Strings, so the compiler cannot catch arguments passed in the
     * wrong order; the order is CLASS_ID through JOINED_STATUS as declared above, then
     * COURSE_SUBJECT, CLASS_PERIOD and FACULTY_ID, whose fields are declared further down.
     */
    public ClassPojo(String CLASS_ID, String ACTIVATE_TIME, String COMPLETE_TIME, String COURSE_ID, String COURSE_NAME, String FACULTY, String CLASS_DATE, String CLASS_STATUS, String CLASS_DAY, String JOINED_STATUS, String COURSE_SUBJECT, String CLASS_PERIOD,String FACULTY_ID) {
        this.CLASS_ID = CLASS_ID;
        this.ACTIVATE_TIME = ACTIVATE_TIME;
        this.COMPLETE_TIME = COMPLETE_TIME;
        this.COURSE_ID = COURSE_ID;
        this.COURSE_NAME = COURSE_NAME;
        this.FACULTY = FACULTY;
        this.CLASS_DATE = CLASS_DATE;
        this.CLASS_STATUS = CLASS_STATUS;
        this.CLASS_DAY = CLASS_DAY;
        this.JOINED_STATUS = JOINED_STATUS;
        this.COURSE_SUBJECT = COURSE_SUBJECT;
        this.CLASS_PERIOD = CLASS_PERIOD;
        this.FACULTY_ID = FACULTY_ID;
    }

    public String getFACULTY_ID() {
        return FACULTY_ID;
    }

    public void setFACULTY_ID(String FACULTY_ID) {
        this.FACULTY_ID = FACULTY_ID;
    }

    /**
     * Declared after the constructor that assigns it; a field's position in the class body does
     * not limit which methods can use it, so the constructor still sets it.
     */
    private String FACULTY_ID;

    public String getCLASS_PERIOD() {
        return CLASS_PERIOD;
    }

    public void setCLASS_PERIOD(String CLASS_PERIOD) {
        this.CLASS_PERIOD = CLASS_PERIOD;
    }

    private String CLASS_PERIOD;

    public String getCOURSE_SUBJECT() {
        return COURSE_SUBJECT;
    }

    public void setCOURSE_SUBJECT(String COURSE_SUBJECT) {
        this.COURSE_SUBJECT = COURSE_SUBJECT;
    }

    /**
     * Like FACULTY_ID and CLASS_PERIOD, this is set only by the full constructor or its own
     * setter; the no-argument constructor leaves it null.
     */
    private String COURSE_SUBJECT;

    public String getCLASS_ID() {
        return CLASS_ID;
    }

    public void setCLASS_ID(String CLASS_ID) {
        this.CLASS_ID = CLASS_ID;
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

    public String getCOURSE_ID() {
        return COURSE_ID;
    }

    public void setCOURSE_ID(String COURSE_ID) {
        this.COURSE_ID = COURSE_ID;
    }

    public String getCOURSE_NAME() {
        return COURSE_NAME;
    }

    public void setCOURSE_NAME(String COURSE_NAME) {
        this.COURSE_NAME = COURSE_NAME;
    }

    public String getFACULTY() {
        return FACULTY;
    }

    public void setFACULTY(String FACULTY) {
        this.FACULTY = FACULTY;
    }

    public String getCLASS_DATE() {
        return CLASS_DATE;
    }

    public void setCLASS_DATE(String CLASS_DATE) {
        this.CLASS_DATE = CLASS_DATE;
    }

    public String getCLASS_STATUS() {
        return CLASS_STATUS;
    }

    public void setCLASS_STATUS(String CLASS_STATUS) {
        this.CLASS_STATUS = CLASS_STATUS;
    }

    public String getCLASS_DAY() {
        return CLASS_DAY;
    }

    public void setCLASS_DAY(String CLASS_DAY) {
        this.CLASS_DAY = CLASS_DAY;
    }

    public String getJOINED_STATUS() {
        return JOINED_STATUS;
    }

    public void setJOINED_STATUS(String JOINED_STATUS) {
        this.JOINED_STATUS = JOINED_STATUS;
    }
}
