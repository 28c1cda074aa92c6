/*
 * Holds one attendance record as three plain strings and a JSON array, filled either through the
 * four-argument constructor or through setters after the no-argument one, which leaves every field
 * null; nothing is parsed or checked.
 */
package com.drasato.educare.StudentJavaClass;

import org.json.JSONArray;

public class AttendanceClass {
    private String DATE;
    private String TOTAL_CLASS;
    private String HOLIDAY;

    public AttendanceClass() {
    }

    public AttendanceClass(String DATE, String TOTAL_CLASS, String HOLIDAY, JSONArray PERIODS) {
        this.DATE = DATE;
        this.TOTAL_CLASS = TOTAL_CLASS;
        this.HOLIDAY = HOLIDAY;
        // Keeps the caller's array reference rather than a copy, so later changes to that array
        // show through getPERIODS.
        this.PERIODS = PERIODS;
    }

    public String getHOLIDAY() {
        return HOLIDAY;
    }

    public void setHOLIDAY(String HOLIDAY) {
        this.HOLIDAY = HOLIDAY;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getTOTAL_CLASS() {
        return TOTAL_CLASS;
    }

    public void setTOTAL_CLASS(String TOTAL_CLASS) {
        this.TOTAL_CLASS = TOTAL_CLASS;
    }

    public JSONArray getPERIODS() {
        return PERIODS;
    }

    public void setPERIODS(JSONArray PERIODS) {
        this.PERIODS = PERIODS;
    }

    private JSONArray PERIODS;

}
