/*
 * Runs the splash screen and then routes the user: a chain of view animations ends in a one-second
 * timer, after which Session decides the next screen. With no login recorded the user goes to
 * ActivationActivity; with one, the stored account type selects the student or faculty branch, and
 * a stored name of "X" sends that branch to LoginActivity instead of its home activity. Every
 * route finishes the splash so back does not return to it.
 */
package com.drasato.educare;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drasato.educare.Session.Session;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    private ImageView icon;
    private TextView m_txt,b_txt,c_txt,sub;
    private Session session;
    private HashMap<String,String> userdetails,studentDetails,facultyDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try{
            session = new Session(this);
            // Read once here; onCheck uses this snapshot of TYPE, while the student or faculty
            // details are fetched fresh when the route is decided.
            userdetails = session.getUserDetails();

            icon = findViewById(R.id.icon);
            m_txt = findViewById(R.id.m_txt);
            b_txt = findViewById(R.id.b_txt);
            c_txt = findViewById(R.id.c_txt);
            sub = findViewById(R.id.sub);

            onAnimation();
        }catch (Exception e){

        }
    }

    private void onAnimation(){
        // The icon scales to full size over 500 ms; only then do the three text views move to
        // their layout positions and fade in over 300 ms, and the end of the sub fade starts the
        // timer. Counted: 500 + 300 + 1000 ms, about 1.8 s before routing.
        icon.animate().scaleY(1).scaleX(1).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                m_txt.animate().translationY(0).translationX(0).alpha(1).setDuration(300).start();

                b_txt.animate().translationY(0).alpha(1).translationX(0).setDuration(300).start();

                c_txt.animate().translationY(0).alpha(1).translationX(0).setDuration(300).start();

                sub.animate().alpha(1).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        timer_check();
                    }
                }).start();
            }
        }).start();
    }

    private void timer_check(){
        // The 2000 ms tick interval is longer than the 1000 ms total, so no tick does any work;
        // only onFinish, after one second, acts.
        new CountDownTimer(1000,2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Once back has finished the splash, or it is destroyed, no screen follows it.
                if (!isFinishing() && !isDestroyed()) {
                    onCheck();
                }
            }
        }.start();
    }

    private void onCheck(){
        if(session.checkLogin()){

            if(userdetails.get(Session.TYPE).equals("STUDENT")){

                studentDetails = session.getStudentDetails();

                if(studentDetails.get(Session.S_NAME).equals("X")){
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, StudentHomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                    finish();
                }

            }else if(userdetails.get(Session.TYPE).equals("FACULTY")){

                facultyDetails = session.getFacultyDetails();

                if(facultyDetails.get(Session.F_NAME).equals("X")){
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                    finish();
                }else {
                    Intent intent = new Intent(MainActivity.this, FacultyHomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
                    finish();
                }

            }else{
                // An unknown account type has no screen to go to, so only the toast is shown and
                // the splash closes.
                Toast.makeText(MainActivity.this, "Contact Admin for this issue !", Toast.LENGTH_SHORT).show();
                finish();
            }

        }else{
            Intent intent = new Intent(MainActivity.this, ActivationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
            finish();
        }
    }
}
