/*
 * Checks the language setting through Settings' language menu, the check marks there and
 * MultiLanguageUtil, with the system locale set by Robolectric qualifiers in three of the tests.
 * Texts are read from found views, so they show the language the screens were drawn in.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;
import com.pelveren.lercenker.common.util.MultiLanguageUtil;
import com.pelveren.lercenker.common.util.MultiLanguageUtil.Language;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The language picked in Settings is the app's, now and after a new start. */
public class LanguageTest extends AppTestBase {

  @Test
  public void thePickedLanguageShowsAndStaysAfterANewStart() throws Exception {
    // Russian is picked by its shown name, and back leaves the menu for Settings.
    app.launch("off").play("wait:2500;click:button1;click:home_tab_setting;click:miv_menu_item_muit_language;text:Русский;back");
    assertEquals("Настройки", text("tv_setting"));
    assertEquals("Файлы", text("home_tab_file"));

    app.play("click:miv_menu_item_muit_language");
    // The row of the language in use carries the check mark; the English row carries none.
    assertNotNull(mark("miv_menu_item_russian"));
    assertNull(mark("miv_menu_item_english"));
    Activity home = app.top();
    app.play("text:Русский;back");
    // The same activity still on top shows that picking the language in use again made no new
    // screen.
    assertSame("the language in use picked again changes nothing", home, app.top());
    assertEquals("Настройки", text("tv_setting"));

    // Relaunch starts the app anew, and the saved pick still gives the Russian texts.
    app.play("relaunch;wait:2500;click:home_tab_setting");
    assertEquals("Настройки", text("tv_setting"));
    app.play("click:miv_menu_item_muit_language");
    assertNotNull(mark("miv_menu_item_russian"));
  }

  @Test
  @Config(qualifiers = "ru")
  public void aSavedLanguageWinsOverTheSystems() throws Exception {
    app.launch("off").play("wait:2500");
    // Japanese is saved after the start under a Russian system, and the relaunch then shows
    // Japanese texts.
    MultiLanguageUtil.getInstance().saveLanguageSetting(Language.JAPANESE);
    assertEquals(Language.JAPANESE, MultiLanguageUtil.getInstance().getLanguageSetting());
    app.play("relaunch;wait:2500");
    assertEquals("設定", text("home_tab_setting"));
  }

  @Test
  @Config(qualifiers = "ru")
  public void noneSavedFollowsTheSystem() throws Exception {
    app.launch("off").play("wait:2500");
    assertEquals(Language.RUSSIAN, MultiLanguageUtil.getInstance().getLanguageSetting());
    assertEquals("Настройки", text("home_tab_setting"));
    MultiLanguageUtil.getInstance().saveLanguageSetting(Language.FOLLOW_SYSTEM);
    // Saving FOLLOW_SYSTEM still reports RUSSIAN, the system's language, rather than the
    // follow-system value.
    assertEquals(Language.RUSSIAN, MultiLanguageUtil.getInstance().getLanguageSetting());
  }

  @Test
  @Config(qualifiers = "de")
  public void aGermanSystemGetsTheDefaultTexts() throws Exception {
    app.launch("off").play("wait:2500");
    // The German setting is reported, but the texts are the default English ones.
    assertEquals(Language.GERMANY, MultiLanguageUtil.getInstance().getLanguageSetting());
    assertEquals("Settings", text("home_tab_setting"));
  }

  private String text(String id) {
    return ((TextView) app.find(id)).getText().toString();
  }

  /** The check mark at the right of that language row, or null. */
  private Object mark(String row) {
    // Index 2 of getCompoundDrawables is the right-hand drawable.
    return ((TextView) app.find(row).findViewById(R.id.menu_item_view_content)).getCompoundDrawables()[2];
  }
}
