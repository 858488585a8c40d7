/*
 * Stand-in for com.pelveren.open.android.sr.Trim, the maker's native trim/convert (remuxes a video,
 * e.g. TS into MP4). Plain: no video is re-muxed or encoded; convert writes the output file as a
 * copy of the input.
 */
package com.pelveren.open.android.sr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Trim {

    private String mInput;
    private String mOutput;

    Trim() {
    }

    public void setInputOutput(String input, String output) {
        mInput = input;
        mOutput = output;
    }

    /**
     * Runs on the caller's thread and returns once the output is written; a failure is thrown,
     * so the caller's error path runs.
     */
    public void convert() {
        try {
            copy(mInput, mOutput);
        } catch (IOException e) {
            throw new IllegalStateException("convert " + mInput + " -> " + mOutput + " failed", e);
        }
    }

    /**
     * Copies input to output, creating the output's folder; a partly written output is removed.
     */
    static void copy(String input, String output) throws IOException {
        File out = new File(output);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(input); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            out.delete();
            throw e;
        }
    }
}
