/*
 * Single loading callback inherited by the FileManager and FileManagerContainer views.
 */
package com.pelveren.lercenker.main.contract;

public interface ILoadingContainer {

    void notifyLoadingStateChanged(boolean isLoading);

}
