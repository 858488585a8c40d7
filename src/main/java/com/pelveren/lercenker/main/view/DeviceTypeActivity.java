/*
 * Lets the user pick a device type and opens the connection screen with the matching BLE flag and
 * no saved device. Back, by key or icon, always returns to HomeActivity.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.main.contract.Default;
import com.pelveren.lercenker.main.presenter.DefaultPresenter;

public class DeviceTypeActivity extends BaseMVPActivity<Default.View, DefaultPresenter> implements Default.View {

    @Override
    public void onBackPressed(){
        // Starts HomeActivity explicitly instead of popping the stack, then finishes.
        Intent intent = new Intent(DeviceTypeActivity.this, HomeActivity.class);
        startActivity(intent);
        DeviceTypeActivity.this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_type);
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClick(View v) {
        // The BT plus Wi-Fi option passes true and the Wi-Fi option passes false as the BLE flag.
        // Null means no saved device. Each branch finishes this screen.
        switch (v.getId()){
            case R.id.ll_bt_wifi_device:
                ConnectionActivity.go(DeviceTypeActivity.this, true, null);
                DeviceTypeActivity.this.finish();
                break;
            case R.id.ll_wifi_device:
                ConnectionActivity.go(DeviceTypeActivity.this, false, null);
                DeviceTypeActivity.this.finish();
                break;
            case R.id.iv_back:
                Intent homeIntent = new Intent(DeviceTypeActivity.this, HomeActivity.class);
                startActivity(homeIntent);
                DeviceTypeActivity.this.finish();
                break;
        }
    }

    @NonNull
    @Override
    protected DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }
}
