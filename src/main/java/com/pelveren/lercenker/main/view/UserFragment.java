/*
 * Web fragment that shows the user agreement from an HTML file bundled in assets. The file is
 * chosen by the current language setting.
 */
package com.pelveren.lercenker.main.view;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseWebFragment;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;

public class UserFragment extends BaseWebFragment {

    @Override
    public void setTitle(String title) {
        // Ignores the title passed in and always shows the user-agreement string resource.
        mTitleTV.setText(getString(R.string.setting_menu_item_title_user_agreement));

    }

    @Override
    public void loadUrl() {
        String url;
        // Each listed setting value selects the asset with the matching suffix. Any other value
        // falls back to the hans page.
        int languageSetting = MultiLanguageUtil.getInstance().getLanguageSetting();
        if(languageSetting == 3){
            url = "file:///android_asset/useragreement-hant.html";
        } else if (languageSetting == 1) {
            url = "file:///android_asset/useragreement-en.html";
        }else if (languageSetting == 4){
            url = "file:///android_asset/useragreement-ru.html";
        }else if (languageSetting == 5){
            url = "file:///android_asset/useragreement-ja.html";
        }else if (languageSetting == 6){
            url = "file:///android_asset/useragreement-de.html";
        }else{
            url = "file:///android_asset/useragreement-hans.html";
        }
        mWebView.loadUrl(url);
    }
}
