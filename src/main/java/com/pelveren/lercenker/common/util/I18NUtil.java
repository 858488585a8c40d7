/*
 * Replaces device menu labels with localized text. One entry point takes a menu, picks a localized
 * title from the command number and hands the menu's options to one of several private mappers.
 * Each mapper walks the options in place and sets each option's display text from its raw name,
 * mostly by testing substrings in a fixed order so that the first match wins. Any name that no
 * branch matches keeps its raw text. Nothing is cached or stored between calls, so the only shared
 * state is the LinkMenu and LinkMenuOption objects that the caller passes in and that are changed
 * in place.
 */
package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelveren.lercenker.R;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods and keeps no fields, so calls do not depend on one another and may
 * come in any order; every result is written back into the LinkMenu it is given.
 */
public class I18NUtil {

    /**
     * Sets the menu title and the display text of its options for one command, chosen by the
     * numeric command from getCmd. The menu must not be null, since getCmd is read once the
     * context check passes. A command with no case here leaves both the title and the option
     * displays exactly as they were.
     */
    public static void I18NMenuName(Context context, LinkMenu menu) {
        // Without a Context no string resources can be loaded, so the menu is left untouched
        // rather than half translated.
        if (context == null) return;
        String name = null;
        // Commands fall into groups: 1000s are video settings, 2000s photo settings, 3000s image
        // tuning and 4000s system settings. Each case picks a title resource and, for most, a
        // mapper that matches the shape of that command's option names.
        switch (menu.getCmd()) {
            case 1004:
                //加强移动检测
                name = context.getString(R.string.unifiedlink_command_motion_detect);
                // On/off style options: names holding OFF or ON get the localized words and all
                // other names pass through unchanged.
                I18NOptionBool(context, menu);
                break;
            case 1001:
                //循环录像时长
                name = context.getString(R.string.unifiedlink_command_loop_recording_time);
                // Timed options whose names start with a count of minutes; the same mapper also
                // serves the screen-off delay (4017) and auto shutdown (4018).
                I18NOptionMinute(context, menu);

                break;

            case 1002:
                //视频分辨率
                name = context.getString(R.string.unifiedlink_command_video_resolution);
                // Resolutions are shown by their raw name, and any option that carries a non-empty
                // extra gets a recommended suffix.
                I18NOptionResolutionRecommended(context, menu);
                break;
            case 1012:
                //IR灯
                name = context.getString(R.string.unifiedlink_command_ir_level);
                I18NOptionBool(context, menu);
                break;
            case 1013:
                //视频日期标签
                name = context.getString(R.string.unifiedlink_command_date_tag);
                I18NOptionBool(context, menu);
                break;
            case 1016:
                //定时录像
                name = context.getString(R.string.unifiedlink_command_lapse_rec);
                // Lapse options may come as ON/OFF or as NORMAL/LAPSE, and both pairs map to the
                // same off and on words.
                I18NOptionLapseRecord(context, menu);
                break;
            case 1005:
                //停车监控
                name = context.getString(R.string.unifiedlink_command_parking_guard);
                // Level mapper: on and off first, then high, middle and low.
                I18NOptionLevel(context, menu);
                break;
            case 1017:
                //停车录像帧率
                name = context.getString(R.string.unifiedlink_command_parking_rec_fps);
                // Frame-rate options may be given either directly or as a frame interval in
                // milliseconds; the mapper converts the latter.
                I18NOptionLapseRecordFPS(context, menu);
                break;
            case 1008:
                //HDR
                name = context.getString(R.string.unifiedlink_command_hdr);
                I18NOptionBool(context, menu);
                break;
            case 1018:
                //停车监控时长
                name = context.getString(R.string.unifiedlink_command_parking_rec_duration);
                // Duration options whose names start with a number of hours, plus an OFF entry.
                I18NOptionHour(context, menu);
                break;
            case 1007:
                //录音
                name = context.getString(R.string.unifiedlink_command_mic);
                I18NOptionBool(context, menu);
                break;
            case 1011:
                //变焦倍数
                name = context.getString(R.string.unifiedlink_command_magnification);
                // Magnification options go through the plain on/off mapper, so numeric factors
                // that contain neither OFF nor ON are shown by their raw name.
                I18NOptionBool(context, menu);

                break;
            case 1014:
                //画中画模式
                name = context.getString(R.string.unifiedlink_command_pip_style);
                // Picture-in-picture layouts are known by short layout codes, each mapped to its
                // own localized description.
                I18NOptionPIP(context, menu);
                break;
            case 1006:
                //重力感应
                name = context.getString(R.string.unifiedlink_command_gsensor);
                I18NOptionLevel(context, menu);
                break;
            case 1009:
                //画中画开关
                name = context.getString(R.string.unifiedlink_command_pip_switch);
                I18NOptionBool(context, menu);
                break;
            case 1020:
                //编码格式
                name = context.getString(R.string.unifiedlink_command_codec_type);
                // Codec names need no translation, so the raw names are copied into the display
                // field as they are.
                OptionDisplayKeepOriginal(menu);
                break;
            case 1015:
                //慢动作
                name = context.getString(R.string.menu_command_slow_motion);
                // Slow-motion options are resolutions as well, so they share the resolution mapper
                // and its recommended suffix.
                I18NOptionResolutionRecommended(context, menu);
                break;
            case 1021:
                //镜像翻转
                name = context.getString(R.string.unifiedlink_command_flip);
                // Flip directions map to off, left-right, up-down and 180-degree text.
                I18NOptionFlip(context, menu);
                break;
            case 1022:
                //镜像
                name = context.getString(R.string.unifiedlink_command_mirror);
                I18NOptionBool(context, menu);
                break;
            case 1023:
                //ldc
                name = context.getString(R.string.unifiedlink_command_ldc);
                I18NOptionBool(context, menu);
                break;
            case 1024:
                //全景防抖
                name = context.getString(R.string.menu_opiton_period_dis);
                I18NOptionBool(context, menu);
                break;

            case 2000:
                //照片分辨率
                name = context.getString(R.string.unifiedlink_command_photo_resolution);
                // Photo resolution, color (2004), EV (3000), TV out (4003), light frequency (4007)
                // and working time (4027) all keep their raw option names as display text.
                OptionDisplayKeepOriginal(menu);
                break;
            case 2001:
                //定时拍照
                name = context.getString(R.string.unifiedlink_command_timed_photo);
                // Timer options: OFF, a Single entry shown as a count of one, or a leading number
                // of shots.
                I18NOptionTimerCapture(context, menu);
                break;
            case 2002:
                //连续拍照
                name = context.getString(R.string.unifiedlink_command_continue_photo);
                // Burst options: OFF means a single photo, and any other name gives its leading
                // count to the burst format.
                I18NOptionBurst(context, menu);
                break;
            case 2003:
                //拍照质量
                name = context.getString(R.string.unifiedlink_command_photo_quality);
                // Quality levels FINE, NORMAL and ECONOMY.
                I18NOptionPhotoQuality(context, menu);
                break;
            case 2004:
                //照片色彩
                name = context.getString(R.string.unifiedlink_command_color);
                OptionDisplayKeepOriginal(menu);
                break;
            case 2005:
                //照片日期标签
                name = context.getString(R.string.unifiedlink_command_date_tag);
                // Photo date tags get the extended date mapper.
                I18photoDateTimeOption(context, menu);
                break;

            case 3000:
                //EV
                name = context.getString(R.string.unifiedlink_command_ev);
                OptionDisplayKeepOriginal(menu);
                break;
            case 3001:
                //白平衡
                name = context.getString(R.string.unifiedlink_command_white_balance);
                // White balance presets; unmatched presets show their raw name.
                I18NOptionWhiteBalance(context, menu);

                break;
            case 3002:
                //锐度
                name = context.getString(R.string.unifiedlink_command_sharpness);
                // Sharpness levels; unmatched options keep whatever display text they already had.
                I18NOptionSharpness(context, menu);

                break;
            case 3003:
                //ISO
                name = context.getString(R.string.unifiedlink_command_iso);
                // Only the automatic ISO entry is translated, and numeric ISO values are shown as
                // they are.
                I18NOptionISO(context, menu);
                break;


            case 4004:
                //按键音
                name = context.getString(R.string.unifiedlink_command_key_tone);
                I18NOptionLevel(context, menu);

                break;
            case 4003:
                //TV out
                name = context.getString(R.string.unifiedlink_command_tv_out);
                OptionDisplayKeepOriginal(menu);
                break;
            case 4007:
                //光源频率
                name = context.getString(R.string.unifiedlink_command_light_frequency);
                OptionDisplayKeepOriginal(menu);
                break;
            case 4019:
                //USB mode
                name = context.getString(R.string.unifiedlink_command_usb_mode);
                // USB modes: charge, UVC and storage.
                I18NOptionUSBMode(context, menu);
                break;
            case 4005:
                //系统语言
                name = context.getString(R.string.unifiedlink_command_device_language);
                // Language options are shown in each language's own name, not in the app's current
                // language.
                I18NOptionDeviceLanguage(context, menu);
                break;
            case 4000:
                //亮度
                name = context.getString(R.string.unifiedlink_command_screen_brightness);
                I18NOptionLevel(context, menu);
                break;
            case 4008:
                //陀螺仪
                name = context.getString(R.string.unifiedlink_command_gyro);
                // The gyro mapper adds a calibration entry to the plain on/off choice.
                I18NOptionBoolGyro(context, menu);
                break;
            case 4001:
                //喇叭音量
                name = context.getString(R.string.unifiedlink_command_volume);
                I18NOptionLevel(context, menu);
                break;
            case 4002:
                name = context.getString(R.string.unifiedlink_command_artificial_intelligence);
                I18NOptionBool(context, menu);
                break;
            case 4017:
                //息屏延时
                name = context.getString(R.string.unifiedlink_command_screen_off_delay);
                I18NOptionMinute(context, menu);
                break;
            case 4018:
                //自动关机
                name = context.getString(R.string.unifiedlink_command_auto_shutdown);
                I18NOptionMinute(context, menu);
                break;
            case 4016:
                //开机音
                name = context.getString(R.string.unifiedlink_command_boot_sound);
                I18NOptionLevel(context, menu);
                break;
            // The SSID and password menus (4014, 4015) get a title only; their options, if any,
            // are not mapped here.
            case 4014:
                //wifi ssid
                name = context.getString(R.string.unifiedlink_command_wifi_ssid);
                break;
            case 4015:
                //wifi pwd
                name = context.getString(R.string.unifiedlink_command_wifi_pwd);
                break;
            case 1000:
                name = context.getString(R.string.unifiedlink_command_auto_wonderful_rec);
                I18NOptionBool(context, menu);
                break;

            // Card space, format (4011, 4012), reset (4023) and version (4024) menus get only a
            // title; their option displays are not touched.
            case 4009:
                //内部卡可用空间
                name = context.getString(R.string.unifiedlink_command_internal_card_space);
                break;
            case 4010:
                //外部卡可用空间
                name = context.getString(R.string.unifiedlink_command_external_card_space);
                break;
            case 4013:
                //BT Switch
                name = context.getString(R.string.unifiedlink_command_bt_switch_mode);
                I18NOptionBool(context, menu);
                break;
            case 4011:
                name = context.getString(R.string.unifiedlink_command_format_internal_card);
                break;
            case 4012:
                name = context.getString(R.string.unifiedlink_command_format_external_card);
                break;
            case 4023:
                name = context.getString(R.string.menu_command_reset);
                break;
            case 4024:
                //版本
                name = context.getString(R.string.unifiedlink_command_device_version);
                break;
            case 4025:
                //间隔
                name = context.getString(R.string.menu_option_interval);
                // Interval options: only the name TIMED_SHOOTING_INTERVAL is replaced, by the same
                // string used as this menu's title.
                I18NOptionPIRInterval(context, menu);
                break;
            case 4026:
                name = context.getString(R.string.menu_option_period_switch);
                I18NOptionBool(context, menu);
                break;
            case 4027:
                //狩猎 工作时段
                name = context.getString(R.string.menu_option_period_working_time);
                OptionDisplayKeepOriginal(menu);
                break;
            case 4028:
                //狩猎 模式
                name = context.getString(R.string.menu_option_period_mode);
                // Hunting modes: off, movie, photo and timelapse.
                I18NOptionHuntingSYSMode(context, menu);
                break;
            case 1019:
                //wdr
                name = context.getString(R.string.linksdk_menu_wdr);
                I18NOptionBool(context, menu);
                break;
        }

        // An empty or null result leaves the menu's own name in place, which covers commands not
        // listed in the switch.
        if (!TextUtils.isEmpty(name)) {
            menu.setName(name);
        }

    }

