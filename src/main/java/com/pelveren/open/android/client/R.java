package com.pelveren.open.android.client;

public final class R {
    private R() {
    }
}
