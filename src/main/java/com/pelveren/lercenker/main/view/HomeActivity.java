/*
 * HomeActivity runs the home screen, where a single container shows one fragment at a time: three
 * bottom tabs (files, device, settings) plus secondary pages (language, processed files, FAQ,
 * policy, user agreement) reached through changeFragment or the links in the privacy dialog. Every
 * page change goes through switchFragment, which runs fragmentTransaction to hide or add views,
 * then fragmentStack to update the back-stack list and the mCurrentFragment and mPreFragment
 * fields, then shows or hides the navigation bar. The activity also serves as privacy-policy and
 * permission provider for its fragments. It shows the consent and pre-request dialogs, requests
 * runtime permissions, keeps outcomes in SPUtil and forwards each result to the on-screen fragment
 * if it implements the matching observer. Back presses go first to the current fragment, then walk
 * the back stack, and on the last page need a second press within one second to exit.
 */
package com.pelveren.lercenker.main.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseDeleteFileInfoctivity;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.CustomDialogFragment;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.dialog.PolicyDialog;
import com.pelveren.lercenker.common.entity.MessageContent;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.util.IPermission;
import com.pelveren.lercenker.common.util.IPrivacyPolicy;
import com.pelveren.lercenker.common.util.PermissionUtil;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.lercenker.common.util.UnitConverter;
import com.pelveren.lercenker.common.util.WebViewUtil;
import com.pelveren.lercenker.common.view.TipRadioButton;
import com.pelveren.lercenker.component.map.MapStatusHelper;
import com.pelveren.lercenker.main.contract.Home;
import com.pelveren.lercenker.main.presenter.HomePresenter;
import com.pelveren.lercenker.viewModel.ViewModelProviderSingleton;
import com.pelveren.map.XMap;
import com.pelveren.open.android.core.ADSECore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import unnamed.PermissionChecker;
import unnamed.ToastUtil;

