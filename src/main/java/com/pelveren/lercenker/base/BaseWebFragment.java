/*
 * Hosts a WebView inside a layout with a title bar and a back button, while subclasses decide what
 * to load in loadUrl. Each time the view is created, any earlier WebView is torn down and a new
 * one is built, configured, added to the container and then handed to loadUrl. onDestroy releases
 * the WebView, and the back button routes to the activity's back handling.
 */
package com.pelveren.lercenker.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.pelveren.lercenker.R;

public abstract class BaseWebFragment extends Fragment implements View.OnClickListener{

    /**
     * Public so that subclasses can set text and load pages through it.
     */
    public AppCompatTextView mTitleTV;

    public WebView mWebView;

    /**
     * Kept so the WebView can be detached from its parent before it is destroyed.
     */
    private RelativeLayout mWebViewContentRl;

    /**
     * WebView设置
     */
    private void webSetting() {
        //设置运行JS脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置单列排版
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置可在大视野中查看网页
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置支持缩放
        mWebView.getSettings().setSupportZoom(true);
        // A wide viewport combined with overview mode fits the page width to the screen; pinch
        // zoom is on but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        final WebSettings webSetting = mWebView.getSettings();
        // Pages may load file: URLs, but scripts in file: pages may not read other files or other
        // origins.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // The fragment instance can outlive its view, for example on the back stack, so the
        // WebView from the previous view is detached and destroyed before a new one is made.
        if (mWebView != null) {
            mWebViewContentRl.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        mWebViewContentRl = (RelativeLayout) view.findViewById(R.id.rl_web_content);
        if (getContext() != null)
            mWebView = new WebView(getContext());
        mWebViewContentRl.addView(mWebView);
        mTitleTV = (AppCompatTextView) view.findViewById(R.id.tv_file_header_title);
        ((ImageView) view.findViewById(R.id.iv_web_back)).setOnClickListener(this);
        webSetting();
        // Settings are applied before loadUrl so that they cover the first load; the title is then
        // cleared, which replaces any title set synchronously inside loadUrl.
        loadUrl();
        setTitle("");
        return view;
    }

    public abstract void loadUrl();

    /**
     * Valid only after onCreateView has assigned mTitleTV.
     */
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached and its loading, scripts, history and child views are stopped or
        // cleared before destroy.
        if (mWebView != null) {
            mWebViewContentRl.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.destroyDrawingCache();
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        requireActivity().onBackPressed();
    }
}
