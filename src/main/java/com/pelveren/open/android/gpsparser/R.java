package com.pelveren.open.android.gpsparser;

public final class R {
    private R() {
    }
}
