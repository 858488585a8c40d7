/*
 * Confirmation screen for stopping the VPN. onBtnClick tells the two buttons apart by view id: the
 * yes button switches the VPN off through VpnServiceHelper and then closes the screen, and the no
 * button only closes it.
 */
package com.torladex.xvpn.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torladex.xvpn.R;
import com.torladex.xvpn.util.VpnServiceHelper;

public class StopServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stop_service);
    }

    public void onBtnClick(View view) {
        if (view.getId() == R.id.btn_close_vpn_yes) {
            VpnServiceHelper.changeVpnRunningStatus(this, false);
            finish();
        } else if (view.getId() == R.id.btn_close_vpn_no) {
            finish();
        }
    }
}
