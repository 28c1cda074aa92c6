/*
 * Settings screen with a back arrow and a reset row. A tap on reset opens a Yes/No AlertDialog:
 * Yes calls session.logout() and sets a bottom-to-top transition, and No only dismisses the
 * dialog.
 */
package com.drasato.educare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drasato.educare.Session.Session;

/**
 * Settings for this device; its one action resets the app, which clears the session and opens
 * activation again.
 */
public class SettingsActivity extends AppCompatActivity {

    private ImageView back_btn;
    private LinearLayout reset_btn;
    private Session session;
    /**
     * Kept as fields so the button listeners can reach reset_alertdialog; it is assigned before
     * show, so no click can find it unset.
     */
    AlertDialog.Builder reset_dialog;
    AlertDialog reset_alertdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        session = new Session(this);
        back_btn = findViewById(R.id.back_btn);
        reset_btn = findViewById(R.id.reset_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetApp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Comes after super.onBackPressed(), so the slide-left animation applies to leaving
        // settings.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void resetApp(){
        reset_dialog = new AlertDialog.Builder(SettingsActivity.this);
        reset_dialog.setMessage("Are you sure , You wanted to reset the app");

        reset_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before logout, so the dialog is closed before the activity is left.
                reset_alertdialog.dismiss();
                // logout clears every stored value and opens activation on a cleared task.
                session.logout();
                // Placed right after logout so it applies to the activation screen that logout
                // starts.
                overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reset_alertdialog.dismiss();
            }
        });

        // Each tap on reset builds a new dialog; the listeners read the field, which by then holds
        // this one.
        reset_alertdialog = reset_dialog.create();
        reset_alertdialog.show();
    }
}
