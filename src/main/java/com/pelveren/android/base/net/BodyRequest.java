package com.pelveren.android.base.net;

import io.reactivex.Observable;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.HttpRequest;

/**
 * Each setter returns this cast to R, so a subclass must name itself as R (as Post does with
 * BodyRequest<Post>) or chained calls fail with a ClassCastException.
 */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<R extends BodyRequest> extends HttpRequest<BodyRequest> {

    /**
     * These body sources are kept side by side, but Post.build sends only one, checked in the
     * order string, json, bytes, then params and files.
     */
    String stringBody;
    String jsonBody;
    byte[] byteBody;
    Map<String, File> fileMap;

    BodyRequest(XHttp http, String url) {
        super(http, url);
    }

    /**
     * build a post/put request
     *
     * @return http request model
     */
    @Override
    public Observable<Response> build() {
        return null;
    }

    /**
     * set body content from char sequence
     *
     * @param body string
     * @return http request
     */
    public R string(String body) {
        // Post.build treats a null or empty string as unset and falls through to the next body
        // kind.
        this.stringBody = body;
        return (R) this;
    }

    /**
     * set body content from char sequence
     *
     * @param json json string
     * @return http request
     */
    public R json(String json) {
        this.jsonBody = json;
        return (R) this;
    }

    /**
     * set body content from byte stream
     *
     * @param stream byte array
     * @return http request
     */
    public R byteStream(byte[] stream) {
        this.byteBody = stream;
        return (R) this;
    }

    /**
     * add files
     *
     * @param key  form key
     * @param file file object
     * @return http request
     */
    public R files(String key, File file) {
        // The map is created on first use. LinkedHashMap keeps the parts in insertion order, and a
        // repeated key replaces the earlier file.
        if (this.fileMap == null) {
            this.fileMap = new LinkedHashMap<>();
        }
        this.fileMap.put(key, file);
        return (R) this;
    }

    /**
     * set async mode
     *
     * @param async true in async mode, otherwise false
     * @return http request
     */
    @Override
    public R async(boolean async) {
        // These overrides only narrow the return type to R, so calls keep chaining on the
        // subclass.
        super.async(async);
        return (R) this;
    }

    /**
     * remove all header
     *
     * @return http request
     */
    @Override
    public R removeAllHeader() {
        super.removeAllHeader();
        return (R) this;
    }

    /**
     * remove all request parameter
     *
     * @return http request
     */
    @Override
    public R removeAllParam() {
        super.removeAllParam();
        return (R) this;
    }

    /**
     * remove header
     *
     * @param key header key
     * @return http request
     */
    @Override
    public R removeHeader(String key) {
        super.removeHeader(key);
        return (R) this;
    }

    /**
     * remove request parameter
     *
     * @param key parameter key
     * @return http request
     */
    @Override
    public R removeParam(String key) {
        super.removeParam(key);
        return (R) this;
    }

    /**
     * add common header
     *
     * @param key   header name
     * @param value header value
     * @return http request
     */
    @Override
    public R header(String key, String value) {
        super.header(key, value);
        return (R) this;
    }

    /**
     * add common parameter
     *
     * @param key   parameter key
     * @param value parameter value
     * @return http request
     */
    @Override
    public R param(String key, String value) {
        super.param(key, value);
        return (R) this;
    }

    /**
     * add files
     *
     * @param files file collection
     * @return http request
     */
    public R files(Map<String, File> files) {
        if (this.fileMap == null) {
            this.fileMap = new LinkedHashMap<>();
        }
        this.fileMap.putAll(files);
        return (R) this;
    }

    /**
     * add common headers
     *
     * @param headers header collection
     * @return http request
     */
    @Override
    public R header(Map<String, String> headers) {
        super.header(headers);
        return (R) this;
    }

    /**
     * add common parameters
     *
     * @param params parameter collection
     * @return http request
     */
    @Override
    public R param(Map<String, String> params) {
        super.param(params);
        return (R) this;
    }
}
