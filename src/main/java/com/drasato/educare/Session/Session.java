/*
 * Keeps the signed-in user's state in one private SharedPreferences file named by PREF_NAME: a
 * login flag, user id and type, student or faculty profile, college coordinates and a
 * congratulation marker. Each entry method writes a group of keys through the single editor built
 * in the constructor and ends with apply(). The getters read the same keys back into maps, with
 * null for any key never stored. The is/check methods only test the flag or whether keys exist.
 * logout wipes the whole file synchronously and then opens ActivationActivity as a fresh task.
 */
package com.drasato.educare.Session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drasato.educare.ActivationActivity;

import java.util.HashMap;

/**
 * Lint warns when edit() is called without a commit in the same scope; here the editor is created
 * once in the constructor and each write method applies it later.
 */
@SuppressLint("CommitPrefEdits")
public class Session {
    //SharedPreferences file name
    private static final String PREF_NAME = "EDUCATION";

    /**
     * These key strings are also the keys of the maps returned by the getters, so callers look
     * values up with the same constants.
     */
    public static String UID = "UID";
    public static String TYPE = "TYPE";

    public static String S_ID = "S_ID";
    public static String S_NAME = "S_NAME";
    public static String S_EMAIL = "S_EMAIL";
    public static String S_PHONE = "S_PHONE";
    public static String S_PROGRAM = "S_PROGRAM";
    public static String S_BATCH = "S_BATCH";
    public static String S_CURRENTSEM = "S_CURRENTSEM";
    public static String S_PROGRAM_ID = "S_PROGRAM_ID";
    public static String S_BATCH_ID = "S_BATCH_ID";
    public static String S_CURENTSESSION_ID = "S_CURENTSESSION_ID";


    public static String F_ID = "F_ID";
    public static String F_NAME = "F_NAME";
    public static String F_EMAIL = "F_EMAIL";
    public static String F_PHONE = "F_PHONE";

    /**
     * Coordinates are stored as the strings given and are never parsed in this class.
     */
    public static String CLG_LATITUDE = "CLG_LATITUDE";
    public static String CLG_LONGITUDE = "CLG_LONGITUDE";

    /**
     * Holds a user id, but isCongrat only checks that the key exists, not its value.
     */
    public static String CONGRAT = "CONGRAT";

    // Shared Preferences
    SharedPreferences sharedPreferences;

    // Editor for Shared preferences
    public SharedPreferences.Editor editor;

    // Context
    public Context context;

    // Shared pref mode
    int PRIVATE_MODE = 0;


    // Constructor
    public Session(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // All write methods share this one editor, and each of them ends with apply(), so puts
        // from one call are not left pending for the next.
        editor = sharedPreferences.edit();
    }



    /**
     * Create login session
     */
    public void createSession(String userId, String type) {
        // Storing login value as TRUE
        editor.putBoolean(PREF_NAME, true);

        // Storing user id and type in pref
        editor.putString(UID, userId);
        editor.putString(TYPE, type);

        // commit changes
        editor.apply();
    }

    /**
     * Store student details entry in sharedPreferences
     */
    public void studentEntry(String id, String name, String email, String phone, String program, String batch, String sem, String p_id, String b_id, String session_id) {
        // All ten student keys are written in one apply, so getStudentDetails returns a set from
        // the same call.
        editor.putString(S_ID, id);
        editor.putString(S_NAME, name);
        editor.putString(S_EMAIL, email);
        editor.putString(S_PHONE, phone);
        editor.putString(S_PROGRAM, program);
        editor.putString(S_BATCH, batch);
        editor.putString(S_CURRENTSEM, sem);
        editor.putString(S_PROGRAM_ID, p_id);
        editor.putString(S_BATCH_ID, b_id);
        editor.putString(S_CURENTSESSION_ID, session_id);
        // commit changes
        editor.apply();
    }

    /**
     * Store College location entry in sharedPreferences
     */
    public void locationEntry(String latitude, String longitude) {
        // Android treats putString with null as removing the key, so a null argument here makes
        // isLocationCheck return false.
        editor.putString(CLG_LATITUDE, latitude);
        editor.putString(CLG_LONGITUDE, longitude);
        // commit changes
        editor.apply(); // This executes in the background
    }

