/*
 * Process-wide holder of the latest LinkMenu: posts go into one MutableLiveData, and
 * lifecycle-bound observers get it on the main thread.
 */
package com.pelveren.lercenker.main.contract;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelveren.open.link.LinkMenu;

public class LinkMenuStateManage {


    private static LinkMenuStateManage linkMenuStateManage = new LinkMenuStateManage();

    private LinkMenuStateManage() {
    }

    public static LinkMenuStateManage getInstance() {
        return linkMenuStateManage;
    }


    private MutableLiveData<LinkMenu> menuMutableLiveData = new MutableLiveData<>();


    public void observeLinkMenuState(LifecycleOwner lifecycleOwner, Observer<LinkMenu> observer) {
        menuMutableLiveData.observe(lifecycleOwner, observer);
    }

    /**
     * Callable from any thread; several posts made before the main thread runs deliver only the
     * last one.
     */
    public void postValue(LinkMenu linkMenu) {
        menuMutableLiveData.postValue(linkMenu);
    }

    /**
     * Leaves the field null and the singleton is never rebuilt, so any later observe, post or
     * remove call throws NullPointerException.
     */
    public void release() {
        menuMutableLiveData = null;
    }

    public void removeCommandStateObserver(LifecycleOwner lifecycleOwner) {
        menuMutableLiveData.removeObservers(lifecycleOwner);
    }

}
