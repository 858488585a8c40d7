/*
 * Builds GET requests: appends the URL-encoded parameters to the query string, copies the headers,
 * and wraps the OkHttp call in AsyncCallObservable or SyncCallObservable according to
 * asyncEnabled.
 */
package com.pelveren.android.base.net;

import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

import unnamed.AsyncCallObservable;
import unnamed.HttpRequest;
import unnamed.SyncCallObservable;

public class Get extends HttpRequest<Get> {

    Get(XHttp http, String url) {
        super(http, url);
    }

    /**
     * build a get request
     *
     * @return http request
     */
    @Override
    public Observable<Response> build() {
        String requestUrl = this.url;
        Map<String, String> requestParams = this.params;

        // combine url with parameters
        if (!TextUtils.isEmpty(requestUrl) && requestParams != null && !requestParams.isEmpty()) {
            // Example: params {q: "a b", n: "1"} become "q=a%20b&n=1", because Uri.encode turns a
            // space into %20.
            StringBuilder paramBuilder = new StringBuilder();
            Set<Entry<String, String>> entryset = requestParams.entrySet();
            Iterator<Entry<String, String>> iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                paramBuilder.append(Uri.encode(entry.getKey()));
                paramBuilder.append("=");
                paramBuilder.append(Uri.encode(entry.getValue()));
                paramBuilder.append("&");
            }
            // Removes the trailing '&' left by the loop.
            paramBuilder.deleteCharAt(paramBuilder.length() - 1);
            requestUrl = requestUrl.trim();

            int questionMarkIndex = requestUrl.indexOf("?");
            if (questionMarkIndex < 0) {
                requestUrl = requestUrl + "?" + paramBuilder.toString();
            } else if (questionMarkIndex == requestUrl.length() - 1) {
                requestUrl = requestUrl + paramBuilder.toString();
            } else {
                requestUrl = requestUrl + "&" + paramBuilder.toString();
            }

        } else if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = null;
        }

        // The combined URL overwrites the field.
        this.url = requestUrl;

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.url).get();

        Map<String, String> headerMap = this.headers;
        if (headerMap != null && !headerMap.isEmpty()) {
            Set<Entry<String, String>> entryset = headerMap.entrySet();
            Iterator<Entry<String, String>> iterator = entryset.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                // header replaces any earlier value of the same name instead of adding a second
                // one.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        Call call = http.client.newCall(requestBuilder.build());

        if (asyncEnabled) {
            return new AsyncCallObservable(call);
        } else {
            return new SyncCallObservable(call);
        }
    }

    public Observable<Response> toObservable() {
        return build();
    }
}
