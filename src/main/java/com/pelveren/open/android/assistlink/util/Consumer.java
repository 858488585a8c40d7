/*
 * Callback that takes one value of type T and returns nothing.
 */
package com.pelveren.open.android.assistlink.util;

public interface Consumer<T> {

    void accept(T t);

}
