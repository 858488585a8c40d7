package com.pelveren.open.android.core;

public final class R {
    private R() {
    }
}
