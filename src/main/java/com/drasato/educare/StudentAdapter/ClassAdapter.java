/*
 * Binds a student's list of classes to RecyclerView rows, colouring and labelling each row from
 * its class status and showing a join button only for an active class whose JOINED_STATUS is "N".
 * A join tap follows one of two paths chosen by Attn: straight to a yes/no dialog, or first
 * through checkLocation, which compares the device's last known location with the coordinates kept
 * in Session. Confirming shows the loading dialog and calls onJoinClass, which posts the join with
 * Volley and, on success, marks the item joined and redraws the list. The session, location
 * client, coordinates and loading dialog are fields rebuilt on every bind, so a join uses the
 * instances made by the most recent bind of any row.
 */
package com.drasato.educare.StudentAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drasato.educare.ImagePreviewActivity;
import com.drasato.educare.LoginActivity;
import com.drasato.educare.R;
import com.drasato.educare.Session.Session;
import com.drasato.educare.StudentJavaClass.ClassPojo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.MyViewHolder> implements OnMapReadyCallback {
    private Context context;
    private List<ClassPojo> ClassList;
    /**
     * ID and UID go to the server unchanged as StudentId and Uid; day is only compared with
     * "TOMORROW"; Attn picks the join path; Allowed_distance must parse as a whole number of
     * metres, or the location check ends in the retry toast.
     */
    private String ID,day,UID,Attn,Allowed_distance;
    /**
     * Shared by all rows: it is shown when a join is confirmed and dismissed on every outcome of
     * onJoinClass.
     */
    private Dialog loadingdialog;

    /**
     * Kept as a field so the Yes and No listeners can dismiss the dialog that showConfirmation
     * last created.
     */
    private AlertDialog join_alertdialog;
    private AlertDialog.Builder join_dialog;

    private Session session;
    private FusedLocationProviderClient fusedLocationClient;
    private GoogleMap mMap;
    /**
     * Holds latitude and longitude strings read from Session under CLG_LATITUDE and CLG_LONGITUDE;
     * checkLocation parses them as doubles.
     */
    private HashMap<String,String> Locationdetails;

    public ClassAdapter(){

    }
    /**
     * The list is kept by reference, so onJoinClass writes the joined state back into the caller's
     * list.
     */
    public ClassAdapter(Context context, List<ClassPojo> ClassList, String ID, String UID,String day,String Attn,String Allowed_distance){
        this.context = context;
        this.ClassList = ClassList;
        this.ID = ID;
        this.UID = UID;
        this.day = day;
        this.Attn = Attn;
        this.Allowed_distance = Allowed_distance;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.student_myclass_recycler_list,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try{
            // These fields are rebuilt on each bind; the click listeners below read them when
            // tapped, so they see the values of the latest bind, not necessarily this one.
            session = new Session(context);
            Locationdetails = session.getLatLongDetails();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

            // position is captured for this bind and later passed to ClassList.set, so the joined
            // item is written back at the index it had when the row was bound.
            final ClassPojo CP = ClassList.get(position);
            loadingdialog = new Dialog(context);
            loadingdialog.setContentView(R.layout.loading_xml);
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingdialog.setCanceledOnTouchOutside(false);
            loadingdialog.setCancelable(false);

            holder.count_txt.setText(CP.getCLASS_PERIOD());
            holder.course_id.setText(CP.getCOURSE_ID());
            holder.course.setText(CP.getCOURSE_NAME());
            holder.faculty.setText("by "+CP.getFACULTY());
            holder.time.setText(CP.getACTIVATE_TIME() + " - " + CP.getCOMPLETE_TIME());

            ///////////////////  FOR FETCHING AND SETTING FACULTY PROFILE PICTURE
            Picasso.get()
                    .load(context.getResources().getString(R.string.FILE_DOWNLOAD) + context.getResources().getString(R.string.getDp) + CP.getFACULTY_ID() + ".png")
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.faculty_icon, new Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            // Any failed load falls back to the default account icon; both Picasso
                            // caches are skipped, so each bind requests the picture again from
                            // FILE_DOWNLOAD + getDp + the faculty id + ".png".
                            holder.faculty_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.account_icon));
                        }
                    });

            // An empty subject removes the line from the layout instead of leaving a blank gap;
            // the else sets VISIBLE again because a recycled row may have hidden it.
            if(CP.getCOURSE_SUBJECT().isEmpty()){
                holder.course_sub.setVisibility(View.GONE);
            }else {
                holder.course_sub.setVisibility(View.VISIBLE);
                holder.course_sub.setText(CP.getCOURSE_SUBJECT());
            }

            // Only an off-day row is dimmed; every other row is shown at full opacity again.
            holder.layout.setAlpha(1f);
            // Each status branch sets the button, the label and the background, because a recycled
            // row keeps whatever it showed before; "I" shows UPCOMING in red on violet, "C" shows
            // COMPLETE in blue, and "O" gives a grey, dimmed row with both the button and the
            // label hidden.
            if(CP.getCLASS_STATUS().equals("I")){
                holder.join_class_btn.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText("UPCOMING");
                holder.comment.setTextColor(context.getResources().getColor(R.color.red));
                holder.layout.setBackground(ContextCompat.getDrawable(context,R.drawable.light_violet_background_deepborder));

            }else if(CP.getCLASS_STATUS().equals("A")){
                // Every active row has the green background, whatever its join state.
                holder.layout.setBackground(ContextCompat.getDrawable(context,R.drawable.light_green_background_deepborder));
                // Only "N" offers the join button; "Y" swaps it for a green JOINED label, and any
                // other value hides both.
                if(CP.getJOINED_STATUS().equals("N")){
                    holder.join_class_btn.setVisibility(View.VISIBLE);
                    holder.comment.setVisibility(View.GONE);
                }else  if(CP.getJOINED_STATUS().equals("Y")){
                    holder.join_class_btn.setVisibility(View.GONE);
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.comment.setTextColor(context.getResources().getColor(R.color.green));
                    holder.comment.setText("JOINED");
                }else {
                    holder.join_class_btn.setVisibility(View.GONE);
                    holder.comment.setVisibility(View.GONE);
                }
            }else if(CP.getCLASS_STATUS().equals("C")){
                holder.join_class_btn.setVisibility(View.GONE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText("COMPLETE");
                holder.comment.setTextColor(context.getResources().getColor(R.color.blue));
                holder.layout.setBackground(ContextCompat.getDrawable(context,R.drawable.light_blue_background_deepborder));
            }else if(CP.getCLASS_STATUS().equals("O")){
                holder.join_class_btn.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.comment.setText("OFF DAY / POSTPONDED");
                holder.layout.setBackground(ContextCompat.getDrawable(context,R.drawable.light_grey_background_deepborder));
                // Views get recycled; the reset above clears this alpha for the next row.
                holder.layout.setAlpha(0.5f);
            }else {
                // For a status matching none of the four codes, both views are hidden only when
                // day is "TOMORROW"; on any other day they keep whatever state the recycled view
                // had.
                if(day.equals("TOMORROW")){
                    holder.comment.setVisibility(View.GONE);
                    holder.join_class_btn.setVisibility(View.GONE);
                }
            }

            // Set again on each bind, replacing the listener left by the item this view showed
            // before.
            holder.join_class_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With Attn "1" the join goes through the location check while
                    // session.isLocationCheck() holds, and the student is logged out when it does
                    // not; with "0" the check is skipped; any other value only shows an error
                    // toast.
                    if(Attn.equals("1")){
                        if(session.isLocationCheck()){
                            checkLocation(Locationdetails.get(Session.CLG_LATITUDE),Locationdetails.get(Session.CLG_LONGITUDE),"Do you want to join class " + CP.getCOURSE_ID() + " ?",ID,UID,CP.getCLASS_ID(),position,CP);
                        }else{
                            logout();
                        }
                    }else if(Attn.equals("0")) {
                        showConfirmation("Do you want to join class " + CP.getCOURSE_ID() + " ?", ID, UID, CP.getCLASS_ID(), position, CP);
                    }else{
                        Toast.makeText(context,"Something went wrong, Unable to take attendance",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Opens ImagePreviewActivity with the faculty id as the "picid" extra.
            holder.faculty_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent I = new Intent(context, ImagePreviewActivity.class);
                    I.putExtra("picid", CP.getFACULTY_ID());
                    context.startActivity(I);
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Opens the confirmation only when the device is within Allowed_distance metres of the given
     * coordinates. The permission test returns early only when fine and coarse location are both
     * denied, so either one is enough to continue.
     */
    private void checkLocation(String Lat, String Long, String msg, String Id, String uid, String classid, int position, ClassPojo CP) {
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "You have to grant all permissons for this app...", Toast.LENGTH_SHORT).show();
            return;
        }
        // getLastLocation returns the last cached fix, which can be null and is then reported with
        // a toast; the listener runs asynchronously, after this method has returned.
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    try{
                        if (location == null) {
                            Toast.makeText(context, "Not getting Location...", Toast.LENGTH_SHORT).show();
                        } else {
                            // Lat and Long arrive as strings; a null or non-numeric value throws
                            // here and ends in the "Try again" toast from the catch below.
                            Location CLGlocation = new Location("");
                            CLGlocation.setLatitude(Double.parseDouble(Lat));
                            CLGlocation.setLongitude(Double.parseDouble(Long));
                            Location DEVICELocation = new Location("");
                            DEVICELocation.setLatitude(location.getLatitude());
                            DEVICELocation.setLongitude(location.getLongitude());

                            // distanceTo gives metres as a float, and the cast truncates it: with
                            // Allowed_distance "100", 100.9 m becomes 100 and passes, while 101.2
                            // m becomes 101 and is refused.
                            int distance = (int) DEVICELocation.distanceTo(CLGlocation);
                            if(distance <= Integer.parseInt(Allowed_distance)){
                                Toast.makeText(context,"Go for attendance",Toast.LENGTH_SHORT).show();
                                showConfirmation(msg, Id, uid, classid, position, CP);
                            }else{
                                Toast.makeText(context,"Your device location is not permissible for attendance.",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(context,"Try again after some time...",Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; changes to it show after a notify call such
        // as the one in onJoinClass.
        return ClassList.size();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        Toast.makeText(context,"ready",Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up each row view once, so that onBindViewHolder can fill the row without searching the
     * layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView count_txt,course_id,faculty,time,course,join_class_btn,course_sub,comment;
        private CircleImageView faculty_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            faculty_icon = (CircleImageView) itemView.findViewById(R.id.faculty_icon);
            course_id = (TextView) itemView.findViewById(R.id.course_id);
            comment = (TextView) itemView.findViewById(R.id.comment);
            join_class_btn = (TextView) itemView.findViewById(R.id.join_class_btn);
            count_txt = (TextView) itemView.findViewById(R.id.count_txt);
            course = (TextView) itemView.findViewById(R.id.course);
            faculty = (TextView) itemView.findViewById(R.id.faculty);
            time = (TextView) itemView.findViewById(R.id.time);
            course_sub = (TextView) itemView.findViewById(R.id.course_sub);
        }
    }

    /**
     * Calls session.studentEntry with "X" for all ten arguments, then starts LoginActivity in a
     * new task that clears the existing one, so Back cannot return here; FLAG_ACTIVITY_NEW_TASK
     * also lets the start succeed when context is not an Activity.
     */
    private void logout(){
        session.studentEntry("X","X","X","X","X","X", "X","X","X","X");
        Intent I = new Intent(context, LoginActivity.class);
        I.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(I);
    }

    /**
     * Posts StudentId, Uid and ClassID to BASE_URL + onStudentJoinClass and expects a JSON reply
     * with string fields Success and Msg. Msg is toasted in either case, and only Success "1"
     * changes local state; a reply that is not JSON or lacks either key reaches the JSONException
     * branch.
     */
    private void onJoinClass(final String StudentId, final String Uid, final String ClassID, final int position, final ClassPojo CP) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.BASE_URL) + context.getResources().getString(R.string.onStudentJoinClass),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String Success = obj.getString("Success");
                            String Msg = obj.getString("Msg");
                            if (Success.equals("1")) {
                                Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();

                                // The item is changed in place and stored back at position;
                                // notifyDataSetChanged rebinds every row, so this row now takes
                                // the "Y" branch and shows JOINED instead of the button.
                                CP.setJOINED_STATUS("Y");
                                ClassList.set(position,CP);
                                notifyDataSetChanged();
                                loadingdialog.dismiss();
                            } else {
                                Toast.makeText(context, Msg, Toast.LENGTH_SHORT).show();
                                loadingdialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingdialog.dismiss();
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses arrive here; the loading dialog is
                // dismissed because the user cannot cancel it.
                loadingdialog.dismiss();
                Toast.makeText(context, "Connection Problem", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as URL-encoded form parameters in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("StudentId", StudentId);
                params.put("Uid", Uid);
                params.put("ClassID", ClassID);
                return params;
            }
        };
        // A new Volley queue is made for every join request and stopped once that request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new dialog on every call: Yes dismisses it, shows the loading dialog and sends the
     * join, while No only dismisses it. The listeners read join_alertdialog only when tapped, by
     * which time it holds the dialog created just below.
     */
    private void showConfirmation(String message, final String Id, final String uid, final String classid, final int position, final ClassPojo CP) {
        join_dialog = new AlertDialog.Builder(context);
        join_dialog.setMessage(message);
        join_dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                join_alertdialog.dismiss();
                loadingdialog.show();
                onJoinClass(Id,uid,classid, position, CP);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                join_alertdialog.dismiss();
            }
        });
        join_alertdialog = join_dialog.create();
        join_alertdialog.show();
    }
}
