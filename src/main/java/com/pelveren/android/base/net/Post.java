/*
 * Builds POST requests by choosing one body from the configured sources, in a fixed priority:
 * string, JSON, raw bytes, multipart of params and files, url-encoded form of params, files alone,
 * and otherwise an empty text body. Only the first source that is set is sent and the others are
 * ignored, so setting both string and json sends only the string. Headers are copied before the
 * body is chosen, and the call is wrapped in AsyncCallObservable or SyncCallObservable according
 * to asyncEnabled.
 */
package com.pelveren.android.base.net;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.File;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.AsyncCallObservable;
import unnamed.SyncCallObservable;

public class Post extends BodyRequest<Post> {

    Post(XHttp http, String url) {
        super(http, url);
    }

    /**
     * build a post request
     *
     * @return http request model
     */
    @Override
    public Observable<Response> build() {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.url);

        Map<String, String> headerMap = this.headers;
        if (headerMap != null && !headerMap.isEmpty()) {
            Set<Map.Entry<String, String>> entryset = headerMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // An empty string counts as unset here, so string("") falls through to the next source.
        if (!TextUtils.isEmpty(stringBody)) {
            requestBuilder.post(RequestBody.create(stringBody, MediaType.parse("text/plain")));
        } else if (!TextUtils.isEmpty(jsonBody)) {
            requestBuilder.header("Content-Type", "application/json");
            // Accept asks the server for a JSON reply; the body's media type also declares UTF-8.
            requestBuilder.header("Accept", "application/json");
            requestBuilder.post(RequestBody.create(jsonBody, MediaType.parse("application/json; charset=utf-8")));
        } else if (byteBody != null) {
            requestBuilder.post(RequestBody.create(byteBody, MediaType.parse("application/octet-stream")));
        } else if (params != null && !params.isEmpty() && fileMap != null && !fileMap.isEmpty()) {
            // with both common parameter and file

            MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
            // Form fields are added before the file parts, in the iteration order of each map;
            // fileMap is a LinkedHashMap, so files keep the order in which they were added.
            Set<Map.Entry<String, String>> entryset = params.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                multiBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            Set<Map.Entry<String, File>> fileEntryset = fileMap.entrySet();
            Iterator<Map.Entry<String, File>> fileIterator = fileEntryset.iterator();
            while (fileIterator.hasNext()) {
                Map.Entry<String, File> fileEntry = fileIterator.next();
                // Each file part uses the map key as its form name, File.getName() as its
                // filename, and a media type guessed from that name.
                multiBuilder.addFormDataPart(fileEntry.getKey(), fileEntry.getValue().getName(),
                        RequestBody.create(fileEntry.getValue(), guessMediaType(fileEntry.getValue().getName())));

            }
            requestBuilder.post(multiBuilder.build());
        } else if (params != null && !params.isEmpty()) {
            // only with common parameter
            FormBody.Builder builder = new FormBody.Builder();
            Set<Map.Entry<String, String>> entryset = params.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // FormBody URL-encodes each key and value into an
                // application/x-www-form-urlencoded body.
                builder.add(entry.getKey(), entry.getValue());
            }
            requestBuilder.post(builder.build());
        } else if (fileMap != null && !fileMap.isEmpty()) {
            // only with file

            MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
            Set<Map.Entry<String, String>> entryset = params.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                multiBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            Set<Map.Entry<String, File>> fileEntryset = fileMap.entrySet();
            Iterator<Map.Entry<String, File>> fileIterator = fileEntryset.iterator();
            while (fileIterator.hasNext()) {
                Map.Entry<String, File> fileEntry = fileIterator.next();
                multiBuilder.addFormDataPart(fileEntry.getKey(), fileEntry.getValue().getName(),
                        RequestBody.create(fileEntry.getValue(), guessMediaType(fileEntry.getValue().getName())));
            }
            requestBuilder.post(multiBuilder.build());


        } else {
            // OkHttp rejects a POST without a body, so an empty text/plain body is sent when
            // nothing is configured.
            requestBuilder.post(RequestBody.create("", MediaType.parse("text/plain")));
        }

        Call call = http.client.newCall(requestBuilder.build());

        if (asyncEnabled) {
            return new AsyncCallObservable(call);
        } else {
            return new SyncCallObservable(call);
        }
    }

    private Observable<Response> toObservable(Call call) {
        if (asyncEnabled) {
            return new AsyncCallObservable(call);
        } else {
            return new SyncCallObservable(call);
        }
    }

    /**
     * Looks up the content type from the file name with the platform's FileNameMap after removing
     * every '#'. Example: "photo.png" gives image/png; a name with an unknown extension gives
     * application/octet-stream.
     */
    private static MediaType guessMediaType(String path) {
        path = path.replace("#", "");
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(path);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        return MediaType.parse(contentType);
    }

}
