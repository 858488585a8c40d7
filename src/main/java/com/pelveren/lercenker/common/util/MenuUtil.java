/*
 * Looks up a LinkMenu by its command id and returns the option at that menu's active index. The
 * three-argument form can skip the enabled check, while the two-argument form always requires the
 * menu to be enabled.
 */
package com.pelveren.lercenker.common.util;

import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;

import java.util.List;

public class MenuUtil {


    public static LinkMenuOption findActivatedOption(List<LinkMenu> menus, int registeredMenu) {
        return MenuUtil.findActivatedOption(menus, registeredMenu, true);
    }

    public static LinkMenu findMenu(List<LinkMenu> menus, int registeredMenu) {
        if (menus == null || menus.isEmpty()) {
            return null;
        }

        // Returns the first menu whose cmd matches, so any later menu with the same cmd is never
        // reached.
        for (LinkMenu menu : menus) {
            if (menu.getCmd() == registeredMenu) {
                return menu;
            }
        }

        return null;
    }

    public static LinkMenuOption findActivatedOption(List<LinkMenu> menus, int registeredMenu, boolean mustEnable) {
        LinkMenu menu = MenuUtil.findMenu(menus, registeredMenu);
        if (menu == null || (!menu.isEnabled() && mustEnable)) {
            return null;
        }

        List<LinkMenuOption> options = menu.getOptions();
        if (options == null || options.isEmpty()) {
            return null;
        }

        // getActive is used directly as the list index, so it must lie within 0..size-1 or get
        // throws.
        return options.get(menu.getActive());
    }

}
