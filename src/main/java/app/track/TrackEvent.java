/*
 * Holds a fixed table of event identifiers, each constant pairing an int code with a string event
 * name that the constructor stores once when the enum class initializes. Callers pick a constant
 * and read its code and eventName, either straight from the public fields or through the two
 * getters, which return the same values. getAll builds a new array that names the constants by
 * hand in declaration order, kept apart from the compiler-generated values(). Codes are neither
 * sorted nor grouped by where they are declared, and several constants share one event name, so
 * the code is what tells constants apart.
 */
package app.track;

/**
 * Each constant is a single shared instance, created once when the class initializes, so comparing
 * constants with == is reliable and any change to a constant's fields is seen by every holder of
 * it.
 */
public enum TrackEvent {

    /**
     * PAGE and PAGE_HOME carry the only codes in the 300000s. Each constant's code and name are
     * written out by hand, so a code can be changed here without touching any other constant.
     */
    PAGE(300001, "page"),
    PAGE_HOME(300002, "page_home"),

    /**
     * The 4000xx registration codes skip 400003, 400005 to 400007, 400009 and 400010, so counting
     * up from 400001 does not reach every event; iterate getAll() or values() instead.
     */
    REGISTER_PHONE_VF_CODE_ERROR(400001, "register_phone_vf_code_error"),
    REGISTER_EMAIL_VF_CODE_ERROR(400002, "register_email_vf_code_error"),
    /**
     * The reported string is "register_error", not a lower-cased copy of the constant name, so
     * renaming a constant never changes what is sent. The reverse also holds: name() and eventName
     * can differ.
     */
    REGISTER_SUBMIT_ERROR(400004, "register_error"),
    REGISTER_SELECT_COUNTRY(400008, "register_select_country"),
    REGISTER_BY_EMAIL(400011, "register_by_email"),
    REGISTER_BY_PHONE(400012, "register_by_phone"),
    /**
     * Here the words in the event string come in a different order from the constant name, which
     * matters for anyone searching the code by the reported string.
     */
    REGISTER_EMAIL_SEND(400013, "register_send_email"),
    REGISTER_NEXT_ERROR(400014, "register_next_error"),
    FORGET_PASSWORD_NEXT_ERROR(400015, "forget_password_next_error"),
    REGISTER_RULE_NEXT_ERROR(400016, "register_rule_next_error"),
    FORGET_RULE_NEXT_ERROR(400017, "forget_rule_next_error"),
    REGISTER_MSG_INPUT(400018, "register_msg_input"),
    PHONE_REGISTER_CODE_SUCCESS(400019, "phone_register_code_success"),
    REGISTER_PAGE_CLOSE(400020, "register_page_close"),
    REGISTER_PHONE_CODE_PAGE_CLOSE(400021, "register_phone_code_page_close"),
    REGISTER_PHONE_RESEND_CODE(400022, "register_phone_resend_code"),
    PHONE_REGISTER_REQUEST_ERROR(400023, "phone_register_request_error"),
    EMAIL_REGISTER_REQUEST_ERROR(400024, "email_register_request_error"),
    EMAIL_REGISTER_CODE_SUCCESS(400025, "email_register_code_success"),
    REGISTER_EMAIL_CODE_PAGE_CLOSE(400026, "register_email_code_page_close"),
    REGISTER_EMAIL_RESEND_CODE(400027, "register_email_resend_code"),


    /**
     * These 4001xx login codes continue further down: LOGIN_SUBMIT_ERROR (400101) and the success
     * codes 400114, 400115 and 400118 are declared near the end, so one code range is split across
     * two places in the file.
     */
    LOGIN_WECHAT_ERROR(400107, "login_wechat_error"),
    LOGIN_SELECT_COUNTRY(400108, "login_select_country"),
    LOGIN_LOGIN_CLICK(400109, "login_login_click"),
    LOGIN_THIRD_LOGIN(400113, "login_third_login"),


    /**
     * This block runs 400201 to 400203 and then jumps to 400209, and the 400209 entry carries a
     * LOGIN_ prefix even though it sits with the forgotten-password codes.
     */
    FORGET_PHONE_PASSWORD_VF_CODE_ERROR(400201, "forget_phone_password_vf_code_error"),
    FORGET_EMAIL_PASSWORD_VF_CODE_ERROR(400202, "forget_email_password_vf_code_error"),
    FORGET_PASSWORD_ERROR(400203, "forget_password_error"),
    LOGIN_GET_AREA_CODE_ERROR(400209, "login_get_area_code_error"),

    /**
     * START_ADD_DEV (601000) and START_QE_ADD_DEV (601030) are declared side by side but their
     * codes are thirty apart. The codes in between belong to constants declared elsewhere, such as
     * 601001 to 601003 just below.
     */
    START_ADD_DEV(601000, "start_add_dev"),
    START_QE_ADD_DEV(601030, "start_qe_add_dev"),

    /**
     * START_WIFI_CONFIG (601001), WIFI_CONFIG_SUCCESS (601002) and WIFI_CONFIG_USER_CANCEL
     * (601003) have consecutive codes yet are declared on separate lines further apart, so the
     * file order cannot be used to find the neighbours of a code.
     */
    START_WIFI_CONFIG(601001, "start_wifi_config"),

    /**
     * The event string here is entirely upper case, unlike the lower-case strings around it, so
     * any consumer that matches event names case-sensitively must use it exactly as written.
     */
    START_BLUE_CONFIG(601101, "START_BLUE_CONFIG"),
    /**
     * The codes in this block are not in declaration order: 601125, 601106, 601116 and 601107
     * appear in that sequence, so a lookup by code has to scan and cannot assume sorting.
     */
    START_CONNECT_BLUE_DEV(601125, "start_connect_blue_dev"),
    START_SEND_WIFI_TO_BLUE_DEV(601106, "start_send_wifi_to_blue_dev"),
    DEV_REPLAY_RECEIVE_SENDED_DATA(601116, "dev_replay_receive_sended_data"),
    BLUE_CONFIG_RET_DEV_SUCCESS(601107, "blue_config_ret_dev_success"),
    /**
     * The event string ends in "_new", a suffix the constant name lacks; callers use the constant,
     * and the suffix reaches only whatever consumes eventName.
     */
    BLUE_CONFIG_GET_RANDOM_SUCCESS(601108, "blue_config_get_random_success_new"),
    BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS(601109, "blue_config_get_system_info_success"),
    CLICK_DEV_ICON(601110, "click_dev_icon"),
    CLICK_BLUE_DEV_SET_ROUTER_CONFIRM(601111, "click_blue_dev_set_router_confirm"),
    CLICK_BLUE_DEV_DEV_LIST(601112, "click_blue_dev_dev_list"),
    CLICK_SCAN_BLUE_DEV_POP_ITEM(601113, "click_scan_blue_dev_pop_item"),
    BLUE_CONFIG_USER_CANCEL(601114, "blue_config_user_cancel"),
    /**
     * The QR codes 601401, 601402, 601404 and 601405 leave a gap at 601403. That code is used by
     * START_LAN_ADD just below, and QR_SYS_ADD_DEV_SUCCESS holds 601400 much further down.
     */
    START_QRCODE_CONFIG(601401, "start_qrcode_config"),
    QRCODE_CONFIG_SUCCESS(601402, "qrcode_config_success"),
    START_4G_QRCODE_CONFIG(601404, "start_4g_qrcode_config"),
    QRCODE_4G_CONFIG_SUCCESS(601405, "qrcode_4g_config_success"),

    /**
     * START_LAN_ADD (601403) falls inside the numeric run of the QR-code constants above, though
     * its name and string have nothing in common with them.
     */
    START_LAN_ADD(601403, "start_lan_add"),

    WIFI_CONFIG_SUCCESS(601002, "wifi_config_success"),

    WIFI_CONFIG_USER_CANCEL(601003, "wifi_config_user_cancel"),

