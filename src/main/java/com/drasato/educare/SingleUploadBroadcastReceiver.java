package com.drasato.educare;

import android.content.Context;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Receives the upload service's status broadcasts and hands on only those of the one upload whose
 * id was set with setUploadID, to the Delegate set with setDelegate. Events of other uploads, and
 * every event while no delegate is set, are dropped.
 */
public class SingleUploadBroadcastReceiver extends UploadServiceBroadcastReceiver {

    /**
     * Each progress event calls both onProgress overloads: the percentage first, then the byte
     * counts.
     */
    public interface Delegate {
        void onProgress(int progress);
        void onProgress(long uploadedBytes, long totalBytes);
        void onError(Exception exception);
        void onCompleted(int serverResponseCode, byte[] serverResponseBody);
        void onCancelled();
    }

    /**
     * Null until setUploadID is called; until then every event is dropped.
     */
    private String uploadID;
    private Delegate delegate;

    /**
     * Setting null stops forwarding without unregistering the receiver.
     */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setUploadID(String uploadID) {
        this.uploadID = uploadID;
    }

    /**
     * True only for an event of the upload set with setUploadID while a delegate is set.
     */
    private boolean isThisUpload(UploadInfo uploadInfo) {
        return delegate != null && uploadID != null && uploadInfo != null
                && uploadID.equals(uploadInfo.getUploadId());
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        if (isThisUpload(uploadInfo)) {
            delegate.onProgress(uploadInfo.getProgressPercent());
            delegate.onProgress(uploadInfo.getUploadedBytes(), uploadInfo.getTotalBytes());
        }
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        if (isThisUpload(uploadInfo)) {
            // Only the exception is handed on; any server response that came with the error is
            // dropped.
            delegate.onError(exception);
        }
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        if (isThisUpload(uploadInfo)) {
            // Hands on the HTTP code and the raw body bytes; the delegate decodes the body itself.
            delegate.onCompleted(serverResponse.getHttpCode(), serverResponse.getBody());
        }
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        if (isThisUpload(uploadInfo)) {
            delegate.onCancelled();
        }
    }
}
