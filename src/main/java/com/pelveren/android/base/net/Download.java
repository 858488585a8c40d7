/*
 * Streams an HTTP GET response into a file, with optional byte-range resume, renaming from the
 * server's Content-Disposition and progress callbacks at most once per second. Callers chain the
 * setters, then call start, which builds the OkHttp call from the client held by XHttp and either
 * enqueues it with a DownloadCallback or executes it on the calling thread. Both paths end in
 * writeResponse, which is passed the listener, range, path and rename flag as they were at start.
 * The call field is set only by start, so cancal has an effect only after start.
 */
package com.pelveren.android.base.net;

import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

/**
 * Download can submit download request
 */
@SuppressWarnings("unused")
public class Download {

    /**
     * Supplies the OkHttpClient that start uses, so every download shares that client's dispatcher
     * limits, timeout and logging.
     */
    private XHttp http;
    private boolean asyncEnabled = true;
    private boolean autoRenameEnabled = false;
    private ProgressListener listener;

    /**
     * Assigned by start; stays null until then, which makes cancal a no-op before the first start.
     */
    private Call call;
    private String url;
    private String storagePath;
    private Range range;


    Download(XHttp http, String url) {
        this.http = http;
        this.url = url;
    }

    /**
     * Byte offsets sent as the header "bytes=start-end"; a start above 0 together with a 206 reply
     * makes writeResponse append to the file instead of truncating it.
     */
    public static class Range {
        long start;
        long end;

        public Range(long start, long end) {
            this.start = start;
            this.end = end;
        }

    }

    /**
     * set async execute
     *
     * @param async true in async mode, otherwise false
     * @return download
     */
    public Download async(boolean async) {
        this.asyncEnabled = async;
        return this;
    }

    /**
     * set file auto rename
     *
     * @param auto auto rename
     * @return download
     */
    public Download autoRename(boolean auto) {
        this.autoRenameEnabled = auto;
        return this;
    }

    /**
     * cancel the download request
     */
    public void cancal() {
        // Cancels only a call that exists and has not already been canceled, so repeated calls are
        // harmless.
        if (call != null && call.isCanceled() == false) {
            call.cancel();
        }
    }

