package com.drasato.educare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.Session.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links the app to an institute: the user picks Student or Faculty and enters the institute code;
 * on success the institute id and role are stored and the login screen opens.
 */
public class ActivationActivity extends AppCompatActivity {

    /**
     * Only the Faculty button is looked up, so any state where it is not checked is sent as
     * STUDENT.
     */
    private RadioButton faculty_rb;
    private EditText code_et;
    private TextView activate_btn;
    private TextView bottom_text;
    private Dialog loadingdialog;
    private LinearLayout bottom_notification;
    private Session session;
    private NetworkReceiver connectivityReceiver;
    /**
     * Set to 1 or 0 only by NetworkReceiver; it starts at 0, so activation is refused until the
     * first connectivity broadcast arrives.
     */
    private int internet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        init();

        activate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(internet == 1){
                    // The code is trimmed, so a code of only spaces counts as empty. The same
                    // trimmed text is what gets sent.
                    if(code_et.getText().toString().trim().equals("")){
                        setSnackBar("INSTITUTE CODE IS EMPTY",R.color.violet);
                    }else{

                        // getCurrentFocus is null when no view holds focus; the keyboard is then
                        // not open and there is nothing to hide.
                        View focus = getCurrentFocus();
                        if(focus != null){
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        }

                        // Shown before the request is queued; each response, parse-error and
                        // network-error path below dismisses it.
                        loadingdialog.show();

                        // The role is taken from the radio buttons; the layout starts on Student.
                        String type = faculty_rb.isChecked() ? "FACULTY" : "STUDENT";
                        onActivateApp(code_et.getText().toString().trim(), type);
                    }
                }else{
                    setSnackBar("No Internet Connection",R.color.red);
                }
            }
        });
    }

    /**
     * The receiver is registered in onStart and unregistered in onStop so that the two calls
     * always pair up.
     */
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
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Builds the receiver, session and views; it must run before any listener is attached or the
     * receiver is registered.
     */
    private void init(){
        // Made once per activity, so every onStart registers and every onStop unregisters this
        // same instance.
        connectivityReceiver = new NetworkReceiver();
        session = new Session(this);

        faculty_rb = findViewById(R.id.faculty_rb);
        code_et = findViewById(R.id.code_et);
        activate_btn = findViewById(R.id.activate_btn);
        bottom_text = findViewById(R.id.bottom_text);

        bottom_notification = findViewById(R.id.bottom_notification);
        // Starts the banner pushed off screen; setSnackBar slides it to 0 and back down to 800.
        bottom_notification.setTranslationY(500);

        loadingdialog = new Dialog(ActivationActivity.this);
        loadingdialog.setContentView(R.layout.loading_xml);
        // A transparent window background leaves only the loading layout visible, with no dialog
        // frame.
        loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be cancelled, so every response and error path must dismiss it itself.
        loadingdialog.setCanceledOnTouchOutside(false);
        loadingdialog.setCancelable(false);
    }

    /**
     * Shows a banner: it slides in over 400 ms, stays about 3 s, then slides out over 400 ms.
     */
    private void setSnackBar(String str,int COLOR){
        bottom_text.setText(str);
        // COLOR is a color resource id, not a color value, so it is resolved here.
        bottom_notification.setBackgroundColor(getResources().getColor(COLOR));
        bottom_notification.animate().setDuration(400).translationY(0).withEndAction(new Runnable() {
            @Override
            public void run() {

                // Used only as a 3000 ms delay; onTick does nothing.
                new CountDownTimer(3000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // 800 is further down than the starting 500, so the banner leaves well
                        // below the screen edge.
                        bottom_notification.animate().setDuration(400).translationY(800).start();
                    }
                }.start();
            }
        }).start();
    }

    /**
     * Posts Code and Type; on Success "1" stores Uid and the role, marks that nobody has logged in
     * yet ("X" in every profile field, which MainActivity reads as "open login"), and opens login.
     */
    private void onActivateApp(final String CODE, final String TYPE){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onActivateApp), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws if Success or Msg is missing, even on success; that lands
                    // in the catch and shows "Something Went Wrong".
                    String success = object.getString("Success");
                    String msg = object.getString("Msg");

                    // Success is compared as a string, so only "1" counts as success.
                    if(success.equals("1")){

                        // Uid is required only when Success is "1". If it is missing, the catch
                        // dismisses the dialog and nothing is stored.
                        String uid = object.getString("Uid");

                        loadingdialog.dismiss();

                        session.createSession(uid, TYPE);
                        if(TYPE.equals("STUDENT")){
                            // Ten "X" values for the student fields and four for faculty, one for
                            // each profile field.
                            session.studentEntry("X", "X", "X", "X","X","X","X","X","X","X");
                        }else{
                            session.facultyEntry("X","X","X","X");
                        }

                        Intent intent = new Intent(ActivationActivity.this,LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                        // finish takes activation off the back stack, so back from login does not
                        // return here.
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
                // Sent as form fields; Type is always "STUDENT" or "FACULTY", as chosen from the
                // radio buttons.
                hashMap.put("Code", CODE);
                hashMap.put("Type", TYPE);

                return hashMap;
            }
        };

        // A new queue is built for each request, and the listener stops it once that one request
        // finishes, so no queue outlives its request.
        RequestQueue requestQueue = Volley.newRequestQueue(ActivationActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Inner class so it can reach the activity fields; it keeps activate_btn and internet in step
     * with connectivity.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A missing extra is treated as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    // The button stays disabled while offline and is enabled again by the next
                    // connected broadcast.
                    activate_btn.setEnabled(false);
                    setSnackBar("No Internet Connection",R.color.red);
                    internet = 0;
                } else {
                    activate_btn.setEnabled(true);
                    internet = 1;
                }
            }
        }
    }
}
