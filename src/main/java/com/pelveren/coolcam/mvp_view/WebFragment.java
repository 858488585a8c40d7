/*
 * Shows a bundled FAQ page in a WebView, choosing the asset file from the language and country of
 * the locale held by MultiLanguageUtil. zh_TW and zh_CN each have their own page, and every other
 * locale gets the English page. The WebView settings enable JavaScript, zoom, a wide viewport and
 * file URL access before loading. The back icon asks HomeActivity to switch to the fragment named
 * SetFragment.
 */
package com.pelveren.coolcam.mvp_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.util.MultiLanguageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class WebFragment extends Fragment implements View.OnClickListener {
    private WebView mWebView;
    private View mContentView;
    private ImageView ivBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = inflater.inflate(R.layout.web_activity, container, false);
        mWebView = mContentView.findViewById(R.id.wv_web_content);
        ivBack = mContentView.findViewById(R.id.iv_web_back);

        // Settings are applied before loadUrl so that the first page load uses them.
        webSetting();

        String url = null;
        MultiLanguageUtil multiLanguageUtil = MultiLanguageUtil.getInstance();
        Locale locale = multiLanguageUtil.getLanguageLocale();
        // 语言标识符，形如 zh_CN
        String lan = locale.getLanguage() + "_" + locale.getCountry();
        if ("zh_TW".equals(lan)) {
            url = "file:///android_asset/coolcamFAQ_Hant.html";
        } else if ("zh_CN".equals(lan)) {
            url = "file:///android_asset/coolcamFAQ_Hans.html";
        } else {
            url = "file:///android_asset/coolcamFAQ_En.html";
        }

        mWebView.loadUrl(url);

        ivBack.setOnClickListener(this);

        // One FAQ analytics event is logged each time this view is created.
        MobclickAgent.onEvent(getActivity(), "FAQ");

        return mContentView;
    }

    private void webSetting() {
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebView.getSettings().setSupportZoom(true);// 支持缩放
        mWebView.getSettings().setUseWideViewPort(true);// 使用宽视口
        mWebView.getSettings().setBuiltInZoomControls(true);// 设置内置的缩放控件
        WebSettings webkitSettings = mWebView.getSettings();
        webkitSettings.setAllowUniversalAccessFromFileURLs(true);
        webkitSettings.setAllowFileAccess(true);
        webkitSettings.setAllowFileAccessFromFileURLs(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon uses this listener; the null and type checks mean a tap does nothing
        // when the fragment is detached or hosted elsewhere.
        if (getActivity() != null) {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity)getActivity()).changeFragment("SetFragment");
            }
        }
    }
}
