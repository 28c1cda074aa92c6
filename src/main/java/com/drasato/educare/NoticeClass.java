package com.drasato.educare;

/**
 * One notice as NotificationActivity reads it; FILEPATH is "" when the notice has no attachment,
 * which is what NoticeAdapter checks to hide the download button.
 */
public class NoticeClass {

    private String SUBJECT, DATE, DETAILS, FILEPATH;

    /**
     * Arguments in the order the notice row shows them; FILEPATH is stored exactly as given, so ""
     * stays "".
     */
    public NoticeClass(String SUBJECT, String DATE, String DETAILS, String FILEPATH) {
        this.SUBJECT = SUBJECT;
        this.DATE = DATE;
        this.DETAILS = DETAILS;
        this.FILEPATH = FILEPATH;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public String getDATE() {
        return DATE;
    }

    public String getDETAILS() {
        return DETAILS;
    }

    public String getFILEPATH() {
        return FILEPATH;
    }
}
