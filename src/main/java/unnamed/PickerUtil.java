package unnamed;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.view.BasePickerView;

/**
 * Shows pickers over screens that hide the system bars.
 */
public class PickerUtil {

    /**
     * Shows the picker with the system-UI state of the screen behind it, so a full-screen screen
     * stays full-screen. The picker's window is shown unfocusable, takes the screen's flags, and
     * only then becomes focusable; a focusable window shown at once would bring the bars back.
     *
     * @param pickerView the picker to show
     * @param window     the window of the screen it is shown over
     */
    public static void show(BasePickerView pickerView, Window window) {
        Dialog dialog = pickerView.getDialog();
        Window pickerWindow = dialog == null ? null : dialog.getWindow();
        // Without both windows the system-UI state cannot be carried over, so the picker is shown
        // as is.
        if (pickerWindow == null || window == null) {
            pickerView.show();
            return;
        }
        pickerWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        pickerView.show();
        // The decor view exists only once the dialog is shown, so the flags are copied after show.
        pickerWindow.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility());
        pickerWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
