/*
 * Shows a faculty member's timetable entries as rows and lets them start or end a class. With type
 * "TODAY", each entry's status code picks the row icon and which of the start and end buttons
 * shows; any other type shows a grey icon and no buttons. A button tap asks for confirmation, then
 * shows the shared loading dialog and posts faculty id, uid and class id to the start or end
 * endpoint. Success sets the entry's status to "A" or "C" and redraws; failure fills the caller's
 * dialog with a title and message. Tapping a row with status "A" or "C" opens
 * FacultyStudentCountActivity.
 */
package com.drasato.educare.FacultyAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drasato.educare.FacultyClass.TodayTomorrowClass;
import com.drasato.educare.FacultyStudentCountActivity;
import com.drasato.educare.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTomorrowAdapter extends RecyclerView.Adapter<TodayTomorrowAdapter.MyViewHolder> {

    private Context context;
    /**
     * Rows to show. The adapter keeps the caller's list rather than a copy, and a successful start
     * or end writes the changed entry back into it, so the caller sees the new status too.
     */
    private List<TodayTomorrowClass> List;
    private AlertDialog confirm_alertdialog;
    private AlertDialog.Builder confirm_dialog;
    /**
     * type is the screen mode, and only "TODAY" enables the buttons; id and uid are sent as
     * FacultyId and Uid with every start and end request.
     */
    private String type,id,uid;
    /**
     * Result dialog and its title and message views, supplied by the caller. The adapter only
     * shows and fills them and never dismisses dialog, so closing it is left to whatever the
     * caller set up.
     */
    private AlertDialog dialog;
    private TextView dialog_status;
    private TextView dialog_msg;
    /**
     * Non-cancelable progress dialog, shown from the moment Yes is pressed until the request's
     * callback dismisses it. It is built lazily in onBindViewHolder, so showConfirmation relies on
     * at least one row having been bound, which any visible button implies.
     */
    private Dialog loadingdialog;

    public TodayTomorrowAdapter(Context context, java.util.List<TodayTomorrowClass> list,String id,String uid,AlertDialog dialog,TextView dialog_status,TextView dialog_msg,String type) {
        this.context = context;
        this.List = list;
        this.id=id;
        this.uid=uid;
        this.dialog=dialog;
        this.dialog_status=dialog_status;
        this.dialog_msg=dialog_msg;
        this.type=type;
    }

    @NonNull
    @Override
    public TodayTomorrowAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TodayTomorrowAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.faculty_today_tomorrow_class_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TodayTomorrowAdapter.MyViewHolder holder, final int position) {

        // Any exception while binding, for instance from a null field on the entry, is caught and
        // dropped, so the rest of that row's setup is skipped without crashing the list.
        try {

            // The loading dialog is built on the first bind only, so the dialog that
            // showConfirmation shows is the one the network callbacks dismiss, however often rows
            // are bound while a request is in flight.
            if (loadingdialog == null) {
                loadingdialog = new Dialog(context);
                loadingdialog.setContentView(R.layout.loading_xml);
                loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingdialog.setCanceledOnTouchOutside(false);
                loadingdialog.setCancelable(false);
            }

            final TodayTomorrowClass TTC = List.get(position);

            // Every branch sets the icon and both buttons' visibility because holders are
            // recycled: a holder that showed the start button for one row must hide it when bound
            // to a row in another state.
            if(type.equals("TODAY"))
            {
                // Status "I" offers only start and "A" only end, so a class moves from "I" to "A"
                // to "C" through the two buttons. "C", "O" and any unknown code show no button and
                // differ only in icon.
                if (TTC.getCLASS_STATUS().equals("I")) {
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.grey_circle));
                    holder.end_btn.setVisibility(View.GONE);
                    holder.start_btn.setVisibility(View.VISIBLE);

                } else if (TTC.getCLASS_STATUS().equals("A")) {
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.green_circle));
                    holder.end_btn.setVisibility(View.VISIBLE);
                    holder.start_btn.setVisibility(View.GONE);
                } else if (TTC.getCLASS_STATUS().equals("C")) {
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.blue_circle));
                    holder.end_btn.setVisibility(View.GONE);
                    holder.start_btn.setVisibility(View.GONE);
                } else if(TTC.getCLASS_STATUS().equals("O")){
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yellow_right_curve));
                    holder.end_btn.setVisibility(View.GONE);
                    holder.start_btn.setVisibility(View.GONE);
                } else {
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.grey_circle));
                    holder.end_btn.setVisibility(View.GONE);
                    holder.start_btn.setVisibility(View.GONE);
                }
            }
            else{
                // Outside the "TODAY" mode no row can be started or ended from the list, whatever
                // its status.
                holder.end_btn.setVisibility(View.GONE);
                holder.start_btn.setVisibility(View.GONE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.grey_circle));
            }

            holder.course_code.setText(TTC.getCOURSE_CODE());
            holder.course_name.setText(TTC.getCOURSE_NAME());

            // A missing subject hides its view; the else branch makes it visible again for a
            // recycled holder that had hidden it.
            if (TTC.getCOURSE_SUBJECT().isEmpty()) {
                holder.subject.setVisibility(View.GONE);
            } else {
                holder.subject.setVisibility(View.VISIBLE);
                holder.subject.setText(TTC.getCOURSE_SUBJECT());
            }
            // For example, a start time of 9:00 and an end time of 10:00 show as "9:00 - 10:00",
            // the same string later passed as the time extra.
            holder.start_end_time.setText(TTC.getSTART_TIME() + " - " + TTC.getEND_TIME());
            holder.prog_name.setText(TTC.getPROG_NAME());
            holder.sem.setText("SEM - " + TTC.getSEM_NO());
            holder.session.setText(TTC.getBATCH_NAME());

            // Listeners are replaced on each bind and capture this bind's entry and position; "1"
            // tells showConfirmation to start the class and "2" to end it.
            holder.start_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmation("Do you want to start this class?","1",id,uid,TTC.getCLASS_ID(),position,TTC);
                }
            });

            holder.end_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmation("Do you want to end this class?","2",id,uid,TTC.getCLASS_ID(),position,TTC);
                }
            });

            // The status is read when the row is tapped, not when it is bound. An entry just
            // started in this adapter therefore opens the student count screen at once, because
            // the success handler changes the same object TTC refers to.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rows with any other status, including "I" and "O", ignore the tap.
                    if(TTC.getCLASS_STATUS().equals("A") || TTC.getCLASS_STATUS().equals("C"))
                    {
                        Intent intent=new Intent(context,FacultyStudentCountActivity.class);
                        intent.putExtra("classid",TTC.getCLASS_ID());
                        intent.putExtra("time",TTC.getSTART_TIME() + " - " + TTC.getEND_TIME());
                        intent.putExtra("status",TTC.getCLASS_STATUS());
                        context.startActivity(intent);
                    }
                }
            });
        }
        catch (Exception exception)
        {
        }
    }

    @Override
    public int getItemCount() {
        return List.size();
    }


    /**
     * Posts the start request to BASE_URL joined with the onFacultyStartClass path, both taken
     * from string resources. The reply must be a JSON object with "Success" and "Msg"; a reply
     * that is not JSON or lacks either key takes the JSONException path and shows "Something went
     * wrong".
     */
    private void onStartClass(final String id, final String uid, final String classid, final int position, final TodayTomorrowClass CP) {
        StringRequest SR = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.BASE_URL) + context.getResources().getString(R.string.onFacultyStartClass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    String success = object.getString("Success");
                    String msg = object.getString("Msg");

                    // Only the exact string "1" counts as success; any other value is treated as a
                    // refusal, and its Msg is shown as an error.
                    if (success.equals("1")) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        // The status is changed on the entry object itself, and List.set stores
                        // that same object back at its position. notifyDataSetChanged then rebinds
                        // every row, so this one switches to the green icon and end button.
                        CP.setCLASS_STATUS("A");
                        List.set(position,CP);
                        notifyDataSetChanged();
                        // Every outcome (success, refusal, unreadable reply or network error)
                        // dismisses the loading dialog, and this is the only way it closes, since
                        // it cannot be cancelled.
                        loadingdialog.dismiss();
                    } else {
                        loadingdialog.dismiss();
                        // The failure message is expected as "title:body". For example,
                        // "Error:Class already started" splits into the title "Error" and the body
                        // "Class already started". A message with no colon is shown as the title
                        // with an empty body.
                        String[] a = msg.split(":");
                        dialog.show();
                        dialog_status.setText(a[0]);
                        // Server refusals are titled in red, while local and connection problems
                        // below use the fixed title "System" in blue.
                        dialog_status.setTextColor(context.getResources().getColor(R.color.red));
                        dialog_msg.setText(a.length > 1 ? a[1] : "");
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    loadingdialog.dismiss();
                    dialog.show();
                    dialog_status.setText("System");
                    dialog_status.setTextColor(context.getResources().getColor(R.color.blue));
                    dialog_msg.setText("Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for any Volley failure, such as no connection, a timeout or an HTTP error
                // status, and reports them all the same way.
                loadingdialog.dismiss();
                dialog.show();
                dialog_status.setText("System");
                dialog_status.setTextColor(context.getResources().getColor(R.color.blue));
                dialog_msg.setText("Connection Problem");
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body when it builds the request.
                Map<String, String> Parameter = new HashMap<>();
                Parameter.put("FacultyId", id);
                Parameter.put("Uid", uid);
                Parameter.put("ClassId", classid);
                return Parameter;
            }
        };
        // A new Volley queue is created for every call rather than shared, and stopped once its
        // request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(SR);
    }

    /**
     * Same flow as onStartClass against the onFacultyEndClass path, with the same reply format and
     * error handling.
     */
    private void onEndClass(final String id, final String uid, final String classid, final int position, final TodayTomorrowClass CP) {
        StringRequest SR = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.BASE_URL) + context.getResources().getString(R.string.onFacultyEndClass), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    String success = object.getString("Success");
                    String msg = object.getString("Msg");

                    if (success.equals("1")) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        // Status "C" hides both buttons and turns the icon blue on rebind, while a
                        // tap on the row still opens the student count screen.
                        CP.setCLASS_STATUS("C");
                        List.set(position,CP);
                        notifyDataSetChanged();
                        loadingdialog.dismiss();

                    } else {
                        loadingdialog.dismiss();
                        String[] a = msg.split(":");
                        dialog.show();
                        dialog_status.setText(a[0]);
                        dialog_status.setTextColor(context.getResources().getColor(R.color.red));
                        dialog_msg.setText(a.length > 1 ? a[1] : "");
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    loadingdialog.dismiss();
                    loadingdialog.dismiss();
                    dialog.show();
                    dialog_status.setText("System");
                    dialog_status.setTextColor(context.getResources().getColor(R.color.blue));
                    dialog_msg.setText("Something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingdialog.dismiss();
                dialog.show();
                dialog_status.setText("System");
                dialog_status.setTextColor(context.getResources().getColor(R.color.blue));
                dialog_msg.setText("Connection Problem");
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> Parameter = new HashMap<>();
                Parameter.put("FacultyId", id);
                Parameter.put("Uid", uid);
                Parameter.put("ClassId", classid);
                return Parameter;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(SR);
    }

    /**
     * The type parameter hides the field of the same name: here it is the action code "1" or "2"
     * from the button listeners, not the screen mode. The values are carried through the dialog's
     * Yes listener into the request method.
     */
    private void showConfirmation(String msg, final String type, final String id, final String uid, final String classid, final int position, final TodayTomorrowClass CP) {

        confirm_dialog = new AlertDialog.Builder(context);
        confirm_dialog.setMessage(msg);
        confirm_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm_alertdialog.dismiss();
                // The loading dialog is shown before the request is queued and cannot be cancelled
                // by the user, so it covers the list until a callback dismisses it.
                loadingdialog.show();
                if(type.equals("1")){
                    onStartClass(id,uid,classid,position,CP);
                }
                else if(type.equals("2"))
                {
                    onEndClass(id,uid,classid,position,CP);
                }
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm_alertdialog.dismiss();
                    }
                });

        // The button listeners dismiss confirm_alertdialog through the field. A second confirmation
        // opened before the first is answered replaces the field, so the first dialog's buttons
        // would dismiss the second one.
        confirm_alertdialog = confirm_dialog.create();
        confirm_alertdialog.show();

    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout main_layout;
        private TextView course_code;
        private TextView course_name;
        private TextView prog_name;
        private TextView session;
        private TextView sem;
        private TextView start_end_time;
        private ImageView icon;
        private TextView period;
        private TextView start_btn;
        private TextView end_btn;
        private TextView subject;



        public MyViewHolder(View itemView) {
            super(itemView);

            main_layout = (LinearLayout) itemView.findViewById(R.id.main_layout);
            course_code = (TextView) itemView.findViewById(R.id.course_code);
            course_name = (TextView) itemView.findViewById(R.id.course_name);
            prog_name = (TextView) itemView.findViewById(R.id.prog_name);
            session = (TextView) itemView.findViewById(R.id.session);
            sem = (TextView) itemView.findViewById(R.id.sem);
            start_end_time = (TextView) itemView.findViewById(R.id.start_end_time);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            start_btn = (TextView) itemView.findViewById(R.id.start_btn);
            end_btn = (TextView) itemView.findViewById(R.id.end_btn);
            subject = (TextView) itemView.findViewById(R.id.subject);
        }
    }
}
