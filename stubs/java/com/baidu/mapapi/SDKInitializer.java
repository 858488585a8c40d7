// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served and its
// engine is native): keeps the privacy consent; there is no engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean agreePrivacy = false;

    /** Until the user's consent is set, initialize refuses to run, as the SDK does. */
    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy policy not agreed");
        }
    }

    /** The stand-in map works in BD09LL only, the one type there is. */
    public static void setCoordType(CoordType type) {
    }
}