    /**
     * WIFI_CONFIG_TIMEOUT (401001) is declared among the 4011xx Bluetooth codes. Its numeric
     * neighbour WIFI_CONFIG_FAILED (401000) is declared far below, near the AP and payment
     * entries.
     */
    WIFI_CONFIG_TIMEOUT(401001, "wifi_config_timeout"),
    /**
     * From here to BLUE_START_SYS_ADD_DEVICE the codes run from 401130 to 401143 in declaration
     * order, one of the few stretches where file order and code order agree.
     */
    BLUETOOTH_CONFIG_TIMEOUT(401130, "bluetooth_config_timeout"),
    BLUE_CONNECT_FAILED(401131, "blue_connect_failed"),
    START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK(401132, "start_send_wifi_to_blue_dev_call_back"),
    BLUE_RECEIVE_WIFI_STATE_ERROR(401133, "blue_receive_wifi_state_error"),
    BLUE_RECEIVE_WIFI_DEV_INFO_ERROR(401134, "blue_receive_wifi_dev_info_error"),
    BLUE_RECEIVE_WIFI_DEV_INFO(401135, "blue_receive_wifi_dev_info"),
    BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR(401136, "blue_get_random_account_pwd_sn_error"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD(401137, "blue_change_random_account_pwd"),
    BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL(401138, "blue_change_random_account_pwd_fail"),
    /**
     * BLUE_GET_CLOUD_CRY_NUM (401139, "blue_get_cloud_cry_num") is a different constant from
     * BLE_GET_CLOUD_CRY_NUM (601121, "ble_get_cloud_cry_num") further down; the names differ by
     * one word and the codes are unrelated, so picking the wrong one reports a different event.
     */
    BLUE_GET_CLOUD_CRY_NUM(401139, "blue_get_cloud_cry_num"),
    BLUE_GET_CLOUD_CRY_NUM_FAIL(401140, "blue_get_cloud_cry_num_fail"),
    BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR(401141, "bluetooth_sys_add_dev_failed_sn_error"),
    BLUE_GET_SYS_INFO_START(401142, "blue_get_sys_info_start"),
    BLUE_START_SYS_ADD_DEVICE(401143, "blue_start_sys_add_device"),
    /**
     * The start, error and success events of one step do not share a pattern: this start is
     * 601032, the error below is 401002, and WIFI_CONFIG_GET_RANDOM_SUCCESS is 601012. Pair them
     * by constant, never by code arithmetic.
     */
    WIFI_GET_RANDOM_CONFIG_START(601032, "wifi_get_random_config_start"),
    WIFI_GET_RANDOM_CONFIG_ERROR(401002, "wifi_get_random_config_error"),
    WIFI_GET_SYSTEM_FUNCTION_ERROR(401003, "wifi_get_system_function_error"),
    WIFI_SYS_ADD_DEV_ERROR(401004, "wifi_sys_add_dev_error"),
    /**
     * The constant names use CFG while the reported strings spell out "config"; the Wi-Fi and BLE
     * variants carry unrelated codes, 401017 and 401121.
     */
    WIFI_CFG_NEED_REBOOT(401017, "wifi_config_need_reboot"),
    BLE_CFG_NEED_REBOOT(401121, "ble_config_need_reboot"),
    WIFI_GET_SYS_INFO_ERROR(401018, "wifi_get_system_info_error"),
    WIFI_GET_RANDOM_ANALYZE_FAILED(401016, "wifi_get_random_analyze_failed"),

    /**
     * START_SYS_ADD_DEVICE (601036) has no numeric link to its outcome events, for example
     * WIFI_SYS_ADD_DEV_SUCCESS (601010) and WIFI_SYS_ADD_DEV_ERROR (401004), both declared
     * elsewhere.
     */
    START_SYS_ADD_DEVICE(601036, "start_sys_add_device"),
    /**
     * The event string is "check_sn_error", shorter than the constant name, so the "_AND_FINISH"
     * part exists only on the Java side.
     */
    CHECK_SN_ERROR_AND_FINISH(401201, "check_sn_error"),
    /**
     * GET_CLOUD_CRY_NUM and GET_CLOUD_CRY_ERROR have no prefix in their constant names, but their
     * strings start with "wifi_". Their BLE counterparts use 601121 and 401122, unrelated to the
     * Wi-Fi pair's 601021 and 401021.
     */
    GET_CLOUD_CRY_NUM(601021, "wifi_get_cloud_cry_num"),
    BLE_GET_CLOUD_CRY_NUM(601121, "ble_get_cloud_cry_num"),
    GET_CLOUD_CRY_ERROR(401021, "wifi_get_cloud_cry_num_error"),
    BLE_GET_CLOUD_CRY_ERROR(401122, "ble_get_cloud_cry_num_error"),

    /**
     * Codes 401101 to 401106 run in order here except for BLE_GET_RANDOM_CONFIG_START (601117),
     * which sits among them. Its constant says BLE_, but its string says "blue_".
     */
    BLUETOOTH_CONNECT_FAILED(401101, "bluetooth_connect_failed"),
    BLUETOOTH_CONNECT_RESPOND_FAILED(401102, "bluetooth_connect_respond_failed"),
    BLUETOOTH_CONNECT_WIFI_FAILED(401103, "bluetooth_connect_wifi_failed"),
    BLE_GET_RANDOM_CONFIG_START(601117, "blue_get_random_config_start"),
    BLUETOOTH_GET_RANDOM_CONFIG_ERROR(401104, "blue_get_random_config_error"),
    BLUETOOTH_GET_SYSTEM_INFO_ERROR(401105, "bluetooth_get_system_info_error"),
    BLUETOOTH_SYS_ADD_DEV_FAILED(401106, "bluetooth_sys_add_dev_failed"),

    /**
     * LAN_SYS_ADD_DEV_FAILED (401301) and LAN_SYS_ADD_DEV_SUCCESS (601300) share the last three
     * digits but not the offset pattern of the H5 pairs, so no formula maps one to the other.
     */
    LAN_SYS_ADD_DEV_FAILED(401301, "lan_sys_add_dev_failed"),


    /**
     * These CLICK_ and ADD_DEVICE_ entries hold 401500 to 401504 in order, while most other CLICK_
     * constants sit in the 600000s, so the leading digit does not tell what kind of event a code
     * is.
     */
    CLICK_ADD_DEVICE_ALL_DAY_RECORD(401500, "click_add_device_all_day_record"),
    CLICK_ADD_DEVICE_ALARM_RECORD(401501, "click_add_device_alarm_record"),
    CLICK_ADD_DEVICE_DEVICE_NAME(401502, "click_add_device_device_name"),
    ADD_DEVICE_SD_CARD(401503, "add_device_sd_card"),
    ADD_DEVICE_SELECT_SCENE(401504, "add_device_select_scene"),

    /**
     * The 6002xx banner and dialog codes are scattered: 600201 to 600204, 600207 to 600209 and
     * 600213 to 600214 are spread over the next lines out of numeric order, and 600210 to 600212
     * are declared inside the playback block further down.
     */
    SHOW_HOME_BANNER(600201, "show_home_banner"),

    CLICK_HOME_BANNER(600202, "click_home_banner"),

    SHOW_HOME_DIALOG(600203, "show_home_dialog"),

    SHOW_MONITOR_DIALOG(600213, "show_monitor_dialog"),

    CLICK_MONITOR_DIALOG(600214, "click_monitor_dialog"),

    SHOW_MONITOR_BANNER(600207, "show_monitor_banner"),

    CLICK_MONITOR_BANNER(600208, "click_monitor_banner"),

    CLICK_HOME_DIALOG(600204, "click_home_dialog"),

    CLICK_CLOSE_HOME_DIALOG(600209, "click_close_home_dialog"),

    CLICK_LOGIN_REGISTER(600005, "click_login_register"),
    CLICK_REGISTER_TO_NEXT(600006, "click_register_to_next"),

    CLICK_LOGIN_FORGET_PASSWORD(600009, "click_login_forget_password"),
    CLICK_FORGET_PASSWORD_TO_NEXT(600010, "click_forget_password_to_next"),

    CLICK_FORGET_PASSWORD_PHONE_FINISH(600011, "click_forget_password_phone_finish"),

    CLICK_FORGET_PASSWORD_PHONE_SUCCESS(600012, "click_forget_password_phone_success"),
    CLICK_FORGET_PASSWORD_EMAIL_SUCCESS(600013, "click_forget_password_email_success"),
    CLICK_LOGIN_BTN(600014, "click_login_btn"),

    CLICK_FORGET_PASSWORD_SELECT_COUNTRY(600015, "click_forget_password_select_country"),

    /**
     * The constant says BLUETOOTH_ but the reported string starts with "blue_", matching the
     * shorter prefix used by many Bluetooth strings above.
     */
    BLUETOOTH_SYS_ADD_DEV_SUCCESS(601100, "blue_sys_add_dev_success"),
    WIFI_SYS_ADD_DEV_SUCCESS(601010, "wifi_sys_add_dev_success"),
    /**
     * Four constants share this line, but each is a separate constant with its own code (601011,
     * 601014, 601015, 601016) and must also be listed separately in getAll.
     */
    CLICK_WIFI_CONFIG_BUTTON(601011, "click_wifi_config_button"), CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON(601014, "click_wifi_config_guide_first_next_button"), CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON(601015, "click_wifi_config_guide_second_next_button"), CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON(601016, "click_wifi_config_confirm_wifi_button"),
    CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON(601017, "click_wifi_config_third_second_next_button"),
    /**
     * Codes 601012 and 601013 fill the gap left between 601011 and 601014 on the line above,
     * though they are declared after those constants.
     */
    WIFI_CONFIG_GET_RANDOM_SUCCESS(601012, "wifi_config_get_random_success"),
    SET_DEV_LOCAL_RANDOM_USER_PWD(601212, "set_dev_local_random_user_pwd"),
    WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS(601013, "wifi_config_get_system_info_success"),
    /**
     * The manual-change trio spans two ranges, 601034 and 601035 for start and success but 401019
     * for failure, and the constant identifiers must be written exactly as declared here.
     */
    WIFI_MANUAL_CHANGE_RAND0M_START(601034, "wifi_manual_change_random_start"),
    WIFI_MANUAL_CHANGE_RAND0M_SUCCESS(601035, "wifi_manual_change_random_success"),
    WIFI_MANUAL_CHANGE_RAND0M_FAILED(401019, "wifi_manual_change_random_failed"),

    /**
     * AP_SYS_ADD_DEV_SUCCESS (601500) and AP_SYS_ADD_DEV_FAILED (601510) both sit in the 6015xx
     * range, so a failure event is not always in the 400000s. AP_START_CONFIG (601501) and the AP
     * click constants further down fill the numbers between.
     */
    AP_SYS_ADD_DEV_SUCCESS(601500, "ap_sys_add_dev_success"),
    AP_SYS_ADD_DEV_FAILED(601510, "ap_sys_add_dev_faild"),
    QR_SYS_ADD_DEV_SUCCESS(601400, "qr_sys_add_dev_success"),
    LAN_SYS_ADD_DEV_SUCCESS(601300, "lan_sys_add_dev_success"),
    AP_START_CONFIG(601501, "ap_start_config"),


    /**
     * Codes 600301 to 600320 run without gaps and in the same order as getAll lists them, so an
     * entry added to this group should take 600321 to keep the run unbroken.
     */
    CLICK_MY_POINT(600301, "click_my_point"),
    CLICK_MY_ORDER(600302, "click_my_order"),
    CLICK_MY_COUPON(600303, "click_my_coupon"),
    CLICK_MY_DISK(600304, "click_my_disk"),
    CLICK_MY_WELFARE(600305, "click_my_welfare"),
    CLICK_MY_NO_AD_CLOUD(600306, "click_my_no_ad_cloud"),
    CLICK_MY_CLOUD_STATE(600307, "click_my_cloud_state"),
    CLICK_MY_TALK_SERVICE(600308, "click_my_talk_service"),
    CLICK_MY_USER_INFO(600309, "click_my_user_info"),
    CLICK_MY_LINE_PUSH(600310, "click_my_line_push"),
    CLICK_MY_HELP(600311, "click_my_help"),
    CLICK_MY_SHARE_MANAGER(600312, "click_my_share_manager"),
    CLICK_MY_TOOLS(600313, "click_my_tools"),
    CLICK_MY_PERMISSION(600314, "click_my_permission"),
    CLICK_MY_PERMISSION_NOTIFY(600315, "click_my_permission_notify"),
    CLICK_MY_PERMISSION_BACK_POP(600316, "click_my_permission_back_pop"),
    CLICK_MY_PERMISSION_NOTIFY_HELP(600317, "click_my_permission_notify_help"),
    CLICK_MY_PERMISSION_BACK_POP_HELP(600318, "click_my_permission_back_pop_help"),
    CLICK_MY_FEED_BACK(600319, "click_my_feed_back"),
    CLICK_MY_ABOUT(600320, "click_my_about"),

    /**
     * This stretch covers several small ranges: 600401 to 600404, 600501 to 600510, 600601 and
     * 600701 to 600703. Each is contiguous, but the hundreds digit jumps between them.
     */
    CLICK_ITEM_HOME_CLOUD(600401, "click_item_home_cloud"),
    CLICK_ITEM_HOME_CLOUD_EVENT(600402, "click_item_home_cloud_event"),
    CLICK_ITEM_HOME_CLOUD_FLOW(600403, "click_item_home_cloud_flow"),
    CLICK_ITEM_HOME_HELP(600404, "click_item_home_help"),
    CLICK_CLOUD_EVENT_BUY(600501, "click_cloud_event_buy"),
    CLICK_PAGE_MESSAGE_SELECT_DATE(600502, "click_page_message_select_date"),
    CLICK_PAGE_MESSAGE_ITEM(600503, "click_page_message_item"),
    SCROLL_PAGE_MESSAGE_BOTTOM(600504, "scroll_page_message_bottom"),
    SCROLL_PAGE_MESSAGE_LAST_DAY(600505, "scroll_page_message_last_day"),
    SCROLL_PAGE_MESSAGE_NEXT_DAY(600506, "scroll_page_message_next_day"),
    SHOW_MESSAGE_BOTTOM_BUY(600507, "show_message_bottom_buy"),
    CLICK_MESSAGE_BOTTOM_BUY(600508, "click_message_bottom_buy"),
    CLICK_MESSAGE_PIC_BUY(600509, "click_message_pic_buy"),
    MESSAGE_PIC_DOWNLOAD_ERROR(600510, "message_pic_download_error"),
    /**
     * CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK (600601) and CLICK_MONITOR_CLOUD_PLAY_BACK (600814,
     * below) are distinct constants with distinct strings, despite similar names.
     */
    CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK(600601, "click_monitor_open_cloud_play_back"),
    CLICK_MEDIA_OPEN_CLOUD_DISK(600701, "click_media_open_cloud_disk"),
    CLICK_DIALOG_CLOUD_DISK_EXPIRE(600702, "click_dialog_cloud_disk_expire"),
    CLICK_DIALOG_CLOUD_DISK_NO_MEMBER(600703, "click_dialog_cloud_disk_no_member"),

    /**
     * Codes 600801 to 600816 run in order here. 600817 is not used, and 600818 belongs to
     * INTO_PAGE_MONITOR, declared much further down.
     */
    CLICK_MONITOR_INTERCOM(600801, "click_monitor_intercom"),
    CLICK_MONITOR_VOICE(600802, "click_monitor_voice"),
    CLICK_MONITOR_MONTAGE(600803, "click_monitor_montage"),
    CLICK_MONITOR_CAPTURE(600804, "click_monitor_capture"),
    CLICK_MONITOR_PTZ(600805, "click_monitor_ptz"),
    CLICK_MONITOR_VIDEO_TYPE(600806, "click_monitor_video_type"),
    CLICK_MONITOR_SETTING(600807, "click_monitor_setting"),
    CLICK_MONITOR_AUTO(600808, "click_monitor_auto"),
    CLICK_MONITOR_SCREEN_ORIENTATION(600809, "click_monitor_screen_orientation"),
    CLICK_MONITOR_LIGHT(600810, "click_monitor_light"),
    CLICK_MONITOR_STOP_ALARM(600811, "click_monitor_stop_alarm"),
    CLICK_MONITOR_SDCARD_PLAYBACK(600812, "click_monitor_sdcard_playback"),
    CLICK_MONITOR_PIP(600813, "click_monitor_pip"),
    CLICK_MONITOR_CLOUD_PLAY_BACK(600814, "click_monitor_cloud_play_back"),
    CLICK_MONITOR_PRESET(600815, "click_monitor_preset"),
    /**
     * The reported string is just "one_key_mask", without the "click_monitor_" prefix its
     * neighbours carry.
     */
    CLICK_MONITOR_ONE_KEY_MASK(600816, "one_key_mask"),
    /**
     * These two error entries take 600820 and 600821, directly after the click run, and are
     * followed by 600822 to 600825 for the monitor banner and item events.
     */
    PAGE_MONITOR_ERROR_INFO(600820, "page_monitor_error_info"),
    PAGE_WBSMONITOR_ERROR_INFO(600821, "page_wbsmonitor_error_info"),
    MONITOR_CLICK_BANNER(600822, "monitor_click_banner"),
    MONITOR_CLICK_CLOUD_ITEM(600823, "monitor_click_cloud_item"),  //点击监控内开通云的item
    MONITOR_CLICK_BANNER_CLOSE(600824, "monitor_click_banner_close"),
    MONITOR_CLICK_ITEM_TYPE(600825, "monitor_click_item_type"),

    /**
     * The AI market codes run from 600830 to 600841 in order, twelve constants.
     */
    MONITOR_CLICK_AI_MARKET(600830, "monitor_click_ai_market"),
    MONITOR_CLICK_AI_MARKET_OPEN(600831, "monitor_click_ai_market_open"),
    MONITOR_CLICK_AI_MARKET_FACE(600832, "monitor_click_ai_market_face"),
    MONITOR_CLICK_AI_MARKET_CAR(600833, "monitor_click_ai_market_car"),
    MONITOR_CLICK_AI_MARKET_TIME(600834, "monitor_click_ai_market_time"),
    MONITOR_CLICK_AI_MARKET_BIRD(600835, "monitor_click_ai_market_bird"),
    MONITOR_CLICK_AI_MARKET_FIRE(600836, "monitor_click_ai_market_fire"),
    MONITOR_CLICK_AI_MARKET_MORE(600837, "monitor_click_ai_market_more"),
    MONITOR_CLICK_AI_MARKET_FALLDOWN(600838, "monitor_click_ai_market_falldown"),
    /**
     * This string contains an upper-case letter ("playingPhone"), unlike its lower-case
     * neighbours, so case-sensitive matching must use it exactly.
     */
    MONITOR_CLICK_AI_MARKET_PLAYINGPHONE(600839, "monitor_click_ai_market_playingPhone"),
    MONITOR_CLICK_AI_MARKET_OFFDUTY(600840, "monitor_click_ai_market_offduty"),
    MONITOR_CLICK_AI_MARKET_SMOKING(600841, "monitor_click_ai_market_smoking"),
    /**
     * The wake-up attempt and its two outcomes take consecutive codes, 600850 to 600852, one of
     * the few places where start, success and failure sit next to each other.
     */
    MONITOR_START_WAKE_UP(600850, "monitor_start_wake_up"),
    MONITOR_WAKE_UP_SUCCESS(600851, "monitor_wake_up_success"),
    MONITOR_WAKE_UP_FAIL(600852, "monitor_wake_up_fail"),
    CLICK_MONITOR_TOP_OPEN_PIP(600853, "click_monitor_top_open_pip"),
    CLICK_MONITOR_BOTTOM_OPEN_PIP(600854, "click_monitor_bottom_open_pip"),

    /**
     * ONE_DAY_PLAY_* (600930 to 600933) are declared before 600901. The 6009xx playback codes are
     * spread over this and the next two blocks, with 600923 to 600929 and 600940 to 600946
     * declared later.
     */
    ONE_DAY_PLAY_ALL(600930, "one_day_play_all"),
    ONE_DAY_PLAY_PET(600931, "one_day_play_pet"),
    ONE_DAY_PLAY_FAMILY(600932, "one_day_play_family"),
    ONE_DAY_PLAY_SON(600933, "one_day_play_son"),
    /**
     * The card set runs 600901 to 600909 and the cloud set 600910 to 600916. The card set has
     * PHOTO and SCREEN_ORIENTATION entries with no cloud counterpart, so the two sets are not
     * offset copies of each other.
     */
    CLICK_CARD_PLAY_BACK_PHOTO(600901, "click_card_play_back_photo"),
    CLICK_CARD_PLAY_BACK_CALENDER(600902, "click_card_play_back_calender"),
    CLICK_CARD_PLAY_BACK_AUTO(600903, "click_card_play_back_auto"),
    CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION(600904, "click_card_play_back_screen_orientation"),
    CLICK_CARD_PLAY_BACK_VOICE(600905, "click_card_play_back_voice"),
    CLICK_CARD_PLAY_BACK_PLAY(600906, "click_card_play_back_play"),
    CLICK_CARD_PLAY_BACK_CAPTURE(600907, "click_card_play_back_capture"),
    CLICK_CARD_PLAY_BACK_DOWNLOAD(600908, "click_card_play_back_download"),
    CLICK_CARD_PLAY_BACK_EDIT(600909, "click_card_play_back_edit"),
    CLICK_CLOUD_PLAY_BACK_CALENDER(600910, "click_cloud_play_back_calender"),
    CLICK_CLOUD_PLAY_BACK_AUTO(600911, "click_cloud_play_back_auto"),
    CLICK_CLOUD_PLAY_BACK_VOICE(600912, "click_cloud_play_back_voice"),
    CLICK_CLOUD_PLAY_BACK_PLAY(600913, "click_cloud_play_back_play"),
    CLICK_CLOUD_PLAY_BACK_CAPTURE(600914, "click_cloud_play_back_capture"),
    CLICK_CLOUD_PLAY_BACK_DOWNLOAD(600915, "click_cloud_play_back_download"),
    CLICK_CLOUD_PLAY_BACK_EDIT(600916, "click_cloud_play_back_edit"),
    /**
     * Codes 600917 to 600922 pair each "into page" event with its "success" event on consecutive
     * codes, for example INTO_PAGE_CARD_PLAY_BACK 600918 and PAGE_CARD_PLAY_BACK_SUCCESS 600919.
     */
    PAGE_PLAY_BACK_ERROR(600917, "page_play_back_error"),
    INTO_PAGE_CARD_PLAY_BACK(600918, "into_page_card_play_back"),
    PAGE_CARD_PLAY_BACK_SUCCESS(600919, "page_card_play_back_success"),
    INTO_PAGE_CLOUD_PLAY_BACK(600920, "into_page_cloud_play_back"),
    PAGE_CLOUD_PLAY_BACK_SUCCESS(600921, "page_cloud_play_back_success"),
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD(600922, "page_cloud_play_back_buy_cloud"),
    /**
     * The "_NEW" variants take 600944 and 600945, after the 60094x click codes declared below,
     * while PAGE_CLOUD_PLAY_BACK_BUY_CLOUD keeps 600922; all three stay as separate events.
     */
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW(600944, "page_cloud_play_back_buy_cloud_new"),
    PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW_SHOW(600945, "page_cloud_play_back_buy_cloud_new_show"),
    /**
     * These three banner codes, 600210 to 600212, belong numerically with the home banner and
     * dialog codes near the top, even though they are declared inside the playback block.
     */
    MONITOR_BANNER_NO_OPEN_CLOUD_SHOW(600210, "monitor_banner_no_open_cloud_show"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLICK(600211, "monitor_banner_no_open_cloud_click"),
    MONITOR_BANNER_NO_OPEN_CLOUD_CLOSE(600212, "monitor_banner_no_open_cloud_close"),

    /**
     * Codes 600923 to 600929 continue the playback numbering, then jump to 600940 to 600946;
     * 600930 to 600933 are the ONE_DAY_PLAY entries declared earlier.
     */
    CLICK_PAGE_PLAY_BACK_SELECT_DATE(600923, "click_page_play_back_select_date"),
    CLICK_PAGE_PLAY_BACK_STYLE_CARD(600924, "click_page_play_back_style_card"),
    CLICK_PAGE_PLAY_BACK_STYLE_TIME(600925, "click_page_play_back_style_time"),
    CLICK_PAGE_PLAY_BACK_ALL_RECORD(600926, "click_page_play_back_all_record"),
    CLICK_PAGE_PLAY_BACK_ALARM_RECORD(600927, "click_page_play_back_alarm_record"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CLOUD(600928, "click_page_play_back_switch_to_cloud"),
    CLICK_PAGE_PLAY_BACK_SWITCH_TO_CARD(600929, "click_page_play_back_switch_to_card"),
    CLICK_PAGE_PLAY_BACK_SWITCH_PLAYING(600940, "click_page_play_back_switch_playing"),
    SCROLL_PAGE_PLAY_BACK_BOTTOM(600941, "scroll_page_play_back_bottom"),
    CLICK_PAGE_PLAY_BACK_LAST_DAY(600942, "click_page_play_back_last_day"),
    CLICK_PAGE_PLAY_BACK_NEXT_DAY(600943, "click_page_play_back_next_day"),
    CLICK_SD_PLAYBACK_END_BUY(600946, "click_sd_playback_end_buy"),

    /**
     * Codes 604001 to 604009 run in order; the following block continues at 604010 without a gap,
     * so the whole 6040xx range up to 604050 is used.
     */
    CLICK_HOME_ITEM_PUSH(604001, "click_home_item_push"),
    CLICK_DEVICE_SETTING_ALARM(604002, "click_device_setting_alarm"),
    CLICK_DEVICE_SETTING_OPEN(604003, "click_device_setting_open"),
    CLICK_DEVICE_SETTING_PERSON_CHECK(604004, "click_device_setting_person_check"),
    CLICK_DEVICE_SETTING_ALARM_TYPE(604005, "click_device_setting_alarm_type"),
    CLICK_DEVICE_SETTING_ALARM_UPLOAD(604006, "click_device_setting_alarm_upload"),
    CLICK_DEVICE_SETTING_ALARM_NO_DISTURB(604007, "click_device_setting_alarm_no_disturb"),
    CLICK_DEVICE_SETTING_ALARM_EX(604008, "click_device_setting_alarm_ex"),
    CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH(604009, "click_device_setting_alarm_other_push"),

    /**
     * This block runs from 604010 to 604050 in declaration order, and getAll lists it in the same
     * order, so new entries fit after 604050.
     */
    CLICK_DEVICE_SETTING_BASE(604010, "click_device_setting_base"),
    CLICK_DEVICE_SETTING_PWD(604011, "click_device_setting_pwd"),
    CLICK_DEVICE_SETTING_STORAGE_MANAGE(604012, "click_device_setting_storage_manage"),
    CLICK_DEVICE_SETTING_RECORD_SETTING(604013, "click_device_setting_record_setting"),
    CLICK_DEVICE_SETTING_ADVANCED_SET(604014, "click_device_setting_advanced_set"),
    CLICK_DEVICE_SETTING_ABOUT_DEV(604015, "click_device_setting_about_dev"),
    CLICK_DEVICE_SETTING_NET_WORK_SETTING(604016, "click_device_setting_net_work_setting"),
    CLICK_DEVICE_SETTING_PWD_AUTH(604017, "click_device_setting_pwd_auth"),
    CLICK_DEVICE_SETTING_CONNECT_AUTH(604018, "click_device_setting_connect_auth"),
    CLICK_DEVICE_SETTING_LOCK_SCENE(604019, "click_device_setting_lock_scene"),
    CLICK_DEVICE_SETTING_SMART_DEVICE_SET(604020, "click_device_setting_smart_device_set"),
    CLICK_DEVICE_SETTING_ONE_KEY_MASK_VIDEO(604021, "click_device_setting_one_key_mask_video"),
    CLICK_DEVICE_SETTING_TIMING_SLEEP(604022, "click_device_setting_timing_sleep"),
    CLICK_DEVICE_SETTING_CAMERA_LINK(604023, "click_device_setting_camera_link"),
    CLICK_DEVICE_SETTING_ADD_TO_DESK(604024, "click_device_setting_add_to_desk"),
    CLICK_DEVICE_SETTING_BT_MANAGER(604025, "click_device_setting_bt_manager"),
    CLICK_DEVICE_SETTING_LIGHT_ALARM(604026, "click_device_setting_light_alarm"),
    CLICK_DEVICE_SETTING_VOICE(604027, "click_device_setting_voice"),
    CLICK_DEVICE_SETTING_SET_NAME(604028, "click_device_setting_set_name"),
    CLICK_DEVICE_SETTING_DEV_LANGUAGE(604029, "click_device_setting_dev_language"),
    CLICK_DEVICE_SETTING_INTELLIGENT_ALERT(604030, "click_device_setting_intelligent_alert"),
    CLICK_DEVICE_SETTING_INTERVAL_MANAGER(604031, "click_device_setting_interval_manager"),
    CLICK_DEVICE_SETTING_CALL_RESERVATION(604032, "click_device_setting_call_reservation"),
    CLICK_DEVICE_SETTING_NO_DISTURB(604033, "click_device_setting_no_disturb"),
    CLICK_DEVICE_SETTING_KEY_MANANGER(604034, "click_device_setting_key_mananger"),
    CLICK_DEVICE_SETTING_WORK_MODE(604035, "click_device_setting_work_mode"),
    CLICK_DEVICE_SETTING_VOICE_VIDEO_SET(604036, "click_device_setting_voice_video_set"),
    CLICK_DEVICE_SETTING_LIGHT_SET(604037, "click_device_setting_light_set"),
    CLICK_DEVICE_SETTING_SD_CARD_SET(604038, "click_device_setting_sd_card_set"),
    CLICK_DEVICE_SETTING_PTZ_SET(604039, "click_device_setting_ptz_set"),
    CLICK_DEVICE_SETTING_BATTERY_WORK_MODE(604040, "click_device_setting_battery_work_mode"),
    CLICK_DEVICE_SETTING_ALL_DAY_RECORD(604041, "click_device_setting_all_day_record"),
    CLICK_DEVICE_SETTING_ALARM_RECORD(604042, "click_device_setting_alarm_record"),
    CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB(604043, "click_device_setting_message_no_disturb"),
    CLICK_DEVICE_SETTING_VIDEO_ALARM_SET(604044, "click_device_setting_video_alarm_set"),
    CLICK_DEVICE_SETTING_HUMAN_DETECTION(604045, "click_device_setting_human_detection"),
    CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT(604046, "click_device_setting_car_shape_detect"),
    CLICK_DEVICE_SETTING_PET_DETECT(604047, "click_device_setting_pet_detect"),
    CLICK_DEVICE_SETTING_CRY_DETECT(604048, "click_device_setting_cry_detect"),
    CLICK_DEVICE_SETTING_NOISE_DETECT(604049, "click_device_setting_noise_detect"),
    /**
     * The constant name has no SETTING_ part, but its code 604050 ends the device-setting range.
     */
    CLICK_DEVICE_TEMPERATURE_SET(604050, "click_device_temperature_set"),

    /**
     * The 6031xx codes are split: 603102 and 603106 to 603109 are here, 603104 and 603105 are
     * declared near the AP entries below, and 603500 also sits there.
     */
    INTO_WEBVIEW_COIN(603102, "into_webview_coin"),
    CLICK_WEBVIEW_COIN_OPEN_CLOUD(603106, "click_webview_coin_open_cloud"),
    CLICK_WEBVIEW_COIN_SHARE(603107, "click_webview_coin_share"),
    CLICK_WEBVIEW_COIN_PLAY_BACK(603108, "click_webview_coin_play_back"),
    CLICK_WEBVIEW_COIN_WATCH_AD(603109, "click_webview_coin_watch_ad"),

    /**
     * These three codes have seven digits (6031101, 6031111, 6031121) while nearly all others have
     * six; nothing in the enum limits code width, and all fit easily in an int.
     */
    LOAD_WEBVIEW_COIN_WATCH_AD_SUCCESS(6031101, "load_webview_coin_watch_ad_success"),
    LOAD_WEBVIEW_COIN_WATCH_AD_FAIL(6031111, "load_webview_coin_watch_ad_fail"),
    LOAD_WEBVIEW_COIN_WATCH_AD_CLOSE(6031121, "load_webview_coin_watch_ad_close"),

    /**
     * Scan failures use 401401 and 401406, while the scan success and guide steps use 601600 to
     * 601605, so one flow spans two code ranges.
     */
    SCAN_SHARE_QRCODE_MSG_CODE_INVALID(401401, "scan_share_qrcode_msg_code_invalid"),
    SCAN_QRCODE_SYS_ADD_DEV_FAILED(401406, "scan_qrcode_sys_add_dev_failed"),
    SCAN_QRCODE_SYS_ADD_DEV_SUCCESS(601600, "scan_qrcode_sys_add_dev_success"),
    CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON(601601, "click_scan_guide_first_next_button"),
    CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON(601602, "click_scan_guide_second_next_button"),
    /**
     * The reported string is "click_scan_ret", which does not follow the constant name.
     */
    SCAN_QRCODE_RET(601603, "click_scan_ret"),
    CLICK_SCAN_QRCODE_ADD_DEV(601604, "click_scan_qrcode_add_dev"),
    CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD(601605, "click_scan_qrcode_dev_confirm_pwd"),
    /**
     * The device-type buttons use widely spaced codes (601700, 601800, 601900, 601950, 602000),
     * and the two share-response buttons follow at 602010 and 602011.
     */
    CLICK_4G_DEV_BUTTON(601700, "click_4g_dev_button"),
    CLICK_WBS_DEV_BUTTON(601800, "click_wbs_dev_button"),
    CLICK_DVR_DEV_BUTTON(601900, "click_dvr_dev_button"),
    /**
     * The reported string is "click_line_camera" rather than a copy of the constant name.
     */
    CLICK_WIRED_DEV_BUTTON(601950, "click_line_camera"),
    CLICK_FROM_SHARE_DEV_BUTTON(602000, "click_from_share_dev_button"),
    /**
     * The reported strings add "from_" after "click_", which the constant names omit.
     */
    CLICK_SHARE_DENIED_BUTTON(602010, "click_from_share_denied_button"),
    CLICK_SHARE_ACCEPT_BUTTON(602011, "click_from_share_accept_button"),

    /**
     * These constants must be referenced with the mixed-case identifiers exactly as declared,
     * while their reported strings are all lower case. Their codes (601502, 601503, 601201,
     * 601301) belong to different ranges.
     */
    CLiCK_AP_DEV(601502, "click_ap_dev"),
    NO_FOUND_DEV_WIFI(601503, "no_found_dev_wifi"),
    CLiCK_CONNECT_BY_AP_DEV(601201, "click_connect_by_ap_dev"),
    CLiCK_NEARBY_DEV(601301, "click_nearby_dev"),
    /**
     * Codes 603104 and 603105 fill the gap in the 6031xx webview range above, and
     * WEBVIEW_PAGE_CLOSE takes 603500.
     */
    WEBVIEW_PAY_SUCCESS(603104, "webview_pay_success"),
    INTO_WEBVIEW_CLOUD_SERVER_HOME(603105, "into_webview_cloud_server_home"),
    WEBVIEW_PAGE_CLOSE(603500, "webview_page_close"),
    /**
     * BLUE_CONFIG_FAILED (401100) and WIFI_CONFIG_FAILED (401000) head the Bluetooth and Wi-Fi
     * failure ranges declared far above. WIFI_GET_SYS_INFO_START (601033) fills the slot between
     * 601032 and 601034.
     */
    BLUE_CONFIG_FAILED(401100, "blue_config_failed"),
    WIFI_CONFIG_FAILED(401000, "wifi_config_failed"),
    WIFI_GET_SYS_INFO_START(601033, "wifi_get_system_info_start"),
    SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED(401200, "scan_4g_wbs_dvr_qrcode_add_failed"),


    /**
     * The code 605000 is the only one in the 605xxx range.
     */
    DEVICE_LOGIN_ERROR(605000, "device_login_error"),

    /**
     * These two use camel-case identifiers and strings. AccountOrEmailLogin reports "EmailLogin",
     * and its code 600102 is one below PhoneLogin's 600103, the reverse of the declaration order.
     */
    PhoneLogin(600103, "PhoneLogin"),
    AccountOrEmailLogin(600102, "EmailLogin"),
    /**
     * Codes 600104 to 600106 and 600109 continue the 6001xx login range, leaving 600107 and 600108
     * unused here.
     */
    LOGIN_LOGIN_WECHAT(600104, "login_login_wechat"),
    LOGIN_LOGIN_FACEBOOK(600105, "login_login_facebook"),
    LOGIN_LOGIN_LINE(600106, "login_login_line"),
    LOGIN_LOGIN_PHONE(600109, "login_login_phone"),

    /**
     * These complete the 4001xx login range begun above: 400114, 400115 and 400118 follow 400113,
     * and LOGIN_SUBMIT_ERROR reports "login_error" with code 400101.
     */
    LOGIN_ACCOUNT_SUCCESS(400114, "login_account_success"),
    LOGIN_THIRD_SUCCESS(400115, "login_third_success"),
    LOGIN_NOT_USE(400118, "login_not_use"),
    LOGIN_SUBMIT_ERROR(400101, "login_error"),

    /**
     * The email entry (600004) is declared before the phone entry (600002), the reverse of their
     * numeric order.
     */
    REGISTER_BY_EMAIL_VF_CODE(600004, "register_by_email_vf_code"),
    REGISTER_BY_PHONE_VF_CODE(600002, "register_by_phone_vf_code"),

    /**
     * Codes 600007 and 600008 sit between the click codes 600006 and 600009 declared above, and
     * the time-out entries take 600016 to 600018.
     */
    EMAIL_REGISTER_SUCCESS(600007, "email_register_success"),
    PHONE_REGISTER_SUCCESS(600008, "phone_register_success"),
    PHONE_REGISTER_TIME_OUT(600016, "phone_register_time_out"),
    EMAIL_REGISTER_TIME_OUT(600017, "email_register_time_out"),
    EMAIL_FORGET_PSW_TIME_OUT(600018, "email_forget_psw_time_out"),


    /**
     * INTO_PAGE_MONITOR holds 600818, the unused slot between the monitor click codes 600816 and
     * 600820.
     */
    INTO_PAGE_MONITOR(600818, "into_page_monitor"),
    /**
     * Six constants (602001 to 602006) report the same string, so only the code tells them apart.
     * For example, building a HashMap from eventName to constant over getAll() would keep just
     * LocalWIFISuc for "page_monitor_play_success", since each put replaces the previous value.
     */
    P2PSuc(602001, "page_monitor_play_success"),
    DSSSuc(602002, "page_monitor_play_success"),
    RPSSuc(602003, "page_monitor_play_success"),
    ProxySuc(602004, "page_monitor_play_success"),
    OtherSuc(602005, "page_monitor_play_success"),
    LocalWIFISuc(602006, "page_monitor_play_success"),

    /**
     * Codes 402001 to 402005 all report "page_monitor_error", the failure counterparts of the five
     * success codes above; there is no failure entry matching LocalWIFISuc.
     */
    P2PFail(402001, "page_monitor_error"),
    DSSFail(402002, "page_monitor_error"),
    RPSFail(402003, "page_monitor_error"),
    ProxyFail(402004, "page_monitor_error"),
    OtherFail(402005, "page_monitor_error"),
    /**
     * Unlike the five entries above, these two have strings of their own with no underscores, and
     * take 402006 and 402007.
     */
    MonitorPlayFail(402006, "monitorplayfail"),
    PlayBackPlayFail(402007, "playbackplayfail"),


    /**
     * The code 410001 is the only one in its thousand; the advertising codes start at 410101.
     */
    ACTIVE_OPEN_APP(410001, "active_open_app"),

    /**
     * The advertising codes run from 410101 to 410111, but not in declaration order by outcome:
     * AD_OPEN_CN_WELCOME_FAIL (410110) is declared after the initialization trio.
     */
    AD_OPEN_CN_WELCOME_ADS(410101, "ad_open_cn_welcome_ads"),
    AD_OPEN_CN_WELCOME_SUCCESS(410102, "ad_open_cn_welcome_success"),

    AD_OPEN_GOOGLE_WELCOME_ADS(410103, "ad_open_google_welcome_ads"),
    AD_OPEN_GOOGLE_WELCOME_SUCCESS(410104, "ad_open_google_welcome_success"),

    AD_OPEN_GOOGLE_BANNER_ADS(410105, "ad_open_google_banner_ads"),
    AD_OPEN_GOOGLE_BANNER_SUCCESS(410106, "ad_open_google_banner_success"),

    /**
     * Initialization start, success and failure take consecutive codes 410107 to 410109, while
     * AD_IS_INIT_CN takes 410111 below.
     */
    AD_INIT_CN(410107, "ad_init_cn"),
    AD_INIT_SUCCESS_CN(410108, "ad_init_success_cn"),
    AD_INIT_FAIL_CN(410109, "ad_init_fail_cn"),

    AD_OPEN_CN_WELCOME_FAIL(410110, "ad_open_cn_welcome_fail"),

    AD_IS_INIT_CN(410111, "ad_is_init_cn"),


    /**
     * Codes 420101 to 420114 are the base H5 events. Each has a "_SUCCESS" twin below whose code
     * is exactly 100 higher and whose string adds "_success": H5_CLOUD_BUY 420108 pairs with
     * H5_CLOUD_BUY_SUCCESS 420208. Nothing in the enum enforces this, so a new pair must be added
     * by hand on both sides.
     */
    H5_CLOUD_ORDER(420101, "h5_cloud_order"),
    H5_CLOUD_ORDER_DETAIL(420102, "h5_cloud_order_detail"),
    H5_CLOUD_COUPONS(420103, "h5_cloud_coupons"),
    H5_CLOUD_INTRODUCE(420104, "h5_cloud_introduce"),
    H5_CLOUD_INTEGRAL_COUPONS(420105, "h5_cloud_integral_coupons"),
    H5_CLOUD_RECORD(420106, "h5_cloud_record"),
    H5_CLOUD_CLOUD_STORAGE(420107, "h5_cloud_cloud_storage"),
    H5_CLOUD_BUY(420108, "h5_cloud_buy"),
    H5_CLOUD_DEVICE_SERVICE(420109, "h5_cloud_device_service"),
    H5_CLOUD_RECFACE_SETTING(420110, "h5_cloud_recface_setting"),
    H5_CLOUD_ICCID(420111, "h5_cloud_iccid"),
    H5_CLOUD_STRANGE_CAR(420112, "h5_cloud_strange_car"),
    H5_CLOUD_ACTIVITY(420113, "h5_cloud_activity"),
    H5_CLOUD_INDEX(420114, "h5_cloud_index"),

    /**
     * The success entries mirror the base list above in the same order, 420201 to 420214, so the
     * Nth entry here matches the Nth entry there.
     */
    H5_CLOUD_ORDER_SUCCESS(420201, "h5_cloud_order_success"),
    H5_CLOUD_ORDER_DETAIL_SUCCESS(420202, "h5_cloud_order_detail_success"),
    H5_CLOUD_COUPONS_SUCCESS(420203, "h5_cloud_coupons_success"),
    H5_CLOUD_INTRODUCE_SUCCESS(420204, "h5_cloud_introduce_success"),
    H5_CLOUD_INTEGRAL_COUPONS_SUCCESS(420205, "h5_cloud_integral_coupons_success"),
    H5_CLOUD_RECORD_SUCCESS(420206, "h5_cloud_record_success"),
    H5_CLOUD_CLOUD_STORAGE_SUCCESS(420207, "h5_cloud_cloud_storage_success"),
    H5_CLOUD_BUY_SUCCESS(420208, "h5_cloud_buy_success"),
    H5_CLOUD_DEVICE_SERVICE_SUCCESS(420209, "h5_cloud_device_service_success"),
    H5_CLOUD_RECFACE_SETTING_SUCCESS(420210, "h5_cloud_recface_setting_success"),
    H5_CLOUD_ICCID_SUCCESS(420211, "h5_cloud_iccid_success"),
    H5_CLOUD_STRANGE_CAR_SUCCESS(420212, "h5_cloud_strange_car_success"),
    H5_CLOUD_ACTIVITY_SUCCESS(420213, "h5_cloud_activity_success"),
    H5_CLOUD_INDEX_SUCCESS(420214, "h5_cloud_index_success"),

    /**
     * Codes 420001 to 420015 run in order, each string naming the screen the webview was entered
     * from.
     */
    CLICK_INTO_WEBVIEW_FROM_4G_HELP(420001, "click_into_webview_from_4g_help"),
    CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT(420002, "click_into_webview_from_alarmmsgedit"),
    CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL(420003, "click_into_webview_from_cloudservicechannel"),
    CLICK_INTO_WEBVIEW_FROM_LOCAL_CLOUD(420004, "click_into_webview_from_local_cloud"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK(420005, "click_into_webview_from_doorlock"),
    CLICK_INTO_WEBVIEW_FROM_MONITOR(420006, "click_into_webview_from_monitor"),
    CLICK_INTO_WEBVIEW_FROM_MSG_FRAGMENT(420007, "click_into_webview_from_msg_fragment"),
    CLICK_INTO_WEBVIEW_FROM_BOTTOM_FRAGMENT(420008, "click_into_webview_from_bottom_fragment"),
    CLICK_INTO_WEBVIEW_FROM_DEV_SETTING(420009, "click_into_webview_from_dev_setting"),
    CLICK_INTO_WEBVIEW_FROM_DEV_STORAGE_SETTING(420010, "click_into_webview_from_dev_storage_setting"),
    CLICK_INTO_WEBVIEW_FROM_DOORLOCK_SET(420011, "click_into_webview_from_doorlock_set"),
    CLICK_INTO_WEBVIEW_FROM_IDR_SET(420012, "click_into_webview_from_idr_set"),
    CLICK_INTO_WEBVIEW_FROM_PLAYBACK_FRAGMENT(420013, "click_into_webview_from_playback_fragment"),
    CLICK_INTO_WEBVIEW_FROM_PEEP(420014, "click_into_webview_from_peep"),
    CLICK_INTO_WEBVIEW_FROM_TIPS(420015, "click_into_webview_from_tips"),

    /**
     * The home tab codes are 410201 to 410204, then 410213 for SHOW_HOME_TAB_SERVICE and 410300
     * for the custom service click.
     */
    CLICK_HOME_TAB_DEVICE(410201, "click_home_tab_device"),
    CLICK_HOME_TAB_PIC(410202, "click_home_tab_pic"),
    CLICK_HOME_TAB_SERVICE(410203, "click_home_tab_service"),
    CLICK_HOME_TAB_MINE(410204, "click_home_tab_mine"),

    SHOW_HOME_TAB_SERVICE(410213, "show_home_tab_service"),

    CLICK_HOME_CUSTOM_SERVICE(410300, "click_home_custom_service"),

    /**
     * Each payment error has a "_TRANSFER" twin exactly 100 higher: H5_PAY_ERROR_PIX 430003 pairs
     * with H5_PAY_ERROR_PIX_TRANSFER 430103. The five pairs keep the same order in both blocks.
     */
    H5_PAY_ERROR_PAYPAL(430001, "h5_pay_error_paypal"),
    H5_PAY_ERROR_UNLIMIT(430002, "h5_pay_error_unlimit"),
    H5_PAY_ERROR_PIX(430003, "h5_pay_error_pix"),
    H5_PAY_ERROR_QIWI(430004, "h5_pay_error_qiwi"),
    H5_PAY_ERROR_SBERPAY(430005, "h5_pay_error_sberpay"),

    H5_PAY_ERROR_PAYPAL_TRANSFER(430101, "h5_pay_error_paypal_transfer"),
    H5_PAY_ERROR_UNLIMIT_TRANSFER(430102, "h5_pay_error_unlimit_transfer"),
    H5_PAY_ERROR_PIX_TRANSFER(430103, "h5_pay_error_pix_transfer"),
    H5_PAY_ERROR_QIWI_TRANSFER(430104, "h5_pay_error_qiwi_transfer"),
    H5_PAY_ERROR_SBERPAY_TRANSFER(430105, "h5_pay_error_sberpay_transfer"),

    /**
     * These three page-entry events use codes from separate ranges (600900, 600860, 600990), each
     * in a different hundred of the 6008xx and 6009xx blocks.
     */
    INTO_PAGE_PLAYBACK(600900, "into_page_playback"),
    INTO_PAGE_LIVE(600860, "into_page_live"),
    INTO_PAGE_MESSAGE(600990, "into_page_message"),

    /**
     * The lone semicolon ends the constant list and is required before fields or methods; the
     * trailing comma after the last constant is allowed in Java.
     */
    ;

    /**
     * The numeric identifier of the event; it is public and not final, so any code can read it
     * directly and, since every constant is shared, a write here would change the value for all
     * holders.
     */
    public int code;

    /**
     * The string sent with the event. It is set independently of the constant's name(), and
     * several constants hold the same value, so it does not identify a constant.
     */
    public String eventName;

    /**
     * Enum constructors are implicitly private; this runs once per constant during class
     * initialization and only copies its two arguments, so null or duplicate values are stored as
     * given.
     */
    TrackEvent(int code, String eventName) {
        this.code = code;
        this.eventName = eventName;
    }

    /**
     * Returns the constants listed by hand rather than values(), so a constant added above but not
     * here appears in values() yet is missing from this result; every addition needs both edits.
     */
    public static TrackEvent[] getAll(){
        // A new array is built on every call, so a caller may reorder or overwrite it without
        // affecting other callers, though the elements are still the shared enum constants.
        return new TrackEvent[]{
                PAGE,
                PAGE_HOME,
                REGISTER_PHONE_VF_CODE_ERROR,
                REGISTER_EMAIL_VF_CODE_ERROR,
                REGISTER_SUBMIT_ERROR,
                REGISTER_SELECT_COUNTRY,
                REGISTER_BY_EMAIL,
                REGISTER_BY_PHONE,
                REGISTER_EMAIL_SEND,
                REGISTER_NEXT_ERROR,
                FORGET_PASSWORD_NEXT_ERROR,
                REGISTER_RULE_NEXT_ERROR,
                FORGET_RULE_NEXT_ERROR,
                REGISTER_MSG_INPUT,
                PHONE_REGISTER_CODE_SUCCESS,
                REGISTER_PAGE_CLOSE,
                REGISTER_PHONE_CODE_PAGE_CLOSE,
                REGISTER_PHONE_RESEND_CODE,
                PHONE_REGISTER_REQUEST_ERROR,
                EMAIL_REGISTER_REQUEST_ERROR,
                EMAIL_REGISTER_CODE_SUCCESS,
                REGISTER_EMAIL_CODE_PAGE_CLOSE,
                REGISTER_EMAIL_RESEND_CODE,
                LOGIN_WECHAT_ERROR,
                LOGIN_SELECT_COUNTRY,
                LOGIN_LOGIN_CLICK,
                LOGIN_THIRD_LOGIN,
                FORGET_PHONE_PASSWORD_VF_CODE_ERROR,
                FORGET_EMAIL_PASSWORD_VF_CODE_ERROR,
                FORGET_PASSWORD_ERROR,
                LOGIN_GET_AREA_CODE_ERROR,
                START_ADD_DEV,
                START_QE_ADD_DEV,
                START_WIFI_CONFIG,
                START_BLUE_CONFIG,
                START_CONNECT_BLUE_DEV,
                START_SEND_WIFI_TO_BLUE_DEV,
                DEV_REPLAY_RECEIVE_SENDED_DATA,
                BLUE_CONFIG_RET_DEV_SUCCESS,
                BLUE_CONFIG_GET_RANDOM_SUCCESS,
                BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS,
                CLICK_DEV_ICON,
                CLICK_BLUE_DEV_SET_ROUTER_CONFIRM,
                CLICK_BLUE_DEV_DEV_LIST,
                CLICK_SCAN_BLUE_DEV_POP_ITEM,
                BLUE_CONFIG_USER_CANCEL,
                START_QRCODE_CONFIG,
                QRCODE_CONFIG_SUCCESS,
                START_4G_QRCODE_CONFIG,
                QRCODE_4G_CONFIG_SUCCESS,
                START_LAN_ADD,
                WIFI_CONFIG_SUCCESS,
                WIFI_CONFIG_USER_CANCEL,
                WIFI_CONFIG_TIMEOUT,
                BLUETOOTH_CONFIG_TIMEOUT,
                BLUE_CONNECT_FAILED,
                START_SEND_WIFI_TO_BLUE_DEV_CALL_BACK,
                BLUE_RECEIVE_WIFI_STATE_ERROR,
                BLUE_RECEIVE_WIFI_DEV_INFO_ERROR,
                BLUE_RECEIVE_WIFI_DEV_INFO,
                BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR,
                BLUE_CHANGE_RANDOM_ACCOUNT_PWD,
                BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL,
                BLUE_GET_CLOUD_CRY_NUM,
                BLUE_GET_CLOUD_CRY_NUM_FAIL,
                BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR,
                BLUE_GET_SYS_INFO_START,
                BLUE_START_SYS_ADD_DEVICE,WIFI_GET_RANDOM_CONFIG_START,WIFI_GET_RANDOM_CONFIG_ERROR,WIFI_GET_SYSTEM_FUNCTION_ERROR,
                WIFI_SYS_ADD_DEV_ERROR,
                WIFI_CFG_NEED_REBOOT,
                BLE_CFG_NEED_REBOOT,
                WIFI_GET_SYS_INFO_ERROR,
                WIFI_GET_RANDOM_ANALYZE_FAILED,
                START_SYS_ADD_DEVICE,
                CHECK_SN_ERROR_AND_FINISH,
                GET_CLOUD_CRY_NUM,
                BLE_GET_CLOUD_CRY_NUM,
                GET_CLOUD_CRY_ERROR,
                BLE_GET_CLOUD_CRY_ERROR,
                BLUETOOTH_CONNECT_FAILED,
                BLUETOOTH_CONNECT_RESPOND_FAILED,
                BLUETOOTH_CONNECT_WIFI_FAILED,
                BLE_GET_RANDOM_CONFIG_START,
                BLUETOOTH_GET_RANDOM_CONFIG_ERROR,
                BLUETOOTH_GET_SYSTEM_INFO_ERROR,
                BLUETOOTH_SYS_ADD_DEV_FAILED,
                LAN_SYS_ADD_DEV_FAILED,
                CLICK_ADD_DEVICE_ALL_DAY_RECORD,
                CLICK_ADD_DEVICE_ALARM_RECORD,
                CLICK_ADD_DEVICE_DEVICE_NAME,
                ADD_DEVICE_SD_CARD,
                ADD_DEVICE_SELECT_SCENE,
                SHOW_HOME_BANNER,
                CLICK_HOME_BANNER,
                SHOW_HOME_DIALOG,
                SHOW_MONITOR_DIALOG,
                CLICK_MONITOR_DIALOG,
                SHOW_MONITOR_BANNER,
                CLICK_MONITOR_BANNER,
                CLICK_HOME_DIALOG,
                CLICK_CLOSE_HOME_DIALOG,
                CLICK_LOGIN_REGISTER,
                CLICK_REGISTER_TO_NEXT,
                CLICK_LOGIN_FORGET_PASSWORD,
                CLICK_FORGET_PASSWORD_TO_NEXT,
                CLICK_FORGET_PASSWORD_PHONE_FINISH,
                CLICK_FORGET_PASSWORD_PHONE_SUCCESS,
                CLICK_FORGET_PASSWORD_EMAIL_SUCCESS,
                CLICK_LOGIN_BTN,
                CLICK_FORGET_PASSWORD_SELECT_COUNTRY,
                BLUETOOTH_SYS_ADD_DEV_SUCCESS,
                WIFI_SYS_ADD_DEV_SUCCESS,
                CLICK_WIFI_CONFIG_BUTTON,
                CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON,
                CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON,
                CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON,
                CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON,
                WIFI_CONFIG_GET_RANDOM_SUCCESS,
                SET_DEV_LOCAL_RANDOM_USER_PWD,
                WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS,
                WIFI_MANUAL_CHANGE_RAND0M_START,
                WIFI_MANUAL_CHANGE_RAND0M_SUCCESS,
                WIFI_MANUAL_CHANGE_RAND0M_FAILED,
                AP_SYS_ADD_DEV_SUCCESS,
                AP_SYS_ADD_DEV_FAILED,
                QR_SYS_ADD_DEV_SUCCESS,
                LAN_SYS_ADD_DEV_SUCCESS,
                AP_START_CONFIG,
                CLICK_MY_POINT,
                CLICK_MY_ORDER,
                CLICK_MY_COUPON,
                CLICK_MY_DISK,
                CLICK_MY_WELFARE,
                CLICK_MY_NO_AD_CLOUD,
                CLICK_MY_CLOUD_STATE,
                CLICK_MY_TALK_SERVICE,
                CLICK_MY_USER_INFO,
                CLICK_MY_LINE_PUSH,
                CLICK_MY_HELP,
                CLICK_MY_SHARE_MANAGER,
                CLICK_MY_TOOLS,
                CLICK_MY_PERMISSION,
                CLICK_MY_PERMISSION_NOTIFY,
                CLICK_MY_PERMISSION_BACK_POP,
                CLICK_MY_PERMISSION_NOTIFY_HELP,
                CLICK_MY_PERMISSION_BACK_POP_HELP,
                CLICK_MY_FEED_BACK,
                CLICK_MY_ABOUT,
                CLICK_ITEM_HOME_CLOUD,
                CLICK_ITEM_HOME_CLOUD_EVENT,
                CLICK_ITEM_HOME_CLOUD_FLOW,
                CLICK_ITEM_HOME_HELP,
                CLICK_CLOUD_EVENT_BUY,
                CLICK_PAGE_MESSAGE_SELECT_DATE,
                CLICK_PAGE_MESSAGE_ITEM,
                SCROLL_PAGE_MESSAGE_BOTTOM,
                SCROLL_PAGE_MESSAGE_LAST_DAY,
                SCROLL_PAGE_MESSAGE_NEXT_DAY,
                SHOW_MESSAGE_BOTTOM_BUY,
                CLICK_MESSAGE_BOTTOM_BUY,
                CLICK_MESSAGE_PIC_BUY,
                MESSAGE_PIC_DOWNLOAD_ERROR,
                CLICK_MONITOR_OPEN_CLOUD_PLAY_BACK,
                CLICK_MEDIA_OPEN_CLOUD_DISK,
                CLICK_DIALOG_CLOUD_DISK_EXPIRE,
                CLICK_DIALOG_CLOUD_DISK_NO_MEMBER,
                CLICK_MONITOR_INTERCOM,
                CLICK_MONITOR_VOICE,
                CLICK_MONITOR_MONTAGE,
                CLICK_MONITOR_CAPTURE,
                CLICK_MONITOR_PTZ,
                CLICK_MONITOR_VIDEO_TYPE,
                CLICK_MONITOR_SETTING,
                CLICK_MONITOR_AUTO,
                CLICK_MONITOR_SCREEN_ORIENTATION,
                CLICK_MONITOR_LIGHT,
                CLICK_MONITOR_STOP_ALARM,
                CLICK_MONITOR_SDCARD_PLAYBACK,
                CLICK_MONITOR_PIP,
                CLICK_MONITOR_CLOUD_PLAY_BACK,
                CLICK_MONITOR_PRESET,
                CLICK_MONITOR_ONE_KEY_MASK,
                PAGE_MONITOR_ERROR_INFO,
                PAGE_WBSMONITOR_ERROR_INFO,
                MONITOR_CLICK_BANNER,
                MONITOR_CLICK_CLOUD_ITEM,
                MONITOR_CLICK_BANNER_CLOSE,
                MONITOR_CLICK_ITEM_TYPE,
                MONITOR_CLICK_AI_MARKET,
                MONITOR_CLICK_AI_MARKET_OPEN,
                MONITOR_CLICK_AI_MARKET_FACE,
                MONITOR_CLICK_AI_MARKET_CAR,
                MONITOR_CLICK_AI_MARKET_TIME,
                MONITOR_CLICK_AI_MARKET_BIRD,
                MONITOR_CLICK_AI_MARKET_FIRE,
                MONITOR_CLICK_AI_MARKET_MORE,
                MONITOR_CLICK_AI_MARKET_FALLDOWN,
                MONITOR_CLICK_AI_MARKET_PLAYINGPHONE,
                MONITOR_CLICK_AI_MARKET_OFFDUTY,
                MONITOR_CLICK_AI_MARKET_SMOKING,
                MONITOR_START_WAKE_UP,
                MONITOR_WAKE_UP_SUCCESS,
                MONITOR_WAKE_UP_FAIL,
                CLICK_MONITOR_TOP_OPEN_PIP,
                CLICK_MONITOR_BOTTOM_OPEN_PIP,
                ONE_DAY_PLAY_ALL,
                ONE_DAY_PLAY_PET,
                ONE_DAY_PLAY_FAMILY,
                ONE_DAY_PLAY_SON,
                CLICK_CARD_PLAY_BACK_PHOTO,
                CLICK_CARD_PLAY_BACK_CALENDER,
                CLICK_CARD_PLAY_BACK_AUTO,
                CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION,
                CLICK_CARD_PLAY_BACK_VOICE,
                CLICK_CARD_PLAY_BACK_PLAY,
                CLICK_CARD_PLAY_BACK_CAPTURE,
                CLICK_CARD_PLAY_BACK_DOWNLOAD,
                CLICK_CARD_PLAY_BACK_EDIT,
                CLICK_CLOUD_PLAY_BACK_CALENDER,
                CLICK_CLOUD_PLAY_BACK_AUTO,
                CLICK_CLOUD_PLAY_BACK_VOICE,
                CLICK_CLOUD_PLAY_BACK_PLAY,
                CLICK_CLOUD_PLAY_BACK_CAPTURE,
                CLICK_CLOUD_PLAY_BACK_DOWNLOAD,
                CLICK_CLOUD_PLAY_BACK_EDIT,
                PAGE_PLAY_BACK_ERROR,
                INTO_PAGE_CARD_PLAY_BACK,
                PAGE_CARD_PLAY_BACK_SUCCESS,
                INTO_PAGE_CLOUD_PLAY_BACK,
                PAGE_CLOUD_PLAY_BACK_SUCCESS,
                PAGE_CLOUD_PLAY_BACK_BUY_CLOUD,
                PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW,
                PAGE_CLOUD_PLAY_BACK_BUY_CLOUD_NEW_SHOW,
                MONITOR_BANNER_NO_OPEN_CLOUD_SHOW,
                MONITOR_BANNER_NO_OPEN_CLOUD_CLICK,
                MONITOR_BANNER_NO_OPEN_CLOUD_CLOSE,
                CLICK_PAGE_PLAY_BACK_SELECT_DATE,
                CLICK_PAGE_PLAY_BACK_STYLE_CARD,
                CLICK_PAGE_PLAY_BACK_STYLE_TIME,
                CLICK_PAGE_PLAY_BACK_ALL_RECORD,
                CLICK_PAGE_PLAY_BACK_ALARM_RECORD,
                CLICK_PAGE_PLAY_BACK_SWITCH_TO_CLOUD,
                CLICK_PAGE_PLAY_BACK_SWITCH_TO_CARD,
                CLICK_PAGE_PLAY_BACK_SWITCH_PLAYING,
                SCROLL_PAGE_PLAY_BACK_BOTTOM,
                CLICK_PAGE_PLAY_BACK_LAST_DAY,
                CLICK_PAGE_PLAY_BACK_NEXT_DAY,
                CLICK_SD_PLAYBACK_END_BUY,
                CLICK_HOME_ITEM_PUSH,
                CLICK_DEVICE_SETTING_ALARM,
                CLICK_DEVICE_SETTING_OPEN,
                CLICK_DEVICE_SETTING_PERSON_CHECK,
                CLICK_DEVICE_SETTING_ALARM_TYPE,
                CLICK_DEVICE_SETTING_ALARM_UPLOAD,
                CLICK_DEVICE_SETTING_ALARM_NO_DISTURB,
                CLICK_DEVICE_SETTING_ALARM_EX,
                CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH,
                CLICK_DEVICE_SETTING_BASE,
                CLICK_DEVICE_SETTING_PWD,
                CLICK_DEVICE_SETTING_STORAGE_MANAGE,
                CLICK_DEVICE_SETTING_RECORD_SETTING,
                CLICK_DEVICE_SETTING_ADVANCED_SET,
                CLICK_DEVICE_SETTING_ABOUT_DEV,
                CLICK_DEVICE_SETTING_NET_WORK_SETTING,
                CLICK_DEVICE_SETTING_PWD_AUTH,
                CLICK_DEVICE_SETTING_CONNECT_AUTH,
                CLICK_DEVICE_SETTING_LOCK_SCENE,
                CLICK_DEVICE_SETTING_SMART_DEVICE_SET,
                CLICK_DEVICE_SETTING_ONE_KEY_MASK_VIDEO,
                CLICK_DEVICE_SETTING_TIMING_SLEEP,
                CLICK_DEVICE_SETTING_CAMERA_LINK,
                CLICK_DEVICE_SETTING_ADD_TO_DESK,
                CLICK_DEVICE_SETTING_BT_MANAGER,
                CLICK_DEVICE_SETTING_LIGHT_ALARM,
                CLICK_DEVICE_SETTING_VOICE,
                CLICK_DEVICE_SETTING_SET_NAME,
                CLICK_DEVICE_SETTING_DEV_LANGUAGE,
                CLICK_DEVICE_SETTING_INTELLIGENT_ALERT,
                CLICK_DEVICE_SETTING_INTERVAL_MANAGER,
                CLICK_DEVICE_SETTING_CALL_RESERVATION,
                CLICK_DEVICE_SETTING_NO_DISTURB,
                CLICK_DEVICE_SETTING_KEY_MANANGER,
                CLICK_DEVICE_SETTING_WORK_MODE,
                CLICK_DEVICE_SETTING_VOICE_VIDEO_SET,
                CLICK_DEVICE_SETTING_LIGHT_SET,
                CLICK_DEVICE_SETTING_SD_CARD_SET,
                CLICK_DEVICE_SETTING_PTZ_SET,
                CLICK_DEVICE_SETTING_BATTERY_WORK_MODE,
                CLICK_DEVICE_SETTING_ALL_DAY_RECORD,
                CLICK_DEVICE_SETTING_ALARM_RECORD,
                CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB,
                CLICK_DEVICE_SETTING_VIDEO_ALARM_SET,
                CLICK_DEVICE_SETTING_HUMAN_DETECTION,
                CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT,
                CLICK_DEVICE_SETTING_PET_DETECT,
                CLICK_DEVICE_SETTING_CRY_DETECT,
                CLICK_DEVICE_SETTING_NOISE_DETECT,
                CLICK_DEVICE_TEMPERATURE_SET,
                INTO_WEBVIEW_COIN,
                CLICK_WEBVIEW_COIN_OPEN_CLOUD,
                CLICK_WEBVIEW_COIN_SHARE,
                CLICK_WEBVIEW_COIN_PLAY_BACK,
                CLICK_WEBVIEW_COIN_WATCH_AD,
                LOAD_WEBVIEW_COIN_WATCH_AD_SUCCESS,
                LOAD_WEBVIEW_COIN_WATCH_AD_FAIL,
                LOAD_WEBVIEW_COIN_WATCH_AD_CLOSE,
                SCAN_SHARE_QRCODE_MSG_CODE_INVALID,
                SCAN_QRCODE_SYS_ADD_DEV_FAILED,
                SCAN_QRCODE_SYS_ADD_DEV_SUCCESS,
                CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON,
                CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON,
                SCAN_QRCODE_RET,
                CLICK_SCAN_QRCODE_ADD_DEV,
                CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD,
                CLICK_4G_DEV_BUTTON,
                CLICK_WBS_DEV_BUTTON,
                CLICK_DVR_DEV_BUTTON,
                CLICK_WIRED_DEV_BUTTON,
                CLICK_FROM_SHARE_DEV_BUTTON,
                CLICK_SHARE_DENIED_BUTTON,
                CLICK_SHARE_ACCEPT_BUTTON,
                CLiCK_AP_DEV,
                NO_FOUND_DEV_WIFI,
                CLiCK_CONNECT_BY_AP_DEV,
                CLiCK_NEARBY_DEV,
                WEBVIEW_PAY_SUCCESS,
                INTO_WEBVIEW_CLOUD_SERVER_HOME,
                WEBVIEW_PAGE_CLOSE,
                BLUE_CONFIG_FAILED,
                WIFI_CONFIG_FAILED,
                WIFI_GET_SYS_INFO_START,
                SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED,
                DEVICE_LOGIN_ERROR,
                PhoneLogin,
                AccountOrEmailLogin,
                LOGIN_LOGIN_WECHAT,
                LOGIN_LOGIN_FACEBOOK,
                LOGIN_LOGIN_LINE,
                LOGIN_LOGIN_PHONE,
                LOGIN_ACCOUNT_SUCCESS,
                LOGIN_THIRD_SUCCESS,
                LOGIN_NOT_USE,
                LOGIN_SUBMIT_ERROR,
                REGISTER_BY_EMAIL_VF_CODE,
                REGISTER_BY_PHONE_VF_CODE,
                EMAIL_REGISTER_SUCCESS,
                PHONE_REGISTER_SUCCESS,
                PHONE_REGISTER_TIME_OUT,
                EMAIL_REGISTER_TIME_OUT,
                EMAIL_FORGET_PSW_TIME_OUT,
                INTO_PAGE_MONITOR,
                P2PSuc,
                DSSSuc,
                RPSSuc,
                ProxySuc,
                OtherSuc,
                LocalWIFISuc,
                P2PFail,
                DSSFail,
                RPSFail,
                ProxyFail,
                OtherFail,
                MonitorPlayFail,
                PlayBackPlayFail,
                ACTIVE_OPEN_APP,
                AD_OPEN_CN_WELCOME_ADS,
                AD_OPEN_CN_WELCOME_SUCCESS,
                AD_OPEN_GOOGLE_WELCOME_ADS,
                AD_OPEN_GOOGLE_WELCOME_SUCCESS,
                AD_OPEN_GOOGLE_BANNER_ADS,
                AD_OPEN_GOOGLE_BANNER_SUCCESS,
                AD_INIT_CN,
                AD_INIT_SUCCESS_CN,
                AD_INIT_FAIL_CN,
                AD_OPEN_CN_WELCOME_FAIL,
                AD_IS_INIT_CN,
                H5_CLOUD_ORDER,
                H5_CLOUD_ORDER_DETAIL,
                H5_CLOUD_COUPONS,
                H5_CLOUD_INTRODUCE,
                H5_CLOUD_INTEGRAL_COUPONS,
                H5_CLOUD_RECORD,
                H5_CLOUD_CLOUD_STORAGE,
                H5_CLOUD_BUY,
                H5_CLOUD_DEVICE_SERVICE,
                H5_CLOUD_RECFACE_SETTING,
                H5_CLOUD_ICCID,
                H5_CLOUD_STRANGE_CAR,
                H5_CLOUD_ACTIVITY,
                H5_CLOUD_INDEX,
                H5_CLOUD_ORDER_SUCCESS,
                H5_CLOUD_ORDER_DETAIL_SUCCESS,
                H5_CLOUD_COUPONS_SUCCESS,
                H5_CLOUD_INTRODUCE_SUCCESS,
                H5_CLOUD_INTEGRAL_COUPONS_SUCCESS,
                H5_CLOUD_RECORD_SUCCESS,
                H5_CLOUD_CLOUD_STORAGE_SUCCESS,
                H5_CLOUD_BUY_SUCCESS,
                H5_CLOUD_DEVICE_SERVICE_SUCCESS,
                H5_CLOUD_RECFACE_SETTING_SUCCESS,
                H5_CLOUD_ICCID_SUCCESS,
                H5_CLOUD_STRANGE_CAR_SUCCESS,
                H5_CLOUD_ACTIVITY_SUCCESS,
                H5_CLOUD_INDEX_SUCCESS,
                CLICK_INTO_WEBVIEW_FROM_4G_HELP,
                CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT,
                CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL,
                CLICK_INTO_WEBVIEW_FROM_LOCAL_CLOUD,
                CLICK_INTO_WEBVIEW_FROM_DOORLOCK,
                CLICK_INTO_WEBVIEW_FROM_MONITOR,
                CLICK_INTO_WEBVIEW_FROM_MSG_FRAGMENT,
                CLICK_INTO_WEBVIEW_FROM_BOTTOM_FRAGMENT,
                CLICK_INTO_WEBVIEW_FROM_DEV_SETTING,
                CLICK_INTO_WEBVIEW_FROM_DEV_STORAGE_SETTING,
                CLICK_INTO_WEBVIEW_FROM_DOORLOCK_SET,
                CLICK_INTO_WEBVIEW_FROM_IDR_SET,
                CLICK_INTO_WEBVIEW_FROM_PLAYBACK_FRAGMENT,
                CLICK_INTO_WEBVIEW_FROM_PEEP,
                CLICK_INTO_WEBVIEW_FROM_TIPS,
                CLICK_HOME_TAB_DEVICE,
                CLICK_HOME_TAB_PIC,
                CLICK_HOME_TAB_SERVICE,
                CLICK_HOME_TAB_MINE,
                SHOW_HOME_TAB_SERVICE,
                CLICK_HOME_CUSTOM_SERVICE,
                H5_PAY_ERROR_PAYPAL,
                H5_PAY_ERROR_UNLIMIT,
                H5_PAY_ERROR_PIX,
                H5_PAY_ERROR_QIWI,
                H5_PAY_ERROR_SBERPAY,
                H5_PAY_ERROR_PAYPAL_TRANSFER,
                H5_PAY_ERROR_UNLIMIT_TRANSFER,
                H5_PAY_ERROR_PIX_TRANSFER,
                H5_PAY_ERROR_QIWI_TRANSFER,
                H5_PAY_ERROR_SBERPAY_TRANSFER,
                INTO_PAGE_PLAYBACK,
                INTO_PAGE_LIVE,
                INTO_PAGE_MESSAGE,
        };
    }

    /**
     * Returns the public field as it is at the time of the call; reading the field directly gives
     * the same result.
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the stored string as it is at the time of the call, which may be shared with other
     * constants.
     */
    public String getEventName() {
        return eventName;
    }
}
