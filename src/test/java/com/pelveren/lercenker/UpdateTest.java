/*
 * Checks the update prompt at a second start, with the app pointed through SPUtil's update_server
 * key at an UpdateServer that reports a version and its notes. secondStart runs the first start
 * with consent, optionally grants storage, relaunches and returns the top dialog, and stopServer
 * stops the server after each test. The tests expect a prompt for a newer version with storage
 * answered, and none for an equal version, an unreachable server or an unanswered storage request.
 * The last test checks StringUtil.compareVersion on its own.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.standin.UpdateServer;
import org.junit.After;
import org.junit.Test;

/** At a second start the app asks the update server for the newest version. */
public class UpdateTest extends AppTestBase {
  private UpdateServer server;

  @After
  public void stopServer() throws Exception {
    // Null when a test never started a server, as in the no-server and version tests.
    if (server != null) server.stop();
  }

  /** A first start with consent (and the storage permission granted, or not asked), then a second start. */
  private Dialog secondStart(String version, boolean storageGranted) throws Exception {
    server = new UpdateServer("Lercenker", version, "Faster downloads");
    // Set before the launch, so the relaunch asks this server.
    SPUtil.getInstance().putString("update_server", server.baseUrl());
    // Granting storage goes through the Files tab's card and allow, and happens before the
    // relaunch.
    app.launch("off").play("wait:2500;click:button1;" + (storageGranted ? "click:home_tab_file;click:card;allow;" : "")
        + "relaunch;wait:4000");
    // Null when nothing prompts.
    return app.topDialog();
  }

  @Test
  public void aNewerVersionIsShownWithItsNotes() throws Exception {
    Dialog prompt = secondStart("1.8.0", true);
    assertEquals(app.app.getString(R.string.set_confirm_dialog_title_update),
        ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    String message = ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
    // The message leads with the version on its own line, followed by the notes.
    assertTrue(message, message.startsWith("1.8.0\n") && message.contains("Faster downloads"));
  }

  @Test
  public void theSameVersionShowsNothing() throws Exception {
    // An equal version is not newer, so no dialog shows.
    assertNull(secondStart("1.7.7", true));
  }

  @Test
  public void noServerShowsNothingAndBreaksNothing() throws Exception {
    // An address where nothing answers. The request fails, and the app must still reach
    // HomeActivity with no dialog.
    SPUtil.getInstance().putString("update_server", "http://127.0.0.1:9/");
    app.launch("off").play("wait:2500;click:button1;click:home_tab_file;click:card;allow;relaunch;wait:4000");
    assertNull(app.topDialog());
    assertTrue(app.top() instanceof com.pelveren.lercenker.main.view.HomeActivity);
  }

  @Test
  public void thePromptWaitsForTheStorageAnswer() throws Exception {
    assertNull(secondStart("1.8.0", false));
    // Without the storage answer, the newer version isn't even recorded in has_new_version.
    assertFalse(SPUtil.getInstance().getBoolean("has_new_version", false));
  }

  @Test
  public void versionsCompareByNumberPerPart() {
    assertTrue(StringUtil.compareVersion("1.8.0", "1.7.7"));
    assertTrue(StringUtil.compareVersion("1.7.10", "1.7.9"));
    assertTrue(StringUtil.compareVersion("1.7.7.1", "1.7.7"));
    assertFalse(StringUtil.compareVersion("1.7.7", "1.7.7"));
    assertFalse(StringUtil.compareVersion("1.7", "1.7.0"));
    assertFalse(StringUtil.compareVersion("", "1.7.7"));
    assertTrue(StringUtil.compareVersion("1.0", ""));
  }
}