    /**
     * set download listener
     *
     * @param listener download listener
     * @return download
     */
    public Download listener(ProgressListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * set file range for resume broken download
     *
     * @param range file range
     * @return download
     */
    public Download range(Range range) {
        this.range = range;
        return this;
    }

    /**
     * start to download
     */
    public void start() {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();

        if (range != null) {
            // Example: new Range(1000, 1999) sends "Range: bytes=1000-1999".
            requestBuilder.header("Range", "bytes=" + range.start + "-" + range.end);
        }

        call = http.client.newCall(requestBuilder.build());
        if (listener != null) {
            // onStart runs on the caller's thread before the request is sent, in both async and
            // sync mode.
            listener.onStart();
        }

        if (asyncEnabled) {
            // The callback receives the current field values, so setters called after start do not
            // change this download.
            call.enqueue(new DownloadCallback(this.listener, this.range, this.storagePath, this.autoRenameEnabled));
        } else {
            try {
                // Blocks the calling thread until the response headers arrive; an IOException from
                // execute goes straight to onError without any onProgress call.
                okhttp3.Response response = call.execute();
                writeResponse(response, listener, range, storagePath, autoRenameEnabled);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
    }

    /**
     * set file storage path
     *
     * @param path file path
     * @return download
     */
    public Download storage(String path) {
        this.storagePath = path;
        return this;
    }

    /**
     * Shared by both modes: checks the status, resolves the target file, copies the body in 8 KB
     * chunks and reports progress, completion or the error to the listener, then closes the
     * response and the file.
     */
    private static void writeResponse(okhttp3.Response response, ProgressListener listener, Range range, String storagePath, boolean autoRenameEnabled) {
        long progress = 0;
        long total = 0;
        long currentMillis = 0;
        FileOutputStream output = null;
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful()) {
                // A non-2xx status lands in the catch below, which reports onProgress(0, 0, false)
                // and then onError.
                throw new IOException("Unexpected response code " + response.code());
            }
            InputStream input = body.byteStream();

            File file;
            // Example: storagePath "/sdcard/dl/tmp.bin" and a parsed name "a.zip" give
            // "/sdcard/dl/a.zip"; when no name is parsed, storagePath is used as is.
            if (autoRenameEnabled) {
                String fileName = parseFileName(response);
                if (TextUtils.isEmpty(fileName)) {
                    file = new File(storagePath);
                } else {
                    File originFile = new File(storagePath);
                    file = new File(originFile.getParent(), fileName);
                }
            } else {
                file = new File(storagePath);
            }

            // Creates missing parent directories so the FileOutputStream below can open the file.
            if (null != file.getParentFile() && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // Appends only when resuming from a start above 0 and the server answers with partial
            // content (206). Otherwise an existing file is truncated.
            if (range != null && range.start > 0 && response.code() == 206) {
                output = new FileOutputStream(file, true);
            } else {
                output = new FileOutputStream(file, false);
            }

            // contentLength is -1 when the server sends no length, which the completion check
            // below accepts as done.
            total = body.contentLength();
            long sum = 0;

            int len;
            byte buf[] = new byte[8192];
            while ((len = input.read(buf)) != -1) {
                sum += len;
                progress = sum;
                output.write(buf, 0, len);
                if (listener != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // currentMillis starts at 0, so the first chunk always reports; later reports
                    // wait until at least 1000 ms have passed since the last one.
                    if ((currentTimeMillis - currentMillis) >= 1000) {
                        currentMillis = currentTimeMillis;
                        listener.onProgress(progress, total, false);
                    }
                }
            }

            // done is reported when the bytes read equal the content length, or when the length is
            // unknown. Any other count ends with an EOFException passed to onError.
            if (total < 0 || progress == total) {
                if (listener != null) {
                    listener.onProgress(progress, total, true);
                }
            } else {
                if (listener != null) {
                    listener.onError(new EOFException("Read length do not match content length"));
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                // Reports how far the copy got before the error, so the listener sees the byte
                // count that reached the file.
                listener.onProgress(progress, total, false);
                listener.onError(e);
            }
        } finally {
            // The response and the file are closed whatever the outcome; a failure while closing
            // the file is only logged.
            if (response != null) {
                response.close();
            }
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    Logger.t(Tag.TAG).e(e, "Close file catch an exception");
                }
            }
        }
    }

    /**
     * Reads the name from the Content-Disposition header and returns null when the header or the
     * name is missing or cannot be decoded. Example: attachment; filename="report%20v2.pdf" yields
     * the substring "report%20v2.pdf" with quotes, which decodes to "report v2.pdf" and then loses
     * its quotes.
     */
    private static String parseFileName(okhttp3.Response response) {
        String contentDisposition = response.header("Content-Disposition");
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }

        String fileName = null;
        String homePageSubstring = "filename=";
        int startIndex = contentDisposition.indexOf(homePageSubstring);
        if (startIndex > 0) {
            startIndex += homePageSubstring.length();
            // The value ends at the next ';' or at the end of the header.
            int endIndex = contentDisposition.indexOf(";", startIndex);
            if (endIndex < 0) {
                endIndex = contentDisposition.length();
            }
            if (endIndex > startIndex) {
                try {
                    fileName = URLDecoder.decode(contentDisposition.substring(startIndex, endIndex), "UTF-8");
                    if (fileName.startsWith("\"") && fileName.endsWith("\"")) {
                        fileName = fileName.substring(1, fileName.length() - 1);
                    }
                    if (fileName.contains("/")) {
                        // Keeps only the text after the last '/', so a name carrying a path cannot
                        // point to another directory.
                        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Logger.t(Tag.TAG).w("getResponseFileName catch an exception: %s", e.getMessage());
                    // Returning null makes writeResponse fall back to storagePath.
                    return null;
                }
            }
        }
        return fileName;
    }

    /**
     * Adapts OkHttp's enqueue callback to writeResponse; OkHttp runs it on its dispatcher thread,
     * so the listener is called there and not on the thread that called start.
     */
    static final class DownloadCallback implements Callback {
        ProgressListener listener;
        String storagePath;
        Range range;
        boolean autoRenameEnabled;


        DownloadCallback(ProgressListener listener, Range range, String storagePath, boolean autoRenameEnabled) {
            this.listener = listener;
            this.storagePath = storagePath;
            this.range = range;
            this.autoRenameEnabled = autoRenameEnabled;
        }

        @Override
        public final void onFailure(@NotNull Call call, @NotNull IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public final void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
            writeResponse(response, listener, range, storagePath, autoRenameEnabled);
        }
    }
}
