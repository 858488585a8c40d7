package unnamed;

import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Makes the builder of a Wi-Fi network suggestion (Android 10 and later).
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class SuggestionBuilder {
    private SuggestionBuilder() {
    }

    /**
     * Returns a new builder on each call; callers check the API level first.
     */
    public static WifiNetworkSuggestion.Builder create() {
        return new WifiNetworkSuggestion.Builder();
    }
}
