/*
 * A state observer in which LINK_ERR_MENU_UPGRADE is treated as a request to upgrade, not as a
 * failure. With that code, a non-negative state calls upgrade and a negative state calls onState,
 * as code 0 would. Code 0 follows the parent's rules, and any other code fails.
 */
package com.pelveren.lercenker.base;

import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.open.link.LinkCode;

public abstract class LinkSdkUpgradeResultObserver extends LinkSdkResultStateObserver {


    @Override
    public void onComplete() {
        cancelLoading();
        // Completing without onNext, or with a null state, is reported as a failure.
        if (data == null || ((data.getCode() == 0 || data.getCode() == LinkCode.ErrorCode.LINK_ERR_MENU_UPGRADE) && data.getData() == null)) {
            onFail(new LinkSdkException(LinkSdkResultObserver.LINK_ERR_DATA_IS_NULL));
            return;
        }
        // code==10903 表示需要发起升级
        if (data.getCode() != 0 && data.getCode() != LinkCode.ErrorCode.LINK_ERR_MENU_UPGRADE) {
            onFail(new LinkSdkException(data.getCode()));
        } else {
            if (data.getData() >= 0) {

                // For example, the upgrade code with state 0 calls upgrade(), while code 0 with
                // state 0 calls onSuccess(0).
                if (data.getCode() == LinkCode.ErrorCode.LINK_ERR_MENU_UPGRADE) {
                    upgrade();
                } else {
                    onSuccess(data.getData());
                }
            } else {
                onState(data.getData());
            }
        }
    }

    public abstract void upgrade();


}
