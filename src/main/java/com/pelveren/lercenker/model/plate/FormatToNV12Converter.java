/*
 * Turns a raw frame buffer, described by a MediaFormat, into one byte array: a full Y plane
 * followed by two-byte chroma pairs. convertToNV12 reads the width, height and color format,
 * copies the buffer's remaining bytes, and picks a path by format. YUV420 Flexible and semi-planar
 * input come back unchanged. Planar I420 input is re-interleaved, RGB565 is converted pixel by
 * pixel through rgb2Y/rgb2U/rgb2V, and 4:2:2 or 4:4:4 input is sampled once per 2x2 block. Any
 * other format throws IllegalArgumentException, and every method is static and stateless.
 */
package com.pelveren.lercenker.model.plate;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FormatToNV12Converter {

    /**
     * 将 I420 数据块转换为 NV12 数据块
     *
     * @param i420  I420 数据块（Y + U + V）
     * @param width 图像宽度
     * @param height 图像高度
     * @return NV12 数据块（Y + UV 交错）
     */
    private static byte[] convertI420ToNV12(byte[] i420, int width, int height) {
        // The input is taken as three planes: Y (width*height bytes), then U, then V, each a
        // quarter of Y. For 4x2, ySize is 8 and uvSize is 2.
        int ySize = width * height;
        int uvSize = (width * height) / 4; // U 和 V 的大小

        // 创建 NV12 数据块（Y + UV 交错）
        byte[] nv12 = new byte[ySize + 2 * uvSize];

        // 1. 复制 Y 数据
        System.arraycopy(i420, 0, nv12, 0, ySize);

        // 2. 交错复制 U 和 V 数据
        for (int i = 0; i < uvSize; i++) {
            // Pair i goes to ySize+2i. In the 4x2 case, U0 V0 U1 V1 land at bytes 8 to 11, read
            // from input bytes 8, 10, 9 and 11.
            nv12[ySize + 2 * i] = i420[ySize + i]; // U
            nv12[ySize + 2 * i + 1] = i420[ySize + uvSize + i]; // V
        }

        return nv12;
    }


    // 将 RGB565 转换为 YUV 并存储到 Y + UV 交错的数据块
    public static byte[] convertRGB565ToNV12(byte[] rgb565, int width, int height, boolean isNV21) {
        // Chroma is stored once per 2x2 block, so odd sizes are rejected. With even sizes, uvSize
        // = w*h/2 holds exactly one U/V pair per block.
        if (width % 2 != 0 || height % 2 != 0) {
            throw new IllegalArgumentException("Width and height must be even for NV12/NV21");
        }

        int ySize = width * height;
        int uvSize = width * height / 2;

        // 创建 NV12 数据块（Y + UV 交错）
        byte[] nv12 = new byte[ySize + uvSize];

        // 打印前 10x10 像素的 RGB 值（调试用）
        for (int y = 0; y < Math.min(10, height); y++) {
            for (int x = 0; x < Math.min(10, width); x++) {
                int offset = (y * width + x) * 2;
                // Each pixel is read big-endian, with the first byte high. For example, bytes
                // 0xF8,0x00 give 0xF800, which is pure red, r = 31.
                int pixel565 = ((rgb565[offset] & 0xFF) << 8) | (rgb565[offset + 1] & 0xFF);

                int r = (pixel565 >> 11) & 0x1F;
                int g = (pixel565 >> 5) & 0x3F;
                int b = pixel565 & 0x1F;

                // Integer scaling stretches 5-bit values to 0..255 and 6-bit values to 0..255. For
                // example, r = 31 gives 255, and r = 16 gives 4080/31 = 131.
                r = r * 255 / 31;
                g = g * 255 / 63;
                b = b * 255 / 31;

                System.out.println("Pixel (" + x + "," + y + "): R=" + r + ", G=" + g + ", B=" + b);
            }
        }

        // 遍历所有像素
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yIndex = y * width + x;

                // 提取RGB565像素值
                int i = (y * width + x) * 2; // 每个像素 2 字节
                int pixel565 = ((rgb565[i] & 0xFF) << 8) | (rgb565[i + 1] & 0xFF);

                // 分离RGB分量
                int r = (pixel565 >> 11) & 0x1F; // 5位红色
                int g = (pixel565 >> 5) & 0x3F;  // 6位绿色
                int b = pixel565 & 0x1F;         // 5位蓝色

                // 转换到8位范围
                r = r * 255 / 31;
                g = g * 255 / 63;
                b = b * 255 / 31;

                // 转换为YUV颜色
                float Y = rgb2Y(r, g, b);
                float U = rgb2U(r, g, b);
                float V = rgb2V(r, g, b);


                // 将 Y 存储到 NV12 数据块
                nv12[yIndex] = (byte) (Y + 0.5f);

                // 处理 UV 数据：对 2x2 块的 RGB 取平均后再计算 UV
                if (x % 2 == 0 && y % 2 == 0) {
                    // Each chroma row holds width bytes (width/2 pairs). For width 4 at (x=2,
                    // y=2): 16 + 1*2*2 + 1*2 = 22.
                    int uvIndex = ySize + (y / 2) * (width / 2) * 2 + (x / 2) * 2;
                    int count = 1;

                    float sumR = r;
                    float sumG = g;
                    float sumB = b;
                    // x and y are even and width and height are even, so this check and the two
                    // below always hold. count therefore ends at 4, and the average covers the
                    // full 2x2 block.
                    if (x + 1 < width) {
                        int rightIndex = (y * width + (x + 1)) * 2;
                        int rightPixel = ((rgb565[rightIndex] & 0xFF) << 8) | (rgb565[rightIndex + 1] & 0xFF);
                        sumR += ((rightPixel >> 11) & 0x1F) * 255 / 31;
                        sumG += ((rightPixel >> 5) & 0x3F) * 255 / 63;
                        sumB += (rightPixel & 0x1F) * 255 / 31;
                        count++;
                    }
                    if (y + 1 < height) {
                        int downIndex = ((y + 1) * width + x) * 2;
                        int downPixel = ((rgb565[downIndex] & 0xFF) << 8) | (rgb565[downIndex + 1] & 0xFF);
                        sumR += ((downPixel >> 11) & 0x1F) * 255 / 31;
                        sumG += ((downPixel >> 5) & 0x3F) * 255 / 63;
                        sumB += (downPixel & 0x1F) * 255 / 31;
                        count++;
                    }
                    if (x + 1 < width && y + 1 < height) {
                        int diagIndex = ((y + 1) * width + (x + 1)) * 2;
                        int diagPixel = ((rgb565[diagIndex] & 0xFF) << 8) | (rgb565[diagIndex + 1] & 0xFF);
                        sumR += ((diagPixel >> 11) & 0x1F) * 255 / 31;
                        sumG += ((diagPixel >> 5) & 0x3F) * 255 / 63;
                        sumB += (diagPixel & 0x1F) * 255 / 31;
                        count++;
                    }

                    float avgR = sumR / count;
                    float avgG = sumG / count;
                    float avgB = sumB / count;
                    // U and V come from the block's averaged RGB, while Y above is computed per
                    // pixel. Adding 0.5 before the cast rounds to nearest, and values above 127
                    // keep their bit pattern in the signed byte.
                    float avgU = rgb2U(avgR, avgG, avgB);
                    float avgV = rgb2V(avgR, avgG, avgB);

                    // NV21 order puts V before U in each pair, while NV12 puts U first.
                    if (isNV21) {
                        nv12[uvIndex] = (byte) (avgV + 0.5f);
                        nv12[uvIndex + 1] = (byte) (avgU + 0.5f);
                    } else {
                        nv12[uvIndex] = (byte) (avgU + 0.5f);
                        nv12[uvIndex + 1] = (byte) (avgV + 0.5f);
                    }
                }

            }
        }

        return nv12;
    }



    /**
     * 将 ByteBuffer 转换为 NV12 格式
        */
        public static byte[] convertToNV12(ByteBuffer buffer, MediaFormat format) throws Exception {
        // 获取 MediaFormat 中的宽度、高度和颜色格式
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);

        // 从 ByteBuffer 中读取数据
        byte[] sourceData = new byte[buffer.remaining()];
        // The get advances the buffer's position to its limit, so the caller's buffer is consumed.
        buffer.get(sourceData);

        // YUV420 Flexible 格式直接返回原始数据
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
            // Flexible data is passed through as read, with no layout change.
            return sourceData;
        }

        // 根据不同的颜色格式进行转换
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar: // I420
                return convertI420ToNV12(sourceData, width, height);

            // Semi-planar data already has the Y-then-interleaved-chroma layout produced by the
            // other paths.
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: // NV12
                return sourceData; // 已经是 NV12 格式，直接返回

            case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565: // RGB565
                // Passing false makes each chroma pair U then V.
                return convertRGB565ToNV12(sourceData, width, height, false);

            // The 4:2:2 data is handed over with only width and height. The helper assumes its own
            // packed byte layout.
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Flexible: // YUV422
                return convertYUV422ToNV12(sourceData, width, height);

            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV444Flexible: // YUV444
                return convertYUV444ToNV12(sourceData, width, height);

            default:
                throw new IllegalArgumentException("Unsupported color format: " + colorFormat);
        }
    }

    /**
     * 将 YUV422 转换为 NV12
     */
    private static byte[] convertYUV422ToNV12(byte[] yuv422, int width, int height) {
        // The output is w*h*3/2 bytes. For 4x4 that is 16 Y bytes plus 8 chroma bytes.
        byte[] nv12 = new byte[width * height * 3 / 2];

        // 复制 Y 数据
        int k = 0;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                int i = y * width + x;
                // The input is read as 2 bytes per pixel. The Y bytes are at even offsets, and
                // bytes j+1 and j+3 of the block's top-left pair are taken as U and V.
                int j = i * 2;

                // Y 数据
                nv12[i] = yuv422[j];
                nv12[i + 1] = yuv422[j + 2];
                // This is false only for an odd height. In that case the last row's second line of
                // Y is skipped.
                if (y + 1 < height) {
                    nv12[i + width] = yuv422[j + width * 2];
                    nv12[i + width + 1] = yuv422[j + width * 2 + 2];
                }

                // UV 数据
                nv12[width * height + k++] = yuv422[j + 1]; // U
                // k advances by two per 2x2 block, so chroma pairs are written in block raster
                // order. For a 4x4 image, four blocks fill bytes 16 to 23.
                nv12[width * height + k++] = yuv422[j + 3]; // V
            }
        }

        return nv12;
    }

    /**
     * 将 YUV444 转换为 NV12
     */
    private static byte[] convertYUV444ToNV12(byte[] yuv444, int width, int height) {
        byte[] nv12 = new byte[width * height * 3 / 2];

        // 复制 Y 数据
        int k = 0;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                int i = y * width + x;
                // The input is read as 3 bytes per pixel in Y, U, V order. The block's chroma is
                // the top-left pixel's U and V, not an average.
                int j = i * 3;

                // Y 数据
                nv12[i] = yuv444[j];
                nv12[i + 1] = yuv444[j + 3];
                if (y + 1 < height) {
                    nv12[i + width] = yuv444[j + width * 3];
                    nv12[i + width + 1] = yuv444[j + width * 3 + 3];
                }

                // UV 数据
                nv12[width * height + k++] = yuv444[j + 1]; // U
                nv12[width * height + k++] = yuv444[j + 2]; // V
            }
        }

        return nv12;
    }


    // RGB 转 YUV（BT.601）
    private static float rgb2U(float r, float g, float b) {
        return (-0.148f) * r - 0.291f * g + 0.439f * b + 128.0f;
    }

    private static float rgb2V(float r, float g, float b) {
        return (+0.439f) * r - 0.368f * g - 0.071f * b + 128.0f;
    }

    /**
     * These coefficients give studio-range output. White (255,255,255) gives Y = 0.859*255 + 16 ≈
     * 235 and U = V = 128, while black gives Y = 16.
     */
    private static float rgb2Y(float r, float g, float b) {
        return 0.257f * r + 0.504f * g + 0.098f * b + 16.0f;
    }

}
