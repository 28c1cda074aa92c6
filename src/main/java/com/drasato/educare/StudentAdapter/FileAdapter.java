/*
 * Shows uploaded files as rows with the name, the upload time and date, an icon picked from the
 * file's extension, and a download button. A tap passes the file's path and name to downloadFile.
 * downloadFile builds the URL from FILE_DOWNLOAD and hands it to the system DownloadManager, which
 * saves the file in the public Downloads folder under its own name.
 */
package com.drasato.educare.StudentAdapter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.FacultyClass.ViewUploadFileClass;
import com.drasato.educare.R;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> {
    private Context context;
    private List<ViewUploadFileClass> LIST;
    /**
     * Index 0 is empty so a month number taken from the date string indexes its abbreviation
     * directly: "03" parses to 3 and picks "Mar".
     */
    private String[] MONTH = { "","Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public FileAdapter(Context context,List<ViewUploadFileClass> LIST){
        this.context = context;
        this.LIST = LIST;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.student_file_list,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try{
            final ViewUploadFileClass file = LIST.get(position);
            holder.file_name.setText(file.getFILENAME());

            // UPLOADDATE is read as year, month and day separated by "-"; fewer than three parts,
            // or a month outside 1 to 12, throws and the catch leaves the rest of the row unbound.
            String[] dateArray = file.getUPLOADDATE().split("-");

            // The parts are shown after the upload time as day, month name and year, so a month
            // part "11" appears as "Nov" between the day and the year.
            holder.date.setText(file.getUPLOADTIME() + "  "+dateArray[2] + " " + MONTH[Integer.parseInt(dateArray[1])] + " , "+dateArray[0]);

            // Only these extensions get a specific icon, matched in either case (.jpeg as .jpg).
            // Other extensions keep whatever icon the recycled view already had.
            if(file.getCATEGORY().equalsIgnoreCase(".pdf")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_pdf));
            }else if(file.getCATEGORY().equalsIgnoreCase(".doc")||file.getCATEGORY().equalsIgnoreCase(".docx")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_doc));
            }else if(file.getCATEGORY().equalsIgnoreCase(".xls")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_xls));
            }else if(file.getCATEGORY().equalsIgnoreCase(".jpg") || file.getCATEGORY().equalsIgnoreCase(".jpeg")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_jpg));
            }else if(file.getCATEGORY().equalsIgnoreCase(".png")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_png));
            }else if(file.getCATEGORY().equalsIgnoreCase(".gif")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_gif));
            }else if(file.getCATEGORY().equalsIgnoreCase(".bmp")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_bmp));
            }

            // file is captured per bind, so each row downloads its own entry.
            holder.download_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile(file.getFILEPATH(),file.getFILENAME());
                }
            });

        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout,download_btn;
        private ImageView file_icon;
        private TextView file_name,date;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            file_icon = (ImageView) itemView.findViewById(R.id.file_icon);
            download_btn = (LinearLayout) itemView.findViewById(R.id.download_btn);
            file_name = (TextView) itemView.findViewById(R.id.file_name);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }

    /**
     * The URL is FILE_DOWNLOAD + filepath + name with no separator added, so filepath must supply
     * any slash before the name. Downloads may use Wi-Fi or mobile data, and the notification
     * stays once the download completes. Any exception, such as DownloadManager rejecting a URL
     * that is not http or https, is shown as a toast with its text.
     */
    private void downloadFile(String filepath, String name) {
        try{
            Toast.makeText(context,"Start Downloading...", Toast.LENGTH_SHORT).show();

            String DownloadUrl =  context.getResources().getString(R.string.FILE_DOWNLOAD)+filepath+name;
            DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(DownloadUrl));
            request1.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request1.setTitle("");
            request1.setDescription("");
            request1.allowScanningByMediaScanner();
            request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request1.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            // The content type is the one that the file's extension names, so the finished download
            // opens in an app for that type.
            request1.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name)));
            DownloadManager manager1 = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager1.enqueue(request1);
        }catch (Exception e){
            Toast.makeText(context,e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
