/*
 * Lists scheduled classes in a date range as rows that may start with a date heading. A parallel
 * list of header flags, one entry per class, marks with "Y" the rows that show the heading; the
 * heading is built from the class date's day and month parts. Every row shows the time span,
 * course, period, programme, semester and batch. Each row keeps its bottom section hidden and its
 * activation time invisible, and only the last row shows the separator.
 */
package com.drasato.educare.FacultyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.FacultyClass.DateRangeClass;
import com.drasato.educare.R;

import java.util.List;

public class DateRangeAdapter extends RecyclerView.Adapter<DateRangeAdapter.MyViewHolder> {

    private Context context;
    private List<DateRangeClass> list;
    private List<String> header;
    /**
     * Index 0 is blank so the 1-based month number indexes the array directly; for example, month
     * part "11" parses to 11 and picks "NOV".
     */
    private String[] MONTH = {"","JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};

    public DateRangeAdapter(Context context, List<DateRangeClass> list, List<String> header) {
        this.context = context;
        this.list = list;
        this.header = header;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.faculty_date_range_recycler_layout,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // If binding throws here, for example when header has fewer entries than list or a date
        // lacks three dash-separated parts, the exception is caught and the rest of the row is
        // left as it was.
        try {
            final DateRangeClass drc = list.get(i);

            // header.get(i) must line up with list.get(i). Only the exact string Y shows the
            // heading, and the else branch hides it so a recycled holder does not keep an old
            // heading.
            if (header.get(i).equals("Y")) {
                holder.top.setVisibility(View.VISIBLE);
                String[] Str_Date = drc.getCLASS_DATE().split("-");
                // With a year-month-day string, part 2 is the day and part 1 the month, so the
                // heading reads the day followed by the month abbreviation.
                holder.date.setText(Str_Date[2] + " " + MONTH[Integer.parseInt(Str_Date[1])]);
            } else {
                holder.top.setVisibility(View.GONE);
            }

            // Only the final position, where i equals the size minus one, shows the separator; a
            // one-item list shows it on its only row.
            if (i + 1 == list.size()) {
                holder.sep.setVisibility(View.VISIBLE);
            } else {
                holder.sep.setVisibility(View.GONE);
            }

            // bottom is always hidden. activate_time is set to INVISIBLE rather than GONE, so it
            // keeps its space in the layout while showing nothing.
            holder.bottom.setVisibility(View.GONE);

            holder.start_end_time.setText(drc.getSTART_TIME() + " - " + drc.getEND_TIME());
            holder.activate_time.setVisibility(View.INVISIBLE);

            holder.course_code.setText(drc.getCOURSE_CODE());
            holder.course_name.setText(drc.getCOURSE_NAME());
            holder.period.setText("Period - " + drc.getPERIOD());
            holder.prog_name.setText(drc.getPROG_NAME());
            holder.sem.setText("SEM - " + drc.getSEM_NO());
            holder.session.setText(drc.getBATCH_NAME());
        }catch(Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the looked-up views so onBindViewHolder can set them without searching the layout on
     * every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout top,main,bottom;
        private TextView date,start_end_time,activate_time,period;
        private TextView course_code,course_name,prog_name,session,sem,comment;
        private LinearLayout sep;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            top = itemView.findViewById(R.id.top);
            main = itemView.findViewById(R.id.main);
            bottom = itemView.findViewById(R.id.bottom);
            date = itemView.findViewById(R.id.date);
            period = itemView.findViewById(R.id.period);
            course_code = itemView.findViewById(R.id.course_code);
            course_name = itemView.findViewById(R.id.course_name);
            prog_name = itemView.findViewById(R.id.prog_name);
            session = itemView.findViewById(R.id.session);
            sem = itemView.findViewById(R.id.sem);
            start_end_time = itemView.findViewById(R.id.start_end_time);
            activate_time = itemView.findViewById(R.id.activate_time);
            comment = itemView.findViewById(R.id.comment);
            sep = itemView.findViewById(R.id.sep);


        }
    }
}
