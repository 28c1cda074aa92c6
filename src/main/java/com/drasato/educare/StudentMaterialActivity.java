/*
 * Lets a student choose one of their courses, and a subject when the course lists any, then
 * fetches and lists the study files posted for that choice. Control starts in the connectivity
 * receiver: on regaining a connection it calls getCourseSubject, which fills the course spinner
 * and slides in the selection overlay. The spinner listeners store the choice in COURSE_NAME,
 * COURSE_CODE and SUBJECT_NAME, and the apply button hides the overlay and calls getFileList,
 * whose response fills the RecyclerView. The internet flag, the selection fields and
 * Back_Close_Status are shared by the listeners, the receiver and the request callbacks, all of
 * which run on the main thread. init must run before any listener is attached, because every
 * listener reads the views and lists it creates.
 */
package com.drasato.educare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.FacultyClass.ViewUploadFileClass;
import com.drasato.educare.Session.Session;
import com.drasato.educare.StudentAdapter.FileAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentMaterialActivity extends AppCompatActivity {

    /**
     * Created in init and registered for connectivity changes between onStart and onStop. Its
     * first connected broadcast while internet is 0 is what starts the course download.
     */
    private NetworkReceiver connectivityReceiver;
    /**
     * Set to 1 once a connected broadcast has been handled, and to 0 at start and after a
     * disconnect. A connected broadcast resets the screen and reloads courses only on the change
     * from 0 to 1, and pull to refresh does nothing while it is 0. onStop leaves it at 1, so
     * coming back to the activity while still connected keeps the current selection and list.
     */
    private int internet = 0;

    private ProgressBar progressbar;
    private ImageView back_btn, clsoe_btn1;
    private LinearLayout change_layout;
    private SwipeRefreshLayout refresh_layout;
    private TextView comment, sub_txt;


    private Session session;
    /**
     * Session maps read once in init. studentDetails under session.S_ID and userdetails under
     * session.UID supply the StudentId and Uid parameters of both requests.
     */
    private HashMap<String, String> userdetails, studentDetails;

    private LinearLayout spinner_layout;
    private RelativeLayout dialog_layout;

    private Spinner course_spinner, subject_spinner;
    private ArrayAdapter<String> course_adapter;
    private ArrayAdapter subject_adapter;
    /**
     * COURSE_LIST holds each course's raw JSON text and COURSE_LIST_SHOW its "(code) name" label
     * at the same index, and both carry a placeholder at index 0, so a course spinner position
     * indexes COURSE_LIST directly. SUBJECT backs the subject spinner's adapter.
     */
    private List<String> COURSE_LIST, COURSE_LIST_SHOW, SUBJECT;

    /**
     * The current selection. An empty COURSE_NAME or SUBJECT_NAME means nothing is chosen, which
     * the apply button checks before fetching files.
     */
    private String COURSE_NAME = "", COURSE_CODE = "", SUBJECT_NAME = "";

    private TextView apply_btn, sem_txt, month_txt, change_btn;

    private Dialog loadingdialog;

    private List<ViewUploadFileClass> FILE_LIST;
    private RecyclerView attendance_recycler;

    /**
     * Set to 1 after a successful file list load and reset to 0 on reconnect. While it is 1,
     * reopening the overlay swaps the back button for the close button, so the overlay can be
     * dismissed back to the loaded list. While it is 0 the back button stays, and it closes the
     * activity.
     */
    private int Back_Close_Status = 0;


    private final static int STORAGE_PERMISSION_CODE = 123;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_material);
        try {
            // init comes first because it finds the views and creates the lists and the receiver
            // that the listeners below and onStart use.
            init();
            // Asks for storage read and write together if either is missing; the screen does not
            // wait for the answer.
            checkPermissionOn();
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes with the same slide transition that onBackPressed uses for the system
                    // back key.
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            clsoe_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the overlay without sending a new request, so the file list from
                    // the last apply stays on screen, and shows the summary row with the change
                    // button again.
                    change_layout.setVisibility(View.VISIBLE);
                    // First slides the selection panel 800 pixels up out of view. Only when that
                    // ends is the dimmed overlay hidden and the close button swapped back to back.
                    spinner_layout.animate()
                            .translationY(-800)
                            .setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    dialog_layout.animate()
                                            .alpha(0.0f)
                                            .setDuration(200);
                                    dialog_layout.setVisibility(View.GONE);

                                    back_btn.setVisibility(View.VISIBLE);
                                    clsoe_btn1.setVisibility(View.GONE);
                                }
                            })
                            .start();
                }
            });

            // Swallow clicks so they don't reach the views behind the dialog
            dialog_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            course_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "Choose a course" placeholder. Clearing COURSE_NAME makes
                    // apply refuse, while COURSE_CODE and the subject list keep their previous
                    // values.
                    if (position == 0) {
                        COURSE_NAME = "";

                    } else {
                        // Both course lists carry a placeholder at index 0, so spinner position n
                        // gives the JSON text stored for the same course in COURSE_LIST. That text
                        // is parsed again here to read the course's name, code and Subject array.
                        String Data = COURSE_LIST.get(position);

                        // SUBJECT is the list that backs the current subject adapter, so it is
                        // cleared before refilling rather than replaced; the subject chosen for
                        // the previous course is cleared with it.
                        SUBJECT.clear();
                        SUBJECT_NAME = "";
                        try {
                            JSONObject obj = new JSONObject(Data);
                            COURSE_NAME = obj.getString("Course_Name");
                            COURSE_CODE = obj.getString("Course_Code");
                            JSONArray subject_json_array = obj.getJSONArray("Subject");
                            // With subjects, a "Choose a subject" placeholder goes first and the
                            // subject row is shown, so apply will require a subject. With none,
                            // the row is hidden and apply needs only the course. In both cases a
                            // new adapter is set over SUBJECT so the spinner shows the refilled
                            // list.
                            if (subject_json_array.length() > 0) {
                                SUBJECT.add("Choose a subject");
                                for (int i = 0; i < subject_json_array.length(); i++) {
                                    SUBJECT.add(subject_json_array.getString(i));
                                }
                                sub_txt.setVisibility(View.VISIBLE);
                                subject_spinner.setVisibility(View.VISIBLE);
                                subject_adapter = new ArrayAdapter<>(StudentMaterialActivity.this, android.R.layout.simple_spinner_dropdown_item, SUBJECT);
                                subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                subject_spinner.setAdapter(subject_adapter);
                            } else {
                                sub_txt.setVisibility(View.GONE);
                                subject_spinner.setVisibility(View.GONE);
                                subject_adapter = new ArrayAdapter<>(StudentMaterialActivity.this, android.R.layout.simple_spinner_dropdown_item, SUBJECT);
                                subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                subject_spinner.setAdapter(subject_adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder and counts as no subject. Otherwise the item
                    // text is the subject name that is sent to the server.
                    if (position == 0) {
                        SUBJECT_NAME = "";

                    } else {
                        SUBJECT_NAME = parent.getItemAtPosition(position).toString();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The course listener shows the subject spinner only for courses with
                    // subjects, so its visibility decides which fields must be filled.
                    if (subject_spinner.getVisibility() == View.VISIBLE) {
                        if (!COURSE_NAME.isEmpty() && !SUBJECT_NAME.isEmpty()) {
                            // sem_txt shows the course code and month_txt the course name in the
                            // summary row. The change button later rebuilds the "(code) name"
                            // label from these two texts.
                            sem_txt.setText(COURSE_CODE);
                            month_txt.setText(COURSE_NAME);
                            change_layout.setVisibility(View.VISIBLE);
                            spinner_layout.animate()
                                    .translationY(-800)
                                    .setDuration(200)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog_layout.animate()
                                                    .alpha(0.0f)
                                                    .setDuration(200);
                                            dialog_layout.setVisibility(View.GONE);

                                            // The progress bar replaces the list while getFileList
                                            // runs. Its callbacks hide the bar again and show
                                            // either the list or a message.
                                            progressbar.setVisibility(View.VISIBLE);
                                            refresh_layout.setVisibility(View.GONE);
                                            comment.setVisibility(View.GONE);

                                            back_btn.setVisibility(View.VISIBLE);
                                            clsoe_btn1.setVisibility(View.GONE);

                                            getFileList(studentDetails.get(session.S_ID), userdetails.get(session.UID), COURSE_CODE, SUBJECT_NAME);
                                        }
                                    })
                                    .start();
                        } else {
                            Toast.makeText(StudentMaterialActivity.this, "Please choose a Course & Subject", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!COURSE_NAME.isEmpty()) {
                            sem_txt.setText(COURSE_CODE);
                            // Long names are cut: a name of 20 or more characters shows its first
                            // 16 characters plus "...". A 25 character name therefore becomes 19
                            // characters on screen, while a 19 character name is shown whole. Only
                            // the no-subject branch shortens names.
                            if (COURSE_NAME.length() >= 20) {
                                month_txt.setText(COURSE_NAME.substring(0, 16) + "...");
                            } else {
                                month_txt.setText(COURSE_NAME);
                            }
                            change_layout.setVisibility(View.VISIBLE);
                            spinner_layout.animate()
                                    .translationY(-800)
                                    .setDuration(200)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog_layout.animate()
                                                    .alpha(0.0f)
                                                    .setDuration(200);
                                            dialog_layout.setVisibility(View.GONE);

                                            progressbar.setVisibility(View.VISIBLE);
                                            refresh_layout.setVisibility(View.GONE);
                                            comment.setVisibility(View.GONE);

                                            back_btn.setVisibility(View.VISIBLE);
                                            clsoe_btn1.setVisibility(View.GONE);

                                            // When the course has no subjects, SUBJECT_NAME is
                                            // empty (choosing the course cleared it) and is sent
                                            // as an empty Subject parameter.
                                            getFileList(studentDetails.get(session.S_ID), userdetails.get(session.UID), COURSE_CODE, SUBJECT_NAME);
                                        }
                                    })
                                    .start();
                        } else {
                            Toast.makeText(StudentMaterialActivity.this, "Please choose a Course", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            change_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the label in the "(code) name" form that COURSE_LIST_SHOW uses and
                    // looks up its position to preselect the current course. For example, code
                    // "CS101" and name "Data" give "(CS101) Data".
                    String COURSES = "(" + sem_txt.getText().toString() + ") " + month_txt.getText().toString();
                    int spinnerPosition = course_adapter.getPosition(COURSES);
                    course_spinner.setSelection(spinnerPosition);

                    // An empty SUBJECT_NAME is taken to mean the current course has no subjects,
                    // so the subject row is hidden. Otherwise the current subject is looked up in
                    // the subject adapter and preselected.
                    if (SUBJECT_NAME.isEmpty()) {
                        subject_spinner.setVisibility(View.GONE);
                        sub_txt.setVisibility(View.GONE);
                    } else {
                        subject_spinner.setVisibility(View.VISIBLE);
                        sub_txt.setVisibility(View.VISIBLE);

                        spinnerPosition = subject_adapter.getPosition(SUBJECT_NAME);
                        subject_spinner.setSelection(spinnerPosition);
                    }

                    // Once a list has loaded, the close button replaces back, so the overlay can
                    // be dismissed without leaving the screen.
                    if (Back_Close_Status == 1) {
                        back_btn.setVisibility(View.GONE);
                        clsoe_btn1.setVisibility(View.VISIBLE);
                    }
                    // Reverses the hide sequence: the overlay is made visible and faded in, and
                    // then the panel slides down from its -800 offset to 0.
                    dialog_layout.setVisibility(View.VISIBLE);
                    dialog_layout.animate()
                            .alpha(1.0f)
                            .setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    spinner_layout.animate()
                                            .translationY(0)
                                            .setDuration(400)
                                            .start();
                                }
                            })
                            .start();
                }
            });

            refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh repeats the last request with the stored course code and subject
                    // name. While offline nothing is sent.
                    if (internet == 1) {
                        progressbar.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);

                        getFileList(studentDetails.get(session.S_ID), userdetails.get(session.UID), COURSE_CODE, SUBJECT_NAME);
                    }
                    // The swipe indicator stops at once in both cases, and the progress bar stands
                    // in for it while loading.
                    refresh_layout.setRefreshing(false);
                }
            });

        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide transition as the on-screen back button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts reach the receiver only while
        // the activity is started.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    // Unregister the BroadcastReceiver when the activity stops.
    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // EXTRA_NO_CONNECTIVITY is true when no network is available. Its default of false
                // means a broadcast without the extra counts as connected.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    // Offline state: the overlay, list, progress bar and summary are hidden and
                    // only the message shows. Setting internet to 0 makes the next connected
                    // broadcast reload everything.
                    dialog_layout.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    change_layout.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                } else {
                    // Runs on the change from offline, or from first start, to online. The overlay
                    // is put back in its hidden start position (alpha 0 and 800 pixels up) so the
                    // animation after getCourseSubject can fade and slide it in. The selection and
                    // Back_Close_Status are reset, and the loading dialog blocks input until that
                    // request answers.
                    if (internet == 0) {
                        dialog_layout.setVisibility(View.GONE);
                        dialog_layout.setAlpha(0.0f);
                        spinner_layout.setTranslationY(-800);
                        refresh_layout.setVisibility(View.GONE);
                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);

                        change_layout.setVisibility(View.GONE);
                        COURSE_NAME = "";
                        SUBJECT_NAME = "";
                        Back_Close_Status = 0;
                        loadingdialog.show();
                        clsoe_btn1.setVisibility(View.GONE);

                        getCourseSubject(studentDetails.get(session.S_ID), userdetails.get(session.UID));
                    }
                    // Set in every connected case, so later connected broadcasts do not reload the
                    // courses.
                    internet = 1;
                }
            }
        }
    }

    private void init() {
        // The receiver is created once here, so onStart and onStop register and unregister the
        // same instance.
        connectivityReceiver = new NetworkReceiver();
        session = new Session(this);
        userdetails = session.getUserDetails();
        studentDetails = session.getStudentDetails();

        back_btn = findViewById(R.id.back_btn);
        clsoe_btn1 = findViewById(R.id.close_btn1);

        sub_txt = findViewById(R.id.sub_txt);
        // The subject row stays hidden until a course with subjects is chosen.
        sub_txt.setVisibility(View.GONE);

        change_layout = findViewById(R.id.change_layout);
        refresh_layout = findViewById(R.id.refresh_layout);
        progressbar = findViewById(R.id.progressbar);
        comment = findViewById(R.id.comment);

        dialog_layout = findViewById(R.id.dialog_layout);

        COURSE_LIST = new ArrayList<>();
        COURSE_LIST_SHOW = new ArrayList<>();
        SUBJECT = new ArrayList<>();

        spinner_layout = findViewById(R.id.spinner_layout);

        course_spinner = findViewById(R.id.course_spinner);
        subject_spinner = findViewById(R.id.subject_spinner);
        subject_spinner.setVisibility(View.GONE);
        apply_btn = findViewById(R.id.apply_btn);

        sem_txt = findViewById(R.id.sem_txt);
        month_txt = findViewById(R.id.month_txt);
        change_btn = findViewById(R.id.change_btn);

        attendance_recycler = findViewById(R.id.attendance_recycler);
        attendance_recycler.setLayoutManager(new LinearLayoutManager(this));

        FILE_LIST = new ArrayList<>();

        // Blocking dialog with a transparent background that neither touch nor back can cancel. It
        // stays up until one of getCourseSubject's response paths dismisses it.
        loadingdialog = new Dialog(this);
        loadingdialog.setContentView(R.layout.loading_xml);
        loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingdialog.setCanceledOnTouchOutside(false);
        loadingdialog.setCancelable(false);
    }

    private void getCourseSubject(String StudentId, String Uid) {
        // Posts StudentId and Uid to BASE_URL plus the onStudentCourseCode path. It expects
        // Success and Msg, and a course array when Success is "1".
        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onStudentCourseCode), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // All three lists are cleared first, so a reload after reconnecting does not
                    // append to the previous courses. SUBJECT is cleared too because it belongs to
                    // the previous course choice.
                    COURSE_LIST.clear();
                    COURSE_LIST_SHOW.clear();
                    SUBJECT.clear();
                    JSONObject json_object = new JSONObject(response);
                    String Success = json_object.getString("Success");
                    String Message = json_object.getString("Msg");

                    // The placeholders at index 0 of both lists keep them aligned with the spinner
                    // positions that the course listener uses.
                    COURSE_LIST.add("");
                    COURSE_LIST_SHOW.add("Choose a course");

                    // Only "1" counts as success. Any other value just closes the loading dialog,
                    // leaving the overlay hidden and no course adapter set.
                    if (Success.equals("1")) {
                        JSONArray course_array = json_object.getJSONArray("course");
                        for (int i = 0; i < course_array.length(); i++) {
                            // Each array element is read as text and kept as text in COURSE_LIST.
                            // It is parsed here to build the label and parsed again when the
                            // course is selected.
                            String Data = course_array.getString(i);
                            JSONObject obj = new JSONObject(Data);
                            COURSE_LIST.add(Data);
                            COURSE_LIST_SHOW.add("(" + obj.getString("Course_Code") + ") " + obj.getString("Course_Name"));
                        }
                        course_adapter = new ArrayAdapter<>(StudentMaterialActivity.this, android.R.layout.simple_spinner_dropdown_item, COURSE_LIST_SHOW);
                        course_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        course_spinner.setAdapter(course_adapter);

                        dialog_layout.setVisibility(View.VISIBLE);
                        dialog_layout.animate()
                                .alpha(1.0f)
                                .setDuration(200)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinner_layout.animate()
                                                .translationY(0)
                                                .setDuration(400)
                                                .start();
                                    }
                                })
                                .start();
                        loadingdialog.dismiss();
                    } else {
                        loadingdialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A parse failure shows a toast and closes the loading dialog, so the screen
                    // is not left blocked.
                    e.printStackTrace();
                    Toast.makeText(StudentMaterialActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    loadingdialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingdialog.dismiss();
                Toast.makeText(StudentMaterialActivity.this, "Connection problem", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("StudentId", StudentId);
                param.put("Uid", Uid);
                return param;
            }
        };
        // A new request queue is created for each call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(StudentMaterialActivity.this);
        // Volley.newRequestQueue starts its own dispatcher threads; stopping the queue in the
        // finished listener ends them after this single request.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    private void getFileList(String StudentId, String Uid, String CourseCode, String Subject) {
        // Posts the student id, Uid, course code and subject to the onStudentGetFileList path. The
        // subject is empty for courses without subjects.
        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + getResources().getString(R.string.onStudentGetFileList), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared before parsing, so files from an earlier response are not carried
                    // over.
                    FILE_LIST.clear();
                    JSONObject json_object = new JSONObject(response);
                    String Success = json_object.getString("Success");
                    String Message = json_object.getString("Msg");

                    if (Success.equals("1")) {
                        JSONArray file_array = json_object.getJSONArray("courseFiles");
                        for (int i = 0; i < file_array.length(); i++) {
                            JSONObject obj = file_array.getJSONObject(i);
                            // Only the category, path, name, upload date, upload time and download
                            // count come from the response; the other constructor arguments are
                            // empty strings.
                            ViewUploadFileClass viewfiles = new ViewUploadFileClass("", "", "", "", "", "", obj.getString("Category"), obj.getString("File_Path"), obj.getString("File_Name"), obj.getString("Upload_Date"), obj.getString("Upload_Time"), obj.getString("Download_Count"), "");
                            FILE_LIST.add(viewfiles);
                        }
                        // A new adapter is set for each response, so the RecyclerView shows
                        // exactly this response's files.
                        FileAdapter adapter = new FileAdapter(StudentMaterialActivity.this, FILE_LIST);
                        attendance_recycler.setAdapter(adapter);

                        progressbar.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                        // From now on, the change button offers the close button so the user can
                        // return to this list.
                        Back_Close_Status = 1;
                    } else {
                        // On a non-success, the server's Msg text is shown. The list area stays
                        // hidden because the caller hid it before sending.
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(Message);
                        progressbar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("Something went wrong");
                    progressbar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show a fixed message and leave the list hidden. Because
                // the refresh layout is hidden, a retry goes through the change button and apply.
                progressbar.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("Connection problem");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("StudentId", StudentId);
                param.put("Uid", Uid);
                param.put("CourseCode", CourseCode);
                param.put("Subject", Subject);
                return param;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(StudentMaterialActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    private void checkPermissionOn() {
        // Reads the current grant state of both storage permissions.
        int read = ContextCompat.checkSelfPermission(StudentMaterialActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(StudentMaterialActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // If either permission is missing, both are requested together under
        // REQUEST_ID_MULTIPLE_PERMISSIONS, which onRequestPermissionsResult matches.
        if (write != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(StudentMaterialActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This is checked again when the permission request answers. If either permission is still missing, only a notice is
        // shown and the screen keeps working.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // The grant state is read again rather than taken from grantResults, so the notice
            // also appears when the request is dismissed and grantResults comes back empty.
            int read = ContextCompat.checkSelfPermission(StudentMaterialActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(StudentMaterialActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(StudentMaterialActivity.this, "You have to grant all the permissions to proceed", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
