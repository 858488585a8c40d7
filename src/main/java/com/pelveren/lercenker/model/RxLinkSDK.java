/*
 * Exposes the device link singleton's commands to callers as RxJava streams. Each stream-returning
 * method wraps a single Link.getInstance() call in Observable.create, so the call runs only when
 * something subscribes, on the subscribing thread, and runs again for every new subscription.
 * dispatchResult then emits that one LinkResult and completes. A few methods call the singleton
 * directly and run at once on the caller's thread: channel config, disconnect, heartbeat and the
 * progress callback. No state is kept here; any state lives in the singleton.
 */
package com.pelveren.lercenker.model;

import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkBleInfo;
import com.pelveren.open.link.LinkFile;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkProgressCallback;
import com.pelveren.open.link.LinkResult;
import com.pelveren.open.link.LinkSpace;
import com.pelveren.open.link.LinkStreamUrl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Holds only static methods and no fields, so every call reaches the same Link instance and
 * nothing is cached between calls.
 */
public class RxLinkSDK {

    /**
     * Unlike most methods here, this one is not deferred: the Link call runs as soon as it is
     * invoked, and the caller waits for its LinkResult.
     */
    public static LinkResult<Boolean> clearNetChannelConfig() {
        return Link.getInstance().clearNetChannelConfig();
    }

    /**
     * Also runs synchronously on the caller's thread and returns the LinkResult straight from the
     * singleton.
     */
    public static LinkResult<Boolean> configNetChannel() {
        return Link.getInstance().configNetChannel();
    }

