/*
 * Fills one row per timetable period with the period number, time, course, faculty and subject. A
 * course code of "Off" blanks the time, an empty faculty blanks the "by" line, and an empty
 * subject hides its view. Each view is set or hidden on every bind, so a recycled row carries
 * nothing over unless an exception stops the bind part way.
 */
package com.drasato.educare.StudentAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.R;
import com.drasato.educare.StudentJavaClass.RoutineClass;

import java.util.List;

public class RoutineAdapter extends RecyclerView.Adapter<RoutineAdapter.MyViewHolder> {

    private Context context;
    private List<RoutineClass> list;

    public RoutineAdapter(){

    }
    public RoutineAdapter(Context context, List<RoutineClass> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.student_routine_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try{
            RoutineClass rc = list.get(position);

            holder.period.setText("Period - "+rc.getPERIOD());
            // The match is case-sensitive; such a row keeps its course name and code but shows no
            // times.
            if(rc.getCOURSE_CODE().equals("Off")){
                holder.time.setText("");
            }else {
                holder.time.setText(rc.getSTART_TIME() + " - " + rc.getEND_TIME());
            }
            holder.course.setText(rc.getCOURSE_NAME());
            holder.course_id.setText(rc.getCOURSE_CODE());
            // equals("") and isEmpty() both test for the empty string; a null value throws, and
            // the catch leaves the row partly bound.
            if(rc.getFACULTY().equals("")){
                holder.faculty.setText("");
            }else{
                holder.faculty.setText("by "+rc.getFACULTY());
            }
            if(rc.getCOURSE_SUB().isEmpty()){
                holder.course_sub.setVisibility(View.GONE);
            }else{
                holder.course_sub.setVisibility(View.VISIBLE);
                holder.course_sub.setText(rc.getCOURSE_SUB());
            }
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; the adapter never changes it.
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView period,time,course,course_id,faculty,course_sub;

        public MyViewHolder(View itemView) {
            super(itemView);
            period = (TextView) itemView.findViewById(R.id.period);
            course_id = (TextView) itemView.findViewById(R.id.course_id);
            time = (TextView) itemView.findViewById(R.id.time);
            course = (TextView) itemView.findViewById(R.id.course);
            faculty = (TextView) itemView.findViewById(R.id.faculty);
            course_sub = (TextView) itemView.findViewById(R.id.course_sub);
        }
    }
}
