/*
 * Runs the student home screen, which loads the day's date, an admin notice and the student's
 * active classes from a POST request and shows them, with a side drawer that opens the other
 * student screens. A connectivity receiver registered in onStart and unregistered in onStop keeps
 * the internet flag current. Only a change from offline to online, a swipe refresh while online,
 * or a restart while online sends the load request through onStudentAppOpen, whose response
 * handler shows the content or a message in the comment view. The attendance restriction and
 * allowed distance from each response are kept in public fields and passed on to the class list
 * adapter and the my-class screen. At creation the activity also checks for an immediate in-app
 * update through Play Core and asks for fine location permission.
 */
package com.drasato.educare;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.drasato.educare.Session.Session;
import com.drasato.educare.StudentAdapter.ActiveClassAdapter;
import com.drasato.educare.StudentJavaClass.ClassPojo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class StudentHomeActivity extends AppCompatActivity {

    private TextView comment, date, month, year, week, class_count, welcome_txt, name_txt, class_comment, admin_notice;
    private LinearLayout date_layout, routine_btn;

    private RecyclerView active_class_recycler;
    private RelativeLayout active_layout;

    /**
     * The empty first entry makes the array indexable by a 1-based month number, so a parsed month
     * of 7 picks "JUL" and 12 picks "DEC".
     */
    private String[] MONTH = {"", "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    private ProgressBar progressbar;

    /**
     * Cleared and refilled on each response, then handed to a new ActiveClassAdapter, so the list
     * is shared with whichever adapter is current.
     */
    private List<ClassPojo> ACTIVE_CLASS_LIST;

    private DrawerLayout drawer_layout;
    private NavigationView navigation_view;
    private TextView nav_name, nav_type, nav_course;
    private CircleImageView nav_icon;

    private ImageView notification, menu_icon;

    AlertDialog logout_alertdialog;
    AlertDialog.Builder logout_dialog;

    /**
     * Set from the Location object of every parsed response, even when Success is not "1"; both
     * stay null until a response arrives, and the drawer's my-class entry forwards them as they
     * are.
     */
    public String Attendence_Restrict, Allowed_distance;

    private SwipeRefreshLayout refresh_layout;

    /**
     * Both maps are read once from the Session in init and supply the student id, user id, name,
     * email and type used across the screen.
     */
    private HashMap<String, String> userdetails, studentDetails;
    private Session session;

    /**
     * 1 after a broadcast reports a connection and 0 after one reports none; it starts at 0, so
     * the first load waits for the receiver rather than onStart.
     */
    private int internet = 0;
    private NetworkReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);

        // init must run first because every line after it uses the views and session maps it
        // assigns; an exception anywhere in this block ends setup at that point and is swallowed,
        // so the later listeners stay unattached.
        try{
            init();
            inAppUpdate();
            checkPermissionOn();
            // Constructed with this activity and asked to check its cache time; nothing else on
            // this screen uses it.
            DisplayCongrat dc = new DisplayCongrat(this);
            dc.checkCacheTime();
            name_txt.setText(studentDetails.get(Session.S_NAME));
            nav_name.setText(studentDetails.get(Session.S_NAME));
            // The course line of the drawer header is filled with the student's email, not a
            // course value.
            nav_course.setText(studentDetails.get(Session.S_EMAIL));
            nav_type.setText(userdetails.get(Session.TYPE));

            menu_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer_layout.openDrawer(GravityCompat.START);
                }
            });

            notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent notification_intent=new Intent(StudentHomeActivity.this, NotificationActivity.class);
                    startActivity(notification_intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                }
            });

            routine_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent routine_intent=new Intent(StudentHomeActivity.this,StudentRoutineActivity.class);
                    startActivity(routine_intent);
                    overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);
                }
            });

            navigation_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // Each entry opens its screen with a slide animation; logout opens a
                    // confirmation dialog instead, and every choice closes the drawer before
                    // returning true to mark the item as selected.
                    switch (item.getItemId()){
                        case R.id.my_class:
                            Intent my_class=new Intent(StudentHomeActivity.this, StudentMyClassActivity.class);
                            // Sends the values from the most recent response, so before any
                            // response they travel as null extras.
                            my_class.putExtra("AT_RT",Attendence_Restrict);
                            my_class.putExtra("Allow_dis",Allowed_distance);
                            startActivity(my_class);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                            break;
                        case R.id.attendance:
                            Intent my_attendance=new Intent(StudentHomeActivity.this, StudentAttendanceActivity.class);
                            startActivity(my_attendance);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                            break;
                        case R.id.files:
                            Intent my_files=new Intent(StudentHomeActivity.this, StudentMaterialActivity.class);
                            startActivity(my_files);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                            break;
                        case R.id.holiday:
                            Intent my_holiday=new Intent(StudentHomeActivity.this, HolidayActivity.class);
                            startActivity(my_holiday);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                            break;
                        case R.id.account:
                            Intent my_account=new Intent(StudentHomeActivity.this, AccountActivity.class);
                            startActivity(my_account);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                            break;
                        case R.id.settings:
                            Intent my_settings=new Intent(StudentHomeActivity.this, SettingsActivity.class);
                            startActivity(my_settings);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                            break;
                        case R.id.logout:
                            logout();
                            break;
                    }
                    drawer_layout.close();
                    return true;
                }
            });

            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline, the spinner is stopped at once and nothing is reloaded; online, the
                    // content is hidden and the progress bar takes the place of the refresh
                    // spinner while the request runs.
                    if(internet==1){
                        welcome_txt.setVisibility(View.GONE);
                        name_txt.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        active_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        // Moving the routine button to 500 marks it as pushed down, which the
                        // response handler checks for before sliding it back to 0.
                        routine_btn.setTranslationY(500);
                        admin_notice.animate().translationY(500).setDuration(300).start();
                        comment.setVisibility(View.GONE);
                        onStudentAppOpen(studentDetails.get(session.S_ID),userdetails.get(session.UID));
                        refresh_layout.setRefreshing(false);
                    }else{
                        refresh_layout.setRefreshing(false);
                    }
                }
            });
        }catch(Exception e){
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with the unregister in onStop, so the receiver only runs while
        // the screen is visible.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, filter);
        // Reloads only when a connection was already known, e.g. on returning from another screen;
        // on the first start internet is still 0 and the receiver starts the load.
        if(internet == 1){
            onStudentAppOpen(studentDetails.get(session.S_ID),userdetails.get(session.UID));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }


    @Override
    public void onBackPressed() {
        // A back press with the drawer open only closes the drawer; otherwise the default back
        // handling runs.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void init(){
        connectivityReceiver = new NetworkReceiver();
        session = new Session(StudentHomeActivity.this);
        userdetails = session.getUserDetails();
        studentDetails = session.getStudentDetails();
        refresh_layout = findViewById(R.id.refresh_layout);
        date = findViewById(R.id.date);
        month = findViewById(R.id.month);
        year = findViewById(R.id.year);
        week = findViewById(R.id.week);
        class_count = findViewById(R.id.class_count);

        comment = findViewById(R.id.comment);
        welcome_txt = findViewById(R.id.welcome_txt);
        name_txt = findViewById(R.id.name_txt);
        date_layout = findViewById(R.id.date_layout);

        active_layout = findViewById(R.id.active_layout);
        active_class_recycler = findViewById(R.id.active_class_recycler);
        // Horizontal orientation lays the active class cards out side by side in a scrolling row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        active_class_recycler.setLayoutManager(layoutManager);

        progressbar = findViewById(R.id.progressbar);
        class_comment = findViewById(R.id.class_comment);
        routine_btn = findViewById(R.id.routine_btn);

        ACTIVE_CLASS_LIST = new ArrayList<>();

        drawer_layout = findViewById(R.id.drawer_layout);
        navigation_view = findViewById(R.id.navigation_view);
        // The drawer's header is taken as child 0; the name, type, course and icon views are
        // looked up inside it, not in the activity layout.
        View setting_header = navigation_view.getHeaderView(0);
        nav_name = setting_header.findViewById(R.id.nav_name);
        nav_type = setting_header.findViewById(R.id.nav_type);
        nav_course = setting_header.findViewById(R.id.nav_course);
        nav_icon = setting_header.findViewById(R.id.nav_icon);

        notification = findViewById(R.id.notification);
        menu_icon = findViewById(R.id.menu_icon);

        admin_notice = findViewById(R.id.admin_notice);
        // A marquee only scrolls while its view is selected, so setSelected(true) keeps a long
        // notice moving.
        admin_notice.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        admin_notice.setSelected(true);
    }

    private void setdp(){
        // Built from two string resources, the student id and ".png", e.g. base + path + "S12" +
        // ".png" for a student id of "S12".
        String url = getResources().getString(R.string.FILE_DOWNLOAD)+getResources().getString(R.string.getDp)+studentDetails.get(Session.S_ID)+".png";
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(nav_icon,new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // Any load failure, including one with no connection, replaces the header
                        // icon with the default account drawable.
                        nav_icon.setImageDrawable(ContextCompat.getDrawable(StudentHomeActivity.this,R.drawable.account_icon));
                    }
                });
    }

    /**
     * Posts the student id and user id as form parameters and fills the screen from the JSON
     * reply; callers hide the content and show the progress bar before calling, and every branch
     * of the handler hides the progress bar again.
     */
    private void onStudentAppOpen(final String studentId, final String Uid){

        // The profile picture is refreshed on every load, independently of whether the request
        // succeeds.
        setdp();

        StringRequest request = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onStudentAppOpen),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // Clearing before parsing means a reply that fails partway leaves the
                            // list empty rather than holding old and new entries together.
                            ACTIVE_CLASS_LIST.clear();
                            JSONObject jobj = new JSONObject(response);
                            String Success = jobj.getString("Success");
                            String Msg = jobj.getString("Msg");
                            // Location arrives as a string holding JSON, so it is parsed a second
                            // time; it is read before Success is checked, so a reply without it
                            // ends in the "Something Went Wrong" message even when Success is "0".
                            JSONObject Location = new JSONObject(jobj.getString("Location"));
                            Attendence_Restrict = Location.getString("Restriction");
                            Allowed_distance = Location.getString("Allowed_distance");
                            if(Success.equals("1")){

                                String Today = jobj.getString("Today");
                                JSONObject today = new JSONObject(Today);
                                String Date = today.getString("Date");
                                // A date of the form year-month-day splits into three parts; a
                                // month part of "07" parses to 7, so the month view shows "JUL"
                                // while the day and year parts are shown as text.
                                String[] date_array = Date.split("-");
                                date.setText(date_array[2]);
                                month.setText(MONTH[Integer.parseInt(date_array[1])]);
                                year.setText(date_array[0]);
                                week.setText(today.getString("Day").toUpperCase());

                                welcome_txt.setVisibility(View.VISIBLE);
                                name_txt.setVisibility(View.VISIBLE);
                                date_layout.setVisibility(View.VISIBLE);
                                active_layout.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);

                                String SpecialNotice = jobj.getString("SpecialNotice");
                                // With no notice the routine button returns from 500 to 0 only if
                                // it was pushed down; with a notice it rises to -70 first and the
                                // notice slides up to 0 once that animation ends, so the two never
                                // overlap mid-move.
                                if(SpecialNotice.equals("")){
                                    if(routine_btn.getTranslationY() == 500){
                                        routine_btn.animate().translationY(0).setDuration(300).start();
                                    }
                                }else{
                                    admin_notice.setText(jobj.getString("SpecialNotice"));
                                    routine_btn.animate().translationY(-70).setDuration(300).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            admin_notice.animate().translationY(0).setDuration(300).start();
                                        }
                                    }).start();
                                }

                                String Student_Status = jobj.getString("Student_Status");

                                JSONArray ActiveArray = jobj.getJSONArray("Student_Active_Class");
                                // The label is singular only for exactly one class, e.g. 1 gives
                                // "1 Class" and 3 gives "3 Classes"; with none, the count is
                                // hidden and class_comment is shown in its place.
                                if(ActiveArray.length()>0){
                                    class_count.setVisibility(View.VISIBLE);
                                    if(ActiveArray.length()>1){
                                        class_count.setText(String.valueOf(ActiveArray.length())+" Classes");
                                    }else{
                                        class_count.setText(String.valueOf(ActiveArray.length())+" Class");
                                    }
                                    class_comment.setVisibility(View.GONE);
                                    for(int i=0;i<ActiveArray.length();i++){
                                        JSONObject object = ActiveArray.getJSONObject(i);
                                        // Nine fields come from each JSON entry and the last four
                                        // constructor arguments are passed as empty strings; a
                                        // missing key throws JSONException and ends in the generic
                                        // error message.
                                        ClassPojo classPojo = new ClassPojo(object.getString("Class_Id"),object.getString("Activate_Time"),object.getString("Complete_Time"),object.getString("Class_Course_Code"),object.getString("Class_Course_Name"),object.getString("Faculty"),object.getString("Class_Date"),object.getString("Class_Status"),object.getString("Day"),"","","","");
                                        ACTIVE_CLASS_LIST.add(classPojo);
                                    }
                                    // A new adapter is created per response and receives the same
                                    // restriction and distance values just read from Location.
                                    ActiveClassAdapter adapter = new ActiveClassAdapter(StudentHomeActivity.this,ACTIVE_CLASS_LIST,Attendence_Restrict,Allowed_distance);
                                    active_class_recycler.setAdapter(adapter);

                                }else{
                                    class_count.setVisibility(View.GONE);
                                    class_comment.setVisibility(View.VISIBLE);
                                }

                            }else if(Success.equals("0")){
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText(Msg);
                            }else{
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText(Msg);
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("Something Went Wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error from Volley ends here, with only a fixed message and
                // no retry.
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("Connection problem");
            }
        }) {
            // Volley sends these pairs as the form-encoded body of the POST.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parma = new HashMap<>();
                parma.put("StudentId", studentId);
                parma.put("Uid", Uid);
                return parma;
            }
        };
        // A new request queue is created on every call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(StudentHomeActivity.this);
        // Stopping the queue once its single request finishes ends the queue's worker threads, so
        // repeated loads do not leave queues behind.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    /**
     * Reacts to connectivity broadcasts while registered between onStart and onStop, and keeps the
     * internet flag in step with the latest one.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Losing the connection hides all content, slides the routine button and notice
                // down by 500 and shows the offline message; the flag drops to 0 so the next
                // connected broadcast triggers a reload.
                if(noConnectivity){
                    setdp();
                    welcome_txt.setVisibility(View.GONE);
                    name_txt.setVisibility(View.GONE);
                    date_layout.setVisibility(View.GONE);
                    active_layout.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    routine_btn.animate().translationY(500).setDuration(300).start();
                    admin_notice.animate().translationY(500).setDuration(300).start();
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                }else{
                    // Only the move from offline to online reloads; repeated connected broadcasts
                    // while internet is already 1 change nothing.
                    if(internet == 0){
                        welcome_txt.setVisibility(View.GONE);
                        name_txt.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        active_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        // Both views are set to 500 without animation so the response handler sees
                        // the pushed-down value and slides them back into place.
                        routine_btn.setTranslationY(500);
                        admin_notice.setTranslationY(500);
                        comment.setVisibility(View.GONE);
                        onStudentAppOpen(studentDetails.get(session.S_ID),userdetails.get(session.UID));
                    }
                    internet = 1;
                }
            }
        }
    }

    /**
     * Builds a fresh Yes/No dialog on each call; the created dialog is kept in a field so both
     * button handlers can dismiss it.
     */
    private void logout(){
        logout_dialog = new AlertDialog.Builder(StudentHomeActivity.this);
        logout_dialog.setMessage("Are you sure , You wanted to logout");
        logout_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout_alertdialog.dismiss();
                // Overwrites all ten stored student values with "X", replacing the details this
                // screen reads from the session.
                session.studentEntry("X", "X", "X", "X","X","X","X","X","X","X");
                Intent login_intent=new Intent(StudentHomeActivity.this,LoginActivity.class);
                // The two flag bits are distinct, so adding them equals OR-ing them; together they
                // clear the task so back from the login screen cannot return here.
                login_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(login_intent);
                overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);
            }
        });
        logout_dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout_alertdialog.dismiss();
            }
        });
        logout_alertdialog = logout_dialog.create();
        logout_alertdialog.show();
    }


    /**
     * Asks for fine location only when it is not yet granted, using request code 1112; when
     * already granted nothing is requested.
     */
    private void checkPermissionOn(){
        int permission3parm= ContextCompat.checkSelfPermission(StudentHomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permission3parm != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(StudentHomeActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1112);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (ContextCompat.checkSelfPermission(StudentHomeActivity.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * LATEST_VERSION is written on the background thread of GetLastestVersion and read in
     * onPostExecute on the main thread.
     */
    private String LATEST_VERSION,CURRENT_VERSION;

    /**
     * Reads the version text from the app's store listing page and shows the update dialog when
     * that version is higher than the fixed current one.
     */
    private class GetLastestVersion extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            org.jsoup.nodes.Document document = null;
            try {
                // Fetches the listing page for this package with a 30 second timeout; an
                // IOException is printed and leaves LATEST_VERSION as it was.
                document = Jsoup.connect("http://play.google.com/store/apps/details?id=" + getPackageName()).timeout(30000).get();
                // The version is the own text of the first element matching this CSS path in the
                // downloaded page.
                LATEST_VERSION = document.select("div.hAyfc:nth-child(4)>span:nth-child(2) > div:nth-child(1)> span:nth-child(1)").first().ownText();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return LATEST_VERSION;
        }

        @Override
        protected void onPostExecute(String s) {
            CURRENT_VERSION = "1.5";

            // Both versions are compared as floats, e.g. a listed "1.6" parses to 1.6, which is
            // greater than 1.5, so the update dialog is shown; a null version skips the check.
            if(LATEST_VERSION != null){
                Float curr = Float.parseFloat(CURRENT_VERSION);
                Float latest = Float.parseFloat(LATEST_VERSION);
                if(latest > curr){
                    updateAlert();
                }
            }
        }
    }

    /**
     * Shows a dialog built from update_layout that cannot be dismissed by back or an outside tap,
     * so one of its two buttons must be used.
     */
    private void updateAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(StudentHomeActivity.this);
        final View alertDialogView = LayoutInflater.from(StudentHomeActivity.this).inflate(R.layout.update_layout, null);
        builder.setCancelable(false);
        TextView okButton = alertDialogView.findViewById(R.id.dialog_ok);
        TextView cancelButton = alertDialogView.findViewById(R.id.dialog_cancl);
        builder.setView(alertDialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through a market: URI, then closes the dialog.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName())));
                alertDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Links the update flow started in inAppUpdate to the result check in onActivityResult.
     */
    private static final int UPDATE_REQUEST_CODE = 1010;
    /**
     * Queries Play Core for update info and, only when an update is available and the immediate
     * type is allowed, starts the full-screen update flow for a result; if the intent cannot be
     * sent the error is printed and the screen continues.
     */
    private void inAppUpdate(){
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                {
                    try
                    {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, StudentHomeActivity.this, UPDATE_REQUEST_CODE);
                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted update shows the toast; a cancelled or failed one shows nothing.
        if(requestCode == UPDATE_REQUEST_CODE && resultCode == RESULT_OK)
        {
            Toast.makeText(this, "Start Downloading", Toast.LENGTH_SHORT).show();
        }
    }

}
