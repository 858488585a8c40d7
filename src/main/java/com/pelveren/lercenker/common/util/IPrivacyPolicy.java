/*
 * A Provider reports agreement and shows the policy; an Observer receives whether the user agreed.
 */
package com.pelveren.lercenker.common.util;

public interface IPrivacyPolicy {

    interface Provider {

        boolean isUserAgreed();

        void showPrivacyPolicy();
    }

    interface Observer {

        void onPrivacyPolicyRequestResult(boolean agreed);
    }
}
