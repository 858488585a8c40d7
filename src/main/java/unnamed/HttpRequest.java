package unnamed;

import com.pelveren.android.base.net.Response;
import com.pelveren.android.base.net.XHttp;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the XHttp requests: target url, headers, parameters and execution mode. Each
 * setter returns this cast to T, so a subclass names itself as T (Get extends HttpRequest<Get>).
 */
@SuppressWarnings("unchecked")
public abstract class HttpRequest<T extends HttpRequest> {
    protected final XHttp http;
    protected String url;
    /**
     * Start as copies of the client's common headers and parameters, so changes here stay in
     * this request.
     */
    protected final Map<String, String> headers;
    protected final Map<String, String> params;
    /**
     * true: the call is enqueued on OkHttp's dispatcher; false: it is executed on the subscribing
     * thread.
     */
    protected boolean asyncEnabled = true;

    protected HttpRequest(XHttp http, String url) {
        this.http = http;
        this.url = url;
        // LinkedHashMap keeps headers and parameters in the order they were added.
        this.headers = new LinkedHashMap<>(http.commonHeaders());
        this.params = new LinkedHashMap<>(http.commonParams());
    }

    /**
     * build the request
     *
     * @return an observable that runs the request once per subscription
     */
    public abstract Observable<Response> build();

    public T async(boolean async) {
        this.asyncEnabled = async;
        // Unchecked cast; it holds only when the subclass passes itself as T.
        return (T) this;
    }

    public T removeAllHeader() {
        this.headers.clear();
        return (T) this;
    }

    public T removeAllParam() {
        this.params.clear();
        return (T) this;
    }

    public T removeHeader(String key) {
        this.headers.remove(key);
        return (T) this;
    }

    public T removeParam(String key) {
        this.params.remove(key);
        return (T) this;
    }

    /**
     * A key already present takes the new value but keeps its first position.
     */
    public T header(String key, String value) {
        this.headers.put(key, value);
        return (T) this;
    }

    public T param(String key, String value) {
        this.params.put(key, value);
        return (T) this;
    }

    /**
     * Later values win over common headers of the same key; a null map throws.
     */
    public T header(Map<String, String> headers) {
        this.headers.putAll(headers);
        return (T) this;
    }

    public T param(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }
}
