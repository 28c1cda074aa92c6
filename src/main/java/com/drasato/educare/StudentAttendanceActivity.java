/*
 * Shows a student's attendance for one chosen semester and month, fetched from the server with
 * Volley POST requests. Connectivity broadcasts drive startup: the first connected report, and any
 * connected report after a loss, resets the screen and calls getSem, which fills the semester and
 * month spinners and slides the picker panel in. Apply stores the chosen pair in SEMESTER_NAME and
 * MONTH_NAME and calls getAttendance, which fills the day list and the statistics dialog.
 * Pull-to-refresh and the change button reuse that shared selection, while the internet and
 * Back_Close_Status flags gate refreshing and the close button.
 */
package com.drasato.educare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.drasato.educare.Session.Session;
import com.drasato.educare.StudentAdapter.AttendanceAdapter;
import com.drasato.educare.StudentJavaClass.AttendanceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttendanceActivity extends AppCompatActivity
{
    private ImageView back_btn;
    private ImageView clsoe_btn1;
    private TextView sem_txt;
    private TextView month_txt;
    private TextView comment;
    private TextView change_btn;
    private TextView apply_btn;
    private LinearLayout change_layout;
    private LinearLayout spinner_layout;
    private SwipeRefreshLayout refresh_layout;
    private ProgressBar progressbar;
    private RelativeLayout dialog_layout;

    /**
     * Month text as shown in the spinner, e.g. "MARCH", or cleared while the placeholder row is
     * selected; it is sent to the server in lower case.
     */
    private String MONTH_NAME ="";
    /**
     * Raw semester id taken from SEM_LIST, not the "SEM - " label; cleared while the placeholder
     * row is selected.
     */
    private String SEMESTER_NAME ="";
    /**
     * Semester ids sent to the server, index-aligned with SEM_LIST_SHOW so a spinner position
     * picks the matching id; index 0 holds a placeholder.
     */
    private List<String> SEM_LIST;
    /**
     * Spinner labels, one per SEM_LIST entry at the same index, with "Choose a semester" at index
     * 0.
     */
    private List<String> SEM_LIST_SHOW;
    /**
     * Placeholder at index 0 followed by the twelve month names in upper case.
     */
    private List<String> MONTH;

    private Spinner sem_spinner;
    private Spinner month_spinner;
    private ArrayAdapter month_adapter;
    private ArrayAdapter sem_adapter;

    private RecyclerView attendance_recycler;
    /**
     * Day rows from the latest getAttendance response, cleared at the start of each parse.
     */
    private List<AttendanceClass> ATTENDANCE_LIST;

    private Session session;
    /**
     * Session maps read once in init; S_ID and UID from them go into every request.
     */
    private HashMap<String, String> userdetails;
    private HashMap<String, String> studentDetails;

    private Dialog loadingdialog;
    private NetworkReceiver connectivityReceiver ;
    /**
     * Set to 1 after a connected broadcast, 0 at start and after a no-connectivity one; refresh
     * fetches only at 1, and a connected broadcast reloads semesters only when it was 0.
     */
    private int internet = 0;

    /**
     * Set to 1 once an attendance result has loaded and reset to 0 on reconnect; at 1 the change
     * button swaps in the close button so the picker can be dismissed while keeping the current
     * result.
     */
    private int Back_Close_Status = 0;

    private ImageView stat_btn;
    private ImageView stat_close_btn;
    /**
     * Built once in init and only shown or dismissed afterwards; its views are refreshed in place
     * by getAttendance.
     */
    private AlertDialog stat_Dialog;
    private AlertDialog.Builder stat_alertdialogbuilder;

    private TextView totclass_stat;
    private TextView p_txt;
    private TextView a_txt;
    private TextView r_txt;

    /**
     * Bars in the statistics dialog whose heights getAttendance sets from the present, absent and
     * reject counts.
     */
    private LinearLayout p_layout;
    private LinearLayout a_layout;
    private LinearLayout r_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);

        // init must run first because every listener below uses the views, lists and dialogs it
        // assigns.
        try
        {
            init();

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing also plays the slide animation used by the system back button.
                    StudentAttendanceActivity.this.finish();
                    StudentAttendanceActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            // Hides the picker without fetching anything: the panel slides up by 800 px, then the
            // overlay is hidden and the back button returns, so the result already on screen
            // stays.
            clsoe_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the current-selection bar reachable so the picker can be reopened.
                    change_layout.setVisibility(View.VISIBLE);

                    spinner_layout.animate()
                            .translationY(-800)
                            .setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {

                                    dialog_layout.animate()
                                            .alpha(0)
                                            .setDuration(200);

                                    dialog_layout.setVisibility(View.GONE);
                                    back_btn.setVisibility(View.VISIBLE);
                                    clsoe_btn1.setVisibility(View.GONE);

                                }
                            }).start();
                }
            });


            // An empty click handler makes the overlay consume taps, so they do not reach the list
            // beneath it while the picker is open.
            dialog_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


            sem_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder; with sem array ["3","4"], position 2 maps
                    // through SEM_LIST to the id "4", not the label "SEM - 4".
                    if(i == 0){
                        SEMESTER_NAME ="";
                    }
                    else {
                        SEMESTER_NAME = SEM_LIST.get(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder; any other position stores the month label
                    // itself, e.g. "MARCH".
                    if(i == 0){
                        MONTH_NAME ="";
                    }
                    else {
                        MONTH_NAME = adapterView.getItemAtPosition(i).toString();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both selections must be real entries; a placeholder in either shows a toast
                    // and leaves the picker open.
                    if(!SEMESTER_NAME.isEmpty() && !MONTH_NAME.isEmpty()) {

                        // This label uses the same "SEM - " format as SEM_LIST_SHOW, so the change
                        // button can look it up again to preselect the spinner.
                        sem_txt.setText("SEM - "+SEMESTER_NAME);
                        month_txt.setText(MONTH_NAME.toUpperCase());
                        change_layout.setVisibility(View.VISIBLE);

                        spinner_layout.animate()
                                .translationY(-800)
                                .setDuration(200)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog_layout.animate()
                                                .alpha(0)
                                                .setDuration(200);
                                        dialog_layout.setVisibility(View.GONE);

                                        // The progress bar stands in for the list and message
                                        // until a getAttendance callback swaps them back.
                                        progressbar.setVisibility(View.VISIBLE);
                                        refresh_layout.setVisibility(View.GONE);
                                        comment.setVisibility(View.GONE);

                                        back_btn.setVisibility(View.VISIBLE);
                                        clsoe_btn1.setVisibility(View.GONE);

                                        // The month is lower-cased for the request, so "MARCH" is
                                        // sent as "march", and the semester goes as its raw id.
                                        getAttendance(studentDetails.get(Session.S_ID),userdetails.get(Session.UID),MONTH_NAME.toLowerCase(),SEMESTER_NAME);
                                    }
                                }).start();

                    }
                    else
                    {
                        Toast.makeText(StudentAttendanceActivity.this, "Please choose a Semester & Month", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            change_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Labels written by apply are looked up in the adapters so the spinners reopen
                    // on the current pair; "SEM - 4" matches an entry in SEM_LIST_SHOW and the
                    // upper-cased month matches MONTH.
                    String semname = sem_txt.getText().toString();
                    String monthname = month_txt.getText().toString().toUpperCase();

                    sem_spinner.setSelection(sem_adapter.getPosition(semname));
                    month_spinner.setSelection(month_adapter.getPosition(monthname));

                    // Before any result has loaded only the back button is offered, so the picker
                    // cannot be closed with nothing behind it.
                    if(Back_Close_Status == 1)
                    {
                        back_btn.setVisibility(View.GONE);
                        clsoe_btn1.setVisibility(View.VISIBLE);
                    }

                    // Reverse of the close animation: the overlay fades in first, then the panel
                    // slides down from -800 to 0.
                    dialog_layout.setVisibility(View.VISIBLE);
                    dialog_layout.animate()
                            .alpha(1)
                            .setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    spinner_layout.animate()
                                            .translationY(0)
                                            .setDuration(400)
                                            .start();

                                }
                            }).start();
                }
            });

            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Fetches only while connected, using the current SEMESTER_NAME and
                    // MONTH_NAME, which the spinner listeners update on every selection.
                    if(internet == 1) {
                        progressbar.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        stat_btn.setVisibility(View.GONE);
                        getAttendance(studentDetails.get(Session.S_ID), userdetails.get(Session.UID), MONTH_NAME.toLowerCase(), SEMESTER_NAME);
                    }
                    // Cleared on every pull so the swipe indicator stops at once; the progress bar
                    // shows the load instead.
                    refresh_layout.setRefreshing(false);
                }
            });

            stat_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the counters and bars written by the last successful getAttendance.
                    stat_Dialog.show();
                }
            });

            stat_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stat_Dialog.dismiss();
                }
            });

        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the slide animation used by the on-screen back button.
        StudentAttendanceActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and removed in onStop, so broadcasts arrive only while the activity is
        // started; each return to the foreground registers it again.
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Reacts to connectivity broadcasts and is the only caller of getSem, so it also starts the
     * screen's first load.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A broadcast without the no-connectivity extra defaults to false and is treated
                // as connected.
                if (intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    // Hides the picker, list, progress bar, selection bar and statistics button,
                    // leaving only the message.
                    dialog_layout.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    change_layout.setVisibility(View.GONE);
                    stat_btn.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                }
                else
                {
                    // Only a change from 0 reloads; repeated connected broadcasts while internet
                    // is already 1 leave the screen as it is.
                    if(internet == 0) {

                        // Returns the screen to its starting state: the overlay is transparent and
                        // hidden, the panel sits 800 px up out of view, and the selection and
                        // Back_Close_Status are cleared, so the next picker starts from
                        // placeholders.
                        dialog_layout.setVisibility(View.GONE);
                        dialog_layout.setAlpha(0);
                        spinner_layout.setTranslationY(-800);
                        refresh_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        change_layout.setVisibility(View.GONE);
                        stat_btn.setVisibility(View.GONE);
                        MONTH_NAME ="";
                        SEMESTER_NAME ="";
                        Back_Close_Status = 0;

                        // The loading dialog cannot be cancelled, so it stays up until a getSem
                        // callback dismisses it; every outcome there dismisses it.
                        loadingdialog.show();
                        clsoe_btn1.setVisibility(View.GONE);
                        getSem(studentDetails.get(Session.S_ID), userdetails.get(Session.UID));
                    }
                    internet = 1;

                }
            }
        }

    }

    /**
     * Binds views and builds the receiver, session maps and both dialogs; it must run before any
     * listener or broadcast, since they all use these fields.
     */
    private void init() {

        connectivityReceiver = new NetworkReceiver();
        session = new Session(StudentAttendanceActivity.this);
        userdetails = session.getUserDetails();
        studentDetails = session.getStudentDetails();

        back_btn = findViewById(R.id.back_btn);
        stat_btn = findViewById(R.id.stat_btn);

        clsoe_btn1 = findViewById(R.id.close_btn1);
        change_layout = findViewById(R.id.change_layout);
        refresh_layout = findViewById(R.id.refresh_layout);
        progressbar = findViewById(R.id.progressbar);
        comment = findViewById(R.id.comment);

        dialog_layout = findViewById(R.id.dialog_layout);
        SEM_LIST = new ArrayList<>();
        SEM_LIST_SHOW = new ArrayList<>();
        MONTH = new ArrayList<>();

        spinner_layout = findViewById(R.id.spinner_layout);
        sem_spinner = findViewById(R.id.sem_spinner);
        month_spinner = findViewById(R.id.month_spinner);
        apply_btn = findViewById(R.id.apply_btn);

        sem_txt = findViewById(R.id.sem_txt);
        month_txt = findViewById(R.id.month_txt);
        change_btn = findViewById(R.id.change_btn);

        attendance_recycler = findViewById(R.id.attendance_recycler);
        // A vertical list, one row per entry in ATTENDANCE_LIST.
        attendance_recycler.setLayoutManager(new LinearLayoutManager(StudentAttendanceActivity.this));
        ATTENDANCE_LIST = new ArrayList<>();


        // Transparent background so only the loading layout shows; back presses and outside taps
        // cannot close it.
        loadingdialog = new Dialog(StudentAttendanceActivity.this);
        loadingdialog.setContentView(R.layout.loading_xml);
        loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingdialog.setCanceledOnTouchOutside(false);
        loadingdialog.setCancelable(false);

        stat_alertdialogbuilder = new AlertDialog.Builder(StudentAttendanceActivity.this);
        // The statistics layout is inflated once with no parent; its child views are kept in
        // fields so getAttendance can update them whether or not the dialog is showing.
        View stat_custom_layout =getLayoutInflater().inflate(R.layout.student_class_statistics_layout,null);
        stat_alertdialogbuilder.setView(stat_custom_layout);

        stat_close_btn = stat_custom_layout.findViewById(R.id.stat_close_btn);

        totclass_stat = stat_custom_layout.findViewById(R.id.totclass_stat);
        p_txt = stat_custom_layout.findViewById(R.id.p_txt);
        a_txt = stat_custom_layout.findViewById(R.id.a_txt);
        r_txt = stat_custom_layout.findViewById(R.id.r_txt);

        p_layout = stat_custom_layout.findViewById(R.id.p_layout);
        a_layout = stat_custom_layout.findViewById(R.id.a_layout);
        r_layout =stat_custom_layout.findViewById(R.id.r_layout);

        stat_Dialog = stat_alertdialogbuilder.create();

    }


    /**
     * Posts StudentId and Uid to the semester-history endpoint and, when Success is "1", fills
     * both spinners and opens the picker.
     */
    private void getSem(final String id, final String uid)
    {
        StringRequest stringRequest =new StringRequest(Request.Method.POST,
                (getResources().getString(R.string.BASE_URL) + (getResources().getString(R.string.onStudentSelectAttendanceHistory))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Cleared first so a reload after reconnecting replaces the old entries
                    // instead of appending to them.
                    SEM_LIST.clear();
                    SEM_LIST_SHOW.clear();
                    MONTH.clear();

                    JSONObject jsonObject =new JSONObject(response);
                    String success = jsonObject.getString("Success");
                    String msg = jsonObject.getString("Msg");

                    // The placeholders go in before any server entry, keeping SEM_LIST and
                    // SEM_LIST_SHOW aligned by index even when the response fails.
                    SEM_LIST.add("");
                    SEM_LIST_SHOW.add("Choose a semester");

                    if(success.equals("1"))
                    {
                        JSONArray SemArr = jsonObject.getJSONArray("sem");
                        // For sem ["3","4"], SEM_LIST becomes ["", "3", "4"] and SEM_LIST_SHOW
                        // becomes ["Choose a semester", "SEM - 3", "SEM - 4"].
                        for(int i=0;i<SemArr.length();i++)
                        {
                            String semid = SemArr.getString(i);
                            SEM_LIST.add(semid);
                            SEM_LIST_SHOW.add("SEM - "+semid);
                        }

                        // The month list is fixed: one placeholder plus twelve names, rebuilt on
                        // each successful load.
                        MONTH.add("Choose a month under semester");
                        MONTH.add("JANUARY");
                        MONTH.add("FEBRUARY");
                        MONTH.add("MARCH");
                        MONTH.add("APRIL");
                        MONTH.add("MAY");
                        MONTH.add("JUNE");
                        MONTH.add("JULY");
                        MONTH.add("AUGUST");
                        MONTH.add("SEPTEMBER");
                        MONTH.add("OCTOBER");
                        MONTH.add("NOVEMBER");
                        MONTH.add("DECEMBER");

                        // Spinner adapter
                        month_adapter = new ArrayAdapter<String>(StudentAttendanceActivity.this, android.R.layout.simple_spinner_dropdown_item, MONTH);
                        month_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        month_spinner.setAdapter(month_adapter);

                        // New adapters replace the old ones on each successful load; SEM_LIST_SHOW
                        // supplies the visible labels while SEM_LIST holds the ids the listener
                        // reads.
                        sem_adapter = new ArrayAdapter<String>(StudentAttendanceActivity.this, android.R.layout.simple_spinner_dropdown_item, SEM_LIST_SHOW);
                        sem_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sem_spinner.setAdapter(sem_adapter);

                        // The picker opens only on success; the overlay fades in first, then the
                        // panel slides down.
                        dialog_layout.setVisibility(View.VISIBLE);
                        dialog_layout.animate()
                                .alpha(1)
                                .setDuration(200)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinner_layout.animate()
                                                .translationY(0)
                                                .setDuration(400)
                                                .start();
                                    }
                                }).start();
                        loadingdialog.dismiss();
                    }
                    else
                    {
                        // Any other Success value only closes the loading dialog; the picker stays
                        // hidden and the server's Msg is not shown.
                        loadingdialog.dismiss();
                    }

                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks Success, Msg or, on success, the
                    // sem array.
                    e.printStackTrace();
                    Toast.makeText(StudentAttendanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    loadingdialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors end the same way: the loading dialog closes and a toast
                // appears.
                loadingdialog.dismiss();
                Toast.makeText(StudentAttendanceActivity.this, "Connection problem", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sent as POST form fields.
                Map<String ,String> params =new HashMap<>();

                params.put("StudentId",id);
                params.put("Uid",uid);

                return params;
            }
        };
        // Each call builds a new request queue, stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(StudentAttendanceActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Posts StudentId, Uid, Month and Semester to the attendance-history endpoint; when Success is
     * "1" it fills the statistics dialog and the day list, otherwise it shows a message where the
     * list would be.
     */
    private void getAttendance(final String id, final String uid,final String month,final String semester)
    {
        StringRequest stringRequest =new StringRequest(Request.Method.POST,
                (getResources().getString(R.string.BASE_URL) + (getResources().getString(R.string.onStudentAttendanceHistory))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Cleared before parsing so each response replaces, rather than extends, the
                    // previous days.
                    ATTENDANCE_LIST.clear();
                    JSONObject jsonObject =new JSONObject(response);
                    String success = jsonObject.getString("Success");
                    String msg = jsonObject.getString("Msg");

                    if(success.equals("1"))
                    {

                        // Both nested values are read as text and then parsed into their own
                        // JSONObjects below.
                        String attrecd = jsonObject.getString("AttendanceRecords");
                        String attcount = jsonObject.getString("AttendanceCounters");

                        JSONObject attendancecount_Obj =new JSONObject(attcount);
                        String TotClass = attendancecount_Obj.getString("TotClass");
                        String TotPresent = attendancecount_Obj.getString("TotPresent");
                        String TotAbsent = attendancecount_Obj.getString("TotAbsent");
                        String TotReject = attendancecount_Obj.getString("TotReject");

                        // The counters are strings from the server and are shown as received.
                        totclass_stat.setText("Total class : "+TotClass);

                        p_txt.setText(TotPresent);
                        a_txt.setText(TotAbsent);
                        r_txt.setText(TotReject);

                        // Each bar's height in pixels is the raw count, with MATCH_PARENT width:
                        // with TotPresent 18, TotAbsent 4 and TotReject 0, the bars are 18 px, 4
                        // px and 0 px tall, so they are proportional only to each other.
                        LinearLayout.LayoutParams parms_p = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Integer.parseInt(TotPresent));

                        p_layout.setLayoutParams(parms_p);

                        LinearLayout.LayoutParams parms_a = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Integer.parseInt(TotAbsent));

                        a_layout.setLayoutParams(parms_a);

                        LinearLayout.LayoutParams parms_r = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Integer.parseInt(TotReject));

                        r_layout.setLayoutParams(parms_r);

                        // The statistics button appears only after the counters and bars have been
                        // filled.
                        stat_btn.setVisibility(View.VISIBLE);

                        JSONObject attendancerecord =new JSONObject(attrecd);

                        String maxDate = attendancerecord.getString("MaxDate");

                        // Each element of Day becomes one list row, in the order the server sends
                        // them.
                        JSONArray Day_Arr = attendancerecord.getJSONArray("Day");
                        for(int i=0;i<Day_Arr.length();i++)
                        {
                            JSONObject Attendance_Desc =Day_Arr.getJSONObject(i);

                            String DateNo = Attendance_Desc.getString("DateNo");
                            String TotPeriods = Attendance_Desc.getString("TotPeriods");
                            String Holiday = Attendance_Desc.getString("Holiday");

                            JSONArray Periods = Attendance_Desc.getJSONArray("Periods");

                            // Periods is passed on as the JSONArray itself, so AttendanceClass and
                            // its adapter read its contents.
                            AttendanceClass attendanceClass =new AttendanceClass(DateNo,TotPeriods,Holiday,Periods);
                            ATTENDANCE_LIST.add(attendanceClass);

                        }

                        // A new adapter is attached on every successful load.
                        AttendanceAdapter adapter =new AttendanceAdapter(StudentAttendanceActivity.this,ATTENDANCE_LIST);
                        attendance_recycler.setAdapter(adapter);

                        // The progress bar shown when the request started is swapped back for the
                        // list.
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                        // From now on the change button offers the close button, since a result
                        // exists to return to.
                        Back_Close_Status = 1;
                    }
                    else
                    {
                        // The server's Msg takes the list's place, and the list stays hidden as it
                        // was set before the request.
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(msg);

                        progressbar.setVisibility(View.GONE);
                        stat_btn.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed or incomplete JSON ends like a failed request: a message, no
                    // progress bar and no statistics button.
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("Something went wrong");

                    progressbar.setVisibility(View.GONE);
                    stat_btn.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list stays hidden and only the message is
                // shown.
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("Connection problem");

                stat_btn.setVisibility(View.GONE);

            }
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Month arrives already lower-cased and Semester as the raw id from SEM_LIST.
                Map<String ,String> params =new HashMap<>();

                params.put("StudentId",id);
                params.put("Uid",uid);
                params.put("Month",month);
                params.put("Semester",semester);

                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(StudentAttendanceActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


}
