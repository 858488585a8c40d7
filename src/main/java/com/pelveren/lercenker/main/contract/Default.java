/*
 * Empty view and presenter pair: nothing to implement on either side.
 */
package com.pelveren.lercenker.main.contract;

public interface Default {

    interface View {

    }

    interface Presenter {

    }

}
