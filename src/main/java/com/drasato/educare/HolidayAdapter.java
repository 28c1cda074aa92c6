/*
 * Feeds a RecyclerView from a list of HolidayClass entries: each row is inflated from
 * holiday_list_layout, its three TextViews are looked up once in MyViewHolder, and
 * onBindViewHolder copies the entry's day, details and date strings into them.
 */
package com.drasato.educare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so the row count follows its current
     * size, but the view redraws only after the adapter is notified of a change.
     */
    private List<HolidayClass> list;

    public HolidayAdapter(Context context, List<HolidayClass> list){
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public HolidayAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.holiday_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolidayAdapter.MyViewHolder holder, int position) {
        HolidayClass
                hc = list.get(position);
        holder.day.setText(hc.getDay());
        holder.details.setText(hc.getDetails());
        holder.date.setText(hc.getDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView date,details, day;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            details = itemView.findViewById(R.id.details);
            day = itemView. findViewById(R.id.day);
        }
    }
}
