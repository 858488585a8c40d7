/*
 * Wraps an OkHttp response and exposes its status code, length, type and body as a stream or a
 * string. Every body accessor reads the same underlying body, which OkHttp lets you consume only
 * once, so use a single one of byteStream, string or toString per response.
 */
package com.pelveren.android.base.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Response is a simple wrapper around OKHttp's response
 *
 */
public final class Response {
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public final InputStream byteStream() {
        return response.body().byteStream();
    }

    public final void close() {
        response.body().close();
    }

    public final int code() {
        return response.code();
    }

    public final long contentLength() {
        return response.body().contentLength();
    }

    public final String contentType() {
        okhttp3.MediaType mediaType = response.body().contentType();
        // Returns only the top-level type, e.g. "text" for "text/plain; charset=utf-8", and null
        // when the body has no media type.
        return mediaType == null ? null : mediaType.type();
    }

    public final String string() throws IOException {
        return response.body().string();
    }

    @Override
    public final String toString() {
        // Reads the whole body like string, so printing a Response consumes it; an IOException
        // yields null.
        try {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
