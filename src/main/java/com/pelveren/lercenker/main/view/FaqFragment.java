/*
 * Loads a bundled FAQ HTML page chosen by the app's language setting into the inherited web view.
 */
package com.pelveren.lercenker.main.view;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseWebFragment;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;

public class FaqFragment extends BaseWebFragment {

    @Override
    public void loadUrl() {
        String url;
        // Settings 1, 3, 4, 5 and 6 each map to their own asset page. Any other value falls back
        // to the Hans page.
        int language = MultiLanguageUtil.getInstance().getLanguageSetting();
        if (language == 3) {
            url = "file:///android_asset/LercenkerFAQ_Hant.html";
        } else if (language == 1) {
            url = "file:///android_asset/LercenkerFAQ_En.html";
        } else if (language == 4) {
            url = "file:///android_asset/LercenkerFAQ_Ru.html";
        } else if (language == 5) {
            url = "file:///android_asset/LercenkerFAQ_ja.html";
        } else if (language == 6) {
            url = "file:///android_asset/LercenkerFAQ_de.html";
        } else {
            url = "file:///android_asset/LercenkerFAQ_Hans.html";
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void setTitle(String title) {
        // Ignores the passed title and always shows the FAQ title string.
        mTitleTV.setText(getString(R.string.setting_menu_item_title_faq));
    }

}
