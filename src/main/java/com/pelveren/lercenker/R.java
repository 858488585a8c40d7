package com.pelveren.lercenker;

public final class R {

    private R() {
    }

    public static final class anim {

        public static final int popup_hide = 0x7f010024;

        public static final int popup_show = 0x7f010025;

        public static final int rotation = 0x7f010026;

        private anim() {
        }
    }

    public static final class attr {

        public static final int circleRadius = 0x7f0300a0;

        public static final int circleStrokeSize = 0x7f0300a1;

        public static final int civ_border_color = 0x7f0300a2;

        public static final int civ_border_overlay = 0x7f0300a3;

        public static final int civ_border_width = 0x7f0300a4;

        public static final int civ_circle_background_color = 0x7f0300a5;

        public static final int civ_fill_color = 0x7f0300a6;

        public static final int contentDrawableRight = 0x7f0300d2;

        public static final int contentMarginRight = 0x7f0300d9;

        public static final int contentText = 0x7f0300e0;

        public static final int contentTextColor = 0x7f0300e1;

        public static final int contentTextSize = 0x7f0300e2;

        public static final int fillAnimationDuration = 0x7f030154;

        public static final int headerDrawable = 0x7f03017d;

        public static final int headerDrawablePadding = 0x7f03017e;

        public static final int headerMarginLeft = 0x7f030180;

        public static final int headerText = 0x7f030181;

        public static final int headerTextColor = 0x7f030182;

        public static final int headerTextSize = 0x7f030183;

        public static final int indicatorDrawable = 0x7f03019f;

        public static final int indicatorDrawableExpand = 0x7f0301a0;

        public static final int indicatorMarginRight = 0x7f0301a1;

        public static final int src = 0x7f0302c3;

        public static final int titleMarginLeft = 0x7f030373;

        public static final int titleText = 0x7f030377;

        public static final int titleTextColor = 0x7f030379;

        public static final int titleTextSize = 0x7f03037a;

        public static final int zoomEnabled = 0x7f0303bb;

        private attr() {
        }
    }

    public static final class color {

        public static final int ar_text_bg_color = 0x7f05001d;

        public static final int black = 0x7f050022;

        public static final int colorAccent = 0x7f050032;

        public static final int colorCheckBoxActivated = 0x7f050033;

        public static final int colorCheckBoxNormal = 0x7f050034;

        public static final int colorPrimary = 0x7f050035;

        public static final int colorPrimaryDark = 0x7f050036;

        public static final int colorPrimary_blue = 0x7f050037;

        public static final int colorPrimary_gray = 0x7f050038;

        public static final int colorSegmentViewAccent = 0x7f050039;

        public static final int colorSegmentViewPrimary = 0x7f05003a;

        public static final int color_wifi_212121 = 0x7f05003b;

        public static final int grey = 0x7f05006a;

        public static final int plate_bg_color = 0x7f0500cb;

        public static final int range_seek_bar_position = 0x7f0500d5;

        public static final int range_seek_bar_shadow = 0x7f0500d6;

        public static final int red = 0x7f0500d7;

        public static final int setting_fragment_content_color = 0x7f0500de;

        public static final int splash_screen = 0x7f0500df;

        public static final int sr_aspeed_l = 0x7f0500e0;

        public static final int sr_aspeed_r = 0x7f0500e1;

        public static final int sr_ball = 0x7f0500e2;

        public static final int sr_blue = 0x7f0500e3;

        public static final int sr_cyan = 0x7f0500e4;

        public static final int sr_date = 0x7f0500e5;

        public static final int sr_mine_a = 0x7f0500e6;

        public static final int sr_mine_b = 0x7f0500e7;

        public static final int sr_red = 0x7f0500e8;

        public static final int sr_track = 0x7f0500e9;

        public static final int sr_trank_p = 0x7f0500ea;

        public static final int sr_yellow = 0x7f0500eb;

        public static final int transparent = 0x7f0500f6;

        public static final int white = 0x7f0500f7;

        private color() {
        }
    }

    public static final class dimen {

        public static final int img_sr_hw = 0x7f060098;

        public static final int permission_text_size = 0x7f060153;

        public static final int preview_main_key_normal_buttons_top_margin = 0x7f060159;

        public static final int preview_main_key_normal_media_size = 0x7f06015a;

        public static final int preview_main_key_normal_media_spacing = 0x7f06015b;

        public static final int preview_main_key_normal_menu_size = 0x7f06015c;

        public static final int preview_main_key_normal_menu_spacing = 0x7f06015d;

        public static final int preview_main_key_normal_mode_height = 0x7f06015e;

        public static final int preview_main_key_normal_record_size = 0x7f06015f;

        public static final int preview_main_key_normal_vertical_margin = 0x7f060160;

        public static final int preview_portrait_controls_height = 0x7f060161;

        public static final int preview_portrait_hotkey_touch_bottom_margin = 0x7f060162;

        public static final int preview_portrait_hotkey_touch_horizontal_margin = 0x7f060163;

        public static final int preview_portrait_hotkey_touch_size = 0x7f060164;

        public static final int preview_portrait_mode_height = 0x7f060165;

        public static final int preview_portrait_mode_top_margin = 0x7f060166;

        public static final int preview_portrait_operation_size = 0x7f060167;

        public static final int preview_portrait_operation_spacing = 0x7f060168;

        public static final int preview_portrait_record_bottom_margin = 0x7f060169;

        public static final int preview_portrait_record_size = 0x7f06016a;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int anim_drawable_loading_dialog_ = 0x7f070056;

        public static final int bg_preview_portrait_bottom_scrim = 0x7f070059;

        public static final int bg_preview_portrait_hotkey = 0x7f07005a;

        public static final int bg_preview_portrait_hotkey_touch = 0x7f07005b;

        public static final int diviershap = 0x7f07006c;

        public static final int ic_launcher_background = 0x7f070076;

        public static final int ic_launcher_foreground = 0x7f070077;

        public static final int ic_map_marker_end_en = 0x7f070078;

        public static final int ic_map_marker_end_zh = 0x7f070079;

        public static final int ic_map_marker_start_en = 0x7f07007a;

        public static final int ic_map_marker_start_zh = 0x7f07007b;

        public static final int ic_preview_portrait_audio_off = 0x7f070084;

        public static final int ic_preview_portrait_audio_on = 0x7f070085;

        public static final int ic_preview_portrait_settings = 0x7f070086;

        public static final int ic_preview_portrait_snapshot = 0x7f070087;

        public static final int layer_home_tab_bg = 0x7f07008e;

        public static final int layer_videoview_seekbar_progress = 0x7f07008f;

        public static final int select_cut_img = 0x7f0700b3;

        public static final int selector_file_header_ic_edit = 0x7f0700b4;

        public static final int selector_home_tab_camera_ic = 0x7f0700b5;

        public static final int selector_home_tab_ic_setting_ic = 0x7f0700b6;

        public static final int selector_home_tab_playback_ic = 0x7f0700b7;

        public static final int selector_home_tabs_text = 0x7f0700b8;

        public static final int selector_segmentview_child_end = 0x7f0700ba;

        public static final int selector_segmentview_child_normal = 0x7f0700bb;

        public static final int selector_segmentview_child_start = 0x7f0700bc;

        public static final int selector_segmentview_child_textcolor = 0x7f0700bd;

        public static final int selector_sr_thumb = 0x7f0700be;

        public static final int selector_sr_track = 0x7f0700bf;

        public static final int shape_blue_circle = 0x7f0700c0;

        public static final int shape_blue_rectangle_22r = 0x7f0700c1;

        public static final int shape_blue_rectangle_25r = 0x7f0700c2;

        public static final int shape_btn_blue_stroke_bg = 0x7f0700c3;

        public static final int shape_gray_circle = 0x7f0700c4;

        public static final int shape_gray_rectangle_10r = 0x7f0700c5;

        public static final int shape_gray_rectangle_22r = 0x7f0700c6;

        public static final int shape_segmentview_bg = 0x7f0700c7;

        public static final int shape_water_progress = 0x7f0700c8;

        public static final int shape_water_progress_color = 0x7f0700c9;

        public static final int shape_white_rectangle_20r = 0x7f0700ca;

        public static final int shape_yellow_circle = 0x7f0700cb;

        public static final int splash_screen = 0x7f0700cc;

        public static final int water_mark_map_shap = 0x7f0700d1;

        private drawable() {
        }
    }

    public static final class id {

        public static final int btn_add_device = 0x7f08005e;

        public static final int btn_device_tail_cancel = 0x7f08005f;

        public static final int btn_device_tail_delete = 0x7f080060;

        public static final int btn_download_cancel = 0x7f080061;

        public static final int btn_download_ctrl = 0x7f080062;

        public static final int btn_file_download_cancel = 0x7f080063;

        public static final int btn_file_download_pause = 0x7f080064;

        public static final int btn_retry = 0x7f080065;

        public static final int cancel = 0x7f080068;

        public static final int card = 0x7f08006a;

        public static final int card_tv = 0x7f08006b;

        public static final int cardview_filelist_dataitem_container = 0x7f08006c;

        public static final int cb_file_header_edit = 0x7f08006d;

        public static final int cb_filelist_dataitem_check = 0x7f08006e;

        public static final int content = 0x7f080082;

        public static final int content_tv = 0x7f080085;

        public static final int cus_option_rl = 0x7f080089;

        public static final int cv_ar_hint = 0x7f08008d;

        public static final int dialog_dis_tv = 0x7f08009c;

        public static final int dialog_percentage_tv = 0x7f08009d;

        public static final int dialog_recycler = 0x7f08009e;

        public static final int down_current = 0x7f0800a4;

        public static final int down_progress = 0x7f0800a5;

        public static final int end_time_tv = 0x7f0800b3;

        public static final int file_name = 0x7f0800ba;

