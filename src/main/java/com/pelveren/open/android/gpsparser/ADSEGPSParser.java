/*
 * Static entry points that load the gpsparser native library and hand either a local file path
 * with a container type code, or a URL, to native parsing that returns a list of GPS samples. init
 * only forwards the context to ADSEClient.initialize.
 */
package com.pelveren.open.android.gpsparser;

import android.content.Context;

import com.pelveren.open.android.client.ADSEClient;

import java.io.Serializable;
import java.util.List;

public class ADSEGPSParser implements Serializable {

    static {
        System.loadLibrary("gpsparser");
    }

    public static void init(Context context) {
        //基础初始化
        ADSEClient.initialize(context);
    }

    /**
     * These are the codes for the type argument of parse.
     */
    public interface Type {
        int ADSEVIDEOTYPE_MP4 = 0;
        int ADSEVIDEOTYPE_MOV = 2;
        int ADSEVIDEOTYPE_TS = 4;

    }

    public static List<ADSEGPSDataModel> parse(String filePath, int type) {
        return n_parse(filePath, type);
    }


    public static List<ADSEGPSDataModel> parseOnline(String url) {
        return n_parse_online(url);
    }

    private static native List<ADSEGPSDataModel> n_parse(String filePath, int type);

    private static native List<ADSEGPSDataModel> n_parse_online(String url);
}
