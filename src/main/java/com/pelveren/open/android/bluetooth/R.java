package com.pelveren.open.android.bluetooth;

public final class R {
    private R() {
    }
}
