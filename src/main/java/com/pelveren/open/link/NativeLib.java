package com.pelveren.open.link;

public class NativeLib {

    // Loads the 'link' native library when this class is initialized.
    static {
        // Loading happens once, on first use of this class, and fails if the library is absent.
        System.loadLibrary("link");
    }

    /**
     * A native method that is implemented by the 'link' native library.
     */
    public native String stringFromJNI();
}
