/*
 * Configures one OkHttpClient and hands out Get, Post and Download objects bound to it. A Builder
 * collects the connect timeout, the dispatcher limits and the common headers and params, then
 * build creates the client and passes everything to the private constructor. newBuilder(XHttp)
 * starts from an instance's settings, but it takes over that instance's header and param maps as
 * the same objects and builds a new client. All clients share one static logging interceptor that
 * writes through Logger.
 */
package com.pelveren.android.base.net;

import com.pelveren.android.base.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * XHttp is a http wrapper for OKHttp.
 *
 */
public final class XHttp {
    private static LogcatLogger logger = new LogcatLogger();
    /**
     * isLoggingEnabled always returns true, so the level is BASIC: one line for each request and
     * each response.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger)
            .setLevel(isLoggingEnabled() ? HttpLoggingInterceptor.Level.BASIC : HttpLoggingInterceptor.Level.NONE);
    /**
     * Package-private so that Get, Post and Download can create calls on it directly.
     */
    final OkHttpClient client;
    private final long timeout;
    private final int maxRequests;
    private final int maxRequestsPerHost;
    private final Map<String, String> commonHeaderMap;
    private final Map<String, String> commonParamMap;

    private XHttp(Builder builder) {
        this.commonHeaderMap = builder.commonHeaders;
        this.commonParamMap = builder.commonParams;
        this.timeout = builder.connectTimeoutSec;
        this.maxRequests = builder.maxRequestCount;
        this.maxRequestsPerHost = builder.maxRequestsPerHostCount;
        this.client = builder.client;
    }

    /**
     * if logging is enabled
     */
    private static boolean isLoggingEnabled() {
        return true;
    }

    public static XHttp.Builder newBuilder() {
        return new XHttp.Builder();
    }

    /**
     * create a new builder from the given instance
     *
     * @return builder
     */
    public static XHttp.Builder newBuilder(XHttp http) {
        // A null instance gives a builder with the default settings.
        if (http == null) {
            return new XHttp.Builder();
        } else {
            return new XHttp.Builder(http);
        }
    }
    public final Download download(String url) {
        return new Download(this, url);
    }

    public final Post post(String url) {
        return new Post(this, url);
    }

    public final Get get(String url) {
        return new Get(this, url);
    }

    /**
     * Returns the live map held by this instance, not a copy.
     */
    public final Map<String, String> commonHeaders() {
        return this.commonHeaderMap;
    }

    public final Map<String, String> commonParams() {
        return this.commonParamMap;
    }

    /**
     * max request count set value
     *
     * @return max request count
     */
    public final int maxRequests() {
        return this.maxRequests;
    }

    /**
     * max request per host count set value
     *
     * @return max request per host
     */
    public final int maxRequestsPerHost() {
        return this.maxRequestsPerHost;
    }

    /**
     * long,timeout value
     */
    public final long timeout() {
        return this.timeout;
    }

    static final class LogcatLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public final void log(String message) {
            Logger.t(Tag.TAG).i(message);
        }
    }

    public static final class Builder {
        private OkHttpClient client;
        long connectTimeoutSec;
        int maxRequestCount;
        int maxRequestsPerHostCount;
        Map<String, String> commonHeaders;
        Map<String, String> commonParams;

        public Builder() {
            // Defaults: 10 second connect timeout, at most 10 concurrent requests, at most 5 per
            // host.
            this.connectTimeoutSec = 10L;
            this.maxRequestCount = 10;
            this.maxRequestsPerHostCount = 5;
            this.commonHeaders = new LinkedHashMap<>();
            this.commonParams = new LinkedHashMap<>();
        }

        /**
         * The client is not carried over, so build on this builder creates a new OkHttpClient.
         */
        Builder(XHttp http) {
            this.commonHeaders = http.commonHeaderMap;
            this.commonParams = http.commonParamMap;
            this.connectTimeoutSec = http.timeout;
            this.maxRequestCount = http.maxRequests;
            this.maxRequestsPerHostCount = http.maxRequestsPerHost;
        }

        public final XHttp.Builder connectTimeout(long seconds) {
            this.connectTimeoutSec = seconds;
            return this;
        }

        public final XHttp.Builder maxRequests(int maxRequests) {
            this.maxRequestCount = maxRequests;
            return this;
        }

        public final XHttp.Builder maxRequestsPerHost(int maxPerHost) {
            this.maxRequestsPerHostCount = maxPerHost;
            return this;
        }

        public final XHttp.Builder commonParam(String key, String value) {
            this.commonParams.put(key, value);
            return this;
        }

        public final XHttp.Builder commonHeader(String key, String value) {
            this.commonHeaders.put(key, value);
            return this;
        }

        public final XHttp build() {
            // buildClient reuses a client already built by this builder, so calling build twice
            // returns two XHttp that share one client, and limit or timeout changes made between
            // the calls do not reach that client.
            this.client = this.buildClient();
            return new XHttp(this);
        }

        private OkHttpClient buildClient() {
            if (this.client == null) {
                Dispatcher dispatcher = new Dispatcher();
                int maxRequests = this.maxRequestCount;
                // A value of zero or below, or Integer.MAX_VALUE, leaves the Dispatcher's own
                // default limit in place.
                if (maxRequests > 0 && maxRequests < 2147483647) {
                    dispatcher.setMaxRequests(maxRequests);
                }

                int maxRequestsPerHost = this.maxRequestsPerHostCount;
                if (maxRequestsPerHost > 0 && maxRequestsPerHost < 2147483647) {
                    dispatcher.setMaxRequestsPerHost(maxRequestsPerHost);
                }

                okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
                // retryOnConnectionFailure lets OkHttp silently retry requests that fail on a
                // stale or unreachable connection.
                clientBuilder.dispatcher(dispatcher).retryOnConnectionFailure(true);
                long connectTimeoutSec = this.connectTimeoutSec;
                // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults,
                // and a value of zero or below also leaves the connect timeout at its default.
                if (connectTimeoutSec > 0L && connectTimeoutSec < 9223372036854775807L) {
                    clientBuilder.connectTimeout(connectTimeoutSec, TimeUnit.SECONDS);
                }

                clientBuilder.addInterceptor(XHttp.loggingInterceptor);
                this.client = clientBuilder.build();
            }

            return this.client;
        }
    }
}
