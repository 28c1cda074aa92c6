/*
 * Lets a faculty member pick one document or image, tag it with a program, batch, semester, course
 * and subject, and send it to the server as a multipart upload. A connectivity broadcast triggers
 * a Volley POST that stores the faculty's program tree as JSON in PROGRAM_ARRAY. A picked file is
 * checked for size, after which the detail view opens and the program spinner is built from that
 * array. Each spinner choice looks up the matching JSON object, stores its ID in a field and fills
 * the next spinner from its child array. The publish button checks those IDs, shows a blocking
 * dialog and starts the upload, whose outcome comes back through the upload receiver's delegate
 * callbacks. A file can only be tagged once the program list has arrived, because the program
 * spinner reads PROGRAM_ARRAY.
 */
package com.drasato.educare;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.Session.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate of its upload receiver, so the progress, error, completion and cancel
 * callbacks below run on this activity for the upload it started.
 */
public class FacultyFileUploadActivity extends AppCompatActivity implements SingleUploadBroadcastReceiver.Delegate {
    //internet check
    private LinearLayout bottom_notification;
    /**
     * Text of the sliding bottom panel that setSnackBar moves into view and back out.
     */
    private TextView bottom_text;
    /**
     * Created in init, registered in onStart and unregistered in onStop, so connectivity changes
     * are only seen while the activity is started.
     */
    private NetworkReceiver connectivityReceiver;
    /**
     * 0 means the program list still has to be fetched on the next connected broadcast; 1 means a
     * fetch was already started for the current connection.
     */
    private int internet = 0;
    //variables
    private ImageView back_btn,close_btn;
    private ScrollView scroll;
    private LinearLayout down_btn;
    /**
     * Checked at each step of animationOne's bounce loop; once it is false the loop stops
     * scheduling its next step.
     */
    private Boolean animationEnabled = true;
    //filterbottomsheet
    private Spinner program_spinner,batch_spinner,sem_spinner,course_spinner,subject_spinner;
    /**
     * Backing lists of the five spinners; index 0 of each filled list is a prompt such as "select
     * a batch", which is why every selection listener ignores position 0.
     */
    private List<String> program,batch,sem,course,subject;
    /**
     * Choices sent with the upload; an empty string means nothing has been chosen yet. uploadFile
     * requires the program, batch, semester and course IDs, but not SUBJECT.
     */
    private String PROGRAM_NAME="",PROGRAM_ID="",BATCH_NAME="",BATCH_ID="",SEM_NAME="",SEM_ID="",COURSE_NAME="",COURSE_ID="",SUBJECT="";
    private ArrayAdapter program_adapter,batch_adapter,sem_adapter,course_adapter,subject_adapter;
    /**
     * PROGRAM_ARRAY holds the whole server response; the other arrays are child arrays taken from
     * whichever program, batch or course element was chosen last.
     */
    private JSONArray PROGRAM_ARRAY,BATCH_ARRAY,SEM_ARRAY,COURSE_ARRAY,SUBJECT_ARRAY;
    /**
     * Message view shown in place of both layouts when there is no connection or the program fetch
     * fails.
     */
    private TextView comment;

    //internet
    private RelativeLayout layout1,layout2;

    //choose file
    private LinearLayout choose_file_btn,document_btn,image_btn;
    /**
     * Request codes that let onActivityResult tell a document pick from an image pick.
     */
    private int PICK_DOCUMENT_REQUEST = 1,PICK_IMAGE_REQUEST = 2;
    /**
     * Content Uri of the last picked file; uploadMultipart resolves it again through getPath when
     * the upload starts.
     */
    private Uri filePath;
    private ImageView file_icon;
    private TextView file_name;
    private TextView publish_btn;
    private AlertDialog upload_dialog;
    /**
     * Registered in onResume and unregistered in onPause; uploadMultipart gives it this activity
     * as delegate and the ID of the upload just started.
     */
    private final SingleUploadBroadcastReceiver uploadReceiver = new SingleUploadBroadcastReceiver();//upload
    /**
     * File extension including its leading dot, for example ".pdf"; it chooses the icon and is
     * sent as the FileCategory parameter.
     */
    private String extension;