        public static final int fl_device_file_page_container = 0x7f0800c1;

        public static final int fragment_home_parent_nsv = 0x7f0800c6;

        public static final int group_icon = 0x7f0800ce;

        public static final int group_recyclerview = 0x7f0800cf;

        public static final int home_fragment_container = 0x7f0800d6;

        public static final int home_navigation_layout = 0x7f0800d7;

        public static final int home_permission_detail = 0x7f0800d8;

        public static final int home_permission_grant = 0x7f0800d9;

        public static final int home_permission_grant_tip = 0x7f0800da;

        public static final int home_tab_device = 0x7f0800db;

        public static final int home_tab_file = 0x7f0800dc;

        public static final int home_tab_setting = 0x7f0800dd;

        public static final int home_tabs_container = 0x7f0800de;

        public static final int img_ = 0x7f0800e7;

        public static final int img_altitude = 0x7f0800e8;

        public static final int img_aspeed = 0x7f0800e9;

        public static final int img_compass = 0x7f0800ea;

        public static final int img_plate = 0x7f0800eb;

        public static final int img_speed = 0x7f0800ec;

        public static final int img_track = 0x7f0800ed;

        public static final int img_turn = 0x7f0800ee;

        public static final int iv_add_device = 0x7f0800f3;

        public static final int iv_back = 0x7f0800f4;

        public static final int iv_close = 0x7f0800f5;

        public static final int iv_connection_state = 0x7f0800f6;

        public static final int iv_connection_wifi = 0x7f0800f7;

        public static final int iv_connection_wifi_bg = 0x7f0800f8;

        public static final int iv_device_detail = 0x7f0800f9;

        public static final int iv_downloaded = 0x7f0800fa;

        public static final int iv_empty_ic = 0x7f0800fb;

        public static final int iv_file_footer_all = 0x7f0800fc;

        public static final int iv_file_footer_copy = 0x7f0800fd;

        public static final int iv_file_footer_delete = 0x7f0800fe;

        public static final int iv_file_footer_download = 0x7f0800ff;

        public static final int iv_file_header_back = 0x7f080100;

        public static final int iv_file_header_crop = 0x7f080101;

        public static final int iv_file_header_dual_memory_menu = 0x7f080102;

        public static final int iv_filelist_dataitem_thumb = 0x7f080103;

        public static final int iv_filelist_dataitem_type = 0x7f080104;

        public static final int iv_muit_language_back = 0x7f080105;

        public static final int iv_p = 0x7f080106;

        public static final int iv_web_back = 0x7f080107;

        public static final int linear_bottom = 0x7f080111;

        public static final int ll_ble_name_container = 0x7f080114;

        public static final int ll_bt_wifi_device = 0x7f080115;

        public static final int ll_connection_state = 0x7f080116;

        public static final int ll_device_name_container = 0x7f080117;

        public static final int ll_device_version_container = 0x7f080118;

        public static final int ll_file_footer = 0x7f080119;

        public static final int ll_last_connect_time_container = 0x7f08011a;

        public static final int ll_root_mult_language = 0x7f08011b;

        public static final int ll_wifi_device = 0x7f08011c;

        public static final int location = 0x7f08011d;

        public static final int main = 0x7f08011f;

        public static final int mapview = 0x7f080120;

        public static final int media_ctrl = 0x7f080122;

        public static final int media_ctrl_current_time = 0x7f080123;

        public static final int media_ctrl_gesture_brightness = 0x7f080124;

        public static final int media_ctrl_gesture_brightness_value = 0x7f080125;

        public static final int media_ctrl_gesture_ff = 0x7f080126;

        public static final int media_ctrl_gesture_ff_target = 0x7f080127;

        public static final int media_ctrl_gesture_ff_total = 0x7f080128;

        public static final int media_ctrl_gesture_ff_value = 0x7f080129;

        public static final int media_ctrl_gesture_volume = 0x7f08012b;

        public static final int media_ctrl_gesture_volume_icon = 0x7f08012c;

        public static final int media_ctrl_gesture_volume_value = 0x7f08012d;

        public static final int media_ctrl_progress = 0x7f08012f;

        public static final int media_ctrl_resize = 0x7f080130;

        public static final int media_ctrl_simple_play = 0x7f080131;

        public static final int media_ctrl_total_time = 0x7f080134;

        public static final int media_info_back = 0x7f080135;

        public static final int media_info_title = 0x7f080137;

        public static final int media_status_loading = 0x7f080138;

        public static final int media_status_tip = 0x7f08013a;

        public static final int menu_expand_layout_indicator = 0x7f08013b;

        public static final int menu_expand_layout_title = 0x7f08013c;

        public static final int menu_expand_relative = 0x7f08013d;

        public static final int menu_group_device = 0x7f08013e;

        public static final int menu_group_photo = 0x7f08013f;

        public static final int menu_group_quality = 0x7f080140;

        public static final int menu_group_video = 0x7f080141;

        public static final int menu_item_artificial_intelligence = 0x7f080142;

        public static final int menu_item_auto_shutdown = 0x7f080143;

        public static final int menu_item_auto_wonderful_rec = 0x7f080144;

        public static final int menu_item_boot_sound = 0x7f080145;

        public static final int menu_item_codec_type = 0x7f080146;

        public static final int menu_item_color_set = 0x7f080147;

        public static final int menu_item_continue_photo = 0x7f080148;

        public static final int menu_item_date_print = 0x7f080149;

        public static final int menu_item_emmc_space = 0x7f08014a;

        public static final int menu_item_ev = 0x7f08014b;

        public static final int menu_item_flip = 0x7f08014c;

        public static final int menu_item_format_emmc = 0x7f08014d;

        public static final int menu_item_format_tf_card = 0x7f08014e;

        public static final int menu_item_gsensor = 0x7f08014f;

        public static final int menu_item_gyro = 0x7f080150;

        public static final int menu_item_hdr = 0x7f080151;

        public static final int menu_item_ir_led = 0x7f080152;

        public static final int menu_item_iso = 0x7f080153;

        public static final int menu_item_key_tone = 0x7f080154;

        public static final int menu_item_language = 0x7f080155;

        public static final int menu_item_lapse_rec = 0x7f080156;

        public static final int menu_item_lcd_brightness = 0x7f080157;

        public static final int menu_item_ldc = 0x7f080158;

        public static final int menu_item_light_frequency = 0x7f080159;

        public static final int menu_item_loop_rec = 0x7f08015a;

        public static final int menu_item_mic = 0x7f08015b;

        public static final int menu_item_mirror = 0x7f08015c;

        public static final int menu_item_motion_detection = 0x7f08015d;

        public static final int menu_item_park_lapse_fps = 0x7f08015e;

        public static final int menu_item_park_lapse_time = 0x7f08015f;

        public static final int menu_item_parking_guard = 0x7f080160;

        public static final int menu_item_photo_quality = 0x7f080161;

        public static final int menu_item_photo_resolution = 0x7f080162;

        public static final int menu_item_pip = 0x7f080163;

        public static final int menu_item_pip_onof = 0x7f080164;

        public static final int menu_item_reset = 0x7f080165;

        public static final int menu_item_room_inout = 0x7f080166;

        public static final int menu_item_screen_brightness = 0x7f080167;

        public static final int menu_item_screen_off_delay = 0x7f080168;

        public static final int menu_item_sharpness = 0x7f080169;

        public static final int menu_item_sound_volume = 0x7f08016a;

        public static final int menu_item_ssid = 0x7f08016b;

        public static final int menu_item_tf_card_space = 0x7f08016c;

        public static final int menu_item_timed_photo = 0x7f08016d;

        public static final int menu_item_tv_format = 0x7f08016e;

        public static final int menu_item_usb_mode = 0x7f08016f;

        public static final int menu_item_version = 0x7f080170;

        public static final int menu_item_video_resolution = 0x7f080171;

        public static final int menu_item_view_content = 0x7f080172;

        public static final int menu_item_view_title = 0x7f080173;

        public static final int menu_item_volume = 0x7f080174;

        public static final int menu_item_wdr = 0x7f080175;

        public static final int menu_item_white_balance = 0x7f080176;

        public static final int menu_item_wifi_pwd = 0x7f080177;

        public static final int menu_recyclerview = 0x7f080178;

        public static final int menu_setting_title = 0x7f080179;

        public static final int message = 0x7f08017a;

        public static final int miv_menu_item_app_version = 0x7f08017f;

        public static final int miv_menu_item_clear_cache = 0x7f080180;

        public static final int miv_menu_item_contact_us = 0x7f080181;

        public static final int miv_menu_item_english = 0x7f080182;

        public static final int miv_menu_item_faq = 0x7f080183;

        public static final int miv_menu_item_hans = 0x7f080184;

        public static final int miv_menu_item_hanz = 0x7f080185;

        public static final int miv_menu_item_icp = 0x7f080186;

        public static final int miv_menu_item_ja = 0x7f080187;

        public static final int miv_menu_item_muit_language = 0x7f080188;

        public static final int miv_menu_item_privacy_policy = 0x7f080189;

        public static final int miv_menu_item_russian = 0x7f08018a;

        public static final int miv_menu_item_user_agreement = 0x7f08018b;

        public static final int negativeButton = 0x7f0801ac;

        public static final int options1 = 0x7f0801b7;

        public static final int options2 = 0x7f0801b8;

        public static final int options3 = 0x7f0801b9;

        public static final int optionspicker = 0x7f0801ba;

        public static final int photo_browse_back = 0x7f0801cb;

        public static final int photo_browse_delete = 0x7f0801cc;

        public static final int photo_browse_display = 0x7f0801cd;

        public static final int photo_browse_download = 0x7f0801ce;

        public static final int photo_browse_name = 0x7f0801cf;

        public static final int photo_browse_refresh = 0x7f0801d0;

