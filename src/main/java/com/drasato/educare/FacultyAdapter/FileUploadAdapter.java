/*
 * Shows a faculty member's uploaded files in a RecyclerView and lets the user change each file's
 * status, delete it or download it. Binding a row fills it from one list entry and sets a tap on
 * the row to call openBottomSheet, which shows that entry's details and its action buttons. The
 * status buttons dismiss the sheet, show the shared loading dialog and call updateFileStatus. That
 * method posts the change to the server and, on success, edits the list in place and refreshes the
 * whole adapter. The download button passes a URL built from the entry to the system
 * DownloadManager.
 */
package com.drasato.educare.FacultyAdapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.drasato.educare.FacultyClass.ViewUploadFileClass;
import com.drasato.educare.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadAdapter extends RecyclerView.Adapter<FileUploadAdapter.MyViewHolder>{
    private Context context;
    /**
     * Read on every bind and click and changed in place by updateFileStatus. The adapter keeps the
     * caller's list by reference, so the caller sees each removal and status change.
     */
    private List<ViewUploadFileClass> LIST;
    /**
     * Sent unchanged with every status update, ID as FacultyId and UID as Uid.
     */
    private String UID,ID;
    /**
     * Holds the most recently opened sheet. Each button listener reads this field at click time to
     * dismiss the sheet.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Index 0 is empty, so a month number from 1 to 12 indexes its own abbreviation directly; for
     * example, 3 gives "Mar".
     */
    private String[] MONTH = {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * Shared by all rows. A bottom sheet button shows it before a request, and each callback of
     * updateFileStatus dismisses it.
     */
    private Dialog loadingdialog;

    /**
     * ID and UID arrive in that order here. They are stored and sent as FacultyId and Uid.
     */
    public FileUploadAdapter(Context context,List<ViewUploadFileClass> LIST,String ID,String UID){
        this.context   = context;
        this.LIST      = LIST;
        this.ID        = ID;
        this.UID       = UID;
    }

    @NonNull
    @Override
    public FileUploadAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that the row's layout params are resolved against it.
        return new FileUploadAdapter.MyViewHolder(layoutInflater.inflate(R.layout.upload_file_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileUploadAdapter.MyViewHolder holder, int position) {

        // Any exception while binding is caught and ignored, for example a date without three
        // parts or a null status, so the row keeps whatever the earlier steps set.
        try {
            final ViewUploadFileClass file = LIST.get(position);

            // The loading dialog is built on the first bind only, so the instance that the bottom
            // sheet buttons show is the one the request's callbacks dismiss, even when rows are
            // bound again while the request is in flight.
            if (loadingdialog == null) {
                loadingdialog = new Dialog(context);
                loadingdialog.setContentView(R.layout.loading_xml);
                loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingdialog.setCanceledOnTouchOutside(false);
                loadingdialog.setCancelable(false);
            }

            holder.file_name.setText(file.getFILENAME());
            holder.program.setText(file.getPROGRAM());
            holder.sem.setText("SEM - "+file.getSEM());
            holder.session.setText(file.getBATCH());

            // The upload date is split on "-" and needs at least three parts, with a numeric
            // second part. For example, parts "…", "03", "15" give parseInt("03") = 3, MONTH[3] =
            // "Mar", so the row shows "15 Mar".
            String[] date = file.getUPLOADDATE().split("-");
            holder.date.setText(date[2]+" "+MONTH[Integer.parseInt(date[1])]);

            // Each of the three known status codes gets its own icon. Any other code hides the
            // icon with INVISIBLE rather than GONE, so it keeps its space and the row layout does
            // not shift.
            if(file.getSTATUS().equals("A")){
                holder.status_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.right));
                holder.status_icon.setVisibility(View.VISIBLE);
            } else if(file.getSTATUS().equals("N")) {
                holder.status_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.close));
                holder.status_icon.setVisibility(View.VISIBLE);
            } else if(file.getSTATUS().equals("D")) {
                holder.status_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.oppo_i));
                holder.status_icon.setVisibility(View.VISIBLE);
            } else {
                holder.status_icon.setVisibility(View.INVISIBLE);
            }

            // The extension is matched in either case, and .jpeg as .jpg. An unlisted extension
            // leaves whatever icon the recycled view already had.
            if(file.getCATEGORY().equalsIgnoreCase(".pdf")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_pdf));
            } else if(file.getCATEGORY().equalsIgnoreCase(".doc") || file.getCATEGORY().equalsIgnoreCase(".docx")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_doc));
            } else if(file.getCATEGORY().equalsIgnoreCase(".xls")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_xls));
            } else if(file.getCATEGORY().equalsIgnoreCase(".jpg") || file.getCATEGORY().equalsIgnoreCase(".jpeg")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_jpg));
            } else if(file.getCATEGORY().equalsIgnoreCase(".png")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_png));
            } else if(file.getCATEGORY().equalsIgnoreCase(".gif")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_gif));
            } else if(file.getCATEGORY().equalsIgnoreCase(".bmp")){
                holder.file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_bmp));
            }


            // position and file are captured at bind time. After a removal they stay stale until
            // notifyDataSetChanged rebinds the rows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheet(position,file);
                }
            });

        } catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    /**
     * Builds a new sheet from a fresh view on each call, filled from LIST at the given position.
     * VUC is the entry captured at bind time. The position must still be valid in LIST, or
     * LIST.get throws.
     */
    private void openBottomSheet(final int position, final ViewUploadFileClass VUC){

        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_file_open,null);
        ImageView file_icon = view.findViewById(R.id.file_icon);
        TextView file_name = view.findViewById(R.id.file_name);
        TextView date = view.findViewById(R.id.date);
        TextView program = view.findViewById(R.id.program);
        TextView sem = view.findViewById(R.id.sem);
        TextView batch = view.findViewById(R.id.batch);
        TextView available_btn = view.findViewById(R.id.available_btn);
        TextView unavailable_btn = view.findViewById(R.id.unavailable_btn);
        TextView delete_layout = view.findViewById(R.id.delete_layout);
        LinearLayout available_layout = view.findViewById(R.id.available_layout);
        LinearLayout make_available_btn = view.findViewById(R.id.make_available_btn);
        LinearLayout delete_btn = view.findViewById(R.id.delete_btn);
        LinearLayout download_btn = view.findViewById(R.id.download_btn);

        file_name.setText(LIST.get(position).getFILENAME());
        program.setText(LIST.get(position).getPROGRAM());
        sem.setText(LIST.get(position).getSEM());
        batch.setText(LIST.get(position).getBATCH());

        // Splits the date the same way as the row, with the upload time in front. For example, the
        // time, then " , ", then "15 Mar".
        String[] adate = LIST.get(position).getUPLOADDATE().split("-");
        date.setText(LIST.get(position).getUPLOADTIME()+" , "+adate[2]+" "+MONTH[Integer.parseInt(adate[1])]);


        // "A" highlights the available button and "N" the unavailable one. For any other status
        // the sheet keeps the layout's default visibility and colors.
        if(LIST.get(position).getSTATUS().equals("A")){
            available_layout.setVisibility(View.VISIBLE);
            delete_layout.setVisibility(View.GONE);
            delete_btn.setVisibility(View.VISIBLE);
            download_btn.setVisibility(View.VISIBLE);
            make_available_btn.setVisibility(View.GONE);
            available_btn.setTextColor(context.getResources().getColor(R.color.dark_green));
            available_btn.setBackground(ContextCompat.getDrawable(context,R.drawable.green_full_round_background));
            unavailable_btn.setTextColor(context.getResources().getColor(R.color.grey3));
            unavailable_btn.setBackground(ContextCompat.getDrawable(context,R.drawable.grey_full_round_background));
        } else if(LIST.get(position).getSTATUS().equals("N")) {
            available_layout.setVisibility(View.VISIBLE);
            delete_btn.setVisibility(View.VISIBLE);
            download_btn.setVisibility(View.VISIBLE);
            delete_layout.setVisibility(View.GONE);
            make_available_btn.setVisibility(View.GONE);
            available_btn.setTextColor(context.getResources().getColor(R.color.grey3));
            available_btn.setBackground(ContextCompat.getDrawable(context,R.drawable.grey_full_round_background));
            unavailable_btn.setTextColor(context.getResources().getColor(R.color.dark_green));
            unavailable_btn.setBackground(ContextCompat.getDrawable(context,R.drawable.green_full_round_background));
        }

        if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".pdf")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_pdf));
        } else if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".doc") || LIST.get(position).getCATEGORY().equalsIgnoreCase(".docx")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_doc));
        } else if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".xls")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_xls));
        } else if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".jpg") || LIST.get(position).getCATEGORY().equalsIgnoreCase(".jpeg")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_jpg));
        } else if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".png")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_png));
        } else if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".gif")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_gif));
        } else if(LIST.get(position).getCATEGORY().equalsIgnoreCase(".bmp")){
            file_icon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_bmp));
        }



        // Sends "A", the same as available_btn. The sheet is dismissed first, then the loading
        // dialog is shown. That dialog can't be cancelled, so it stays up until a callback of
        // updateFileStatus dismisses it.
        make_available_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                loadingdialog.show();
                updateFileStatus(ID,UID,"A",LIST.get(position).getSLNO(),VUC,position);
            }
        });

        available_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                loadingdialog.show();
                updateFileStatus(ID,UID,"A",LIST.get(position).getSLNO(),VUC,position);
            }
        });

        // Sends "N". On success the entry's status becomes "N" and the refreshed row shows the
        // matching icon.
        unavailable_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                loadingdialog.show();
                updateFileStatus(ID,UID,"N",LIST.get(position).getSLNO(),VUC,position);
            }
        });

        // Delete is sent as status "D". On success updateFileStatus removes the entry instead of
        // changing its status.
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                loadingdialog.show();
                updateFileStatus(ID,UID,"D",LIST.get(position).getSLNO(),VUC,position);
            }
        });

        // The path and name are read from LIST at click time, not from VUC. No loading dialog is
        // shown, because the download runs in the system service.
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Start Downloading...", Toast.LENGTH_SHORT).show();
                bottomSheetDialog.dismiss();
                String fullPath = LIST.get(position).getFILEPATH();
                String file_name = LIST.get(position).getFILENAME();
                downloadFile(fullPath,file_name);
            }
        });

        // The sheet is created after the listeners are attached. This order works because each
        // listener reads bottomSheetDialog only when clicked.
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * The URL is the FILE_DOWNLOAD resource string followed directly by the path and then the file
     * name, with no separator added, so each part must carry its own slashes. The file is saved
     * under its own name in the public Downloads folder. Any failure while building or enqueueing
     * the request is shown as a toast with the exception text.
     */
    private void downloadFile(String fullPath,String file_name) {
        try {
            Uri uri = Uri.parse(context.getResources().getString(R.string.FILE_DOWNLOAD)+fullPath+file_name);
            DownloadManager downloadmanager = (DownloadManager) context.
                    getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows the download over either mobile data or Wi-Fi.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle("");
            request.setDescription("");
            request.allowScanningByMediaScanner();
            // The notification stays visible while the file downloads and remains after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);
            // The content type is the one that the file's extension names, so the finished download
            // opens in an app for that type.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file_name)));
            downloadmanager.enqueue(request);
        } catch (Exception e){
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts the new status for one entry and applies it locally only when the server answers with
     * Success "1". POSITION must still index V_CLASS in LIST when the response arrives, because
     * the list is changed by index.
     */
    private void updateFileStatus(final String FacultyId, final String Uid, final String status, final String slno, final ViewUploadFileClass V_CLASS, final int POSITION){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.BASE_URL)+context.getResources().getString(R.string.onFacultyUpdateUploadedFiles),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON object with string fields Success and
                            // Msg. Invalid JSON or a missing field goes to the JSONException
                            // branch.
                            JSONObject jsonObject = new JSONObject(response);
                            String success   = jsonObject.getString("Success");
                            String message   = jsonObject.getString("Msg");

                            // On success, "D" removes the entry and shifts later entries down by
                            // one. Any other status updates the captured entry and writes it back
                            // at the same index.
                            if(success.equals("1")){
                                if(status.equals("D")){
                                    LIST.remove(POSITION);
                                } else {
                                    V_CLASS.setSTATUS(status);
                                    LIST.set(POSITION,V_CLASS);
                                }
                                // Refreshes the whole list, which rebinds every row and so
                                // replaces the positions captured in the click listeners.
                                notifyDataSetChanged();
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                loadingdialog.dismiss();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                loadingdialog.dismiss();
                            }

                        } catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(context, "Something Went Wrong "+e.toString(), Toast.LENGTH_SHORT).show();
                            loadingdialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "No Connection "+error.toString(), Toast.LENGTH_SHORT).show();
                loadingdialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("FacultyId",FacultyId);
                map.put("Uid",Uid);
                map.put("Slno",slno);
                map.put("Status",status);
                return map;
            }
        };
        // A new request queue is created for each call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up each row's views once, so binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout layout;
        private TextView file_name,program,sem,session,date;
        private ImageView file_icon,status_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            file_name = itemView.findViewById(R.id.file_name);
            program = itemView.findViewById(R.id.program);
            sem = itemView.findViewById(R.id.sem);
            session = itemView.findViewById(R.id.session);
            date = itemView.findViewById(R.id.date);
            file_icon = itemView.findViewById(R.id.file_icon);
            status_icon = itemView.findViewById(R.id.status_icon);
        }
    }
}
