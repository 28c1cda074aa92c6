/*
 * Shows the signed-in faculty member's uploaded files, fetched by a POST to the server, with a
 * spinner that narrows the list to one upload year. onCreate calls init to bind views and load the
 * session maps, asks for storage permissions, then wires the buttons and the spinner. onStart
 * registers NetworkReceiver, and each connected broadcast that follows an offline state calls
 * getUploadedFile. getUploadedFile fills FILE_LIST, rebuilds the year entries and sets a fresh
 * adapter, and setFilter copies matching entries into FILTER_LIST. The internet flag, both lists
 * and the switching of views between list, progress bar and message text are shared by the
 * activity, the receiver and the request callbacks.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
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
import com.drasato.educare.FacultyAdapter.FileUploadAdapter;
import com.drasato.educare.FacultyClass.ViewUploadFileClass;
import com.drasato.educare.Session.Session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacultyFilesActivity extends AppCompatActivity {

    /**
     * Created in init, registered in onStart and unregistered in onStop, so it receives broadcasts
     * only while the activity is started.
     */
    private NetworkReceiver nr;

    /**
     * Read once in init; F_ID from facultyDetails and UID from userdetails go into every request
     * and every adapter built here.
     */
    private HashMap<String,String> userdetails,facultyDetails;

    private Session session;

    private LinearLayout add_file_btn;

    private ImageView back_btn;

    private RecyclerView file_recycler;

    private ProgressBar progressbar;

    private RelativeLayout middle;

    private TextView comment;

    /**
     * Entries from the last successful response; cleared at the start of each response parse, and
     * the source that setFilter copies from.
     */
    private List<ViewUploadFileClass> FILE_LIST;

    /**
     * The subset of FILE_LIST for the selected year, emptied and refilled on every setFilter call.
     */
    private List<ViewUploadFileClass> FILTER_LIST;

    private Spinner year_filter;

    private ArrayAdapter year_adapter;

    /**
     * Spinner labels: "Year - All" at position 0, then one "Year - N" label per year from 2020 up
     * to the current year.
     */
    private List<String> year_list;

    /**
     * Set to 1 by a connected broadcast and to 0 by a no-connectivity broadcast; starts at 0, so a
     * change from 0 to 1 is what starts a fetch in the receiver.
     */
    private int internet=0;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_files);
        try{
            // Must run before the listeners below, which use the views and session maps that init
            // assigns.
            init();

            checkPermissionOn();

            add_file_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FacultyFilesActivity.this,FacultyFileUploadActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);
                }
            });

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                }
            });

            year_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is "Year - All", so the full FILE_LIST is shown with a new
                    // adapter instead of being filtered.
                    if(position==0) {
                        FileUploadAdapter adapter = new FileUploadAdapter(FacultyFilesActivity.this,
                                FILE_LIST,facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
                        file_recycler.setAdapter(adapter);
                    }
                    else
                    {
                        // Passes the label itself, for example "Year - 2021", which setFilter
                        // compares with "Year - " plus each file's upload year.
                        setFilter(parent.getItemAtPosition(position).toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception e){

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(nr, filter);

        // When the screen comes back with internet still 1, the receiver will not fetch, because
        // it fetches only when the flag changes from 0 to 1, so the list is refreshed here. On the
        // first start the flag is 0 and the receiver does the fetch instead.
        if(internet==1) {
            getUploadedFile(facultyDetails.get(Session.F_ID), userdetails.get(Session.UID));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with registerReceiver in onStart; leaving it out would keep the receiver touching
        // views while the activity is stopped.
        unregisterReceiver(nr);
    }

    private void init(){

        nr = new NetworkReceiver();
        session = new Session(FacultyFilesActivity.this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();

        back_btn = (ImageView) findViewById(R.id.back_btn);

        FILE_LIST = new ArrayList<>();

        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        middle = (RelativeLayout) findViewById(R.id.middle);

        file_recycler = (RecyclerView) findViewById(R.id.file_recycler);

        comment = (TextView) findViewById(R.id.comment);

        file_recycler.setLayoutManager(new LinearLayoutManager(this));

        add_file_btn = (LinearLayout) findViewById(R.id.add_file_btn);

        FILTER_LIST = new ArrayList<>();

        year_filter = (Spinner) findViewById(R.id.year_filter);

        year_list = new ArrayList<>();

    }

    /**
     * Posts FacultyId and Uid to BASE_URL plus the endpoint path. The reply is a JSON object with
     * "Success" and "Msg", and when Success is "1" also a "Total_Files" array. Callbacks update
     * views directly, relying on Volley delivering them on the main thread.
     */
    private void getUploadedFile(final String fid, final String uid){

        StringRequest strReq1 = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onFacultyViewUploadedFiles),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Cleared first, so a refetch replaces the list rather than appending
                            // to it. If parsing fails partway through, the list keeps only the
                            // entries added before the failure.
                            FILE_LIST.clear();
                            JSONObject messageObject = new JSONObject(response);
                            // getString throws JSONException when a key is missing, which sends
                            // control to the catch branch and shows "Something Went Wrong".
                            String success = messageObject.getString("Success");
                            String msg = messageObject.getString("Msg");

                            // Any Success value other than "1" hides the list and shows the
                            // server's Msg text.
                            if(success.equals("1")){

                                JSONArray totalFiles = messageObject.getJSONArray("Total_Files");

                                for(int i = 0;i<totalFiles.length();i++){
                                    JSONObject singleFile = totalFiles.getJSONObject(i);

                                    String slno = singleFile.getString("Slno");
                                    String program = singleFile.getString("Program");
                                    String batch = singleFile.getString("Batch");
                                    String semester = singleFile.getString("Semester");
                                    String code = singleFile.getString("CourseCode");
                                    String subject = singleFile.getString("CourseSubject");
                                    String catogery = singleFile.getString("Category");
                                    String filepath = singleFile.getString("FilePath");
                                    String filename = singleFile.getString("FileName");
                                    String date = singleFile.getString("UploadDate");
                                    String time = singleFile.getString("UploadTime");
                                    String downloadcount = singleFile.getString("DownloadCount");
                                    String status = singleFile.getString("Status");

                                    // Every one of the thirteen keys is required, so a single
                                    // entry missing one of them aborts the whole parse.
                                    ViewUploadFileClass view = new ViewUploadFileClass(slno,program,batch,semester,code,
                                            subject,catogery,filepath,filename,date,time,downloadcount,status);

                                    FILE_LIST.add(view);
                                }

                                // Rebuilt on every response so repeated fetches do not pile up
                                // duplicate labels. For example, in 2023 the list becomes All,
                                // 2020, 2021, 2022, 2023.
                                year_list.clear();
                                year_list.add("Year - All");
                                int first = 2020;
                                Calendar cal = Calendar.getInstance();
                                int current = cal.get(Calendar.YEAR);

                                while (first<=current){
                                    year_list.add("Year - "+String.valueOf(first));
                                    first++;
                                }

                                year_adapter = new ArrayAdapter(FacultyFilesActivity.this,android.R.layout.simple_spinner_dropdown_item,year_list);
                                year_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                year_filter.setAdapter(year_adapter);

                                file_recycler.setVisibility(View.VISIBLE);
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.GONE);
                                middle.setVisibility(View.VISIBLE);

                                // Same ids as the request, handed to the adapter along with the
                                // list.
                                FileUploadAdapter adapter = new FileUploadAdapter(FacultyFilesActivity.this,
                                        FILE_LIST,facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
                                file_recycler.setAdapter(adapter);

                            }else{
                                file_recycler.setVisibility(View.GONE);
                                progressbar.setVisibility(View.GONE);
                                comment.setVisibility(View.VISIBLE);
                                middle.setVisibility(View.GONE);
                                comment.setText(msg);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            file_recycler.setVisibility(View.GONE);
                            progressbar.setVisibility(View.GONE);
                            middle.setVisibility(View.GONE);
                            comment.setVisibility(View.VISIBLE);
                            comment.setText("Something Went Wrong");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError er) {
                        // Reached on any Volley failure, such as no network, a timeout or an error
                        // status, and each of these shows the same "No Connection" text.
                        file_recycler.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        middle.setVisibility(View.GONE);
                        comment.setVisibility(View.VISIBLE);
                        comment.setText("No Connection");
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends this map as form fields in the POST body; the key names are what
                // the server reads.
                Map<String, String> params = new HashMap<String, String>();

                params.put("FacultyId",fid);

                params.put("Uid",uid);

                return params;
            }

        };

        // A new request queue is created on each call rather than reused, and stopped once its
        // request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(FacultyFilesActivity.this);
        // Stops this per-call queue once its only request finishes, on success or on error, so its
        // worker threads do not stay alive.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(strReq1);
    }

    private void checkPermissionOn() {

        // Both storage permissions are requested together whenever either one is not yet granted.
        int READ_STORAGE_PERMISSIONRESULT = ContextCompat.checkSelfPermission(FacultyFilesActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int WRITE_STORAGE_PERMISSIONRESULT = ContextCompat.checkSelfPermission(FacultyFilesActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if(WRITE_STORAGE_PERMISSIONRESULT == PackageManager.PERMISSION_GRANTED && READ_STORAGE_PERMISSIONRESULT == PackageManager.PERMISSION_GRANTED){
        }else {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(FacultyFilesActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Checks the current permission state again instead of reading grantResults. A
                // denial only shows a toast, and the screen keeps working.
                int READ_STORAGE_PERMISSIONRESULT = ContextCompat.checkSelfPermission(FacultyFilesActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                int WRITE_STORAGE_PERMISSIONRESULT = ContextCompat.checkSelfPermission(FacultyFilesActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (READ_STORAGE_PERMISSIONRESULT == PackageManager.PERMISSION_GRANTED && WRITE_STORAGE_PERMISSIONRESULT == PackageManager.PERMISSION_GRANTED) {
                }else{
                    Toast.makeText(FacultyFilesActivity.this,"You have to grant all the permissions to proceed",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The extra defaults to false, so a broadcast that lacks it is treated as
                // connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                if (noConnectivity) {
                    file_recycler.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    middle.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    // The upload button is hidden while offline and shown again by the branch
                    // below when the connection returns.
                    add_file_btn.setVisibility(View.GONE);
                    internet=0;
                } else {
                    // Fetches only when moving from offline to online, so repeated connected
                    // broadcasts while the flag is already 1 do not send duplicate requests.
                    if(internet==0) {
                        file_recycler.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        middle.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        add_file_btn.setVisibility(View.VISIBLE);
                        getUploadedFile(facultyDetails.get(Session.F_ID), userdetails.get(Session.UID));
                    }
                    internet=1;
                }

            }
        }
    }

    /**
     * Takes the text before the first "-" of each upload date as its year. A date such as
     * "2022-03-15" gives "2022", which matches the label "Year - 2022", while a date in a form
     * that does not start with the year never matches.
     */
    private void setFilter(String filter){

        FILTER_LIST.clear();
        // Any exception inside the loop skips the adapter update below, so the previously shown
        // list stays on screen.
        try {
            for(int i = 0;i<FILE_LIST.size();i++){
                ViewUploadFileClass view = FILE_LIST.get(i);
                String date = view.getUPLOADDATE();
                date = date.split("-")[0];
                if(filter.equals("Year - "+date))
                    FILTER_LIST.add(view);
            }

            FileUploadAdapter adapter = new FileUploadAdapter(FacultyFilesActivity.this,
                    FILTER_LIST,facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
            file_recycler.setAdapter(adapter);

        } catch (Exception e) {
            
        }
    }
}