        public static final int photo_browse_share = 0x7f0801d1;

        public static final int positiveButton = 0x7f0801d5;

        public static final int preview_component_device_state = 0x7f0801d8;

        public static final int preview_component_hotkey = 0x7f0801d9;

        public static final int preview_component_main_key_portrait = 0x7f0801da;

        public static final int preview_component_map_container = 0x7f0801db;

        public static final int preview_component_portrait_hotkey = 0x7f0801dc;

        public static final int preview_component_rec_state = 0x7f0801dd;

        public static final int preview_component_timer_photo_state = 0x7f0801de;

        public static final int preview_component_title = 0x7f0801df;

        public static final int preview_device_state_battery = 0x7f0801e0;

        public static final int preview_device_state_resolution = 0x7f0801e1;

        public static final int preview_device_state_tf_card = 0x7f0801e2;

        public static final int preview_hotkey_audio = 0x7f0801e3;

        public static final int preview_hotkey_pip = 0x7f0801e4;

        public static final int preview_hotkey_player_full = 0x7f0801e5;

        public static final int preview_hotkey_snapshot = 0x7f0801e6;

        public static final int preview_hotkey_water_mode = 0x7f0801e7;

        public static final int preview_main_key_portrait_container = 0x7f0801e8;

        public static final int preview_map_container = 0x7f0801e9;

        public static final int preview_map_permission_tip = 0x7f0801ea;

        public static final int preview_menu_container = 0x7f0801eb;

        public static final int preview_operation_buttons_container = 0x7f0801ec;

        public static final int preview_operation_media_file = 0x7f0801ed;

        public static final int preview_operation_media_file_landscape = 0x7f0801ee;

        public static final int preview_operation_menu = 0x7f0801ef;

        public static final int preview_operation_menu_landscape = 0x7f0801f0;

        public static final int preview_operation_mode_list = 0x7f0801f1;

        public static final int preview_operation_record = 0x7f0801f2;

        public static final int preview_operation_record_landscape = 0x7f0801f3;

        public static final int preview_operation_toggle_work_mode = 0x7f0801f4;

        public static final int preview_portrait_bottom_scrim = 0x7f0801f5;

        public static final int preview_portrait_hotkey_audio = 0x7f0801f6;

        public static final int preview_portrait_hotkey_snapshot = 0x7f0801f7;

        public static final int preview_recording_timer = 0x7f0801f8;

        public static final int preview_recording_timer_text = 0x7f0801f9;

        public static final int preview_root_container = 0x7f0801fa;

        public static final int preview_timed_capture_state = 0x7f0801fb;

        public static final int preview_title_back = 0x7f0801fc;

        public static final int preview_video_center_crop = 0x7f0801fd;

        public static final int preview_video_view = 0x7f0801fe;

        public static final int preview_video_view_container = 0x7f0801ff;

        public static final int preview_view_container = 0x7f080200;

        public static final int preview_workmode_item_container = 0x7f080201;

        public static final int preview_workmode_item_image = 0x7f080202;

        public static final int preview_workmode_item_name = 0x7f080203;

        public static final int progress_download = 0x7f080205;

        public static final int recycler_file_download_list = 0x7f08020a;

        public static final int recycler_file_list = 0x7f08020b;

        public static final int right_tag_img = 0x7f080211;

        public static final int rl_camera_header = 0x7f080212;

        public static final int rl_connection_state = 0x7f080213;

        public static final int rl_file_footer_all = 0x7f080214;

        public static final int rl_file_footer_copy = 0x7f080215;

        public static final int rl_file_footer_delete = 0x7f080216;

        public static final int rl_file_footer_download = 0x7f080217;

        public static final int rl_file_header = 0x7f080218;

        public static final int rl_title = 0x7f080219;

        public static final int rl_web_content = 0x7f08021a;

        public static final int rl_web_header = 0x7f08021b;

        public static final int rv_device_list = 0x7f08021e;

        public static final int rv_dialog_list = 0x7f08021f;

        public static final int sr_frame = 0x7f08024c;

        public static final int sr_group = 0x7f08024d;

        public static final int sr_parent = 0x7f08024e;

        public static final int sr_tv = 0x7f08024f;

        public static final int start_time_tv = 0x7f08025b;

        public static final int swiper_refresh_layout = 0x7f080262;

        public static final int switch_sr = 0x7f080263;

        public static final int title = 0x7f080286;

        public static final int title_tv = 0x7f080289;

        public static final int tl_file_tabs = 0x7f08028a;

        public static final int tv_add_device = 0x7f080298;

        public static final int tv_ar_hint = 0x7f080299;

        public static final int tv_ble_name = 0x7f08029a;

        public static final int tv_ble_title = 0x7f08029b;

        public static final int tv_cancel = 0x7f08029c;

        public static final int tv_connect = 0x7f08029d;

        public static final int tv_connect_state = 0x7f08029e;

        public static final int tv_connection_state = 0x7f08029f;

        public static final int tv_connection_tip = 0x7f0802a0;

        public static final int tv_copy_notice = 0x7f0802a1;

        public static final int tv_copy_title = 0x7f0802a2;

        public static final int tv_device_ble_name = 0x7f0802a3;

        public static final int tv_device_fw_version = 0x7f0802a4;

        public static final int tv_device_list_title = 0x7f0802a5;

        public static final int tv_device_name = 0x7f0802a6;

        public static final int tv_download_name = 0x7f0802a7;

        public static final int tv_download_size = 0x7f0802a8;

        public static final int tv_dual_memory_choose_edit = 0x7f0802a9;

        public static final int tv_dual_memory_emmc = 0x7f0802aa;

        public static final int tv_dual_memory_tf = 0x7f0802ab;

        public static final int tv_file_header_dual_memory_type = 0x7f0802ac;

        public static final int tv_file_header_title = 0x7f0802ad;

        public static final int tv_filelist_dataitem_size = 0x7f0802ae;

        public static final int tv_filelist_dataitem_time = 0x7f0802af;

        public static final int tv_filelist_headeritem_title = 0x7f0802b0;

        public static final int tv_last_connect_time = 0x7f0802b1;

        public static final int tv_last_connection_time = 0x7f0802b2;

        public static final int tv_list_dialog_title = 0x7f0802b3;

        public static final int tv_list_empty = 0x7f0802b4;

        public static final int tv_none_device_tip = 0x7f0802b5;

        public static final int tv_none_device_title = 0x7f0802b6;

        public static final int tv_setting = 0x7f0802b7;

        public static final int tv_submit = 0x7f0802b8;

        public static final int tv_tip = 0x7f0802b9;

        public static final int tv_tip_dialog_cancel = 0x7f0802ba;

        public static final int tv_tip_dialog_confirm = 0x7f0802bb;

        public static final int tv_tip_dialog_content = 0x7f0802bc;

        public static final int tv_title = 0x7f0802bd;

        public static final int tv_wifi_connection_state = 0x7f0802be;

        public static final int tv_wifi_name = 0x7f0802bf;

        public static final int tv_wifi_ssid = 0x7f0802c0;

        public static final int video_playback_component_main_key = 0x7f0802c6;

        public static final int video_playback_component_map = 0x7f0802c7;

        public static final int video_playback_component_title = 0x7f0802c8;

        public static final int video_playback_file_delete = 0x7f0802c9;

        public static final int video_playback_file_download = 0x7f0802ca;

        public static final int video_playback_file_share = 0x7f0802cb;

        public static final int video_playback_file_time = 0x7f0802cc;

        public static final int video_playback_header_back = 0x7f0802cd;

        public static final int video_playback_header_cut = 0x7f0802ce;

        public static final int video_playback_header_title = 0x7f0802cf;

        public static final int video_playback_map_container = 0x7f0802d0;

        public static final int video_playback_video_view = 0x7f0802d1;

        public static final int video_playback_view_container = 0x7f0802d2;

        public static final int video_trim_file_datetime_rl = 0x7f0802d3;

        public static final int video_trim_file_datetime_tv = 0x7f0802d4;

        public static final int video_trim_header_back = 0x7f0802d5;

        public static final int video_trim_header_container = 0x7f0802d6;

        public static final int video_trim_header_cut = 0x7f0802d7;

        public static final int video_trim_header_title = 0x7f0802d8;

        public static final int video_trim_player = 0x7f0802d9;

        public static final int video_trim_rangeseekbar_container = 0x7f0802da;

        public static final int video_trim_thumb_item_image = 0x7f0802db;

        public static final int video_trim_thumbnail_container = 0x7f0802dc;

        public static final int video_trim_thumbnail_list = 0x7f0802dd;

        public static final int video_trim_thumbnail_seekbar = 0x7f0802de;

        public static final int view_last_click_time = 0x7f0802df;

        public static final int view_media_ctrl_gesture_ref = 0x7f0802e0;

        public static final int view_media_ctrl_simple_ref = 0x7f0802e1;

        public static final int view_media_ctrl_standard_ref = 0x7f0802e2;

        public static final int view_media_info_ref = 0x7f0802e3;

        public static final int view_media_status_ref = 0x7f0802e4;

        public static final int viewpager_file = 0x7f0802ea;

        public static final int water_progress = 0x7f0802ed;

        public static final int xmapview_baidu = 0x7f0802f2;

        public static final int xmapview_google = 0x7f0802f3;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_connection = 0x7f0b001c;

        public static final int activity_device_file = 0x7f0b001d;

        public static final int activity_device_list = 0x7f0b001e;

        public static final int activity_device_type = 0x7f0b001f;

        public static final int activity_home = 0x7f0b0020;

        public static final int activity_photo_browse = 0x7f0b0021;

        public static final int activity_preview = 0x7f0b0022;

        public static final int activity_video_playback = 0x7f0b0023;

        public static final int activity_video_trim = 0x7f0b0024;

        public static final int activity_welcome = 0x7f0b0025;

