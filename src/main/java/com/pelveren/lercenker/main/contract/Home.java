/*
 * Contract whose view learns whether a newer app version exists; its presenter has no methods.
 */
package com.pelveren.lercenker.main.contract;

public interface Home {

    interface View {

        void onNewAppVersionFound(boolean hasNewVersion);

    }

    interface Presenter {

    }

}
