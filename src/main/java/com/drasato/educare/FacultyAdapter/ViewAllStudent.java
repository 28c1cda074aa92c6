/*
 * Lists the students of a class with name, id, profile picture and attendance mark. Pictures load
 * through Picasso and fall back to a default icon on failure, and tapping a picture opens
 * ImagePreviewActivity for that student. filterList swaps in a different list and redraws every
 * row.
 */
package com.drasato.educare.FacultyAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.FacultyClass.StudentViewCount;
import com.drasato.educare.ImagePreviewActivity;
import com.drasato.educare.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewAllStudent extends RecyclerView.Adapter<ViewAllStudent.MyViewHolder> {

    private Context context;
    private List<StudentViewCount> LIST;

    public ViewAllStudent(Context context, java.util.List<StudentViewCount> LIST) {
        this.context = context;
        this.LIST = LIST;
    }

    @NonNull
    @Override
    public ViewAllStudent.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewAllStudent.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_all_student_faculty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewAllStudent.MyViewHolder holder, int position) {

        // Any exception while binding, for instance from a null attendance value, is caught and
        // dropped, skipping the rest of that row.
        try {

            final StudentViewCount student = LIST.get(position);

            holder.name.setText(student.getNAME());
            holder.id.setText(student.getSTUDENT_ID());
            // The picture address is FILE_DOWNLOAD, then getDp, then the student id and ".png";
            // for a student id S101 the address ends in "S101.png".
            Picasso.get().load(context.getString(R.string.FILE_DOWNLOAD) + context.getString(R.string.getDp) + student.getSTUDENT_ID() + ".png")
                    .into(holder.icon, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // Any failed load shows the default account icon. Success needs no
                            // extra step, since Picasso has already set the image.
                            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.account_icon));
                        }
                    });

            // Only "P" (green) and "A" (red) are handled; any other value changes neither the icon
            // nor the text.
            if (student.getATTENDANCE().equals("P")) {
                holder.status_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.green_circle));
                holder.status_txt.setText("P");
            } else if (student.getATTENDANCE().equals("A")) {
                holder.status_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_circle));
                holder.status_txt.setText("A");
            }

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The student id is passed as "picid", the same id the picture address is
                    // built from.
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("picid", student.getSTUDENT_ID());
                    context.startActivity(intent);
                }
            });
        }
        catch (Exception exception)
        {

        }

    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    /**
     * Replaces the shown list with the given one rather than copying it, then redraws every row;
     * getItemCount reads the new list from then on.
     */
    public void filterList(ArrayList<StudentViewCount> filteredList) {
        LIST = filteredList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView id;
        private ImageView status_icon;
        private TextView status_txt;
        private CircleImageView icon;


        public MyViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            id = (TextView) itemView.findViewById(R.id.id);
            status_icon = (ImageView) itemView.findViewById(R.id.status_icon);
            status_txt = (TextView) itemView.findViewById(R.id.status_txt);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);

        }
    }
}
