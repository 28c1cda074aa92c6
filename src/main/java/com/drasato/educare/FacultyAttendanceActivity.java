/*
 * Shows one faculty member's classes for a chosen month, laid out day by day, with stats and an
 * optional filter by class status, program, batch and semester. The connectivity receiver is
 * registered in onStart, and the first connected event while internet is 0 calls
 * setStartingActivity, then startWebService, then getAttendance. A successful reply fills LIST and
 * the four filter lists, and setList expands LIST into FINAL_LIST with one placeholder row per day
 * that has no class. In the filter panel, setFilterOpen copies OSTATUS into TSTATUS, apply copies
 * TSTATUS back into OSTATUS, and setFilter then shows either FINAL_LIST or the matching subset in
 * FILTER_LIST.
 */
package com.drasato.educare;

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
import android.widget.RelativeLayout;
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
import com.drasato.educare.FacultyAdapter.AttendanceAdapter;
import com.drasato.educare.FacultyAdapter.AttendanceFilterAdapter;
import com.drasato.educare.FacultyClass.AttendanceClass;
import com.drasato.educare.FacultyClass.FilterClass;
import com.drasato.educare.Session.Session;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyAttendanceActivity extends AppCompatActivity {
    private LinearLayout middle_layout;
    private Session session;
    private HashMap<String, String> userdetails, facultyDetails;
    private ImageView back_btn, filter_dot;
    private LinearLayout choose_month_btn;
    private TextView month, year, comment;
    private RecyclerView class_recycler;
    /**
     * LIST holds the parsed classes of the fetched month in server order; FINAL_LIST holds the
     * same objects grouped by day plus placeholder rows; FILTER_LIST holds the FINAL_LIST rows
     * that pass the applied filter.
     */
    private List<AttendanceClass> LIST, FINAL_LIST, FILTER_LIST;
    private ProgressBar progressbar;
    /**
     * Indexed 0 to 11, the same zero-based month used by Calendar.MONTH and by the picker, so
     * every request adds 1 before sending the month.
     */
    private String[] MONTH = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * MONTH_SELECTED is zero-based. internet is 0 until a connected broadcast arrives and goes
     * back to 0 on a disconnect; swipe refresh reloads only while it is 1.
     */
    private int MONTH_SELECTED, YEAR_SELECTED, internet = 0;
    private NetworkReceiver connectivityReceiver;
    private LinearLayout stat_layout;
    private ImageView stat_icon;
    private TextView complete, active, inactive, stat_btn, off, regular, proxy;
    private RelativeLayout filter_layout;
    private ImageView close_btn, filter_btn;
    private TextView reset_btn, apply_btn, status_btn, prog_btn, session_btn, sem_btn;
    private RecyclerView filter_recycler;
    /**
     * Each list holds one FilterClass per distinct value seen in the last successful reply, in
     * order of first appearance, and is rebuilt on every successful reply.
     */
    private List<FilterClass> STATUS_LIST, PROGRAM_LIST, SEM_LIST, SESSION_LIST;
    private SwipeRefreshLayout refresh_layout;
    /**
     * Replaced each time a filter tab is shown; the reset button notifies whichever adapter is
     * current, so only the visible tab redraws at once.
     */
    private AttendanceFilterAdapter attendanceFilterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_attendance);
        try {
            init();
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacultyAttendanceActivity.this.finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
            // Showing the stats hides the class list. Hiding runs the fade first and restores the
            // list only in the end action, so the list never overlaps the stats while they shrink.
            stat_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stat_layout.getVisibility() == View.GONE) {
                        refresh_layout.setVisibility(View.GONE);
                        stat_layout.setVisibility(View.VISIBLE);
                        stat_icon.setRotation(90);
                        stat_layout.animate().alpha(1).scaleY(1).setDuration(200).start();
                    } else {
                        stat_layout.animate().alpha(0).scaleY(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                stat_layout.setVisibility(View.GONE);
                                refresh_layout.setVisibility(View.VISIBLE);
                                stat_icon.setRotation(270);
                            }
                        }).start();
                    }
                }
            });
            // Consumes taps so they don't reach the views behind the filter panel
            filter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // setFilterOpen runs before the panel appears so its marks start from the applied
            // OSTATUS flags, and the status tab is always the first one shown.
            filter_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFilterOpen();
                    filter_layout.setVisibility(View.VISIBLE);
                    filter_layout.animate().translationY(0).alpha(1).setDuration(300).start();
                    setBTNs(status_btn);
                    setFilterAdapter(STATUS_LIST, "STATUS");
                }
            });
            // Clears TSTATUS in all four lists, so choices not applied are dropped; OSTATUS is
            // left as it was, so the list on screen stays filtered as before.
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTempFalse();
                    filter_layout.animate().translationY(800).alpha(0).setDuration(300).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            filter_layout.setVisibility(View.GONE);
                        }
                    }).start();
                }
            });
            status_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBTNs(status_btn);
                    setFilterAdapter(STATUS_LIST, "STATUS");
                }
            });
            prog_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBTNs(prog_btn);
                    setFilterAdapter(PROGRAM_LIST, "PROGRAM");
                }
            });
            session_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBTNs(session_btn);
                    setFilterAdapter(SESSION_LIST, "SESSION");
                }
            });
            sem_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBTNs(sem_btn);
                    setFilterAdapter(SEM_LIST, "SEM");
                }
            });
            // Clears both flags in every list but does not redraw the class list; the shown rows
            // only change when apply runs, where setFilter finds no OSTATUS set and goes back to
            // FINAL_LIST.
            reset_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reset_btn.setEnabled(false);
                    reset_btn.setTextColor(getResources().getColor(R.color.light_red));
                    setResetFilter();
                    attendanceFilterAdapter.notifyDataSetChanged();
                }
            });
            // setApplyBTN must run before setFilter, because setFilter reads only OSTATUS; in the
            // other order the previous selection would be applied.
            apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setApplyBTN();
                    setFilter();
                    stat_layout.animate().alpha(0).scaleY(0).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            stat_layout.setVisibility(View.GONE);
                        }
                    }).start();
                    filter_layout.animate().translationY(800).alpha(0).setDuration(300).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            filter_layout.setVisibility(View.GONE);
                        }
                    }).start();

                }
            });
            // The current selection is passed in so the picker opens on the month already shown.
            choose_month_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacultyAttendanceActivity.this.setSelectedMonthYear(MONTH_SELECTED, YEAR_SELECTED);
                }
            });
            // Without a connection the gesture does nothing but stop the spinner;
            // setRefreshing(false) runs in both cases, and the progress bar signals a reload
            // instead.
            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (internet == 1) {
                        refresh_layout.setVisibility(View.GONE);
                        stat_layout.animate().alpha(0).scaleY(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                stat_layout.setVisibility(View.GONE);
                            }
                        }).start();
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        startWebService(String.valueOf(MONTH_SELECTED + 1), String.valueOf(YEAR_SELECTED));
                    }
                    refresh_layout.setRefreshing(false);
                }
            });

        } catch (Exception exception) {

        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the filter panel first and only leaves the screen when it is already hidden.
        // TSTATUS is not cleared here, but the next open overwrites it from OSTATUS, so unapplied
        // picks still have no effect.
        if (filter_layout.getVisibility() == View.VISIBLE) {
            filter_layout.animate().translationY(800).alpha(0).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    filter_layout.setVisibility(View.GONE);
                }
            }).start();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers the current
        // network state at once; that first connected event is what starts the initial load.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so no connectivity events arrive while the screen is stopped.
        // internet keeps its last value, so after a restart a connected event reloads only if the
        // last event seen was a disconnect.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Must run before any listener is attached, since every listener uses the views found here.
     * The stats button, its icon, the filter button and its dot start hidden; setList shows them
     * once data has loaded.
     */
    private void init() {
        connectivityReceiver = new NetworkReceiver();
        session = new Session(FacultyAttendanceActivity.this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();
        middle_layout = findViewById(R.id.middle_layout);
        refresh_layout = findViewById(R.id.refresh_layout);
        back_btn = findViewById(R.id.back_btn);
        filter_dot = findViewById(R.id.filter_dot);
        filter_dot.setVisibility(View.GONE);
        filter_btn = findViewById(R.id.filter_btn);
        filter_btn.setVisibility(View.GONE);
        choose_month_btn = findViewById(R.id.choose_month_btn);
        month = findViewById(R.id.month);
        year = findViewById(R.id.year);
        comment = findViewById(R.id.comment);
        class_recycler = findViewById(R.id.class_recycler);
        class_recycler.setLayoutManager(new LinearLayoutManager(FacultyAttendanceActivity.this));
        LIST = new ArrayList<>();
        FINAL_LIST = new ArrayList<>();
        FILTER_LIST = new ArrayList<>();
        progressbar = findViewById(R.id.progressbar);
        STATUS_LIST = new ArrayList<>();
        PROGRAM_LIST = new ArrayList<>();
        SEM_LIST = new ArrayList<>();
        SESSION_LIST = new ArrayList<>();
        stat_layout = findViewById(R.id.stat_layout);
        stat_icon = findViewById(R.id.stat_icon);
        stat_icon.setVisibility(View.GONE);
        complete = findViewById(R.id.complete);
        active = findViewById(R.id.active);
        inactive = findViewById(R.id.inactive);
        off = findViewById(R.id.off);
        regular = findViewById(R.id.regular);
        proxy = findViewById(R.id.proxy);
        stat_btn = findViewById(R.id.stat_btn);
        stat_btn.setVisibility(View.GONE);
        filter_layout = findViewById(R.id.filter_layout);
        close_btn = findViewById(R.id.close_btn);
        apply_btn = findViewById(R.id.apply_btn);
        reset_btn = findViewById(R.id.reset_btn);
        status_btn = findViewById(R.id.status_btn);
        prog_btn = findViewById(R.id.prog_btn);
        session_btn = findViewById(R.id.session_btn);
        sem_btn = findViewById(R.id.sem_btn);
        filter_recycler = findViewById(R.id.filter_recycler);
        filter_recycler.setLayoutManager(new LinearLayoutManager(FacultyAttendanceActivity.this));
    }

    /**
     * Always resets to the current month, so a month picked earlier is dropped when connectivity
     * comes back. Calendar.MONTH is zero-based: January gives index 0, the label "January " and
     * the request month "1".
     */
    private void setStartingActivity() {
        Calendar calendar = Calendar.getInstance();
        MONTH_SELECTED = calendar.get(Calendar.MONTH);
        YEAR_SELECTED = calendar.get(Calendar.YEAR);
        month.setText(MONTH[MONTH_SELECTED] + " ");
        year.setText(String.valueOf(YEAR_SELECTED));
        startWebService(String.valueOf(MONTH_SELECTED + 1), String.valueOf(YEAR_SELECTED));
    }

    /**
     * The builder takes the year before the month. The picker's month is zero-based and is used
     * directly as an index into MONTH.
     */
    private void setSelectedMonthYear(int month_, int year_) {
        new MonthPickerDialog.Builder(FacultyAttendanceActivity.this, new MonthPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedMonth, int selectedYear) {
                MONTH_SELECTED = selectedMonth;
                YEAR_SELECTED = selectedYear;
                month.setText(MONTH[selectedMonth] + " ");
                year.setText(String.valueOf(selectedYear));
                stat_layout.animate().alpha(0).scaleY(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        stat_layout.setVisibility(View.GONE);
                    }
                }).start();
                startWebService(String.valueOf(MONTH_SELECTED + 1), String.valueOf(YEAR_SELECTED));
            }
        }, year_, month_).setTitle("Select Month").build().show();
    }

    /**
     * Only the class list and the message are hidden here; the lists keep their old contents until
     * the reply is handled.
     */
    private void startWebService(String month_, String year_) {
        refresh_layout.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        comment.setVisibility(View.GONE);
        // Both ids come from the session maps read once in init.
        getAttendance(facultyDetails.get(Session.F_ID), userdetails.get(Session.UID), month_, year_);
    }

    /**
     * Volley delivers both listeners on the main thread, which is why they can update views
     * directly. A success clears and rebuilds all list state; a failure or parse error hides the
     * stats and filter controls and shows a message.
     */
    private void getAttendance(String fid, String uid, String month, String year) {
        filter_dot.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onFacultyAttendanceHistory), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared before parsing, so each successful reply replaces the previous
                    // month. If parsing stops partway, the lists keep only what was added before
                    // the error.
                    LIST.clear();
                    FINAL_LIST.clear();
                    STATUS_LIST.clear();
                    PROGRAM_LIST.clear();
                    SESSION_LIST.clear();
                    SEM_LIST.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only "1" counts as success; any other value shows the server's Msg in place
                    // of the list.
                    String success = jsonObject.getString("Success");
                    String msg = jsonObject.getString("Msg");
                    if (success.equals("1")) {
                        // Value unused; a missing key still fails the response
                        jsonObject.getString("Faculty_Status");
                        // The number of days in the requested month, used later as the last day
                        // setList lays out.
                        String MaxDate = jsonObject.getString("MaxDateForMonth");
                        // ClassStat arrives as a string holding JSON, so it is parsed a second
                        // time.
                        JSONObject object = new JSONObject(jsonObject.getString("ClassStat"));
                        inactive.setText(object.getString("Inactive_Classes"));
                        active.setText(object.getString("Active_Class"));
                        complete.setText(object.getString("Completed_Classes"));
                        off.setText(object.getString("Off_Classes"));
                        regular.setText(object.getString("Regular_Classes"));
                        proxy.setText(object.getString("Proxy_Classes"));
                        JSONArray Class = jsonObject.getJSONArray("Class");
                        for (int i = 0; i < Class.length(); i++) {
                            JSONObject jsonObject1 = Class.getJSONObject(i);
                            // The sixteenth argument is always the literal "Day" for real classes,
                            // while placeholder rows pass "" in that position.
                            AttendanceClass ac = new AttendanceClass(jsonObject1.getString("Class_Date"), jsonObject1.getString("Class_Id"), jsonObject1.getString("RC_Slno"), jsonObject1.getString("Period"), jsonObject1.getString("Start_Time"), jsonObject1.getString("End_Time"), jsonObject1.getString("Course_Code"), jsonObject1.getString("Course_Name"), jsonObject1.getString("Activate_Time"), jsonObject1.getString("Complete_Time"), jsonObject1.getString("Is_Proxy"), jsonObject1.getString("Class_Status"), jsonObject1.getString("Prog_Name"), jsonObject1.getString("Batch_Name"), jsonObject1.getString("Sem_No"), "Day", jsonObject1.getString("Course_Subject"));
                            // Each of the four filter lists gains a value only once, compared with
                            // exact string equality. New entries have both flags false, so a fresh
                            // load starts with no filter applied.
                            if (isNewFilter(STATUS_LIST, jsonObject1.getString("Class_Status"))) {
                                FilterClass fc = new FilterClass(jsonObject1.getString("Class_Status"), false, false);
                                STATUS_LIST.add(fc);
                            }
                            if (isNewFilter(PROGRAM_LIST, jsonObject1.getString("Prog_Name"))) {
                                FilterClass fc = new FilterClass(jsonObject1.getString("Prog_Name"), false, false);
                                PROGRAM_LIST.add(fc);
                            }
                            if (isNewFilter(SESSION_LIST, jsonObject1.getString("Batch_Name"))) {
                                FilterClass fc = new FilterClass(jsonObject1.getString("Batch_Name"), false, false);
                                SESSION_LIST.add(fc);
                            }
                            if (isNewFilter(SEM_LIST, jsonObject1.getString("Sem_No"))) {
                                FilterClass fc = new FilterClass(jsonObject1.getString("Sem_No"), false, false);
                                SEM_LIST.add(fc);
                            }
                            LIST.add(ac);
                        }
                        stat_layout.animate().alpha(0).scaleY(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                stat_layout.setVisibility(View.GONE);
                            }
                        }).start();
                        // Reset starts disabled because every flag was just created false;
                        // setFilter enables it once a filter is applied.
                        reset_btn.setTextColor(getResources().getColor(R.color.light_red));
                        reset_btn.setEnabled(false);
                        // year and month are the strings sent in the request, so the days laid out
                        // always match the month asked for; month is parsed back to an int for
                        // zero-padding.
                        setList(LIST, Integer.parseInt(MaxDate), year, Integer.parseInt(month));
                    } else {
                        // The lists were already cleared above, and startWebService hid the class
                        // list, so only the message is left on screen.
                        stat_btn.setVisibility(View.GONE);
                        stat_icon.setVisibility(View.GONE);
                        stat_layout.setVisibility(View.GONE);
                        filter_btn.setVisibility(View.GONE);
                        filter_dot.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stat_btn.setVisibility(View.GONE);
                    stat_icon.setVisibility(View.GONE);
                    stat_layout.setVisibility(View.GONE);
                    filter_btn.setVisibility(View.GONE);
                    filter_dot.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stat_btn.setVisibility(View.GONE);
                stat_icon.setVisibility(View.GONE);
                stat_layout.setVisibility(View.GONE);
                filter_btn.setVisibility(View.GONE);
                filter_dot.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("FacultyId", fid);
                map.put("Uid", uid);
                map.put("Month", month);
                map.put("Year", year);
                return map;
            }
        };
        // A new request queue is created for each call and stopped once its request has
        // finished. Earlier requests are not cancelled, so
        // replies can arrive in any order, and whichever arrives last fills the lists.
        RequestQueue requestQueue = Volley.newRequestQueue(FacultyAttendanceActivity.this);
        // The queue is stopped once its single request has finished, so its worker threads do not
        // stay alive after each call.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Linear scan with exact, case-sensitive equals; returns true for an empty list, so the first
     * value of each kind is always added.
     */
    private boolean isNewFilter(List<FilterClass> list, String data) {
        boolean OK = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDATA().equals(data)) {
                OK = false;
                break;
            }
        }
        return OK;
    }

    /**
     * Walks days 1 to MaxDate and builds each key as Year-MM-DD with zero padding: with month_ 3
     * and day 7 the key is Year + "-03-07". A class whose Class_Date is not in exactly this form,
     * or falls outside 1 to MaxDate, never reaches FINAL_LIST. Days stay in ascending order, and
     * classes on the same day keep server order.
     */
    private void setList(List<AttendanceClass> list, int MaxDate, String Year, int month_) {
        for (int i = 1; i <= MaxDate; i++) {
            String date = (Year + "-" + new DecimalFormat("00").format(month_) + "-" + new DecimalFormat("00").format(i));
            // Scans all of LIST once per day, so the work grows as days times classes.
            List<AttendanceClass> dayClasses = getClassesOn(date);
            if (dayClasses.size() > 0) {
                pushData(dayClasses);
            } else {
                // Placeholder row: the date plus sixteen empty strings. Its status, program, batch
                // and semester are "", so it passes a filter category only when nothing is
                // selected there or the selected value is itself empty.
                AttendanceClass ac = new AttendanceClass(date, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                FINAL_LIST.add(ac);
            }
        }
        AttendanceAdapter attendanceAdapter = new AttendanceAdapter(FacultyAttendanceActivity.this, FINAL_LIST);
        // The stats and filter buttons are shown only here, so they appear only after a successful
        // load has been laid out.
        stat_btn.setVisibility(View.VISIBLE);
        stat_icon.setVisibility(View.VISIBLE);
        filter_btn.setVisibility(View.VISIBLE);
        filter_dot.setVisibility(View.GONE);
        class_recycler.setAdapter(attendanceAdapter);
        refresh_layout.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
    }

    private List<AttendanceClass> getClassesOn(String date) {
        List<AttendanceClass> TEMP = new ArrayList<>();
        for (int j = 0; j < LIST.size(); j++) {
            if (LIST.get(j).getDATE().equals(date)) {
                TEMP.add(LIST.get(j));
            }
        }
        return TEMP;
    }

    private void pushData(List<AttendanceClass> TEMP) {
        for (int i = 0; i < TEMP.size(); i++) {
            FINAL_LIST.add(TEMP.get(i));
        }
    }

    /**
     * Resets all four tabs to the unselected colours, then marks the one passed in, so exactly one
     * tab looks selected.
     */
    private void setBTNs(TextView selected) {
        status_btn.setTextColor(getResources().getColor(R.color.black));
        status_btn.setBackgroundColor(getResources().getColor(R.color.light_violet));

        prog_btn.setTextColor(getResources().getColor(R.color.black));
        prog_btn.setBackgroundColor(getResources().getColor(R.color.light_violet));

        session_btn.setTextColor(getResources().getColor(R.color.black));
        session_btn.setBackgroundColor(getResources().getColor(R.color.light_violet));

        sem_btn.setTextColor(getResources().getColor(R.color.black));
        sem_btn.setBackgroundColor(getResources().getColor(R.color.light_violet));

        selected.setTextColor(getResources().getColor(R.color.blue));
        selected.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * type tells the adapter which category it shows; a new adapter is built each time, using the
     * same list objects that the flag methods update.
     */
    private void setFilterAdapter(List<FilterClass> adapter_list, String type) {
        attendanceFilterAdapter = new AttendanceFilterAdapter(FacultyAttendanceActivity.this, adapter_list, type);
        filter_recycler.setAdapter(attendanceFilterAdapter);
    }

    /**
     * Copies OSTATUS into TSTATUS for every entry, so the panel opens showing the filter now
     * applied. set(i, fc) writes back the same object it read.
     */
    private void setFilterOpen() {
        for (int i = 0; i < STATUS_LIST.size(); i++) {
            FilterClass fc = STATUS_LIST.get(i);
            fc.setTSTATUS(fc.isOSTATUS());
            STATUS_LIST.set(i, fc);
        }
        for (int i = 0; i < PROGRAM_LIST.size(); i++) {
            FilterClass fc = PROGRAM_LIST.get(i);
            fc.setTSTATUS(fc.isOSTATUS());
            PROGRAM_LIST.set(i, fc);
        }
        for (int i = 0; i < SESSION_LIST.size(); i++) {
            FilterClass fc = SESSION_LIST.get(i);
            fc.setTSTATUS(fc.isOSTATUS());
            SESSION_LIST.set(i, fc);
        }
        for (int i = 0; i < SEM_LIST.size(); i++) {
            FilterClass fc = SEM_LIST.get(i);
            fc.setTSTATUS(fc.isOSTATUS());
            SEM_LIST.set(i, fc);
        }
    }

    /**
     * Called when the panel is closed without applying; clears TSTATUS only, leaving the applied
     * OSTATUS flags untouched.
     */
    private void setTempFalse() {
        for (int i = 0; i < STATUS_LIST.size(); i++) {
            FilterClass fc = STATUS_LIST.get(i);
            fc.setTSTATUS(false);
            STATUS_LIST.set(i, fc);
        }
        for (int i = 0; i < SESSION_LIST.size(); i++) {
            FilterClass fc = SESSION_LIST.get(i);
            fc.setTSTATUS(false);
            SESSION_LIST.set(i, fc);
        }
        for (int i = 0; i < PROGRAM_LIST.size(); i++) {
            FilterClass fc = PROGRAM_LIST.get(i);
            fc.setTSTATUS(false);
            PROGRAM_LIST.set(i, fc);
        }
        for (int i = 0; i < SEM_LIST.size(); i++) {
            FilterClass fc = SEM_LIST.get(i);
            fc.setTSTATUS(false);
            SEM_LIST.set(i, fc);
        }
    }

    /**
     * Makes each entry's TSTATUS its new OSTATUS, then clears TSTATUS. An entry not marked before
     * apply is therefore removed from the filter.
     */
    private void setApplyBTN() {
        for (int i = 0; i < STATUS_LIST.size(); i++) {
            FilterClass fc = STATUS_LIST.get(i);
            fc.setOSTATUS(fc.isTSTATUS());
            fc.setTSTATUS(false);
            STATUS_LIST.set(i, fc);
        }
        for (int i = 0; i < SESSION_LIST.size(); i++) {
            FilterClass fc = SESSION_LIST.get(i);
            fc.setOSTATUS(fc.isTSTATUS());
            fc.setTSTATUS(false);
            SESSION_LIST.set(i, fc);
        }
        for (int i = 0; i < PROGRAM_LIST.size(); i++) {
            FilterClass fc = PROGRAM_LIST.get(i);
            fc.setOSTATUS(fc.isTSTATUS());
            fc.setTSTATUS(false);
            PROGRAM_LIST.set(i, fc);
        }
        for (int i = 0; i < SEM_LIST.size(); i++) {
            FilterClass fc = SEM_LIST.get(i);
            fc.setOSTATUS(fc.isTSTATUS());
            fc.setTSTATUS(false);
            SEM_LIST.set(i, fc);
        }
    }

    /**
     * Clears both flags everywhere, so the next apply, or a reopen of the panel, sees no selection
     * at all.
     */
    private void setResetFilter() {
        for (int i = 0; i < STATUS_LIST.size(); i++) {
            FilterClass fc = STATUS_LIST.get(i);
            fc.setTSTATUS(false);
            fc.setOSTATUS(false);
            STATUS_LIST.set(i, fc);
        }
        for (int i = 0; i < SESSION_LIST.size(); i++) {
            FilterClass fc = SESSION_LIST.get(i);
            fc.setTSTATUS(false);
            fc.setOSTATUS(false);
            SESSION_LIST.set(i, fc);
        }
        for (int i = 0; i < PROGRAM_LIST.size(); i++) {
            FilterClass fc = PROGRAM_LIST.get(i);
            fc.setTSTATUS(false);
            fc.setOSTATUS(false);
            PROGRAM_LIST.set(i, fc);
        }
        for (int i = 0; i < SEM_LIST.size(); i++) {
            FilterClass fc = SEM_LIST.get(i);
            fc.setTSTATUS(false);
            fc.setOSTATUS(false);
            SEM_LIST.set(i, fc);
        }
    }

    /**
     * With check false every status passes. With check true, the status must equal one entry whose
     * OSTATUS is set. The program, session and semester checks below follow the same rule for
     * their own lists.
     */
    private boolean isStatusValidate(boolean check, String status) {
        boolean valid = true;
        if (check) {
            valid = false;
            for (int i = 0; i < STATUS_LIST.size(); i++) {
                FilterClass fc = STATUS_LIST.get(i);
                if (fc.isOSTATUS() && fc.getDATA().equals(status)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    private boolean isProgramValidate(boolean check, String program) {
        boolean valid = true;
        if (check) {
            valid = false;
            for (int i = 0; i < PROGRAM_LIST.size(); i++) {
                FilterClass fc = PROGRAM_LIST.get(i);
                if (fc.isOSTATUS() && fc.getDATA().equals(program)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    private boolean isSessionValidate(boolean check, String batch) {
        boolean valid = true;
        if (check) {
            valid = false;
            for (int i = 0; i < SESSION_LIST.size(); i++) {
                FilterClass fc = SESSION_LIST.get(i);
                if (fc.isOSTATUS() && fc.getDATA().equals(batch)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    private boolean isSemValidate(boolean check, String sem) {
        boolean valid = true;
        if (check) {
            valid = false;
            for (int i = 0; i < SEM_LIST.size(); i++) {
                FilterClass fc = SEM_LIST.get(i);
                if (fc.isOSTATUS() && fc.getDATA().equals(sem)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Within one category any selected value matches, and across categories all four must match.
     * Example: two statuses selected and nothing else keeps rows with either status in any
     * program, batch or semester.
     */
    private void setFilter() {
        FILTER_LIST.clear();
        boolean check_status = checkTrue(STATUS_LIST);
        boolean check_prog = checkTrue(PROGRAM_LIST);
        boolean check_session = checkTrue(SESSION_LIST);
        boolean check_sem = checkTrue(SEM_LIST);
        // Any selection in any category switches to the filtered list, enables reset and shows the
        // dot; with none, FINAL_LIST is shown again unfiltered.
        if (check_status || check_prog || check_session || check_sem) {
            reset_btn.setEnabled(true);
            reset_btn.setTextColor(getResources().getColor(R.color.red));
            filter_dot.setVisibility(View.VISIBLE);
            // Filters FINAL_LIST rather than LIST, so placeholder rows are tested as well and stay
            // only under the empty-value rule described at setList.
            for (int i = 0; i < FINAL_LIST.size(); i++) {
                AttendanceClass ac = FINAL_LIST.get(i);
                if (isStatusValidate(check_status, ac.getCLASS_STATUS()) && isProgramValidate(check_prog, ac.getPROG_NAME()) && isSessionValidate(check_session, ac.getBATCH_NAME()) && isSemValidate(check_sem, ac.getSEM_NO())) {
                    FILTER_LIST.add(ac);
                }
            }
            AttendanceAdapter attendanceAdapter = new AttendanceAdapter(FacultyAttendanceActivity.this, FILTER_LIST);
            class_recycler.setAdapter(attendanceAdapter);
            refresh_layout.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
        } else {
            filter_dot.setVisibility(View.GONE);
            reset_btn.setEnabled(false);
            reset_btn.setTextColor(getResources().getColor(R.color.light_red));
            AttendanceAdapter attendanceAdapter = new AttendanceAdapter(FacultyAttendanceActivity.this, FINAL_LIST);
            class_recycler.setAdapter(attendanceAdapter);
            refresh_layout.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * True as soon as one entry has OSTATUS set; an empty list gives false, so that category does
     * not restrict the rows.
     */
    private boolean checkTrue(List<FilterClass> list) {
        boolean OK = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isOSTATUS()) {
                OK = true;
                break;
            }
        }
        return OK;
    }

    /**
     * An inner class so it can reach the activity's views and the internet flag directly; it is
     * created in init and registered only between onStart and onStop.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A missing extra defaults to false, so such a broadcast is treated as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                // On a disconnect the list area is hidden, the message is shown and internet
                // returns to 0, so the next connected event triggers a reload.
                if (noConnectivity) {
                    refresh_layout.setVisibility(View.GONE);
                    middle_layout.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    filter_dot.setVisibility(View.GONE);
                    filter_btn.setVisibility(View.GONE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                } else {
                    // Only the first connected event after startup or after a loss reloads. Later
                    // connected events while internet is 1, such as a network switch, leave the
                    // shown list as it is. The reload always uses the current month.
                    if (internet == 0) {
                        refresh_layout.setVisibility(View.GONE);
                        middle_layout.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        filter_btn.setVisibility(View.GONE);
                        setStartingActivity();
                    }
                    internet = 1;
                }
            }
        }
    }
}