        public static final int dialog_ble_list = 0x7f0b0036;

        public static final int dialog_copy_list = 0x7f0b0037;

        public static final int dialog_custom_fragment = 0x7f0b0038;

        public static final int dialog_device_detail = 0x7f0b0039;

        public static final int dialog_download = 0x7f0b003a;

        public static final int dialog_loading = 0x7f0b003b;

        public static final int dialog_normal_layout = 0x7f0b003c;

        public static final int dialog_normal_list = 0x7f0b003d;

        public static final int dialog_tip = 0x7f0b003e;

        public static final int dialog_water_mark = 0x7f0b003f;

        public static final int dialog_wifi_list = 0x7f0b0040;

        public static final int fragmen_main_device = 0x7f0b0041;

        public static final int fragment_baidu_map = 0x7f0b0042;

        public static final int fragment_file_manager = 0x7f0b0043;

        public static final int fragment_file_manager_container = 0x7f0b0044;

        public static final int fragment_google_map = 0x7f0b0045;

        public static final int fragment_menu = 0x7f0b0046;

        public static final int fragment_muit_language = 0x7f0b0047;

        public static final int fragment_setting = 0x7f0b0048;

        public static final int fragment_webview = 0x7f0b0049;

        public static final int item_ble_info = 0x7f0b004d;

        public static final int item_child_menu = 0x7f0b004e;

        public static final int item_device_info = 0x7f0b004f;

        public static final int item_file_copy = 0x7f0b0050;

        public static final int item_file_download_info = 0x7f0b0051;

        public static final int item_file_list_data = 0x7f0b0052;

        public static final int item_file_list_empty = 0x7f0b0053;

        public static final int item_file_list_header = 0x7f0b0054;

        public static final int item_preview_workmode_ = 0x7f0b0055;

        public static final int item_video_trim_thumb = 0x7f0b0056;

        public static final int item_wifi_info = 0x7f0b0057;

        public static final int myfragment_menu = 0x7f0b007d;

        public static final int view_custom_picker = 0x7f0b009c;

        public static final int view_map_component = 0x7f0b009d;

        public static final int view_media_controller = 0x7f0b009e;

        public static final int view_media_controller_gesture = 0x7f0b009f;

        public static final int view_media_controller_simple = 0x7f0b00a0;

        public static final int view_media_controller_standard = 0x7f0b00a1;

        public static final int view_media_info = 0x7f0b00a2;

        public static final int view_media_status = 0x7f0b00a3;

        public static final int view_menu_expand_layout = 0x7f0b00a4;

        public static final int view_menu_item = 0x7f0b00a5;

        public static final int view_preview_device_state = 0x7f0b00a6;

        public static final int view_preview_hot_key = 0x7f0b00a7;

        public static final int view_preview_main_key_landscape = 0x7f0b00a8;

        public static final int view_preview_main_key_portrait = 0x7f0b00a9;

        public static final int view_preview_map_container = 0x7f0b00aa;

        public static final int view_preview_portrait_hot_key = 0x7f0b00ab;

        public static final int view_preview_rec_state = 0x7f0b00ac;

        public static final int view_preview_timer_photo_state = 0x7f0b00ad;

        public static final int view_preview_title = 0x7f0b00ae;

        public static final int view_sr_groupview = 0x7f0b00af;

        public static final int view_storage_select_pop_window = 0x7f0b00b0;

        public static final int view_video_playback_main_key = 0x7f0b00b1;

        public static final int view_video_playback_map_container = 0x7f0b00b2;

        public static final int view_video_playback_title = 0x7f0b00b3;

        private layout() {
        }
    }

    public static final class mipmap {

        public static final int ic_accelerated_bitmap_bg_cn = 0x7f0c0000;

        public static final int ic_accelerated_bitmap_bg_en = 0x7f0c0001;

        public static final int ic_accelerated_pw_bg_cn = 0x7f0c0002;

        public static final int ic_accelerated_pw_bg_en = 0x7f0c0003;

        public static final int ic_altitude_preview = 0x7f0c0004;

        public static final int ic_altitudle_sr_big_cn = 0x7f0c0005;

        public static final int ic_altitudle_sr_big_en = 0x7f0c0006;

        public static final int ic_altitudle_sr_cn = 0x7f0c0007;

        public static final int ic_altitudle_sr_en = 0x7f0c0008;

        public static final int ic_aspeed_checked = 0x7f0c0009;

        public static final int ic_aspeed_unchecked = 0x7f0c000a;

        public static final int ic_atitude_checked = 0x7f0c000b;

        public static final int ic_atitude_unchecked = 0x7f0c000c;

        public static final int ic_common_back_white = 0x7f0c000d;

        public static final int ic_compass = 0x7f0c000e;

        public static final int ic_compass_checked = 0x7f0c000f;

        public static final int ic_compass_pointer_sr = 0x7f0c0010;

        public static final int ic_compass_preview = 0x7f0c0011;

        public static final int ic_compass_sr = 0x7f0c0012;

        public static final int ic_compass_unchecked = 0x7f0c0013;

        public static final int ic_confirm = 0x7f0c0014;

        public static final int ic_cut_checked = 0x7f0c0015;

        public static final int ic_cut_ok = 0x7f0c0016;

        public static final int ic_cut_unchecked = 0x7f0c0017;

        public static final int ic_device_add = 0x7f0c0018;

        public static final int ic_device_connected = 0x7f0c0019;

        public static final int ic_device_detail = 0x7f0c001a;

        public static final int ic_device_list = 0x7f0c001b;

        public static final int ic_device_list_close = 0x7f0c001c;

        public static final int ic_device_type_bt = 0x7f0c001d;

        public static final int ic_device_type_wifi = 0x7f0c001e;

        public static final int ic_dialog_loading = 0x7f0c001f;

        public static final int ic_download_cancel = 0x7f0c0020;

        public static final int ic_download_pause = 0x7f0c0021;

        public static final int ic_download_progress_photo = 0x7f0c0022;

        public static final int ic_download_progress_video = 0x7f0c0023;

        public static final int ic_download_start = 0x7f0c0024;

        public static final int ic_file_cut = 0x7f0c0025;

        public static final int ic_file_delete = 0x7f0c0026;

        public static final int ic_file_download = 0x7f0c0027;

        public static final int ic_file_footer_all = 0x7f0c0028;

        public static final int ic_file_footer_copy = 0x7f0c0029;

        public static final int ic_file_footer_delete = 0x7f0c002a;

        public static final int ic_file_footer_downlaod = 0x7f0c002b;

        public static final int ic_file_header_dual_memory_menu = 0x7f0c002c;

        public static final int ic_file_list_edit_checked = 0x7f0c002d;

        public static final int ic_file_list_edit_normal = 0x7f0c002e;

        public static final int ic_file_share = 0x7f0c002f;

        public static final int ic_file_type_downloaded = 0x7f0c0030;

        public static final int ic_file_type_photo = 0x7f0c0031;

        public static final int ic_file_type_video = 0x7f0c0032;

        public static final int ic_gps = 0x7f0c0033;

        public static final int ic_gyro_angle = 0x7f0c0034;

        public static final int ic_home_tab_camera_checked = 0x7f0c0035;

        public static final int ic_home_tab_camera_normal = 0x7f0c0036;

        public static final int ic_home_tab_playback_checked = 0x7f0c0037;

        public static final int ic_home_tab_playback_normal = 0x7f0c0038;

        public static final int ic_home_tab_setting_checked = 0x7f0c0039;

        public static final int ic_home_tab_setting_normal = 0x7f0c003a;

        public static final int ic_landscape_picture = 0x7f0c003b;

        public static final int ic_landscape_record = 0x7f0c003c;

        public static final int ic_launcher = 0x7f0c003d;

        public static final int ic_launcher_foreground = 0x7f0c003e;

        public static final int ic_launcher_round = 0x7f0c003f;

        public static final int ic_map_location = 0x7f0c0040;

        public static final int ic_map_marker = 0x7f0c0041;

        public static final int ic_menu_expand_view_down = 0x7f0c0042;

        public static final int ic_menu_expand_view_up = 0x7f0c0043;

        public static final int ic_menu_item_view_next = 0x7f0c0044;

        public static final int ic_menu_type_device = 0x7f0c0045;

        public static final int ic_menu_type_photo = 0x7f0c0046;

        public static final int ic_menu_type_quality = 0x7f0c0047;

        public static final int ic_menu_type_recording = 0x7f0c0048;

        public static final int ic_motorbike_steering = 0x7f0c0049;

        public static final int ic_motorbike_turn_checked = 0x7f0c004a;

        public static final int ic_motorbike_turn_unchecked = 0x7f0c004b;

        public static final int ic_preview_audio_off = 0x7f0c004c;

        public static final int ic_preview_audio_on = 0x7f0c004d;

        public static final int ic_preview_battery_charge = 0x7f0c004e;

        public static final int ic_preview_battery_empty = 0x7f0c004f;

        public static final int ic_preview_battery_full = 0x7f0c0050;

        public static final int ic_preview_battery_low = 0x7f0c0051;

        public static final int ic_preview_battery_med = 0x7f0c0052;

        public static final int ic_preview_pictures_default = 0x7f0c0053;

        public static final int ic_preview_pip = 0x7f0c0054;

        public static final int ic_preview_player_full = 0x7f0c0055;

        public static final int ic_preview_record_start = 0x7f0c0056;

        public static final int ic_preview_record_state = 0x7f0c0057;

        public static final int ic_preview_record_stop = 0x7f0c0058;

        public static final int ic_preview_snapshot = 0x7f0c0059;

        public static final int ic_preview_tf_card = 0x7f0c005a;

        public static final int ic_preview_water_mode = 0x7f0c005b;

        public static final int ic_preview_workmode_lapse_rec = 0x7f0c005c;

