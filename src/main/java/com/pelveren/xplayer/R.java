package com.pelveren.xplayer;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_enlarge = 0x7f070075;
        public static final int ic_narrow = 0x7f070080;
        public static final int ic_pause = 0x7f070082;
        public static final int ic_play = 0x7f070083;
        public static final int ic_thumb = 0x7f07008a;
        public static final int ic_volume_off = 0x7f07008b;
        public static final int ic_volume_up = 0x7f07008c;
        public static final int x_video_player_center_bg = 0x7f0700d2;
        public static final int x_video_player_progressbar = 0x7f0700d3;
        public static final int ic_back = 0x7f07006d;
        public static final int ic_brightness = 0x7f07006e;

    }

    public static final class id {
        private id() {}

        public static final int media_ctrl = 0x7f080122;
        public static final int media_ctrl_current_time = 0x7f080123;
        public static final int media_ctrl_gesture_brightness = 0x7f080124;
        public static final int media_ctrl_gesture_brightness_value = 0x7f080125;
        public static final int media_ctrl_gesture_ff = 0x7f080126;
        public static final int media_ctrl_gesture_ff_target = 0x7f080127;
        public static final int media_ctrl_gesture_ff_total = 0x7f080128;
        public static final int media_ctrl_gesture_ff_value = 0x7f080129;
        public static final int media_ctrl_gesture_ref = 0x7f08012a;
        public static final int media_ctrl_gesture_volume = 0x7f08012b;
        public static final int media_ctrl_gesture_volume_icon = 0x7f08012c;
        public static final int media_ctrl_gesture_volume_value = 0x7f08012d;
        public static final int media_ctrl_play = 0x7f08012e;
        public static final int media_ctrl_progress = 0x7f08012f;
        public static final int media_ctrl_resize = 0x7f080130;
        public static final int media_ctrl_simple_play = 0x7f080131;
        public static final int media_ctrl_simple_ref = 0x7f080132;
        public static final int media_ctrl_standard_ref = 0x7f080133;
        public static final int media_ctrl_total_time = 0x7f080134;
        public static final int media_info_back = 0x7f080135;
        public static final int media_info_ref = 0x7f080136;
        public static final int media_info_title = 0x7f080137;
        public static final int media_status_loading = 0x7f080138;
        public static final int media_status_ref = 0x7f080139;
        public static final int media_status_tip = 0x7f08013a;
    }

    public static final class layout {
        private layout() {}

        public static final int media_controller = 0x7f0b005b;
        public static final int media_controller_gesture = 0x7f0b005c;
        public static final int media_controller_simple = 0x7f0b005d;
        public static final int media_controller_standard = 0x7f0b005e;
        public static final int media_info = 0x7f0b005f;
        public static final int media_status = 0x7f0b0060;
    }


    public static final class string {
        private string() {}

        public static final int tips_retry_play = 0x7f0f018b;
        public static final int tips_unsupport_video = 0x7f0f018c;
    }

    public static final class style {
        private style() {}

        public static final int XVideoPlayerSeekBarTheme = 0x7f1002cb;
    }

}
