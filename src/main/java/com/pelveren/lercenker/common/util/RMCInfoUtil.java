/*
 * Turns comma-separated position records into OnlineRMCInfo coordinates.
 * onlineOriginalTrackInfoToOnlineRMCInfo splits each record into tokens and stores its status,
 * hemisphere indicators and hex-encoded latitude and longitude. checkOnlineRMCInfo then keeps only
 * records with status "41" and decodes each hex string into a float through decodeHex and
 * getFloat. It converts the degree-minute values to signed decimal degrees and finally damps jumps
 * between neighbouring points.
 */
package com.pelveren.lercenker.common.util;

import com.pelveren.lercenker.common.entity.OnlineOriginalRMCInfo;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class RMCInfoUtil {

    /**
     * 原始坐标修正
     *
     * @param mRMCInfo
     * @return
     */
    private static List<OnlineRMCInfo> checkOnlineRMCInfo(List<OnlineRMCInfo> mRMCInfo) {
        // A fresh list is built, and the input records are only read.
        List<OnlineRMCInfo> mOnlineRMCInfo = new ArrayList<>();
        if (mRMCInfo != null) {
            for (int i = 0; i < mRMCInfo.size(); i++) {
                OnlineRMCInfo onlineRMCInfo = new OnlineRMCInfo();
                // Records with any other status are dropped, as are records whose latitude or
                // longitude fails to decode.
                if ("41".equals(mRMCInfo.get(i).getStatus())) {
                    String lat = mRMCInfo.get(i).getLat();
                    String log = mRMCInfo.get(i).getLog();
                    Float floatLat = hexStr2Float(lat);
                    Float floatLog = hexStr2Float(log);
                    if (floatLat == null || floatLog == null) continue;
                    String ewInd = mRMCInfo.get(i).getEWInd();
                    String nsInd = mRMCInfo.get(i).getNSInd();
                    // The value holds degrees times 100 plus minutes; 12130.5 gives 121 degrees,
                    // 30/60 = 0.5 and 0.5/60 ≈ 0.00833, for 121.50833.
                    double floatLodX = Math.floor(floatLog / 100.0F);// 度数
                    double floatLodY = Math.floor(floatLog) % 100 / 60.0;// 分钟的整数部分换算为度
                    double floatLodZ = (floatLog - Math.floor(floatLog)) / 60.0;// 分钟的小数部分换算为度
                    // Longitude stays positive only when the indicator is "45"; any other value,
                    // including null, makes it negative.
                    if ("45".equals(ewInd))
                        onlineRMCInfo.setLongitude(floatLodX + floatLodY + floatLodZ);
                    else
                        onlineRMCInfo.setLongitude(-(floatLodX + floatLodY + floatLodZ));
                    double floatLatX = Math.floor(floatLat / 100.0F);// 度数
                    double floatLatY = Math.floor(floatLat) % 100 / 60.0;// 分钟的整数部分换算为度
                    double floatLatZ = (floatLat - Math.floor(floatLat)) / 60.0;// 分钟的小数部分换算为度
                    // Latitude turns negative only when the indicator is "53"; otherwise it stays
                    // positive.
                    if ("53".equals(nsInd))
                        onlineRMCInfo.setLatitude(-(floatLatX + floatLatY + floatLatZ));
                    else
                        onlineRMCInfo.setLatitude(floatLatX + floatLatY + floatLatZ);
                    mOnlineRMCInfo.add(onlineRMCInfo);
                }
            }
        }

        // Smoothing runs only with three or more points. Each neighbouring change above 0.05
        // degrees is damped: on a rise, every earlier point takes the new value; on a fall, the
        // current point takes the previous value. Latitudes 30.00, 30.10, 30.11 become 30.10,
        // 30.10, 30.11.
        if (mOnlineRMCInfo.size() > 2) {
            for (int i = 1; i < mOnlineRMCInfo.size(); i++) {
                if (Math.abs(mOnlineRMCInfo.get(i - 1).getLatitude() - mOnlineRMCInfo.get(i).getLatitude()) > 0.05) {
                    if (mOnlineRMCInfo.get(i - 1).getLatitude() < mOnlineRMCInfo.get(i).getLatitude()) {
                        for (int j = 0; j < i; j++) {
                            mOnlineRMCInfo.get(j).setLatitude(mOnlineRMCInfo.get(i).getLatitude());
                        }
                    } else {
                        mOnlineRMCInfo.get(i).setLatitude(mOnlineRMCInfo.get(i - 1).getLatitude());
                    }
                }
                if (Math.abs(mOnlineRMCInfo.get(i - 1).getLongitude() - mOnlineRMCInfo.get(i).getLongitude()) > 0.05) {
                    if (mOnlineRMCInfo.get(i - 1).getLongitude() < mOnlineRMCInfo.get(i).getLongitude()) {
                        for (int j = 0; j < i; j++) {
                            mOnlineRMCInfo.get(j).setLongitude(mOnlineRMCInfo.get(i).getLongitude());
                        }
                    } else {
                        mOnlineRMCInfo.get(i).setLongitude(mOnlineRMCInfo.get(i - 1).getLongitude());
                    }
                }
            }
        }
        return mOnlineRMCInfo;
    }

    private static byte[] decodeHex(char[] s) throws Exception {
        int len = s.length;
        // An odd length cannot form whole bytes, so it throws.
        if ((len & 0x1) != 0) {
            throw new Exception("Odd number of characters.");
        }
        byte[] out = new byte[len >> 1];

        for (int i = 0, j = 0; j < len; i++) {
            // Each pair of characters forms one byte, high nibble first, so "3F" becomes 0x3F.
            int f = toDigit(s[j], j) << 4;
            j++;
            f = f | toDigit(s[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) throws Exception {
        // Character.digit accepts 0-9 and a-f in either case; any other character gives -1 and is
        // reported with its index.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new Exception("Illegal hexadecimal character " + ch
                    + " at index " + index);
        }
        return digit;
    }


    /**
     * Assembles four bytes from offset, with the first byte least significant, and reinterprets
     * the bits as an IEEE float; bytes 00 00 80 3F give 0x3F800000, which is 1.0f.
     */
    private static float getFloat(byte[] arr, int offset) { //这里arr为byte数组,offset为要转换的起始位置
        int i32 = 0;
        long i3 = arr[offset] & 0xff;
        long i2 = arr[offset + 1] & 0xff;
        i2 = i2 << 8;
        long i1 = arr[offset + 2] & 0xff;
        i1 = i1 << 16;
        long i0 = arr[offset + 3] & 0xff;
        i0 = i0 << 24;
        i32 = (int) (i3 | i2);
        i32 = i32 & 0xffff;
        i32 = (int) (i32 | i1);
        i32 = i32 & 0xffffff;
        i32 = (int) (i32 | i0);
        return Float.intBitsToFloat(i32);
    }

    private static Float hexStr2Float(String hexStr) {
        // When decoding fails null is returned and the caller skips the record.
        byte[] tmp = new byte[0];
        // A null string, an odd length and a non-hex character all throw inside this try.
        try {
            tmp = decodeHex(hexStr.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only the first four decoded bytes are read, so "0000803F" yields 1.0f.
        float result = getFloat(tmp, 0);
        return result;
    }

    public static List<OnlineRMCInfo> onlineOriginalTrackInfoToOnlineRMCInfo(OnlineOriginalRMCInfo onlineOriginalRMCInfo) {
        List<OnlineRMCInfo> onlineRMCInfos = new ArrayList<>();
        if (onlineOriginalRMCInfo != null) {
            List<String> mRMCInfo = onlineOriginalRMCInfo.getRmcInfos();
            // A null list of raw records returns null, while a null argument falls through and
            // returns an empty list.
            if (mRMCInfo == null) return null;
            for (int i = 0; i < mRMCInfo.size(); i++) {
                OnlineRMCInfo onlineRMCInfo = new OnlineRMCInfo();
                // StringTokenizer skips empty fields between consecutive commas, so an empty field
                // moves every later value one position left.
                StringTokenizer tokenizer = new StringTokenizer(mRMCInfo.get(i), ",");
                String mScope;
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                // The seventh token is the status, the eighth and ninth are the north-south and
                // east-west indicators, and the tenth is skipped. The eleventh and twelfth are
                // latitude and longitude; all other tokens are read and discarded.
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                    onlineRMCInfo.setStatus(mScope);
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                    onlineRMCInfo.setNSInd(mScope);
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                    onlineRMCInfo.setEWInd(mScope);
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                    onlineRMCInfo.setLat(mScope);
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                    onlineRMCInfo.setLog(mScope);
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                if (tokenizer.hasMoreTokens()) {
                    mScope = tokenizer.nextToken();
                }
                // Each record is added whatever its token count; filtering happens in
                // checkOnlineRMCInfo.
                onlineRMCInfos.add(onlineRMCInfo);
            }
        }
        return checkOnlineRMCInfo(onlineRMCInfos);
    }
}
