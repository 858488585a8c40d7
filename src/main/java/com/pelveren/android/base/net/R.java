package com.pelveren.android.base.net;

public final class R {
    private R() {
    }
}
