package com.pelveren.lercenker.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;

import java.util.Locale;

/**
 * Base activity of the app's MVP screens: it creates the presenter and ties it to the activity's
 * lifecycle, applies the app language, colours or hides the system bars, and keeps the screen's
 * loading dialog (LoadingDialog shows only for a context it was initialised with).
 */
public abstract class BaseMVPActivity<V, P extends AbsPresenter<V>> extends AppCompatActivity {
    protected P mPresenter;
    private Locale mLocale;

    @NonNull
    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate so that the resources inflated from here
        // on use it. The locale is kept for the comparison in onResume.
        MultiLanguageUtil.getInstance().setAppLanguage(this);
        mLocale = MultiLanguageUtil.getInstance().getLanguageLocale();
        super.onCreate(savedInstanceState);
        adjustSystemBars();
        // Paired with the release in onDestroy. Until this runs, the dialog does not show for this
        // activity.
        LoadingDialog.getInstance().init(this);
        mPresenter = createPresenter();
        // mPresenter is null until here and follows the activity's lifecycle from now on.
        getLifecycle().addObserver(mPresenter);
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance().release(this);
        super.onDestroy();
    }

    /**
     * A screen that asks for it is rebuilt when the app language changed while it was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRecreateOnLanguageChanged()
                && !MultiLanguageUtil.getInstance().getLanguageLocale().equals(mLocale)) {
            onLanguageWillChanged();
            // The new instance runs onCreate again and stores the new locale, so it is not
            // recreated a second time.
            recreate();
        }
    }

    /**
     * Off by default. Screens that return true are rebuilt in onResume after a language change.
     */
    protected boolean shouldRecreateOnLanguageChanged() {
        return false;
    }

    /**
     * Runs just before a language change recreates the screen.
     */
    protected void onLanguageWillChanged() {
    }

    /**
     * False lets the content reach under the status bar, which turns transparent.
     */
    protected boolean needAdjustStatusBars() {
        return true;
    }

    /**
     * False lets the content reach under the navigation bar, which turns transparent.
     */
    protected boolean needAdjustNavigationBars() {
        return true;
    }

    private void adjustSystemBars() {
        Window window = getWindow();
        boolean status = needAdjustStatusBars();
        boolean navigation = needAdjustNavigationBars();
        window.setStatusBarColor(status ? ContextCompat.getColor(this, R.color.colorPrimaryDark) : Color.TRANSPARENT);
        window.setNavigationBarColor(navigation ? Color.BLACK : Color.TRANSPARENT);
        // The content fits inside the system bars only when both bars are kept. For example,
        // status false with navigation true still draws the content under a black navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, status && navigation);
    }
}
