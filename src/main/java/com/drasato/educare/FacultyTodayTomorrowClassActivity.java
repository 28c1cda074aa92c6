/*
 * Shows a faculty member's classes for today and tomorrow, fetched together from the server and
 * toggled between with a single switch. Nothing is loaded in onCreate: the connectivity receiver
 * registered in onStart calls getClasses when a connected broadcast arrives while `internet` is 0.
 * getClasses fills both lists and their date strings and then shows today's list through setClass.
 * Which day is on screen is encoded only in the arrow visibilities: right arrow visible with left
 * arrow invisible means today. The `internet` flag kept by the receiver also decides whether
 * swipe-to-refresh starts a new fetch.
 */
package com.drasato.educare;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.FacultyAdapter.TodayTomorrowAdapter;
import com.drasato.educare.FacultyClass.TodayTomorrowClass;
import com.drasato.educare.Session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyTodayTomorrowClassActivity extends AppCompatActivity {
    /**
     * Both lists are emptied and refilled on each server response; the switch only rebinds one of
     * them, so it never triggers a request.
     */
    private List<TodayTomorrowClass> Today_List, Tomorrow_List;

    private TextView title,text_title,comment;

    private HashMap<String, String> userdetails, facultyDetails;
    private Session session;

    private RecyclerView class_recycler;
    private ImageView back_btn, arrow_right,arrow_left;

    /**
     * Built once in init and handed to every adapter created by setClass, along with its status
     * and message views, so the adapter can fill and show the same dialog.
     */
    private AlertDialog.Builder alertdialogbuilder;
    private AlertDialog Dialog;
    private TextView dialog_ok,dialog_status,dialog_msg;
    /**
     * 0 means offline or not yet known, 1 means online; starting at 0 is what lets the first
     * connected broadcast trigger the initial load.
     */
    private  int internet=0;
    /**
     * Set from the response as "Date-Day", for example a Date of D and a Day of W give "D-W"; they
     * stay empty until a successful response.
     */
    private String TODAY_DATE = "",TOMORROW_DATE="";
    private NetworkReceiver connectivityReceiver;

    private LinearLayout switch_btn,middle_layout;
    private ProgressBar progressbar;
    private SwipeRefreshLayout refresh_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_today_tomorrow_class);

        // Any exception thrown while binding views or attaching listeners is caught and ignored
        // here, so the screen stays up without the listeners not yet attached.
        try {
            init();
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacultyTodayTomorrowClassActivity.this.finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            switch_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // init hides the left arrow, so the first tap always takes this branch and
                    // moves from today to tomorrow; the next tap fails this test and goes back to
                    // today.
                    if(arrow_right.getVisibility() == View.VISIBLE && arrow_left.getVisibility() == View.INVISIBLE){

                        // text_title names the day the switch will move to next, so it reads TODAY
                        // while tomorrow is shown.
                        title.setText("Tomorrow's Schedule");
                        text_title.setText("TODAY");
                        arrow_left.setVisibility(View.VISIBLE);
                        arrow_right.setVisibility(View.INVISIBLE);
                        setClass(Tomorrow_List,TOMORROW_DATE,"TOMORROW");
                    }
                    else{
                        title.setText("Today's Schedule");
                        text_title.setText("TOMORROW");
                        arrow_left.setVisibility(View.INVISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                        setClass(Today_List,TODAY_DATE,"TODAY");

                    }
                }
            });

            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When offline the swipe only stops its spinner; when online the view is reset
                    // to the today state, because getClasses finishes by showing today's list.
                    if(internet == 1) {

                        middle_layout.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        title.setText("Today's Schedule");
                        text_title.setText("TOMORROW");
                        arrow_left.setVisibility(View.INVISIBLE);
                        arrow_right.setVisibility(View.VISIBLE);
                        getClasses(facultyDetails.get(Session.F_ID),userdetails.get(session.UID));

                    }
                    // The swipe spinner is always stopped, because the progress bar takes over as
                    // the loading indicator.
                    refresh_layout.setRefreshing(false);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register for changes in network
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering here rather than in onCreate means a connected broadcast after each start
        // reaches the receiver; it refetches only if `internet` was left at 0.
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        //unregister for changes in network
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Must run before any listener or the receiver is used, since it creates the session maps, the
     * lists, the dialog and every view reference they touch.
     */
    private void init() {
        connectivityReceiver = new NetworkReceiver();
        session = new Session(this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();
        Today_List = new ArrayList<>();
        Tomorrow_List = new ArrayList<>();

        middle_layout = (LinearLayout) findViewById(R.id.middle_layout);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        arrow_left = (ImageView) findViewById(R.id.arrow_left);
        // Hidden at start so the arrow state matches the today view that a fresh load shows.
        arrow_left.setVisibility(View.INVISIBLE);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        comment = (TextView) findViewById(R.id.comment);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        title = (TextView) findViewById(R.id.title);
        text_title = (TextView) findViewById(R.id.text_title);

        switch_btn = (LinearLayout) findViewById(R.id.switch_btn);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        class_recycler = (RecyclerView) findViewById(R.id.class_recycler);
        class_recycler.setLayoutManager(new LinearLayoutManager(this));

        alertdialogbuilder = new AlertDialog.Builder(this);

        //setting the layout of the alerdialogbox
        View view = getLayoutInflater().inflate(R.layout.comment_dialog, null);
        alertdialogbuilder.setView(view);
        dialog_status = (TextView) view.findViewById(R.id.dialog_status);
        dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
        dialog_ok = (TextView) view.findViewById(R.id.dialog_ok);

        Dialog = alertdialogbuilder.create();

        dialog_ok.setOnClickListener(new View.OnClickListener() { // to dismiss the dialog box
            @Override
            public void onClick(View view) {
                Dialog.dismiss();
            }
        });
    }


    /**
     * A non-empty list gets a new adapter each call, with `text` ("TODAY" or "TOMORROW") telling
     * the adapter which day it shows; an empty list hides the list area and shows "No Class
     * Found." instead.
     */
    private void setClass(List<TodayTomorrowClass> list, String dateDay, String text){
        if(list.size() > 0){
            progressbar.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);

            TodayTomorrowAdapter adapter = new TodayTomorrowAdapter(FacultyTodayTomorrowClassActivity.this, list, facultyDetails.get(Session.F_ID), userdetails.get(session.UID),Dialog,dialog_status,dialog_msg,text);
            class_recycler.setAdapter(adapter);
        }
        else{
            progressbar.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("No Class Found.");
            refresh_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a POST with FacultyId and Uid to BASE_URL joined with the endpoint resource; both days
     * come back in one response, under "Today" and "Tomorrow".
     */
    private void getClasses(final String F_ID, final String UID) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onFacultyTodayTomorrowClass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String success, msg;
                JSONObject object;
                try {
                    // Cleared before parsing, so the lists never mix entries from an earlier
                    // response, even when this response turns out to be malformed.
                    Today_List.clear();
                    Tomorrow_List.clear();

                    object = new JSONObject(response);
                    success = object.getString("Success");
                    msg = object.getString("Msg");
                    // "1" is the only status that fills the lists; any status other than "1" or
                    // "9" shows the server's Msg text in place of the list.
                    if (success.equals("1")) {
                        JSONObject today_obj = object.getJSONObject("Today");
                        JSONObject tomorrow_obj = object.getJSONObject("Tomorrow");

                        JSONArray today_array = today_obj.getJSONArray("Classes");
                        JSONArray tomorrow_array = tomorrow_obj.getJSONArray("Classes");

                        // Each class must carry all fifteen keys; one missing key stops the whole
                        // response handling with "Something Went Wrong", leaving today's list
                        // partly filled and tomorrow's empty.
                        for (int i = 0; i < today_array.length(); i++) {
                            try {
                                JSONObject json = today_array.getJSONObject(i);
                                TodayTomorrowClass toCalss = new TodayTomorrowClass(json.getString("Class_Date"), json.getString("Class_Id"), json.getString("Class_Course_Code"), json.getString("Class_Course_Name"), json.getString("Start_Time"), json.getString("End_Time"), json.getString("Activate_Time"), json.getString("Complete_Time"),json.getString("Class_Status"), json.getString("Is_Proxy"), json.getString("Prog_Name"), json.getString("Batch_Name"),json.getString("Sem_No"), json.getString("Day"), json.getString("Course_Subject"));
                                Today_List.add(toCalss);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText("Something Went Wrong");
                                return;
                            }
                        }

                        // Read only after every today class has parsed, so a failure above leaves
                        // TODAY_DATE at its earlier value.
                        TODAY_DATE = today_obj.getString("Date") + "-" + today_obj.getString("Day");

                        for (int i = 0; i < tomorrow_array.length(); i++) {
                            try {
                                JSONObject json = tomorrow_array.getJSONObject(i);
                                TodayTomorrowClass toclass = new TodayTomorrowClass(json.getString("Class_Date"), json.getString("Class_Id"), json.getString("Class_Course_Code"), json.getString("Class_Course_Name"), json.getString("Start_Time"), json.getString("End_Time"), json.getString("Activate_Time"), json.getString("Complete_Time"),json.getString("Class_Status"), json.getString("Is_Proxy"), json.getString("Prog_Name"), json.getString("Batch_Name"),json.getString("Sem_No"), json.getString("Day"), json.getString("Course_Subject"));
                                Tomorrow_List.add(toclass);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText("Something Went Wrong");
                                return;
                            }
                        }

                        TOMORROW_DATE = tomorrow_obj.getString("Date") + "-" + tomorrow_obj.getString("Day");

                        // The middle layout holding the switch is shown only here, after both days
                        // have parsed.
                        middle_layout.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                        // Today is always shown after a load, which matches the arrow and title
                        // state set by init and by the refresh listener.
                        setClass(Today_List, TODAY_DATE, "TODAY");

                    } else if (success.equals("9")) {
                        // nothing is shown for this status

                    } else {

                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding the parameters to the request
                Map<String, String> params = new HashMap<>();

                params.put("FacultyId", F_ID);
                params.put("Uid", UID);

                return params;
            }
        };
        // A new request queue is created on every call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Stopping the queue once its only request finishes keeps each call's queue from lingering
        // after the response.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    //checking connection .. receiver
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Losing the connection hides the list and the switch whatever was on screen and
                // sets `internet` to 0, so the next connected broadcast reloads.
                if (noConnectivity) {
                    middle_layout.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                } else {
                    // Only the change from offline to online fetches; repeated connected
                    // broadcasts while `internet` is already 1 just keep the current view.
                    if(internet == 0)
                    {
                        middle_layout.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        getClasses(facultyDetails.get(Session.F_ID),userdetails.get(session.UID));
                    }

                    internet = 1;
                }
            }
        }
    }
}
