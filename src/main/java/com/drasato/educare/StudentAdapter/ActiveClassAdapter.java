/*
 * Shows a list of ClassPojo items as rows with course id, course name, faculty and a time range,
 * using the student_active_class_list layout. The two strings given to the constructor are not
 * tied to any row: a tap on any row opens StudentMyClassActivity with the same AT_RT and Allow_dis
 * extras. Any exception while binding is caught and ignored, so that row keeps whatever the
 * recycled view last showed.
 */
package com.drasato.educare.StudentAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.R;
import com.drasato.educare.StudentJavaClass.ClassPojo;
import com.drasato.educare.StudentMyClassActivity;

import java.util.List;

public class ActiveClassAdapter extends RecyclerView.Adapter<ActiveClassAdapter.MyViewHolder> {
    private List<ClassPojo> LIST;
    private Context context;
    /**
     * Passed through unchanged as intent extras; the adapter reads them nowhere else.
     */
    private String Atten_res, Allowed_distance;

    public ActiveClassAdapter(Context context, List<ClassPojo> LIST, String Atten_res, String Allowed_distance) {
        this.context = context;
        this.LIST = LIST;
        this.Atten_res = Atten_res;
        this.Allowed_distance = Allowed_distance;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is attached by RecyclerView later, hence false for attachToRoot.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.student_active_class_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            final ClassPojo activeClassPojo = LIST.get(position);
            // The counter view in this shared layout is hidden for every row of this list.
            holder.count_txt.setVisibility(View.GONE);
            holder.course_id.setText(activeClassPojo.getCOURSE_ID());
            holder.course.setText(activeClassPojo.getCOURSE_NAME());
            holder.faculty.setText("by " + activeClassPojo.getFACULTY());
            // Shown as the activate time and complete time joined by " - ".
            holder.time.setText(activeClassPojo.getACTIVATE_TIME() + " - " + activeClassPojo.getCOMPLETE_TIME());

            // The listener never reads activeClassPojo, so every row launches the same screen with
            // the same two extras.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StudentMyClassActivity.class);
                    intent.putExtra("AT_RT", Atten_res);
                    intent.putExtra("Allow_dis", Allowed_distance);
                    context.startActivity(intent);
                }
            });
        } catch (Exception ex) {

        }
    }

    @Override
    public int getItemCount() {
        // LIST is read directly, so the list passed to the constructor must not be null.
        return LIST.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView course_id,count_txt, course, faculty, time;

        public MyViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            course_id = (TextView) itemView.findViewById(R.id.course_id);
            count_txt = (TextView) itemView.findViewById(R.id.count_txt);
            course = (TextView) itemView.findViewById(R.id.course);
            faculty = (TextView) itemView.findViewById(R.id.faculty);
            time = (TextView) itemView.findViewById(R.id.time);
            
        }
    }

}
