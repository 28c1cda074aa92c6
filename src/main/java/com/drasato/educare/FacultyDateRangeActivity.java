/*
 * Lets a faculty user pick a start date and an end date, checks that they fall in one month no
 * more than 15 days apart, then posts the range to the server and lists the returned classes under
 * date headers. The two date buttons open pickers through setDate, whose callback stores each date
 * in several forms and calls processToGet. processToGet orders the pair, validates it and calls
 * getRoutine, whose response fills LIST and header_list for DateRangeAdapter. NetworkReceiver is
 * registered from onStart to onStop; it hides the picker area while offline and restores it when
 * the connection returns. Session supplies the faculty id and user id sent with each request.
 */
package com.drasato.educare;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.FacultyAdapter.DateRangeAdapter;
import com.drasato.educare.FacultyClass.DateRangeClass;
import com.drasato.educare.Session.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyDateRangeActivity extends AppCompatActivity {

    private HashMap<String, String> userdetails;
    private Session session;
    private NetworkReceiver connectivityReceiver;
    /**
     * internet is 0 until a connected broadcast arrives and again after each disconnect, and 1
     * while connected. NetworkReceiver uses the change from 0 to 1 so that it resets the screen
     * once per reconnection.
     */
    private int internet = 0;

    private ImageView close_btn;
    private LinearLayout range_layout, start_date_btn, end_date_btn;
    private TextView comment, start_txt, end_txt;
    private ProgressBar progressbar;
    private RecyclerView routine_recycler;
    /**
     * LIST and header_list are filled together, so header_list entry i is Y when LIST entry i
     * starts a new date and N when it continues the previous date.
     */
    private List<DateRangeClass> LIST;
    private List<String> header_list;
    /**
     * START and END keep the picker's raw 0-based month without padding, so 5 March 2024 is
     * 2024-2-5 and can be fed back to the picker. START_TXT and END_TXT hold the same date as
     * 2024-03-05 for the request, and an empty value means that date is not chosen yet. DATE_CHECK
     * holds the last Class_Date seen while building headers.
     */
    private String START_TXT = "", END_TXT = "", DATE_CHECK = "", START = "", END = "";
    private int C_START, C_END;
    private HashMap<String, String> facultyDetails;
    /**
     * start_month and end_month hold the year and the 0-based month, such as 2024-2, and are
     * compared as strings for the single-month rule. start_day and end_day hold the day of the
     * month.
     */
    private String start_month, end_month;
    /**
     * Index 0 is blank so that month + 1 from the picker maps 1 to JAN through 12 to DEC.
     */
    private String[] MONTH = {"", "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"}; private int start_day, end_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_date_range);
        try {
            // init must run first, because it creates the receiver that onStart registers and
            // finds every view that the listeners below use.
            init();

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            start_date_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no start date chosen, the picker opens on today. Otherwise START is
                    // split back into its parts, and because START keeps the 0-based month,
                    // 2024-2-5 reopens the picker on 5 March 2024 with no adjustment.
                    if (START.equals("")) {
                        Calendar cal = Calendar.getInstance();
                        int SELECTED_YEAR = cal.get(Calendar.YEAR);
                        int SELECTED_MONTH = cal.get(Calendar.MONTH);
                        int SELECTED_DAY = cal.get(Calendar.DAY_OF_MONTH);
                        setDate("START", SELECTED_DAY, SELECTED_MONTH, SELECTED_YEAR);
                    } else {
                        String[] d = START.split("-");
                        int SELECTED_YEAR = Integer.parseInt(d[0]);
                        int SELECTED_MONTH = Integer.parseInt(d[1]);
                        int SELECTED_DAY = Integer.parseInt(d[2]);
                        setDate("START", SELECTED_DAY, SELECTED_MONTH, SELECTED_YEAR);
                    }
                }
            });

            end_date_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works like the start button but uses END, so the end picker reopens on the
                    // last end date chosen.
                    if (END.equals("")) {
                        Calendar cal = Calendar.getInstance();
                        int SELECTED_YEAR = cal.get(Calendar.YEAR);
                        int SELECTED_MONTH = cal.get(Calendar.MONTH);
                        int SELECTED_DAY = cal.get(Calendar.DAY_OF_MONTH);
                        setDate("END", SELECTED_DAY, SELECTED_MONTH, SELECTED_YEAR);
                    } else {
                        String[] d = END.split("-");
                        int SELECTED_YEAR = Integer.parseInt(d[0]);
                        int SELECTED_MONTH = Integer.parseInt(d[1]);
                        int SELECTED_DAY = Integer.parseInt(d[2]);
                        setDate("END", SELECTED_DAY, SELECTED_MONTH, SELECTED_YEAR);
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered here and unregistered in onStop, so it is registered only
        // while the activity is started.
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Finds the views, reads the faculty and user details from Session and gives the recycler a
     * vertical list layout. The adapter is attached later, once a response arrives.
     */
    private void init() {

        connectivityReceiver = new NetworkReceiver();

        session = new Session(FacultyDateRangeActivity.this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();
        close_btn = (ImageView) findViewById(R.id.close_btn);
        LIST = new ArrayList<>();
        header_list = new ArrayList<>();
        range_layout = (LinearLayout) findViewById(R.id.range_layout);
        comment = (TextView) findViewById(R.id.comment);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        start_date_btn = (LinearLayout) findViewById(R.id.start_date_btn);
        end_date_btn = (LinearLayout) findViewById(R.id.end_date_btn);
        start_txt = (TextView) findViewById(R.id.start_txt);
        end_txt = (TextView) findViewById(R.id.end_txt);

        routine_recycler = (RecyclerView) findViewById(R.id.routine_recycler);
        routine_recycler.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Opens a date picker preset to the given day, 0-based month and year. When the user confirms,
     * the branch chosen by type refreshes every stored form of that date and then processToGet
     * runs. processToGet does nothing until both dates are set, so picking the first date only
     * updates its label.
     */
    private void setDate(final String type, int SELECTED_DAY, int SELECTED_MONTH, int SELECTED_YEAR) {
        new DatePickerDialog(FacultyDateRangeActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (type.equals("START")) {
                    START = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(dayOfMonth);
                    START_TXT = String.valueOf(year) + "-" + new DecimalFormat("00").format(month + 1) + "-" + new DecimalFormat("00").format(dayOfMonth);
                    // The label reads like 5 MAR , 2024.
                    start_txt.setText(String.valueOf(dayOfMonth) + " " + MONTH[month + 1] + " , " + String.valueOf(year));
                    // The comparison key is START_TXT's digits, yyyyMMdd: 5 March 2024 gives 20240305.
                    // processToGet compares these keys to order the two dates.
                    C_START = Integer.parseInt(START_TXT.replace("-", ""));
                    start_month = String.valueOf(year) + "-" + String.valueOf(month);
                    start_day = dayOfMonth;
                } else if (type.equals("END")) {
                    END = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(dayOfMonth);
                    END_TXT = String.valueOf(year) + "-" + new DecimalFormat("00").format(month + 1) + "-" + new DecimalFormat("00").format(dayOfMonth);
                    end_txt.setText(String.valueOf(dayOfMonth) + " " + MONTH[month + 1] + " , " + String.valueOf(year));
                    C_END = Integer.parseInt(END_TXT.replace("-", ""));
                    end_month = String.valueOf(year) + "-" + String.valueOf(month);
                    end_day = dayOfMonth;
                }
                processToGet();
            }
        }, SELECTED_YEAR, SELECTED_MONTH, SELECTED_DAY).show();
    }

    private void processToGet() {
        // Runs only after both dates are chosen. When the start is later than the end, every form
        // of the two dates and both labels are swapped, and the method calls itself. After the
        // swap C_START is no longer greater than C_END, so the recursion goes only one level deep.
        if (!START_TXT.equals("") && !END_TXT.equals("")) {
            if (C_START > C_END) {
                String s = START;
                String s_t = START_TXT;
                String t_s = start_txt.getText().toString();
                int c_s = C_START;
                START = END;
                START_TXT = END_TXT;
                start_txt.setText(end_txt.getText().toString());
                C_START = C_END;
                END = s;
                END_TXT = s_t;
                end_txt.setText(t_s);
                C_END = c_s;
                int d_s = start_day;
                start_day = end_day;
                end_day = d_s;
                String m_s = start_month;
                start_month = end_month;
                end_month = m_s;
                processToGet();
            } else {
                // The months and days are swapped with the dates, so each still belongs to the
                // date shown beside it.
                if(start_month.equals(end_month)){
                    // The span is the difference between the two days of the month. From day 1 to
                    // day 16 the difference is 15 and the range is fetched; from day 1 to day 17
                    // it is 16 and the range is refused.
                    if(end_day - start_day > 15){
                        setCommentdialogBox("System", "Select maximum 15 days", R.color.blue);
                    } else {
                        // Hides the old results and shows the spinner while the request runs. The
                        // callbacks in getRoutine hide the spinner again.
                        routine_recycler.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        getRoutine(facultyDetails.get(Session.F_ID), userdetails.get(Session.UID), START_TXT, END_TXT);
                    }
                } else {
                    setCommentdialogBox("System", "Select single month", R.color.blue);
                }
            }
        }
    }

    /**
     * Posts the faculty id, the user id and both yyyy-MM-dd dates as form fields to the path built
     * from BASE_URL and onFacultyClassesDateRange. It then shows either the class list or a
     * message in comment.
     */
    private void getRoutine(final String F_ID, final String u_id, final String START_DATE, final String END_DATE) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onFacultyClassesDateRange),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Earlier results are cleared before parsing, so a new range replaces the
                        // list instead of adding to it.
                        LIST.clear();
                        header_list.clear();
                        DATE_CHECK = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("Success");
                            String msg = jsonObject.getString("Msg");
                            if (success.equals("1")) {

                                jsonObject.getString("Faculty_Status");
                                JSONArray jsonArray = jsonObject.getJSONArray("Class");
                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    DateRangeClass dateRangeClass = new DateRangeClass(
                                            obj.getString("Class_Date"),
                                            obj.getString("Class_Id"),
                                            obj.getString("RC_Slno"),
                                            obj.getString("Period"),
                                            obj.getString("Start_Time"),
                                            obj.getString("End_Time"),
                                            obj.getString("Course_Code"),
                                            obj.getString("Course_Name"),
                                            obj.getString("Activate_Time"),
                                            obj.getString("Complete_Time"),
                                            obj.getString("Is_Proxy"),
                                            obj.getString("Class_Status"),
                                            obj.getString("Prog_Name"),
                                            obj.getString("Batch_Name"),
                                            obj.getString("Sem_No")
                                    );

                                    // A header is marked for the first class and for each class
                                    // whose Class_Date differs from the one before it. Only the
                                    // previous entry is compared, so dates A, A, B give Y, N, Y,
                                    // while A, B, A give Y, Y, Y.
                                    if (i == 0) {
                                        DATE_CHECK = obj.getString("Class_Date");
                                        header_list.add("Y");
                                    } else {
                                        if (DATE_CHECK.equals(obj.getString("Class_Date"))) {
                                            header_list.add("N");
                                        } else {
                                            DATE_CHECK = obj.getString("Class_Date");
                                            header_list.add("Y");
                                        }
                                    }

                                    LIST.add(dateRangeClass);
                                }

                                // A success with an empty Class array shows the server's Msg
                                // instead of a blank list.
                                if(LIST.size() > 0){
                                    routine_recycler.setVisibility(View.VISIBLE);
                                    progressbar.setVisibility(View.GONE);
                                    comment.setVisibility(View.GONE);
                                    // A new adapter is created for each response and reads the two
                                    // lists.
                                    DateRangeAdapter adapter = new DateRangeAdapter(FacultyDateRangeActivity.this, LIST, header_list);
                                    routine_recycler.setAdapter(adapter);
                                } else {
                                    routine_recycler.setVisibility(View.GONE);
                                    progressbar.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setText(msg);

                                }
                            } else {
                                if (success.equals("9")) {

                                } else {
                                    // For a failure code the spinner is hidden and the server's
                                    // Msg is shown. The recycler stays hidden, as processToGet
                                    // left it.
                                    progressbar.setVisibility(View.GONE);
                                    comment.setVisibility(View.VISIBLE);
                                    comment.setText(msg);
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed body or a missing key lands here, because getString and
                            // getJSONArray throw when a key is absent, and a fixed message is
                            // shown instead.
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("Something Went Wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an error status, is shown as No
                // Connection.
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these values as the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("FacultyId", F_ID);
                params.put("Uid", u_id);
                params.put("StartDate", START_DATE);
                params.put("EndDate", END_DATE);
                return params;
            }
        };

        // A new request queue is created for each fetch and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(FacultyDateRangeActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * On a connection loss it hides the picker and results and shows an offline message. On a
     * connected broadcast it restores the picker and clears the results area only when the
     * previous state was offline, so repeated connected broadcasts leave the shown results alone.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    range_layout.setVisibility(View.GONE);
                    routine_recycler.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                } else {
                    if(internet == 0){
                        range_layout.setVisibility(View.VISIBLE);
                        routine_recycler.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                    }
                    internet = 1;
                }
            }
        }

    }

    private AlertDialog Dialog;
    private AlertDialog.Builder alertdialogbuilder;
    /**
     * Shows a dialog built from comment_dialog, with a title tinted by the given color resource
     * and a message below it. Tapping its OK text dismisses it. Dialog and alertdialogbuilder are
     * fields that are reassigned on each call.
     */
    private void setCommentdialogBox(String status, String msg, int COLOR) {
        alertdialogbuilder = new AlertDialog.Builder(FacultyDateRangeActivity.this);
        LayoutInflater mInflater = getLayoutInflater();
        View Viewlayout = mInflater.inflate(R.layout.comment_dialog, null);
        alertdialogbuilder.setView(Viewlayout);
        final TextView dialog_status = (TextView) Viewlayout.findViewById(R.id.dialog_status);
        final TextView dialog_msg = (TextView) Viewlayout.findViewById(R.id.dialog_msg);
        dialog_status.setText(status);
        dialog_status.setTextColor(getResources().getColor(COLOR));
        dialog_msg.setText(msg);
        final TextView dialog_ok = (TextView) Viewlayout.findViewById(R.id.dialog_ok);
        Dialog = alertdialogbuilder.create();
        Dialog.show();
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.dismiss();
            }
        });
    }
}