        public static final int ic_preview_workmode_photo = 0x7f0c005d;

        public static final int ic_preview_workmode_rec = 0x7f0c005e;

        public static final int ic_preview_workmode_timed_capture = 0x7f0c005f;

        public static final int ic_routreport_cn = 0x7f0c0060;

        public static final int ic_routreport_cn_tw = 0x7f0c0061;

        public static final int ic_routreport_en = 0x7f0c0062;

        public static final int ic_scan_checked = 0x7f0c0063;

        public static final int ic_scan_un_checked = 0x7f0c0064;

        public static final int ic_speed = 0x7f0c0065;

        public static final int ic_speed_0 = 0x7f0c0066;

        public static final int ic_speed_checked = 0x7f0c0067;

        public static final int ic_speed_pointer_sr = 0x7f0c0068;

        public static final int ic_speed_pw_bg = 0x7f0c0069;

        public static final int ic_speed_sr = 0x7f0c006a;

        public static final int ic_speed_unchecked = 0x7f0c006b;

        public static final int ic_steering = 0x7f0c006c;

        public static final int ic_steering_bg_cn = 0x7f0c006d;

        public static final int ic_steering_bg_cn_tw = 0x7f0c006e;

        public static final int ic_steering_bg_en = 0x7f0c006f;

        public static final int ic_track_big_cn = 0x7f0c0070;

        public static final int ic_track_big_cn_tw = 0x7f0c0071;

        public static final int ic_track_big_en = 0x7f0c0072;

        public static final int ic_track_checked = 0x7f0c0073;

        public static final int ic_track_unchecked = 0x7f0c0074;

        public static final int ic_turn_checked = 0x7f0c0075;

        public static final int ic_turn_left_180 = 0x7f0c0076;

        public static final int ic_turn_left_45 = 0x7f0c0077;

        public static final int ic_turn_left_90 = 0x7f0c0078;

        public static final int ic_turn_on_1 = 0x7f0c0079;

        public static final int ic_turn_on_2 = 0x7f0c007a;

        public static final int ic_turn_on_3 = 0x7f0c007b;

        public static final int ic_turn_on_4 = 0x7f0c007c;

        public static final int ic_turn_on_5 = 0x7f0c007d;

        public static final int ic_turn_on_6 = 0x7f0c007e;

        public static final int ic_turn_on_7 = 0x7f0c007f;

        public static final int ic_turn_on_8 = 0x7f0c0080;

        public static final int ic_turn_right_180 = 0x7f0c0081;

        public static final int ic_turn_right_45 = 0x7f0c0082;

        public static final int ic_turn_right_90 = 0x7f0c0083;

        public static final int ic_turn_unchecked = 0x7f0c0084;

        public static final int ic_videotrim_seekbar = 0x7f0c0085;

        public static final int ic_videotrim_thumb_handle = 0x7f0c0086;

        public static final int ic_videoview_enlarge = 0x7f0c0087;

        public static final int ic_videoview_narrow = 0x7f0c0088;

        public static final int ic_videoview_pause = 0x7f0c0089;

        public static final int ic_videoview_play = 0x7f0c008a;

        public static final int ic_videoview_seekbar_thumb = 0x7f0c008b;

        public static final int img_connection_camera = 0x7f0c008c;

        public static final int img_connection_wifi = 0x7f0c008d;

        public static final int img_connection_wifi_bg = 0x7f0c008e;

        public static final int img_file_list_empty = 0x7f0c008f;

        public static final int img_file_list_placeholder = 0x7f0c0090;

        public static final int img_preview_logo = 0x7f0c0091;

        public static final int img_welcome_bg = 0x7f0c0092;

        public static final int red_point = 0x7f0c0093;

        public static final int splash_screen = 0x7f0c0094;

        private mipmap() {
        }
    }

    public static final class raw {

        public static final int captrue = 0x7f0e0000;

        public static final int startrecord = 0x7f0e0001;

        public static final int stoprecord = 0x7f0e0002;

        private raw() {
        }
    }

    public static final class string {

        public static final int _plate_decode_failed = 0x7f0f0000;

        public static final int _plate_decode_over = 0x7f0f0001;

        public static final int add_new_device = 0x7f0f001d;

        public static final int already_loaded = 0x7f0f001e;

        public static final int app_name = 0x7f0f0020;

        public static final int ar_decode_progress = 0x7f0f0022;

        public static final int ar_decodeing = 0x7f0f0023;

        public static final int cancel = 0x7f0f002c;

        public static final int cancel_editor = 0x7f0f002d;

        public static final int clip_video_edit_failed = 0x7f0f0033;

        public static final int clip_video_edit_success = 0x7f0f0034;

        public static final int connect_ble_connect_ing = 0x7f0f0035;

        public static final int connect_ble_fail_Unopen = 0x7f0f0036;

        public static final int connect_ble_fail_Unopen_gps = 0x7f0f0037;

        public static final int connect_ble_fail_unsupport = 0x7f0f0038;

        public static final int connect_ble_scan_fail = 0x7f0f0039;

        public static final int connect_ble_scaning = 0x7f0f003a;

        public static final int connect_ble_success = 0x7f0f003b;

        public static final int connect_connect_dev_ing = 0x7f0f003c;

        public static final int connect_connect_failed_retrying = 0x7f0f003d;

        public static final int connect_connect_success = 0x7f0f003e;

        public static final int connect_fail = 0x7f0f003f;

        public static final int connect_hint_error_automatic_wifi_connection_failed = 0x7f0f0040;

        public static final int connect_hint_error_bluetooth_communication_abnormal = 0x7f0f0041;

        public static final int connect_hint_error_bluetooth_connection_failed = 0x7f0f0042;

        public static final int connect_hint_error_bluetooth_function_disabled = 0x7f0f0043;

        public static final int connect_hint_error_insufficient_authority = 0x7f0f0044;

        public static final int connect_hint_error_internal_error = 0x7f0f0045;

        public static final int connect_hint_error_location_function_disabled = 0x7f0f0046;

        public static final int connect_hint_error_no_available_bluetooth_list = 0x7f0f0047;

        public static final int connect_hint_error_no_list_of_available_wifi = 0x7f0f0048;

        public static final int connect_hint_error_not_support_bluetooth = 0x7f0f0049;

        public static final int connect_hint_error_parame = 0x7f0f004a;

        public static final int connect_hint_error_task_cancelled = 0x7f0f004b;

        public static final int connect_hint_error_uninit = 0x7f0f004c;

        public static final int connect_hint_error_unprepare = 0x7f0f004d;

        public static final int connect_hint_error_wifi_function_disabled = 0x7f0f004e;

        public static final int connect_hint_password_lenth = 0x7f0f004f;

        public static final int connect_need_permission = 0x7f0f0050;

        public static final int connect_permission_confirm = 0x7f0f0051;

        public static final int connect_permission_reject = 0x7f0f0052;

        public static final int connect_permission_unfinished = 0x7f0f0053;

        public static final int connect_please_input_wifi_password = 0x7f0f0054;

        public static final int connect_please_retry = 0x7f0f0055;

        public static final int connect_please_select_ble = 0x7f0f0056;

        public static final int connect_please_select_wifi = 0x7f0f0057;

        public static final int connect_please_turn_on_the_bluetooth = 0x7f0f0058;

        public static final int connect_please_turn_on_the_location = 0x7f0f0059;

        public static final int connect_please_turn_on_the_wifi = 0x7f0f005a;

        public static final int connect_search_in_bluetooth = 0x7f0f005b;

        public static final int connect_search_wifi = 0x7f0f005c;

        public static final int connect_wifi_connect_ing = 0x7f0f005d;

        public static final int connect_wifi_connection_failed = 0x7f0f005e;

        public static final int connect_wifi_scaning = 0x7f0f005f;

        public static final int connection = 0x7f0f0060;

        public static final int connection_ble_list = 0x7f0f0061;

        public static final int connection_operation_connect_device = 0x7f0f0062;

        public static final int connection_operation_connect_wifi = 0x7f0f0063;

        public static final int connection_operation_enable_wifi = 0x7f0f0064;

        public static final int connection_operation_enter_device = 0x7f0f0065;

        public static final int connection_operation_try_connect = 0x7f0f0066;

        public static final int connection_retry = 0x7f0f0067;

        public static final int connection_state_device_cached = 0x7f0f0068;

        public static final int connection_state_device_connected = 0x7f0f0069;

        public static final int connection_state_device_maybe_new = 0x7f0f006a;

        public static final int connection_state_unknown_wifi = 0x7f0f006b;

        public static final int connection_state_wifi_disabled = 0x7f0f006c;

        public static final int connection_state_wifi_disconnected = 0x7f0f006d;

        public static final int connection_tip_danger_operation = 0x7f0f006e;

        public static final int connection_tip_help = 0x7f0f006f;

        public static final int connection_tip_new_device_found = 0x7f0f0070;

        public static final int connection_tip_no_target_ble = 0x7f0f0071;

        public static final int connection_tip_no_target_wifi = 0x7f0f0072;

        public static final int connection_tips = 0x7f0f0073;

        public static final int connection_title = 0x7f0f0074;

        public static final int connection_title_ble = 0x7f0f0075;

        public static final int connection_wifi_list = 0x7f0f0076;

        public static final int cut_unsupport_sr = 0x7f0f0077;

        public static final int delete_completed = 0x7f0f0078;

        public static final int delete_failed = 0x7f0f0079;

        public static final int device_ble_name_label = 0x7f0f007a;

        public static final int device_connection_time_label = 0x7f0f007b;

        public static final int device_detail_title = 0x7f0f007c;

        public static final int device_fw_version_label = 0x7f0f007d;

        public static final int device_list_delete_tip = 0x7f0f007e;

        public static final int device_list_my = 0x7f0f007f;

        public static final int device_name_label = 0x7f0f0080;

