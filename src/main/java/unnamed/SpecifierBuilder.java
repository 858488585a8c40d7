package unnamed;

import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Makes the builder of a Wi-Fi network specifier (Android 10 and later).
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class SpecifierBuilder {
    private SpecifierBuilder() {
    }

    /**
     * Returns a new builder on each call; callers check the API level first.
     */
    public static WifiNetworkSpecifier.Builder create() {
        return new WifiNetworkSpecifier.Builder();
    }
}
