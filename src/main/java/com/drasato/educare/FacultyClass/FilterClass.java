/*
 * Pairs a String DATA with two boolean flags, OSTATUS and TSTATUS, and each of the three can be
 * changed through its setter.
 */
package com.drasato.educare.FacultyClass;

public class FilterClass {


    private String DATA;
    private boolean OSTATUS, TSTATUS;

    /**
     * Leaves DATA null and both flags false; the explicit super() only calls the Object
     * constructor.
     */
    public FilterClass() {
        super();
    }

    public FilterClass(String DATA, boolean OSTATUS, boolean TSTATUS) {
        this.DATA = DATA;
        this.OSTATUS = OSTATUS;
        this.TSTATUS = TSTATUS;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public boolean isOSTATUS() {
        return OSTATUS;
    }

    public void setOSTATUS(boolean OSTATUS) {
        this.OSTATUS = OSTATUS;
    }

    public boolean isTSTATUS() {
        return TSTATUS;
    }

    public void setTSTATUS(boolean TSTATUS) {
        this.TSTATUS = TSTATUS;
    }
}
