/*
 * Keeps saved DeviceInfo entries in memory and persists them as a JSON array in SPUtil under one
 * key. The list is read once, when the lazily created singleton is built. Each add, update or
 * delete changes the in-memory list and then rewrites the whole JSON. The public static methods
 * that touch the list are synchronized on the class, so they run one at a time. loadDeviceList
 * hands out copies rather than the live list.
 */
package com.pelveren.lercenker.main.model;

import android.text.TextUtils;

import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.util.SPUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DeviceManager {

    /**
     * Saved data is read back under this exact key string, so changing it would lose the existing
     * list.
     */
    private static final String DEVICE_LIST = "deice_list";
    private final Gson gson;
    private List<DeviceInfo> mDeviceList;

    private static volatile DeviceManager instance;

    private DeviceManager() {
        gson = new Gson();
        mDeviceList = null;
        mDeviceList = initDeviceListI();
    }

    private static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }

        return instance;
    }



    public static synchronized void addNewDevice(DeviceInfo deviceInfo){
        getInstance().addNewDeviceI(deviceInfo);
    }

    public static synchronized void updateDevice(DeviceInfo deviceInfoOld, DeviceInfo deviceInfoNew){
        getInstance().updateDeviceI(deviceInfoOld, deviceInfoNew);
    }

    public static synchronized void deleteDevice(DeviceInfo deviceInfo){
        getInstance().deleteDeviceI(deviceInfo);
    }




    private List<DeviceInfo> initDeviceListI() {
        String deviceListJson = SPUtil.getInstance().getString(DEVICE_LIST);
        if (TextUtils.isEmpty(deviceListJson)) {
            return new ArrayList<>();
        } else {
            DeviceInfo[] deviceInfos = gson.fromJson(deviceListJson, DeviceInfo[].class);
            // An array that parses to null or to zero entries leaves mDeviceList null.
            // loadDeviceListI and the mutators treat null as an empty list.
            if(deviceInfos == null || deviceInfos.length == 0){
                return null;
            }
            return new ArrayList<>(Arrays.asList(deviceInfos));
        }
    }


    /**
     * True only when deviceInfo is non-null and both its BLE name and BLE MAC are non-empty.
     */
    public static boolean isBleSupport(DeviceInfo deviceInfo){
        if(deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getBleName()) && !TextUtils.isEmpty(deviceInfo.getBleMac())){
            return true;
        }
        return false;
    }

    public static synchronized List<DeviceInfo> loadDeviceList(){
        return getInstance().loadDeviceListI();

    }

    private List<DeviceInfo> loadDeviceListI(){
        if(mDeviceList == null){
            return new ArrayList<>();
        }
        // Returns a copy so callers cannot change the cached list, although the DeviceInfo objects
        // inside are shared.
        return new ArrayList<>(mDeviceList);
    }

    private void addNewDeviceI(DeviceInfo deviceInfo){
        if(mDeviceList == null){
            mDeviceList = new ArrayList<>();
        }
        long currentTime = System.currentTimeMillis();
        // Both timestamps get the same current time, which overwrites any values the caller set.
        deviceInfo.setUpdateTime(currentTime);
        deviceInfo.setCreateTime(currentTime);
        mDeviceList.add(deviceInfo);
        saveDeviceListI(mDeviceList);
    }

    private void updateDeviceI(DeviceInfo deviceInfoOld, DeviceInfo deviceInfoNew){
        if(mDeviceList == null){
            mDeviceList = new ArrayList<>();
        }
        // List.remove matches by equals and removes only the first match. If the old entry is
        // absent, the new one is still appended, and an updated device moves to the end of the
        // list.
        mDeviceList.remove(deviceInfoOld);
        // The replacement keeps the original creation time and gets a fresh update time.
        deviceInfoNew.setCreateTime(deviceInfoOld.getCreateTime());
        deviceInfoNew.setUpdateTime(System.currentTimeMillis());
        mDeviceList.add(deviceInfoNew);
        saveDeviceListI(mDeviceList);
    }


    private void deleteDeviceI(DeviceInfo deviceInfo){
        if(mDeviceList == null){
            mDeviceList = new ArrayList<>();
        }
        mDeviceList.remove(deviceInfo);
        saveDeviceListI(mDeviceList);
    }


    /**
     * The whole list is serialized and stored again on every change.
     */
    private void saveDeviceListI(List<DeviceInfo> deviceInfoList){
        if(deviceInfoList == null){
            return;
        }
        String deviceListJson = gson.toJson(deviceInfoList);
        SPUtil.getInstance().putString(DEVICE_LIST, deviceListJson);
    }
}