    /**
     * Nothing is sent to the device until subscription, and subscribing twice calls connect twice.
     * If the Link call throws, Observable.create passes the exception to onError instead of
     * letting it escape the subscribe call.
     */
    public static Observable<LinkResult<Void>> connect() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().connect()));
    }

    /**
     * The file name is captured by the lambda and forwarded unchanged when the stream is
     * subscribed; no checks on it are made here.
     */
    public static Observable<LinkResult<Integer>> copyFile(String fileName) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().copyFile(fileName)));
    }

    public static Observable<LinkResult<Integer>> deleteFile(String fileName) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().deleteFile(fileName)));
    }

    /**
     * Returns nothing, so the caller gets no result or error signal back from this wrapper.
     */
    public static void disconnect() {
        Link.getInstance().disconnect();
    }

    /**
     * Turns one already computed result into a one-item stream: onNext with the result, then
     * onComplete. Each step is skipped once the subscriber has disposed. For example, if the
     * subscriber disposes inside its onNext handler, the second check sees that and onComplete is
     * never sent. Raw types let this one helper serve every LinkResult type parameter.
     */
    private static void dispatchResult(ObservableEmitter emitter, LinkResult result) {
        // The device call has already finished by this point, so this check only stops delivery;
        // it does not cancel the call.
        if (!emitter.isDisposed()) {
            emitter.onNext(result);
        }
        // Checked again because the subscriber may dispose while handling onNext.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * The query methods from here on follow the same pattern: a deferred call, one emitted item,
     * then completion.
     */
    public static Observable<LinkResult<Integer>> getBatteryState() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getBatteryState()));
    }

    public static Observable<LinkResult<LinkBleInfo>> getBleInfo() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getBleInfo()));
    }

    public static Observable<LinkResult<Integer>> getExternalStorageState() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getExternalStorageState()));
    }

    public static Observable<LinkResult<Integer>> getFileCopyProgress() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getFileCopyProgress()));
    }

    public static Observable<LinkResult<Integer>> getFileCopyState() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getFileCopyState()));
    }

    public static Observable<LinkResult<List<Integer>>> getFileDir() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getFileDir()));
    }

    public static Observable<LinkResult<String>> getFileGPSInfo(String fileName) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getFileGPSInfo(fileName)));
    }

    /**
     * The index range and type are passed to the singleton exactly as given; for example,
     * getFileList(0, 19, t) forwards 0, 19 and t, and no range check is made here.
     */
    public static Observable<LinkResult<List<LinkFile>>> getFileList(
        int startIndex,
        int endIndex,
        int type
    ) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getFileList(startIndex, endIndex, type)));
    }

    public static Observable<LinkResult<List<LinkMenu>>> getMenu(boolean isRadicalState) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getMenu(isRadicalState)));
    }

    public static Observable<LinkResult<LinkSpace>> getStorageSpace(int type) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getStorageSpace(type)));
    }

    public static Observable<LinkResult<List<LinkStreamUrl>>> getStreamUrl() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getStreamUrl()));
    }

    public static Observable<LinkResult<Integer>> getVideoRecState() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getVideoRecState()));
    }

    public static Observable<LinkResult<Integer>> getVideoRecTime() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getVideoRecTime()));
    }

    public static Observable<LinkResult<String>> getWiFiPassword() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getWiFiPassword()));
    }

    public static Observable<LinkResult<String>> getWiFiSSID() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getWiFiSSID()));
    }

    public static Observable<LinkResult<String>> getWiFiSSIDFromDevice() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getWiFiSSIDFromDevice()));
    }

    public static Observable<LinkResult<String>> getWifiMacAddr() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getWifiMacAddr()));
    }

    public static Observable<LinkResult<Integer>> getWorkMode() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getWorkMode()));
    }

    /**
     * Like heartbeatOn, this is a direct void call with no Observable, so it takes effect
     * immediately and reports nothing back.
     */
    public static void heartbeatOff() {
        Link.getInstance().heartbeatOff();
    }

    public static void heartbeatOn() {
        Link.getInstance().heartbeatOn();
    }

    public static Observable<LinkResult<Integer>> isInternalStorageFormatSupported() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().isInternalStorageFormatSupported()));
    }

    public static Observable<LinkResult<Integer>> isMultipleStorageSupported() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().isMultipleStorageSupported()));
    }

    /**
     * Forwards to getOTASupportState on the singleton; the wrapper's name differs from the call it
     * makes.
     */
    public static Observable<LinkResult<Integer>> isOTASupported() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().getOTASupportState()));
    }

    public static Observable<LinkResult<Integer>> isPhotoModeSupported() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().isPhotoModeSupported()));
    }

    public static Observable<LinkResult<Integer>> isStorageSelectSupported() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().isStorageSelectSupported()));
    }

    /**
     * Both arguments are forwarded unchanged when the stream is subscribed; the file path is not
     * opened or checked here.
     */
    public static Observable<LinkResult<Integer>> sendUpgradeFile(
        int type,
        String filePath
    ) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().sendUpgradeFile(type, filePath)));
    }

    public static Observable<LinkResult<Integer>> setMenuState(
        int type,
        String state
    ) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().setMenuState(type, state)));
    }

    public static Observable<LinkResult<Integer>> setPIRInterval(int second) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().setPIRInterval(second)));
    }

    /**
     * dayOfWeek and the start and end strings are forwarded unchanged, so their format is whatever
     * the singleton accepts.
     */
    public static Observable<LinkResult<Integer>> setPIRMonitoringPeriodTime(
        int dayOfWeek,
        String startTime,
        String endTime
    ) {
        return Observable.create(emitter -> dispatchResult(
            emitter,
            Link.getInstance().setPIRMonitoringPeriodTime(dayOfWeek, startTime, endTime)
        ));
    }

    /**
     * Registers the callback directly on the singleton under setProgressCallback, taking effect
     * immediately; this class keeps no reference to it.
     */
    public static void setUpdateProgress(LinkProgressCallback callback) {
        Link.getInstance().setProgressCallback(callback);
    }

    public static Observable<LinkResult<Integer>> setVideoRecState(int state) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().setVideoRecState(state)));
    }

    /**
     * The password is captured and sent only when the stream is subscribed, so creating the
     * Observable alone changes nothing on the device.
     */
    public static Observable<LinkResult<Integer>> setWiFiPassword(String password) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().setWiFiPassword(password)));
    }

    public static Observable<LinkResult<Integer>> setWiFiSSID(String ssid) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().setWiFiSSID(ssid)));
    }

    public static Observable<LinkResult<Integer>> setWorkMode(int type) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().setWorkMode(type)));
    }

    public static Observable<LinkResult<Integer>> shouldShowExternalStorageSpace() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().shouldShowExternalStorageSpace()));
    }

    public static Observable<LinkResult<Integer>> shouldShowRTMapTracks() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().shouldShowRTMapTracks()));
    }

    public static Observable<LinkResult<Integer>> snapshot() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().snapshot()));
    }

    /**
     * Like sendUpgradeFile, the call is wrapped lazily, so an Observable that is never subscribed
     * triggers no update at all.
     */
    public static Observable<LinkResult<Integer>> softwareUpdate(
        int type,
        String filePath
    ) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().softwareUpdate(type, filePath)));
    }

    public static Observable<LinkResult<Integer>> storageFormat(int type) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().storageFormat(type)));
    }

    public static Observable<LinkResult<Integer>> storageSelect(int type) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().storageSelect(type)));
    }

    /**
     * Because the reset runs once per subscription, resubscribing to or retrying this stream
     * issues the reset again.
     */
    public static Observable<LinkResult<Integer>> systemReset() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().systemReset()));
    }

    public static Observable<LinkResult<String>> systemVersion(int type) {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().systemVersion(type)));
    }

    public static Observable<LinkResult<Integer>> takePhoto() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().takePhoto()));
    }

    /**
     * The LinkResult from timeSync is emitted as the single item, followed by completion if the
     * subscriber is still active.
     */
    public static Observable<LinkResult<Integer>> timeSync() {
        return Observable.create(emitter -> dispatchResult(emitter, Link.getInstance().timeSync()));
    }
}
