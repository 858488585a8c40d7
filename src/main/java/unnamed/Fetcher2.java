package unnamed;

import androidx.annotation.Nullable;

/**
 * Drives a load that can be moved on with tryNext or stopped with cancel. Outcomes are reported
 * through Callback2.
 */
interface Fetcher2 {

    boolean tryNext();

    void cancel();

    /**
     * Callback for an instance of a Fetcher2.
     */
    interface Callback2 {

        /**
         * @param data       The loaded data.
         * @param dataSource The data source we were loading from.
         */
        void onSuccess(CacheKey key, @Nullable Object data, Fetcher<?> fetcher, DataSource dataSource, CacheKey actualKey);

        /**
         * @param e An {@link Exception} indicating what went wrong when loading.
         */
        void onFailure(CacheKey key, Exception e, Fetcher<?> fetcher, DataSource dataSource);

        void onCancelled();
    }
}
