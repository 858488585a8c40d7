package com.pelveren.lercenker.model.plate;

/**
 * Cuts a rectangle out of an NV12 frame into a new packed NV12 array.
 */
public class NV12Cropper {

    /**
     * 裁剪 NV12 数据块
     *
     * @param nv12Data  原始 NV12 数据块
     * @param width     原始图像的宽度
     * @param height    原始图像的高度
     * @param left      裁剪矩形的左边界
     * @param top       裁剪矩形的上边界
     * @param cropWidth 裁剪矩形的宽度
     * @param cropHeight 裁剪矩形的高度
     * @return 裁剪后的 NV12 数据块
     */
    public static byte[] cropNV12(byte[] nv12Data, int width, int height, int left, int top, int cropWidth, int cropHeight) {
        // 检查输入参数是否合法
        if (left < 0 || top < 0 || cropWidth <= 0 || cropHeight <= 0 ||
                left + cropWidth > width || top + cropHeight > height) {
            throw new IllegalArgumentException("Invalid crop parameters");
        }

        int ySize = width * height;
        int uvSize = width * height / 2;

        // The frame must be exactly 3/2 bytes per pixel with no row padding.
        if (nv12Data.length != ySize + uvSize) {
            throw new IllegalArgumentException("Invalid NV12 data size");
        }

        // 创建裁剪后的 NV12 数据块
        byte[] croppedNV12 = new byte[cropWidth * cropHeight + cropWidth * cropHeight / 2];

        // 复制 Y 通道数据
        for (int i = 0; i < cropHeight; i++) {
            int srcOffset = (top + i) * width + left;
            int destOffset = i * cropWidth;
            System.arraycopy(nv12Data, srcOffset, croppedNV12, destOffset, cropWidth);
        }

        // 复制 UV 通道数据
        int uvStartOffset = ySize;
        int croppedUVStartOffset = cropWidth * cropHeight;
        for (int i = 0; i < cropHeight / 2; i++) {
            // Chroma rows are width bytes long, with one U/V pair per two columns. With width 8,
            // top 2 and left 2, the copy starts at 64+8+2=74.
            int srcOffset = uvStartOffset + ((top / 2 + i) * width) + (left / 2) * 2;
            int destOffset = croppedUVStartOffset + i * (cropWidth / 2) * 2;
            System.arraycopy(nv12Data, srcOffset, croppedNV12, destOffset, (cropWidth / 2) * 2);
        }

        return croppedNV12;
    }

    /**
     * Sample run: an 8x8 frame of 96 bytes cropped to 4x4 gives 24 bytes. The first row printed is
     * 18 19 20 21, because the crop starts at 2*8+2.
     */
    public static void main(String[] args) {
        // 示例 NV12 数据块（8x8 的图像）
        int width = 8;
        int height = 8;
        byte[] nv12Data = new byte[width * height * 3 / 2]; // Y + UV
        for (int i = 0; i < nv12Data.length; i++) {
            nv12Data[i] = (byte) (i % 256); // 模拟数据
        }

        // 裁剪矩形：左上角 (2, 2)，宽度 4，高度 4
        int left = 2;
        int top = 2;
        int cropWidth = 4;
        int cropHeight = 4;

        try {
            // 裁剪 NV12 数据
            byte[] croppedNV12 = cropNV12(nv12Data, width, height, left, top, cropWidth, cropHeight);

            // 输出裁剪后的数据（前 16 个字节）
            System.out.println("Cropped size: " + cropWidth + "x" + cropHeight);
            System.out.println("Cropped data length: " + croppedNV12.length);
            for (int i = 0; i < Math.min(16, croppedNV12.length); i++) {
                System.out.print(croppedNV12[i] + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error: " + e.getMessage());
        }
    }
}
