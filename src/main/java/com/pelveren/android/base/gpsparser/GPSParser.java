/*
 * Exposes a native GPS parser to Java: the static block loads the "gpsparser" library when the
 * class is first used, and each public method passes its arguments unchanged to a matching native
 * method and returns that method's result. parse takes a source and a Type code and returns
 * RMCInfo records, parseHFK returns HFKInfo records, and version returns a string from the
 * library. The private helpers build an uppercase hex SHA-256 digest of the app's first signing
 * certificate.
 */
package com.pelveren.android.base.gpsparser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.util.List;

/**
 * GPS Parser.
 */

public class GPSParser {
    private static final String TAG = "CryptUtil";

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError,
        // and no method of this class can then be called.
        System.loadLibrary("gpsparser");
    }

    /**
     * Gps parser type.
     */
    public interface Type {
        int PUBLIC = 0;
        int NOVATEK = 1;
        int MOV = 2;
        int HFK = 3;
        int TS = 4;
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so the result is twice the
     * input length. Masking with 0xf discards the sign extension of b >> 4: for (byte) 0xA7, the
     * shift gives -6, the mask gives 10, and the output is "A7".
     */
    private static String bytesToHexString(byte[] byteArray) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] chars = new char[byteArray.length * 2];
        int k = 0;
        for (byte b : byteArray) {
            chars[k++] = (hexArray[(b >> 4) & 0xf]);
            chars[k++] = (hexArray[b & 0xf]);
        }
        return new String(chars);
    }

    private static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static String getSignature(Context context) {
        if (context == null) {
            return null;
        }

        String signatureStr;
        PackageManager packageManager = context.getPackageManager();
        try {
            Signature[] signature = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Get the first signature.
            byte[] buffer = signature[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            byte[] digestByte = digest.digest(buffer);
            signatureStr = bytesToHexString(digestByte);
        } catch (Exception e) {
            Log.e(TAG, "catch an exception while get signature: " + e);
            signatureStr = null;
        }
        return signatureStr;
    }

    /**
     * Initialize the gps parser.
     *
     * @param context Context.
     */
    public static void init(Context context) {
        n_init(context);
    }

    private static native void n_init(Context context);

    /**
     * Parse gps info.
     *
     * @param folder Source to parse.
     * @param type   Parser type, see {@link Type}.
     * @return Gps info list.
     */
    public static List<RMCInfo> parse(String folder, int type) {
        return n_parse(folder, type);
    }

    private static native List<RMCInfo> n_parse(String folder, int type);

    /**
     * Parse gps info (for hfk).
     *
     * @param folder Source to parse.
     * @return Gps info list.
     */
    public static List<HFKInfo> parseHFK(String folder) {
        return n_parse_hfk(folder);
    }

    private static native List<HFKInfo> n_parse_hfk(String folder);

    public static String version() {
        return n_version();
    }

    private static native String n_version();
}