    /**
     * Used where option names are already readable (codecs, resolutions, EV values); copies each
     * name into the display field so callers can read display for every command alike.
     */
    private static void OptionDisplayKeepOriginal(LinkMenu menu) {

        for (LinkMenuOption option : menu.getOptions()) {
            option.setDisplay(option.getName());
        }
    }

    /**
     * Binary switch mapper. Because contains tests substrings anywhere in the name, a name holding
     * both keys, such as ON_OFF, gets the off text, since OFF is tested first. Each option name
     * must be non-null, as contains is called on it directly.
     */
    private static void I18NOptionBool(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            // OFF does not contain ON, so this order only matters for names holding both words;
            // any other name that happens to hold ON, for example inside a longer word, is also
            // shown as on.
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("ON")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            }
            option.setDisplay(name);
        }
    }

    private static void I18NOptionBoolGyro(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            // "CALIBRATION" ends in "ON", so it is tested before "ON".
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("CALIBRATION")) {
                name = context.getString(R.string.unifiedlink_command_option_calibration);
            } else if (name.contains("ON")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            }
            option.setDisplay(name);
        }
    }


    /**
     * Maps on/off and three-step levels; names with none of these keys, for example a plain
     * number, keep their raw text.
     */
    private static void I18NOptionLevel(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            // On and off are checked before the levels, so a name like HIGH_ON would show as on,
            // not high.
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("ON")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            } else if (name.contains("HIGH")) {
                name = context.getString(R.string.unifiedlink_command_option_high);
            } else if (name.contains("MED") || name.contains("MID")) {
                name = context.getString(R.string.unifiedlink_command_option_middle);
            } else if (name.contains("LOW")) {
                name = context.getString(R.string.unifiedlink_command_option_low);
            }
            option.setDisplay(name);
        }
    }

    /**
     * Shows each option's raw name and adds a recommended tag when the device marks the option
     * through its extra field.
     */
    private static void I18NOptionResolutionRecommended(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            String display = name;
            // On/off words are mapped first, for menus that mix a switch entry with resolutions.
            if (name.contains("OFF")) {
                display = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("ON")) {
                display = context.getString(R.string.unifiedlink_command_option_on);
            }
            // extra非空表示该选项为推荐项
            if (!TextUtils.isEmpty(option.getExtra())) {
                // This uses the raw name, not the on/off text picked above, so a marked option
                // always reads like "1080P(recommended text)", even if its name held OFF or ON.
                display = name + "(" + context.getString(R.string.unifiedlink_command_option_extra_resolution_recommended) + ")";
            }
            option.setDisplay(display);
        }
    }

    /**
     * Formats minute durations. For "5MIN" the pattern captures "5" and the plural string is
     * filled with "5"; for "1MIN" the singular one is used. A name with no leading digits, or
     * starting with a letter, keeps its raw text.
     */
    private static void I18NOptionMinute(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            // The pattern is anchored at the start, so only leading digits count; "MIN5" does not
            // match.
            Pattern pattern = Pattern.compile("^[0-9]+");
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("ON")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            } else {
                Matcher matcher = pattern.matcher(name);
                if (matcher.find()) {
                    String number = matcher.group(0);
                    // The test is on the exact text "1", so "01" gets the plural string.
                    if (number.equals("1")) {
                        name = String.format(context.getString(R.string.linksdk_menu_option_minute), number);
                    } else {
                        name = String.format(context.getString(R.string.linksdk_menu_option_minutes), number);
                    }
                }
            }
            option.setDisplay(name);
        }
    }

    /**
     * Like the minute mapper, but with one hour format for every count and no ON branch; "2H" is
     * shown with "2" in the hour string, and "1H" uses the same string.
     */
    private static void I18NOptionHour(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            Pattern pattern = Pattern.compile("^[0-9]+");
            // ON is not tested here, so a name such as "ON" with no leading digits is shown raw.
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else {
                Matcher matcher = pattern.matcher(name);
                if (matcher.find()) {
                    name = String.format(context.getString(R.string.linksdk_menu_option_hour), matcher.group(0));
                }
            }
            option.setDisplay(name);
        }
    }

    /**
     * Treats two naming schemes as one switch: OFF and NORMAL both show as off, ON and LAPSE both
     * show as on.
     */
    private static void I18NOptionLapseRecord(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("ON")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            } else if (name.contains("NORMAL")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("LAPSE")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            }
            option.setDisplay(name);
        }
    }


    /**
     * Maps flip directions by their DIR_ codes; names with no known code keep their raw text.
     */
    private static void I18NOptionFlip(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("DIR_NONE")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("DIR_MIRRORXY")) {
                name = context.getString(R.string.unifiedlink_command_option_flip_180);
            } else if (name.contains("DIR_MIRRORX")) {
                name = context.getString(R.string.unifiedlink_command_option_flip_left_to_right);
            } else if (name.contains("DIR_MIRRORY")) {
                name = context.getString(R.string.unifiedlink_command_option_flip_up_to_down);
            }
            option.setDisplay(name);
        }
    }

    /**
     * Formats frame rates. "30FPS" shows "30" in the fps string, while a name holding MS, such as
     * "200MS", is read as a frame interval in milliseconds and shown as 1000 / 200 = 5 fps.
     */
    private static void I18NOptionLapseRecordFPS(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            Pattern pattern = Pattern.compile("^[0-9]+");
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else {
                Matcher matcher = pattern.matcher(name);
                if (matcher.find()) {
                    // MS结尾的选项为帧间隔毫秒数，需换算成帧率
                    if (name.contains("MS")) {
                        // Integer division truncates, so "300MS" gives 3 rather than 3.33. The
                        // leading number must be non-zero, since integer division by zero throws
                        // ArithmeticException. It must also fit in an int, or parseInt throws
                        // NumberFormatException.
                        name = String.format(context.getString(R.string.linksdk_menu_option_fps), String.valueOf(1000 / Integer.parseInt(matcher.group(0))));
                    } else {
                        name = String.format(context.getString(R.string.linksdk_menu_option_fps), matcher.group(0));
                    }
                }
            }
            option.setDisplay(name);
        }
    }

    /**
     * Matches language codes by substring in a fixed order and sets a fixed native-language label.
     * The first code found wins, so a new code must be placed after any existing key it contains.
     */
    private static void I18NOptionDeviceLanguage(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String value = option.getName();
            // Both upper- and lower-case codes are accepted for some languages ("TC" or "zh", "EN"
            // or "en"), but only upper-case for the rest.
            if (value.contains("SC")) {
                value = "\u7b80\u4f53\u4e2d\u6587";
            } else if (value.contains("TC") || value.contains("zh")) {
                value = "\u7e41\u4f53\u4e2d\u6587";
            } else if (value.contains("EN") || value.contains("en")) {
                value = "English";
            } else if (value.contains("FR")) {
                value = "Français";

            } else if (value.contains("DE")) {
                value = "Deutsch";

            } else if (value.contains("ES")) {
                value = "Español";

            } else if (value.contains("JP")) {
                value = "日本語";

            } else if (value.contains("IT")) {
                value = "Italiano";

            } else if (value.contains("KR")) {
                value = "한국어";

            } else if (value.contains("PO")) {
                value = "Português";

            } else if (value.contains("RU")) {
                value = "\u0420\u0443\u0441\u0441\u043A\u0438\u0439";

            } else if (value.contains("PL")) {
                value = "Polski";

            } else if (value.contains("NL")) {
                value = "Nelerlands";

            } else if (value.contains("CZ")) {
                value = "Cesky";

            } else if (value.contains("SWE")) {
                value = "Svenska";

            } else if (value.contains("TH")) {
                value = "ไทย";

            } else if (value.contains("HU")) {
                value = "Hungarian";
            } else if (value.contains("RO")) {
                value = "Romanian";
            } else if (value.contains("VN")) {
                value = "Tiếng Việt";
            } else if (value.contains("IW")) {
                value = "עברית";
            }
            // Names that match none of the codes are shown unchanged.
            option.setDisplay(value);
        }
    }

    /**
     * Starts from the option's current display text, not its name, so an option whose name holds
     * none of the keys keeps whatever display it had before this call.
     */
    private static void I18NOptionPhotoQuality(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            // Only the name is matched; the display text is just the value kept when nothing
            // matches.
            String display = option.getDisplay();
            if (option.getName().contains("FINE")) {
                display = context.getString(R.string.unifiedlink_command_option_fine);
            } else if (option.getName().contains("NORMAL")) {
                display = context.getString(R.string.unifiedlink_command_option_normal);
            } else if (option.getName().contains("ECONOMY")) {
                display = context.getString(R.string.unifiedlink_command_option_economy);
            }
            option.setDisplay(display);
        }
    }

    /**
     * Starts from the raw name, so unknown presets show that name. DAYLIGHT maps to the sunlight
     * string.
     */
    private static void I18NOptionWhiteBalance(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String display = option.getName();
            if (option.getName().contains("AUTO")) {
                display = context.getString(R.string.unifiedlink_command_option_auto);
            } else if (option.getName().contains("DAYLIGHT")) {
                display = context.getString(R.string.unifiedlink_command_option_sunlight);
            } else if (option.getName().contains("CLOUDY")) {
                display = context.getString(R.string.unifiedlink_command_option_cloudy);
            } else if (option.getName().contains("TUNGSTEN")) {
                display = context.getString(R.string.unifiedlink_command_option_tungsten);
            } else if (option.getName().contains("FLUORESCENT")) {
                display = context.getString(R.string.unifiedlink_command_option_fluorescent);
            }
            option.setDisplay(display);
        }
    }

    /**
     * Only entries whose names hold Auto or AUTO become the localized automatic text; numeric
     * values stay as sent.
     */
    private static void I18NOptionISO(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String display = option.getName();
            // Both case spellings are checked because contains is case-sensitive.
            if (option.getName().contains("Auto") || option.getName().contains("AUTO")) {
                display = context.getString(R.string.unifiedlink_command_option_auto);
            }
            option.setDisplay(display);
        }
    }

    /**
     * Like the quality mapper, this starts from the current display text, so unmatched options
     * keep their earlier display.
     */
    private static void I18NOptionSharpness(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            // A name holding both STRONG and NORMAL shows as strong, since STRONG is tested first.
            String display = option.getDisplay();
            if (option.getName().contains("STRONG")) {
                display = context.getString(R.string.unifiedlink_command_option_strong);
            } else if (option.getName().contains("NORMAL")) {
                display = context.getString(R.string.unifiedlink_command_option_normal);
            } else if (option.getName().contains("SOFT")) {
                display = context.getString(R.string.unifiedlink_command_option_soft);
            }
            option.setDisplay(display);
        }
    }

    /**
     * Formats timer-shot counts into one string. "Single" fills the format with "1", while "3P"
     * fills it with "3". OFF, and then Single, are tested before any digits are read.
     */
    private static void I18NOptionTimerCapture(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();

            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("Single")) {
                name = String.format(context.getString(R.string.linksdk_menu_option_timer_photo), "1");
            } else {
                Pattern pattern = Pattern.compile("^[0-9]+");
                Matcher matcher = pattern.matcher(name);
                if (matcher.find()) {
                    name = String.format(context.getString(R.string.linksdk_menu_option_timer_photo), matcher.group(0));
                }
            }
            option.setDisplay(name);
        }
    }

    /**
     * In a burst menu the OFF entry means taking one photo, so it gets the single-photo text
     * instead of the off word. "5" or "5P" fills the burst format with "5".
     */
    private static void I18NOptionBurst(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            // Only OFF is checked; ON is not mapped, and such a name falls through to the digit
            // match.
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_single_photo);
            } else {
                Pattern pattern = Pattern.compile("^[0-9]+");
                Matcher matcher = pattern.matcher(name);
                if (matcher.find()) {
                    name = String.format(context.getString(R.string.unifiedlink_command_option_burst), matcher.group(0));
                }
            }
            option.setDisplay(name);
        }
    }

    /**
     * Unknown USB modes keep their raw name. CHARGE is tested first, so a name holding more than
     * one key shows as charge.
     */
    private static void I18NOptionUSBMode(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("CHARGE")) {
                name = context.getString(R.string.unifiedlink_command_option_usb_charge);
            } else if (name.contains("UVC")) {
                name = context.getString(R.string.unifiedlink_command_option_usb_uvc);
            } else if (name.contains("STORAGE")) {
                name = context.getString(R.string.unifiedlink_command_option_usb_storage);
            }
            option.setDisplay(name);
        }
    }

    /**
     * Translates layout codes of the form digit-T-digit plus letters. Codes are tested
     * longest-first where one contains another.
     */
    private static void I18NOptionPIP(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("1T1F")) {
                name = context.getString(R.string.unifiedlink_command_option_pip_before_full);
            } else if (name.contains("2T2F")) {
                name = context.getString(R.string.unifiedlink_command_option_pip_last_full);
            } else if (name.contains("1T1B2S")) {
                name = context.getString(R.string.unifiedlink_command_option_pip_before_big);
            } else if (name.contains("1T1S2B")) {
                name = context.getString(R.string.unifiedlink_command_option_pip_before_small);
            } else if (name.contains("3T3F")) {
                name = context.getString(R.string.unifiedlink_command_option_pip_incar_big);
            } else if (name.contains("1T1B")) {
                name = context.getString(R.string.unifiedlink_command_option_pip_only_before_big);
            }

            option.setDisplay(name);
        }
    }


    /**
     * Replaces a single known name, TIMED_SHOOTING_INTERVAL, with the interval string; all other
     * option names pass through unchanged.
     */
    private static void I18NOptionPIRInterval(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("TIMED_SHOOTING_INTERVAL")) {
                name = context.getString(R.string.menu_option_interval);
            }
            option.setDisplay(name);
        }
    }

    /**
     * Off is tested first, then the three working modes; unknown modes keep their raw name.
     */
    private static void I18NOptionHuntingSYSMode(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("MOVIE")) {
                name = context.getString(R.string.menu_option_period_vide);
            } else if (name.contains("PHOTO")) {
                name = context.getString(R.string.menu_option_period_photo);
            } else if (name.contains("TIMELAPSE")) {
                name = context.getString(R.string.menu_option_period_timelapse);
            }
            option.setDisplay(name);
        }
    }

    /**
     * Maps off, on, date-only and date-with-time tags for photos.
     */
    private static void I18photoDateTimeOption(Context context, LinkMenu menu) {
        for (LinkMenuOption option : menu.getOptions()) {
            String name = option.getName();
            if (name.contains("OFF")) {
                name = context.getString(R.string.unifiedlink_command_option_off);
            } else if (name.contains("ON")) {
                name = context.getString(R.string.unifiedlink_command_option_on);
            } else if (name.contains("DATETIME")) {
                name = context.getString(R.string.menu_command_date_time);
            } else if (name.contains("DATE")) {
                name = context.getString(R.string.menu_command_date);
            }
            option.setDisplay(name);
        }
    }
}
