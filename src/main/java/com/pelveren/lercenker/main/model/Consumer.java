/*
 * Callback that takes one value of type T and returns nothing.
 */
package com.pelveren.lercenker.main.model;

public interface Consumer<T> {
    void accept(T t);
}
