/*
 * Picks mipmap resource IDs for per-feature images by language index. Accelerated and altitude
 * images share one image for indexes 2 and 3. Report, steering and track images give index 3 its
 * own cn_tw variant. Every other index falls back to the en image, and the speed image is the same
 * for all.
 */
package com.pelveren.lercenker.common.util;

import com.pelveren.lercenker.R;

public class ImageIDLanguageUtil {
    /**
     * Indexes 2 and 3 both get the cn image; any other value, including negative ones, returns the
     * en image.
     */
    public static int getAcceleratedBgID(int languageIndex){
        if(2 == languageIndex || 3 == languageIndex){
            return R.mipmap.ic_accelerated_pw_bg_cn;
        }
        return R.mipmap.ic_accelerated_pw_bg_en;
    }
    public static int  getAcceleratedBitMapBgID(int languageIndex){
            if(2 == languageIndex || 3 == languageIndex){
                return R.mipmap.ic_accelerated_bitmap_bg_cn;
            }
            return R.mipmap.ic_accelerated_bitmap_bg_en;
    }

    public  static int getAltitudeBgID(int languageIndex){
        if(2 == languageIndex || 3 == languageIndex){
            return R.mipmap.ic_altitudle_sr_cn;
        }
        return R.mipmap.ic_altitudle_sr_en;
    }

    public static int getAltitudeBitMapBgID(int languageIndex){
        if(2 == languageIndex || 3 == languageIndex){
            return R.mipmap.ic_altitudle_sr_big_cn;
        }
        return R.mipmap.ic_altitudle_sr_big_en;
    }

    public static int getReportBgID(int languageIndex){

        switch (languageIndex) {
            case 2:
                return R.mipmap.ic_routreport_cn;

            case 3:
                return R.mipmap.ic_routreport_cn_tw;

            default:
                return R.mipmap.ic_routreport_en;
        }
    }


    /**
     * The index is ignored, so one image serves every language.
     */
    public static int getSpeedBgID(int languageIndex){
        return R.mipmap.ic_speed_pw_bg;
    }

    public static int getSteeringBgID(int languageIndex){
        switch (languageIndex) {
            case 2:
                return R.mipmap.ic_steering_bg_cn;

            case 3:
                return R.mipmap.ic_steering_bg_cn_tw;

            default:
                return R.mipmap.ic_steering_bg_en;
        }
    }

    public static int  getTrackBitMapBgID(int languageIndex){
        switch (languageIndex) {
            case 2:
                return R.mipmap.ic_track_big_cn;

            case 3:
                return R.mipmap.ic_track_big_cn_tw;

            default:
                return R.mipmap.ic_track_big_en;
        }

    }


}
