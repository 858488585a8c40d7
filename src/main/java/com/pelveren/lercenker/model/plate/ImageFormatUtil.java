/*
 * Copies the crop region of an Android Image into one contiguous byte array laid out as I420, NV21
 * or NV12. getDataFromImage rejects a null image, unknown target codes and source formats refused
 * by isImageFormatSupported, returning null for each. For each plane it chooses a start offset and
 * output step for the target layout, moves the plane buffer to the crop origin, and copies row by
 * row while skipping row padding. The static logable flag gates the verbose logging.
 */
package com.pelveren.lercenker.model.plate;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.util.Log;

import java.nio.ByteBuffer;

public class ImageFormatUtil {
    // 颜色格式常量（I420, NV21, NV12）
    public static final int COLOR_FormatI420 = 0;
    public static final int COLOR_FormatNV21 = 1;
    public static final int COLOR_FormatNV12 = 2;
    /**
     * Package-visible and false by default, so the detailed per-plane logging stays off unless it
     * is set.
     */
    static boolean logable = false;

    /**
     * 将 Image 对象的像素数据转换为字节数组
     *
     * @param image       输入的 Image 对象
     * @param colorFormat 目标颜色格式（I420, NV21, NV12）
     * @return 转换后的字节数组
     */
    public static byte[] getDataFromImage(Image image, int colorFormat) {
        // 检查参数有效性
        if (image == null) return null;

        if (colorFormat != COLOR_FormatI420 &&
                colorFormat != COLOR_FormatNV21 &&
                colorFormat != COLOR_FormatNV12) {
            Log.v("getDataFromImage", "only support COLOR_FormatI420, COLOR_FormatNV21, and COLOR_FormatNV12");
            return null;
        }

        if (!isImageFormatSupported(image)) {
            Log.v("getDataFromImage", "can't convert Image to byte array, format " + image.getFormat());
            return null;
        }

        // 获取图像信息
        Rect crop = image.getCropRect(); // 裁剪区域
        int format = image.getFormat(); // 图像格式
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes(); // 获取图像平面（Y, U, V）
        // All three accepted source formats report 12 bits per pixel, so this is 1.5 bytes per
        // pixel. For example, 640x480 gives 460800.
        byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8]; // 分配输出数据
        // This one scratch row, sized from the Y plane's stride, is reused for the chroma planes
        // on the strided path.
        byte[] rowData = new byte[planes[0].getRowStride()]; // 临时数组，用于存储每行数据

        if (logable) Log.v("getDataFromImage", "get data from " + planes.length + " planes");

        int channelOffset = 0; // 通道偏移量
        int outputStride = 1; // 输出数据的步长

        // 遍历每个平面（Y, U, V）
        for (int i = 0; i < planes.length; i++) {
            switch (i) {
                case 0: // Y 平面
                    channelOffset = 0;
                    outputStride = 1;
                    break;
                case 1: // U 平面
                    if (colorFormat == COLOR_FormatI420) {
                        channelOffset = width * height;
                        outputStride = 1;
                    } else if (colorFormat == COLOR_FormatNV21) {
                        // NV21 pairs are V then U, so U samples fill the odd bytes after Y, every
                        // second byte.
                        channelOffset = width * height + 1;
                        outputStride = 2;
                    } else if (colorFormat == COLOR_FormatNV12) {
                        channelOffset = width * height;
                        outputStride = 2;
                    }
                    break;
                case 2: // V 平面
                    if (colorFormat == COLOR_FormatI420) {
                        // In I420, V follows Y and a quarter-size U plane. For 640x480 that is
                        // 307200 * 1.25 = 384000.
                        channelOffset = (int) (width * height * 1.25);
                        outputStride = 1;
                    } else if (colorFormat == COLOR_FormatNV21) {
                        channelOffset = width * height;
                        outputStride = 2;
                    } else if (colorFormat == COLOR_FormatNV12) {
                        channelOffset = width * height + 1;
                        outputStride = 2;
                    }
                    break;
            }

            ByteBuffer buffer = planes[i].getBuffer(); // 获取平面数据
            int rowStride = planes[i].getRowStride(); // 行步长
            int pixelStride = planes[i].getPixelStride(); // 像素步长
            if (logable) {
                Log.v("getDataFromImage", "pixelStride " + pixelStride);
                Log.v("getDataFromImage", "rowStride " + rowStride);
                Log.v("getDataFromImage", "width " + width);
                Log.v("getDataFromImage", "height " + height);
                Log.v("getDataFromImage", "buffer size " + buffer.remaining());
            }

            // 计算当前平面的宽度和高度（U 和 V 平面是 Y 平面的一半）
            int shift = (i == 0) ? 0 : 1;
            int w = width >> shift;
            int h = height >> shift;

            // 设置 ByteBuffer 的起始位置（根据裁剪区域）
            buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));

            // 逐行读取数据
            for (int row = 0; row < h; row++) {
                int length;
                // Tightly packed samples copied into a planar slot go in one bulk get per row.
                if (pixelStride == 1 && outputStride == 1) {
                    // 如果像素步长和输出步长为 1，直接复制整行数据
                    length = w;
                    buffer.get(data, channelOffset, length);
                    channelOffset += length;
                } else {
                    // 否则，逐像素读取数据
                    length = (w - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < w; col++) {
                        data[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }

                // 跳过行尾的填充数据
                if (row < h - 1) {
                    buffer.position(buffer.position() + rowStride - length);
                }
            }
            if (logable) Log.v("getDataFromImage", "Finished reading data from plane " + i);
        }
        return data;
    }

    /**
     * 检查图像格式是否支持
     *
     * @param image 输入的 Image 对象
     * @return 如果支持返回 true, 否则返回 false
     */
    private static boolean isImageFormatSupported(Image image) {
        // YUV_420_888, NV21 and YV12 are accepted. Any other format makes getDataFromImage return
        // null.
        int format = image.getFormat();
        switch (format) {
            case ImageFormat.YUV_420_888:
            case ImageFormat.NV21:
            case ImageFormat.YV12:
                return true;
            default:
                return false;
        }
    }
}
