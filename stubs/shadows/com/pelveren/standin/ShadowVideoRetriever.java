package com.pelveren.standin;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the phone's media metadata reader where Robolectric answers nothing of its own: a
 * local file whose first line is the stand-in dashcam's header (Dashcam.addVideo,
 * "STANDIN-DASHCAM-VIDEO name duration=ms size=WxH") gives its length (METADATA_KEY_DURATION) and
 * picture size (METADATA_KEY_VIDEO_WIDTH / HEIGHT). Other keys, frames, and files without that line
 * answer as Robolectric's retriever does.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        String header;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(path.startsWith("file://") ? path.substring(7) : path), StandardCharsets.ISO_8859_1))) {
            header = reader.readLine();
        } catch (IOException e) {
            return;
        }
        String duration = StandInVideo.value(header, "duration");
        if (duration != null) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        }
        int[] size = StandInVideo.size(header);
        if (size != null) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(size[0]));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(size[1]));
        }
    }
}
