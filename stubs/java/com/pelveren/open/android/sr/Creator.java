/*
 * Stand-in for com.pelveren.open.android.sr.Creator, the entry point of the maker's native video
 * renderer (trim and data overlays, not in the repo): it hands out the SR and Trim stand-ins.
 */
package com.pelveren.open.android.sr;

import android.content.Context;

public class Creator {

    private static Context sContext;

    /**
     * The real renderer sets itself up for the app here; the stand-in only keeps the context.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static SR createSR() {
        return new SR();
    }

    public static Trim createTrim() {
        return new Trim();
    }
}
