/*
 * Describes one settings menu item: the command number it controls, its name and rule text, its
 * option list, an active index, an enabled flag, and type, group and order numbers. All of these
 * are set and read through accessors that do no checking. active is a plain int held apart from
 * the options list, so nothing here keeps it within 0..options.size()-1 or in step with each
 * option's own active flag. equals and hashCode include the options list, so they rely on the
 * list's equality and on the equality of each option.
 */
package com.pelveren.open.link;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Data object of the setting menu item
 */
@SuppressWarnings({"unused"})
public class LinkMenu implements Serializable {
    /**
     * Command
     */
    private int cmd;

    /**
     * Menu Name
     */
    private String name;

    /**
     * Menu comment
     */
    private String rule;

    /**
     * Menu Options
     */
    private List<LinkMenuOption> options;

    /**
     * Active index
     */
    private int active;

    /**
     * Enabled Status
     */
    private boolean enabled;

    /**
     * Menu type
     */
    private int type;

    /**
     * Menu group
     */
    private int group;

    /**
     * Order in group
     */
    private int order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    // Returns the stored list itself, so adding to or removing from it changes this menu's
    // equality and hash. It is null until setOptions is called.
    public List<LinkMenuOption> getOptions() {
        return options;
    }

    // Keeps the caller's list reference rather than a copy, so later changes the caller makes to
    // that list show up in this menu.
    public void setOptions(List<LinkMenuOption> options) {
        this.options = options;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, unlike the getClass check in LinkFile, so a subclass instance can
        // compare equal to a plain LinkMenu.
        if (!(o instanceof LinkMenu)) return false;
        LinkMenu linkMenu = (LinkMenu) o;
        return cmd == linkMenu.cmd &&
                active == linkMenu.active &&
                enabled == linkMenu.enabled &&
                type == linkMenu.type &&
                group == linkMenu.group &&
                order == linkMenu.order &&
                Objects.equals(name, linkMenu.name) &&
                Objects.equals(rule, linkMenu.rule) &&
                Objects.equals(options, linkMenu.options);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares. The options go through List.hashCode,
        // which visits every element, so the cost grows with the number of options.
        return Objects.hash(cmd, name, rule, options, active, enabled, type, group, order);
    }

    @Override
    public String toString() {
        return "LinkMenu{" +
                "cmd=" + cmd +
                ", name='" + name + '\'' +
                ", rule='" + rule + '\'' +
                ", options=" + options +
                ", active=" + active +
                ", enabled=" + enabled +
                ", type=" + type +
                ", group=" + group +
                ", order=" + order +
                '}';
    }
}
