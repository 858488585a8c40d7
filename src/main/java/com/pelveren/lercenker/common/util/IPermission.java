/*
 * Pairs a Provider, which checks, pre-requests and requests permissions, with an Observer told the
 * boolean outcome of each step.
 */
package com.pelveren.lercenker.common.util;

public interface IPermission {

    interface Provider {
        boolean shouldDoPreRequest();

        boolean shouldDoRequest();

        void doPreRequest(String title);

        void doRequest(String[] permissions);

        boolean hasPermission(String[] requestPermissions);
    }

    interface Observer {

        void onPreRequestResult(boolean result);

        void onRequestResult(boolean result);
    }
}
