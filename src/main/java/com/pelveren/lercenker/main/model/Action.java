/*
 * Callback that takes no argument and returns nothing.
 */
package com.pelveren.lercenker.main.model;

public interface Action {
    void run();
}
