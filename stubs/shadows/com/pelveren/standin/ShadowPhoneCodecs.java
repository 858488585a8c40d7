package com.pelveren.standin;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Stand-in for the phone's list of codecs, which Robolectric keeps empty: the phone has one video
 * decoder, for H.264 ("video/avc", High profile to level 5.1) up to 4096x2304, with flexible YUV 420 output (its pictures:
 * ShadowPhoneDecoder). Codecs added through Robolectric's list come with it.
 */
@Implements(MediaCodecList.class)
public class ShadowPhoneCodecs extends ShadowMediaCodecList {

    static final String AVC_DECODER = "standin.phone.avc.decoder";

    @Implementation
    protected static int native_getCodecCount() {
        int count = ShadowMediaCodecList.native_getCodecCount();
        for (int i = 0; i < count; i++) {
            if (AVC_DECODER.equals(getNewCodecInfoAt(i).getName())) {
                return count;
            }
        }
        MediaFormat sizes = new MediaFormat();
        sizes.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        sizes.setInteger(MediaFormat.KEY_WIDTH, 16);
        sizes.setInteger(MediaFormat.KEY_MAX_WIDTH, 4096);
        sizes.setInteger(MediaFormat.KEY_HEIGHT, 16);
        sizes.setInteger(MediaFormat.KEY_MAX_HEIGHT, 2304);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(AVC_DECODER)
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(sizes)
                        .setIsEncoder(false)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        return count + 1;
    }
}
