/*
 * Caches bitmaps on disk with a 100 MB least-recently-used limit, keyed by the MD5 hex of an image
 * name. A write compresses the bitmap to PNG, Base64-encodes it and stores the text in the entry's
 * single value slot. A read reverses this by decoding the Base64 text and then the image bytes. If
 * the constructor cannot open the cache, the field stays null, reads return null and writes do
 * nothing.
 */
package com.pelveren.coolcam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pelveren.coolcam.constant.FileConstant;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {

    private DiskLruCache diskCache;

    public DiskCache() {
        try {
            File diskCacheDir = new File(FileConstant.IMAGE_CACHE_DIR_PATH);
            // The arguments are app version 1, one value per entry and a size limit of 100 * 1024
            // * 1024 = 104857600 bytes.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, 100 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = null;
        }
    }

    /**
     * 获取缓存的图片
     */
    public Bitmap getBitmapCache(String imageName) {
        if (null == diskCache) {
            return null;
        }
        
        try {
            // The key is the 32-character lowercase hex digest of the name, and index 0 is the
            // only value slot, the same one addBitmapCache writes.
            DiskLruCache.Value value = diskCache.get(StringToMd5(imageName));
            if (null != value) {
                return stringToBitmap(value.getString(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 添加图片到缓存
     */
    public void addBitmapCache(String imageName, Bitmap bitmap) {
        if (null == diskCache) {
            return;
        }
        try {
            DiskLruCache.Editor editor = diskCache.edit(StringToMd5(imageName));
            // 同一条目正在被编辑时返回 null
            if (null == editor) {
                return;
            }
            editor.set(0, bitmapToString(bitmap));
            // Until commit runs, the new value is not visible to get.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将指定bitmap 转换为字符串
     */
    public static String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output. The bytes
        // are Base64-encoded because the cache value is written as a string.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * 将指定string 转换为bitmap
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image. A Base64 decoding
            // exception is logged and also leaves the result null.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 字符串转换成MD5
     * @return MD5 十六进制字符串
     */
    public static String StringToMd5(String variance) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(variance.getBytes("UTF-8"));
            byte[] messageDigestBytes = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigestBytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255. A single hex digit gets a
                // leading 0 so every byte yields two characters, e.g. byte 0x0A gives "0a", and
                // the 16-byte digest gives 32 characters.
                if (Integer.toHexString(0xFF & messageDigestBytes[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigestBytes[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigestBytes[i]));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
