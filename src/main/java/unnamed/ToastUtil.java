/*
 * Keeps one process-wide toast setup in static fields: init stores the application context, and
 * setStyle and setGravity replace the style and position that every later show reads. show moves
 * itself onto the main looper when needed, cancels the last toast, then builds a TextView with a
 * rounded GradientDrawable background as the toast's view. The other show methods all forward to
 * show, directly or through showResource.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows short toasts from any thread, in the set style and at the set gravity; a new toast
 * replaces the one still showing.
 */
public class ToastUtil {
    /**
     * show reposts itself through this handler when it is called off the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Null until init; while null, show and showResource do nothing.
     */
    private static Context sContext;
    private static ToastStyle sStyle = new ToastStyle();
    private static int sGravity = Gravity.BOTTOM;
    private static int sXOffset = 0;
    /**
     * The default offset lifts the toast 200 pixels; setGravity(int) sets both offsets to 0, not
     * back to these defaults.
     */
    private static int sYOffset = 200;
    /**
     * The toast last shown, kept so the next show can cancel it; it is only touched on the main
     * thread.
     */
    private static Toast sToast;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setStyle(ToastStyle style) {
        sStyle = style;
    }

    public static void setGravity(int gravity) {
        setGravity(gravity, 0, 0);
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void show(CharSequence text) {
        if (sContext == null || text == null) {
            return;
        }
        // Off the main thread, the same call is posted to MAIN and returns at once, so the toast
        // appears later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // Style sizes in dp become pixels by multiplying by density and truncating, e.g. 8 dp at
        // density 2.75 gives 22 px.
        float density = sContext.getResources().getDisplayMetrics().density;
        TextView view = new TextView(sContext);
        view.setText(text);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sStyle.getTextSizeSp());
        int padding = (int) (sStyle.getPaddingDp() * density);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(sStyle.getCornerRadiusDp() * density);
        view.setBackground(background);
        sToast = new Toast(sContext);
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setGravity(sGravity, sXOffset, sYOffset);
        sToast.show();
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        showResource(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showResource(int resId) {
        if (sContext != null) {
            show(sContext.getString(resId));
        }
    }
}