    /**
     * Store Faculty details entry in sharedPreferences
     */
    public void facultyEntry(String id, String name, String email, String phone) {
        // Faculty keys are separate from the student keys, so both profiles can sit in the file at
        // once.
        editor.putString(F_ID, id);
        editor.putString(F_NAME, name);
        editor.putString(F_EMAIL, email);
        editor.putString(F_PHONE, phone);
        // commit changes
        editor.apply(); // This executes in the background
    }

    /**
     * Only the key's presence matters to isCongrat; the stored id itself is not read anywhere in
     * this class.
     */
    public void congratEntry(String userId) {
        editor.putString(CONGRAT, userId);
        // commit changes
        editor.apply();
    }

    public boolean isLocationCheck() {
        // True only when both were saved.
        return sharedPreferences.contains(CLG_LATITUDE) && sharedPreferences.contains(CLG_LONGITUDE);
    }

    public boolean isLoggin() {
        // The login flag lives under the key PREF_NAME, which createSession sets to true; before
        // any session exists the default false is returned.
        return sharedPreferences.getBoolean(PREF_NAME, false);
    }


    /**
     * Returns exactly what isLoggin() returns: false when the flag is absent or false, true
     * otherwise.
     */
    public boolean checkLogin() {
        // Check login status
        if (!this.isLoggin()) {
            // user is not logged in
            return false;
        }
        return true;
    }

    public boolean isCongrat() {
        return sharedPreferences.contains(CONGRAT);
    }

    /**
     * Get stored user details
     */
    public HashMap<String, String> getUserDetails() {
        // The map always holds both keys; a value is null if it was never stored or after logout
        // cleared the file.
        HashMap<String, String> user = new HashMap<>();
        user.put(UID, sharedPreferences.getString(UID, null));
        user.put(TYPE, sharedPreferences.getString(TYPE, null));
        // return user
        return user;
    }

    /**
     * Get stored Student details
     */

    public HashMap<String, String> getStudentDetails() {
        HashMap<String, String> student = new HashMap<>();
        student.put(S_ID, sharedPreferences.getString(S_ID, null));
        student.put(S_NAME, sharedPreferences.getString(S_NAME, null));
        student.put(S_EMAIL, sharedPreferences.getString(S_EMAIL, null));
        student.put(S_PHONE, sharedPreferences.getString(S_PHONE, null));
        student.put(S_PROGRAM, sharedPreferences.getString(S_PROGRAM, null));
        student.put(S_BATCH, sharedPreferences.getString(S_BATCH, null));
        student.put(S_CURRENTSEM, sharedPreferences.getString(S_CURRENTSEM, null));
        student.put(S_PROGRAM_ID, sharedPreferences.getString(S_PROGRAM_ID, null));
        student.put(S_BATCH_ID, sharedPreferences.getString(S_BATCH_ID, null));
        student.put(S_CURENTSESSION_ID, sharedPreferences.getString(S_CURENTSESSION_ID, null));
        // return student
        return student;
    }

    /**
     * Get stored Faculty details
     */
    public HashMap<String, String> getFacultyDetails() {
        HashMap<String, String> faculty = new HashMap<>();
        faculty.put(F_ID, sharedPreferences.getString(F_ID, null));
        faculty.put(F_NAME, sharedPreferences.getString(F_NAME, null));
        faculty.put(F_EMAIL, sharedPreferences.getString(F_EMAIL, null));
        faculty.put(F_PHONE, sharedPreferences.getString(F_PHONE, null));
        // return faculty
        return faculty;
    }

    /**
     * Get stored College location
     */
    public HashMap<String, String> getLatLongDetails() {
        // Either value can be null on its own if only one coordinate was ever stored.
        HashMap<String, String> college = new HashMap<>();
        college.put(CLG_LATITUDE, sharedPreferences.getString(CLG_LATITUDE, null));

        college.put(CLG_LONGITUDE, sharedPreferences.getString(CLG_LONGITUDE, null));

        // return college
        return college;
    }


    /**
     * Clear session details
     */
    public void logout() {

        // Clearing all data from Shared Preferences
        editor.clear();
        // commit() writes synchronously, so the cleared file is on disk before the next screen
        // starts; clear() also drops the location and CONGRAT entries, not just the login data.
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(context, ActivationActivity.class);
        // Closing all the Activities
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Staring Login Activity
        context.startActivity(i);

    }


}
