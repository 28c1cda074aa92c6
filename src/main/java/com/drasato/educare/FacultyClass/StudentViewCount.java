/*
 * Holds a student's STUDENT_ID, NAME and ATTENDANCE as three unvalidated Strings. Because
 * ATTENDANCE is text, any arithmetic on it must parse it first: Integer.parseInt on "12" gives 12,
 * but a non-numeric value throws NumberFormatException there.
 */
package com.drasato.educare.FacultyClass;

public class StudentViewCount {

    private String STUDENT_ID, NAME, ATTENDANCE;

    public StudentViewCount() {
    }

    public StudentViewCount(String STUDENT_ID, String NAME, String ATTENDANCE) {
        this.STUDENT_ID = STUDENT_ID;
        this.NAME = NAME;
        this.ATTENDANCE = ATTENDANCE;

    }

    public String getSTUDENT_ID() {
        return STUDENT_ID;
    }

    public void setSTUDENT_ID(String STUDENT_ID) {
        this.STUDENT_ID = STUDENT_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getATTENDANCE() {
        return ATTENDANCE;
    }

    public void setATTENDANCE(String ATTENDANCE) {
        this.ATTENDANCE = ATTENDANCE;
    }
}
