package com.pelveren.standin;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the phone's decoders where Robolectric's codec only passes the samples through: a
 * codec tells its info from the phone's codec list (ShadowPhoneCodecs), and the output of a
 * decoder that holds a stand-in frame (a FRAME line of Dashcam.addVideo, passed through from
 * ShadowVideoExtractor) reads as a YUV 420 picture at the configured size: a plain grey road
 * (luma ROAD_Y) and, when the line names a plate ("plate=x,y,w,h,TEXT"), that box in luma PLATE_Y
 * whose bottom row holds the plate text's UTF-8 bytes, one a pixel from its left edge, as the
 * plate's printing. Other outputs have no picture, as with Robolectric.
 */
@Implements(MediaCodec.class)
public class ShadowPhoneDecoder extends ShadowMediaCodec {

    /** The luma of a plate box (video black); the stand-in plate detector (LPRUtil) looks for it. */
    public static final byte PLATE_Y = 16;
    /** The luma of the road around it. */
    public static final byte ROAD_Y = 96;

    private String nameOrType;
    private boolean isEncoder;

    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        super.__constructor__(name, nameIsType, encoder);
        nameOrType = name;
        isEncoder = encoder;
    }

    @Implementation
    protected MediaCodecInfo getCodecInfo() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() != isEncoder) {
                continue;
            }
            if (info.getName().equals(nameOrType)) {
                return info;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(nameOrType)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Implementation
    protected Image getOutputImage(int index) {
        ByteBuffer output = getBuffer(false, index).duplicate();
        byte[] sample = new byte[output.remaining()];
        output.get(sample);
        String line = new String(sample, StandardCharsets.UTF_8);
        MediaFormat format = getOutputFormat();
        if (isEncoder || !line.startsWith("FRAME ") || format == null) {
            return null;
        }
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        byte[] nv12 = new byte[width * height * 3 / 2];
        Arrays.fill(nv12, 0, width * height, ROAD_Y);
        Arrays.fill(nv12, width * height, nv12.length, (byte) 128);
        int at = line.indexOf(" plate=");
        if (at > 0) {
            String[] box = line.substring(at + 7).trim().split(",", 5);
            int x = Integer.parseInt(box[0]), y = Integer.parseInt(box[1]);
            int w = Math.min(Integer.parseInt(box[2]), width - x), h = Math.min(Integer.parseInt(box[3]), height - y);
            for (int row = y; row < y + h; row++) {
                Arrays.fill(nv12, row * width + x, row * width + x + w, PLATE_Y);
            }
            byte[] text = box[4].getBytes(StandardCharsets.UTF_8);
            System.arraycopy(text, 0, nv12, (y + h - 1) * width + x, Math.min(text.length, w));
        }
        return new Picture(nv12, width, height);
    }

    /** One decoded picture, NV12 in memory, as a YUV_420_888 image of three planes. */
    private static class Picture extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        Picture(byte[] nv12, int width, int height) {
            this.width = width;
            this.height = height;
            mIsImageValid = true;
            ByteBuffer y = ByteBuffer.wrap(nv12, 0, width * height).slice();
            ByteBuffer u = ByteBuffer.wrap(nv12, width * height, width * height / 2).slice();
            ByteBuffer v = ByteBuffer.wrap(nv12, width * height + 1, width * height / 2 - 1).slice();
            planes = new Plane[]{new PicturePlane(y, width, 1), new PicturePlane(u, width, 2), new PicturePlane(v, width, 2)};
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // Always 0, where Android's decoder output images carry the frame's time.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Unlike Android's images, no getter here throws once closed; close only clears the valid
         * flag.
         */
        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static class PicturePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        PicturePlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
