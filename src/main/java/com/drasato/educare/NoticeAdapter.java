/*
 * Lists notices in a RecyclerView and lets the user download a notice's attached file: each row
 * shows subject, date and details, and its download button, shown only when the notice has a file
 * path, hands that path to downloadFile. downloadFile joins the FILE_DOWNLOAD string resource with
 * the path and queues it with the system DownloadManager, saving it in the public Downloads
 * folder.
 */
package com.drasato.educare;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {

    private Context context;
    private List<NoticeClass> LIST;


    public NoticeAdapter(Context context, List<NoticeClass> LIST){
        this.context = context;
        this.LIST = LIST;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.notice_list_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final NoticeClass
                NC = LIST.get(position);

        // Visibility is set in both branches because rows are recycled; a holder that showed a
        // button for an earlier notice would otherwise keep it.
        if(NC.getFILEPATH().isEmpty()){
            holder.download_btn.setVisibility(View.GONE);
        }else {
            holder.download_btn.setVisibility(View.VISIBLE);
        }
        holder.subject.setText(NC.getSUBJECT());
        holder.date.setText(NC.getDATE());
        holder.details.setText(NC.getDETAILS());

        // A new listener is set on every bind so the click uses the notice now bound to this
        // holder, not one from an earlier position.
        holder.download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(NC.getFILEPATH());
            }
        });


    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout download_btn;
        private TextView subject,details,date;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            download_btn = itemView.findViewById(R.id.download_btn);
            subject = itemView.findViewById(R.id.subject);
            details = itemView.findViewById(R.id.details);
            date = itemView.findViewById(R.id.date);

        }
    }

    private void downloadFile(String FILE) {
        Toast.makeText(context, "Start Downloading...", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(context.getResources().getString(R.string.FILE_DOWNLOAD)+FILE);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("");
        request.setDescription("");
        request.allowScanningByMediaScanner();
        // The system notification stays visible while downloading and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // FILE serves both as the URL suffix and as the name under the public Downloads directory,
        // so the saved file keeps the server's name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,FILE);
        // The content type is the one that the file's extension names, so the finished download
        // opens in an app for that type.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(FILE)));
        // The system service performs the download outside this adapter, so it continues even if
        // the list screen closes.
        downloadManager.enqueue(request);
    }

}
