/*
 * Watches the shared update-info LiveData while the screen is started and tells the view whether a
 * newer app version was found. The observer is added in onStart and removed for the same owner in
 * onStop, so results arrive only between those calls. What gets compared and remembered is stored
 * through SPUtil keys.
 */
package com.pelveren.lercenker.main.presenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.pelveren.android.common.mvp.IPresenter;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.lercenker.main.contract.Home;
import com.pelveren.lercenker.main.liveData.FileMessageLiveData;

public class HomePresenter extends DisposablePresenter<Home.View> implements Home.Presenter {

    public HomePresenter(Home.View view) {
        super(view);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        super.onStart(owner);
        FileMessageLiveData.getInstance().getUpdateLiveData().observe(owner, updateInfoResultLinkResult -> {
            // Ignores empty results, so the view is told nothing for them.
            if (updateInfoResultLinkResult == null || updateInfoResultLinkResult.getData() == null) return;
            // Acts only when "storage_permission" is stored as false. When the key is absent, the
            // default of true skips all handling.
            if(!SPUtil.getInstance().getBoolean("storage_permission",true)) {
                // This flag is set before the comparison, so it becomes true even when the view is
                // later told false.
                SPUtil.getInstance().putBoolean("has_new_version", true);
                // Uses "1.7.7" as the baseline when no version has been saved yet.
                String needUpdateVersion = SPUtil.getInstance().getString("new_version_number", "1.7.7");
                if(StringUtil.compareVersion(updateInfoResultLinkResult.getData().getVersionName(), needUpdateVersion)){
                    //保存最新版本提示信息
                    SPUtil.getInstance().putString("new_version_number",updateInfoResultLinkResult.getData().getVersionName());
                    SPUtil.getInstance().putString("detail_ZHTW",updateInfoResultLinkResult.getData().getDetailZHTW());
                    SPUtil.getInstance().putString("detail_ZH",updateInfoResultLinkResult.getData().getDetailZH());
                    SPUtil.getInstance().putString("detail_EN",updateInfoResultLinkResult.getData().getDetailEN());
                    getView().onNewAppVersionFound(true);
                }else{
                    getView().onNewAppVersionFound(false);
                }
            }

        });
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        super.onStop(owner);
        // Removes all of this owner's observers on the update LiveData, matching the observe call
        // in onStart.
        FileMessageLiveData.getInstance().getUpdateLiveData().removeObservers(owner);
    }
}
