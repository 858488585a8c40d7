/*
 * Decides which language the app shows and applies it to a context's resources. getLanguageSetting
 * returns the code saved through SPUtil, or else classifies the system's first preferred locale
 * tag. getLanguageLocale maps that code to a Locale, and setAppLanguage writes that Locale into
 * the Resources configuration. Each locale check reads LocaleList.getDefault again, so detection
 * follows system changes without caching.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.pelveren.android.base.logger.Logger;

import java.util.Locale;

/**
 * Lazily created singleton that gives the app language: the one saved by saveLanguageSetting,
 * else the one derived from the system's first preferred locale.
 */
public class MultiLanguageUtil {
    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check of getInstance
     * also sees it fully constructed.
     */
    private volatile static MultiLanguageUtil instance = null;

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new MultiLanguageUtil();
                }
            }
        }
        return instance;
    }

    private boolean isGermany() {
        String localeTag = getSysPreferredLocale();
        if (localeTag == null) {
            return false;
        }
        Logger.t("Lercenker").d("util_locale: %s" + localeTag);
        if (localeTag.startsWith("de")) {
            return true;
        }
        return false;
    }

    private boolean isJapanese() {
        String localeTag = getSysPreferredLocale();
        if (localeTag == null) {
            return false;
        }
        Logger.t("Lercenker").d("util_locale: %s" + localeTag);
        if (localeTag.startsWith("ja")) {
            return true;
        }
        return false;
    }

    private boolean isRussian() {
        String localeTag = getSysPreferredLocale();
        if (localeTag == null) {
            return false;
        }
        Logger.t("Lercenker").d("util_locale: %s" + localeTag);
        if (localeTag.startsWith("ru")) {
            return true;
        }
        return false;
    }


    private boolean isTraditionalChinese() {
        String localeTag = getSysPreferredLocale();
        if (localeTag == null) {
            return false;
        }
        Logger.t("Lercenker").d("util_locale: %s" + localeTag);
        // zh-TW and zh-HK count as Traditional without a script subtag, and any tag carrying Hant
        // matches too, e.g. zh-Hant-CN.
        if (localeTag.contains("Hant") || localeTag.contains("zh-TW") || localeTag.contains("zh-HK")) {
            return true;
        }
        return false;
    }

    /**
     * FOLLOW_SYSTEM and unknown values fall through to Simplified Chinese.
     */
    public Locale getLanguageLocale() {
        int setting = getLanguageSetting();

        switch (setting) {
            case Language.ENGLISH:
                return Locale.ENGLISH;
            case Language.SIMPLIFIED_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case Language.TRADITIONAL_CHINESE:
                return Locale.TRADITIONAL_CHINESE;
            case Language.JAPANESE:
                return Locale.JAPAN;
            case Language.RUSSIAN:
                // Built by hand because Locale has no predefined constant for Russian.
                return new Locale("ru", "RU");
            case Language.GERMANY:
                return Locale.GERMANY;
            case Language.FOLLOW_SYSTEM:
            default:
                return Locale.SIMPLIFIED_CHINESE;
        }
    }

    /**
     * A saved language other than FOLLOW_SYSTEM wins. Otherwise order matters: Chinese checks run
     * before the two-letter prefix checks, and any unmatched tag ends as ENGLISH.
     */
    public int getLanguageSetting() {
        // Stored under the key save_language; when the key is absent, FOLLOW_SYSTEM is returned
        // and the system-locale checks below run.
        int saved = SPUtil.getInstance().getInt("save_language", Language.FOLLOW_SYSTEM);
        if (saved != Language.FOLLOW_SYSTEM) {
            return saved;
        } else if (isSimplifiedChinese()) {
            return Language.SIMPLIFIED_CHINESE;
        } else if (isTraditionalChinese()) {
            return Language.TRADITIONAL_CHINESE;
        } else if (isRussian()) {
            return Language.RUSSIAN;
        } else if (isJapanese()) {
            return Language.JAPANESE;
        } else if (isGermany()) {
            return Language.GERMANY;
        } else {
            // e.g. a system tag of fr-FR matches none of the checks above and ends here.
            return Language.ENGLISH;
        }
    }

    public String getSysPreferredLocale() {
        LocaleList locales = LocaleList.getDefault();
        // Only the first, highest-priority system locale is consulted. toLanguageTag gives BCP 47
        // tags such as zh-Hans-CN, which is why the checks test substrings and prefixes.
        Locale preferredLocales = locales.get(0);
        return preferredLocales.toLanguageTag();
    }

    public LocaleListCompat getSystemLanguage() {
        // Reads the system-wide configuration rather than the app's Resources, so it reports
        // device locales even after setAppLanguage changed the app's resources.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
    }

    public boolean isSimplifiedChinese() {
        String localeTag = getSysPreferredLocale();
        if (localeTag == null) {
            return false;
        }
        // e.g. zh-Hans-SG matches through Hans, while plain zh-SG matches neither this nor the
        // Traditional check and falls through to ENGLISH.
        if (localeTag.contains("Hans")
                || localeTag.contains("zh-CN")) {
            return true;
        }
        return false;
    }

    public void saveLanguageSetting(int languageType) {
        // Takes effect on the next getLanguageSetting call, and saving FOLLOW_SYSTEM returns to
        // detection. Resources change only when setAppLanguage runs.
        SPUtil.getInstance().putInt("save_language", languageType);
    }

    public void setAppLanguage(Context context) {
        Locale locale = getLanguageLocale();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Sets both the primary locale and a one-entry locale list, so resource lookups see only
        // the chosen language.
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        context.createConfigurationContext(config);
        // Writes the configuration into this context's Resources in place, which is what makes the
        // new locale visible through them.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Codes saved in preferences and read back as ints, so existing values must keep their
     * numbers.
     */
    public interface Language {
        int FOLLOW_SYSTEM = 0;
        int ENGLISH = 1;
        int SIMPLIFIED_CHINESE = 2;
        int TRADITIONAL_CHINESE = 3;
        int RUSSIAN = 4;
        int JAPANESE = 5;
        int GERMANY = 6;
    }

}
