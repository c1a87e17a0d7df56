/*
 * Lets files be sent next to string fields. add queues files in mFiles, and getEntity decides on
 * each call. With no files queued it returns the library's own entity unchanged. Otherwise it
 * builds a UTF-8 multipart body from the inherited urlParams and urlParamsWithArray maps, then
 * appends the files.
 */
package com.mitalin.activity.net.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The loopj 1.4.3 params, plus files added in order, several under one key if need be.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A list rather than a map, so one key can carry several files and the order added is the
     * order of the parts.
     */
    private final List<SimpleEntry<String, File>> mFiles = new ArrayList<SimpleEntry<String, File>>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        super(source);
    }

    /**
     * Adds one more file part under the key.
     */
    public void add(String key, File file) {
        mFiles.add(new SimpleEntry<String, File>(key, file));
    }

    /**
     * With added files: a multipart/form-data entity of the string params, each value of the list
     * params, then the files in order. Otherwise 1.4.3's entity.
     */
    @Override
    public HttpEntity getEntity() {
        if (mFiles.isEmpty()) {
            return super.getEntity();
        }
        // A null boundary lets the entity pick its own; the charset is used for the text of the
        // parts.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF_8);
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), UTF_8));
            }
            // Each value of a list param becomes its own part under the same key, so tags [a, b]
            // gives two "tags" parts.
            for (Map.Entry<String, ArrayList<String>> entry : urlParamsWithArray.entrySet()) {
                for (String value : entry.getValue()) {
                    entity.addPart(entry.getKey(), new StringBody(value, UTF_8));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // StringBody with a Charset declares this exception; it is rethrown unchecked since
            // getEntity cannot throw it.
            throw new IllegalStateException(e);
        }
        for (SimpleEntry<String, File> entry : mFiles) {
            // The type is guessed from the file name, so a.png gives image/png; unknown extensions
            // fall back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(entry.getValue().getName());
            entity.addPart(entry.getKey(), new FileBody(entry.getValue(), type == null ? "application/octet-stream" : type));
        }
        return entity;
    }
}
