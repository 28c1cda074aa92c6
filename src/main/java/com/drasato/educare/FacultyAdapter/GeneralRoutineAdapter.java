/*
 * Lists routine entries in a RecyclerView, one row per entry, each showing times, period, course,
 * program, semester and batch. Only the first row shows the header, and only the last row hides
 * its footer, so footers sit between rows. An empty sub-course hides that line. Rows are bound
 * directly from the list passed to the constructor, which is read again on every bind and count.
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

import com.drasato.educare.FacultyClass.GeneralRoutineClass;
import com.drasato.educare.R;

import java.util.List;

public class GeneralRoutineAdapter extends RecyclerView.Adapter<GeneralRoutineAdapter.MyViewHolder> {
    private Context context;
    private List<GeneralRoutineClass> list;

    public GeneralRoutineAdapter(Context context, List<GeneralRoutineClass> list){
        this.context = context;
        this.list    = list;
    }

    @NonNull
    @Override
    public GeneralRoutineAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new GeneralRoutineAdapter.MyViewHolder(layoutInflater.inflate(R.layout.faculty_general_routine_recyler_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralRoutineAdapter.MyViewHolder holder, int position) {
        // Any exception while binding is caught and ignored, so the row keeps whatever was set
        // before the failure.
        try {
            GeneralRoutineClass grc = list.get(position);

            // Visibility is set in both branches because a recycled view keeps the state of the
            // row it showed last.
            if(position==0){
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }

            // With three entries, positions 0 and 1 show the footer and position 2 hides it. A
            // single entry shows the header and hides the footer.
            if((position+1)==list.size()){
                holder.footer.setVisibility(View.GONE);
            } else {
                holder.footer.setVisibility(View.VISIBLE);
            }

            // An empty value hides the line instead of leaving a blank gap. Setting VISIBLE in the
            // other branch restores the line on a recycled view.
            if(grc.getCOURSE_SUB().isEmpty()){
                holder.course_sub.setVisibility(View.GONE);
            } else {
                holder.course_sub.setText(grc.getCOURSE_SUB());
                holder.course_sub.setVisibility(View.VISIBLE);
            }

            holder.start_time.setText(grc.getSTART_TIME());
            holder.end_time.setText(grc.getEND_TIME());
            holder.course_code.setText(grc.getCOURSE_CODE());
            holder.period.setText("Period - "+grc.getPERIOD());
            holder.course_name.setText(grc.getCOURSE_NAME());
            holder.prog_name.setText(grc.getPROG_NAME());
            holder.sem.setText("SEM - "+grc.getSEM_NO());
            holder.session.setText(grc.getBATCH_NAME());

        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView start_time,end_time,course_code,course_sub,course_name,prog_name,sem,session,period;
        private LinearLayout header,footer;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.header);
            footer = itemView.findViewById(R.id.footer);
            start_time = itemView.findViewById(R.id.start_time);
            end_time = itemView.findViewById(R.id.end_time);
            period = itemView.findViewById(R.id.period);
            course_code = itemView.findViewById(R.id.course_code);
            course_sub = itemView.findViewById(R.id.course_sub);
            course_name = itemView.findViewById(R.id.course_name);
            prog_name = itemView.findViewById(R.id.prog_name);
            session = itemView.findViewById(R.id.session);
            sem = itemView.findViewById(R.id.sem);
        }
    }
}
