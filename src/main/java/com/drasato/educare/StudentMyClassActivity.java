/*
 * Shows a student's classes for today and tomorrow, loaded from the server, above a map that marks
 * the device location when permission allows. onCreate sets up the map, the views and intent
 * extras, and the tab, back and swipe-refresh listeners. onStart registers NetworkReceiver, and a
 * connected broadcast while internet is 0 calls onGetClass. onGetClass POSTs the student and user
 * ids, parses the JSON reply into Today_List and Tomorrow_List, sorts each by period and shows
 * today's list through setClass. CHECK records the selected tab (0 Today, 1 Tomorrow) and internet
 * records the last known connectivity (0 or 1), so a reload happens once per reconnect or on a
 * swipe while connected.
 */
package com.drasato.educare;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.drasato.educare.Session.Session;
import com.drasato.educare.StudentAdapter.ClassAdapter;
import com.drasato.educare.StudentJavaClass.ClassPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreate hands the loaded map to
 * onMapReady.
 */
public class StudentMyClassActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private FusedLocationProviderClient fusedLocationClient;

    private ImageView back_btn;
    private TextView today_btn,tomorrow_btn,date_txt,seperator,week_txt , comment,sub_comment;
    private LinearLayout today_line, tomorrow_line , date_layout;
    private RecyclerView class_recycler;
    private SwipeRefreshLayout refresh_layout;
    private ProgressBar progressbar;

    private HashMap<String,String> userdetails, studentDetails;

    /**
     * internet stays 0 until NetworkReceiver sees a connected broadcast; CHECK is 0 while Today is
     * selected and 1 while Tomorrow is, and each tab's click handler acts only when switching away
     * from the other tab.
     */
    private int internet = 0, CHECK = 0;
    /**
     * Set by onGetClass to whether that day's Classes array had at least one entry.
     */
    private boolean TODAY_STATUS = false, TOMORROW_STATUS = false;
    /**
     * Empty until a successful reply; then they hold formatDate output, which setClass splits on
     * the comma.
     */
    private String TODAY_DATE = "", TOMORROW_DATE = "";
    /**
     * Taken from the intent extras "AT_RT" and "Allow_dis" and handed unchanged to every
     * ClassAdapter; they are null if the extras are absent.
     */
    public String Atten_Res,Allowed_distance;
    /**
     * Index 0 is blank so that a parsed month number from 1 to 12 indexes the array directly: "12"
     * parses to 12 and gives "DEC".
     */
    private String[] MONTH = {"","JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
    /**
     * Created once in init and reused; each reply clears and refills them, and the tab handlers
     * redisplay them without a new request.
     */
    private List<ClassPojo> Today_List, Tomorrow_List;

    private Session session;

    private NetworkReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_my_class);
        // Any exception thrown during setup is caught and ignored, so steps after the failing one,
        // including the listeners, are not set.
        try{
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map arrives later, on the main thread, in onMapReady.
            mapFragment.getMapAsync(this);
            // Initialize the FusedLocationProviderClient.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Must run before the listeners below because it assigns the views they use; it also
            // creates connectivityReceiver, which onStart registers after onCreate.
            init();

            Atten_Res = getIntent().getStringExtra("AT_RT");
            Allowed_distance = getIntent().getStringExtra("Allow_dis");

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }
            });

            today_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only acts while Tomorrow is selected, so tapping Today again neither
                    // animates nor redraws.
                    if (CHECK == 1){
                        today_btn.setTextColor(getResources().getColor(R.color.violet));
                        tomorrow_btn.setTextColor(getResources().getColor(R.color.grey1));
                        today_line.setBackgroundColor(getResources().getColor(R.color.violet));
                        tomorrow_line.setBackgroundColor(getResources().getColor(R.color.grey1));
                        // Slides the underline 30 px left while fading it out over 300 ms, then
                        // slides it back to 0 and fades it in over another 300 ms.
                        today_line.animate().translationX(-30).alpha(0).setDuration(300).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                today_line.animate().translationX(0).alpha(1).setDuration(300).start();
                            }
                        }).start();
                        // Shows the cached today list; no request is made.
                        setClass(Today_List,TODAY_DATE,"TODAY");
                        CHECK = 0;
                    }
                }
            });

            tomorrow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CHECK == 0){
                        today_btn.setTextColor(getResources().getColor(R.color.grey1));
                        tomorrow_btn.setTextColor(getResources().getColor(R.color.violet));
                        today_line.setBackgroundColor(getResources().getColor(R.color.grey1));
                        tomorrow_line.setBackgroundColor(getResources().getColor(R.color.violet));
                        // Same two-step animation as the Today tab, but the underline first moves
                        // 52 px to the right.
                        tomorrow_line.animate().translationX(52).alpha(0).setDuration(300).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                tomorrow_line.animate().translationX(0).alpha(1).setDuration(300).start();
                            }
                        }).start();
                        setClass(Tomorrow_List,TOMORROW_DATE,"TOMORROW");
                        CHECK = 1;
                    }
                }
            });

            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only refreshes while connected; internet becomes 1 only through
                    // NetworkReceiver.
                    if (internet == 1){
                        refresh_layout.setVisibility(View.GONE);
                        week_txt.setVisibility(View.INVISIBLE);
                        date_txt.setVisibility(View.INVISIBLE);
                        seperator.setVisibility(View.INVISIBLE);
                        progressbar.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        // The progress bar stands in for the swipe spinner while the new request
                        // runs, which is why the spinner is stopped straight after.
                        onGetClass(studentDetails.get(session.S_ID),userdetails.get(session.UID));
                        refresh_layout.setRefreshing(false);
                        CHECK = 0;
                        today_btn.setTextColor(getResources().getColor(R.color.violet));
                        tomorrow_btn.setTextColor(getResources().getColor(R.color.grey1));
                        today_line.setBackgroundColor(getResources().getColor(R.color.violet));
                        tomorrow_line.setBackgroundColor(getResources().getColor(R.color.grey1));
                        // Moves both tabs 500 px off-screen and hides both underlines, the
                        // positions setUpStarting animates back from once the reply is parsed
                        // successfully; on a failed reply they stay off-screen.
                        today_btn.setTranslationX(-500);
                        today_line.setTranslationX(-30);
                        today_line.setAlpha(0);
                        tomorrow_btn.setTranslationX(500);
                        tomorrow_line.setTranslationX(52);
                        tomorrow_line.setAlpha(0);
                    }
                }
            });
        }catch (Exception ignored){

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide animation as the back button, so both ways of leaving look alike.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register the BroadcastReceiver
        final IntentFilter connectivityIntentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // The class list is first loaded only through this receiver, because swipe-refresh needs
        // internet to be 1 and only the receiver sets it.
        registerReceiver(connectivityReceiver, connectivityIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister the BroadcastReceiver
        unregisterReceiver(connectivityReceiver);
    }


    /**
     * Reads the user and student maps from Session once; onRefresh, setClass and the receiver look
     * up their ids with the session.S_ID and session.UID keys.
     */
    private void init(){

        connectivityReceiver = new NetworkReceiver();

        session = new Session(this);
        userdetails = session.getUserDetails();
        studentDetails = session.getStudentDetails();

        back_btn = (ImageView) findViewById(R.id.back_btn);

        today_btn = (TextView) findViewById(R.id.today_btn);
        tomorrow_btn = (TextView) findViewById(R.id.tomorrow_btn);
        date_txt = (TextView) findViewById(R.id.date_txt);
        seperator = (TextView) findViewById(R.id.seperator);
        week_txt = (TextView) findViewById(R.id.week_txt);

        today_line = (LinearLayout) findViewById(R.id.today_line);
        tomorrow_line = (LinearLayout) findViewById(R.id.tomorrow_line);
        date_layout = (LinearLayout) findViewById(R.id.date_layout);

        refresh_layout  = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        progressbar  = (ProgressBar) findViewById(R.id.progressbar);

        class_recycler = (RecyclerView) findViewById(R.id.class_recycler);
        comment = (TextView) findViewById(R.id.comment);

        // Gives the class list a vertical, single-column layout.
        class_recycler.setLayoutManager(new LinearLayoutManager(this));

        Today_List = new ArrayList<>();
        Tomorrow_List = new ArrayList<>();
    }


    /**
     * Brings both tabs back from their off-screen offsets (-500 and 500 px) to 0 over 600 ms and
     * the underlines back to 0 with full opacity over 800 ms.
     */
    private void setUpStarting(){

        today_btn.animate().translationX(0).setDuration(600).start();
        tomorrow_btn.animate().translationX(0).setDuration(600).start();
        today_line.animate().translationX(0).alpha(1).setDuration(800).start();
        tomorrow_line.animate().translationX(0).alpha(1).setDuration(800).start();

    }


    /**
     * Sends StudentId and Uid as form parameters. Success "1" fills both lists and shows today;
     * "0" or any other value shows the server's Msg; a JSON error shows a fixed message, and a
     * network error shows "Connection Failed.".
     */
    private void onGetClass(final String studentId , final String Uid){

        StringRequest request = new StringRequest(StringRequest.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onStudentSelectMyClass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    // Clearing first keeps a refresh from adding to the previous reply's entries;
                    // if parsing fails partway, the lists keep whatever was added before the
                    // failure.
                    Today_List.clear();
                    Tomorrow_List.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    String Success = jsonObject.getString("Success");
                    String Msg = jsonObject.getString("Msg");


                    if (Success.equals("1")){

                        // Both values are read as strings and parsed again; with the Android
                        // org.json getString this works whether the server sends a nested object
                        // or JSON text.
                        String today = jsonObject.getString("Today");
                        String tomorrow = jsonObject.getString("Tomorrow");

                        JSONObject Today = new JSONObject(today);
                        JSONObject Tomorrow = new JSONObject(tomorrow);

                        TODAY_DATE = formatDate(Today.getString("Date"),Today.getString("Day"));
                        TOMORROW_DATE = formatDate(Tomorrow.getString("Date"),Tomorrow.getString("Day"));

                        JSONArray today_class_array = Today.getJSONArray("Classes");
                        JSONArray tomorrow_class_array = Tomorrow.getJSONArray("Classes");

                        if (today_class_array.length() > 0){
                            TODAY_STATUS = true;
                            // Each key read here must be present; a missing one throws
                            // JSONException and the catch below shows "Something Went Wrong.".
                            for (int i = 0 ; i < today_class_array.length() ; i++){
                                JSONObject classes = today_class_array.getJSONObject(i);
                                ClassPojo classPojo = new ClassPojo(
                                        classes.getString("Class_Id"),
                                        classes.getString("Activate_Time"),
                                        classes.getString("Complete_Time"),
                                        classes.getString("Class_Course_Code"),
                                        classes.getString("Class_Course_Name"),
                                        classes.getString("Faculty"),
                                        classes.getString("Class_Date"),
                                        classes.getString("Class_Status"),
                                        classes.getString("Day"),
                                        classes.getString("Joined_Status"),
                                        classes.getString("Course_Subject"),
                                        classes.getString("Class_Period"),
                                        classes.getString("Faculty_Id")
                                );
                                Today_List.add(classPojo);
                            }
                            // Orders the day's classes by ascending Class_Period before display.
                            sortByPeriod(Today_List);
                        }
                        else {
                            TODAY_STATUS = false;
                        }

                        if (tomorrow_class_array.length() > 0){
                            TOMORROW_STATUS = true;
                            for (int i = 0 ; i < tomorrow_class_array.length() ; i++){
                                JSONObject classes = tomorrow_class_array.getJSONObject(i);
                                // Tomorrow entries get their 1-based position in the reply as the
                                // id and an empty joined status, so Class_Id and Joined_Status are
                                // not read for tomorrow.
                                ClassPojo classPojo = new ClassPojo(
                                        String.valueOf(i+1),
                                        classes.getString("Activate_Time"),
                                        classes.getString("Complete_Time"),
                                        classes.getString("Class_Course_Code"),
                                        classes.getString("Class_Course_Name"),
                                        classes.getString("Faculty"),
                                        classes.getString("Class_Date"),
                                        classes.getString("Class_Status"),
                                        classes.getString("Day"),
                                        "",
                                        classes.getString("Course_Subject"),
                                        classes.getString("Class_Period"),
                                        classes.getString("Faculty_Id")
                                );
                                Tomorrow_List.add(classPojo);
                            }
                            sortByPeriod(Tomorrow_List);
                        }
                        else {
                            TOMORROW_STATUS = false;
                        }

                        // CHECK is not touched here; the swipe handler and the no-connection
                        // branch set it to 0 before any reload they start, matching the Today tab
                        // shown next.
                        setUpStarting();

                        setClass(Today_List,TODAY_DATE,"TODAY");

                    }
                    else if (Success.equals("0")){
                        // The "0" branch and the fallback below do the same thing: hide the list
                        // and show Msg.
                        refresh_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(Msg);
                    }
                    else {
                        refresh_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(Msg);
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    refresh_layout.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("Something Went Wrong.");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh_layout.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("Connection Failed.");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("StudentId",studentId);
                params.put("Uid",Uid);
                return params;
            }
        };

        // Each call builds its own queue and stops it once its request finishes, whether it
        // succeeded or failed, so the queue's threads end with the request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }


    /**
     * Turns a "YYYY-MM-DD" date and a weekday into "DD MON YYYY,DAY": month "07" parses to 7 and
     * gives "JUL", and the weekday is upper-cased. If either input is empty it returns "". The
     * date needs three dash-separated parts and a numeric month from 1 to 12, or the indexing
     * throws.
     */
    private String formatDate(String date , String day){
        String str = "";
        if (!date.equals("") && !day.equals("")){
            String[] date_array = date.split("-");
            // The comma separates the date from the weekday, and setClass splits on it.
            str = date_array[2] + " " + MONTH[Integer.parseInt(date_array[1])] + " " + date_array[0] + "," + day.toUpperCase();
        }
        return str;
    }


    /**
     * day is passed to ClassAdapter as "TODAY" or "TOMORROW"; date must be empty or in the form
     * formatDate produces.
     */
    private void setClass(List<ClassPojo> classPojoList , String date , String day){
        // A non-empty list gets a fresh ClassAdapter each call, replacing the previous one; an
        // empty list hides the list and shows "No Class Found.".
        if (classPojoList.size() > 0){
            progressbar.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);
            ClassAdapter adapter = new ClassAdapter(this, classPojoList, studentDetails.get(session.S_ID) ,
                    userdetails.get(session.UID) , day,Atten_Res,Allowed_distance);
            class_recycler.setAdapter(adapter);
        }
        else{
            progressbar.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("No Class Found.");
            refresh_layout.setVisibility(View.GONE);
        }

        // An empty date hides the date header; otherwise part 0 of the split is the date text and
        // part 1 the weekday.
        if (date.equals("")){
            week_txt.setVisibility(View.INVISIBLE);
            date_txt.setVisibility(View.INVISIBLE);
            seperator.setVisibility(View.INVISIBLE);
        }
        else{
            String[] dates = date.split(",");
            week_txt.setText(dates[1]);
            date_txt.setText(dates[0]);
            week_txt.setVisibility(View.VISIBLE);
            date_txt.setVisibility(View.VISIBLE);
            seperator.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sorts in place, ascending by Class_Period parsed as an integer: for each position i it swaps
     * in any later entry with a smaller period. For periods 3, 1, 2, i = 0 swaps 3 and 1 to give
     * 1, 3, 2, and i = 1 swaps 3 and 2 to give 1, 2, 3. Equal periods are never swapped, and a
     * non-numeric period throws NumberFormatException.
     */
    private void sortByPeriod(List<ClassPojo> pojoList){
        for(int i = 0 ; i < pojoList.size() ; i++){
            for (int j = i+1 ; j < pojoList.size() ; j++){
                // Both entries are read again on each inner step because a swap in an earlier step
                // changes what sits at position i.
                ClassPojo object1 = pojoList.get(i);
                ClassPojo object2 = pojoList.get(j);
                if (Integer.parseInt(object1.getCLASS_PERIOD()) > Integer.parseInt(object2.getCLASS_PERIOD())){
                    pojoList.set(i,object2);
                    pojoList.set(j,object1);
                }
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The location layer is turned on only if fine or coarse location is already granted; no
        // permission is requested here, so without one the map shows without the device location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }



    /**
     * Inner class, so it reads and writes the activity's views and the internet and CHECK fields
     * directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Defaults to false, so a broadcast without the extra counts as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    refresh_layout.setVisibility(View.GONE);
                    week_txt.setVisibility(View.INVISIBLE);
                    date_txt.setVisibility(View.INVISIBLE);
                    seperator.setVisibility(View.INVISIBLE);
                    progressbar.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    // Resets the tabs to their off-screen state with Today selected, ready for the
                    // next successful load, and CHECK with them.
                    CHECK = 0;
                    today_btn.setTextColor(getResources().getColor(R.color.violet));
                    tomorrow_btn.setTextColor(getResources().getColor(R.color.grey1));
                    today_line.setBackgroundColor(getResources().getColor(R.color.violet));
                    tomorrow_line.setBackgroundColor(getResources().getColor(R.color.grey1));
                    today_btn.setTranslationX(-500);
                    today_line.setTranslationX(-30);
                    today_line.setAlpha(0);
                    tomorrow_btn.setTranslationX(500);
                    tomorrow_line.setTranslationX(52);
                    tomorrow_line.setAlpha(0);
                    // Marks the connection as lost so the next connected broadcast loads the list
                    // again.
                    internet = 0;
                }else{
                    // Only the change from disconnected to connected starts a load; further
                    // connected broadcasts while internet is 1 do nothing.
                    if (internet == 0){
                        progressbar.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);
                        week_txt.setVisibility(View.INVISIBLE);
                        date_txt.setVisibility(View.INVISIBLE);
                        seperator.setVisibility(View.INVISIBLE);
                        comment.setVisibility(View.GONE);
                        onGetClass(studentDetails.get(session.S_ID),userdetails.get(session.UID));
                    }
                    internet = 1;
                }
            }
        }
    }

}
