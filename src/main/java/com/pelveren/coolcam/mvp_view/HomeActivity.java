/*
 * Main screen that keeps five fragments in one container and shows one at a time by hiding the
 * rest, driven by a three-button tab bar. Two tabs show the normal file list or settings. The
 * camera tab opens ConnectionActivity and snaps the selection back to the previous tab.
 * changeFragment is public so pages such as MuitLanguageFragment can reach the processed list, web
 * and language pages or recreate the activity, and every switch sets the tab bar and the page's
 * bottom margin together. Back goes to the file lists first; only then does a second press within
 * a second exit the process.
 */
package com.pelveren.coolcam.mvp_view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.adapter.FileListAdapter;
import com.pelveren.coolcam.base.component.BaseActivity;
import com.pelveren.coolcam.util.DensityUtil;
import com.pelveren.coolcam.util.MultiLanguageUtil;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity {

    private final String TAG = HomeActivity.class.getSimpleName();

    private FrameLayout mPageContainer;
    private RelativeLayout mTabsContainer;
    private RadioGroup mTabs;

    private FileFragment mNormalFileListFragment;
    private FileFragment mProcessedFileListFragment;
    private SettingFragment mSettingFragment;
    private WebFragment mWebFragment;
    private MuitLanguageFragment muitLanguageFragment;

    private long mExitTime;
    /**
     * Child index of the last page tab (0 normal files, 2 settings), used to restore the selection
     * after the camera tab.
     */
    private int mCurrentCheckedIndex;

    RadioGroup.OnCheckedChangeListener PageIndicatorListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // map the checked id onto a tab index: 1 = settings, 2 = normal files, 3 = camera
            int tab = (group.indexOfChild(group.findViewById(checkedId)) + 1) % 3 + 1;
            Log.e(TAG, "checkedId :" + tab);
            switch (tab) {
                case 1:
                    changeFragment("SetFragment");
                    mCurrentCheckedIndex = 2;
                    break;
                case 2:
                    changeFragment("normalFragment");
                    mCurrentCheckedIndex = 0;
                    break;
                case 3:
                    MobclickAgent.onEvent(HomeActivity.this, "clickCamera");
                    //跳转到连接相机页面
                    Intent intent = new Intent(HomeActivity.this, ConnectionActivity.class);
                    startActivity(intent);
                    ((RadioButton)mTabs.getChildAt(mCurrentCheckedIndex)).setChecked(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        mPageContainer = findViewById(R.id.fl_home_page_container);
        mTabsContainer = findViewById(R.id.rl_home_tabs_container);
        mTabs = findViewById(R.id.rgp_home_tabs);
        mNormalFileListFragment = FileFragment.newInstance(0);
        mNormalFileListFragment.setOnAdapterModeChangeListener(onAdapterModeChangeListener);
        mProcessedFileListFragment = FileFragment.newInstance(1);
        mSettingFragment = new SettingFragment();
        mWebFragment = new WebFragment();
        muitLanguageFragment = new MuitLanguageFragment();
        mTabs.setOnCheckedChangeListener(PageIndicatorListener);
        // A fresh start, or saved state without the tagged fragments, adds all five pages;
        // otherwise the fragments the system restored are fetched by tag, so no duplicates pile up
        // in the container.
        if (savedInstanceState == null || getSupportFragmentManager().findFragmentByTag("normalFragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_home_page_container, mSettingFragment, "SetFragment")
                    .add(R.id.fl_home_page_container, mNormalFileListFragment, "normalFragment")
                    .add(R.id.fl_home_page_container, mProcessedFileListFragment, "ProcessedFragment")
                    .add(R.id.fl_home_page_container, mWebFragment, "WebFragment")
                    .add(R.id.fl_home_page_container, muitLanguageFragment, "MuitLanguageFragment").commit();
        } else {
            mSettingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("SetFragment");
            mNormalFileListFragment = (FileFragment) getSupportFragmentManager().findFragmentByTag("normalFragment");
            mProcessedFileListFragment = (FileFragment) getSupportFragmentManager().findFragmentByTag("ProcessedFragment");
            mWebFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("WebFragment");
            muitLanguageFragment = (MuitLanguageFragment) getSupportFragmentManager().findFragmentByTag("MuitLanguageFragment");
            // The listener belongs to this activity instance, so the restored fragment is given it
            // again.
            mNormalFileListFragment.setOnAdapterModeChangeListener(onAdapterModeChangeListener);
        }
        // Zero puts the first back press outside the one-second exit window.
        mExitTime = 0;

        ((RadioButton) mTabs.getChildAt(0)).setChecked(true);
        mCurrentCheckedIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected String getChildClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected boolean needRegisterNetStateReceiver() {
        return false;
    }

    private FileListAdapter.OnAdapterModeChangeListener onAdapterModeChangeListener = new FileListAdapter.OnAdapterModeChangeListener() {
        @Override
        public void onModeChange(int adapter_mode) {
            // Mode 1 hides the tab bar and lets the page fill the screen; any other mode brings
            // the bar back with a 48 dp gap.
            if (adapter_mode == 1) {
                changeTabsContainer(View.GONE, 0);
            } else {
                changeTabsContainer(View.VISIBLE, DensityUtil.dp2px(getApplicationContext(), 48));
            }
        }
    };

    public void changeFragment(String fragmentFlag) {

        // Each page case commits one transaction that hides the other four pages and shows the
        // target; normal files and settings keep the tab bar, the other pages hide it. An unknown
        // flag changes nothing.
        switch (fragmentFlag) {
            case "normalFragment":
                changeTabsContainer(View.VISIBLE, DensityUtil.dp2px(getApplicationContext(), 48));
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mWebFragment)
                        .hide(mProcessedFileListFragment)
                        .hide(mSettingFragment)
                        .hide(muitLanguageFragment)
                        .show(mNormalFileListFragment)
                        .commit();
                break;
            case "ProcessedFragment":
                changeTabsContainer(View.GONE, 0);
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mWebFragment)
                        .hide(mNormalFileListFragment)
                        .hide(mSettingFragment)
                        .hide(muitLanguageFragment)
                        .show(mProcessedFileListFragment)
                        .commit();
                break;
            case "SetFragment":
                changeTabsContainer(View.VISIBLE, DensityUtil.dp2px(getApplicationContext(), 48));
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mWebFragment)
                        .hide(mNormalFileListFragment)
                        .hide(mProcessedFileListFragment)
                        .hide(muitLanguageFragment)
                        .show(mSettingFragment)
                        .commit();
                break;
            case "WebFragment":
                changeTabsContainer(View.GONE, 0);
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mSettingFragment)
                        .hide(mNormalFileListFragment)
                        .hide(mProcessedFileListFragment)
                        .hide(muitLanguageFragment)
                        .show(mWebFragment)
                        .commit();
                break;
            case "MuitLanguageFragment":
                changeTabsContainer(View.GONE, 0);
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mWebFragment)
                        .hide(mSettingFragment)
                        .hide(mNormalFileListFragment)
                        .hide(mProcessedFileListFragment)
                        .show(muitLanguageFragment)
                        .commit();
                break;
            // updateConfiguration runs on the application context before recreate() rebuilds the
            // activity, whose restore path in onCreate then reuses the tagged fragments.
            case "recreate":
               MultiLanguageUtil.getInstance();
               MultiLanguageUtil.updateConfiguration(getApplicationContext());
               recreate();
                break;
        }
    }

    /**
     * The bottom margin follows the bar: 48 dp keeps pages clear of a visible bar, and 0 gives
     * them the freed space. The cast needs the page container's parent to be a RelativeLayout.
     */
    private void changeTabsContainer(int visibility, int margin) {
        mTabsContainer.setVisibility(visibility);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPageContainer.getLayoutParams();
        params.bottomMargin = margin;
        mPageContainer.setLayoutParams(params);
    }


    @Override
    public void onBackPressed() {
        boolean isEditMode = false;
        // A list that returns true has used up the press; the processed list is asked only when
        // the normal list did not.
        isEditMode = mNormalFileListFragment.onBackPressed();
        if (!isEditMode) {
            isEditMode = mProcessedFileListFragment.onBackPressed();
        }
        if (!isEditMode) {
            // Example: a press at time t shows the toast and stores t; another at t+800 ms exits,
            // while one at t+1500 ms shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 1000) {
                Toast.makeText(this, R.string.home_exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
        }
    }
}
