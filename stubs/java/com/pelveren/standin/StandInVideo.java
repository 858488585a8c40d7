/*
 * The stand-in dashcam's video file format, one place for the stand-ins that write, play, render
 * and extract its videos (Dashcam, IjkMediaPlayer, SR, ShadowVideoRetriever, ShadowVideoExtractor):
 * a UTF-8 text whose first line is "STANDIN-DASHCAM-VIDEO name duration=ms size=WxH", then for each
 * second one NMEA RMC line and its frames, one line each: "FRAME t=ms" and what the frame shows.
 */
package com.pelveren.standin;

public final class StandInVideo {
    public static final String HEADER = "STANDIN-DASHCAM-VIDEO ";
    private static final String FRAME = "FRAME t=";

    private StandInVideo() {
    }

    /** The first line of a video of that name, length and picture size. */
    public static String header(String name, long durationMs, int width, int height) {
        return HEADER + name + " duration=" + durationMs + " size=" + width + "x" + height;
    }

    /** The value of "key=value" in a first line, or null when the line is no header or lacks it. */
    public static String value(String header, String key) {
        if (header == null || !header.startsWith(HEADER)) {
            return null;
        }
        for (String field : header.split(" ")) {
            if (field.startsWith(key + "=")) {
                return field.substring(key.length() + 1);
            }
        }
        return null;
    }

    /** The picture size {width, height} a first line gives, or null. */
    public static int[] size(String header) {
        String size = value(header, "size");
        int x = size == null ? -1 : size.indexOf('x');
        return x > 0 ? new int[]{Integer.parseInt(size.substring(0, x)), Integer.parseInt(size.substring(x + 1))} : null;
    }

    /** The time of a frame line in ms, or -1 for another line. */
    public static long frameTime(String line) {
        if (!line.startsWith(FRAME)) {
            return -1;
        }
        int end = line.indexOf(' ', FRAME.length());
        return Long.parseLong(line.substring(FRAME.length(), end < 0 ? line.length() : end));
    }
}
