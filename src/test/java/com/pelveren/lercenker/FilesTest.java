/*
 * Drives the app through scripted steps to check the dashcam's file list, its storage switch,
 * copying, downloading and deleting, and the phone's own files. Each test reaches the list with
 * deviceFiles and passes semicolon-separated steps to app.play. It then checks the screen, the
 * last toast, or the files under the dashcam's sd folders and the phone's photo folder. rows and
 * card read back the list's size and a card folder, so the screen can be compared with what is on
 * disk.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.main.view.DeviceFileActivity;
import com.pelveren.lercenker.main.view.PhotoBrowseActivity;
import com.pelveren.lercenker.main.view.VideoPlaybackActivity;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import org.junit.Test;

/** The dashcam's files from the live view, and the phone's on the Files tab. */
public class FilesTest extends AppTestBase {

  /** The dashcam's files, reached as a user does: the live view's files key. */
  private void deviceFiles() throws Exception {
    liveView();
    // The 2000 ms wait gives the file screen time to open before top() is checked.
    app.play("click:preview_operation_media_file;wait:2000");
    assertTrue(app.top() instanceof DeviceFileActivity);
  }

  /**
   * Counts every adapter item, including date rows: in browsesByDate, 43 is 40 photos plus 3 date
   * rows.
   */
  private int rows() {
    return ((RecyclerView) app.find("recycler_file_list")).getAdapter().getItemCount();
  }

  /**
   * Resolves sd/<dir> under the dashcam's root. Folder "0" holds the photos and "1" the files that
   * tab 1 lists and that copies land in.
   */
  private File card(String dir) {
    return new File(Dashcam.get().root(), "sd/" + dir);
  }

