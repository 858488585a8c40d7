/*
 * Two-method contract for objects that can show and cancel a dialog.
 */
package com.pelveren.lercenker.common.dialog;

public interface IDialogInterface {

    void showDialog();

    void cancelDialog();
}
