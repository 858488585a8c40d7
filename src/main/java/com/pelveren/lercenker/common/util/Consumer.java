/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.pelveren.lercenker.common.util;

public interface Consumer<T> {

    void accept(T t);
}
