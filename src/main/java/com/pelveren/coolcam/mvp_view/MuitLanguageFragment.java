/*
 * Language picker page with an English item, two Chinese items tied to the zh_CN and zh_TW
 * locales, and a back button. On resume it loads the saved code and marks the item matching the
 * current locale. A tap only moves the check mark and remembers a code; the back button decides
 * the outcome. A code that differs from the stored one is saved and HomeActivity recreates itself,
 * otherwise the page returns to settings.
 */
package com.pelveren.coolcam.mvp_view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.util.MultiLanguageUtil;
import com.pelveren.coolcam.util.SPUtil;
import com.pelveren.coolcam.view.MenuItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MuitLanguageFragment extends Fragment implements View.OnClickListener {

    private final String TAG = MuitLanguageFragment.class.getSimpleName();
    private View mContentView;
    private MenuItemView mItemViewEn, mItemViewHans, mItemViewHanz;
    private ImageView mIvBack;

    /**
     * Codes: 1 English, 2 the zh_CN item, 3 the zh_TW item; 0 is the default when nothing has been
     * saved.
     */
    private int selectedLanguage = 0;//选择的语言
    private int getAppLanguage = 0;//获取之前保存的语言

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = inflater.inflate(R.layout.muit_language_activity, container, false);
        mItemViewEn = mContentView.findViewById(R.id.miv_menu_item_english);
        mItemViewHans = mContentView.findViewById(R.id.miv_menu_item_hans);
        mItemViewHanz = mContentView.findViewById(R.id.miv_menu_item_hanz);
        mItemViewHanz = mContentView.findViewById(R.id.miv_menu_item_hanz);
        mIvBack = mContentView.findViewById(R.id.iv_muit_language_back);
        mItemViewEn.setOnClickListener(this);
        mItemViewHans.setOnClickListener(this);
        mItemViewHanz.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        return mContentView;
    }

    /**
     * Runs from onResume, so the pending choice is reset to the stored code whenever the page
     * resumes.
     */
    private void initDate(){
        getAppLanguage = SPUtil.getInstance().getInt("save_language",0);
        // Starting from the stored code means a back press without any tap counts as no change.
        selectedLanguage = getAppLanguage;

        MultiLanguageUtil.getInstance();
        Locale mLanguage = MultiLanguageUtil.getLanguageLocale();
        // Builds a key such as "zh_TW" from language and country; any other locale marks the
        // English item.
        String language = mLanguage.getLanguage() + "_" + mLanguage.getCountry();
        if ("zh_TW".equals(language)) {
            mItemViewEn.setContentDrawableRight(null);
            mItemViewHans.setContentDrawableRight(null);
            mItemViewHanz.setContentDrawableRight(R.mipmap.ic_confirm);
        } else if ("zh_CN".equals(language)) {
            mItemViewEn.setContentDrawableRight(null);
            mItemViewHans.setContentDrawableRight(R.mipmap.ic_confirm);
            mItemViewHanz.setContentDrawableRight(null);
        }else{
            mItemViewEn.setContentDrawableRight(R.mipmap.ic_confirm);
            mItemViewHans.setContentDrawableRight(null);
            mItemViewHanz.setContentDrawableRight(null);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        initDate();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.miv_menu_item_english:
                selectedLanguage = 1;
                mItemViewEn.setContentDrawableRight(R.mipmap.ic_confirm);
                mItemViewHans.setContentDrawableRight(null);
                mItemViewHanz.setContentDrawableRight(null);
                break;
            case R.id.miv_menu_item_hans:
                selectedLanguage = 2;
                mItemViewEn.setContentDrawableRight(null);
                mItemViewHans.setContentDrawableRight(R.mipmap.ic_confirm);
                mItemViewHanz.setContentDrawableRight(null);
                break;
            case R.id.miv_menu_item_hanz:
                selectedLanguage = 3;
                mItemViewEn.setContentDrawableRight(null);
                mItemViewHans.setContentDrawableRight(null);
                mItemViewHanz.setContentDrawableRight(R.mipmap.ic_confirm);
                break;
            case R.id.iv_muit_language_back:
                    // Compares with the stored code, not the locale shown: with nothing saved (0),
                    // choosing English (1) still counts as a change and triggers a recreate.
                    if (SPUtil.getInstance().getInt("save_language",0) != selectedLanguage){
                        SPUtil.getInstance().putInt("save_language",selectedLanguage);
                        MobclickAgent.onEvent(getActivity(), "appLanguage", MultiLanguageUtil.getLanguageLocale().getLanguage());
                        // Only HomeActivity is driven from here; under another host the code is
                        // saved but no page switches.
                        if (getActivity() != null && getActivity() instanceof HomeActivity)
                            ((HomeActivity) getActivity()).changeFragment("recreate");//重新切换语言
                    }else{
                        // Unchanged choice: go back to settings, which also brings the tab bar
                        // back.
                        if (getActivity()!=null && getActivity() instanceof  HomeActivity) {
                            ((HomeActivity)getActivity()).changeFragment("SetFragment");
                        }
                    }
                break;
        }

    }
}
