/*
 * Runs the faculty home screen, showing the faculty member's name, the server's date, class
 * counts, an optional notice and a navigation drawer. A connectivity receiver and the internet
 * flag decide when onFacultyAppOpen runs. That method POSTs the faculty and user ids and fills or
 * hides the date, class and notice views from the JSON reply. A routine panel slides over the
 * screen and is opened and closed by tweening translations, and admin_notice's translation decides
 * where routine_btn rests. Creation also asks Play for an immediate in-app update, and logout
 * overwrites the stored faculty entry before returning to login.
 */
package com.drasato.educare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.drasato.educare.Session.Session;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class FacultyHomeActivity extends AppCompatActivity {

    /**
     * Connection state as seen by NetworkReceiver: 0 until a connected broadcast arrives, then 1,
     * and back to 0 on loss. onStart and pull-to-refresh load data only when it is 1.
     */
    private int internet=0;
    private Session session;
    /**
     * Both maps come from Session in init and are read with Session keys; facultyDetails supplies
     * the faculty id, name and email, and userdetails supplies the user id and type.
     */
    private HashMap<String,String> userdetails,facultyDetails;
    AlertDialog.Builder logout_dialog;
    AlertDialog logout_alertdialog;

    private TextView date,month,year,week,comment,welcome_txt,name_txt,active_count,
                     upcoming_count,complete_count,nav_name,nav_course,nav_type;

    private ImageView menu_icon,notification,close_tab;
    private SwipeRefreshLayout refresh_layout;
    private LinearLayout date_layout,class_layout,routine_btn,general_routine_btn,date_range_btn,
                         r_layout;
    private RelativeLayout routine_layout;
    private ProgressBar progressbar;
    private TextView admin_notice;
    private CircleImageView nav_icon;

    private DrawerLayout drawer_layout;
    private NavigationView navigation_view;

    /**
     * Index 0 is left blank so a 1-based month number (1 to 12) or Calendar.DAY_OF_WEEK value (1 =
     * Sunday to 7 = Saturday) indexes each array directly.
     */
    private String[] MONTH = {"","JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
    private String[] WEEK  = {"","Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};


    private String LATEST_VERSION,CURRENT_VERSION;
    /**
     * Passed to startUpdateFlowForResult and matched again in onActivityResult, so the update
     * result can be told apart from other results.
     */
    private final int UPDATE_REQUEST_CODE=1010;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_home);

        try
        {
            // init must run first because every listener below and the text setters dereference
            // the views and detail maps it assigns.
            init();
            inAppUpdate();

            DisplayCongrat dc = new DisplayCongrat(FacultyHomeActivity.this);
            dc.checkCacheTime();

            // The drawer header shows the name, the email and the user type, so the nav_course
            // view actually holds the email.
            name_txt.setText(facultyDetails.get(Session.F_NAME));
            nav_name.setText(facultyDetails.get(Session.F_NAME));
            nav_course.setText(facultyDetails.get(Session.F_EMAIL));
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
                    Intent intent = new Intent(FacultyHomeActivity.this,NotificationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            });

            // Opening the routine panel turns off pull-to-refresh so swipes inside the panel
            // cannot reload the screen. The button slides 500 px down out of view before the panel
            // is shown and r_layout slides back to 0 and fades in.
            routine_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh_layout.setEnabled(false);
                    routine_btn.animate().translationY(500).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            routine_layout.setVisibility(View.VISIBLE);
                            r_layout.animate().translationY(0).alpha(1).setDuration(100).start();
                        }
                    }).start();
                }
            });

            // A tap on the dimmed backdrop closes the panel; r_layout consumes its own clicks so
            // only taps outside it get here.
            routine_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh_layout.setEnabled(true);
                    // Panel close: r_layout slides 800 px down and fades, and only after that is
                    // the backdrop hidden. The same sequence is repeated by close_tab, the two
                    // panel buttons, drawer selection and the back key.
                    r_layout.animate().translationY(800).alpha(0).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            routine_layout.setVisibility(View.GONE);
                            // The button returns to -70 when the notice is on screen (translation
                            // 0), so it sits above the notice; otherwise it drops to its resting
                            // 0.
                            if (admin_notice.getTranslationY()==0){
                                routine_btn.animate().translationY(-70).setDuration(200).start();
                            }else {
                                routine_btn.animate().translationY(0).setDuration(200).start();
                            }
                        }
                    }).start();
                }
            });

            close_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh_layout.setEnabled(true);
                    r_layout.animate().translationY(800).alpha(0).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            routine_layout.setVisibility(View.GONE);
                            if (admin_notice.getTranslationY()==0){
                                routine_btn.animate().translationY(-70).setDuration(200).start();
                            }else {
                                routine_btn.animate().translationY(0).setDuration(200).start();
                            }
                        }
                    }).start();
                }
            });

            // Consume clicks so they don't reach routine_layout underneath
            r_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Closes the panel and opens the general routine screen; the close animation and the
            // new activity start together, so the panel is already hidden on return.
            general_routine_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh_layout.setEnabled(true);
                    r_layout.animate().translationY(800).alpha(0).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            routine_layout.setVisibility(View.GONE);
                            if (admin_notice.getTranslationY()==0){
                                  routine_btn.animate().translationY(-70).setDuration(200).start();
                               }else {
                                routine_btn.animate().translationY(0).setDuration(200).start();
                            }
                        }
                     }).start();

                    Intent intent = new Intent(FacultyHomeActivity.this,FacultyGeneralRoutineActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
            });

            // Same as the general routine button, but opens the date range screen.
            date_range_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh_layout.setEnabled(true);
                    r_layout.animate().translationY(800).alpha(0).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            routine_layout.setVisibility(View.GONE);
                            if (admin_notice.getTranslationY()==0){
                                routine_btn.animate().translationY(-70).setDuration(200).start();
                            }else {
                                routine_btn.animate().translationY(0).setDuration(200).start();
                            }
                        }
                    }).start();

                    Intent intent = new Intent(FacultyHomeActivity.this,FacultyDateRangeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                }
            });

            // Each menu id except logout opens its screen with the right-slide transition; logout
            // only shows the confirmation dialog, so the drawer closes under it.
            navigation_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    switch (item.getItemId() ){

                        case R.id.account :
                            Intent intent1 = new Intent(FacultyHomeActivity.this,AccountActivity.class);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                             break;

                        case R.id.attendance :
                            Intent intent2 = new Intent(FacultyHomeActivity.this,FacultyAttendanceActivity.class);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;

                        case R.id.files :
                            Intent intent3 = new Intent(FacultyHomeActivity.this,FacultyFilesActivity.class);
                            startActivity(intent3);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;

                        case R.id.holiday :
                            Intent intent31 = new Intent(FacultyHomeActivity.this,HolidayActivity.class);
                            startActivity(intent31);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;

                        case R.id.logout :
                            logout();
                            break;

                        case R.id.my_class :
                            Intent intent4 = new Intent(FacultyHomeActivity.this,FacultyTodayTomorrowClassActivity.class);
                            startActivity(intent4);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;

                        case R.id.settings :
                            Intent intent5 = new Intent(FacultyHomeActivity.this,SettingsActivity.class);
                            startActivity(intent5);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            break;
                    }

                    // Whatever item was chosen, the drawer closes and the routine panel is hidden
                    // too, with pull-to-refresh enabled again, so returning to this screen shows
                    // neither.
                    drawer_layout.close();
                    refresh_layout.setEnabled(true);
                    r_layout.animate().translationY(800).alpha(0).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            routine_layout.setVisibility(View.GONE);
                            if (admin_notice.getTranslationY()==0){
                                routine_btn.animate().translationY(-70).setDuration(200).start();
                            }else {
                                routine_btn.animate().translationY(0).setDuration(200).start();
                            }
                        }
                    }).start();
                    // Returning true marks the item as selected.
                    return true;
                }
            });

            // Pull-to-refresh reloads only when connected; offline the gesture just ends.
            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (internet == 1)
                    {
                        welcome_txt.setVisibility(View.GONE);
                        name_txt.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        class_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        // The button is jumped to 500 at once, not animated, so that when the
                        // reply arrives the equality check against 500 in onFacultyAppOpen finds
                        // it hidden and slides it back up.
                        routine_btn.setTranslationY(500);
                        admin_notice.animate().translationY(500).setDuration(300).start();
                        comment.setVisibility(View.GONE);
                        onFacultyAppOpen(facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
                    }
                    // The spinner is stopped at once because progressbar shows the load instead.
                    refresh_layout.setRefreshing(false);
                }
            });
        }

        catch (Exception e){

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered on every start and removed in onStop, so the two stay paired.
        // On registration the current connectivity state is delivered, which triggers the first
        // load when internet is still 0.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        // On the first start internet is still 0, so no load happens here and the receiver's
        // connected broadcast loads instead. On later starts the flag is already 1, this call
        // reloads, and the receiver skips its own load.
        if (internet == 1)
        {
            onFacultyAppOpen(facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
        }

    }



    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here matches the registration in onStart; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the routine panel, and leaves the screen only when
        // neither is open.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)){

            drawer_layout.closeDrawer(GravityCompat.START);

        }else if (routine_layout.getVisibility() == View.VISIBLE){
            refresh_layout.setEnabled(true);
            r_layout.animate().translationY(800).alpha(0).setDuration(100).withEndAction(new Runnable() {
                @Override
                public void run() {
                    routine_layout.setVisibility(View.GONE);
                    if (admin_notice.getTranslationY()==0){
                        routine_btn.animate().translationY(-70).setDuration(200).start();
                    }else {
                        routine_btn.animate().translationY(0).setDuration(200).start();
                    }
                }
            }).start();
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Handles connectivity broadcasts and keeps the internet flag and the screen's offline and
     * loading states in step with them.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                // The extra is true only when no network is connected; a missing extra counts as
                // connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity)
                {

                    // With no connection and both Picasso caches bypassed, this load fails and
                    // onError sets the default account icon.
                    setdp();
                    welcome_txt.setVisibility(View.GONE);
                    name_txt.setVisibility(View.GONE);
                    date_layout.setVisibility(View.GONE);
                    class_layout.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    // Offline hides all content and slides the button and notice 500 px away,
                    // leaving only the message text.
                    routine_btn.animate().translationY(500).setDuration(300).start();
                    admin_notice.animate().translationY(500).setDuration(300).start();
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                }
                else
                {
                    // A reload happens only on the change from 0 to 1, so repeated connected
                    // broadcasts while already online do not refire the request.
                    if (internet == 0)
                    {
                        welcome_txt.setVisibility(View.GONE);
                        name_txt.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        class_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        // Both are jumped off screen at once so that the reply handler can animate
                        // them back from the hidden state.
                        routine_btn.setTranslationY(500);
                        admin_notice.setTranslationY(500);
                        comment.setVisibility(View.GONE);
                        onFacultyAppOpen(facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
                    }

                    internet = 1;
                }
            }
        }
    }
    /**
     * Created in init and registered in onStart; it must exist before onStart runs, which holds
     * because onCreate calls init.
     */
    private NetworkReceiver connectivityReceiver;


    /**
     * Builds the receiver, loads the session maps and looks up every view; the header views come
     * from the drawer's first header, not from the activity layout.
     */
    private void init (){
        connectivityReceiver = new NetworkReceiver();
        session = new Session(FacultyHomeActivity.this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();

        notification = findViewById(R.id.notification);
        refresh_layout = findViewById(R.id.refresh_layout);
        date = findViewById(R.id.date);month = findViewById(R.id.month);
        year = findViewById(R.id.year);week  = findViewById(R.id.week);
        comment = findViewById(R.id.comment);welcome_txt = findViewById(R.id.welcome_txt);
        name_txt = findViewById(R.id.name_txt);date_layout = findViewById(R.id.date_layout);
        progressbar = findViewById(R.id.progressbar);class_layout = findViewById(R.id.class_layout);
        routine_btn = findViewById(R.id.routine_btn);active_count = findViewById(R.id.active_count);
        admin_notice = findViewById(R.id.admin_notice);
        // Marquee scrolling of a long notice only runs while the TextView is selected, hence
        // setSelected(true).
        admin_notice.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        admin_notice.setSelected(true);
        upcoming_count = findViewById(R.id.upcoming_count);complete_count = findViewById(R.id.complete_count);

        drawer_layout = findViewById(R.id.drawer_layout);
        navigation_view = findViewById(R.id.navigation_view);

        View header = navigation_view.getHeaderView(0);
        nav_name = header.findViewById(R.id.nav_name);
        nav_type = header.findViewById(R.id.nav_type);
        nav_course = header.findViewById(R.id.nav_course);
        nav_icon = header.findViewById(R.id.nav_icon);

        menu_icon = findViewById(R.id.menu_icon);
        admin_notice = findViewById(R.id.admin_notice);
        general_routine_btn = findViewById(R.id.general_routine_btn);
        date_range_btn      = findViewById(R.id.date_range_btn);
        r_layout            = findViewById(R.id.r_layout);
        routine_layout      = findViewById(R.id.routine_layout);
        close_tab           = findViewById(R.id.close_tab);

    }

    /**
     * Loads the faculty picture into the drawer icon from a URL built from two string resources,
     * the faculty id and ".png". Both cache policies are set to NO_CACHE so a changed picture
     * shows on the next load, and any load error puts the default account icon in its place.
     */
    private void setdp(){
        Picasso.get().load(getResources().getString(R.string.FILE_DOWNLOAD)+getResources().getString(R.string.getDp)+
                facultyDetails.get(Session.F_ID)+".png")
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(nav_icon, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        nav_icon.setImageDrawable(ContextCompat.getDrawable(FacultyHomeActivity.this, R.drawable.account_icon));
                    }
                });
    }

    /**
     * POSTs facultyId and Uid as form fields and updates the screen from the JSON reply: Success
     * "1" fills the date and counts, "9" changes nothing, and any other code shows the server's
     * Msg. A parse failure shows "Something Went Wrong" and a network error shows "Connection
     * problem". In every case but "1" and "9" the progress bar is hidden.
     */
    private void onFacultyAppOpen(final String facultyId,final String Uid)
    {

        // The picture is refreshed along with the data on each load.
        setdp();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onFacultyAppOpen),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("Success");
                            String msg     = jsonObject.getString("Msg");

                            if (success.equals("1"))
                            {
                                String serverDate  = jsonObject.getString("Server_Date");
                                // Server_Date is taken as year-month-day split on "-": a month
                                // part of "03" parses to 3 and shows MAR, and the day and year
                                // parts are shown as sent.
                                String [] date_arr = serverDate.split("-");
                                date.setText(date_arr[2]);
                                month.setText(MONTH[Integer.parseInt(date_arr[1])]);
                                year.setText(date_arr[0]);

                                Calendar c = Calendar.getInstance();
                                // Calendar months start at 0, so the parsed month 3 becomes 2
                                // here, while MONTH above used it as 3.
                                c.set(Integer.parseInt(date_arr[0]), Integer.parseInt(date_arr[1]) - 1, Integer.parseInt(date_arr[2]));
                                // DAY_OF_WEEK returns 1 for Sunday through 7 for Saturday,
                                // matching WEEK's padded indices.
                                int wk     = c.get(Calendar.DAY_OF_WEEK);
                                week.setText(WEEK[wk].toUpperCase());

                                welcome_txt.setVisibility(View.VISIBLE);
                                name_txt.setVisibility(View.VISIBLE);

                                date_layout.setVisibility(View.VISIBLE);
                                class_layout.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                                String admin_msg = jsonObject.getString("SpecialNotice");
                                // With no notice, admin_notice stays off screen and the button is
                                // slid up only if it is still at exactly 500, the hidden value set
                                // before loading.
                                if (admin_msg.equals(""))
                                {
                                    if (routine_btn.getTranslationY() == 500)
                                    {
                                        routine_btn.animate().translationY(0).setDuration(300).start();
                                    }
                                }
                                else
                                {
                                    admin_notice.setText(admin_msg);
                                    // With a notice, the button rises to -70 first and the notice
                                    // slides in only after that, so the two do not overlap
                                    // mid-animation.
                                    routine_btn.animate().translationY(-70).setDuration(300).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            admin_notice.animate().translationY(0).setDuration(300).start();
                                        }
                                    }).start();
                                }

                                jsonObject.getString("Faculty_Status");
                                // getString gives the Class value as JSON text, which is parsed
                                // again to read the three counts.
                                JSONObject Class_count = new JSONObject(jsonObject.getString("Class"));

                                active_count.setText(Class_count.getString("Active_Class"));
                                // The Inactive_Classes value fills the upcoming_count view.
                                upcoming_count.setText(Class_count.getString("Inactive_Classes"));
                                complete_count.setText(Class_count.getString("Completed_Classes"));

                                comment.setVisibility(View.GONE);

                            }
                            else if (success.equals("9"))
                            {
                                // Status 9 leaves the screen unchanged
                            }
                            else
                            {
                                // welcome_txt and name_txt are not touched here; they stay hidden
                                // from the loading state, so only the message shows.
                                date_layout.setVisibility(View.GONE);
                                class_layout.setVisibility(View.GONE);
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                comment.setText(msg);
                            }
                        }
                        catch (JSONException e)
                        {
                            // A missing key or malformed reply lands here, including one thrown
                            // after some views were already filled in the success branch.
                            e.printStackTrace();
                            date_layout.setVisibility(View.GONE);
                            class_layout.setVisibility(View.GONE);
                            progressbar.setVisibility(View.GONE);
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("Something Went Wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for timeouts, HTTP error codes and no response, all shown with the same
                // message.
                date_layout.setVisibility(View.GONE);
                class_layout.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("Connection problem");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String ,String > params = new HashMap<>();
                params.put("FacultyId",facultyId);
                params.put("Uid",Uid);
                return params;
            }
        };

        // A new queue is made for each call, and the listener stops it once its single request
        // finishes, whether it succeeded, failed or was cancelled, so its worker threads do not
        // keep running.
        RequestQueue requestQueue = Volley.newRequestQueue(FacultyHomeActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }

    /**
     * Asks for confirmation; only "Yes" clears the session and goes to login.
     */
    private void logout()
    {
        logout_dialog = new AlertDialog.Builder(FacultyHomeActivity.this);
        logout_dialog.setMessage("Are you sure , You wanted to logout");

        logout_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // logout_alertdialog is assigned at create below, before any button can be
                // pressed, so it is set by the time these handlers run.
                logout_alertdialog.dismiss();
                // Overwrites the four stored faculty values with "X".
                session.facultyEntry("X","X","X","X");
                Intent intent = new Intent(FacultyHomeActivity.this,LoginActivity.class);
                // The two flags are separate bits, so adding them equals OR-ing them; together
                // they start LoginActivity in a cleared task, so back cannot return to this
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout_alertdialog.dismiss();
            }
        });

        logout_alertdialog = logout_dialog.create();
        logout_alertdialog.show();

    }

    /**
     * Shows a non-cancellable custom dialog; OK opens the app's store page via a market URI and
     * Cancel just closes it.
     */
    private void updateAlert(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.update_layout, null);
        // Because the dialog is not cancellable, back and outside taps do nothing; only the two
        // buttons close it.
        builder.setCancelable(false);
        final TextView okButton = view.findViewById(R.id.dialog_ok);
        final TextView cancelButton = view.findViewById(R.id.dialog_cancl);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Reads a version string from the app's store web page in the background and compares it with
     * the version set in onPostExecute on the main thread.
     */
    private class GetLastestVersion extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                LATEST_VERSION = Jsoup.connect("http://play.google.com/store/apps/details?id=" + getPackageName())
                        .timeout(30000)
                        .get()
                        .select("div.hAyfc:nth-child(4)>span:nth-child(2) > div:nth-child(1)"
                                + "> span:nth-child(1)")
                        .first()
                        .ownText();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the request throws an IOException, LATEST_VERSION keeps its earlier value, which
            // is null when it was never set.
            return LATEST_VERSION;
        }

        @Override
        protected void onPostExecute(String s) {
            CURRENT_VERSION = "1.5";
            // With no version read, the comparison is skipped and no dialog is shown.
            if (LATEST_VERSION != null) {
                float nowVersion = Float.parseFloat(CURRENT_VERSION);
                // Versions are compared as floats, so "1.6" gives 1.6, which is greater than 1.5
                // and shows the dialog, while "1.5" does not.
                if (Float.parseFloat(LATEST_VERSION) > nowVersion) {
                    updateAlert();
                }
            }
        }
    }

    /**
     * Asks Play for update info and, only if an update is available and the immediate type is
     * allowed, starts the full-screen update flow. The outcome comes back in onActivityResult
     * under UPDATE_REQUEST_CODE.
     */
    private void inAppUpdate() {
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        // SendIntentException is thrown if the update intent cannot be sent; it is
                        // only logged and the screen carries on.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, FacultyHomeActivity.this, UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled here. The toast appears only when the update was
        // accepted; a cancelled or failed one shows nothing.
        if (requestCode==UPDATE_REQUEST_CODE && resultCode==RESULT_OK){
            Toast.makeText(this, "Start Downloading", Toast.LENGTH_SHORT).show();
        }
    }
}