  @Test
  public void browsesByDateAndLoadsTheNextPage() throws Exception {
    // 41 more photos on one day: with the 2 of today and yesterday they fill a page of 40 and more.
    SimpleDateFormat name = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.US);
    // This is the base instant for the new photos. Each i adds i seconds, so no two names repeat.
    long day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2026-01-01 12:00").getTime();
    for (int i = 0; i < 41; i++) {
      // The name is the formatted time, so i = 5 names a photo five seconds after i = 0. The
      // last-modified time is set to that same instant.
      File photo = new File(card("0"), name.format(day + i * 1000L) + ".JPG");
      Files.write(photo.toPath(), new byte[]{1, 2, 3});
      photo.setLastModified(day + i * 1000L);
    }
    deviceFiles();
    // There are 43 photos in all. The first page shows 40 of them plus the 3 date rows, and 40 + 3
    // = 43.
    assertEquals("40 photos under 3 dates", 43, rows());
    // Swiping up asks for the next page. The remaining 43 - 40 = 3 photos add no new date rows, so
    // the list reaches 43 + 3 = 46.
    app.play("swipe:swiper_refresh_layout=up;wait:1500");
    assertEquals("the other 3 photos", 46, rows());
    app.play("swipe:swiper_refresh_layout=up;wait:1500");
    assertEquals(app.app.getString(R.string.loadmore_none), lastToast());
    assertEquals(46, rows());
  }

  @Test
  public void switchesStorageAndCopiesToTheCard() throws Exception {
    deviceFiles();
    // Tab 1 lists card folder 1. Its times are kept so they can be compared with the internal
    // memory's list.
    app.play("tab:tl_file_tabs=1;wait:1000");
    List<String> onCard = texts("tv_filelist_dataitem_time");
    // Choosing eMMC must change both the header label and the listed files, so both are checked.
    app.play("click:iv_file_header_dual_memory_menu;click:tv_dual_memory_emmc;wait:1500");
    assertEquals(app.app.getString(R.string.file_head_menu_dual_memory_emmc),
        ((TextView) app.find("tv_file_header_dual_memory_type")).getText().toString());
    List<String> internal = texts("tv_filelist_dataitem_time");
    assertEquals(2, internal.size());
    assertNotEquals(onCard, internal);

    // Copying is checked on disk. With 2 files already in the folder, the 2 copies bring it to 4,
    // which matches the 4 times listed once the TF card is picked again.
    int before = card("1").list().length;
    app.play("click:cb_file_header_edit;click:rl_file_footer_copy");
    assertEquals(app.app.getString(R.string.file_no_selected), lastToast());
    // The 10 second wait gives both copies time to finish before the folder is counted.
    app.play("row:recycler_file_list=1;row:recycler_file_list=2;click:rl_file_footer_copy;wait:10000");
    assertEquals("both copied", before + 2, card("1").list().length);
    app.play("click:iv_file_header_dual_memory_menu;click:tv_dual_memory_tf;wait:1500");
    assertEquals(4, texts("tv_filelist_dataitem_time").size());
  }

  @Test
  public void copyIsRefusedWithoutACard() throws Exception {
    deviceFiles();
    // The card is removed after internal memory is shown and before the copy is requested, so the
    // refusal comes from the copy step itself.
    app.play("tab:tl_file_tabs=1;click:iv_file_header_dual_memory_menu;click:tv_dual_memory_emmc;wait:1500;"
        + "dashcam:card=out;click:cb_file_header_edit;row:recycler_file_list=1;click:rl_file_footer_copy;wait:2000");
    assertEquals(app.app.getString(R.string.tip_tf_card_none), lastToast());
    assertEquals(2, card("1").list().length);
  }

  @Test
  public void photoSwipesDownloadsOnceAndShowsOnThePhone() throws Exception {
    deviceFiles();
    // Row 1 opens the photo viewer. The name it shows is also the file name used on the phone.
    app.play("row:recycler_file_list=1;wait:2500");
    assertTrue(app.top() instanceof PhotoBrowseActivity);
    String first = ((TextView) app.find("photo_browse_name")).getText().toString();
    app.play("swipe:photo_browse_display=left;wait:1500");
    assertNotEquals(first, ((TextView) app.find("photo_browse_name")).getText().toString());
    // Swiping right returns to the first photo, so the download saves the photo whose name was
    // read before.
    app.play("swipe:photo_browse_display=right;wait:1500;click:photo_browse_download;wait:3000");
    assertEquals(app.app.getString(R.string.download_completed), lastToast());
    File saved = new File(FileConstant.PHOTO_MEDIA_DIR_PATH, first);
    assertTrue(saved.exists());

    // The list's download of the same photo skips it: nothing new on the phone.
    app.play("back;click:cb_file_header_edit;row:recycler_file_list=1;click:rl_file_footer_download;wait:2000");
    // A single file in the phone folder shows that the list's download skipped the photo already
    // saved.
    assertEquals(1, new File(FileConstant.PHOTO_MEDIA_DIR_PATH).list().length);

    app.play("back;back;back;click:home_tab_file;wait:1500");
    assertTrue(texts("tv_filelist_dataitem_time").size() >= 1);
  }

  @Test
  public void aPhotoGoneFromTheCardIsNotSavedAsDownloaded() throws Exception {
    deviceFiles();
    app.play("row:recycler_file_list=1;wait:2500");
    String name = ((TextView) app.find("photo_browse_name")).getText().toString();
    // The photo is deleted from the card while its viewer is open, so the download has nothing to
    // fetch.
    assertTrue(new File(card("0"), name).delete());
    app.play("click:photo_browse_download;wait:3000");
    assertNotEquals(app.app.getString(R.string.download_completed), lastToast());
    assertFalse(new File(FileConstant.PHOTO_MEDIA_DIR_PATH, name).exists());
  }

  @Test
  public void deletingFromThePlayerRemovesTheRow() throws Exception {
    deviceFiles();
    app.play("tab:tl_file_tabs=1;wait:1000");
    List<String> times = texts("tv_filelist_dataitem_time");
    // Row 1 holds the first listed time, times.get(0). The delete is confirmed by tapping the OK
    // text.
    app.play("row:recycler_file_list=1;wait:3000;click:video_playback_file_delete;text:" + app.app.getString(R.string.ok) + ";wait:1500");
    assertTrue(app.top() instanceof DeviceFileActivity);
    // The list must lose only that first time and keep the rest in their order.
    assertEquals(times.subList(1, times.size()), texts("tv_filelist_dataitem_time"));
    assertEquals(1, card("1").list().length);
    assertFalse(texts("tv_filelist_dataitem_time").contains(times.get(0)));
  }

  @Test
  public void aRotationDuringTheDeleteQuestionKeepsTheFilesScreen() throws Exception {
    deviceFiles();
    app.play("click:cb_file_header_edit;row:recycler_file_list=1;click:rl_file_footer_delete");
    // Recreating the top activity while the delete question is open acts as a rotation.
    app.stack.peek().recreate();
    app.play("wait:1000");
    assertTrue(app.top() instanceof DeviceFileActivity);
    assertNull("the question lost its texts and listeners, so it closes", app.topDialog());
    assertEquals(2, card("0").list().length);
  }

  @Test
  public void aDashcamVideoPlaysItsLengthToTheEnd() throws Exception {
    deviceFiles();
    app.play("tab:tl_file_tabs=1;wait:1000;row:recycler_file_list=1;wait:1500");
    // The player is searched for anywhere on the stack, not only on top.
    assertTrue(app.stack.stream().anyMatch(c -> c.get() instanceof VideoPlaybackActivity));
    assertEquals("00:08", texts("media_ctrl_total_time").get(0));
    app.play("wait:8000");
    assertEquals("00:08", texts("media_ctrl_current_time").get(0));
  }

  @Test
  public void phoneFilesGoOnlyWhenTheSystemAllows() throws Exception {
    deviceFiles();
    // Rows 1 and 3 are downloaded before the home Files tab opens, so the phone holds 2 photos to
    // delete.
    app.play("click:cb_file_header_edit;row:recycler_file_list=1;row:recycler_file_list=3;click:rl_file_footer_download;wait:4000;"
        + "back;back;back;click:home_tab_file;wait:1500");
    assertEquals(2, new File(FileConstant.PHOTO_MEDIA_DIR_PATH).list().length);
    String ok = app.app.getString(R.string.ok);
    // Deleting phone files needs the system's consent, and it is denied right after OK.
    app.play("click:cb_file_header_edit;row:recycler_file_list=1;row:recycler_file_list=2;click:rl_file_footer_delete;text:" + ok + ";deny;wait:1000");
    assertEquals("refused: both stay", 2, new File(FileConstant.PHOTO_MEDIA_DIR_PATH).list().length);
    // A swipe down refreshes the list. The same two rows are then picked again and the system
    // request is allowed.
    app.play("swipe:swiper_refresh_layout=down;wait:1500;click:cb_file_header_edit;row:recycler_file_list=1;row:recycler_file_list=2;"
        + "click:rl_file_footer_delete;text:" + ok + ";allow;wait:1000");
    assertEquals(0, new File(FileConstant.PHOTO_MEDIA_DIR_PATH).list().length);
    assertTrue(texts("tv_filelist_dataitem_time").isEmpty());
  }
}
