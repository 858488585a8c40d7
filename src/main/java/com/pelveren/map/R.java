package com.pelveren.map;

public final class R {

    private R() {

    }
}
