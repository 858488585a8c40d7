/*
 * Works out an H.264 encoder setup (frame size, bitrate, bitrate mode, level and profile) for an
 * already created MediaCodec. matchMediaFormatConfigs drives the flow. It looks up the codec's
 * MediaCodecInfo by name and takes the highest level the codec advertises. It then asks the static
 * size/level table for the largest VideoSizeType that level permits and fits the requested
 * dimensions into that size and the codec's alignment rules. Last, it clamps and caps the bitrate
 * and picks a bitrate mode and a matching profile. The only shared state is supportedSizesByLevel,
 * built once when the class loads; any step that fails makes the whole call return null.
 */
package com.pelveren.open.android.sr.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H264CodecUtil {
    /**
     * Built once at class initialisation, so the Android Q level 6 entries are present only if the
     * device's SDK was Q or higher when the class loaded. The map is public and mutable, and every
     * method here reads it on each call.
     */
    public static final Map<VideoSizeType, Map<CodecLevel, List<Integer>>> supportedSizesByLevel = buildSizeLevelTable();

    /**
     * Returns the size type with the largest bitrate that has a CodecLevel key whose value is at
     * least currentLevel and whose list contains maxLevel exactly. Example without the Q
     * additions, with currentLevel 60 and maxLevel AVCLevel42: VGA matches via key 172, SVGA via
     * 172, HD_720D via 145 and HD_1080 via 64. VGA_16 does not match, because key 108 holds only
     * AVCLevel52, so HD_1080 (bitrate 8160) wins. Returns null when maxLevel appears in no list,
     * or when currentLevel is above every key.
     */
    public static VideoSizeType getMaxSupportVideoTypeByLevel(int currentLevel, int maxLevel){
        VideoSizeType maxSupportedType = null;
        // HashMap iteration order is unspecified, but every VideoSizeType has a distinct bitrate,
        // so the winner does not depend on the order.
        VideoSizeType[] videoTypes = supportedSizesByLevel.keySet().toArray(new VideoSizeType[0]);
        for (VideoSizeType videoSizeType : videoTypes) {
            Map<CodecLevel, List<Integer>> levelListMap = supportedSizesByLevel.get(videoSizeType);
            if (levelListMap == null) {
                continue;
            }
            Set<CodecLevel> levels = levelListMap.keySet();
            for (CodecLevel level : levels) {
                // Keys below the caller's level are skipped, so a higher currentLevel leaves fewer
                // keys that can qualify a size type.
                if (currentLevel > level.value) {
                    continue;
                }
                List<Integer> levels2 = levelListMap.get(level);
                if (levels2 == null) {
                    continue;
                }
                for (Integer lv : levels2) {
                    if (maxLevel != lv) {
                        continue;
                    }
                    if (maxSupportedType == null || maxSupportedType.bitrate < videoSizeType.bitrate) {
                        maxSupportedType = videoSizeType;
                    }
                    // Leaves only the list scan. Later keys of the same size type can match again,
                    // but they compare the same bitrate and change nothing.
                    break;
                }
            }

        }

        return maxSupportedType;
    }

    /**
     * Gives a chained call a receiver when a size type is missing from the table. A put into the
     * fresh HashMap returned for null is not stored in the table.
     */
    public static Map<CodecLevel, List<Integer>> emptyIfNull(Map<CodecLevel, List<Integer>> map) {
        try {
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Outer and inner maps are wrapped in HashMap so the Q branch below can put into them. Map.of
     * itself rejects null or duplicate keys and takes at most ten pairs, so a size type with more
     * than ten level keys needs another builder. Only the VGA VALUE_172 list is an ArrayList; the
     * other lists come from List.of and cannot be changed.
     */
    public static Map<VideoSizeType, Map<CodecLevel, List<Integer>>> buildSizeLevelTable() {
        Map<VideoSizeType, Map<CodecLevel, List<Integer>>> sizeLevelTable = new HashMap<>(Map.of(
                VideoSizeType.VGA, new HashMap<>(Map.of(
                        CodecLevel.VALUE_16, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel22),
                        CodecLevel.VALUE_33, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel3),
                        CodecLevel.VALUE_90, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel31),
                        CodecLevel.VALUE_172, new ArrayList<>(List.of(
                                MediaCodecInfo.CodecProfileLevel.AVCLevel32,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel4,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel41,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel42,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel5,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel51,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel52)))),
                VideoSizeType.SVGA, new HashMap<>(Map.of(
                        CodecLevel.VALUE_56, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel31),
                        CodecLevel.VALUE_113, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel32),
                        CodecLevel.VALUE_129, List.of(
                                MediaCodecInfo.CodecProfileLevel.AVCLevel4,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel41),
                        CodecLevel.VALUE_172, List.of(
                                MediaCodecInfo.CodecProfileLevel.AVCLevel42,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel5,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel51,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel52))),
                VideoSizeType.HD_720D, new HashMap<>(Map.of(
                        CodecLevel.VALUE_30, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel31),
                        CodecLevel.VALUE_60, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel32),
                        CodecLevel.VALUE_68, List.of(
                                MediaCodecInfo.CodecProfileLevel.AVCLevel4,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel41),
                        CodecLevel.VALUE_145, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel42),
                        CodecLevel.VALUE_163, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel5),
                        CodecLevel.VALUE_172, List.of(
                                MediaCodecInfo.CodecProfileLevel.AVCLevel51,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel52))),
                VideoSizeType.HD_1080, new HashMap<>(Map.of(
                        CodecLevel.VALUE_30, List.of(
                                MediaCodecInfo.CodecProfileLevel.AVCLevel4,
                                MediaCodecInfo.CodecProfileLevel.AVCLevel41),
                        CodecLevel.VALUE_64, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel42),
                        CodecLevel.VALUE_72, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel5),
                        CodecLevel.VALUE_120, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel51),
                        CodecLevel.VALUE_172, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel52))),
                VideoSizeType.VGA_16, new HashMap<>(Map.of(
                        CodecLevel.VALUE_30, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel5),
                        CodecLevel.VALUE_51, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel51),
                        CodecLevel.VALUE_108, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel52))),
                VideoSizeType.RES_3840X2160, new HashMap<>(Map.of(
                        CodecLevel.VALUE_30, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel51),
                        CodecLevel.VALUE_64, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel52))),
                VideoSizeType.RES_4096X2160, new HashMap<>(Map.of(
                        CodecLevel.VALUE_28, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel51),
                        CodecLevel.VALUE_60, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel52)))));

        // Level 6、6.1、6.2 的映射仅在 Android Q 及以上添加
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // addAll works here only because this list was built as an ArrayList; calling addAll
            // on a List.of list throws UnsupportedOperationException.
            emptyIfNull(sizeLevelTable.get(VideoSizeType.VGA)).get(CodecLevel.VALUE_172).addAll(List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61));
            // put replaces any list already stored under the key. SVGA had no VALUE_300 entry, so
            // this adds one.
            emptyIfNull(sizeLevelTable.get(VideoSizeType.SVGA)).put(CodecLevel.VALUE_300, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel62));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.HD_720D)).put(CodecLevel.VALUE_300, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel62));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.HD_1080)).put(CodecLevel.VALUE_300, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel62));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.VGA_16)).put(CodecLevel.VALUE_300, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61,
                    MediaCodecInfo.CodecProfileLevel.AVCLevel62));
            // VGA_16 gets two keys: AVCLevel6 under 217, and AVCLevel61/62 under 300.
            emptyIfNull(sizeLevelTable.get(VideoSizeType.VGA_16)).put(CodecLevel.VALUE_217, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.RES_3840X2160)).put(CodecLevel.VALUE_128, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.RES_3840X2160)).put(CodecLevel.VALUE_257, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.RES_3840X2160)).put(CodecLevel.VALUE_300, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel62));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.RES_4096X2160)).put(CodecLevel.VALUE_120, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel6));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.RES_4096X2160)).put(CodecLevel.VALUE_241, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel61));
            emptyIfNull(sizeLevelTable.get(VideoSizeType.RES_4096X2160)).put(CodecLevel.VALUE_300, List.of(
                    MediaCodecInfo.CodecProfileLevel.AVCLevel62));
            // This inner map comes from Map.of and is therefore immutable, unlike the other size
            // types' maps, so later puts into it would throw.
            sizeLevelTable.put(VideoSizeType.RES_8192X4096, Map.of(
                    CodecLevel.VALUE_31, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel6),
                    CodecLevel.VALUE_63, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel61),
                    CodecLevel.VALUE_127, List.of(MediaCodecInfo.CodecProfileLevel.AVCLevel62)));
        }
        return sizeLevelTable;
    }

    /**
     * Constructor arguments are ordered name, bitrate, width, height, but the fields are declared
     * width, height, bitrate. Check the order when adding a constant. Bitrate is multiplied by
     * 1000 when used as a cap, so HD_1080's 8160 becomes 8,160,000.
     */
    public enum VideoSizeType {
        VGA("VGA", 1200, 640, 480),
        SVGA("SVGA", 1900, 800, 600),
        HD_720D("720D HD", 3600, 1280, 720),
        HD_1080("1080 HD", 8160, 1920, 1080),
        VGA_16("16VGA", 19200, 2560, 1920),
        RES_3840X2160("3840x2160", 31000, 3840, 2160),
        RES_4096X2160("4096X2160", 34500, 4096, 2160),
        RES_8192X4096("8192X4096", 131000, 8192, 4096);

        /**
         * Field name is a display label such as "720D HD", separate from the enum's built-in
         * name(), which returns "HD_720D". getName returns this field.
         */
        public final String name;
        public final int width;
        public final int height;
        public final int bitrate;

        VideoSizeType(String name, int bitRate, int width, int height) {
            this.name = name;
            this.width = width;
            this.height = height;
            this.bitrate = bitRate;
        }

        /**
         * Returns a fresh array each call, in declaration order, which here is also ascending
         * bitrate order.
         */
        public static VideoSizeType[] allSizeTypes() {
            return new VideoSizeType[]{VGA, SVGA, HD_720D, HD_1080, VGA_16, RES_3840X2160, RES_4096X2160, RES_8192X4096};
        }

        public int getHeight() {
            return height;
        }

        public String getName() {
            return name;
        }

        public int getWidth() {
            return width;
        }

        public int getBitrate() {
            return bitrate;
        }

        @Override
        public String toString() {
            return "VideoSizeType{" +
                    "name='" + name + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", bitrate=" + bitrate +
                    '}';
        }
    }


    /**
     * Declaration order is not ascending by value (VALUE_90 comes after VALUE_163, and VALUE_108
     * after VALUE_172), so compare levels through value, not ordinal.
     */
    public enum CodecLevel {
        VALUE_16(16),
        VALUE_28(28),
        VALUE_30(30),
        VALUE_31(31),
        VALUE_33(33),
        VALUE_51(51),
        VALUE_56(56),
        VALUE_60(60),
        VALUE_63(63),
        VALUE_64(64),
        VALUE_68(68),
        VALUE_72(72),
        VALUE_113(113),
        VALUE_120(120),
        VALUE_127(127),
        VALUE_128(128),
        VALUE_129(129),
        VALUE_145(145),
        VALUE_163(163),
        VALUE_90(90),
        VALUE_172(172),
        VALUE_108(108),
        VALUE_217(217),
        VALUE_241(241),
        VALUE_257(257),
        VALUE_300(300);

        public final int value;

        CodecLevel(int value) {
            this.value = value;
        }

        /**
         * Same contents and order as values(); a new array is built on every call.
         */
        public static CodecLevel[] allLevels() {
            return new CodecLevel[]{VALUE_16, VALUE_28, VALUE_30, VALUE_31, VALUE_33, VALUE_51, VALUE_56, VALUE_60, VALUE_63, VALUE_64,
                    VALUE_68, VALUE_72, VALUE_113, VALUE_120, VALUE_127, VALUE_128, VALUE_129, VALUE_145, VALUE_163, VALUE_90,
                    VALUE_172, VALUE_108, VALUE_217, VALUE_241, VALUE_257, VALUE_300};
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * levelCode is compared against CodecLevel values, both when choosing the frame size and when
     * choosing the bitrate cap, so both steps see the same size type. The level returned is always
     * the codec's highest advertised level. Returns null if the codec is null, its info or
     * capabilities for mime are missing, it advertises no level, or no frame size can be resolved.
     */
    public static H264ConfigResult matchMediaFormatConfigs(MediaCodec codec, String mime, int width, int height, int targetBitRate, int levelCode) {

        if (codec == null) return null;
        String encoder_name = codec.getName();
        Log.d("TAG", "encoder_name:" + encoder_name);
        MediaCodecInfo info = findEncoderInfo(encoder_name);
        if (info == null) return null;

        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
        if (capabilities == null) return null;
        int maxLevel = getMaxLevel(capabilities);
        if (maxLevel < 0) return null;
        Log.d("TAG", "maxLevel:" + maxLevel);

        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        int[] video_size = resolveTargetSize(maxLevel, width, height, levelCode, videoCapabilities);
        if (video_size == null) return null;

        // The clamp comes first so an out-of-range request becomes the codec's range midpoint; the
        // size type's cap then only lowers the result. The largest cap, 131000 * 1000, still fits
        // in an int.
        int bitRate = clampBitrate(videoCapabilities, targetBitRate);
        VideoSizeType sizeType = getMaxSupportVideoTypeByLevel(levelCode, maxLevel);
        // resolveTargetSize returned non-null only if getLevelVideoSize found a size type for the
        // same arguments, so this check always passes at this point.
        if (sizeType != null) {
            bitRate = Math.min(sizeType.bitrate * 1000, bitRate);
        }
        int bitrateMode = getBitrateMode(capabilities);

        int l = maxLevel;

        // Profile is -1 when no profile in the expected list is advertised at exactly this level;
        // the result still carries it.
        int profile = findProfileForLevel(capabilities, l);

        H264ConfigResult result = new H264ConfigResult(video_size, bitrateMode, bitRate, l, profile);
        Log.e("TAG", "media_format_configs: " + result);
        return result;
    }

    /**
     * Fits the source aspect ratio inside the level size, rounds each side down to the codec
     * alignment, raises it to the codec minimum, and then steps width down until the codec accepts
     * the pair. Landscape example: source 2000x1000 (ratio 2.0), level size 1280x720, alignment 16
     * gives 1280 wide, 640 high, both already aligned, so 1280x640. Portrait example: source
     * 1000x2000 (ratio 0.5) gives height 720 and width 360, aligned down to 352, so 352x720.
     */
    public static int[] alignVideoSize(int videoWidth, int videoHeight, int[] video_size, MediaCodecInfo.VideoCapabilities capabilities) {
        int videoLevelWidth = video_size[0];
        int videoLevelHeight = video_size[1];

        int minSupportedWidth = capabilities.getSupportedWidths().getLower();
        int minSupportedHeight = capabilities.getSupportedHeights().getLower();
        int widthAlignment = capabilities.getWidthAlignment();
        int heightAlignment = capabilities.getHeightAlignment();

        // Source dimensions are used only for this ratio and as upper bounds. Frames are never
        // scaled up past the source size.
        float ratio = (float) videoWidth / videoHeight;
        int target_w, target_h;
        Log.d("TAG", "aspectRatio:"+ratio+" widthAlignment\uff1a"+widthAlignment+" heightAlignment:"+heightAlignment);
        if (ratio >= 1) {
            // 横向视频
            target_w = Math.min(videoLevelWidth, videoWidth);
            target_h = (int) (target_w / ratio);
            target_h = target_h - (target_h % heightAlignment); // 调整到支持的高度
            // If width-first sizing gives a height above the level height, the height is capped
            // and the width recomputed from the ratio, so the long side stays within the level
            // size.
            if (target_h > videoLevelHeight) {
                target_h = Math.min(videoLevelHeight, videoHeight);
                target_w = (int) (target_h * ratio);
            }
            target_w = target_w - (target_w % widthAlignment); // 调整到支持的宽度
        } else {
            // 纵向视频
            target_h = Math.min(videoLevelHeight, videoHeight);
            target_w = (int) (target_h * ratio);
            target_w = target_w - (target_w % widthAlignment); // 调整到支持的宽度
            // Mirror of the landscape case: the width is capped and the height recomputed if
            // height-first sizing overflows the level width.
            if (target_w > videoLevelWidth) {
                target_w = Math.min(videoLevelWidth, videoWidth);
                target_h = (int) (target_w / ratio);
            }
            target_h = target_h - (target_h % heightAlignment); // 调整到支持的高度
        }

        // 确保宽度和高度至少是最小支持的值
        target_w = Math.max(target_w, minSupportedWidth);
        target_h = Math.max(target_h, minSupportedHeight);

        // 确保选择的尺寸满足编解码器的要求
        if (!capabilities.isSizeSupported(target_w, target_h)) {
            // Each step removes one width alignment and recomputes the height from the ratio,
            // rounded and aligned down. The loop stops at the first supported pair, or when either
            // side reaches its minimum.
            while (target_w > minSupportedWidth && target_h > minSupportedHeight) {
                target_w -= widthAlignment;
                target_h = Math.round(target_w / ratio);  // 保持宽高比
                target_h = target_h - (target_h % heightAlignment);  // 保持高度对齐
                if (capabilities.isSizeSupported(target_w, target_h)) {
                    break;
                }
            }
        }

        // Returns null only if a side ends below the codec minimum. The loop can also stop at the
        // minimums, and that pair is returned without another isSizeSupported check.
        return target_w >= minSupportedWidth && target_h >= minSupportedHeight ? new int[]{target_w, target_h} : null;
    }


    /**
     * Picks the first supported mode in the order VBR, CQ, CBR, then CBR_FD on Android S or
     * higher. Returns -1 when the capabilities are null or none of these modes is supported.
     */
    public static int getBitrateMode(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        if (codecCapabilities == null) return -1;
        MediaCodecInfo.EncoderCapabilities encoderCapabilities = codecCapabilities.getEncoderCapabilities();
        int availableBitrateMode = -1;
        // 检查编码器支持的位率控制策略
        if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
            availableBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
            availableBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
        } else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
            availableBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR_FD)) {
                availableBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR_FD;
            }
        }
        return availableBitrateMode;
    }


    /**
     * 根据 level 找出编码器支持的 profile
     */
    public static int findProfileForLevel(MediaCodecInfo.CodecCapabilities capabilities, int selectedLevel) {
        if (capabilities == null) return -1;
        int[] expectedProfiles = new int[]{
                MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444}; // 期望的 profiles
        // Profiles outside this list, even ones the codec advertises at the selected level, never
        // match.
        MediaCodecInfo.CodecProfileLevel[] supportedProfiles = capabilities.profileLevels;
        if (supportedProfiles == null) return -1;
        for (MediaCodecInfo.CodecProfileLevel supportedProfile : supportedProfiles) {
            Log.d("Codec",  "Supported Profile: " + supportedProfile.profile + ", Level: " + supportedProfile.level);
            int p = -1;
            for (int expectedProfile : expectedProfiles) {
                if ((supportedProfile.profile == expectedProfile) && supportedProfile.level == selectedLevel) {
                    p = supportedProfile.profile;
                    break;
                }
            }
            if (p > 0) {
                return p;
            }
        }
        // 如果没有匹配，返回 -1
        return -1;
    }

    /**
     * Scans ALL_CODECS, which includes codecs not meant for regular playback, and returns the
     * first encoder whose name matches ignoring case. Decoders are skipped even when their name
     * matches.
     */
    public static MediaCodecInfo findEncoderInfo(String encoder_name) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();

        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo == null || !codecInfo.isEncoder()) {
                continue;
            }
            if (encoder_name.equalsIgnoreCase(codecInfo.getName())) {
                return codecInfo;
            }
        }
        return null;
    }

    /**
     * Chains getLevelVideoSize and alignVideoSize. The returned pair is the final {width, height},
     * or null when the capabilities are missing, no size type matches the levels, or alignment
     * falls below the codec minimums.
     */
    public static int[] resolveTargetSize(int max_level, int width, int height, int level_code, MediaCodecInfo.VideoCapabilities videoCapabilities) {
        if (videoCapabilities == null) return null;

        int[] level_videoSize = getLevelVideoSize(level_code, max_level, videoCapabilities);
        if (level_videoSize == null) return null;

        Log.d("TAG", "level_videoSize:" + Arrays.toString(level_videoSize));
        int[] target_video_size = alignVideoSize(width, height, level_videoSize, videoCapabilities);

        Log.d("TAG", "width:" + width + " " + height + "  target_w:" + (target_video_size == null ? 0 : target_video_size[0]) + " target_h:" + (target_video_size == null ? 0 : target_video_size[1]));

        return target_video_size;
    }

    /**
     * An out-of-range target is replaced by the midpoint of the codec's range, not by the nearest
     * bound. For a range of 64000 to 40000000, a target of 50000000 becomes 20032000. Subtracting
     * before halving avoids the int overflow that (lower + upper) / 2 could hit near
     * Integer.MAX_VALUE.
     */
    public static int clampBitrate(MediaCodecInfo.VideoCapabilities videoCapabilities, int targetBitRate) {
        if (videoCapabilities == null) return targetBitRate;

        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        if (targetBitRate < bitrateRange.getLower() || targetBitRate > bitrateRange.getUpper()) {
            return (bitrateRange.getUpper() - bitrateRange.getLower()) / 2 + bitrateRange.getLower();
        }
        return targetBitRate;
    }

    /**
     * videoCapabilities must be non-null; resolveTargetSize checks this before calling.
     */
    public static int[] getLevelVideoSize(int level_code, int max_level, MediaCodecInfo.VideoCapabilities videoCapabilities) {
        int[] video_size = new int[2];

        VideoSizeType maxSizeTyp = H264CodecUtil.getMaxSupportVideoTypeByLevel(level_code, max_level);
        if (maxSizeTyp == null) return null;

        int width = maxSizeTyp.getWidth();
        int height = maxSizeTyp.getHeight();
        video_size[0] = width;
        video_size[1] = height;
        int widthMax = videoCapabilities.getSupportedWidths().getUpper();
        int heightMax = videoCapabilities.getSupportedHeights().getUpper();

        // If either side is too large, both sides become the codec's maximums rather than a scaled
        // size. For example, RES_4096X2160 on a codec with a maximum of 3840x2160 becomes {3840,
        // 2160}. alignVideoSize then fits the source ratio inside that box.
        if (width > widthMax || height > heightMax) {
            video_size[0] = widthMax;
            video_size[1] = heightMax;
        }
        return video_size;
    }

    /**
     * Takes the numeric maximum of every advertised level across all profiles. The AVC level
     * constants grow with the level, so this is the highest level. An empty array also gives -1.
     */
    public static int getMaxLevel(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        if (codecCapabilities == null) return -1;

        MediaCodecInfo.CodecProfileLevel[] supportedProfileLevels = codecCapabilities.profileLevels;
        if (supportedProfileLevels == null) return -1;

        int maxLevel = -1;

        for (MediaCodecInfo.CodecProfileLevel profileLevel : supportedProfileLevels) {
            maxLevel = Math.max(maxLevel, profileLevel.level);
        }
        return maxLevel;
    }

    /**
     * Plain holder returned by matchMediaFormatConfigs. videoSize is the array from
     * alignVideoSize, stored without a copy. level is the raw CodecProfileLevel constant, and
     * bitrateMode or profile can be -1 when nothing matched.
     */
    public static class H264ConfigResult {
        public int[] videoSize;
        public int bitrateMode;
        public int bitRate;
        public int level;
        public int profile;

        public H264ConfigResult(int[] videoSize, int bitrateMode, int bitRate, int level, int profile) {
            this.videoSize = videoSize;
            this.bitrateMode = bitrateMode;
            this.bitRate = bitRate;
            this.level = level;
            this.profile = profile;
        }

        public int getBitRate() {
            return bitRate;
        }

        public int getBitrateMode() {
            return bitrateMode;
        }

        public int getLevel() {
            return level;
        }

        public int getProfile() {
            return profile;
        }

        public int[] getVideoSize() {
            return videoSize;
        }

        @Override
        public String toString() {
            return "ConfigResult{" +
                    "videoSize=" + Arrays.toString(videoSize) +
                    ", bitrateMode=" + bitrateMode +
                    ", bitRate=" + bitRate +
                    ", level=" + level +
                    ", profile=" + profile +
                    '}';
        }
    }

}
