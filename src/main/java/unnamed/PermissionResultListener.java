package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The outcome of a PermissionChecker request: whether every permission is granted, and which
 * ones are and are not.
 */
public interface PermissionResultListener {
    /**
     * As PermissionChecker calls it, allPass is true exactly when denied is empty.
     */
    void onResult(boolean allPass, @NonNull List<String> granted, @NonNull List<String> denied);
}
