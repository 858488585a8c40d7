/*
 * String names for home-screen fragments, such as "UserFragment", plus a separate RECREATE key.
 */
package com.pelveren.lercenker.common.constant;

public interface HomeConstant {

    String USER_FRAGMENT = "UserFragment";
    String PROCESSED_FRAGMENT = "ProcessedFragment";
    String MUIT_LANGUAGE_FRAGMENT = "MuitLanguageFragment";
    String POLICY_FRAGMENT = "PolicyFragment";
    String FAQ_FRAGMENT = "FaqFragment";
    String RECREATE = "recreate";
}
