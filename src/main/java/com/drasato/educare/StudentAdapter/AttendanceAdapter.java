/*
 * Renders one card per AttendanceClass day. Each card shows a short day-and-month label, then a
 * layout picked from the day's JSON holiday string. A full holiday shows only the event reason. A
 * half holiday or a regular day shows the period count and a horizontal nested list, which
 * AttendanceListAdapter builds from the day's PERIODS JSON array. Each holder gets its horizontal
 * layout manager once, and each bind creates a fresh nested adapter.
 */
package com.drasato.educare.StudentAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.R;
import com.drasato.educare.StudentJavaClass.AttendanceClass;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.MyViewHolder> {
    private List<AttendanceClass> LIST;
    /**
     * Index 0 is blank so that a parsed month number from 1 to 12 maps straight to its label.
     */
    private String[] MONTH = {"", "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private Context context;

    public AttendanceAdapter(Context context, List<AttendanceClass> LIST) {
        this.context = context;
        this.LIST = LIST;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.student_attendance_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            AttendanceClass attendanceClass = LIST.get(position);
            String holiday = attendanceClass.getHOLIDAY();
            String date = attendanceClass.getDATE();
            // DATE is expected as three "-"-separated parts with the day last; a middle part "03"
            // parses to 3 and, with a last part "07", gives "07 MAR". Fewer parts or a month
            // outside 1 to 12 throws, and the outer catch ends the bind.
            String[] split = date.split("-");
            holder.date.setText(split[2] + " " + MONTH[Integer.parseInt(split[1])]);
            try {
                // HOLIDAY is itself a JSON object string carrying IsHoliday, HD_Type and HD_Event;
                // a parse failure is only logged, so the date is set but the other views keep
                // their recycled state.
                JSONObject jsonObject = new JSONObject(holiday);
                String IsHoliday = jsonObject.getString("IsHoliday");
                // Each branch sets the visibility of every toggled view because a recycled holder
                // still shows the previous day's state; an IsHoliday other than Y or N, or an
                // HD_Type other than F or H, changes nothing.
                if (IsHoliday.equals("Y")) {
                    holder.half.setVisibility(View.GONE);
                    String holiday_type = jsonObject.getString("HD_Type");

                    if (holiday_type.equals("F")) {
                        holder.total_period.setVisibility(View.GONE);
                        holder.f_holiday.setVisibility(View.VISIBLE);


                        holder.reason.setText(jsonObject.getString("HD_Event"));
                        holder.list_recycler.setVisibility(View.GONE);
                    } else if (holiday_type.equals("H")) {
                        // The half-day marker was hidden just above for all holidays and is shown
                        // again only on this path.
                        holder.half.setVisibility(View.VISIBLE);
                        holder.total_period.setVisibility(View.VISIBLE);
                        // "1" gives "1 Period"; any other value, such as "3", gives "3 Periods".
                        if (attendanceClass.getTOTAL_CLASS().equals("1")) {
                            holder.total_period.setText(attendanceClass.getTOTAL_CLASS() + " Period");
                        } else {
                            holder.total_period.setText(attendanceClass.getTOTAL_CLASS() + " Periods");
                        }

                        holder.f_holiday.setVisibility(View.GONE);
                        holder.list_recycler.setVisibility(View.VISIBLE);
                        // A new nested adapter is built on every bind, while the holder's
                        // horizontal layout manager is reused.
                        AttendanceListAdapter attendanceListAdapter = new AttendanceListAdapter(context, attendanceClass.getPERIODS());
                        holder.list_recycler.setAdapter(attendanceListAdapter);
                    }
                } else if (IsHoliday.equals("N")) {
                    // A regular day uses the same layout as a half holiday, but without the
                    // half-day marker.
                    holder.half.setVisibility(View.GONE);
                    holder.total_period.setVisibility(View.VISIBLE);
                    if (attendanceClass.getTOTAL_CLASS().equals("1")) {
                        holder.total_period.setText(attendanceClass.getTOTAL_CLASS() + " Period");
                    } else {
                        holder.total_period.setText(attendanceClass.getTOTAL_CLASS() + " Periods");
                    }
                    holder.f_holiday.setVisibility(View.GONE);
                    holder.list_recycler.setVisibility(View.VISIBLE);
                    AttendanceListAdapter attendanceListAdapter = new AttendanceListAdapter(context, attendanceClass.getPERIODS());
                    holder.list_recycler.setAdapter(attendanceListAdapter);
                }

            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        } catch (Exception exception) {

        }
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView  date, total_period, reason,half;
        private LinearLayout f_holiday;
        private RecyclerView list_recycler;

        public MyViewHolder(View itemView) {
            super(itemView);
            half = (TextView) itemView.findViewById(R.id.half);
            date = (TextView) itemView.findViewById(R.id.date);
            total_period = (TextView) itemView.findViewById(R.id.total_period);
            f_holiday = (LinearLayout) itemView.findViewById(R.id.f_holiday);
            reason = (TextView) itemView.findViewById(R.id.reason);
            list_recycler = (RecyclerView) itemView.findViewById(R.id.list_recycler);
            // Set once per holder so the periods scroll sideways; it uses the enclosing adapter's
            // context field.
            list_recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }
}
