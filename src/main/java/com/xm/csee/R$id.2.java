/*
 * Holds the integer view-ID constants that Android code uses to find views and to tell views
 * apart, for example in findViewById or when checking which view was clicked. Every field is a
 * 32-bit value. The top byte 0x7f and the next byte 0x09 are the same for all of them, and only
 * the low 16 bits change, rising by one per entry in the order the names sort. The class keeps no
 * state and has no methods, so nothing depends on call order. The values have to match the
 * resource table packaged with the app, or a lookup returns the wrong view or no view.
 */
package com.xm.csee;

/**
 * Final, with only public static final int fields. Each field has a constant initializer, so Java
 * treats it as a compile-time constant and copies the number into every class that reads it. If a
 * value changes here, classes built earlier keep the old number until they are rebuilt. Constant
 * expressions are also allowed as switch case labels. Every value below is distinct, so a switch
 * over any group of these IDs compiles without a duplicate-label error.
 */
public final class R$id {
	/**
	 * First entry in this range. 0x7f0906b6 splits into a top byte of 0x7f, a type byte of 0x09
	 * and a low half of 0x06b6, which is 1718 in decimal. The following entries count up from
	 * there.
	 */
	public static final int lsi_alarm_line = 0x7f0906b6;
	/**
	 * One more than the previous value: 0x06b6 + 1 = 0x06b7. Entries are packed with no gaps, so
	 * inserting a new name into the sort order would shift every later value by one.
	 */
	public static final int lsi_alarm_link = 0x7f0906b7;
	public static final int lsi_alarm_mode = 0x7f0906b8;
	public static final int lsi_alarm_pic = 0x7f0906b9;
	public static final int lsi_alarm_push = 0x7f0906ba;
	public static final int lsi_alarm_push_switch = 0x7f0906bb;
	public static final int lsi_alarm_ringtone = 0x7f0906bc;
	public static final int lsi_alarm_sensitivity = 0x7f0906bd;
	public static final int lsi_alarm_switch = 0x7f0906be;
	/**
	 * lsi_alarm_switch comes before lsi_alarm_time because at the first difference 's' sorts
	 * before 't', so the time entry gets the next number, 0x06bf.
	 */
	public static final int lsi_alarm_time = 0x7f0906bf;
	public static final int lsi_alarm_time_switch = 0x7f0906c0;
	public static final int lsi_alarm_video = 0x7f0906c1;
	public static final int lsi_alarm_voice = 0x7f0906c2;
	public static final int lsi_alarm_voice_switch = 0x7f0906c3;
	public static final int lsi_alarm_volume = 0x7f0906c4;
	public static final int lsi_alarm_wechat = 0x7f0906c5;
	/**
	 * The lsi_alert names follow all the lsi_alarm names because "ale" sorts after "ala". The
	 * numbering continues straight on from 0x06c5 to 0x06c6.
	 */
	public static final int lsi_alert_enable = 0x7f0906c6;
	public static final int lsi_alert_set = 0x7f0906c7;
	public static final int lsi_always_off = 0x7f0906c8;
	public static final int lsi_area = 0x7f0906c9;
	public static final int lsi_auto_bright = 0x7f0906ca;
	public static final int lsi_auto_chn = 0x7f0906cb;
	public static final int lsi_auto_light = 0x7f0906cc;
	public static final int lsi_auto_mode = 0x7f0906cd;
	public static final int lsi_backstagepop_permission = 0x7f0906ce;
	public static final int lsi_bird_shape_detect = 0x7f0906cf;
	/**
	 * Names are ordered by character code, not alphabetically with case ignored.
	 * lsi_bird_shape_detect sorts first because 'i' comes before 'l'. The capital 'T' later in
	 * blueTooth never matters, since the names already differ earlier.
	 */
	public static final int lsi_blueTooth_permission = 0x7f0906d0;
	public static final int lsi_body_trigger = 0x7f0906d1;
	/**
	 * The three camera IDs are adjacent, 0x06d2 to 0x06d4, but nothing here groups them. Each is
	 * an independent constant, and the gap between them comes only from the sort order.
	 */
	public static final int lsi_camera_1 = 0x7f0906d2;
	public static final int lsi_camera_2 = 0x7f0906d3;
	public static final int lsi_camera_3 = 0x7f0906d4;
	public static final int lsi_camera_permission = 0x7f0906d5;
	public static final int lsi_car_shape_detect = 0x7f0906d6;
	public static final int lsi_chn_list = 0x7f0906d7;
	public static final int lsi_chn_name = 0x7f0906d8;
	public static final int lsi_chn_selector = 0x7f0906d9;
	public static final int lsi_chn_title = 0x7f0906da;
	public static final int lsi_choose_mac = 0x7f0906db;
	public static final int lsi_cloud_playback = 0x7f0906dc;
	public static final int lsi_control_mode = 0x7f0906dd;
	public static final int lsi_cry_detect = 0x7f0906de;
	public static final int lsi_data_encrypt_enable = 0x7f0906df;
	public static final int lsi_day_mode = 0x7f0906e0;
	public static final int lsi_detect_switch = 0x7f0906e1;
	public static final int lsi_detect_track = 0x7f0906e2;
	public static final int lsi_detect_track_switch = 0x7f0906e3;
	public static final int lsi_detection_switch = 0x7f0906e4;
	public static final int lsi_dev_image_sensibility = 0x7f0906e5;
	public static final int lsi_dev_info = 0x7f0906e6;
	public static final int lsi_dev_language = 0x7f0906e7;
	public static final int lsi_dev_multi_share = 0x7f0906e8;
	public static final int lsi_dev_name = 0x7f0906e9;
	public static final int lsi_dev_push_switch = 0x7f0906ea;
	public static final int lsi_device_info = 0x7f0906eb;
	public static final int lsi_device_language = 0x7f0906ec;
	public static final int lsi_device_transfer = 0x7f0906ed;
	public static final int lsi_dhcp_enable = 0x7f0906ee;
	public static final int lsi_direction_backward = 0x7f0906ef;
	public static final int lsi_direction_forward = 0x7f0906f0;
	public static final int lsi_direction_two_way = 0x7f0906f1;
	public static final int lsi_dns = 0x7f0906f2;
	public static final int lsi_double_light = 0x7f0906f3;
	public static final int lsi_double_light_switch = 0x7f0906f4;
	public static final int lsi_end_time = 0x7f0906f5;
	public static final int lsi_event_title = 0x7f0906f6;
	public static final int lsi_expert_color_white_light = 0x7f0906f7;
	public static final int lsi_extra_spinner = 0x7f0906f8;
	public static final int lsi_face_detection = 0x7f0906f9;
	public static final int lsi_fish_eye_switch = 0x7f0906fa;
	public static final int lsi_flip = 0x7f0906fb;
	public static final int lsi_full_color = 0x7f0906fc;
	public static final int lsi_garden_alarm_switch = 0x7f0906fd;
	public static final int lsi_garden_light_switch = 0x7f0906fe;
	public static final int lsi_gate_way = 0x7f0906ff;
	/**
	 * Shows the low half carrying over normally. The previous entry ends in 0x06ff (1791), and
	 * adding one gives 0x0700 (1792). The top two bytes stay 0x7f09.
	 */
	public static final int lsi_get_qr_code = 0x7f090700;
	public static final int lsi_have_files_need_restore = 0x7f090701;
	public static final int lsi_human_detection = 0x7f090702;
	public static final int lsi_human_detection_alarm = 0x7f090703;
	public static final int lsi_human_detection_area = 0x7f090704;
	public static final int lsi_human_detection_line = 0x7f090705;
	public static final int lsi_human_detection_perimeter = 0x7f090706;
	public static final int lsi_human_detection_rule = 0x7f090707;
	public static final int lsi_human_detection_switch = 0x7f090708;
	public static final int lsi_human_detection_track = 0x7f090709;
	public static final int lsi_intelligent_detect = 0x7f09070a;
	public static final int lsi_intelligent_duration = 0x7f09070b;
	public static final int lsi_intelligent_sensitivity = 0x7f09070c;
	public static final int lsi_intelligent_switch = 0x7f09070d;
	public static final int lsi_iot_brand = 0x7f09070e;
	public static final int lsi_iot_connect_type = 0x7f09070f;
	public static final int lsi_iot_event = 0x7f090710;
	public static final int lsi_iot_list = 0x7f090711;
	public static final int lsi_iot_model = 0x7f090712;
	public static final int lsi_iot_sensor = 0x7f090713;
	public static final int lsi_iot_type = 0x7f090714;
	public static final int lsi_ip_address = 0x7f090715;
	public static final int lsi_ir_cut = 0x7f090716;
	/**
	 * lsi_item sorts before lsi_item_info because a name that is a prefix of another sorts first.
	 * lsi_ir_cut comes just before it because 'r' sorts before 't'.
	 */
	public static final int lsi_item = 0x7f090717;
	public static final int lsi_item_info = 0x7f090718;
	public static final int lsi_keep_on = 0x7f090719;
	public static final int lsi_left_right = 0x7f09071a;
	public static final int lsi_light = 0x7f09071b;
	public static final int lsi_light_alarm = 0x7f09071c;
	public static final int lsi_light_set = 0x7f09071d;
	public static final int lsi_light_switch = 0x7f09071e;
	public static final int lsi_link_aiming = 0x7f09071f;
	public static final int lsi_link_switch = 0x7f090720;
	public static final int lsi_local_playback = 0x7f090721;
	public static final int lsi_location_permission = 0x7f090722;
	public static final int lsi_low_power_mode = 0x7f090723;
	public static final int lsi_mac = 0x7f090724;
	public static final int lsi_mic = 0x7f090725;
	public static final int lsi_microphone_permission = 0x7f090726;
	public static final int lsi_mirror = 0x7f090727;
	public static final int lsi_modify_dev_name = 0x7f090728;
	public static final int lsi_network_set = 0x7f090729;
	public static final int lsi_night_mode = 0x7f09072a;
	public static final int lsi_night_vision = 0x7f09072b;
	public static final int lsi_night_vision_enhancement = 0x7f09072c;
	public static final int lsi_no_sleep_period = 0x7f09072d;
	public static final int lsi_no_storage = 0x7f09072e;
	public static final int lsi_noise_detect = 0x7f09072f;
	public static final int lsi_notification_permission = 0x7f090730;
	public static final int lsi_old_push_notify_set = 0x7f090731;
	public static final int lsi_one_key_mask = 0x7f090732;
	public static final int lsi_over_write = 0x7f090733;
	/**
	 * lsi_permission and lsi_permissions are separate IDs that differ by one, 0x0734 and 0x0735.
	 * Code that reads one of them will not find a view tagged with the other.
	 */
	public static final int lsi_permission = 0x7f090734;
	public static final int lsi_permissions = 0x7f090735;
	public static final int lsi_pet_detect = 0x7f090736;
	public static final int lsi_pir_alarm = 0x7f090737;
	public static final int lsi_pir_alarm_type = 0x7f090738;
	public static final int lsi_pir_detect = 0x7f090739;
	public static final int lsi_preset_img = 0x7f09073a;
	public static final int lsi_preset_link = 0x7f09073b;
	public static final int lsi_preset_name = 0x7f09073c;
	public static final int lsi_prevent_over_exposure_by_ai = 0x7f09073d;
	public static final int lsi_ptz_set = 0x7f09073e;
	public static final int lsi_push_line = 0x7f09073f;
	public static final int lsi_push_notify_set = 0x7f090740;
	public static final int lsi_push_switch = 0x7f090741;
	public static final int lsi_push_wechat = 0x7f090742;
	public static final int lsi_record_duration = 0x7f090743;
	public static final int lsi_record_enable = 0x7f090744;
	public static final int lsi_relay_mode = 0x7f090745;
	public static final int lsi_remote_call = 0x7f090746;
	public static final int lsi_repeat = 0x7f090747;
	public static final int lsi_restart_ipc = 0x7f090748;
	public static final int lsi_restore_ipc = 0x7f090749;
	public static final int lsi_road_lamp_set = 0x7f09074a;
	public static final int lsi_rule_setting = 0x7f09074b;
	public static final int lsi_sd_card_set = 0x7f09074c;
	public static final int lsi_select_all = 0x7f09074d;
	public static final int lsi_select_condition = 0x7f09074e;
	public static final int lsi_smart_alarm = 0x7f09074f;
	public static final int lsi_smart_alarm_duration = 0x7f090750;
	public static final int lsi_smart_alarm_light = 0x7f090751;
	public static final int lsi_smart_alarm_ring = 0x7f090752;
	public static final int lsi_smart_alarm_switch = 0x7f090753;
	public static final int lsi_smart_alarm_voice = 0x7f090754;
	public static final int lsi_smart_alert_ring = 0x7f090755;
	public static final int lsi_smart_alert_switch = 0x7f090756;
	public static final int lsi_smart_mode = 0x7f090757;
	public static final int lsi_spare_dns = 0x7f090758;
	public static final int lsi_speed_turn_round = 0x7f090759;
	public static final int lsi_start_time = 0x7f09075a;
	public static final int lsi_stop_write = 0x7f09075b;
	public static final int lsi_storage_permission = 0x7f09075c;
	public static final int lsi_sub_mask = 0x7f09075d;
	public static final int lsi_talk_mode = 0x7f09075e;
	public static final int lsi_time = 0x7f09075f;
	public static final int lsi_time_light = 0x7f090760;
	public static final int lsi_time_mode = 0x7f090761;
	public static final int lsi_time_zone = 0x7f090762;
	public static final int lsi_timer_week = 0x7f090763;
	public static final int lsi_title = 0x7f090764;
	public static final int lsi_up_down = 0x7f090765;
	public static final int lsi_update_ipc = 0x7f090766;
	public static final int lsi_video_alarm_set = 0x7f090767;
	public static final int lsi_video_call = 0x7f090768;
	public static final int lsi_video_full = 0x7f090769;
	public static final int lsi_voice = 0x7f09076a;
	public static final int lsi_voice_item = 0x7f09076b;
	public static final int lsi_voice_video_set = 0x7f09076c;
	public static final int lsi_volume_set = 0x7f09076d;
	public static final int lsi_white_light_music_switch = 0x7f09076e;
	public static final int lsi_white_light_switch = 0x7f09076f;
	public static final int lsi_wireless_chn = 0x7f090770;
	public static final int lsi_wireless_chn_manager = 0x7f090771;
	/**
	 * The lsi group ends at 0x0771, and the lv names carry on at 0x0772. A change of prefix does
	 * not restart the count, because every name here shares one sequence.
	 */
	public static final int lv_choose_mac = 0x7f090772;
	public static final int lv_receive_list = 0x7f090773;
	public static final int lv_week = 0x7f090774;
	/**
	 * main_activity_bottom_menu_rl, main_layout, main_lv and main_lv_simple run in character
	 * order. Shorter prefixes come first, which puts main_lv ahead of main_lv_simple.
	 */
	public static final int main_activity_bottom_menu_rl = 0x7f090775;
	public static final int main_layout = 0x7f090776;
	public static final int main_lv = 0x7f090777;
	public static final int main_lv_simple = 0x7f090778;
	public static final int manual_switch = 0x7f090779;
	public static final int masked = 0x7f09077a;
	public static final int match_league_roung_item_ll = 0x7f09077b;
	public static final int media = 0x7f09077c;
	public static final int media_edit_bottom = 0x7f09077d;
	public static final int media_title = 0x7f09077e;
	public static final int media_view_pager = 0x7f09077f;
	public static final int memory_full_tips = 0x7f090780;
	public static final int message = 0x7f090781;
	public static final int message_push_interval = 0x7f090782;
	public static final int message_upload = 0x7f090783;
	public static final int mf_community_title = 0x7f090784;
	public static final int middle = 0x7f090785;
	/**
	 * min and mini are distinct constants, 0x0786 and 0x0787. The shorter name sorts first because
	 * it is a prefix of the longer one.
	 */
	public static final int min = 0x7f090786;
	public static final int mini = 0x7f090787;
	public static final int mode_all = 0x7f090788;
	public static final int mode_fix = 0x7f090789;
	public static final int mode_menu_lv = 0x7f09078a;
	public static final int mode_one_time = 0x7f09078b;
	public static final int mode_only_current = 0x7f09078c;
	public static final int mode_repeat = 0x7f09078d;
	public static final int modify_ok = 0x7f09078e;
	public static final int modify_ok_btn = 0x7f09078f;
	public static final int modify_title = 0x7f090790;
	public static final int mon = 0x7f090791;
	/**
	 * monitorCenterRvView falls between mon and monitor_ai_layout because uppercase 'C' (0x43) has
	 * a lower code than underscore (0x5f). So mixed-case names can sit inside a run of
	 * underscore-named siblings.
	 */
	public static final int monitorCenterRvView = 0x7f090792;
	public static final int monitor_ai_layout = 0x7f090793;
	public static final int monitor_ai_layout_more = 0x7f090794;
	public static final int monitor_banner = 0x7f090795;
	public static final int monitor_capture = 0x7f090796;
	public static final int monitor_capture_scr = 0x7f090797;
	public static final int monitor_cloud_pic = 0x7f090798;
	public static final int monitor_cloud_video = 0x7f090799;
	public static final int monitor_controls_layout = 0x7f09079a;
	public static final int monitor_controls_layout_scr = 0x7f09079b;
	public static final int monitor_controls_left_scr = 0x7f09079c;
	public static final int monitor_controls_right_scr = 0x7f09079d;
	public static final int monitor_display_scr = 0x7f09079e;
	public static final int monitor_gsensor_scr = 0x7f09079f;
	public static final int monitor_intercom = 0x7f0907a0;
	public static final int monitor_light_scr = 0x7f0907a1;
	public static final int monitor_manual_scr = 0x7f0907a2;
	public static final int monitor_montage = 0x7f0907a3;
	public static final int monitor_montage_scr = 0x7f0907a4;
	public static final int monitor_pip_scr = 0x7f0907a5;
	public static final int monitor_play_back = 0x7f0907a6;
	public static final int monitor_ptz = 0x7f0907a7;
	public static final int monitor_ptz_full = 0x7f0907a8;
	public static final int monitor_scale = 0x7f0907a9;
	public static final int monitor_scr = 0x7f0907aa;
	public static final int monitor_scr_scr = 0x7f0907ab;
	public static final int monitor_snapshot = 0x7f0907ac;
	public static final int monitor_snapshot_scr = 0x7f0907ad;
	public static final int monitor_split = 0x7f0907ae;
	public static final int monitor_split_scr = 0x7f0907af;
	public static final int monitor_split_wnd = 0x7f0907b0;
	public static final int monitor_talk = 0x7f0907b1;
	public static final int monitor_talk_scr = 0x7f0907b2;
	public static final int monitor_three_split_wnd = 0x7f0907b3;
	public static final int monitor_title = 0x7f0907b4;
	public static final int monitor_title_scr = 0x7f0907b5;
	public static final int monitor_type = 0x7f0907b6;
	public static final int monitor_type_scr = 0x7f0907b7;
	public static final int monitor_view = 0x7f0907b8;
	public static final int monitor_view_up = 0x7f0907b9;
	public static final int monitor_voice = 0x7f0907ba;
	public static final int monitor_voice_scr = 0x7f0907bb;
	public static final int month = 0x7f0907bc;
	public static final int month_grid = 0x7f0907bd;
	public static final int month_navigation_bar = 0x7f0907be;
	public static final int month_navigation_fragment_toggle = 0x7f0907bf;
	public static final int month_navigation_next = 0x7f0907c0;
	public static final int month_navigation_previous = 0x7f0907c1;
	public static final int month_title = 0x7f0907c2;
	public static final int more_preset = 0x7f0907c3;
	public static final int motion_base = 0x7f0907c4;
	public static final int motion_detection_set = 0x7f0907c5;
	public static final int msg_list_view = 0x7f0907c6;
	public static final int msg_statistics = 0x7f0907c7;
	public static final int msg_title = 0x7f0907c8;
	/**
	 * The mtrl names are interleaved with the app's own names in one sorted sequence, after
	 * msg_title and before multiWinView. So IDs that library layouts look up come from the same
	 * range and never collide with the app's IDs.
	 */
	public static final int mtrl_calendar_day_selector_frame = 0x7f0907c9;
	public static final int mtrl_calendar_days_of_week = 0x7f0907ca;
	public static final int mtrl_calendar_frame = 0x7f0907cb;
	public static final int mtrl_calendar_main_pane = 0x7f0907cc;
	public static final int mtrl_calendar_months = 0x7f0907cd;
	public static final int mtrl_calendar_selection_frame = 0x7f0907ce;
	public static final int mtrl_calendar_text_input_frame = 0x7f0907cf;
	public static final int mtrl_calendar_year_selector_frame = 0x7f0907d0;
	public static final int mtrl_card_checked_layer_id = 0x7f0907d1;
	public static final int mtrl_child_content_container = 0x7f0907d2;
	public static final int mtrl_internal_children_alpha_tag = 0x7f0907d3;
	public static final int mtrl_motion_snapshot_view = 0x7f0907d4;
	public static final int mtrl_picker_fullscreen = 0x7f0907d5;
	public static final int mtrl_picker_header = 0x7f0907d6;
	public static final int mtrl_picker_header_selection_text = 0x7f0907d7;
	public static final int mtrl_picker_header_title_and_selection = 0x7f0907d8;
	public static final int mtrl_picker_header_toggle = 0x7f0907d9;
	public static final int mtrl_picker_text_input_date = 0x7f0907da;
	public static final int mtrl_picker_text_input_range_end = 0x7f0907db;
	public static final int mtrl_picker_text_input_range_start = 0x7f0907dc;
	public static final int mtrl_picker_title_text = 0x7f0907dd;
	/**
	 * multiWinView sorts before multi_chn_name for the same reason as other camel-case names here:
	 * uppercase letters have lower codes than underscore.
	 */
	public static final int multiWinView = 0x7f0907de;
	public static final int multi_chn_name = 0x7f0907df;
	public static final int multi_mode = 0x7f0907e0;
	public static final int multiply = 0x7f0907e1;
	public static final int mv_more_chn = 0x7f0907e2;
	public static final int myEmptyView = 0x7f0907e3;
	public static final int mywndviews = 0x7f0907e4;
	public static final int mywndviews2 = 0x7f0907e5;
	public static final int nagative_button = 0x7f0907e6;
	public static final int nagative_button_overlay = 0x7f0907e7;
	public static final int name_item = 0x7f0907e8;
	public static final int name_tv = 0x7f0907e9;
	public static final int navigation_header_container = 0x7f0907ea;
	public static final int net_work_setting = 0x7f0907eb;
	public static final int network_setting_title = 0x7f0907ec;
	public static final int never = 0x7f0907ed;
	public static final int next_date_iv = 0x7f0907ee;
	/**
	 * noScroll comes before no_disturb because 'S' (0x53) sorts ahead of '_' (0x5f). The
	 * no_disturb group then takes 0x07f0 to 0x07f3 in a row.
	 */
	public static final int noScroll = 0x7f0907ef;
	public static final int no_disturb = 0x7f0907f0;
	public static final int no_disturb_manager = 0x7f0907f1;
	public static final int no_disturb_mode_switch = 0x7f0907f2;
	public static final int no_disturb_time = 0x7f0907f3;
	public static final int no_tv = 0x7f0907f4;
	public static final int node_header = 0x7f0907f5;
	public static final int node_items = 0x7f0907f6;
	public static final int nolimit_date_tv = 0x7f0907f7;
	public static final int none = 0x7f0907f8;
	public static final int normal = 0x7f0907f9;
	public static final int normal_tv = 0x7f0907fa;
	public static final int normal_tv_vertical = 0x7f0907fb;
	public static final int not_message = 0x7f0907fc;
	public static final int not_preview_pic = 0x7f0907fd;
	public static final int not_preview_playback = 0x7f0907fe;
	public static final int not_preview_set = 0x7f0907ff;
	public static final int not_preview_title = 0x7f090800;
	public static final int not_preview_video = 0x7f090801;
	public static final int not_reminded = 0x7f090802;
	public static final int notice_alarm = 0x7f090803;
	public static final int notice_call_reservation = 0x7f090804;
	public static final int notice_dev_ring_ctrl = 0x7f090805;
	public static final int notice_ring = 0x7f090806;
	public static final int notice_shock = 0x7f090807;
	public static final int notice_wx_alarm = 0x7f090808;
	public static final int notification_background = 0x7f090809;
	public static final int notification_main_column = 0x7f09080a;
	public static final int notification_main_column_container = 0x7f09080b;
	public static final int nowrap = 0x7f09080c;
	/**
	 * The doubled underscore is part of the field name. np__decrement and np__increment sort by
	 * their first differing letter, 'd' before 'i', which gives 0x080d and 0x080e.
	 */
	public static final int np__decrement = 0x7f09080d;
	public static final int np__increment = 0x7f09080e;
	public static final int np__numberpicker_input = 0x7f09080f;
	/**
	 * numerPicker_ll comes before every numpicker name because 'e' sorts before 'p' at the fourth
	 * character.
	 */
	public static final int numerPicker_ll = 0x7f090810;
	/**
	 * numpicker_Mo sorts ahead of numpicker_d because uppercase 'M' (0x4d) comes before lowercase
	 * 'd' (0x64). Likewise numpicker_h comes before numpicker_hour, and numpicker_m before
	 * numpicker_min.
	 */
	public static final int numpicker_Mo = 0x7f090811;
	public static final int numpicker_d = 0x7f090812;
	public static final int numpicker_h = 0x7f090813;
	public static final int numpicker_hour = 0x7f090814;
	public static final int numpicker_m = 0x7f090815;
	public static final int numpicker_min = 0x7f090816;
	public static final int numpicker_rl = 0x7f090817;
	public static final int numpicker_y = 0x7f090818;
	/**
	 * Short names such as off, ok and on each map to exactly one value, because Java does not
	 * allow two fields with the same name in one class. Every layout that uses the name on ends up
	 * with 0x081d.
	 */
	public static final int off = 0x7f090819;
	public static final int ok = 0x7f09081a;
	public static final int ok_btn = 0x7f09081b;
	public static final int ok_tv = 0x7f09081c;
	public static final int on = 0x7f09081d;
	/**
	 * onDown, onLongPress and onMove are plain int constants like the rest. Their order, 'D', then
	 * 'L', then 'M', gives 0x081e to 0x0820.
	 */
	public static final int onDown = 0x7f09081e;
	public static final int onLongPress = 0x7f09081f;
	public static final int onMove = 0x7f090820;
	public static final int one_key_mask_video = 0x7f090821;
	public static final int one_key_shading_title = 0x7f090822;
	public static final int one_wnd = 0x7f090823;
	public static final int only_month_view = 0x7f090824;
	public static final int only_week_view = 0x7f090825;
	public static final int open = 0x7f090826;
	public static final int open_bluetooth_tip = 0x7f090827;
	public static final int open_door_type_ll = 0x7f090828;
	public static final int open_door_type_tv = 0x7f090829;
	public static final int open_setting_text = 0x7f09082a;
	public static final int open_setting_text_white_light = 0x7f09082b;
	public static final int open_setting_time = 0x7f09082c;
	public static final int open_shelter = 0x7f09082d;
	public static final int open_wifi_tip = 0x7f09082e;
	public static final int option_lv = 0x7f09082f;
	/**
	 * osd_tv sits between option_lv and other_setting_tip_color because "op" < "os" < "ot" at the
	 * second character.
	 */
	public static final int osd_tv = 0x7f090830;
	public static final int other_setting_tip_color = 0x7f090831;
	public static final int outer = 0x7f090832;
	public static final int outline = 0x7f090833;
	public static final int packed = 0x7f090834;
	public static final int page_title = 0x7f090835;
	public static final int panoramaView = 0x7f090836;
	public static final int panoramic_func_iv = 0x7f090837;
	public static final int parallax = 0x7f090838;
	public static final int parent = 0x7f090839;
	public static final int parentPanel = 0x7f09083a;
	public static final int parentRelative = 0x7f09083b;
	public static final int parent_matrix = 0x7f09083c;
	/**
	 * password sorts before passwordLevelView, which sorts before password_error_tip. The bare
	 * name is a prefix of the others, and 'L' sorts ahead of '_'.
	 */
	public static final int password = 0x7f09083d;
	public static final int passwordLevelView = 0x7f09083e;
	public static final int password_error_tip = 0x7f09083f;
	public static final int password_setting_title = 0x7f090840;
	public static final int password_toggle = 0x7f090841;
	public static final int path = 0x7f090842;
	public static final int pathRelative = 0x7f090843;
	/**
	 * pb is the shortest name with its prefix, so it comes first at 0x0844. The pb_ names follow
	 * in character order.
	 */
	public static final int pb = 0x7f090844;
	public static final int pb_alarm_pic_video_show_wait = 0x7f090845;
	public static final int pb_download_task = 0x7f090846;
	public static final int pb_qrcode = 0x7f090847;
	public static final int pb_video_download = 0x7f090848;
	/**
	 * peekHeight is a view ID here like every other field. Its value 0x0849 only places it between
	 * pb_video_download and percent.
	 */
	public static final int peekHeight = 0x7f090849;
	public static final int percent = 0x7f09084a;
	public static final int perch_view = 0x7f09084b;
	/**
	 * personal starts a run of personal_ names that continues to the end of this range, each one
	 * higher by one.
	 */
	public static final int personal = 0x7f09084c;
	public static final int personal_about = 0x7f09084d;
	public static final int personal_check_network = 0x7f09084e;
	public static final int personal_clear_cache = 0x7f09084f;
	public static final int personal_feedback = 0x7f090850;
	public static final int personal_google_ad_show = 0x7f090851;
	public static final int personal_gsensor_switch = 0x7f090852;
	public static final int personal_help = 0x7f090853;
	public static final int personal_modify_psd = 0x7f090854;
	public static final int personal_old_push_notify_set = 0x7f090855;
	public static final int personal_open_hard_decoding = 0x7f090856;
	/**
	 * Last entry, 0x7f090857. Its low half 0x0857 is 2135. From 1718 at the first field, that
	 * gives 2135 − 1718 + 1 = 418 fields, which matches the number of constants in the class with
	 * no value skipped.
	 */
	public static final int personal_push_notify_set = 0x7f090857;
}
