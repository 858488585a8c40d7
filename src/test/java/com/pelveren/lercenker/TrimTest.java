/*
 * Checks cutting a downloaded dashcam video on the trim screen: plate detection on the player, the
 * range bar's limits, the clip's length and GPS lines, how failure is reported, and when the cut
 * key and GPS overlays are offered. openDownloaded downloads a card video and reopens it from the
 * Files tab. detectAndTrim taps Cut twice, first for detection and then for the trim screen, and
 * returns the player's YoloCache read by reflection. drag feeds the range bar a down, move and up.
 * cardVideo replaces a card file, so a test calls it before openDownloaded.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.view.RangeSeekBarView;
import com.pelveren.lercenker.main.view.VideoPlaybackActivity;
import com.pelveren.lercenker.main.view.VideoTrimActivity;
import com.pelveren.lercenker.model.plate.YoloCache;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Trim a video with its data overlays, plate detection first. */
public class TrimTest extends AppTestBase {

  /** Downloads the dashcam card's video of that row, then opens it from the Files tab. */
  private void openDownloaded(int row) throws Exception {
    liveView();
    // Downloads from the player, backs out three screens, opens the Files tab, switches to tab 1
    // and opens row 1.
    app.play("click:preview_operation_media_file;wait:2000;tab:tl_file_tabs=1;wait:1000;row:recycler_file_list=" + row + ";wait:3000;click:video_playback_file_download;wait:3000;"
        + "back;back;back;click:home_tab_file;wait:1500;tab:tl_file_tabs=1;row:recycler_file_list=1;wait:3000");
    // The player may lie under its map, so it is looked for in the stack rather than on top.
    assertTrue(playback() != null);
  }

  /** The player, under its map when the video has a track. */
  private VideoPlaybackActivity playback() {
    // Returns null when no player is open, which openDownloaded asserts against.
    return (VideoPlaybackActivity) app.stack.stream().map(c -> c.get())
        .filter(a -> a instanceof VideoPlaybackActivity).findFirst().orElse(null);
  }

  /** Cut on the player: plate detection over the frames, then Cut again opens the trim screen. */
  private YoloCache detectAndTrim() throws Exception {
    app.play("click:video_playback_header_cut;wait:3000");
    // The toast marks the end of detection. Only then is the cache read, before the second tap
    // leaves the player.
    assertEquals(app.app.getString(R.string._plate_decode_over), lastToast());
    // The player's private field is read by reflection, so renaming it breaks this helper at run
    // time.
    YoloCache plates = ReflectionHelpers.getField(playback(), "mYoloCache");
    app.play("click:video_playback_header_cut;wait:2000");
    assertTrue(app.top() instanceof VideoTrimActivity);
    return plates;
  }