        public static final int device_none_tip = 0x7f0f0081;

        public static final int device_type_wifi = 0x7f0f0082;

        public static final int device_type_wifi_ble = 0x7f0f0083;

        public static final int device_type_wifi_ble_dvr = 0x7f0f0084;

        public static final int device_type_wifi_ble_tip = 0x7f0f0085;

        public static final int device_type_wifi_dvr = 0x7f0f0086;

        public static final int device_type_wifi_tip = 0x7f0f0087;

        public static final int dialog_confirm_message_delete = 0x7f0f0088;

        public static final int dialog_confirm_message_delete_one = 0x7f0f0089;

        public static final int download_all_cancel = 0x7f0f008a;

        public static final int download_all_pause = 0x7f0f008b;

        public static final int download_completed = 0x7f0f008c;

        public static final int download_error = 0x7f0f008d;

        public static final int download_no_task = 0x7f0f008e;

        public static final int download_single_pause = 0x7f0f008f;

        public static final int file_copy_error_no_file = 0x7f0f0094;

        public static final int file_copy_error_write_fail = 0x7f0f0095;

        public static final int file_copy_list = 0x7f0f0096;

        public static final int file_copy_notice = 0x7f0f0097;

        public static final int file_copy_progress = 0x7f0f0098;

        public static final int file_empty = 0x7f0f0099;

        public static final int file_footer_delete = 0x7f0f009a;

        public static final int file_footer_download = 0x7f0f009b;

        public static final int file_footer_select_all = 0x7f0f009c;

        public static final int file_footer_unselect_all = 0x7f0f009d;

        public static final int file_head_menu_disk_change_failed = 0x7f0f009e;

        public static final int file_head_menu_dual_memory_choose = 0x7f0f009f;

        public static final int file_head_menu_dual_memory_emmc = 0x7f0f00a0;

        public static final int file_head_menu_dual_memory_tf_card = 0x7f0f00a1;

        public static final int file_head_title_device = 0x7f0f00a2;

        public static final int file_head_title_local_normal = 0x7f0f00a3;

        public static final int file_head_title_local_processed = 0x7f0f00a4;

        public static final int file_list_get_device_files_error = 0x7f0f00a5;

        public static final int file_no_selected = 0x7f0f00a6;

        public static final int file_save_success = 0x7f0f00a7;

        public static final int file_tab_title_cut = 0x7f0f00a8;

        public static final int file_tab_title_evideo = 0x7f0f00a9;

        public static final int file_tab_title_photo = 0x7f0f00aa;

        public static final int file_tab_title_video = 0x7f0f00ab;

        public static final int get_permission_fail = 0x7f0f00ac;

        public static final int get_permission_know = 0x7f0f00ad;

        public static final int get_permission_location_remind = 0x7f0f00ae;

        public static final int get_permission_refuse = 0x7f0f00af;

        public static final int get_permission_storage_remind = 0x7f0f00b0;

        public static final int get_permission_success = 0x7f0f00b1;

        public static final int google_maps_key = 0x7f0f00b2;

        public static final int gps_info_loading = 0x7f0f00b3;

        public static final int grant_permission = 0x7f0f00b4;

        public static final int grant_permission_storage = 0x7f0f00b5;

        public static final int grant_permission_storage_detail = 0x7f0f00b6;

        public static final int grant_permission_storage_tip = 0x7f0f00b7;

        public static final int grant_permissions_location_bluetooth_detail = 0x7f0f00b8;

        public static final int hint_editing = 0x7f0f00ba;

        public static final int home_bottom_tab_device = 0x7f0f00bb;

        public static final int home_bottom_tab_file = 0x7f0f00bc;

        public static final int home_confirm_dialog_button_negative = 0x7f0f00bd;

        public static final int home_confirm_dialog_button_positive = 0x7f0f00be;

        public static final int home_confirm_dialog_message_four = 0x7f0f00bf;

        public static final int home_confirm_dialog_message_one = 0x7f0f00c0;

        public static final int home_confirm_dialog_message_three = 0x7f0f00c1;

        public static final int home_confirm_dialog_message_two = 0x7f0f00c2;

        public static final int home_confirm_dialog_title = 0x7f0f00c3;

        public static final int home_exit_tip = 0x7f0f00c4;

        public static final int iphone_memony_out = 0x7f0f00c6;

        public static final int lapse_rec_second = 0x7f0f00c8;

        public static final int last_no_record = 0x7f0f00c9;

        public static final int latest_update = 0x7f0f00ca;

        public static final int linksdk_menu_option_burst = 0x7f0f00cb;

        public static final int linksdk_menu_option_fps = 0x7f0f00cc;

        public static final int linksdk_menu_option_hour = 0x7f0f00cd;

        public static final int linksdk_menu_option_minute = 0x7f0f00ce;

        public static final int linksdk_menu_option_minutes = 0x7f0f00cf;

        public static final int linksdk_menu_option_timer_photo = 0x7f0f00d0;

        public static final int linksdk_menu_option_tip = 0x7f0f00d1;

        public static final int linksdk_menu_vin_code = 0x7f0f00d2;

        public static final int linksdk_menu_wdr = 0x7f0f00d3;

        public static final int loading_more_data = 0x7f0f00d4;

        public static final int loadmore_error = 0x7f0f00d5;

        public static final int loadmore_loading = 0x7f0f00d6;

        public static final int loadmore_none = 0x7f0f00d7;

        public static final int loadmore_success = 0x7f0f00d8;

        public static final int location_permission = 0x7f0f00d9;

        public static final int menu_command_date = 0x7f0f00dc;

        public static final int menu_command_date_time = 0x7f0f00dd;

        public static final int menu_command_emmc_space = 0x7f0f00de;

        public static final int menu_command_format_emmc = 0x7f0f00df;

        public static final int menu_command_format_tf_card = 0x7f0f00e0;

        public static final int menu_command_gyro_option_dialog_title = 0x7f0f00e1;

        public static final int menu_command_reset = 0x7f0f00e2;

        public static final int menu_command_slow_motion = 0x7f0f00e3;

        public static final int menu_command_space = 0x7f0f00e4;

        public static final int menu_command_tf_card_space = 0x7f0f00e5;

        public static final int menu_command_time_lapse_resolution = 0x7f0f00e6;

        public static final int menu_command_volume = 0x7f0f00e7;

        public static final int menu_confirm_dialog_message_format_emmc = 0x7f0f00e8;

        public static final int menu_confirm_dialog_message_format_tf_card = 0x7f0f00e9;

        public static final int menu_confirm_dialog_message_reset = 0x7f0f00ea;

        public static final int menu_confirm_dialog_title_reset = 0x7f0f00eb;

        public static final int menu_input_dialog_less_input = 0x7f0f00ec;

        public static final int menu_input_dialog_message_password = 0x7f0f00ed;

        public static final int menu_input_dialog_message_ssid = 0x7f0f00ee;

        public static final int menu_input_dialog_more_input = 0x7f0f00ef;

        public static final int menu_input_dialog_no_change = 0x7f0f00f0;

        public static final int menu_input_dialog_no_input = 0x7f0f00f1;

        public static final int menu_input_dialog_title_device_name = 0x7f0f00f2;

        public static final int menu_input_dialog_title_password = 0x7f0f00f3;

        public static final int menu_input_dialog_title_ssid = 0x7f0f00f4;

        public static final int menu_input_second = 0x7f0f00f5;

        public static final int menu_opiton_period_dis = 0x7f0f00f6;

        public static final int menu_option_end_time = 0x7f0f00f7;

        public static final int menu_option_interval = 0x7f0f00f8;

        public static final int menu_option_period_mode = 0x7f0f00f9;

        public static final int menu_option_period_photo = 0x7f0f00fa;

        public static final int menu_option_period_switch = 0x7f0f00fb;

        public static final int menu_option_period_timelapse = 0x7f0f00fc;

        public static final int menu_option_period_tips = 0x7f0f00fd;

        public static final int menu_option_period_vide = 0x7f0f00fe;

        public static final int menu_option_period_working_time = 0x7f0f00ff;

        public static final int menu_option_start_time = 0x7f0f0100;

        public static final int native_error = 0x7f0f0124;

        public static final int network_anomalies = 0x7f0f0128;

        public static final int no_sr_added = 0x7f0f0129;

        public static final int notify_battery_low = 0x7f0f012a;

        public static final int notify_microphone_off = 0x7f0f012b;

        public static final int notify_microphone_on = 0x7f0f012c;

        public static final int notify_parking_guards_close = 0x7f0f012d;

        public static final int notify_parking_guards_open = 0x7f0f012e;

        public static final int ok = 0x7f0f012f;

        public static final int parking_guard_motion_g_sensor_mode = 0x7f0f0130;

        public static final int parking_guard_time_lapse_mode = 0x7f0f0131;

        public static final int photo_browse_image_load_fail = 0x7f0f013e;

        public static final int photo_browse_no_more_data = 0x7f0f013f;

        public static final int please_wait_plate_over = 0x7f0f0148;

        public static final int preview_shooting_fail = 0x7f0f0149;

        public static final int preview_timed_capture_tip = 0x7f0f014a;

        public static final int preview_tip_capture_fail = 0x7f0f014b;

        public static final int preview_tip_capture_ok = 0x7f0f014c;

        public static final int preview_tip_lapse_rec_error = 0x7f0f014d;

        public static final int preview_tip_lock = 0x7f0f014e;

        public static final int preview_tip_loop_rec_error = 0x7f0f014f;

        public static final int preview_tip_not_rec_mode = 0x7f0f0150;

        public static final int preview_tip_record_fail = 0x7f0f0151;

        public static final int preview_tip_stop_photo = 0x7f0f0152;

        public static final int preview_tip_stop_rec = 0x7f0f0153;

        public static final int preview_tip_tf_card_slow = 0x7f0f0154;

