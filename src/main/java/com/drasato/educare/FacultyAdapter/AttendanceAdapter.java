/*
 * Binds a list of attendance records into expandable class-history rows for faculty.
 * onBindViewHolder turns each record's dash-separated date into a weekday, day and month label and
 * colours the row by its status code. For complete or active classes it shows a button that opens
 * FacultyStudentCountActivity with that class's id, time range and status. Tapping a row's top
 * area flips the record's expanded flag in the held list and rebinds only that row, which shows or
 * hides its detail section. The adapter keeps the caller's list reference, so the flag lives on
 * the records themselves and survives scrolling and view recycling.
 */
package com.drasato.educare.FacultyAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.FacultyClass.AttendanceClass;
import com.drasato.educare.FacultyStudentCountActivity;
import com.drasato.educare.R;

import java.util.Calendar;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.MyViewHolder> {

    /**
     * Index 0 is blank because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so that
     * value indexes this array directly.
     */
    private String[] WEEK = {"","Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    /**
     * Index 0 is blank so the 1-based month from the date string can be used as the index; for
     * example, month part "03" parses to 3 and picks "Mar".
     */
    private String[] MONTH = {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    private Context context;
    private List<AttendanceClass> list;

    public AttendanceAdapter(Context context, List<AttendanceClass> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.faculty_attendance_history, viewGroup, false));
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        // If binding throws here, for example on a date without three dash-separated parts or a
        // non-numeric part, the exception is caught and binding stops at that step, so views set
        // later keep whatever they held before.
        try {
            final AttendanceClass attendance = list.get(i);
            // The date is read as year-month-day: parts 0, 1 and 2 are used below as year, month
            // and day.
            String[] Str_Date = attendance.getDATE().split("-");

            Calendar c = Calendar.getInstance();
            // Calendar months are 0-based, so the month part is reduced by one. The time-of-day
            // fields keep the current time, which does not affect the weekday.
            c.set(Integer.parseInt(Str_Date[0]),Integer.parseInt(Str_Date[1])-1,Integer.parseInt(Str_Date[2]));
            int Day = c.get(Calendar.DAY_OF_WEEK);
            viewHolder.date.setText(WEEK[Day]+", "+Str_Date[2] +" "+MONTH[Integer.parseInt(Str_Date[1])]);

            // Sunday (DAY_OF_WEEK 1) is shown in red. Every other day is reset to black, which
            // matters because a recycled holder may still carry red from an earlier Sunday row.
            if(Day == 1){
                viewHolder.date.setTextColor(context.getResources().getColor(R.color.red));
            }else{
                viewHolder.date.setTextColor(context.getResources().getColor(R.color.black));
            }

            viewHolder.course_code.setText(attendance.getCOURSE_CODE());

            viewHolder.course_name.setText(attendance.getCOURSE_NAME());

            // An empty subject removes its view from the layout. VISIBLE is set again in the other
            // branch so that a recycled holder which hid the view shows it again.
            if(attendance.getSUBJECT().isEmpty()){
                viewHolder.course_subject.setVisibility(View.GONE);
            }else {
                viewHolder.course_subject.setVisibility(View.VISIBLE);
                viewHolder.course_subject.setText(attendance.getSUBJECT());
            }

            viewHolder.start_time.setText(attendance.getSTART_TIME());
            viewHolder.end_time.setText(attendance.getEND_TIME());

            viewHolder.period.setText("Period - "+attendance.getPERIOD());
            viewHolder.sem.setText("SEM - "+attendance.getSEM_NO());
            viewHolder.session.setText(attendance.getBATCH_NAME());
            viewHolder.prog_name.setText(attendance.getPROG_NAME());

            if(attendance.getCLASS_STATUS().equals("C")){
                //complete
                viewHolder.l1.setVisibility(View.VISIBLE);
                viewHolder.l2.setVisibility(View.VISIBLE);
                viewHolder.comment.setVisibility(View.GONE);
                viewHolder.status.setText("Complete");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.green));
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.green));
                viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.light_green));
                viewHolder.view_class.setVisibility(View.VISIBLE);
            }else if(attendance.getCLASS_STATUS().equals("A")){
                //active
                viewHolder.l1.setVisibility(View.VISIBLE);
                viewHolder.l2.setVisibility(View.VISIBLE);
                viewHolder.comment.setVisibility(View.GONE);
                viewHolder.status.setText("Active");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.blue));
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.blue));
                viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                viewHolder.view_class.setVisibility(View.VISIBLE);
            }
            else if(attendance.getCLASS_STATUS().equals("I")){
                //inactive
                viewHolder.l1.setVisibility(View.VISIBLE);
                viewHolder.l2.setVisibility(View.VISIBLE);
                viewHolder.comment.setVisibility(View.GONE);
                viewHolder.status.setText("Inactive");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.violet));
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.violet));
                viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.light_violet));
                viewHolder.view_class.setVisibility(View.GONE);
            }
            else if(attendance.getCLASS_STATUS().equals("O")){
                //off
                viewHolder.l1.setVisibility(View.VISIBLE);
                viewHolder.l2.setVisibility(View.VISIBLE);
                viewHolder.comment.setVisibility(View.GONE);
                viewHolder.status.setText("Off Class");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.grey2));
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.grey2));
                viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.grey1));
                viewHolder.view_class.setVisibility(View.GONE);
            }
            else{
                //Noclass
                viewHolder.l1.setVisibility(View.GONE);
                viewHolder.l2.setVisibility(View.GONE);
                viewHolder.comment.setVisibility(View.VISIBLE);
                viewHolder.comment.setText("No Class");
                viewHolder.status.setText("No Class");
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.grey1));
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.grey1));
                viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.grey));
                viewHolder.view_class.setVisibility(View.GONE);
            }

            // Only the exact value N clears the marker; any other value, including an empty
            // string, shows the proxy label.
            if(attendance.getIS_PROXY().equals("N")){
                viewHolder.proxy_class.setText("");
            }else{
                viewHolder.proxy_class.setText("* PROXY CLASS");
            }

            // A new listener is set on each bind, replacing the one from the holder's previous
            // row. It captures this record, so the extras carry this row's class id, the "start -
            // end" time text and the status code.
            viewHolder.view_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, FacultyStudentCountActivity.class);
                    i.putExtra("classid",attendance.getCLASS_ID());
                    i.putExtra("time",attendance.getSTART_TIME()+" - "+attendance.getEND_TIME());
                    i.putExtra("status",attendance.getCLASS_STATUS());
                    context.startActivity(i);
                }
            });

            // The expanded flag stored on the record decides whether the main section is shown. It
            // is read on every bind, so the state follows the record rather than the recycled
            // holder.
            boolean isExpanded = list.get(i).isExpande();
            viewHolder.main.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        }catch(Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up the row's views once per inflated layout and wires the expand toggle. It is an
     * inner class so that its listener can reach the adapter's list and notifyItemChanged.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout top_layout,bottom,seperator,l1;
        private LinearLayout main;
        private TextView status;
        private TextView date,start_time,end_time;
        private LinearLayout view_class;
        private TextView course_code,period;
        private TextView course_name,course_subject;
        private TextView prog_name;
        private TextView session,sem,proxy_class,comment;
        private LinearLayout line1,line2;
        private RelativeLayout l2;
        public MyViewHolder(View itemView){
            super(itemView);
            top_layout = itemView.findViewById(R.id.top_layout);
            main = itemView.findViewById(R.id.main);
            seperator = itemView.findViewById(R.id.seperator);
            l1 = itemView.findViewById(R.id.l1);
            l2 = itemView.findViewById(R.id.l2);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
            start_time = itemView.findViewById(R.id.start_time);
            end_time = itemView.findViewById(R.id.end_time);
            view_class = itemView.findViewById(R.id.view_class);
            course_code = itemView.findViewById(R.id.course_code);
            period = itemView.findViewById(R.id.period);
            course_name = itemView.findViewById(R.id.course_name);
            course_subject = itemView.findViewById(R.id.course_subject);
            prog_name = itemView.findViewById(R.id.prog_name);
            session = itemView.findViewById(R.id.session);
            sem = itemView.findViewById(R.id.sem);
            proxy_class = itemView.findViewById(R.id.proxy_class);
            comment = itemView.findViewById(R.id.comment);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);

                // This listener is registered once per holder rather than on every bind. The
                // position is read at tap time, so the toggle acts on the record the holder
                // currently shows.
                top_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition() is -1 while the row is being removed or the adapter
                        // is refreshing; such a tap is ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        AttendanceClass attnData = list.get(getAdapterPosition());
                        attnData.setExpande(!attnData.isExpande());
                        // Rebinding just this position reruns onBindViewHolder, which applies the
                        // flipped flag to the main section's visibility.
                        notifyItemChanged(getAdapterPosition());
                    }
                });

        }
    }


}
