/*
 * Shows a faculty member's weekly class routine one weekday at a time, fetched from a server. A
 * connectivity receiver registered in onStart starts each fetch through getRoutine. The fetch
 * posts the faculty and user ids read from Session and parses the reply into six per-day lists. It
 * then selects today's tab with setTodayWise. Day tabs restyle themselves with setAllGrey and swap
 * the list shown with setAdapterToList. init must run before onStart, because it creates the
 * receiver that onStart registers, and the views and lists it sets are shared by the click
 * handlers and the network callbacks.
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
import com.drasato.educare.FacultyAdapter.GeneralRoutineAdapter;
import com.drasato.educare.FacultyClass.GeneralRoutineClass;
import com.drasato.educare.Session.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyGeneralRoutineActivity extends AppCompatActivity {

    /**
     * Horizontal strip holding the six day tabs; hidden while loading or on any error, and shown
     * again only after a successful parse.
     */
    private HorizontalScrollView scroll;
    private ImageView close_btn;
    private TextView monday,tuesday,wednesday,thursday,friday,saturday,comment;
    private RecyclerView routine_recycler;
    private ProgressBar progressbar;

    /**
     * One list per weekday, filled by getRoutine and read by the tab handlers and setTodayWise;
     * Sunday has no list.
     */
    private List<GeneralRoutineClass> MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY;

    private NetworkReceiver connectivityReceiver;
    /**
     * 0 means the last connectivity broadcast seen was a disconnect, or none has arrived yet; a
     * connected broadcast fetches only while this is 0, then sets it to 1.
     */
    private int internet = 0;
    private Session session;
    /**
     * Loaded once in init; the receiver reads Session.F_ID and Session.UID from these maps for
     * each fetch.
     */
    private HashMap<String,String> userdetails,facultyDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_general_routine);
        try {

            // init must come first, since the listeners below dereference the views it looks up.
            init();

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // A tab tapped before the fetch finishes finds its list still empty and shows "No
            // Classes Found".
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

        } catch (Exception e) {}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver,intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // internet is not reset here, so after a stop and restart a connected broadcast refetches
        // only if a disconnect was seen in between.
        unregisterReceiver(connectivityReceiver);
    }

    private void init() {
        // Created here but registered in onStart, so the first connected broadcast after
        // registration is what triggers the first fetch; onCreate never calls getRoutine itself.
        connectivityReceiver=new NetworkReceiver();

        session = new Session(this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();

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

        // Lists start empty rather than null, so size checks in setAdapterToList work before any
        // response arrives.
        MONDAY = new ArrayList<>();
        TUESDAY = new ArrayList<>();
        WEDNESDAY = new ArrayList<>();
        THURSDAY = new ArrayList<>();
        FRIDAY = new ArrayList<>();
        SATURDAY = new ArrayList<>();

        routine_recycler = findViewById(R.id.routine_recycler);
        routine_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Resets all six tabs to the grey background and grey2 text, then restyles only the given tab
     * violet, so exactly one tab looks selected when it is one of the six.
     */
    private void setAllGrey(TextView textView) {
        monday.setBackground(ContextCompat.getDrawable(this,R.drawable.light_grey_background_deepborder));
        tuesday.setBackground(ContextCompat.getDrawable(this,R.drawable.light_grey_background_deepborder));
        wednesday.setBackground(ContextCompat.getDrawable(this,R.drawable.light_grey_background_deepborder));
        thursday.setBackground(ContextCompat.getDrawable(this,R.drawable.light_grey_background_deepborder));
        friday.setBackground(ContextCompat.getDrawable(this,R.drawable.light_grey_background_deepborder));
        saturday.setBackground(ContextCompat.getDrawable(this,R.drawable.light_grey_background_deepborder));
        monday.setTextColor(getResources().getColor(R.color.grey2));
        tuesday.setTextColor(getResources().getColor(R.color.grey2));
        wednesday.setTextColor(getResources().getColor(R.color.grey2));
        thursday.setTextColor(getResources().getColor(R.color.grey2));
        friday.setTextColor(getResources().getColor(R.color.grey2));
        saturday.setTextColor(getResources().getColor(R.color.grey2));

        textView.setBackground(ContextCompat.getDrawable(this,R.drawable.light_violet_background_deepborder));
        textView.setTextColor(getResources().getColor(R.color.violet));
    }

    /**
     * Sends FacultyId and Uid as POST form parameters to BASE_URL plus the onFacultyRegularRoutine
     * path. It expects JSON with Success, Msg and a routine array of objects, each holding a Day
     * name and a Period array.
     */
    private void getRoutine(final String Faculty_id, final String UID) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onFacultyRegularRoutine), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Lists are cleared before parsing so that a refetch after reconnecting
                    // replaces the routine instead of appending duplicates; a parse failure
                    // therefore leaves them empty.
                    MONDAY.clear();
                    TUESDAY.clear();
                    WEDNESDAY.clear();
                    THURSDAY.clear();
                    FRIDAY.clear();
                    SATURDAY.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and shows "Something Went Wrong".
                    String Success = jsonObject.getString("Success");
                    String Msg = jsonObject.getString("Msg");
                    // "1" means data follows; any other value except "9" shows the server's Msg.
                    // With "9" no view is changed, so the progress bar set by the receiver stays
                    // visible.
                    if (Success.equals("1")) {
                        JSONArray routine = jsonObject.getJSONArray("routine");
                        for (int i = 0; i < routine.length(); i++) {
                            JSONObject routine_today = routine.getJSONObject(i);
                            // Day names are matched exactly and case-sensitively; entries with any
                            // other name, such as Sunday, are skipped. If a day appears twice,
                            // both Period arrays are appended to the same list.
                            if (routine_today.getString("Day").equals("Monday")) {
                                JSONArray period = routine_today.getJSONArray("Period");
                                setFillList(MONDAY, period);
                            }
                            else if (routine_today.getString("Day").equals("Tuesday")) {
                                JSONArray period = routine_today.getJSONArray("Period");
                                setFillList(TUESDAY, period);
                            }
                            else if (routine_today.getString("Day").equals("Wednesday")) {
                                JSONArray period = routine_today.getJSONArray("Period");
                                setFillList(WEDNESDAY, period);
                            }
                            else if (routine_today.getString("Day").equals("Thursday")) {
                                JSONArray period = routine_today.getJSONArray("Period");
                                setFillList(THURSDAY, period);
                            }
                            else if (routine_today.getString("Day").equals("Friday")) {
                                JSONArray period = routine_today.getJSONArray("Period");
                                setFillList(FRIDAY, period);
                            }
                            else if (routine_today.getString("Day").equals("Saturday")) {
                                JSONArray period = routine_today.getJSONArray("Period");
                                setFillList(SATURDAY, period);
                            }
                        }

                        // The tabs are revealed only after every day has been parsed, then today's
                        // tab is selected and shown.
                        scroll.setVisibility(View.VISIBLE);
                        setTodayWise();
                    } else if (!Success.equals("9")) {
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
                // Any Volley failure, whether a timeout or an HTTP error status, ends here with
                // the tabs hidden and a fixed message instead of the server's Msg.
                scroll.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("FacultyId", Faculty_id);
                params.put("Uid", UID);
                return params;
            }
        };
        // A new request queue is created for each fetch and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Each period object must carry all eleven string keys read below. A JSONException on any
     * entry stops the loop but keeps the entries added before it: if the third of five periods
     * lacks Course_Name, the list ends with two. The error is swallowed, so getRoutine still
     * treats the response as a success.
     */
    private void setFillList(List<GeneralRoutineClass> DAY, JSONArray period) {
        try {
            for (int i = 0; i < period.length(); i++) {
                JSONObject today_period = period.getJSONObject(i);
                GeneralRoutineClass class_info = new GeneralRoutineClass(today_period.getString("period"), today_period.getString("Start_Time"), today_period.getString("End_Time"), today_period.getString("Course_Code"), today_period.getString("Course_Name"), today_period.getString("Course_Subject"), today_period.getString("R_Is_Online"), today_period.getString("Session_Id"), today_period.getString("Sem_No"), today_period.getString("Batch_Name"), today_period.getString("Prog_Name"));
                DAY.add(class_info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the given day's list on every call; the progress bar is hidden in
     * both branches, so it also ends the loading state.
     */
    private void setAdapterToList(List<GeneralRoutineClass> DAY) {
        if (DAY.size() > 0) {
            routine_recycler.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            GeneralRoutineAdapter generalRoutineAdapter;
            generalRoutineAdapter = new GeneralRoutineAdapter(FacultyGeneralRoutineActivity.this, DAY);
            routine_recycler.setAdapter(generalRoutineAdapter);
        } else {
            routine_recycler.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("No Classes Found");
        }
    }

    /**
     * Picks the tab for the current day using Calendar in the device's default time zone. For
     * example, on a Friday DAY_OF_WEEK equals Calendar.FRIDAY, so the Friday tab turns violet,
     * FRIDAY is listed and the strip scrolls to its right end.
     */
    private void setTodayWise() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
        if(Calendar.MONDAY == dayOfWeek) {
            setAllGrey(monday);
            setAdapterToList(MONDAY);
        } else if(Calendar.TUESDAY == dayOfWeek) {
            setAllGrey(tuesday);
            setAdapterToList(TUESDAY);
        } else if(Calendar.WEDNESDAY == dayOfWeek) {
            setAllGrey(wednesday);
            setAdapterToList(WEDNESDAY);
        } else if(Calendar.THURSDAY == dayOfWeek) {
            setAllGrey(thursday);
            setAdapterToList(THURSDAY);
            // For Thursday through Saturday the strip is scrolled fully right so the later tabs
            // are in view; earlier days stay at the left end.
            scroll.fullScroll(View.FOCUS_RIGHT);
        } else if(Calendar.FRIDAY == dayOfWeek) {
            setAllGrey(friday);
            setAdapterToList(FRIDAY);
            scroll.fullScroll(View.FOCUS_RIGHT);
        } else if(Calendar.SATURDAY == dayOfWeek) {
            setAllGrey(saturday);
            setAdapterToList(SATURDAY);
            scroll.fullScroll(View.FOCUS_RIGHT);
        } else {
            // Sunday falls back to Monday's routine
            setAllGrey(monday);
            setAdapterToList(MONDAY);
        }
    }


    //CONNECTIVITY CATCHER
    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Handles only CONNECTIVITY_ACTION. A disconnect clears the screen to a message and arms
         * the next fetch by setting internet to 0. A connected broadcast fetches only when armed,
         * so the sequence connected, connected, disconnected, connected fetches on the first and
         * fourth broadcasts only.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A broadcast without this extra counts as connected, because the default here is
                // false.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if(noConnectivity){
                    scroll.setVisibility(View.GONE);
                    routine_recycler.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet=0;
                } else{
                    if(internet==0){
                        // Everything but the progress bar is hidden until getRoutine's response or
                        // error listener updates the views.
                        scroll.setVisibility(View.GONE);
                        routine_recycler.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        getRoutine(facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
                    }
                    // Set after the fetch is queued, so further connected broadcasts do nothing
                    // until a disconnect resets the flag.
                    internet=1;
                }

            }
        }
    }
}
