/*
 * Fills a profile screen from the session. onCreate reads the role from the user details, then
 * copies id, name, email and phone from the student or the faculty detail map into shared rows,
 * and shows the program, batch and semester rows only for a student. The same id names the profile
 * picture, which setdp fetches from the server with Picasso into the round icon. init has to run
 * before any of this, since it creates the session, reads the user details and looks up every view
 * the rest of onCreate touches. The toolbar arrow and the system back key both leave through
 * onBackPressed, with a slide-left transition.
 */
package com.drasato.educare;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.drasato.educare.Session.Session;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the profile stored in the session at login, for the role stored at activation, with the
 * user's picture.
 */
public class AccountActivity extends AppCompatActivity {

    private ImageView back_btn;
    private CircleImageView profile_icon;
    private TextView id_txt, name_txt, email_txt, phone_txt, program_txt, batch_txt, sem_txt;
    private LinearLayout student_layout;
    private Session session;
    private HashMap<String,String> userdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Must come first: the role check and every setText below read fields that only init
        // assigns.
        init();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the arrow gets the same exit
                // animation as the system back key.
                onBackPressed();
            }
        });

        // Program, batch and semester exist only for students, so their rows are hidden for
        // faculty.
        if("STUDENT".equals(userdetails.get(Session.TYPE))){
            // Each role stores its details under its own keys (S_ and F_), so each branch reads
            // its own map into the shared rows.
            HashMap<String,String> studentDetails = session.getStudentDetails();
            student_layout.setVisibility(View.VISIBLE);
            id_txt.setText(studentDetails.get(Session.S_ID));
            name_txt.setText(studentDetails.get(Session.S_NAME));
            email_txt.setText(studentDetails.get(Session.S_EMAIL));
            phone_txt.setText(studentDetails.get(Session.S_PHONE));
            program_txt.setText(studentDetails.get(Session.S_PROGRAM));
            batch_txt.setText(studentDetails.get(Session.S_BATCH));
            sem_txt.setText(studentDetails.get(Session.S_CURRENTSEM));
            // For example an id of 1001 is fetched as the FILE_DOWNLOAD string, then the getDp
            // string, then "1001.png".
            setdp(studentDetails.get(Session.S_ID));
        }else if("FACULTY".equals(userdetails.get(Session.TYPE))){
            HashMap<String,String> facultyDetails = session.getFacultyDetails();
            student_layout.setVisibility(View.GONE);
            id_txt.setText(facultyDetails.get(Session.F_ID));
            name_txt.setText(facultyDetails.get(Session.F_NAME));
            email_txt.setText(facultyDetails.get(Session.F_EMAIL));
            phone_txt.setText(facultyDetails.get(Session.F_PHONE));
            setdp(facultyDetails.get(Session.F_ID));
        }else{
            // A missing or unknown role hides the student rows and requests no picture.
            student_layout.setVisibility(View.GONE);
        }
    }

    private void init(){
        session = new Session(this);
        userdetails = session.getUserDetails();

        back_btn = findViewById(R.id.back_btn);
        profile_icon = findViewById(R.id.profile_icon);
        id_txt = findViewById(R.id.id_txt);
        name_txt = findViewById(R.id.name_txt);
        email_txt = findViewById(R.id.email_txt);
        phone_txt = findViewById(R.id.phone_txt);
        program_txt = findViewById(R.id.program_txt);
        batch_txt = findViewById(R.id.batch_txt);
        sem_txt = findViewById(R.id.sem_txt);
        student_layout = findViewById(R.id.student_layout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed(), so the slide-left animation applies to this activity's
        // exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Both caches are skipped, as on the home screens, so a changed picture shows on the next
     * visit.
     */
    private void setdp(String id){
        Picasso.get()
                .load(getResources().getString(R.string.FILE_DOWNLOAD)+getResources().getString(R.string.getDp)+id+".png")
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(profile_icon, new Callback() {
                    // Nothing to do here, since Picasso has already put the image into
                    // profile_icon.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Any failed load, such as no picture stored for this id, shows the
                        // bundled account icon instead.
                        profile_icon.setImageDrawable(ContextCompat.getDrawable(AccountActivity.this, R.drawable.account_icon));
                    }
                });
    }
}
