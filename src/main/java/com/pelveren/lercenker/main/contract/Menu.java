/*
 * Device menu contract: the presenter resets the system, sets a menu item's state, formats a
 * storage type and changes the Wi-Fi SSID and passphrase; the view builds an expandable adapter
 * from group and child items, updates or reloads items, shows toasts and loading, resolves string
 * ids and reports the current work mode.
 */
package com.pelveren.lercenker.main.contract;

import com.pelveren.lercenker.adapter.ExpandableBaseAdapter;
import com.pelveren.lercenker.common.entity.MenuChild;
import com.pelveren.lercenker.common.entity.MenuGroup;
import com.pelveren.lercenker.common.entity.WorkMode;
import com.pelveren.open.link.LinkMenu;

import java.util.List;

public interface Menu {

    interface View {

        void notifyLoadingStateChanged(boolean show);

        String getStringByID(int resID);

        void notifyMenuStateChanged(LinkMenu linkMenu);

        void initializeMenuAdapter(List<ExpandableBaseAdapter.ItemData<MenuGroup, MenuChild>> items);

        void updateSystemReset();

        void showToast(int resID);

        void updateMenuItem(List<LinkMenu> menus);

        void reLoadMenu();

        WorkMode getCurrentWorkMode();
    }

    interface Presenter {

        void systemReset();

        void setMenuState(LinkMenu menu, int state);

        void formatStorage(int storageType);

        void setWiFiSSID(String wiFiSSID);

        void setWiFiPassphrase(String wiFiPassphrase);

    }

}
