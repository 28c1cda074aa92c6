/*
 * Signs a student or faculty member in: the account type and Uid kept in Session pick the student
 * or faculty endpoint, and the typed ID and password go there as a Volley form POST. A successful
 * JSON reply is saved into Session and this screen is replaced by the matching home activity;
 * failures show a message in a bottom bar that slides up, stays three seconds and slides away. A
 * NetworkReceiver, registered between onStart and onStop, keeps the internet flag and the login
 * button in step with connectivity. init must run before any listener is set, because the
 * listeners use its fields.
 */
package com.drasato.educare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.Session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends AppCompatActivity {

    private ImageView close_btn,show1, hide1;
    private TextView login_btn,forget_pass_btn;
    private EditText id_et,password_et;
    private TextView bottom_text;
    private Dialog loadingdialog;
    private LinearLayout bottom_notification;
    private Session session;
    /**
     * Snapshot of the stored user details taken once in init; its TYPE and UID entries choose the
     * endpoint and fill the Uid parameter on every login attempt.
     */
    private HashMap<String,String> userdetails;
    private NetworkReceiver connectivityReceiver;
    /**
     * 1 while connected, 0 otherwise; it starts at 0, so login is refused with "No Internet
     * Connection" until the receiver has reported a connection.
     */
    private int internet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must come before the listeners below, which all dereference the views, session and
        // dialog that init assigns.
        init();

        // Suppress the insertion (paste) popup on both input fields.
        if (Build.VERSION.SDK_INT >= 23) {
            id_et.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false from onCreateActionMode cancels the action mode, which is
                    // what keeps the popup from appearing.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        // The custom insertion callback exists only from API 23, so older devices keep the normal
        // paste popup on both fields.
        if (Build.VERSION.SDK_INT >= 23) {
            password_et.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        show1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the field to plain text; the icons swap so only the action that is
                // currently possible is shown.
                password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                show1.setVisibility(View.GONE);
                hide1.setVisibility(View.VISIBLE);

                // Places the cursor after the last character once the display has changed.
                password_et.setSelection(password_et.getText().length());
            }
        });

        hide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                hide1.setVisibility(View.GONE);
                show1.setVisibility(View.VISIBLE);

                password_et.setSelection(password_et.getText().length());
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the screen and replaces the default transition with a slide animation.
                onBackPressed();
                overridePendingTransition(R.anim.slide_out_bottom,R.anim.slide_in_top);
            }
        });

        forget_pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a message is shown here; no reset request is sent.
                setSnackBar("Contact to your institute.",R.color.blue);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: connectivity first, then an empty ID, then an empty
                // password, each with its own message; whitespace-only input counts as empty
                // because of trim.
                if(internet == 1){
                    if(id_et.getText().toString().trim().equals("")){
                        setSnackBar("YOUR ID IS EMPTY",R.color.violet);
                    }else if(password_et.getText().toString().trim().equals("")){
                        setSnackBar("PASSWORD IS EMPTY",R.color.violet);
                    }else{

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard using the window token of the view that has
                        // focus.
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                        // The dialog cannot be cancelled, so it blocks further taps until a
                        // response or error handler dismisses it.
                        loadingdialog.show();

                        // The stored account type, not anything typed here, picks the endpoint;
                        // the ID is trimmed but the password is sent exactly as typed. Only
                        // STUDENT and FACULTY start a request.
                        if(userdetails.get(Session.TYPE).equals("STUDENT")){
                            onStudentLogin(userdetails.get(Session.UID),id_et.getText().toString().trim(), password_et.getText().toString());
                        }else if(userdetails.get(Session.TYPE).equals("FACULTY")){
                            onFacultyLogin(userdetails.get(Session.UID),id_et.getText().toString().trim(), password_et.getText().toString());
                        }

                    }
                }else{
                    setSnackBar("No Internet Connection",R.color.red);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers BroadcastReceiver to track network connection changes.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in matching lifecycle
        // methods.
        unregisterReceiver(connectivityReceiver);
    }

    private void init(){
        connectivityReceiver = new NetworkReceiver();
        session = new Session(this);
        userdetails = session.getUserDetails();

        close_btn = findViewById(R.id.close_btn);
        login_btn = findViewById(R.id.login_btn);
        forget_pass_btn = findViewById(R.id.forget_pass_btn);
        id_et = findViewById(R.id.id_et);
        password_et = findViewById(R.id.password_et);
        bottom_text = findViewById(R.id.bottom_text);

        bottom_notification = findViewById(R.id.bottom_notification);
        // Pushes the message bar 500 pixels below its layout position so it starts out of view;
        // setSnackBar slides it to 0 and back down.
        bottom_notification.setTranslationY(500);

        show1 = findViewById(R.id.show1);
        hide1 = findViewById(R.id.hide1);

        loadingdialog = new Dialog(LoginActivity.this);
        loadingdialog.setContentView(R.layout.loading_xml);
        // Transparent window background so only the loading_xml layout is visible; the next two
        // calls make it ignore outside touches and the back key.
        loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingdialog.setCanceledOnTouchOutside(false);
        loadingdialog.setCancelable(false);
    }

    /**
     * Shows str on the bottom bar in the given color resource: the bar slides to translation 0
     * over 400 ms, a 3000 ms CountDownTimer starts when that slide ends, and its onFinish slides
     * the bar to 800 over 400 ms. Traced: called at 0 ms, fully shown at 400 ms, starts hiding at
     * 3400 ms, gone at 3800 ms.
     */
    private void setSnackBar(String str,int COLOR){
        bottom_text.setText(str);
        bottom_notification.setBackgroundColor(getResources().getColor(COLOR));
        bottom_notification.animate().setDuration(400).translationY(0).withEndAction(new Runnable() {
            @Override
            public void run() {

                new CountDownTimer(3000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        bottom_notification.animate().setDuration(400).translationY(800).start();
                    }
                }.start();
            }
        }).start();
    }

    /**
     * Posts the student credentials and, on Success "1", reads the PersonalDetails,
     * AcademicDetails and Location blocks, saves them to Session and opens StudentHomeActivity.
     * Any other Success value shows the server's Msg, a malformed or incomplete reply shows
     * "Something Went Wrong", and a Volley error shows "Connection Problem"; each of these paths
     * dismisses the loading dialog.
     */
    private void onStudentLogin(final String uid, final String STUDENTID, final String PASSWORD){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onStudentLogin), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when a key is missing, so a reply without
                    // Success or Msg goes to the catch block. Msg is read before the branch, so it
                    // is required even for a successful reply.
                    String success = object.getString("Success");
                    String msg = object.getString("Msg");

                    if(success.equals("1")){

                        // Each block is read with getString and parsed again, which accepts either
                        // a nested JSON object or a string holding JSON text, because getString
                        // returns an object's JSON text form.
                        JSONObject p_details = new JSONObject(object.getString("PersonalDetails"));
                        JSONObject a_details = new JSONObject(object.getString("AcademicDetails"));
                        JSONObject loc = new JSONObject(object.getString("Location"));

                        String name = p_details.getString("Name");
                        String email = p_details.getString("Email");
                        String phone = p_details.getString("Phone");

                        String program = a_details.getString("Program");
                        String batch = a_details.getString("Batch");
                        String currentSem = a_details.getString("CurrentSem");

                        String program_id= a_details.getString("Program_Id");
                        String batch_id = a_details.getString("Batch_Id");
                        String current_session_id = a_details.getString("Current_Session_Id");

                        String lat = loc.getString("Lat");
                        String lng = loc.getString("Long");

                        // Here the dialog is dismissed before the Session writes; the faculty path
                        // dismisses it after them.
                        loadingdialog.dismiss();

                        session.studentEntry(STUDENTID,
                                name,
                                email,
                                phone,

                                program,
                                batch,
                                currentSem,

                                program_id,
                                batch_id,
                                current_session_id);

                        session.locationEntry(lat,lng);

                        Intent intent = new Intent(LoginActivity.this,StudentHomeActivity.class);
                        startActivity(intent);
                        // finish removes the login screen from the back stack, so back from the
                        // home screen does not return here.
                        finish();

                    }else{
                        loadingdialog.dismiss();
                        setSnackBar(msg,R.color.red);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingdialog.dismiss();
                    setSnackBar("Something Went Wrong",R.color.red);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingdialog.dismiss();
                setSnackBar("Connection Problem",R.color.red);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("StudentId", STUDENTID);
                hashMap.put("Password", PASSWORD);
                hashMap.put("Uid", uid);

                return hashMap;
            }
        };


        // A new queue is created on every attempt and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
    private void onFacultyLogin(final String uid,final String FACULTYID, final String PASSWORD){
        // Same flow as the student login with the faculty endpoint and fields: on Success "1" only
        // PersonalDetails is read, its name, email and phone go to Session with the typed faculty
        // ID, and FacultyHomeActivity replaces this screen.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onFacultyLogin), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String success = object.getString("Success");
                    String msg = object.getString("Msg");

                    if(success.equals("1")){

                        JSONObject p_details = new JSONObject(object.getString("PersonalDetails"));

                        String name = p_details.getString("Name");
                        String email = p_details.getString("Email");
                        String phone = p_details.getString("Phone");

                        session.facultyEntry(FACULTYID,
                                name,
                                email,
                                phone);

                        loadingdialog.dismiss();

                        Intent intent = new Intent(LoginActivity.this,FacultyHomeActivity.class);
                        startActivity(intent);
                        finish();

                    }else{
                        loadingdialog.dismiss();
                        setSnackBar(msg,R.color.red);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingdialog.dismiss();
                    setSnackBar("Something Went Wrong",R.color.red);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingdialog.dismiss();
                setSnackBar("Connection Problem",R.color.red);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                // The ID goes under FacultyId here, against StudentId in the student request.
                hashMap.put("FacultyId", FACULTYID);
                hashMap.put("Password", PASSWORD);
                hashMap.put("Uid", uid);

                return hashMap;
            }
        };


        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Request code passed with the storage permission request and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Asks for both storage permissions together, under request code 1, when either of them is not
     * granted; when both are granted nothing happens.
     */
    private void checkPermissionOn() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(LoginActivity.this, READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(LoginActivity.this, WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (SecondPermissionResult != PackageManager.PERMISSION_GRANTED || FirstPermissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(LoginActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 both permissions are read again and a toast appears if either is
        // still missing; other request codes fall through with no action.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                int SecondPermissionResult = ContextCompat.checkSelfPermission(LoginActivity.this, WRITE_EXTERNAL_STORAGE);
                int FirstPermissionResult = ContextCompat.checkSelfPermission(LoginActivity.this, READ_EXTERNAL_STORAGE);
                if (SecondPermissionResult != PackageManager.PERMISSION_GRANTED || FirstPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(LoginActivity.this, "You have to grant all the permissions to proceed", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Non-static inner class so it can reach login_btn and internet on the activity; onReceive
     * runs on the main thread, so the views can be changed directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // EXTRA_NO_CONNECTIVITY defaults to false here, so a broadcast without it is
                // treated as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    // Losing the connection disables the button and shows the message; regaining
                    // it only re-enables the button, with no message.
                    login_btn.setEnabled(false);
                    setSnackBar("No Internet Connection",R.color.red);
                    internet = 0;
                } else {
                    login_btn.setEnabled(true);
                    internet = 1;
                }
            }
        }
    }
}
