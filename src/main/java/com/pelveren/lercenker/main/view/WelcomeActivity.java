/*
 * Launch screen that waits for two things before opening HomeActivity: at least two seconds since
 * onCreate, and the application's init progress reporting ready. If the stored privacy-policy flag
 * is set, it also starts UpdateService. On Android 12 and later it slides the system splash view
 * upward as it exits. The activity finishes itself in onStop and cancels any pending navigation,
 * so it never stays in the back stack.
 */
package com.pelveren.lercenker.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.window.SplashScreenView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.application.LercenkerApplication;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.main.contract.Default;
import com.pelveren.lercenker.main.presenter.DefaultPresenter;
import com.pelveren.lercenker.main.service.UpdateService;

public class WelcomeActivity extends BaseMVPActivity<Default.View, DefaultPresenter> implements Default.View {
    /**
     * Set in onCreate. goHomePage measures elapsed time from here against delyTime, a minimum wait
     * in milliseconds.
     */
    long startTime = 0;
    int delyTime = 2000;
    /**
     * Kept in a field so the exact same Runnable can be removed from the decor view in onStop.
     */
    private final Runnable goHomeTask = () -> {
        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
        startActivity(intent);
    };

    @Override
    @NonNull
    protected DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }

    private void goHomePage() {
        // Example: if 800 ms have passed, Home opens after a further 1200 ms. If 2500 ms have
        // passed, the delay is 0 and Home opens right away.
        long passTime = System.currentTimeMillis() - startTime;
        getWindow().getDecorView().postDelayed(goHomeTask, passTime > delyTime ? 0 : (delyTime - passTime));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task is only being brought to the front; do not start the flow again
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        startTime = System.currentTimeMillis();

        setContentView(R.layout.activity_welcome);

        // The flag defaults to false, so the update service starts only after the stored status
        // has been set to true.
        if (SPUtil.getInstance().getBoolean("privacy_policy_status", false)) {
            Intent updateServiceIntent = new Intent(this, UpdateService.class);
            startService(updateServiceIntent);
        }

        // getSplashScreen and SplashScreenView exist only from API 31, so older devices skip the
        // custom exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> {
                //Create your custom animation.
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(
                        splashScreenView,
                        View.TRANSLATION_Y,
                        0f,
                        -splashScreenView.getHeight()
                );
                slideUp.setInterpolator(new AnticipateInterpolator());
                slideUp.setDuration(500L);

                // Call SplashScreenView.remove at the end of your custom animation.
                slideUp.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        splashScreenView.remove();
                    }
                });

                // Run your animation.
                slideUp.start();
            });
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        LiveData<Boolean> progressLiveData = ((LercenkerApplication) getApplication()).getInitProgress();
        // Only an explicit FALSE waits for the observer. A null or true value navigates
        // immediately.
        if (Boolean.FALSE.equals(progressLiveData.getValue())) {
            progressLiveData.observe(this, ready -> {
                // A false emission is ignored; only a ready value triggers navigation.
                if (ready) {
                    goHomePage();
                }
            });
        } else {
            goHomePage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps this screen out of the back stack once Home covers it. A user who
        // leaves before the delay ends is not taken to Home later.
        getWindow().getDecorView().removeCallbacks(goHomeTask);
        finish();
    }

    @Override
    public void onBackPressed() {
        //disable back button
    }

    @Override
    protected boolean needAdjustNavigationBars() {
        return false;
    }

    @Override
    protected boolean needAdjustStatusBars() {
        return false;
    }
}
