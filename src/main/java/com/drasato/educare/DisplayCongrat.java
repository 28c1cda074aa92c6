package com.drasato.educare;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drasato.educare.Session.Session;

/**
 * Shows the one-time congratulation on the first home visit after the app was activated. The mark
 * is kept in the session, so only Session.logout() (which clears it) brings the dialog back.
 */
public class DisplayCongrat {

    private Activity activity;
    private Session session;
    /**
     * Kept in a field so the OK button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog Dialog;

    public DisplayCongrat(Activity activity) {
        this.activity = activity;
        session = new Session(activity);
    }

    /**
     * Shows the dialog and records the mark only when no mark is stored yet; later calls do
     * nothing.
     */
    public void checkCacheTime() {
        if (!session.isCongrat()) {
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(activity);
            // Inflated with no parent, since the builder, not a view group, hosts the layout.
            View view = activity.getLayoutInflater().inflate(R.layout.comment_dialog, null);
            alertdialogbuilder.setView(view);
            TextView dialog_status = (TextView) view.findViewById(R.id.dialog_status);
            TextView dialog_msg = (TextView) view.findViewById(R.id.dialog_msg);
            TextView dialog_ok = (TextView) view.findViewById(R.id.dialog_ok);

            dialog_status.setText("Congratulations !");
            dialog_status.setTextColor(activity.getResources().getColor(R.color.green));
            dialog_msg.setText("Educare is now activated for your institute. Welcome aboard.");

            Dialog = alertdialogbuilder.create();
            // Shown before the OK listener is attached. The listener only dismisses, so the order
            // does not change what the user sees.
            Dialog.show();

            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog.dismiss();
                }
            });

            // The stored UID marks the congratulation as shown; a null UID would store nothing,
            // but the home screens are reached only after activation stored one.
            session.congratEntry(session.getUserDetails().get(Session.UID));
        }
    }
}
