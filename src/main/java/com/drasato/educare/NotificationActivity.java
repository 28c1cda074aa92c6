/*
 * Fetches the notices for the stored Uid from the server and lists them in a RecyclerView, with a
 * progress bar and a comment line for the loading, empty and error states. Connectivity drives the
 * loads. The receiver, registered in onStart and removed in onStop, fetches on each connected
 * broadcast and sets internet to 1; on a lost connection it sets internet to 0 and shows a
 * message. Pull-to-refresh fetches again only while internet is 1. getNotice refills the shared
 * NOTICELIST from each response and attaches a new NoticeAdapter over it.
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
import com.drasato.educare.Session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the institute's notices, each with its attachment when it has one.
 */
public class NotificationActivity extends AppCompatActivity {

    private ImageView back_btn;
    private TextView comment;
    private ProgressBar progressbar;
    private RecyclerView notice_recycler;
    private NetworkReceiver connectivityReceiver;
    /**
     * Created once in init and refilled in place by getNotice; each new adapter is given this same
     * list.
     */
    private List<NoticeClass> NOTICELIST;
    private Session session;
    private HashMap<String,String> userdetails;
    /**
     * Starts at 0, so a pull before the first connected broadcast only stops the swipe spinner.
     */
    private int internet=0;
    private SwipeRefreshLayout refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Must run before the listeners are set, since refresh_layout and the other views are
        // looked up there.
        init();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(internet == 1){
                    // The list is hidden while loading; getNotice shows it again only when the
                    // server answers Success "1".
                    refresh_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);

                    getNotice(userdetails.get(Session.UID));
                }

                // Ends the swipe spinner at once; the progress bar shows the load instead.
                refresh_layout.setRefreshing(false);
            }
        });

    }

    private void init() {
        connectivityReceiver = new NetworkReceiver();
        session = new Session(this);
        userdetails = session.getUserDetails();

        back_btn = (ImageView) findViewById(R.id.back_btn);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        notice_recycler = (RecyclerView) findViewById(R.id.notice_recycler);
        // Without a layout manager the RecyclerView lays out no rows.
        notice_recycler.setLayoutManager(new LinearLayoutManager(this));
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        comment = (TextView) findViewById(R.id.comment);

        NOTICELIST = new ArrayList<>();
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
        // Paired with the registration in onStart, so no broadcast reaches a stopped screen and no
        // load starts while it is off screen.
        super.onStop();
        //unregister for changes in network
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Posts Uid and shows the returned notices; the adapter gets NOTICELIST itself, which is
     * cleared on each response.
     */
    private void getNotice(final String Uid){
        // The endpoint is the BASE_URL string followed by the onRequestNoticeForAll string, and
        // the request is posted as a form.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onRequestNoticeForAll), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String success,msg;
                JSONObject object;
                try {
                    // Cleared first so a failed parse never leaves the old notices in the list.
                    NOTICELIST.clear();
                    object = new JSONObject(response);

                    success = object.getString("Success");
                    msg = object.getString("Msg");

                    if (success.equals("1")) {

                        // getJSONArray and getString throw JSONException when a key is missing,
                        // which lands in the catch below.
                        JSONArray array = object.getJSONArray("notices");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);
                            // File_Path is "" for a notice without an attachment; the adapter
                            // hides the download button for it.
                            NoticeClass notice = new NoticeClass(obj.getString("Subject"), obj.getString("Date"), obj.getString("Details"), obj.getString("File_Path"));
                            NOTICELIST.add(notice);

                        }

                        progressbar.setVisibility(View.GONE);
                        // The list stays visible even when empty, so pull-to-refresh still works
                        // under the "No Notice Found." text.
                        refresh_layout.setVisibility(View.VISIBLE);
                        // For example a notices array of length 0 leaves the list empty, so the
                        // comment reads "No Notice Found.".
                        if(NOTICELIST.size() > 0){
                            comment.setVisibility(View.GONE);
                        }else{
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("No Notice Found.");
                        }

                        //setting the adapter for notice .. recycler view
                        NoticeAdapter notice_adapter = new NoticeAdapter(NotificationActivity.this, NOTICELIST);
                        // A new adapter is set on every successful response, so the RecyclerView
                        // rebinds all rows from the refilled list.
                        notice_recycler.setAdapter(notice_adapter);
                    }
                    else {
                        // Any Success other than "1" shows the server's Msg, and the list stays
                        // hidden, as onRefresh or the receiver left it.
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
                // Any Volley failure, such as a timeout or an HTTP error status, ends here.
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //Adding the parameters to the request
                Map<String, String> params = new HashMap<>();

                // The only form field sent is the UID read from the session in init.
                params.put("Uid",Uid);
                return params;
            }
        };

        // A new queue is made per request, and the finished listener stops it once this single
        // request is done.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    //checking connection .. receiver
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    internet = 0;
                    // Hides the list and any progress bar so only the message shows; with internet
                    // at 0, pulls no longer fetch.
                    refresh_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection");
                    progressbar.setVisibility(View.GONE);

                } else {
                    // Every connected broadcast reloads the notices.
                    refresh_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);

                    getNotice(userdetails.get(Session.UID));
                    // Set after the fetch is queued; from here on, a pull-to-refresh fetches
                    // again.
                    internet= 1;
                }
            }
        }
    }
}