        public static final int pull_down_refresh = 0x7f0f0155;

        public static final int pull_load_more = 0x7f0f0156;

        public static final int refreshing_data = 0x7f0f0157;

        public static final int release_load_more = 0x7f0f0158;

        public static final int release_refresh_immediately = 0x7f0f0159;

        public static final int set_confirm_dialog_message_clear_cache = 0x7f0f015b;

        public static final int set_confirm_dialog_title_update = 0x7f0f015c;

        public static final int setting_fail = 0x7f0f015d;

        public static final int setting_menu_item_title_clear = 0x7f0f015e;

        public static final int setting_menu_item_title_contact_us = 0x7f0f015f;

        public static final int setting_menu_item_title_faq = 0x7f0f0160;

        public static final int setting_menu_item_title_icp = 0x7f0f0161;

        public static final int setting_menu_item_title_language = 0x7f0f0162;

        public static final int setting_menu_item_title_privacy_policy = 0x7f0f0163;

        public static final int setting_menu_item_title_user_agreement = 0x7f0f0164;

        public static final int setting_menu_item_title_version = 0x7f0f0165;

        public static final int setting_success = 0x7f0f0166;

        public static final int settings = 0x7f0f0167;

        public static final int sr_Accelerated = 0x7f0f0168;

        public static final int sr_altitude = 0x7f0f0169;

        public static final int sr_date_week_friday = 0x7f0f016a;

        public static final int sr_date_week_monday = 0x7f0f016b;

        public static final int sr_date_week_saturday = 0x7f0f016c;

        public static final int sr_date_week_sunday = 0x7f0f016d;

        public static final int sr_date_week_thursday = 0x7f0f016e;

        public static final int sr_date_week_tuesday = 0x7f0f016f;

        public static final int sr_date_week_wednesday = 0x7f0f0170;

        public static final int sr_style = 0x7f0f0171;

        public static final int sr_summary_climb_duration = 0x7f0f0172;

        public static final int sr_summary_climb_height = 0x7f0f0173;

        public static final int sr_summary_mileage = 0x7f0f0174;

        public static final int sr_summary_speed_down = 0x7f0f0175;

        public static final int sr_summary_speed_up = 0x7f0f0176;

        public static final int sr_summary_turn_left = 0x7f0f0177;

        public static final int sr_summary_turn_right = 0x7f0f0178;

        public static final int sr_times_report = 0x7f0f0179;

        public static final int timelapse_fps = 0x7f0f0184;

        public static final int timelapse_hour = 0x7f0f0185;

        public static final int tip_tf_card_error = 0x7f0f0186;

        public static final int tip_tf_card_full = 0x7f0f0187;

        public static final int tip_tf_card_inserted = 0x7f0f0188;

        public static final int tip_tf_card_locked = 0x7f0f0189;

        public static final int tip_tf_card_none = 0x7f0f018a;

        public static final int unifiedlink_command_artificial_intelligence = 0x7f0f018d;

        public static final int unifiedlink_command_auto_rec = 0x7f0f018e;

        public static final int unifiedlink_command_auto_shutdown = 0x7f0f018f;

        public static final int unifiedlink_command_auto_wonderful_rec = 0x7f0f0190;

        public static final int unifiedlink_command_boot_sound = 0x7f0f0191;

        public static final int unifiedlink_command_brightness = 0x7f0f0192;

        public static final int unifiedlink_command_bt_switch_mode = 0x7f0f0193;

        public static final int unifiedlink_command_card_space = 0x7f0f0194;

        public static final int unifiedlink_command_codec_type = 0x7f0f0195;

        public static final int unifiedlink_command_color = 0x7f0f0196;

        public static final int unifiedlink_command_continue_photo = 0x7f0f0197;

        public static final int unifiedlink_command_date_format = 0x7f0f0198;

        public static final int unifiedlink_command_date_tag = 0x7f0f0199;

        public static final int unifiedlink_command_delay_shutdown = 0x7f0f019a;

        public static final int unifiedlink_command_device_language = 0x7f0f019b;

        public static final int unifiedlink_command_device_name = 0x7f0f019c;

        public static final int unifiedlink_command_device_version = 0x7f0f019d;

        public static final int unifiedlink_command_ev = 0x7f0f019e;

        public static final int unifiedlink_command_external_card_space = 0x7f0f019f;

        public static final int unifiedlink_command_flip = 0x7f0f01a0;

        public static final int unifiedlink_command_format_card = 0x7f0f01a1;

        public static final int unifiedlink_command_format_external_card = 0x7f0f01a2;

        public static final int unifiedlink_command_format_internal_card = 0x7f0f01a3;

        public static final int unifiedlink_command_group_device = 0x7f0f01a4;

        public static final int unifiedlink_command_group_photo = 0x7f0f01a5;

        public static final int unifiedlink_command_group_quality = 0x7f0f01a6;

        public static final int unifiedlink_command_group_video = 0x7f0f01a7;

        public static final int unifiedlink_command_gsensor = 0x7f0f01a8;

        public static final int unifiedlink_command_gyro = 0x7f0f01a9;

        public static final int unifiedlink_command_hdr = 0x7f0f01aa;

        public static final int unifiedlink_command_hunt_mode = 0x7f0f01ab;

        public static final int unifiedlink_command_internal_card_space = 0x7f0f01ac;

        public static final int unifiedlink_command_ir_level = 0x7f0f01ad;

        public static final int unifiedlink_command_ir_red = 0x7f0f01ae;

        public static final int unifiedlink_command_iso = 0x7f0f01af;

        public static final int unifiedlink_command_key_tone = 0x7f0f01b0;

        public static final int unifiedlink_command_lapse_rec = 0x7f0f01b1;

        public static final int unifiedlink_command_ldc = 0x7f0f01b2;

        public static final int unifiedlink_command_light_frequency = 0x7f0f01b3;

        public static final int unifiedlink_command_loop_rec = 0x7f0f01b4;

        public static final int unifiedlink_command_loop_recording_time = 0x7f0f01b5;

        public static final int unifiedlink_command_magnification = 0x7f0f01b6;

        public static final int unifiedlink_command_mic = 0x7f0f01b7;

        public static final int unifiedlink_command_mirror = 0x7f0f01b8;

        public static final int unifiedlink_command_monitor_period = 0x7f0f01b9;

        public static final int unifiedlink_command_monitor_period_time_one = 0x7f0f01ba;

        public static final int unifiedlink_command_monitor_period_time_two = 0x7f0f01bb;

        public static final int unifiedlink_command_motion_detect = 0x7f0f01bc;

        public static final int unifiedlink_command_option_auto = 0x7f0f01bd;

        public static final int unifiedlink_command_option_black_and_white = 0x7f0f01be;

        public static final int unifiedlink_command_option_burst = 0x7f0f01bf;

        public static final int unifiedlink_command_option_calibration = 0x7f0f01c0;

        public static final int unifiedlink_command_option_cloudy = 0x7f0f01c1;

        public static final int unifiedlink_command_option_deca_photo = 0x7f0f01c2;

        public static final int unifiedlink_command_option_double_photo = 0x7f0f01c3;

        public static final int unifiedlink_command_option_economy = 0x7f0f01c4;

        public static final int unifiedlink_command_option_eight_photo = 0x7f0f01c5;

        public static final int unifiedlink_command_option_extra_resolution_recommended = 0x7f0f01c6;

        public static final int unifiedlink_command_option_fine = 0x7f0f01c7;

        public static final int unifiedlink_command_option_flip_180 = 0x7f0f01c8;

        public static final int unifiedlink_command_option_flip_left_to_right = 0x7f0f01c9;

        public static final int unifiedlink_command_option_flip_up_to_down = 0x7f0f01ca;

        public static final int unifiedlink_command_option_fluorescent = 0x7f0f01cb;

        public static final int unifiedlink_command_option_format_date_ymd = 0x7f0f01cc;

        public static final int unifiedlink_command_option_high = 0x7f0f01cd;

        public static final int unifiedlink_command_option_hunt_mode_photo = 0x7f0f01ce;

        public static final int unifiedlink_command_option_hunt_mode_photo_video = 0x7f0f01cf;

        public static final int unifiedlink_command_option_hunt_mode_video = 0x7f0f01d0;

        public static final int unifiedlink_command_option_low = 0x7f0f01d1;

        public static final int unifiedlink_command_option_middle = 0x7f0f01d2;

        public static final int unifiedlink_command_option_multicolor = 0x7f0f01d3;

        public static final int unifiedlink_command_option_mute = 0x7f0f01d4;

        public static final int unifiedlink_command_option_normal = 0x7f0f01d5;

        public static final int unifiedlink_command_option_off = 0x7f0f01d6;

        public static final int unifiedlink_command_option_on = 0x7f0f01d7;

        public static final int unifiedlink_command_option_parking_rec_duration_12h = 0x7f0f01d8;

        public static final int unifiedlink_command_option_parking_rec_duration_24h = 0x7f0f01d9;

        public static final int unifiedlink_command_option_parking_rec_duration_48h = 0x7f0f01da;

        public static final int unifiedlink_command_option_parking_rec_duration_96h = 0x7f0f01db;

        public static final int unifiedlink_command_option_parking_rec_duration_dmy = 0x7f0f01dc;

        public static final int unifiedlink_command_option_parking_rec_duration_mdy = 0x7f0f01dd;

        public static final int unifiedlink_command_option_parking_rec_fps_1 = 0x7f0f01de;

        public static final int unifiedlink_command_option_parking_rec_fps_2 = 0x7f0f01df;

        public static final int unifiedlink_command_option_parking_rec_fps_3 = 0x7f0f01e0;

        public static final int unifiedlink_command_option_parking_rec_fps_5 = 0x7f0f01e1;

        public static final int unifiedlink_command_option_penta_photo = 0x7f0f01e2;

