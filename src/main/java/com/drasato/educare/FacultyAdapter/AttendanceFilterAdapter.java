package com.drasato.educare.FacultyAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.FacultyClass.FilterClass;
import com.drasato.educare.R;

import java.util.List;

public class AttendanceFilterAdapter extends RecyclerView.Adapter<AttendanceFilterAdapter.MyViewHolder> {

    private Context context;
    private String type;
    private List<FilterClass> LIST;


    public AttendanceFilterAdapter(Context context, List<FilterClass> LIST,String type) {
        this.context = context;
        this.LIST = LIST;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.faculty_filter_recycler_layout,viewGroup,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // The checkbox is set from the stored flag in both branches so a recycled holder never
        // keeps the previous row's tick.
        final FilterClass filterClass = LIST.get(i);
        if(filterClass.isTSTATUS()){
            holder.check.setChecked(true);
        }else {
            holder.check.setChecked(false);
        }

        if(type.equals("STATUS")){
            if(filterClass.getDATA().equals("C")){
                holder.data.setText("Complete");
            }else if(filterClass.getDATA().equals("A")){
                holder.data.setText("Active");
            }else if(filterClass.getDATA().equals("I")){
                holder.data.setText("Inactive");
            }else if(filterClass.getDATA().equals("O")){
                holder.data.setText("Off Class");
            }
        }else if(type.equals("SEM")){
            holder.data.setText("SEM - "+filterClass.getDATA());
        }else{
            holder.data.setText(filterClass.getDATA());
        }

        // By the time onClick runs, the CheckBox has already toggled itself, so isChecked() gives
        // the new state to store. The listener captures this bind's item and position.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.check.isChecked()){
                    setApply(filterClass,i,true);
                }else{
                    setApply(filterClass,i,false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    /**
     * Stores the flag on the item, puts the same object back at its index and rebinds all rows,
     * which reads the flag into every checkbox again.
     */
    private void setApply(FilterClass filterClass,int i ,boolean status){
        filterClass.setTSTATUS(status);
        LIST.set(i,filterClass);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView data;
        private CheckBox check;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            check = itemView.findViewById(R.id.check);
            data = itemView.findViewById(R.id.data);
        }
    }
}
