/*
 * Presents a language picker whose rows are MenuItemView children of one LinearLayout, with a
 * check icon marking the current choice. onCreateView binds the rows and routes their clicks to
 * onClick. onStart then reads the saved code into both selectedLanguage and getAppLanguage and
 * marks that row, so the views must exist before initData runs. A click changes only
 * selectedLanguage and the check mark. Nothing is saved until onBackPressed finds that the two
 * fields differ, writes the new code and asks HomeActivity for "recreate".
 */
package com.pelveren.lercenker.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;
import com.pelveren.lercenker.common.view.MenuItemView;

public class MuitLanguageFragment extends Fragment implements View.OnClickListener {
    private MenuItemView mItemViewEn, mItemViewHans,mItemViewHanz,mItemViewRussian,mItemViewJapanese;
    private LinearLayout mRootLinearLayout;
    /**
     * getAppLanguage holds the code read at onStart and stays fixed until the next onStart, while
     * selectedLanguage follows the latest tap; their difference is the only signal that a save is
     * needed.
     */
    private int selectedLanguage=0,getAppLanguage=0;//1是英语，2是简体，3是繁体，4是俄语，5是日语


    private void initData() {
        int  appsetlanguage= MultiLanguageUtil.getInstance().getLanguageSetting();
        selectedLanguage=appsetlanguage;
        getAppLanguage=appsetlanguage;
        // Codes 1, 3, 4 and 5 each mark their own row; any other value, including 2 and codes with
        // no row here, marks the simplified-Chinese row, while selectedLanguage keeps the raw
        // value.
        if (appsetlanguage ==3){
            setDrawable(mItemViewHanz);
        }else {
            if (appsetlanguage==  1){
                setDrawable(mItemViewEn);
            }else if (appsetlanguage ==4){
                setDrawable(mItemViewRussian);
            }else if (appsetlanguage==5){
                setDrawable(mItemViewJapanese);
            }else
            setDrawable(mItemViewHans);
        }
    }



    /**
     * Walks only the direct children of mRootLinearLayout and matches them by view id, so a row
     * must sit directly in that layout to be marked or cleared. For example, passing
     * mItemViewRussian gives the Russian row the confirm icon and sets the right drawable of every
     * other MenuItemView child to null.
     */
    private void setDrawable(MenuItemView itemView) {
        int i = mRootLinearLayout.getChildCount();
        for (int j = 0; j < i; j++) {
            View v = mRootLinearLayout.getChildAt(j);
            if (v instanceof MenuItemView) {
                if (v.getId() == itemView.getId()) {
                    ((MenuItemView) v).setContentDrawableRight(R.mipmap.ic_confirm);
                } else {
                    ((MenuItemView) v).setContentDrawableRight(null);
                }
            }
        }
    }

    /**
     * Returns true only when a different code was picked: it saves that code and, if the host is a
     * HomeActivity, requests "recreate". With no change, nothing is saved and it returns false.
     */
    public boolean onBackPressed() {
        if (getAppLanguage != selectedLanguage) {
            MultiLanguageUtil.getInstance().saveLanguageSetting(selectedLanguage);
            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).changeFragment("recreate");
            }
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_muit_language_back:
                // Hands the back arrow to the activity's back handling rather than removing the
                // fragment here.
                requireActivity().onBackPressed();
                break;
            case R.id.miv_menu_item_hanz:
                selectedLanguage = 3;
                setDrawable(mItemViewHanz);
                break;
            case R.id.miv_menu_item_english:
                selectedLanguage=1;
                setDrawable(mItemViewEn);
                break;
            case R.id.miv_menu_item_hans:
                selectedLanguage=2;
                setDrawable(mItemViewHans);
                break;
            case R.id.miv_menu_item_russian:
                selectedLanguage=4;
                setDrawable(mItemViewRussian);
                break;
            case R.id.miv_menu_item_ja:
                selectedLanguage=5;
                setDrawable(mItemViewJapanese);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_muit_language, container, false);
        mRootLinearLayout = (LinearLayout) view.findViewById(R.id.ll_root_mult_language);
        mItemViewEn = (MenuItemView) view.findViewById(R.id.miv_menu_item_english);
        mItemViewHans = (MenuItemView) view.findViewById(R.id.miv_menu_item_hans);
        mItemViewHanz = (MenuItemView) view.findViewById(R.id.miv_menu_item_hanz);
        mItemViewRussian=view.findViewById(R.id.miv_menu_item_russian);
        mItemViewJapanese=view.findViewById(R.id.miv_menu_item_ja);
        ((ImageView) view.findViewById(R.id.iv_muit_language_back)).setOnClickListener(this);
        mItemViewEn.setOnClickListener(this);
        mItemViewHans.setOnClickListener(this);
        mItemViewHanz.setOnClickListener(this);
        mItemViewRussian.setOnClickListener(this);
        mItemViewJapanese.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so coming back to the fragment resets selectedLanguage to the saved
        // code and drops any unsaved tap.
        initData();
    }
}
