/*
 * Connects the app to a device over Wi-Fi by trying two protocols in turn, and records which one
 * answered in the ProtocolProxy singleton. connectDevice first binds the whole process to the
 * first Wi-Fi network it finds, then novatekConnection sends a heartbeat; a reply whose status is
 * "0" sets the proxy to 0 and reports success. Any other reply, or any error, falls through to
 * hisnetConnection. A "0" status there sets the proxy to 1 and starts hisnetEncrypt, which checks
 * that the device's RC4-encrypted reply decrypts back to the caller's random string. Each failure
 * on that second path sets the proxy to -1 and calls connectFailed. Every request runs on the io
 * scheduler and reports back on the main thread.
 */
package com.pelveren.coolcam.mvp_presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.base.mvp.BasePresenter;
import com.pelveren.coolcam.entity.hisnet.Status;
import com.pelveren.coolcam.entity.novatek.NovatekResponse;
import com.pelveren.coolcam.exception.ErrorResponseException;
import com.pelveren.coolcam.exception.IllegalStatusException;
import com.pelveren.coolcam.mvp_contract.ConnectionContract;
import com.pelveren.coolcam.mvp_model.api.APIManager;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.HisnetProtocolParser;
import com.pelveren.coolcam.util.NovatekProtocolParser;
import com.pelveren.coolcam.util.RC4;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class ConnectionPresenter extends BasePresenter<ConnectionContract.View>
        implements ConnectionContract.Presenter {

    private static final String TAG = "ConnectionPresenter";

    /**
     * In the shown code only hisnetEncrypt uses this, to decrypt the value the device returns.
     */
    private RC4 mRC4Util = new RC4();

    @Override
    @RequiresApi(api = 21)
    public void connectDevice(String random, String ipAddress) {
        setProcessNetwork();
        novatekConnection(random, ipAddress);
    }

    @RequiresApi(api = 21)
    private void setProcessNetwork() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) CoolCamApplication.getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first network whose type is Wi-Fi and stops there. If no network is Wi-Fi, or
        // getNetworkInfo returns null for all of them, the process binding is left unchanged.
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                boolean setok;
                // From API 23, bindProcessToNetwork replaces the static setProcessDefaultNetwork.
                // Both return whether the binding took effect, and here that result is only
                // logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setok = connectivityManager.bindProcessToNetwork(network);
                } else {
                    setok = ConnectivityManager.setProcessDefaultNetwork(network);
                }
                Log.e(TAG, "setok:" + setok);
                break;
            }
        }
    }

    /**
     * Challenge check after a Hisnet connect: the status value is RC4-decrypted and must equal the
     * random string that was sent. Only a match calls connectSuccess(1). hisnetConnection has
     * already set the proxy to 1, and any failure here resets it to -1.
     */
    public void hisnetEncrypt(final String random) {
        DisposableObserver<Boolean> encryptDisposable = new DisposableObserver<Boolean>() {

            // Stays false unless onNext delivers true, so a stream that completes without an item
            // counts as a failure.
            private boolean pass = false;

            @Override
            public void onError(Throwable e) {
                ProtocolProxy.getInstance().setup(-1);
                getView().connectFailed();
            }

            @Override
            public void onNext(Boolean isPass) {
                pass = isPass;
            }

            @Override
            public void onComplete() {
                if (pass) {
                    getView().connectSuccess(1);
                } else {
                    ProtocolProxy.getInstance().setup(-1);
                    getView().connectFailed();
                }
            }
        };

        register(encryptDisposable);
        APIManager.getInstence().getHisnetService().encrypt(random).onTerminateDetach()
                .map(
                new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        Status status =
                                HisnetProtocolParser.parseStatus(responseBody.string());
                        // A null parse or a status other than "0" throws, which ends in onError.
                        // An empty value, or a decrypted key that differs from random, returns
                        // false, which ends in onComplete. Both routes lead to the same failure
                        // handling.
                        if (status != null) {
                            if ("0".equals(status.getStatus())) {
                                if (!TextUtils.isEmpty(status.getValue())) {
                                    String key = mRC4Util.decryptHisnet(status.getValue());
                                    if (random.equals(key)) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                throw new IllegalStatusException();
                            }
                        }
                        throw new IllegalStatusException();
                    }
                }).onTerminateDetach()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(encryptDisposable);
    }

    /**
     * First protocol probe. Any outcome other than a parsed "0" status, including a network error,
     * hands off to hisnetConnection with the same arguments instead of failing.
     */
    private void novatekConnection(final String random, final String ipAddress) {
        DisposableObserver<Boolean> connectDisposable = new DisposableObserver<Boolean>() {

            private boolean pass = false;

            @Override
            public void onError(Throwable e) {
                hisnetConnection(random, ipAddress);
            }

            @Override
            public void onNext(Boolean isPass) {
                pass = isPass;
            }

            @Override
            public void onComplete() {
                if (pass) {
                    ProtocolProxy.getInstance().setup(0);
                    getView().connectSuccess(0);
                } else {
                    hisnetConnection(random, ipAddress);
                }
            }
        };

        register(connectDisposable);
        APIManager.getInstence().getNovatekService().heartBeat().onTerminateDetach()
                .map(
                new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        NovatekResponse response =
                                NovatekProtocolParser.parseNormal(responseBody.string().trim());
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getStatus())) {
                                if ("0".equals(response.getStatus())) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                }).onTerminateDetach()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectDisposable);
    }

    /**
     * Second protocol attempt: sends connect with "1" and the given address. On a "0" status the
     * proxy is set to 1 and the flow chains into hisnetEncrypt, so success is reported only after
     * that check passes; any other result sets -1 and fails.
     */
    public void hisnetConnection(final String random, String ipAddress) {
        DisposableObserver<Boolean> connectDisposable = new DisposableObserver<Boolean>() {

            private boolean pass = false;

            @Override
            public void onError(Throwable e) {
                ProtocolProxy.getInstance().setup(-1);
                getView().connectFailed();
            }

            @Override
            public void onNext(Boolean isPass) {
                pass = isPass;
            }

            @Override
            public void onComplete() {
                if (pass) {
                    ProtocolProxy.getInstance().setup(1);
                    hisnetEncrypt(random);
                } else {
                    ProtocolProxy.getInstance().setup(-1);
                    getView().connectFailed();
                }
            }
        };

        register(connectDisposable);
        APIManager.getInstence().getHisnetService().connect("1", ipAddress)
                .onTerminateDetach()
                .map(
                        new Function<ResponseBody, Boolean>() {
                            @Override
                            public Boolean apply(ResponseBody responseBody) throws Exception {
                                Status hisnetStatus =
                                        HisnetProtocolParser.parseStatus(responseBody.string());
                                // A status other than "0" throws IllegalStatusException, and an
                                // unparseable body throws ErrorResponseException. onError ignores
                                // which one it receives, so both fail the same way.
                                if (hisnetStatus != null) {
                                    if ("0".equals(hisnetStatus.getStatus())) {
                                        return true;
                                    } else {
                                        throw new IllegalStatusException();
                                    }
                                }
                                throw new ErrorResponseException();
                            }
                        }).onTerminateDetach()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectDisposable);
    }

    /**
     * Builds a new list of thirteen fixed title strings, in a fixed order, on each call.
     */
    private List<String> getNovatekKeyList() {
        List<String> titles = new ArrayList<>();
        titles.add("novatek wifi app");
        titles.add("baotuzhe for luckycam");
        titles.add("meixin for luckycam");
        titles.add("customer one for luckycam");
        titles.add("customer two for luckycam");
        titles.add("customer three for luckycam");
        titles.add("customer four for luckycam");
        titles.add("customer five for luckycam");
        titles.add("customer six for luckycam");
        titles.add("customer seven for luckycam");
        titles.add("customer eight for luckycam");
        titles.add("customer nine for luckycam");
        titles.add("customer ten for luckycam");
        return titles;
    }
}
