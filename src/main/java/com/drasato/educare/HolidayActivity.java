/*
 * Lists the holidays of the current calendar year, fetched from the server and shown in a
 * RecyclerView. A connectivity receiver registered in onStart and unregistered in onStop starts
 * the fetch, and swipe-to-refresh fetches again only while the receiver's last report was online.
 * getHoliday parses the response into HOLIDAYLIST and binds a new HolidayAdapter to it, or shows a
 * message in place of the list.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayActivity extends AppCompatActivity {

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private ImageView back_btn;
    private TextView comment;
    private ProgressBar progressbar;
    private RecyclerView notice_recycler;
    private NetworkReceiver connectivityReceiver;
    private List<HolidayClass> HOLIDAYLIST;
    /**
     * 1 after a connected broadcast, 0 after a disconnected one; it only gates swipe-to-refresh
     * here.
     */
    private  int internet=0;
    /**
     * Sent as the Year parameter; recomputed by the receiver before each of its fetches, while
     * swipe-to-refresh reuses the last value.
     */
    private String year;
    private SwipeRefreshLayout refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);

        Calendar calendar = Calendar.getInstance();
        year =  String.valueOf(calendar.get(Calendar.YEAR));
        init();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline the swipe only stops its spinner and the current view is left in
                // place.
                if(internet == 1){
                    refresh_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);

                    getHoliday(year);
                }

                // Always stopped, because the progress bar acts as the loading indicator during a
                // fetch.
                refresh_layout.setRefreshing(false);
            }
        });

    }

    private void init() {
        connectivityReceiver = new NetworkReceiver();

        back_btn = (ImageView) findViewById(R.id.back_btn);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        notice_recycler = (RecyclerView) findViewById(R.id.notice_recycler);
        notice_recycler.setLayoutManager(new LinearLayoutManager(this));
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        comment = (TextView) findViewById(R.id.comment);

        HOLIDAYLIST = new ArrayList<>();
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
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        //unregister for changes in network
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * POSTs the year to BASE_URL joined with the holiday endpoint resource and replaces the list
     * contents with the result.
     */
    private void getHoliday(final String Year){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onRequestHolidayForAll), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String success,msg;
                JSONObject object;
                try {
                    // Emptied first, so a malformed response never leaves earlier holidays mixed
                    // with new ones.
                    HOLIDAYLIST.clear();
                    object = new JSONObject(response);

                    success = object.getString("Success");
                    msg = object.getString("Msg");

                    if (success.equals("1")) {

                        // Every entry needs Type, Date and Event; one missing key sends control to
                        // the catch below with nothing shown.
                        JSONArray array = object.getJSONArray("holidays");

                        for (int i = 0; i < array.length(); i++) {


                            JSONObject obj = array.getJSONObject(i);
                            HolidayClass holiday = new HolidayClass(obj.getString("Type"), obj.getString("Date"),obj.getString("Event"));
                            HOLIDAYLIST.add(holiday);

                        }

                        refresh_layout.setVisibility(View.VISIBLE);
                        comment.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);

                        //setting the adapter for notice .. recycler view
                        HolidayAdapter holiday_adapter = new HolidayAdapter(HolidayActivity.this, HOLIDAYLIST);
                        notice_recycler.setAdapter(holiday_adapter);
                    }
                    else {
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(msg);
                    }
                }
                catch (JSONException e) {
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

                params.put("Year",Year);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each call builds its own queue and stops it as soon as its single request finishes.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    //checking connection .. receiver
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // Disconnection hides the list and shows a message; nothing is fetched until a
                // connected broadcast arrives.
                if (noConnectivity) {
                    internet = 0;
                    refresh_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection");
                    progressbar.setVisibility(View.GONE);

                } else {
                    // Each connected broadcast fetches again whatever `internet` was, so repeated
                    // connected broadcasts each send a new request.
                    refresh_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);

                    Calendar calendar = Calendar.getInstance();
                    // Recomputed here so a fetch after the year has turned over asks for the new
                    // year.
                    year =  String.valueOf(calendar.get(Calendar.YEAR));

                    getHoliday(year);
                    internet= 1;
                }
            }
        }
    }
}
