/*
 * Turns packed 8-bit RGB byte arrays into Bitmaps, optionally cropping a rectangle first, and
 * exposes native decodeFrame and stopDecode for a video file path. Frames and the end of decoding
 * are meant to reach callers through the FrameCallback held in frameCallback, which the Java code
 * here never calls. Building an instance first calls Creator.createSR.
 */
package com.pelveren.open.android.decode;

import android.graphics.Bitmap;

import com.pelveren.open.android.sr.Creator;

public class VideoFrameDecoder {

    public FrameCallback frameCallback;

    public static Bitmap createBitmapFromRGB(byte[] rgbBytes, int width, int height) {
        int[] pixels = new int[width * height];

        for (int i = 0; i < width * height; i++) {
            // Each pixel takes three bytes in R, G, B order, and masking with 0xFF turns the
            // signed byte into a value from 0 to 255.
            int r = rgbBytes[i * 3] & 0xFF;
            int g = rgbBytes[i * 3 + 1] & 0xFF;
            int b = rgbBytes[i * 3 + 2] & 0xFF;
            // Alpha is always set to opaque; for example, the bytes 0x10, 0x20, 0x30 give
            // 0xFF102030.
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b; // ARGB
        }

        // The pixels are built as ARGB ints and then stored in the 4444 config.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
    }

    public static Bitmap cropAndConvertToBitmap(byte[] rgbBytes, int srcWidth, int srcHeight,
                                                int startX, int startY, int cropWidth, int cropHeight) {
        // 参数校验
        if (rgbBytes == null || rgbBytes.length < srcWidth * srcHeight * 3 ||
                startX < 0 || startY < 0 ||
                startX + cropWidth > srcWidth || startY + cropHeight > srcHeight) {
            return null;
        }

        // 裁剪RGB数据
        byte[] croppedRgb = cropRgbBytes(rgbBytes, srcWidth, startX, startY, cropWidth, cropHeight);

        // 转换为Bitmap
        return createBitmapFromRGB(croppedRgb, cropWidth, cropHeight);
    }


    public static byte[] cropRgbBytes(byte[] rgbBytes, int srcWidth,
                                      int startX, int startY, int cropWidth, int cropHeight) {
        byte[] croppedBytes = new byte[cropWidth * cropHeight * 3];
        int srcStride = srcWidth * 3;  // 源图像每行字节数
        int dstStride = cropWidth * 3; // 目标图像每行字节数

        for (int y = 0; y < cropHeight; y++) {
            // Example: srcWidth 4 gives a stride of 12, so startX 1, startY 2 and y 0 give an
            // offset of 2*12+1*3 = 27.
            int srcOffset = (startY + y) * srcStride + startX * 3;
            int dstOffset = y * dstStride;
            // Rows of the crop are not next to each other in the source, so each row of
            // cropWidth*3 bytes is copied on its own.
            System.arraycopy(rgbBytes, srcOffset, croppedBytes, dstOffset, dstStride);
        }

        return croppedBytes;
    }

    public VideoFrameDecoder() {
        //初始化SR
        Creator.createSR();
    }

    public native int decodeFrame(String pathName, int frameRate);

    public native int stopDecode();

    public FrameCallback getFrameCallback() {
        return frameCallback;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public interface FrameCallback {
        void onFrame(byte[] frameData, int length, long pts, long framePts, int width, int height, int format, int frameType);

        void onOver(int code);
    }
}
