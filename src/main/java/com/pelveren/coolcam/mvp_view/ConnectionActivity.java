/*
 * Waiting screen that spins a Wi-Fi animation while the presenter connects to the camera. On
 * success it opens CameraActivity, on failure it shows a toast, and in both cases it closes
 * itself. The attempt starts in onResume, so each return to the foreground requests a new
 * connection.
 */
package com.pelveren.coolcam.mvp_view;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.base.mvp.AbsMVPActivity;
import com.pelveren.coolcam.mvp_contract.ConnectionContract;
import com.pelveren.coolcam.mvp_presenter.ConnectionPresenter;
import com.pelveren.coolcam.util.NetUtil;
import com.pelveren.coolcam.util.RC4;
import com.umeng.analytics.MobclickAgent;

public class ConnectionActivity extends AbsMVPActivity<ConnectionContract.View, ConnectionPresenter> implements ConnectionContract.View {

    private static final String TAG = ConnectionActivity.class.getSimpleName();

    private ImageView mWiFiBg;

    @Override
    protected ConnectionPresenter createPresenter() {
        return new ConnectionPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_activity);
        mWiFiBg = findViewById(R.id.iv_connection_wifi_bg);
        // The linear interpolator keeps the loop at a constant speed; the animation is attached
        // here but started in onResume.
        Animation mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.connection_wifi);
        LinearInterpolator mLinearInterpolator = new LinearInterpolator();
        mLoadingAnimation.setInterpolator(mLinearInterpolator);
        mWiFiBg.setAnimation(mLoadingAnimation);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mWiFiBg.getAnimation().start();
        // The address from NetUtil is passed as the gateway, together with a fresh random number
        // from RC4 sent as a string.
        String gateWay = NetUtil.getIPAddress();
        mPresenter.connectDevice(String.valueOf(new RC4().getRandnum()), gateWay);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getChildClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected boolean needRegisterNetStateReceiver() {
        return false;
    }

    @Override
    public void connectSuccess(int ret) {
        // The spinner stops before the screen finishes, and CameraActivity takes its place, so
        // back does not lead here again.
        mWiFiBg.getAnimation().cancel();
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void connectFailed() {
        mWiFiBg.getAnimation().cancel();
        Toast.makeText(this,getString(R.string.connect_fail),Toast.LENGTH_SHORT).show();
        finish();
    }
}