        public static final int unifiedlink_command_option_pip_before_big = 0x7f0f01e3;

        public static final int unifiedlink_command_option_pip_before_full = 0x7f0f01e4;

        public static final int unifiedlink_command_option_pip_before_small = 0x7f0f01e5;

        public static final int unifiedlink_command_option_pip_incar_big = 0x7f0f01e6;

        public static final int unifiedlink_command_option_pip_last_full = 0x7f0f01e7;

        public static final int unifiedlink_command_option_pip_only_before_big = 0x7f0f01e8;

        public static final int unifiedlink_command_option_single_photo = 0x7f0f01e9;

        public static final int unifiedlink_command_option_soft = 0x7f0f01ea;

        public static final int unifiedlink_command_option_strong = 0x7f0f01eb;

        public static final int unifiedlink_command_option_sunlight = 0x7f0f01ec;

        public static final int unifiedlink_command_option_time_10m = 0x7f0f01ed;

        public static final int unifiedlink_command_option_time_1m = 0x7f0f01ee;

        public static final int unifiedlink_command_option_time_2m = 0x7f0f01ef;

        public static final int unifiedlink_command_option_time_3m = 0x7f0f01f0;

        public static final int unifiedlink_command_option_time_5m = 0x7f0f01f1;

        public static final int unifiedlink_command_option_timed_photo_10s = 0x7f0f01f2;

        public static final int unifiedlink_command_option_timed_photo_1s = 0x7f0f01f3;

        public static final int unifiedlink_command_option_timed_photo_20s = 0x7f0f01f4;

        public static final int unifiedlink_command_option_timed_photo_2s = 0x7f0f01f5;

        public static final int unifiedlink_command_option_timed_photo_3s = 0x7f0f01f6;

        public static final int unifiedlink_command_option_timed_photo_5s = 0x7f0f01f7;

        public static final int unifiedlink_command_option_triple_photo = 0x7f0f01f8;

        public static final int unifiedlink_command_option_tungsten = 0x7f0f01f9;

        public static final int unifiedlink_command_option_usb_charge = 0x7f0f01fa;

        public static final int unifiedlink_command_option_usb_storage = 0x7f0f01fb;

        public static final int unifiedlink_command_option_usb_uvc = 0x7f0f01fc;

        public static final int unifiedlink_command_parking_guard = 0x7f0f01fd;

        public static final int unifiedlink_command_parking_rec_duration = 0x7f0f01fe;

        public static final int unifiedlink_command_parking_rec_fps = 0x7f0f01ff;

        public static final int unifiedlink_command_photo_quality = 0x7f0f0200;

        public static final int unifiedlink_command_photo_resolution = 0x7f0f0201;

        public static final int unifiedlink_command_pip_style = 0x7f0f0202;

        public static final int unifiedlink_command_pip_switch = 0x7f0f0203;

        public static final int unifiedlink_command_pir_interval = 0x7f0f0204;

        public static final int unifiedlink_command_pir_sensitivity = 0x7f0f0205;

        public static final int unifiedlink_command_reset = 0x7f0f0206;

        public static final int unifiedlink_command_screen_brightness = 0x7f0f0207;

        public static final int unifiedlink_command_screen_off_delay = 0x7f0f0208;

        public static final int unifiedlink_command_sharpness = 0x7f0f0209;

        public static final int unifiedlink_command_time_format = 0x7f0f020a;

        public static final int unifiedlink_command_time_sync = 0x7f0f020b;

        public static final int unifiedlink_command_timed_photo = 0x7f0f020c;

        public static final int unifiedlink_command_timed_photo_interval = 0x7f0f020d;

        public static final int unifiedlink_command_tv_out = 0x7f0f020e;

        public static final int unifiedlink_command_usb_mode = 0x7f0f020f;

        public static final int unifiedlink_command_video_resolution = 0x7f0f0210;

        public static final int unifiedlink_command_volume = 0x7f0f0211;

        public static final int unifiedlink_command_white_balance = 0x7f0f0212;

        public static final int unifiedlink_command_white_led = 0x7f0f0213;

        public static final int unifiedlink_command_wifi = 0x7f0f0214;

        public static final int unifiedlink_command_wifi_band = 0x7f0f0215;

        public static final int unifiedlink_command_wifi_off = 0x7f0f0216;

        public static final int unifiedlink_command_wifi_pwd = 0x7f0f0217;

        public static final int unifiedlink_command_wifi_ssid = 0x7f0f0218;

        public static final int unknown = 0x7f0f0219;

        public static final int unknown_error = 0x7f0f021a;

        public static final int unsupported_device = 0x7f0f021b;

        public static final int unsupported_video = 0x7f0f021c;

        public static final int version_update_go = 0x7f0f021d;

        public static final int video_faile_or_ts = 0x7f0f021e;

        public static final int video_playback_map_baidu = 0x7f0f021f;

        public static final int video_playback_map_google = 0x7f0f0220;

        public static final int video_playback_tip_network_slow = 0x7f0f0221;

        public static final int videoview_tip_retry = 0x7f0f0222;

        public static final int videoview_tip_unsupported_video = 0x7f0f0223;

        public static final int wifi_connect_time_out = 0x7f0f0224;

        public static final int wifi_disconnected = 0x7f0f0225;

        public static final int wifi_list_connect = 0x7f0f0226;

        public static final int wifi_list_connecting = 0x7f0f0227;

        public static final int wifi_list_save = 0x7f0f0228;

        private string() {
        }
    }

    public static final class style {

        public static final int Dialog = 0x7f1000ea;

        public static final int PopWindowAnimation = 0x7f100105;

        public static final int TabLayoutTextStyle = 0x7f10012d;

        public static final int ThemeCheckBox = 0x7f1001dd;

        public static final int ThemePopWindow = 0x7f10020e;

        public static final int Theme_App = 0x7f10020f;

        public static final int Theme_App_Starting = 0x7f100210;

        public static final int Theme_Dialog_Loading = 0x7f100211;

        public static final int Theme_MapComponent = 0x7f1001a8;

        public static final int Theme_MenuGroup = 0x7f100212;

        public static final int Theme_MenuItem = 0x7f100213;

        private style() {
        }
    }

    public static final class styleable {

        public static final int[] CircleImageView;

        public static final int CircleImageView_civ_border_color = 0x00000000;

        public static final int CircleImageView_civ_border_overlay = 0x00000001;

        public static final int CircleImageView_civ_border_width = 0x00000002;

        public static final int CircleImageView_civ_circle_background_color = 0x00000003;

        public static final int CircleImageView_civ_fill_color = 0x00000004;

        public static final int[] MenuExpandLayout;

        public static final int MenuExpandLayout_headerDrawable = 0x00000000;

        public static final int MenuExpandLayout_headerDrawablePadding = 0x00000001;

        public static final int MenuExpandLayout_headerMarginLeft = 0x00000002;

        public static final int MenuExpandLayout_headerText = 0x00000003;

        public static final int MenuExpandLayout_headerTextColor = 0x00000004;

        public static final int MenuExpandLayout_headerTextSize = 0x00000005;

        public static final int MenuExpandLayout_indicatorDrawable = 0x00000006;

        public static final int MenuExpandLayout_indicatorDrawableExpand = 0x00000007;

        public static final int MenuExpandLayout_indicatorMarginRight = 0x00000008;

        public static final int[] MenuItemView;

        public static final int MenuItemView_contentDrawableRight = 0x00000000;

        public static final int MenuItemView_contentMarginRight = 0x00000001;

        public static final int MenuItemView_contentText = 0x00000002;

        public static final int MenuItemView_contentTextColor = 0x00000003;

        public static final int MenuItemView_contentTextSize = 0x00000004;

        public static final int MenuItemView_titleMarginLeft = 0x00000005;

        public static final int MenuItemView_titleText = 0x00000006;

        public static final int MenuItemView_titleTextColor = 0x00000007;

        public static final int MenuItemView_titleTextSize = 0x00000008;

        public static final int[] SquareProgressView;

        public static final int SquareProgressView_circleRadius = 0x00000000;

        public static final int SquareProgressView_circleStrokeSize = 0x00000001;

        public static final int SquareProgressView_fillAnimationDuration = 0x00000002;

        public static final int SquareProgressView_src = 0x00000003;

        public static final int[] TouchImageView;

        public static final int TouchImageView_zoomEnabled = 0x00000000;

        static {
            CircleImageView = new int[] {R.attr.civ_border_color,
                    R.attr.civ_border_overlay,
                    R.attr.civ_border_width,
                    R.attr.civ_circle_background_color,
                    R.attr.civ_fill_color};

            MenuExpandLayout = new int[] {R.attr.headerDrawable,
                    R.attr.headerDrawablePadding,
                    R.attr.headerMarginLeft,
                    R.attr.headerText,
                    R.attr.headerTextColor,
                    R.attr.headerTextSize,
                    R.attr.indicatorDrawable,
                    R.attr.indicatorDrawableExpand,
                    R.attr.indicatorMarginRight};

            MenuItemView = new int[] {R.attr.contentDrawableRight,
                    R.attr.contentMarginRight,
                    R.attr.contentText,
                    R.attr.contentTextColor,
                    R.attr.contentTextSize,
                    R.attr.titleMarginLeft,
                    R.attr.titleText,
                    R.attr.titleTextColor,
                    R.attr.titleTextSize};

            SquareProgressView = new int[] {R.attr.circleRadius,
                    R.attr.circleStrokeSize,
                    R.attr.fillAnimationDuration,
                    R.attr.src};

            TouchImageView = new int[] {R.attr.zoomEnabled};
        }

        private styleable() {
        }
    }

    public static final class xml {

        public static final int file_provider_paths = 0x7f120000;

        public static final int network_security_config = 0x7f120001;

        private xml() {
        }
    }
}
