/*
 * Describes one routine entry as seven String fields with getters and setters, filled either by
 * the full constructor or by setters after the no-argument one. The times are kept as text, so
 * ordering or overlap between entries is not checked here. The constructor takes PERIOD first even
 * though its field is declared at the end of the class.
 */
package com.drasato.educare.StudentJavaClass;

public class RoutineClass {
    private String START_TIME;
    private String END_TIME;
    private String COURSE_CODE;
    private String COURSE_NAME;
    private String COURSE_SUB;
    private String FACULTY;

    public RoutineClass() {
    }

    /**
     * Every parameter is a String, so a swapped pair such as START_TIME and END_TIME compiles and
     * is stored as given; nothing checks that the start precedes the end.
     */
    public RoutineClass(String PERIOD, String START_TIME, String END_TIME, String COURSE_CODE, String COURSE_NAME, String COURSE_SUB, String FACULTY) {
        this.PERIOD = PERIOD;
        this.START_TIME = START_TIME;
        this.END_TIME = END_TIME;
        this.COURSE_CODE = COURSE_CODE;
        this.COURSE_NAME = COURSE_NAME;
        this.COURSE_SUB = COURSE_SUB;
        this.FACULTY = FACULTY;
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

    public String getFACULTY() {
        return FACULTY;
    }

    public void setFACULTY(String FACULTY) {
        this.FACULTY = FACULTY;
    }

    /**
     * Assigned by the constructor above despite being declared last; the no-argument constructor
     * leaves it and all other fields null.
     */
    private String PERIOD;
}