  /** A finger drags the range's handle at fromShare of the strip's width to toShare. */
  private void drag(float fromShare, float toShare) throws Exception {
    RangeSeekBarView bar = range();
    // Positions are in the bar's pixels, e.g. share 0.75 of a 400-pixel bar is x = 300. y is the
    // bar's middle.
    int w = bar.getWidth(), y = bar.getHeight() / 2;
    long t = SystemClock.uptimeMillis();
    // Down, move and up at the same height with 50 ms steps make one drag.
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fromShare, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * toShare, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * toShare, y, 0));
    // Lets the bar settle before its start and end are read.
    app.play("wait:500");
  }

  private RangeSeekBarView range() {
    // The bar is the first child of its container.
    return (RangeSeekBarView) ((android.view.ViewGroup) app.find("video_trim_rangeseekbar_container")).getChildAt(0);
  }

  /** A recording of that length on the dashcam's card, the newest, its frames without a GPS track. */
  private static void cardVideo(int seconds) throws Exception {
    File video = new File(Dashcam.get().root(), "sd/1/2026_0101_120000.MP4");
    // The header gives the length in milliseconds: 5 seconds gives duration=5000.
    StringBuilder body = new StringBuilder("STANDIN-DASHCAM-VIDEO " + video.getName() + " duration=" + seconds * 1000 + " size=1920x1080\n");
    // One FRAME line every 200 ms, so 5 seconds gives 25 lines from t=0 to t=4800, with no GPS
    // lines.
    for (int t = 0; t < seconds * 1000; t += 200) body.append("FRAME t=").append(t).append('\n');
    Files.write(video.toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
    // Stamped with the current time, which makes it the newest file on the card.
    video.setLastModified(System.currentTimeMillis());
  }

  private static List<String> lines(File f) throws Exception {
    return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
  }

  @Test
  public void cutsARangeWithSpeedAndPlatesIntoTheEditedFolder() throws Exception {
    openDownloaded(1);
    YoloCache plates = detectAndTrim();
    assertTrue("plates found on the frames", plates.getValidSize() > 0);
    // The first frame with any detection must carry this plate label.
    assertEquals("粤B12345", plates.getDetectList().stream().filter(d -> !d.getDetect().isEmpty())
        .findFirst().get().getDetect().get(0).getObj().label);

    // Style on shows the GPS overlays; all but speed go, the plates stay.
    app.play("click:switch_sr;wait:500;click:img_aspeed;click:img_compass;click:img_track;click:img_altitude");
    assertEquals(View.VISIBLE, app.find("img_speed").getVisibility());
    assertEquals(View.VISIBLE, app.find("img_plate").getVisibility());
    // Drags the end from the far right to three quarters and the start from the left to an eighth.
    // On the 8-second video that gives 0.75 * 8000 = 6000 ms and 0.125 * 8000 = 1000 ms.
    drag(1f, 0.75f);
    drag(0f, 0.125f);
    assertEquals(1000, range().getStart());
    assertEquals(6000, range().getEnd());
    app.play("click:video_trim_header_cut;wait:5000");
    assertEquals(app.app.getString(R.string.clip_video_edit_success), lastToast());

    File[] cut = new File(FileConstant.CUT_MEDIA_DIR_PATH).listFiles();
    assertEquals(1, cut.length);
    List<String> clip = lines(cut[0]);
    // The clip keeps 6000 - 1000 = 5000 ms, and its header must say so.
    assertTrue(clip.get(0), clip.get(0).contains(" duration=5000 "));
    assertEquals("the GPS lines of seconds 1 to 5", 5, clip.stream().filter(l -> l.startsWith("$GPRMC")).count());

    // Back to the Files page, where the crop key lists the edited folder. The cut clip opens in
    // the player and must show 00:05 in all.
    app.play("back;wait:500;click:iv_file_header_crop;wait:1500;row:recycler_file_list=1;wait:2000");
    assertTrue(playback() != null);
    assertEquals("00:05", ((android.widget.TextView) app.find("media_ctrl_total_time")).getText().toString());
  }

  @Test
  public void aVideoWithoutPlatesGetsNone() throws Exception {
    openDownloaded(2);
    // Row 2's video has no plates, so detection still finishes but nothing valid is cached.
    assertEquals(0, detectAndTrim().getValidSize());
  }

  @Test
  public void cutKeyOnlyForVideosOverFiveSeconds() throws Exception {
    cardVideo(5);
    openDownloaded(1);
    // A 5-second video must not show the cut key.
    assertNotEquals(View.VISIBLE, playback().findViewById(R.id.video_playback_header_cut).getVisibility());
  }

  @Test
  public void theRangeKeepsFiveSecondsAtLeast() throws Exception {
    openDownloaded(1);
    detectAndTrim();
    // Dragging the end fully left stops it at 5000 ms after a start of 0, so the range never goes
    // below five seconds.
    drag(1f, 0f);
    assertEquals(0, range().getStart());
    assertEquals(5000, range().getEnd());
    // Dragging the start fully right is stopped as well, and it stays at 0 because the end is only
    // 5000 ms away.
    drag(0f, 1f);
    assertEquals("the start can't come nearer", 0, range().getStart());
  }

  @Test
  public void aRenderFailureIsReported() throws Exception {
    openDownloaded(1);
    detectAndTrim();
    // The cut folder can't be made: a file stands in its place.
    Files.write(new File(FileConstant.CUT_MEDIA_DIR_PATH).toPath(), new byte[]{1});
    app.play("click:video_trim_header_cut;wait:3000");
    // Failure must show the failed toast and leave the trim screen open.
    assertEquals(app.app.getString(R.string.clip_video_edit_failed), lastToast());
    assertTrue(app.top() instanceof VideoTrimActivity);
  }

  @Test
  public void aVideoWithoutGpsTrackGetsNoGpsOverlays() throws Exception {
    cardVideo(8);
    openDownloaded(1);
    detectAndTrim();
    // Turning the style on is refused for a video with no GPS lines. The unsupported toast shows
    // and the switch reads off.
    app.play("click:switch_sr");
    assertEquals(app.app.getString(R.string.cut_unsupport_sr), lastToast());
    assertFalse(((android.widget.CompoundButton) app.find("switch_sr")).isChecked());
  }
}
