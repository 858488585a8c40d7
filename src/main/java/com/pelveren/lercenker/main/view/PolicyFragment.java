/*
 * Loads a bundled privacy-policy HTML page into the inherited mWebView, choosing the asset from
 * the saved language code, and sets a fixed policy title.
 */
package com.pelveren.lercenker.main.view;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseWebFragment;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;

public class PolicyFragment extends BaseWebFragment {

    @Override
    public void loadUrl() {
        int appsetlanguage= MultiLanguageUtil.getInstance().getLanguageSetting();
        // Simplified Chinese is the default; codes 3, 1, 4, 5 and 6 select the hant, en, ru, ja
        // and de files, and any other code, including 2, keeps the default.
        String url="file:///android_asset/privacy-hans.html";
        if (appsetlanguage ==3){
            url="file:///android_asset/privacy-hant.html";
        }else {
            if (appsetlanguage==1){
                url="file:///android_asset/privacy-en.html";
            }else if( appsetlanguage ==4){
                url="file:///android_asset/privacy-ru.html";
            } else if( appsetlanguage ==5){
                url="file:///android_asset/privacy-ja.html";
            } else if( appsetlanguage ==6){
                url="file:///android_asset/privacy-de.html";
            }
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void setTitle(String title) {
        // Ignores the title argument; the text always comes from the privacy policy string
        // resource.
        mTitleTV.setText(getString(R.string.setting_menu_item_title_privacy_policy));
    }
}
