/*
 * Shows the students who joined one class for a faculty member, loaded from a server by POST, with
 * a name/ID search and manual refresh. The class time, status and class id come from the launching
 * intent, and the faculty and user ids come from Session. NetworkReceiver is registered in onStart
 * and unregistered in onStop; it tracks connectivity in `internet` and starts a fetch whenever a
 * connected broadcast arrives while `internet` is 0. getStudent refills Student_list and binds a
 * new ViewAllStudent adapter to it, filter passes a subset of that list to the adapter, and cancel
 * rebinds the full list. The screen switches between the progress bar, the message text and the
 * list by changing view visibility.
 */
package com.drasato.educare;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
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
import com.drasato.educare.FacultyAdapter.ViewAllStudent;
import com.drasato.educare.FacultyClass.StudentViewCount;
import com.drasato.educare.Session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class FacultyStudentCountActivity extends AppCompatActivity {


    /**
     * middle is the list area; it is hidden while loading and after any failure, and shown only
     * when at least one student has joined.
     */
    private LinearLayout details,middle;

    private Session session;

    /**
     * Both maps are read once in init; every fetch takes F_ID from facultyDetails and UID from
     * userdetails.
     */
    private HashMap<String, String> userdetails,facultyDetails;

    /**
     * Stays 0 until a broadcast reports a connection, then becomes 1; the refresh controls only
     * fetch when it is 1, and the receiver only fetches on the change from 0 to 1.
     */
    private int internet=0;

    /**
     * Created in init, then registered and unregistered in step with onStart and onStop.
     */
    private NetworkReceiver connectivityReceiver;

    TextView joined_st_txt,comment,class_timing_txt,class_status;

    ProgressBar progressbar;

    private RecyclerView student_recycler;
    /**
     * One list object, created in init and reused: getStudent clears and refills it in place, each
     * adapter is built over it, and filter reads it as the unfiltered source.
     */
    private List<StudentViewCount> Student_list;
    /**
     * Null until the first successful load or a cancel.
     */
    private ViewAllStudent viewAllStudent_adapter;
    ImageView refresh_btn,search_btn,cancel_btn,close_btn;
    EditText st_search_et;

    SwipeRefreshLayout refresh_layout;

    LinearLayout top1;
    NestedScrollView scroll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_student_count);


        // Any exception thrown during setup, including in init, is caught and ignored, and the
        // listeners after the throwing line are not attached.
        try{

            init();


            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            class_timing_txt.setText(getIntent().getStringExtra("time"));
            // "A" shows Active on the green capsule, "C" shows Complete on the plain capsule, and
            // any other value shows empty text; if the "status" extra is absent, getStringExtra
            // returns null, equals throws, and the outer catch ends setup here.
            if (getIntent().getStringExtra("status").equals("A")){
                class_status.setText("Active");
                class_status.setBackground( ContextCompat.getDrawable( this, R.drawable.capsule_background_green ) );
            }else if (getIntent().getStringExtra("status").equals("C")){
                class_status.setText("Complete");
                class_status.setBackground( ContextCompat.getDrawable( this, R.drawable.capsule_background ) );
            }else{
                class_status.setText("");
                class_status.setBackground( ContextCompat.getDrawable( this, R.drawable.capsule_background ) );
            }


            st_search_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit refilters the list. Before a successful load, or cancel, has set
                    // viewAllStudent_adapter there is no list to filter, and filter does nothing.
                    filter(s.toString());
                }
            });


            // A swipe only starts a load when connected, but setRefreshing(false) always runs, so
            // the swipe spinner stops at once and the progress bar shows the load instead.
            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (internet == 1) {   //Internet Avilable

                        middle.setVisibility(GONE);
                        refresh_layout.setVisibility(GONE);
                        progressbar.setVisibility(VISIBLE);
                        comment.setVisibility(GONE);

                        getStudent(facultyDetails.get(session.F_ID),userdetails.get(session.UID),getIntent().getStringExtra("classid"));

                    }
                    refresh_layout.setRefreshing(false);
                }
            });

            // Same load as a swipe, and it also hides the keyboard using the tapped view's window
            // token, because the search field may have focus.
            refresh_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (internet == 1) {   //Internet Available

                        middle.setVisibility(GONE);
                        refresh_layout.setVisibility(GONE);
                        progressbar.setVisibility(VISIBLE);
                        comment.setVisibility(GONE);

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        getStudent(facultyDetails.get(session.F_ID),userdetails.get(session.UID),getIntent().getStringExtra("classid"));

                    }
                }
            });

            // Swaps the joined-count header for the search field and cancel button; the visibility
            // check makes taps while searching do nothing.
            search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (search_btn.getVisibility()==View.VISIBLE){
                        joined_st_txt.setVisibility(GONE);
                        search_btn.setVisibility(GONE);
                        st_search_et.setVisibility(View.VISIBLE);
                        cancel_btn.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Restores the header and binds a fresh adapter over the full Student_list, which
            // undoes any filter; the text in st_search_et is not cleared.
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (search_btn.getVisibility()==GONE){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        st_search_et.setVisibility(GONE);
                        cancel_btn.setVisibility(GONE);
                        joined_st_txt.setVisibility(View.VISIBLE);
                        search_btn.setVisibility(View.VISIBLE);

                        viewAllStudent_adapter = new ViewAllStudent(FacultyStudentCountActivity.this,Student_list);
                        student_recycler.setAdapter(viewAllStudent_adapter);
                    }
                }
            });



        } catch (Exception e)
        {

        }





    }

    /**
     * No fetch starts from onCreate; loading depends on this receiver getting a connectivity
     * broadcast while the activity is started.
     */
    @Override
    public void onStart(){

        super.onStart();

        IntentFilter intentfilter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
        registerReceiver(connectivityReceiver, intentfilter);

    }

    @Override
    public void onStop(){

        super.onStop();

        unregisterReceiver(connectivityReceiver);
    }


    @SuppressLint("SetTextI18n")
    private void init(){

        connectivityReceiver = new NetworkReceiver();

        session = new Session(FacultyStudentCountActivity.this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();

        refresh_layout=findViewById(R.id.refresh_layout);
        close_btn = findViewById(R.id.close_btn);
        st_search_et = findViewById(R.id.st_search_et);
        top1 = findViewById(R.id.top1);
        details = findViewById(R.id.details);
        scroll = findViewById(R.id.scroll);
        search_btn = findViewById(R.id.search_btn);
        middle = findViewById(R.id.middle);
        cancel_btn = findViewById(R.id.cancel_btn);
        refresh_btn = findViewById(R.id.refresh_btn);
        joined_st_txt = findViewById(R.id.joined_st_txt);
        st_search_et = findViewById(R.id.st_search_et);
        student_recycler = findViewById(R.id.student_recycler);
        student_recycler.setLayoutManager(new LinearLayoutManager(this));
        Student_list = new ArrayList<>();
        comment = findViewById(R.id.comment);
        progressbar = findViewById(R.id.progressbar);
        class_timing_txt = findViewById(R.id.class_timing_txt);
        class_status = findViewById(R.id.class_status);

    }




    /**
     * An inner class, so it reads and writes the activity's views and the internet flag directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                // If the extra is missing, the default false means the broadcast counts as
                // connected.
                Boolean noConnection =
                        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);


                // Hides the list, progress bar and refresh button, and sets internet to 0 so the
                // next connected broadcast triggers a reload.
                if (noConnection) {


                    refresh_btn.setVisibility(GONE);

                    middle.setVisibility(GONE);
                    refresh_layout.setVisibility(GONE);
                    progressbar.setVisibility(GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");


                    internet = 0;
                } else {

                    // For example, two connected broadcasts in a row: the first sees 0, fetches
                    // and sets 1, and the second skips the fetch. A loss followed by a reconnect
                    // fetches again.
                    if (internet == 0) {

                        refresh_btn.setVisibility(GONE);

                        middle.setVisibility(GONE);
                        refresh_layout.setVisibility(GONE);
                        progressbar.setVisibility(VISIBLE);
                        comment.setVisibility(GONE);


                        getStudent(facultyDetails.get(session.F_ID),userdetails.get(session.UID),getIntent().getStringExtra("classid"));
                    }
                    internet = 1;
                }
            }
        }
    }


    // Adapter
    private void filter(String text) {

        // The filtered list is built even when there is no adapter yet; it is simply dropped
        // below.
        ArrayList<StudentViewCount> filteredlist = new ArrayList<>();

        for (StudentViewCount item : Student_list) {
            // Case-insensitive substring match on name or student ID: "ra" keeps a student named
            // "Rahul". An empty query keeps every item, so the adapter gets the full list again.
            if (item.getNAME().toLowerCase().contains(text.toLowerCase())||item.getSTUDENT_ID().toLowerCase().contains(text.toLowerCase()))
            {
                filteredlist.add(item);
            }
        }

        if (viewAllStudent_adapter != null) {
            viewAllStudent_adapter.filterList(filteredlist);
        }
    }



    @SuppressLint("SetTextI18n")
    private void getStudent(final String FacultyId, final String uid, final String classid)
    {

        // Each load resets the header to its non-search state, because the new list replaces
        // whatever the search was showing.
        st_search_et.setVisibility(GONE);
        cancel_btn.setVisibility(GONE);
        joined_st_txt.setVisibility(View.VISIBLE);
        search_btn.setVisibility(View.VISIBLE);

        // Posts to BASE_URL plus the endpoint string resource, with form fields from getParams
        // below.
        StringRequest sr = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onGetJoinedStudentListByClass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Cleared before parsing so that a reload replaces the list rather than adding
                    // to it; this also runs when the response turns out not to be a success.
                    Student_list.clear();

                    JSONObject jsonObject = new JSONObject(response);

                    // Both keys are required; if either is missing, a JSONException is thrown and
                    // the catch below shows "Something Went Wrong".
                    String Success = jsonObject.getString("Success");
                    String Msg = jsonObject.getString("Msg");

                    if (Success.equals("1")) {

                        String Total_Joined_Stud = jsonObject.getString("Total_Joined_Stud");

                        // A non-numeric count throws NumberFormatException, which is caught here,
                        // so the header keeps its old text while the student array is still
                        // parsed.
                        try{


                            // The header comes from the server's count, not the array length: 0
                            // gives "No student has joined" and shows the message, 1 gives "1
                            // student joined", and 5 gives "5 students joined".
                            if (Integer.parseInt(Total_Joined_Stud)==0){

                                middle.setVisibility(GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText("No student has joined");
                                joined_st_txt.setText("No student has joined");

                            }else if (Integer.parseInt(Total_Joined_Stud)==1){


                                middle.setVisibility(View.VISIBLE);
                                comment.setVisibility(GONE);
                                joined_st_txt.setText(Total_Joined_Stud+" student joined");
                            }else{

                                middle.setVisibility(View.VISIBLE);
                                comment.setVisibility(GONE);
                                joined_st_txt.setText(Total_Joined_Stud+" students joined");
                            }
                        } catch (Exception e){

                        }


                        // The refresh button appears only after a successful response; the
                        // receiver hides it while loading or offline.
                        refresh_btn.setVisibility(View.VISIBLE);



                        // Every entry needs all three keys; a missing key throws partway through
                        // the loop, leaving Student_list partly filled and showing the error
                        // message.
                        JSONArray jsonArray = jsonObject.getJSONArray("Joined_Stud");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject data = jsonArray.getJSONObject(i);


                            String Student_Id = data.getString("Student_Id");
                            String Student_Name = data.getString("Student_Name");
                            String Attendance_Status = data.getString("Attendance_Status");


                            StudentViewCount item = new StudentViewCount(Student_Id,Student_Name,Attendance_Status);
                            Student_list.add(item);

                        }

                        // With zero students, refresh_layout becomes visible but middle stays
                        // hidden, so only the message shows.
                        progressbar.setVisibility(GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                        // A new adapter is built on every successful load, over the same
                        // Student_list object.
                        viewAllStudent_adapter = new ViewAllStudent(FacultyStudentCountActivity.this,Student_list);
                        student_recycler.setAdapter(viewAllStudent_adapter);


                    }
                    else
                    {

                        // When Success is not "1", the server's Msg is shown and refresh_layout
                        // stays hidden.
                        progressbar.setVisibility(GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(Msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    progressbar.setVisibility(GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("Something Went Wrong");

                }
            }
        }, new Response.ErrorListener() {
            // Volley reports network failures, timeouts and error status codes here; all show the
            // same text and leave the list hidden.
            @Override
            public void onErrorResponse(VolleyError error) {

                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Values are the arguments captured when getStudent was called; classid comes from
                // the intent's "classid" extra.
                Map<String, String> params = new HashMap<>();

                params.put("FacultyId", FacultyId);
                params.put("Uid", uid);
                params.put("ClassId", classid);

                return params;


            }
        };

        // A new RequestQueue is created for each fetch rather than shared, so every refresh starts
        // its own queue; it is stopped once its request has finished.
        RequestQueue rq = Volley.newRequestQueue(FacultyStudentCountActivity.this);
        rq.addRequestFinishedListener(finished -> rq.stop());
        // Adding the request starts it in the background; Volley delivers both listeners on the
        // main thread, which is why they update views directly.
        rq.add(sr);



    }


}
