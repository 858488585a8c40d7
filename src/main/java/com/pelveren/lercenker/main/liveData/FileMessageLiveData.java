/*
 * Holds one process-wide pair of LiveData channels, created when the class loads: one carries
 * FileMessage values and one carries UpdateInfo values. Producers call the send methods, and
 * observers subscribe through the two getters.
 */
package com.pelveren.lercenker.main.liveData;

import androidx.lifecycle.MutableLiveData;

import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.entity.UpdateInfo;

public class FileMessageLiveData {

    private static volatile FileMessageLiveData mInstance = new FileMessageLiveData();

    private final MutableLiveData<FileMessage> fileMessageLiveData;

    private final MutableLiveData<UpdateInfo> updateInfoLiveData;

    private FileMessageLiveData() {
        fileMessageLiveData = new MutableLiveData<>();
        updateInfoLiveData = new MutableLiveData<>();
    }


    public static FileMessageLiveData getInstance() {
        return mInstance;
    }


    public MutableLiveData<FileMessage> get() {
        return fileMessageLiveData;
    }

    public MutableLiveData<UpdateInfo> getUpdateLiveData() {
        return updateInfoLiveData;
    }

    public void sendMessage(FileMessage message) {

        // postValue lets senders on any thread publish, and delivery happens on the main thread.
        // If several values are posted before the main thread runs, observers see only the last
        // one.
        fileMessageLiveData.postValue(message);

    }

    public void sendUpdateMessage(UpdateInfo message) {
        updateInfoLiveData.postValue(message);
    }

}
