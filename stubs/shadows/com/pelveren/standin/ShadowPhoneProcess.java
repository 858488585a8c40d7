package com.pelveren.standin;

import android.app.Application;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's process name where Robolectric answers none: like the system,
 * Process.myProcessName gives the name the app's process was started with (the package name for
 * the main process), unless a run names another process.
 */
@Implements(Process.class)
public class ShadowPhoneProcess extends ShadowProcess {

    @Implementation
    protected static String myProcessName() {
        String name = ReflectionHelpers.getStaticField(ShadowProcess.class, "processName");
        return name == null || name.isEmpty() ? Application.getProcessName() : name;
    }
}