    //session
    private Session session;
    /**
     * Session maps read for Session.UID and Session.F_ID, which go into both the program request
     * and the upload.
     */
    private HashMap<String,String> userdetails,facultyDetails;

    /**
     * init runs first because it looks up every view that the listeners below attach to and
     * creates the connectivity receiver that onStart registers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_file_upload);

        try{
            //init
            init();
            //storage permission
            requestStoragePermission();
            //choose file button
            choose_file_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pulses the two picker options in turn: the document button grows to 1.1x
                    // over 100 ms, shrinks back over 100 ms while the image button grows, and the
                    // image button then returns to 1x over 120 ms.
                    document_btn.animate()
                            .scaleX(1.1f)
                            .scaleY(1.1f)
                            .setDuration(100)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    document_btn.animate()
                                            .scaleX(1f)
                                            .scaleY(1f)
                                            .setDuration(100)
                                            .start();
                                    image_btn.animate()
                                            .scaleX(1.1f)
                                            .scaleY(1.1f)
                                            .setDuration(100)
                                            .withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    image_btn.animate()
                                                            .scaleX(1f)
                                                            .scaleY(1f)
                                                            .setDuration(120)
                                                            .start();
                                                }
                                            })
                                            .start();
                                }
                            }).start();
                }
            });
            //document
            document_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDocumentChooser();
                }
            });
            //image_btn
            image_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageChooser();
                }
            });
            //upload button
            publish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile();
                }
            });
            //scroll
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // True only when the bottom edge of the last child is exactly at the bottom of
                    // the visible area. For example, child bottom 1500, view height 1000 and
                    // scrollY 500 give 1500 - 1500 = 0.
                    if ((scroll.getChildAt(scroll.getChildCount() - 1).getBottom() - (scroll.getHeight() + scroll.getScrollY()))  == 0) {
                        if(down_btn.getVisibility()==View.VISIBLE){
                            // Clearing the flag ends the bounce loop at its next step; the down
                            // button is then shrunk to zero scale over 180 ms.
                            animationEnabled = false;
                            animationOne();
                            down_btn.animate()
                                    .scaleX(0)
                                    .scaleY(0)
                                    .setDuration(180)
                                    .start();
                        }
                    }
                }
            });
            //program spinner
            program_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt entry, and setting a fresh adapter on a Spinner
                    // usually reports that position as selected, so this guard keeps the prompt
                    // from being treated as a choice.
                    if(position!=0){
                        String select_program_name = parent.getItemAtPosition(position).toString();
                        // Rebuilds the batch and course spinners and empties the semester and
                        // subject spinners for the chosen program.
                        setBatchSpinner(select_program_name);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //batch spinner
            batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position!=0){
                        String select_batch_name = parent.getItemAtPosition(position).toString();
                        setSemSpinner(select_batch_name);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //semester spinner
            sem_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The semester spinner has no dependent spinner, so this listener only stores
                    // the choice.
                    if(position!=0){
                        String select_sem_name = parent.getItemAtPosition(position).toString();
                        // Finds the semester by rebuilding each entry's label the same way
                        // setSemSpinner does, for example Sem_No "3" gives "SEM - 3". The first
                        // match sets SEM_NAME and SEM_ID from Session_Id and ends the listener.
                        for (int i = 0; i < SEM_ARRAY.length(); i++) {
                            JSONObject sem = null;
                            try {
                                sem = SEM_ARRAY.getJSONObject(i);
                                String Sem_No = sem.getString("Sem_No");
                                if(select_sem_name.equals("SEM - "+Sem_No)){
                                    SEM_NAME = Sem_No;
                                    SEM_ID = sem.getString("Session_Id");
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //course spinner
            course_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position!=0){
                        String select_course_name = parent.getItemAtPosition(position).toString();
                        setSubjectSpinner(select_course_name);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //subject spinner
            subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Subjects carry no ID, so the label text itself is kept as SUBJECT.
                    if(position!=0){
                        String select_subject_name = parent.getItemAtPosition(position).toString();
                        SUBJECT = select_subject_name;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //back btn
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the picker view without clearing the chosen file or tags; picking
                    // a new file resets them in setLayout2.
                    layout2.setVisibility(View.GONE);
                    layout1.setVisibility(View.VISIBLE);
                }
            });
            //close btn
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, so on the detail view this button first returns
                    // to the picker instead of closing the activity.
                    onBackPressed();
                }
            });
        }catch (Exception e){

        }

    }

    @Override
    public void onBackPressed() {
        // The detail view counts as showing only when layout2 is visible and layout1 is gone. In
        // any other state, including the offline state where both are hidden, back falls through
        // to the default behaviour.
        if(layout2.getVisibility()==View.VISIBLE && layout1.getVisibility()==View.GONE){
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Upload events only reach the delegate callbacks between onResume and onPause.
        uploadReceiver.register(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }
    @Override
    public void onStart(){
        super.onStart();
        // getProgramDetails is only called from this receiver, so the program list is fetched only
        // through a connectivity broadcast received while the activity is started.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }
    @Override
    public void onStop(){
        super.onStop();
        unregisterReceiver(connectivityReceiver);
    }
    /**
     * Inner class so it can change the activity's layouts, message view and internet flag
     * directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // On loss of connection both views are hidden, the message is shown and the flag
                // is reset, so the next connected broadcast fetches the program list again.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    comment.setVisibility(View.VISIBLE);
                    comment.setText("No Internet Connection.");
                    internet = 0;
                } else {
                    // Only the change from disconnected to connected refetches; repeated connected
                    // broadcasts leave the current view alone. A refetch also returns the screen
                    // to the picker.
                    if(internet==0){
                        layout1.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        // Posts the faculty ID and user ID from the session; the response replaces
                        // PROGRAM_ARRAY.
                        getProgramDetails(facultyDetails.get(Session.F_ID),userdetails.get(Session.UID));
                    }
                    internet=1;
                }
            }
        }
    }
    /**
     * Slides the bottom panel to translationY 0 over 300 ms, keeps it visible for a 3000 ms timer,
     * then slides it down to 800. The color argument is a color resource ID, and each call starts
     * its own timer.
     */
    private void setSnackBar(String Message,int color)
    {
        bottom_text.setText(Message);
        bottom_notification.setBackgroundColor(getResources().getColor(color));
        bottom_notification.animate()
                .setDuration(300)
                .translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        new CountDownTimer(3000,1000){
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                bottom_notification.animate()
                                        .setDuration(300)
                                        .translationY(800)
                                        .start();
                            }
                        }.start();
                    }
                })
                .start();
    }
    /**
     * Looks up all views and reads the session once. It must run before any listener is attached
     * and before onStart registers the connectivity receiver.
     */
    private void init(){

        //internet
        connectivityReceiver = new NetworkReceiver();
        session = new Session(FacultyFileUploadActivity.this);
        userdetails = session.getUserDetails();
        facultyDetails = session.getFacultyDetails();
        bottom_notification = findViewById(R.id.bottom_notification);
        bottom_text = findViewById(R.id.bottom_text);
        //variables
        scroll = findViewById(R.id.scroll);
        back_btn = findViewById(R.id.back_btn);
        close_btn = findViewById(R.id.close_btn);

        down_btn = findViewById(R.id.down_btn);
        // The bounce button is shown only from API 23, the level that both the scroll-change
        // listener hiding it and the animationOne call in setLayout2 are tied to.
        if (Build.VERSION.SDK_INT >= 23) {
            down_btn.setVisibility(View.VISIBLE);
        } else {
            down_btn.setVisibility(View.GONE);
        }
        //filter bottom sheet
        program_spinner = findViewById(R.id.program_spinner);
        batch_spinner = findViewById(R.id.batch_spinner);
        sem_spinner = findViewById(R.id.sem_spinner);
        course_spinner = findViewById(R.id.course_spinner);
        subject_spinner = findViewById(R.id.subject_spinner);
        program = new ArrayList<>();
        batch = new ArrayList<>();
        sem = new ArrayList<>();
        course = new ArrayList<>();
        subject = new ArrayList<>();
        comment = findViewById(R.id.comment);
        //internet
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        // The screen starts on the picker view; the detail view appears only after a file passes
        // the size check.
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);
        //choose file
        choose_file_btn = findViewById(R.id.choose_file_btn);
        document_btn = findViewById(R.id.document_btn);
        image_btn = findViewById(R.id.image_btn);
        file_icon = findViewById(R.id.file_icon);
        file_name = findViewById(R.id.file_name);
        publish_btn = findViewById(R.id.publish_btn);
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;

    //image choose
    private void showImageChooser(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        String [] mimeTypes = {"image/png", "image/jpeg", "image/gif"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(Intent.createChooser(intent,"choose file"),PICK_IMAGE_REQUEST);
    }
    //document choose
    private void showDocumentChooser(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        String [] mimeTypes = {"application/pdf","application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-excel"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        startActivityForResult(Intent.createChooser(intent,"choose file"),PICK_DOCUMENT_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(requestCode == PICK_DOCUMENT_REQUEST && resultCode == RESULT_OK && data != null && data.getData()!=null){
                filePath = data.getData();
                // Resolves the content Uri to a file-system path through getPath. A failure or
                // a path without a dot ends in the catch and shows "Error to get file".
                File file = new File(getPath(filePath));
                String path = file.getAbsolutePath();
                // Takes everything from the last dot, so "/storage/notes.v2.pdf" gives ".pdf".
                extension = path.substring(path.lastIndexOf("."));
                // Size in whole kilobytes through integer division; below 2048 KB passes. For
                // example, 2,097,152 bytes is 2048 KB and is refused, while 2,096,000 bytes is
                // 2046 KB and is accepted.
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                if(file_size<2048){
                    setLayout2(file.getName(),extension,file_size);
                }else{
                    Toast.makeText(this,"Choose file upto 2 mb",Toast.LENGTH_SHORT).show();
                }
            }else if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData()!=null){
                // Same steps as the document branch: resolve the path, take the extension, check
                // the size limit.
                filePath = data.getData();
                File file = new File(getPath(filePath));
                String path = file.getAbsolutePath();
                extension = path.substring(path.lastIndexOf("."));
                int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
                if(file_size<2048){
                    setLayout2(file.getName(),extension,file_size);
                }else{
                    Toast.makeText(this,"Choose file upto 2 mb",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this,"Error to get file",Toast.LENGTH_SHORT).show();
        }
    }
    // method to get path of document
    public String getPath(Uri uri) {
        // Asks the content resolver for the MediaStore DATA column of the Uri. A null cursor or an
        // empty value falls back to the Uri's own path, and only the first row is read.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return uri.getPath();
        else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndexOrThrow(projection[0]);
            String s = cursor.getString(idx);
            cursor.close();
            if(s == null || s.isEmpty()) return uri.getPath();
            return s;
        }
    }
    /**
     * Shows the detail view for the picked file, sets its name and an icon chosen by extension,
     * then resets all tag choices. An extension not listed here keeps whatever icon was shown
     * before.
     */
    private void setLayout2(String file,String extension,int file_size){
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        file_name.setText(file);
        // Starts the down-button bounce only where the button is visible, matching the API check
        // in init.
        if (Build.VERSION.SDK_INT >= 23) {
            animationOne();
        }

        //set Icon
        if(extension.equalsIgnoreCase(".pdf")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pdf));
        }else if(extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_doc));
        }else if(extension.equalsIgnoreCase(".xls")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_xls));
        }else if(extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_jpg));
        }else if(extension.equalsIgnoreCase(".png")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_png));
        }else if(extension.equalsIgnoreCase(".gif")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_gif));
        }else if(extension.equalsIgnoreCase(".bmp")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bmp));
        }
        // The four dependent lists are emptied before the program list is rebuilt, and the IDs
        // chosen for an earlier file are cleared with them.
        PROGRAM_ID = BATCH_ID = SEM_ID = COURSE_ID = SUBJECT = "";
        // Each dependent spinner gets a new adapter over its emptied list, so no entries from the
        // previous file's choices remain selectable.
        batch.clear();
        batch_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,batch);
        batch_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        batch_spinner.setAdapter(batch_adapter);

        sem.clear();
        sem_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,sem);
        sem_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sem_spinner.setAdapter(sem_adapter);

        course.clear();
        course_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,course);
        course_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        course_spinner.setAdapter(course_adapter);

        subject.clear();
        subject_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,subject);
        subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject_adapter);

        //set Program
        setProgramSpinner();

    }
    /**
     * The dialog cannot be cancelled by the user. It is dismissed by onError, onCompleted or
     * onCancelled, or by the catch in uploadMultipart.
     */
    private void uploadingDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.upload_layout, null);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);

        upload_dialog = dialogBuilder.create();
        upload_dialog.show();
    }
    //STORAGE PERMISSION
    private void requestStoragePermission() {
        // Returns at once if read access is already granted; otherwise the permission request is
        // always made. The rationale check leads to no extra UI.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //no rationale is shown
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }
    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Progress callbacks are left empty, so the dialog shows no upload progress.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {

    }

    @Override
    public void onError(Exception exception) {
        // The dialog is closed first, then the exception message appears in the red bottom panel.
        upload_dialog.dismiss();
        setSnackBar(exception.getMessage(),R.color.red);
    }

    @Override
    public void onCompleted(int serverResponseCode, byte[] serverResponseBody) {
        // The body is decoded as UTF-8 and must be a JSON object with Success and Msg. Success "1"
        // shows Msg and closes the activity; any other value shows Msg in red; a body that is not
        // such an object shows the parse error instead.
        String res = new String(serverResponseBody, StandardCharsets.UTF_8);
        upload_dialog.dismiss();
        try {
            JSONObject object = new JSONObject(res);
            String success = object.getString("Success");
            String msg = object.getString("Msg");
            if(success.equals("1")){
                Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
                finish();
            }else{
                setSnackBar(msg,R.color.red);
            }
        }catch (JSONException e){
            e.printStackTrace();
            setSnackBar(e.getMessage(),R.color.red);
        }
    }

    @Override
    public void onCancelled() {
        // Reached when the upload service reports cancellation; the dialog is closed and the user
        // is told in red.
        upload_dialog.dismiss();
        setSnackBar("Upload Cancel !",R.color.red);
    }
    /**
     * Builds and starts a background multipart upload of the picked file together with the chosen
     * tags. The result is not returned here but arrives later through the delegate callbacks.
     */
    public void uploadMultipart() {
        //getting the actual path of the file
        String path = getPath(filePath);

        if (path == null) {
            Toast.makeText(this, "Please select a proper file", Toast.LENGTH_LONG).show();
        } else {
            try {
                //Uploading code
                final String uploadId = UUID.randomUUID().toString();
                uploadReceiver.setDelegate(FacultyFileUploadActivity.this);
                uploadReceiver.setUploadID(uploadId);
                // The endpoint is the BASE_URL string resource with the upload path resource
                // appended. The file goes in the UserFile field, and the request may be retried up
                // to two times.
                new MultipartUploadRequest(this, uploadId, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onFacultyUploadFile))
                        .addFileToUpload(path, "UserFile") //Adding file
                        .addParameter("Uid", userdetails.get(Session.UID))
                        .addParameter("FacultyId", facultyDetails.get(Session.F_ID))
                        .addParameter("ProgId", PROGRAM_ID)
                        .addParameter("BatchId", BATCH_ID)
                        .addParameter("SessionId", SEM_ID)
                        .addParameter("CourseCode", COURSE_ID)
                        .addParameter("CourseSubject", SUBJECT)
                        .addParameter("FileCategory", extension)
                        .setMaxRetries(2)
                        .startUpload();

            } catch (Exception exc) {
                // If building or starting the request throws, the error is shown and the blocking
                // dialog is closed, since no callback will come.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
                upload_dialog.dismiss();
            }
        }
    }
    /**
     * Bounces the down button 60 px up over 300 ms and back over 300 ms, then calls itself from
     * the end action. Because each round is scheduled by the animation rather than by direct
     * recursion, the stack does not grow. The flag is checked before each half, so the loop stops
     * within one half-cycle after it is cleared.
     */
    private void animationOne(){
        //bounce the down button until the bottom is reached
        if(animationEnabled){
            down_btn.animate()
                    .translationY(-60f)
                    .setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if(animationEnabled){
                                down_btn.animate()
                                        .translationY(0)
                                        .setDuration(300)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                animationOne();
                                            }
                                        })
                                        .start();
                            }
                        }
                    })
                    .start();
        }
    }
    /**
     * Rebuilds the program list as the prompt followed by each Prog_Name in server order. An
     * element missing Prog_Name is logged and skipped.
     */
    private void setProgramSpinner(){
        program.clear();
        program.add("select a program");
        for (int i=0;i<PROGRAM_ARRAY.length();i++){
            JSONObject program_object = null;
            try {
                program_object = PROGRAM_ARRAY.getJSONObject(i);
                String Prog_Name = program_object.getString("Prog_Name");

                program.add(Prog_Name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        program_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,program);
        program_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        program_spinner.setAdapter(program_adapter);
    }

    /**
     * Finds the first program whose Prog_Name equals the chosen label and takes its ID plus its
     * Batch and Course arrays. If names repeat, the first one wins. Courses hang off the program,
     * not the batch, so the course spinner is filled here as well.
     */
    private void setBatchSpinner(String program_name){
        for (int i=0;i<PROGRAM_ARRAY.length();i++){
            JSONObject program_object = null;
            try {
                program_object = PROGRAM_ARRAY.getJSONObject(i);
                String Prog_Name = program_object.getString("Prog_Name");
                if(Prog_Name.equals(program_name)){
                    PROGRAM_NAME = program_name;
                    PROGRAM_ID = program_object.getString("Prog_Id");
                    BATCH_ARRAY = program_object.getJSONArray("Batch");
                    COURSE_ARRAY = program_object.getJSONArray("Course");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The batch list is rebuilt from BATCH_ARRAY. If no name matched, BATCH_ARRAY still holds
        // the previous program's batches. The batch, semester, course and subject chosen under
        // the previous program are cleared.
        BATCH_ID = SEM_ID = COURSE_ID = SUBJECT = "";
        batch.clear();
        batch.add("select a batch");
        // Lists each batch's Batch_Name after the prompt; setSemSpinner later matches on the same
        // name.
        for (int i=0;i<BATCH_ARRAY.length();i++){
            JSONObject batch_object = null;
            try {
                batch_object = BATCH_ARRAY.getJSONObject(i);
                String Batch_Name = batch_object.getString("Batch_Name");
                batch.add(Batch_Name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        batch_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,batch);
        batch_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        batch_spinner.setAdapter(batch_adapter);
        //course
        course.clear();
        course.add("select a course");
        for (int j=0;j<COURSE_ARRAY.length();j++){
            JSONObject course_object = null;
            try {
                course_object = COURSE_ARRAY.getJSONObject(j);
                String Course_Code = course_object.getString("Course_Code");
                String Course_Name = course_object.getString("Course_Name");
                // Course labels combine code and name, for example code "CS101" and name "Data
                // Structures" give "(CS101) Data Structures". setSubjectSpinner rebuilds this
                // exact text to find the course again.
                course.add("("+Course_Code+") "+Course_Name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        course_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,course);
        course_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        course_spinner.setAdapter(course_adapter);
        //sem
        sem.clear();
        sem_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,sem);
        sem_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sem_spinner.setAdapter(sem_adapter);
        //subject
        subject.clear();
        subject_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,subject);
        subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject_adapter);

    }
    /**
     * Finds the first batch of the current program whose Batch_Name matches, then takes its
     * Batch_Id and its Session array, which lists the semesters.
     */
    private void setSemSpinner(String batch_name){
        for (int i=0;i<BATCH_ARRAY.length();i++){
            JSONObject batch_object = null;
            try {
                batch_object = BATCH_ARRAY.getJSONObject(i);
                String Batch_Name_new = batch_object.getString("Batch_Name");
                if(Batch_Name_new.equals(batch_name)){
                    BATCH_NAME = batch_name;
                    BATCH_ID = batch_object.getString("Batch_Id");
                    SEM_ARRAY = batch_object.getJSONArray("Session");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //set semester data; the semester chosen under the previous batch is cleared
        SEM_ID = "";
        sem.clear();
        sem.add("select a semester");
        // Each semester appears as "SEM - " followed by Sem_No, the form the semester listener
        // parses back.
        for (int i=0;i<SEM_ARRAY.length();i++){
            JSONObject sem_object = null;
            try {
                sem_object = SEM_ARRAY.getJSONObject(i);
                String Sem_No = sem_object.getString("Sem_No");
                sem.add("SEM - "+Sem_No);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sem_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,sem);
        sem_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sem_spinner.setAdapter(sem_adapter);
    }
    /**
     * Finds the chosen course by its "(code) name" label. COURSE_ID holds Course_Code, and the
     * course's Subject array fills the subject spinner.
     */
    private void setSubjectSpinner(String course_name){
        for (int i=0;i<COURSE_ARRAY.length();i++){
            JSONObject course_object = null;
            try {
                course_object = COURSE_ARRAY.getJSONObject(i);
                String Course_Code_New = course_object.getString("Course_Code");
                String Course_Name_New = course_object.getString("Course_Name");
                if(course_name.equals("("+Course_Code_New+") "+Course_Name_New)){
                    COURSE_NAME = course_object.getString("Course_Name");
                    COURSE_ID = course_object.getString("Course_Code");
                    SUBJECT_ARRAY = course_object.getJSONArray("Subject");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The subject chosen under the previous course is cleared.
        SUBJECT = "";
        subject.clear();
        subject.add("select a subject");
        // Subjects are listed by their CS_Subject text, which becomes SUBJECT when one is picked.
        for (int j=0;j<SUBJECT_ARRAY.length();j++){
            JSONObject subject_object = null;
            try {
                subject_object = SUBJECT_ARRAY.getJSONObject(j);
                String CS_Subject = subject_object.getString("CS_Subject");
                subject.add(CS_Subject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        subject_adapter = new ArrayAdapter<String>(FacultyFileUploadActivity.this,
                android.R.layout.simple_spinner_dropdown_item,subject);
        subject_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(subject_adapter);
    }
    /**
     * Checks the choices in spinner order and reports only the first one missing. When program,
     * batch, semester and course are all set, the blocking dialog is shown before the upload
     * starts.
     */
    private void uploadFile(){
        if(PROGRAM_ID.isEmpty()){
            setSnackBar("Select a Program !",R.color.red);
        }else if(BATCH_ID.isEmpty()){
            setSnackBar("Select a Batch !",R.color.red);
        }else if(SEM_ID.isEmpty()){
            setSnackBar("Select a Semester !",R.color.red);
        } else if(COURSE_ID.isEmpty()){
            setSnackBar("Select a Course !",R.color.red);
        }else{
            uploadingDialog();
            uploadMultipart();
        }
    }
    //get program details
    private void getProgramDetails(final String Faculty_Id,final String UserId){
        // Posts the faculty and user IDs as form parameters and parses the reply as a JSON array
        // of programs. If the reply does not parse, PROGRAM_ARRAY keeps its previous value.
        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL)+getResources().getString(R.string.onFacultyProgramDetailsRequest), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    PROGRAM_ARRAY = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the program list no file can be set up, so the chooser is hidden and the
                // list is asked for again on the next connected broadcast.
                layout1.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("No Connection");
                internet = 0;
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form-encoded body fields of the POST.
                Map<String, String> params=new HashMap<>();
                params.put("FacultyId", Faculty_Id);
                params.put("Uid", UserId);
                return params;
            }
        };
        // A new request queue is created for each call and stopped once its request has finished.
        RequestQueue queue= Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }
}
