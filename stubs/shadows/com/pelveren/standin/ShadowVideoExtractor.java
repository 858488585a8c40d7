package com.pelveren.standin;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's media extractor where Robolectric finds no track of its own: a local
 * file whose first line is the stand-in dashcam's header (Dashcam.addVideo,
 * "STANDIN-DASHCAM-VIDEO name duration=ms size=WxH") has one video track ("video/avc" at that size
 * and length), whose samples are the file's FRAME lines ("FRAME t=ms ..."), in order, each at its
 * time and each a sync frame. Files without that line answer as Robolectric's extractor does.
 */
@Implements(MediaExtractor.class)
public class ShadowVideoExtractor extends ShadowMediaExtractor {

    private MediaFormat format;
    private final List<byte[]> samples = new ArrayList<>();
    private final List<Long> timesUs = new ArrayList<>();
    private boolean selected;
    private int next;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path.startsWith("file://") ? path.substring(7) : path), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            lines = null;
        }
        int[] size = lines == null || lines.isEmpty() ? null : StandInVideo.size(lines.get(0));
        if (size == null) {
            super.setDataSource(path);
            return;
        }
        String duration = StandInVideo.value(lines.get(0), "duration");
        long durationMs = duration == null ? 0 : Long.parseLong(duration);
        for (String line : lines) {
            if (StandInVideo.frameTime(line) >= 0) {
                timesUs.add(StandInVideo.frameTime(line) * 1000);
                samples.add(line.getBytes(StandardCharsets.UTF_8));
            }
        }
        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size[0], size[1]);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        if (durationMs > 0) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) (samples.size() * 1000 / durationMs));
        }
    }

    @Implementation
    @Override
    protected int getTrackCount() {
        return format == null ? super.getTrackCount() : 1;
    }

    @Implementation
    @Override
    protected MediaFormat getTrackFormat(int index) {
        if (format == null) {
            return super.getTrackFormat(index);
        }
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return new MediaFormat(format);
    }

    @Implementation
    @Override
    protected void selectTrack(int index) {
        if (format == null) {
            super.selectTrack(index);
        } else {
            selected = index == 0;
        }
    }

    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (format == null) {
            return super.readSampleData(buffer, offset);
        }
        if (!selected || next >= samples.size()) {
            return -1;
        }
        byte[] sample = samples.get(next);
        buffer.position(offset);
        buffer.put(sample);
        return sample.length;
    }

    @Implementation
    protected long getSampleTime() {
        return format == null || !selected || next >= samples.size() ? -1 : timesUs.get(next);
    }

    @Implementation
    @Override
    protected boolean advance() {
        if (format == null) {
            return super.advance();
        }
        next = Math.min(next + 1, samples.size());
        return next < samples.size();
    }

    /**
     * Every frame is a sync frame: the next sample is the last one at or before timeUs.
     */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // The mode is ignored, so SEEK_TO_NEXT_SYNC also lands on the frame at or before timeUs.
        int at = 0;
        while (at + 1 < timesUs.size() && timesUs.get(at + 1) <= timeUs) {
            at++;
        }
        next = at;
    }
}
