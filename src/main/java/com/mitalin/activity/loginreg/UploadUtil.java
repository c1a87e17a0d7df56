/*
 * Posts one file to a given URL from a new thread and reports through a listener in three calls.
 * initUpload comes first with the file length, then onUploadProcess with that same size once a
 * reply is parsed, then onUploadDone with a code and message. The reply body is read as UTF-8 JSON
 * into a SuccessResponse, and only a code equal to ErrorCode.OK, ignoring case, gives
 * UPLOAD_SUCCESS_CODE. The listener must handle being called off the UI thread.
 */
package com.mitalin.activity.loginreg;

import com.google.gson.Gson;
import com.mitalin.activity.net.http.response.SuccessResponse;
import com.mitalin.activity.util.ErrorCode;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;

/**
 * Uploads one file as the multipart part "file" on a worker thread. The listener is called on
 * that thread.
 */
public class UploadUtil {

    /** responseCode passed to onUploadDone when the server accepted the file */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FAILED_CODE = 0;

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }

    public static void uploadFile(final File file, final String url,
            final OnUploadProcessListener listener) {
        new Thread() {
            @Override
            public void run() {
                int size = (int) file.length();
                listener.initUpload(size);
                // These defaults stay on any exception or null parse, so the failure path ends
                // with UPLOAD_FAILED_CODE and "上传失败".
                int code = UPLOAD_FAILED_CODE;
                String message = "上传失败";
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpPost post = new HttpPost(url);
                    MultipartEntity entity = new MultipartEntity();
                    // The part is always labelled image/jpeg, whatever the file holds.
                    entity.addPart("file", new FileBody(file, "image/jpeg"));
                    post.setEntity(entity);
                    // The server replies with the usual {code, message} envelope.
                    SuccessResponse response = new Gson().fromJson(
                            EntityUtils.toString(client.execute(post).getEntity(), "utf-8"),
                            SuccessResponse.class);
                    // Called once with the whole size after the reply; no progress is reported
                    // while sending.
                    listener.onUploadProcess(size);
                    if (response != null) {
                        // The server's message is kept for both success and failure; it may be
                        // null if the reply has none.
                        message = response.message;
                        if (ErrorCode.OK.equalsIgnoreCase(response.code)) {
                            code = UPLOAD_SUCCESS_CODE;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after an exception too, releasing the client's connections before the
                    // listener is told.
                    client.getConnectionManager().shutdown();
                }
                // Outside the try, so it fires once on every path, on this worker thread.
                listener.onUploadDone(code, message);
            }
        }.start();
    }
}
