/*
 * Shows a student's weekly class routine as six weekday tabs, Monday to Saturday, above a list of
 * periods. A connectivity receiver is registered from onStart to onStop. When it sees the network
 * connected after being marked offline, it POSTs the student and user ids taken from the Session
 * and starts the load. The response is split by day into six list fields. setTodayWise then
 * highlights today's tab and shows its list. A tap on a tab re-highlights it and swaps the list.
 * Offline state, server failure and parse errors hide the tabs and list and show a message in the
 * comment view.
 */
package com.drasato.educare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.Session.Session;
import com.drasato.educare.StudentAdapter.RoutineAdapter;
import com.drasato.educare.StudentJavaClass.RoutineClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentRoutineActivity extends AppCompatActivity {
    /**
     * comment is the single message view used for offline, error and server messages. The six day
     * TextViews act as tabs, and setAllGrey keeps exactly one of them highlighted.
     */
    private TextView comment, monday, tuesday, wednesday, thursday, friday, saturday;
    private HorizontalScrollView scroll;

    /**
     * One list per weekday, created empty in init and refilled by each successful fetch. Tab
     * listeners pass these same list objects to the adapter, so a tab tapped before data arrives
     * shows an empty list.
     */
    private List<RoutineClass> MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;

    private RecyclerView routine_recycler;
    private ProgressBar progressbar;

    private NetworkReceiver connectivityReceiver;
    /**
     * Holds 0 while offline or before the first load, and 1 once connected. It is not reset in
     * onStop, so returning to the screen while still connected does not fetch again.
     */
    private int internet = 0;

    private Session session;
    private HashMap<String, String> studentDetails, userdetails;
    private ImageView close_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_routine);

        // init must run before the listeners are attached, because it assigns every view these
        // listeners use. Any exception from init or from the listener setup is caught and ignored
        // here.
        try {
            init();

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Each tab follows the same pattern: reset all tabs to grey, highlight the tapped one,
            // and give the recycler that day's list.
            monday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllGrey(monday);
                    setAdapterToList(MONDAY);
                }
            });
            tuesday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllGrey(tuesday);
                    setAdapterToList(TUESDAY);
                }
            });
            wednesday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllGrey(wednesday);
                    setAdapterToList(WEDNESDAY);
                }
            });
            thursday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllGrey(thursday);
                    setAdapterToList(THURSDAY);
                }
            });
            friday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllGrey(friday);
                    setAdapterToList(FRIDAY);
                }
            });
            saturday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllGrey(saturday);
                    setAdapterToList(SATURDAY);
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Only delegates to the default back handling. The close button calls it, so it behaves like
     * the system back action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is created in init during onCreate, so it already exists here. Registration
        // is paired with the unregister in onStop.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }

    private void init() {
        // Created here rather than in onStart so that the same instance is registered in onStart
        // and unregistered in onStop.
        connectivityReceiver=new NetworkReceiver();
        session = new Session(StudentRoutineActivity.this);
        userdetails = session.getUserDetails();
        studentDetails = session.getStudentDetails();

        scroll = findViewById(R.id.scroll);
        close_btn = findViewById(R.id.close_btn);
        monday = findViewById(R.id.monday);
        tuesday = findViewById(R.id.tuesday);
        wednesday = findViewById(R.id.wednesday);
        thursday = findViewById(R.id.thursday);
        friday = findViewById(R.id.friday);
        saturday = findViewById(R.id.saturday);
        comment = findViewById(R.id.comment);
        progressbar = findViewById(R.id.progressbar);

        // The lists are allocated once. getRoutine clears and refills them instead of replacing
        // them, so listeners that already hold them stay valid.
        MONDAY = new ArrayList<>();
        TUESDAY = new ArrayList<>();
        WEDNESDAY = new ArrayList<>();
        THURSDAY = new ArrayList<>();
        FRIDAY = new ArrayList<>();
        SATURDAY = new ArrayList<>();

        routine_recycler=findViewById(R.id.routine_recycler);
        // A layout manager must be set before the adapters assigned in setAdapterToList can lay
        // out rows.
        routine_recycler.setLayoutManager(new LinearLayoutManager(StudentRoutineActivity.this));
    }
    /**
     * Non-static inner class so that it can reach the activity's views, the internet flag and
     * getRoutine.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction)){
                // A broadcast without this extra counts as connected, because the default is
                // false.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Going offline hides everything except the message and clears the flag, so the
                // next connected broadcast reloads.
                if(noConnectivity){
                    scroll.setVisibility(View.GONE);
                    routine_recycler.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                }else{
                    // Reload only when the connection comes back after being lost (or on first start)
                    if(internet==0) {
                        scroll.setVisibility(View.GONE);
                        routine_recycler.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        // Ids come from the Session maps read in init. They are sent as the
                        // StudentId and Uid form parameters.
                        getRoutine(studentDetails.get(Session.S_ID), userdetails.get(Session.UID));
                    }
                    internet = 1;
                }
            }
        }
    }

    /**
     * Resets all six tabs to the grey drawable and text colour, then marks only the given tab
     * violet. The order matters: the selected tab must be styled after the reset, or it would end
     * up grey too.
     */
    private void setAllGrey(TextView selected_clendar) {
        monday.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this,R.drawable.light_grey_background_deepborder));
        tuesday.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this,R.drawable.light_grey_background_deepborder));
        wednesday.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this,R.drawable.light_grey_background_deepborder));
        thursday.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this,R.drawable.light_grey_background_deepborder));
        friday.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this,R.drawable.light_grey_background_deepborder));
        saturday.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this,R.drawable.light_grey_background_deepborder));

        monday.setTextColor(getResources().getColor(R.color.grey2));
        tuesday.setTextColor(getResources().getColor(R.color.grey2));
        wednesday.setTextColor(getResources().getColor(R.color.grey2));
        thursday.setTextColor(getResources().getColor(R.color.grey2));
        friday.setTextColor(getResources().getColor(R.color.grey2));
        saturday.setTextColor(getResources().getColor(R.color.grey2));


        selected_clendar.setBackground(ContextCompat.getDrawable(StudentRoutineActivity.this, R.drawable.light_violet_background_deepborder));
        selected_clendar.setTextColor(getResources().getColor(R.color.violet));
    }

    private void getRoutine(final String student_id, final String uid) {
        // The endpoint is the concatenation of two string resources: the base URL and the routine
        // path.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onStudentActiveRoutineWeekdaywise),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The lists are cleared first so that a reload after reconnecting does
                            // not append a second copy of every period.
                            MONDAY.clear();
                            TUESDAY.clear();
                            WEDNESDAY.clear();
                            THURSDAY.clear();
                            FRIDAY.clear();
                            SATURDAY.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws if either key is missing. That lands in the
                            // JSONException handler, which shows "Something Went Wrong". Any
                            // Success value other than "1" shows the server's Msg instead.
                            String Success = jsonObject.getString("Success");
                            String Msg = jsonObject.getString("Msg");
                            if (Success.equals("1")) {
                                // The routine value is read as a string and parsed again as its
                                // own JSONObject, which must hold a "day" array.
                                String routine_json = jsonObject.getString("routine");
                                JSONObject routine_object = new JSONObject(routine_json);
                                JSONArray routine_arr = routine_object.getJSONArray("day");
                                for (int j = 0; j < routine_arr.length(); j++) {
                                    JSONObject day_object = routine_arr.getJSONObject(j);

                                    // Day names are matched exactly and case-sensitively. An entry
                                    // such as "Sunday" or "monday" is skipped. Two entries for the
                                    // same day both append to that day's list.
                                    if(day_object.getString("Day").equals("Monday")){
                                        JSONArray period_arr = day_object.getJSONArray("period");
                                        setFillList(MONDAY, period_arr);
                                    }else if(day_object.getString("Day").equals("Tuesday")){
                                        JSONArray period_arr = day_object.getJSONArray("period");
                                        setFillList(TUESDAY, period_arr);
                                    }else if(day_object.getString("Day").equals("Wednesday")){
                                        JSONArray period_arr = day_object.getJSONArray("period");
                                        setFillList(WEDNESDAY, period_arr);
                                    }else if(day_object.getString("Day").equals("Thursday")){
                                        JSONArray period_arr = day_object.getJSONArray("period");
                                        setFillList(THURSDAY, period_arr);
                                    }else if(day_object.getString("Day").equals("Friday")){
                                        JSONArray period_arr = day_object.getJSONArray("period");
                                        setFillList(FRIDAY, period_arr);
                                    }else if(day_object.getString("Day").equals("Saturday")){
                                        JSONArray period_arr = day_object.getJSONArray("period");
                                        setFillList(SATURDAY, period_arr);
                                    }
                                }

                                // The progress bar is hidden later by setAdapterToList, which
                                // setTodayWise calls.
                                scroll.setVisibility(View.VISIBLE);
                                setTodayWise();
                            } else {
                                scroll.setVisibility(View.GONE);
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText(Msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            scroll.setVisibility(View.GONE);
                            progressbar.setVisibility(View.GONE);
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("Something Went Wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or a server error status, ends the spinner
                // and shows the same fixed message.
                scroll.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends these pairs as a form-encoded body of the POST.
                Map<String, String> map = new HashMap<>();
                map.put("StudentId", student_id);
                map.put("Uid", uid);
                return map;
            }
        };
        // A new request queue is created on every call, including each reconnect, and stopped once
        // its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(StudentRoutineActivity.this);
        // Stopping the queue from its finished listener releases the queue's dispatcher threads
        // after the single request completes, whatever the outcome.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    private void setTodayWise() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK follows the device's default time zone, so the tab chosen near midnight
        // depends on local time.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        if(Calendar.MONDAY == dayOfWeek){
            setAllGrey(monday);
            setAdapterToList(MONDAY);
        }else if(Calendar.TUESDAY == dayOfWeek){
            setAllGrey(tuesday);
            setAdapterToList(TUESDAY);
        }else if(Calendar.WEDNESDAY == dayOfWeek){
            setAllGrey(wednesday);
            setAdapterToList(WEDNESDAY);
        }else if(Calendar.THURSDAY == dayOfWeek){
            setAllGrey(thursday);
            setAdapterToList(THURSDAY);
            // For Thursday to Saturday the tab strip scrolls to its right end so that the selected
            // tab is in view. Earlier days keep the default scroll position.
            scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }else if(Calendar.FRIDAY == dayOfWeek){
            setAllGrey(friday);
            setAdapterToList(FRIDAY);
            scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }else if(Calendar.SATURDAY == dayOfWeek){
            setAllGrey(saturday);
            setAdapterToList(SATURDAY);
            scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }else{
            setAllGrey(monday);
            setAdapterToList(MONDAY);
        }
    }

    /**
     * Appends one RoutineClass per period, in array order. A missing key throws out of the loop
     * but keeps the periods added so far. For example, if the third of five periods lacks
     * "Faculty", the list keeps only the first two. The exception is caught here, so the other
     * days still load.
     */
    private void setFillList(List<RoutineClass> periods, JSONArray period_arr) {
        try {
            for (int i = 0; i < period_arr.length(); i++) {
                JSONObject period_object = period_arr.getJSONObject(i);
                periods.add(new RoutineClass(period_object.getString("period"),
                        period_object.getString("Start_Time"),
                        period_object.getString("End_Time"), period_object.getString("Course_Code"), period_object.getString("Course_Name"),
                        period_object.getString("Course_Subject"), period_object.getString("Faculty")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the list visible and hides the spinner and message. A new adapter wraps the given list
     * on every call, so switching tabs rebinds from scratch.
     */
    private void setAdapterToList(List<RoutineClass> arrayList) {
        routine_recycler.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);
        RoutineAdapter adapter=new RoutineAdapter(StudentRoutineActivity.this, arrayList);
        routine_recycler.setAdapter(adapter);
    }
}