public class HomeActivity extends BaseDeleteFileInfoctivity<Home.View, HomePresenter>
        implements Home.View, IPrivacyPolicy.Provider, IPermission.Provider {

    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code get no
     * handling here beyond the super call.
     */
    private static final int PERMISSION_REQUEST_CODE = 10000;

    private FrameLayout mFragmentContainer;          // homeDiversion - Fragment 容器
    private RelativeLayout mNavigationLayout;        // homeDiversion - 底部导航栏
    private RadioGroup mTabsContainer;               // homeDiversion - 底部导航栏 Radio 组

    private FileManagerContainerFragment mLocalNormalFragment;      // homeDiversion - 本地文件页
    private FileManagerContainerFragment mLocalCutFragment;         // homeDiversion - 剪切文件页
    private MainDeviceFragment mManiDeviceFragment;                 // homeDiversion - 设备页
    private Fragment mSettingFragment;                              // homeDiversion - 设置页
    private Fragment mMuitLanguageFragment;                              // homeDiversion - 多语言页
    private Fragment mFaqFragment;                                      // homeDiversion - FAQ页
    private Fragment mPolicyFragment;                                 //homeDiversion - 隐私政策
    private Fragment mUserFragment;                                   //homeDiversion - 用户协议

    private PolicyDialog mPolicyDialog = null;                      // homeDiversion - 隐私政策确认框
    private CustomDialogFragment mPermitPreRequestDialog = null;    // homeDiversion - 权限预申请确认框
    private ConfirmDialog mUpdateDialog = null;                     // homeDiversion - 版本更新确认框

    /**
     * Back stack of visited pages, oldest first; the last element is always mCurrentFragment and
     * no fragment appears twice, because revisiting one truncates everything after it.
     */
    private List<Fragment> mFragmentList;
    /**
     * mPreFragment is the entry just before the current one in mFragmentList, or null when the
     * current page is the only entry; back navigation returns to it.
     */
    private Fragment mCurrentFragment, mPreFragment;
    /**
     * Time of the back press that showed the exit tip; a second press less than 1000 ms later
     * kills the app.
     */
    private long mExitTime = 0;

    @Override
    @NonNull
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected boolean shouldRecreateOnLanguageChanged() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null stops the fragment manager from restoring saved fragments, since initView
        // always creates fresh instances and adds them itself.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        initView();
    }


    @Override
    public boolean isUserAgreed() {
        // Reads false until the user confirms the policy dialog, the only place that writes true.
        return SPUtil.getInstance().getBoolean("privacy_policy_status", false);
    }

    @Override
    public void showPrivacyPolicy() {
        // Built lazily and reused while unconfirmed; confirming releases and nulls it, so a later
        // call would build a new one.
        if (mPolicyDialog == null) {
            mPolicyDialog = new PolicyDialog(this);
            mPolicyDialog.setOnSpanClickListener(onSpanClickListener);
            mPolicyDialog.setOnConfirmListener(onConfirmListener);
            mPolicyDialog.setTextView(this, initPrivacyPolicyContent());
        }

        // Repeated calls while the dialog is up do not show it a second time.
        if (!mPolicyDialog.isShowing()) {
            mPolicyDialog.show();
        }
    }

    @Override
    public boolean shouldDoPreRequest() {
        // isDomestic returns true, so this returns true and the pre-request dialog is shown before
        // the system prompt.
        if (isDomestic()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldDoRequest() {
        if (isDomestic()) {
            // 在国内： 根据之前的权限询问结果来判断本次是否应该进行权限申请
            // storage_permission 表示之前是否拒绝过本权限的申请
            if (!SPUtil.getInstance().getBoolean("storage_permission")) {
                return true;
            }
        } else {
            return true;
        }

        // Reached only in the domestic branch when "storage_permission" records an earlier denial,
        // so the system prompt is not shown again.
        return false;
    }

    @Override
    public void doRequest(String[] permission) {
        // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        requestPermissions(permission, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void doPreRequest(String hintText) {
        // Built once from the first hintText; later calls reuse that dialog and its text.
        if (mPermitPreRequestDialog == null) {
            CustomDialogFragment.DialogBuild builder = new CustomDialogFragment.DialogBuild();

            builder.contentText = hintText;
            builder.cancelText = getString(R.string.cancel);
            builder.sureText = getString(R.string.ok);
            // Only the confirm button is wired here, and it reports true to the current fragment's
            // IPermission.Observer.
            builder.mOnSureListener = (dialog) -> {
                dialog.dismiss();
                onPermissionPreRequestResult(true);
            };
            mPermitPreRequestDialog = builder.build(builder);
        }

        mPermitPreRequestDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean hasPermission(String[] permission) {
        // True when PermissionUtil reports storage access or, on API 34 and above, the user
        // granted partial photo and video access via READ_MEDIA_VISUAL_USER_SELECTED.
        return PermissionUtil.hasStoragePermission(this) ||
                ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) &&
                        PermissionChecker.isGranted(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED));
    }

    // 主页持有的 Fragment：
    // mLocalNormalFragment 普通的本地文件夹浏览页（位于底部导航栏，mTabsContainer 第一个项目）
    // mLocalCutFragment    基于特定规则过滤的文件夹浏览页（用于处理后的文件）
    // mMuitLanguageFragment    多语言设置页（用于更改当前语言的显示）

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // File and language pages get first chance at the press; when their onBackPressed returns
        // true the activity does nothing more.
        if (mCurrentFragment instanceof FileManagerContainerFragment) {
            if (((FileManagerContainerFragment) mCurrentFragment).onBackPressed()) {
                return;
            }
        }else if(mCurrentFragment instanceof MuitLanguageFragment){
            if (((MuitLanguageFragment) mCurrentFragment).onBackPressed()){
                return;
            }
        }

        // Example: with mExitTime 0, a press at 5000 ms shows the tip and stores 5000; a press at
        // 5600 ms gives 600, not over 1000, so the app exits.
        if (mFragmentList.size() == 1) {
            if (System.currentTimeMillis() - mExitTime > 1000) {
                mExitTime = System.currentTimeMillis();
                ToastUtil.show(getString(R.string.home_exit_tip));
            } else {
                // The shared loading dialog is cleared before the processes are killed.
                LoadingDialog.getInstance().clear();
                killAppProcess();
            }
        } else {
            // When the previous page is a tab, its radio button is checked so the RadioGroup
            // listener performs the switch and the tab highlight stays in step. The
            // not-already-checked test matters because checking an already checked button fires no
            // listener; that case falls through to switchFragment.
            if (mTabsContainer.getCheckedRadioButtonId() != mTabsContainer.getChildAt(0).getId() &&
                    mLocalNormalFragment.equals(mPreFragment)) {
                ((RadioButton) mTabsContainer.getChildAt(0)).setChecked(true);
            } else if (mTabsContainer.getCheckedRadioButtonId() != mTabsContainer.getChildAt(1).getId() &&
                    mManiDeviceFragment.equals(mPreFragment)) {
                ((RadioButton) mTabsContainer.getChildAt(1)).setChecked(true);
            } else if (mTabsContainer.getCheckedRadioButtonId() != mTabsContainer.getChildAt(2).getId() &&
                    mSettingFragment.equals(mPreFragment)) {
                ((RadioButton) mTabsContainer.getChildAt(2)).setChecked(true);
            } else {
                // Since the current page is last in a list of two or more, mPreFragment is
                // non-null here, and switchFragment truncates the stack back to it.
                switchFragment(mPreFragment);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放其他组件
        if (mManiDeviceFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mManiDeviceFragment));
            mManiDeviceFragment.onDestroy();
            mManiDeviceFragment = null;
        }
        if (mLocalNormalFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mLocalNormalFragment));
            mLocalNormalFragment.onDestroy();
            mLocalNormalFragment = null;
        }
        if (mLocalCutFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mLocalCutFragment));
            mLocalCutFragment.onDestroy();
            mLocalCutFragment = null;
        }
        if (mSettingFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mSettingFragment));
            mSettingFragment.onDestroy();
            mSettingFragment = null;
        }
        if (mMuitLanguageFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mMuitLanguageFragment));
            mMuitLanguageFragment.onDestroy();
            mMuitLanguageFragment = null;
        }
        if (mFaqFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mFaqFragment));
            mFaqFragment.onDestroy();
            mFaqFragment = null;
        }
        if (mPolicyFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mPolicyFragment));
            mPolicyFragment.onDestroy();
            mPolicyFragment = null;
        }
        if (mUserFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mUserFragment));
            mUserFragment.onDestroy();
            mUserFragment = null;
        }
        if (mPreFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mPreFragment));
            mPreFragment.onDestroy();
            mPreFragment = null;
        }
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().detach((mCurrentFragment));
            mCurrentFragment.onDestroy();
            mCurrentFragment = null;

        }
        if(mTabsContainer != null){
            // releasePointerCapture exists only from API 26, hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mTabsContainer.releasePointerCapture();
            }
            mTabsContainer = null;
        }
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }

    }

    @Override
    public void onNewAppVersionFound(boolean isNew) {
        if (isNew) {        // “发现新版本”：向用户展示一个版本更新确认框
            if (mUpdateDialog == null) {
                mUpdateDialog = new ConfirmDialog(this);
                mUpdateDialog.setTitle(getString(R.string.set_confirm_dialog_title_update));

            }
            // Stored version number on the first line, update details below it.
            String message = SPUtil.getInstance().getString("new_version_number") + "\n" + StringUtil.getUpdateDetail();

            mUpdateDialog.setMessage(message);
            mUpdateDialog.show();
        }

        ((TipRadioButton) findViewById(R.id.home_tab_setting)).setTipOn(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is hidden each time the home screen comes back to the foreground.
        MapStatusHelper.getInstance().setMapVisibility(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // recorded as a denial.
            if (grantResults.length > 0) {
                // The first non-granted entry decides the outcome. On API 34+, if the user picked
                // partial media access the full permissions come back denied but
                // READ_MEDIA_VISUAL_USER_SELECTED is granted, and that counts as success, clearing
                // the denial flag.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                            SPUtil.getInstance().putBoolean("storage_permission", false);
                            onPermissionRequestResult(true);
                            return;
                        }
                        // The remembered denial makes shouldDoRequest skip later requests in the
                        // domestic branch.
                        SPUtil.getInstance().putBoolean("storage_permission", true);
                        onPermissionRequestResult(false);
                        return;
                    }
                }
                // Every entry granted.
                SPUtil.getInstance().putBoolean("storage_permission", false);
                onPermissionRequestResult(true);
            } else {
                // Permission request was denied.
                SPUtil.getInstance().putBoolean("storage_permission", true);
                onPermissionRequestResult(false);
            }
        }

    }

    /**
     * gone is a View visibility constant and positon the container's bottom margin in pixels;
     * callers pass VISIBLE with 48dp, so content sits above the bar, or GONE with 0. The cast
     * needs the container to sit in a RelativeLayout.
     */
    public void changeTabsContainer(int gone, int positon) {
        mNavigationLayout.setVisibility(gone);
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) mFragmentContainer.getLayoutParams();
        relParams.bottomMargin=positon;
        mFragmentContainer.setLayoutParams(relParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // When the flow started with request code 110 ends without RESULT_OK,
        // FileUtil.checkPermission runs again.
        if (requestCode == 110) {
            if (resultCode != RESULT_OK) {
                FileUtil.checkPermission(HomeActivity.this);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the file page on screen; initView has already set both
        // fields, so equals has a non-null receiver.
        if (mLocalNormalFragment.equals(mCurrentFragment)) {

            mLocalNormalFragment.onMyActivityResult(requestCode, resultCode, data);

        } else if (mLocalCutFragment.equals(mCurrentFragment)) {

            mLocalCutFragment.onMyActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * Unknown names do nothing. "recreate" rebuilds the activity, which through onCreate creates
     * new fragments and opens on the device tab again.
     */
    public void changeFragment(String fragmentName) {
        switch (fragmentName) {
            case "recreate":
                recreate();
                break;
            case "MuitLanguageFragment":

                switchFragment(mMuitLanguageFragment);
                break;
            case "ProcessedFragment":

                switchFragment(mLocalCutFragment);
                break;
            case "FaqFragment":

                switchFragment(mFaqFragment);
                break;
            case "PolicyFragment":

                switchFragment(mPolicyFragment);
                break;
            case "UserFragment":

                switchFragment(mUserFragment);
                break;
        }
    }

    private final FileManagerContainerFragment.OnEditStatusListener onFileFragmentEditStatusChangedListener = new FileManagerContainerFragment.OnEditStatusListener() {
        @Override
        public void onEditStatusChanged(boolean edit) {
            // Reacts only while the normal file page is on screen; edit mode hides the bar and
            // removes the margin reserved for it.
            if (mLocalNormalFragment.equals(mCurrentFragment)) {
                // 普通本地文件浏览页的编辑状态变更通知
                // “编辑”状态改变后，底部的导航栏设置再次展示或隐藏
                if (edit) {
                    changeTabsContainer(View.GONE, 0);

                } else {


                    changeTabsContainer(View.VISIBLE, UnitConverter.dp2px(getApplicationContext(),48));
                }


            }
        }
    };

    /**
     * Checking a button in code also fires this listener, which is how initView opens the device
     * tab and onBackPressed returns to a tab.
     */
    private final RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.home_tab_file) {          // “文件”
                switchFragment(mLocalNormalFragment);
            } else if (checkedId == R.id.home_tab_device) { // “设备”
                switchFragment(mManiDeviceFragment);
            } else if (checkedId == R.id.home_tab_setting) {// “设置”
                switchFragment(mSettingFragment);
            }
        }
    };

    private final ConfirmDialog.OnConfirmListener onConfirmListener = new ConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm(Object object) {
            // Saved first so isUserAgreed already returns true when the current fragment is
            // notified. The dialog is then detached, released and dropped.
            SPUtil.getInstance().putBoolean("privacy_policy_status", true);
            mPolicyDialog.setOnConfirmListener(null);
            mPolicyDialog.setOnSpanClickListener(null);
            mPolicyDialog.release();
            mPolicyDialog = null;

            // Map, WebView and imaging SDK setup runs only after the user has agreed.
            HomeActivity.this.onPrivacyPolicyRequestResult(true);
            //初始化地图sdk
            XMap.setAgreePrivacy(getApplicationContext(), true);
            XMap.initialize(getApplicationContext());
            //初始化wbeview
            WebViewUtil.initWebView(getApplicationContext());
            //初始化成像sdk
            ADSECore.initializeOnUserProtocolAgreed();
        }
    };

    private final PolicyDialog.onSpanClickListener onSpanClickListener = new PolicyDialog.onSpanClickListener() {
        @Override
        public void onClick(String content) {
            // The text is matched against the two string resources that initPrivacyPolicyContent
            // marks clickable. dismiss keeps mPolicyDialog, so showPrivacyPolicy can show it again
            // after the user reads the page.
            if (TextUtils.isEmpty(content)) return;

            if (content.equals(getString(R.string.home_confirm_dialog_message_two))) {
                HomeActivity.this.switchFragment(mPolicyFragment);
                mPolicyDialog.dismiss();
            } else if (content.equals(getString(R.string.home_confirm_dialog_message_three))) {
                HomeActivity.this.switchFragment(mUserFragment);
                mPolicyDialog.dismiss();
            }
        }
    };

    private void onPrivacyPolicyRequestResult(boolean grant) {
        // Only the fragment on screen is told; other fragments get no callback.
        if (mCurrentFragment != null && mCurrentFragment instanceof IPrivacyPolicy.Observer) {
            ((IPrivacyPolicy.Observer) mCurrentFragment).onPrivacyPolicyRequestResult(grant);
        }
    }

    /**
     * Called only from the pre-request dialog's confirm button, always with true.
     */
    private void onPermissionPreRequestResult(boolean grant) {
        if (mCurrentFragment != null && mCurrentFragment instanceof IPermission.Observer) {
            ((IPermission.Observer) mCurrentFragment).onPreRequestResult(grant);
        }
    }

    private void onPermissionRequestResult(boolean grant) {
        if (mCurrentFragment != null && mCurrentFragment instanceof IPermission.Observer) {
            ((IPermission.Observer) mCurrentFragment).onRequestResult(grant);
        }
    }

    /**
     * Kills every other process in the running list, which on recent Android holds only this app's
     * own processes, then ends the current one with System.exit.
     */
    private void killAppProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }

        System.exit(0);
    }

    private void initView() {
        mFragmentContainer = findViewById(R.id.home_fragment_container);
        mNavigationLayout = findViewById(R.id.home_navigation_layout);
        mTabsContainer = findViewById(R.id.home_tabs_container);

        // Only the normal file page gets the providers and the edit listener; the cut page created
        // next gets none of them.
        mLocalNormalFragment = FileManagerContainerFragment.newInstance(0);
        mLocalNormalFragment.setPrivacyPolicyProvider(this);
        mLocalNormalFragment.setPermissionProvider(this);
        mLocalNormalFragment.setEditStatusListener(onFileFragmentEditStatusChangedListener);

        mLocalCutFragment = FileManagerContainerFragment.newInstance(1);

        mSettingFragment = new SettingFragment();
        mMuitLanguageFragment = new MuitLanguageFragment();
        mFaqFragment = new FaqFragment();
        mPolicyFragment = new PolicyFragment();
        mUserFragment = new UserFragment();

        // The device page receives the view model from ViewModelProviderSingleton and the privacy
        // provider, but not the permission provider.
        mManiDeviceFragment = new MainDeviceFragment(ViewModelProviderSingleton.getContextViewModel(getApplication()));
        mManiDeviceFragment.setPrivacyPolicyProvider(this);
        mFragmentList = new ArrayList<>();
        // The listener is attached before the device tab is checked, so that check triggers
        // switchFragment and the device page becomes the first stack entry.
        mTabsContainer.setOnCheckedChangeListener(onCheckedChangeListener); // 每次选中后将当前的 Fragment 移入列表堆栈中
        ((RadioButton) mTabsContainer.findViewById(R.id.home_tab_device)).setChecked(true);

        //设置tip
        if (SPUtil.getInstance().getBoolean("has_new_version")) {
            ((TipRadioButton) findViewById(R.id.home_tab_setting)).setTipOn(true);
        }
    }

    private void switchFragment(Fragment fragment) {
        // Null targets are ignored, for example after onDestroy has cleared the fields.
        if (fragment == null) return;

        // The transaction must run before fragmentStack, because it hides the old
        // mCurrentFragment, which fragmentStack then replaces.
        fragmentTransaction(fragment);
        fragmentStack(fragment);

        // Only the three tab pages show the bar and the 48dp margin; every other page hides both.
        if (mLocalNormalFragment.equals(mCurrentFragment) ||
                mManiDeviceFragment.equals(mCurrentFragment) ||
                mSettingFragment.equals(mCurrentFragment)
        ) {
            changeTabsContainer(View.VISIBLE, UnitConverter.dp2px(getApplicationContext(),48));


        } else {
            changeTabsContainer(View.GONE, 0);
        }
    }

    private void fragmentStack(Fragment fragment) {
        // Example: with [Device, Setting, Faq], switching to Setting finds index 1 and removes
        // Faq, giving [Device, Setting] with Device as previous; switching to Policy instead
        // appends it, giving [Device, Setting, Faq, Policy] with Faq as previous.
        int position = mFragmentList.indexOf(fragment);

        if (position == -1) {
            mFragmentList.add(fragment);
        } else {
            ListIterator<Fragment> iterator = mFragmentList.listIterator(position + 1);
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }

        position = mFragmentList.indexOf(fragment) - 1;
        mPreFragment = position >= 0 ? mFragmentList.get(position) : null;
        mCurrentFragment = fragment;
    }

    private void fragmentTransaction(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        getFragmentManager().executePendingTransactions();

        // A fragment's first visit adds it to the container after hiding the current one; later
        // visits hide the current one and show the target, so each page keeps its view and state.
        if (!fragment.isAdded()) {

            if (mCurrentFragment != null && mCurrentFragment.isAdded() && !mCurrentFragment.isHidden()) {
                fragmentTransaction.hide(mCurrentFragment);
            }

            fragmentTransaction.add(R.id.home_fragment_container, fragment);
        } else {
            fragmentTransaction.hide(mCurrentFragment).show(fragment);
        }

        fragmentTransaction.commit();
    }


    /**
     * LinkedHashMap keeps insertion order so the segments read as one sentence. true marks the two
     * link segments whose text onSpanClickListener matches. Equal strings would share one key and
     * produce a single segment.
     */
    private List<MessageContent> initPrivacyPolicyContent() {
        List<MessageContent> messageContentList = new ArrayList<>();

        Map<String, Boolean> messageContent = new LinkedHashMap<>();
        messageContent.put(getString(R.string.home_confirm_dialog_message_one), false);
        messageContent.put(getString(R.string.home_confirm_dialog_message_two), true);
        messageContent.put("、", false);
        messageContent.put(getString(R.string.home_confirm_dialog_message_three), true);
        messageContent.put(getString(R.string.home_confirm_dialog_message_four), false);

        for (Map.Entry<String, Boolean> entry : messageContent.entrySet()) {
            messageContentList.add(entry.getValue()
                    ? new MessageContent(entry.getKey(), new PolicyDialog.CusClickableSpan(entry.getKey()))
                    : new MessageContent(entry.getKey(), null));
        }

        return messageContentList;
    }

    /**
     * Returns true, so the domestic branches of shouldDoPreRequest and shouldDoRequest are the
     * ones taken.
     */
    private boolean isDomestic(){
        return true;
    }
}
