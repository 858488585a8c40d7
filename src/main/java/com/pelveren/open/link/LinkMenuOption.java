package com.pelveren.open.link;

import java.io.Serializable;
import java.util.Objects;

/**
 * Data object of setup menu items
 */
@SuppressWarnings({"unused"})
public class LinkMenuOption implements Serializable {
    /**
     * Options read from the device
     */
    private String name;

    /**
     * Specify the option data, in general not visible
     */
    private String extra;

    /**
     * Name of the option displayed, if display does not exist, name is used
     */
    private String display;

    /**
     * Option availability status. if it' s not available, grey out
     */
    private boolean enabled;

    /**
     * Option activation status. true, that is, select
     */
    private boolean active;


    // All fields start as null or false, so an option is disabled and inactive until set
    // otherwise.
    public LinkMenuOption() {
    }

    // Only the name is set. Display stays null, which means the name is shown instead.
    public LinkMenuOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // Uses getClass, so subclass instances never equal a plain option. Both flags count, so the
    // same option selected and unselected are different.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkMenuOption that = (LinkMenuOption) o;
        return active == that.active &&
                enabled == that.enabled &&
                Objects.equals(name, that.name) &&
                Objects.equals(extra, that.extra) &&
                Objects.equals(display, that.display);
    }

    // Includes the enabled and active flags, so toggling either one changes the hash of an option
    // already held in a set.
    @Override
    public int hashCode() {
        return Objects.hash(name, extra, display, enabled, active);
    }

    @Override
    public String toString() {
        return "LinkMenuOption{" +
                "name='" + name + '\'' +
                ", extra='" + extra + '\'' +
                ", display='" + display + '\'' +
                ", enabled=" + enabled +
                ", active=" + active +
                '}';
    }
}
