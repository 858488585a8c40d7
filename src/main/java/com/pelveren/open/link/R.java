package com.pelveren.open.link;

/**
 * Define the inter-module resource identifier
 */
@SuppressWarnings({"unused"})
public final class R {
    private R() {
    }
}
