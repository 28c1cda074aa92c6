/*
 * Holds one uploaded-file record as thirteen String fields, set together by the full constructor
 * or one at a time through setters. Nothing is parsed or validated: SLNO, SEM and DOWNLOADCOUNT
 * hold numbers only if the caller stored digits. UPLOADDATE and UPLOADTIME are separate texts that
 * no method combines.
 */
package com.drasato.educare.FacultyClass;

public class ViewUploadFileClass {

    private String SLNO, PROGRAM, BATCH, SEM, COURSECODE, COURSESUBJECT, CATEGORY, FILEPATH, FILENAME,
            UPLOADDATE, UPLOADTIME, DOWNLOADCOUNT, STATUS;

    public ViewUploadFileClass() {
    }

    /**
     * Arguments are positional and all Strings, in the field order above with STATUS last. A
     * swapped pair such as FILEPATH and FILENAME compiles and is stored exactly as passed.
     */
    public ViewUploadFileClass(String SLNO, String PROGRAM, String BATCH, String SEM, String COURSECODE, String COURSESUBJECT, String CATEGORY, String FILEPATH, String FILENAME, String UPLOADDATE, String UPLOADTIME, String DOWNLOADCOUNT, String STATUS) {
        this.SLNO = SLNO;
        this.PROGRAM = PROGRAM;
        this.BATCH = BATCH;
        this.SEM = SEM;
        this.COURSECODE = COURSECODE;
        this.COURSESUBJECT = COURSESUBJECT;
        this.CATEGORY = CATEGORY;
        this.FILEPATH = FILEPATH;
        this.FILENAME = FILENAME;
        this.UPLOADDATE = UPLOADDATE;
        this.UPLOADTIME = UPLOADTIME;
        this.DOWNLOADCOUNT = DOWNLOADCOUNT;
        this.STATUS = STATUS;
    }

    public String getPROGRAM() {
        return PROGRAM;
    }

    public void setPROGRAM(String PROGRAM) {
        this.PROGRAM = PROGRAM;
    }

    public String getSLNO() {
        return SLNO;
    }

    public void setSLNO(String SLNO) {
        this.SLNO = SLNO;
    }

    public String getBATCH() {
        return BATCH;
    }

    public void setBATCH(String BATCH) {
        this.BATCH = BATCH;
    }

    public String getSEM() {
        return SEM;
    }

    public void setSEM(String SEM) {
        this.SEM = SEM;
    }

    public String getCOURSECODE() {
        return COURSECODE;
    }

    public void setCOURSECODE(String COURSECODE) {
        this.COURSECODE = COURSECODE;
    }

    public String getCOURSESUBJECT() {
        return COURSESUBJECT;
    }

    public void setCOURSESUBJECT(String COURSESUBJECT) {
        this.COURSESUBJECT = COURSESUBJECT;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    /**
     * FILEPATH and FILENAME are stored independently; no method joins them or checks that one
     * contains the other.
     */
    public String getFILEPATH() {
        return FILEPATH;
    }

    public void setFILEPATH(String FILEPATH) {
        this.FILEPATH = FILEPATH;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public String getUPLOADDATE() {
        return UPLOADDATE;
    }

    public void setUPLOADDATE(String UPLOADDATE) {
        this.UPLOADDATE = UPLOADDATE;
    }

    public String getUPLOADTIME() {
        return UPLOADTIME;
    }

    public void setUPLOADTIME(String UPLOADTIME) {
        this.UPLOADTIME = UPLOADTIME;
    }

    /**
     * DOWNLOADCOUNT is text, and the class offers no increment, so updating it takes a round trip:
     * parse "4" to 4, add 1, then store "5" back through setDOWNLOADCOUNT.
     */
    public String getDOWNLOADCOUNT() {
        return DOWNLOADCOUNT;
    }

    public void setDOWNLOADCOUNT(String DOWNLOADCOUNT) {
        this.DOWNLOADCOUNT = DOWNLOADCOUNT;
    }

    /**
     * STATUS is a free String; no fixed set of values is enforced here.
     */
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
