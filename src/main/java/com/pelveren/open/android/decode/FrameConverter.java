/*
 * Copies a decoded frame out of a ByteBuffer and, when the source and target color formats differ,
 * converts it in native code into a new byte array sized by the native side. Both color codes are
 * first mapped by getFFFormat. Equal raw codes or equal mapped codes return the copied bytes
 * unchanged.
 */
package com.pelveren.open.android.decode;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FrameConverter {

    public static byte[] convertFrame(
            ByteBuffer inputBuffer,
            MediaFormat mediaFormat,
            int targetFormat
    ) throws Exception {
        // 获取输入参数
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int inputFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);


        //目前只支持宽高偶数
        if (width % 2 != 0 || height % 2 != 0) {
            throw new IllegalArgumentException(
                    "Width and height must be even for YUV formats");
        }

        // 将输入缓冲区数据转为字节数组
        int srcSize = inputBuffer.remaining();
        byte[] srcData = new byte[srcSize];
        // Reading moves the buffer's position up to its limit, so the caller's buffer is consumed.
        inputBuffer.get(srcData);

        if (inputFormat == targetFormat) {
            return srcData;
        }

        int srcff = getFFFormat(inputFormat);
        int dstff = getFFFormat(targetFormat);

        // Two different color codes can map to the same native format, and then no conversion is
        // needed.
        if (srcff == dstff) {
            return srcData;
        }


        //直接调用C/C++转换
        long out_size = GetOutputSize(targetFormat, width, height);

        // A negative size is treated as a native error code and is put in the message.
        if (out_size < 0) {
            throw new RuntimeException("Failed to calculate output size: " + out_size);
        }
        byte[] outBuff = new byte[(int) out_size];
        int result = convert_n(srcData, srcff, width, height, outBuff, dstff);
        // Any nonzero result is a failure, and its code is put in the message.
        if (result != 0) {
            throw new RuntimeException("Format conversion failed: " + result);
        }
        return outBuff;
    }

    private static native int convert_n(byte[] src, int inputFormat, int width, int height, byte[] dst, int outputFormat);

    private static native long GetOutputSize(int outputFormat, int width, int height);

    private static native int getFFFormat(int format);

}
