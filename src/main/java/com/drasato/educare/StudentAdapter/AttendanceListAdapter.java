/*
 * Binds each object of a day's JSONArray of periods to one card in a horizontal list, choosing the
 * layout from Attendance_Status. O (off period) and N (no class) show a coloured comment, a grey
 * badge and blank course fields. P and A show a green or red badge with course code, subject,
 * name, faculty and a start-end time. A missing key ends the bind for that card with only a logged
 * trace, and a status outside these four leaves the card's fields as recycled.
 */
package com.drasato.educare.StudentAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.MyViewHolder> {
    private JSONArray array;
    private Context context;

    public AttendanceListAdapter() {
    }

    public AttendanceListAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.student_attendance_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            JSONObject jsonObject = array.getJSONObject(position);
            // Set before the status branch, so the period number updates even when the status
            // matches none of the four cases.
            holder.time.setText("Period - " + jsonObject.getString("Period"));
            // The status is read again with getString in each test; a missing Attendance_Status
            // throws JSONException, which is only logged.
            if (jsonObject.getString("Attendance_Status").equals("O")) {
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText("Off Period");
                // Off-period and no-class cards blank every course field because a recycled holder
                // may still show a present or absent period.
                holder.comment.setTextColor(context.getResources().getColor(R.color.grey3));
                holder.status.setText("");
                holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_curve_background));
                holder.subject.setText("");
                holder.course_id.setText("");
                holder.course.setText("");
                holder.faculty.setText("");
                holder.course_time.setText("");
            } else if (jsonObject.getString("Attendance_Status").equals("P")) {
                holder.comment.setVisibility(View.GONE);
                holder.status.setText("P R E S E N T");
                holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.green_curve_background));
                holder.course_id.setText(jsonObject.getString("Course_Code"));
                // An empty subject is shown as "-" instead of empty text; a missing key throws
                // instead.
                if (jsonObject.getString("Course_Subject").isEmpty()) {
                    holder.subject.setText("-");
                } else {
                    holder.subject.setText(jsonObject.getString("Course_Subject"));
                }
                holder.course.setText(jsonObject.getString("Course_Name"));
                holder.faculty.setText("by " + jsonObject.getString("Faculty"));

                // Start and end times are joined as start " - " end.
                holder.course_time.setText(jsonObject.getString("Class_Start_Time") + " - " + jsonObject.getString("Class_End_Time"));
            } else if (jsonObject.getString("Attendance_Status").equals("A")) {
                holder.comment.setVisibility(View.GONE);
                holder.status.setText("A B S E N T");
                holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.red_curve_background));
                holder.course_id.setText(jsonObject.getString("Course_Code"));
                if (jsonObject.getString("Course_Subject").isEmpty()) {
                    holder.subject.setText("-");
                } else {
                    holder.subject.setText(jsonObject.getString("Course_Subject"));
                }
                holder.course.setText(jsonObject.getString("Course_Name"));
                holder.faculty.setText("by " + jsonObject.getString("Faculty"));

                holder.course_time.setText(jsonObject.getString("Class_Start_Time") + " - " + jsonObject.getString("Class_End_Time"));
            } else if (jsonObject.getString("Attendance_Status").equals("N")) {
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment.setText("No class");
                holder.comment.setTextColor(context.getResources().getColor(R.color.blue2));
                holder.status.setText("");
                holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_curve_background));
                holder.subject.setText("");
                holder.course_id.setText("");
                holder.course.setText("");
                holder.faculty.setText("");
                holder.course_time.setText("");
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (Exception ex) {

        }
    }

    @Override
    public int getItemCount() {
        // One card per element of the array given to the constructor.
        return array.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView time, status, faculty, course_id, course, comment, subject, course_time;
        private View seperator;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            status = (TextView) itemView.findViewById(R.id.status);
            faculty = (TextView) itemView.findViewById(R.id.faculty);
            course_id = (TextView) itemView.findViewById(R.id.course_id);
            course = (TextView) itemView.findViewById(R.id.course);
            seperator = (View) itemView.findViewById(R.id.seperator);
            comment = (TextView) itemView.findViewById(R.id.comment);
            subject = (TextView) itemView.findViewById(R.id.subject);
            course_time = (TextView) itemView.findViewById(R.id.course_time);
        }
    }
}
