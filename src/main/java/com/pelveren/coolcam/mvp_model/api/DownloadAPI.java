/*
 * Declares a streamed GET whose full URL and Range header come from the caller, so large files can
 * be read in pieces and resumed.
 */
package com.pelveren.coolcam.mvp_model.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadAPI {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String range,@Url String url);
}
