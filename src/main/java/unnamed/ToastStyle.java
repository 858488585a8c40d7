package unnamed;

import android.graphics.Color;

/**
 * The look of the app's toasts: a rounded dark box with white text.
 */
public class ToastStyle {

    public int getBackgroundColor() {
        // Alpha 0xCC is 204 of 255, about 80% opaque black.
        return 0xCC000000;
    }

    public int getTextColor() {
        return Color.WHITE;
    }

    public float getTextSizeSp() {
        return 14f;
    }

    public float getCornerRadiusDp() {
        return 8f;
    }

    public int getPaddingDp() {
        return 12;
    }
}
