/*
 * Holds a table of int constants, each pairing a name in the com.xm.csee package with an Android
 * resource ID number. Nothing here runs and nothing changes: other code only reads the fields, and
 * a field's number is the kind of value Android ID lookups such as View.findViewById take. Each
 * name gets exactly one number, and the numbers rise by one in the same order as the names.
 * Because every field is a compile-time constant, no call order or shared state is involved.
 */
package com.xm.csee;

/**
 * The class is final and declares only static fields, so it carries no instance state. The $ in
 * the name is a legal Java identifier character, and it is also the separator Java uses in the
 * binary names of nested classes.
 */
public final class R$id {

    /**
     * Each value packs three fields into 32 bits, as Android lays out resource IDs: the top byte
     * is the package (0x7f), the next byte is the resource type (0x09), and the low 16 bits are
     * the entry index. For this field that gives entry 0x0366 = 870. As a signed int the whole
     * value is 2131297126, which is positive because the top byte is below 0x80.
     */
    public static final int fish180_ll=0x7f090366;
    /**
     * Each constant is the previous one plus one. Here fish180_open takes entry 0x0367 = 871,
     * right after fish180_ll's 870. The same step holds to the end of the class, so every value is
     * distinct and the values strictly rise.
     */
    public static final int fish180_open=0x7f090367;
    public static final int fish180_other_mode=0x7f090368;
    public static final int fish180_rectangle=0x7f090369;
    /**
     * Names sort by character code, not by word. The fish180_ names come before fish_controls180
     * because the digit '1' (0x31) is below '_' (0x5F). That is why they open the list, ahead of
     * the names that begin fish_.
     */
    public static final int fish_controls180=0x7f09036a;
    public static final int fish_controls_left=0x7f09036b;
    public static final int fish_eye_cover=0x7f09036c;
    public static final int fish_install=0x7f09036d;
    public static final int fish_install_close=0x7f09036e;
    public static final int fish_install_left=0x7f09036f;
    public static final int fish_install_ll=0x7f090370;
    public static final int fish_install_top=0x7f090371;
    public static final int fish_mode_2r=0x7f090372;
    public static final int fish_mode_4r=0x7f090373;
    /**
     * fish_mode_O5R sits between fish_mode_4r and fish_mode_ball because 'O' (0x4F) is above the
     * digits but below every lowercase letter. By the same rule, fish_mode_l2R falls after
     * fish_mode_hat and before fish_mode_ll, since '2' is below 'l'.
     */
    public static final int fish_mode_O5R=0x7f090374;
    public static final int fish_mode_ball=0x7f090375;
    public static final int fish_mode_bowl=0x7f090376;
    public static final int fish_mode_bowl_right=0x7f090377;
    public static final int fish_mode_cylinder=0x7f090378;
    public static final int fish_mode_hat=0x7f090379;
    public static final int fish_mode_l2R=0x7f09037a;
    public static final int fish_mode_ll=0x7f09037b;
    public static final int fish_mode_rectangle=0x7f09037c;
    public static final int fish_mode_wall_close=0x7f09037d;
    public static final int fish_switch=0x7f09037e;
    /**
     * The plus-one step carries across the low byte. fit ends in 0x7f and fitToContents in 0x80,
     * which are entries 895 and 896. The carry never reaches the type byte, because the entry
     * field is 16 bits wide.
     */
    public static final int fit=0x7f09037f;
    public static final int fitToContents=0x7f090380;
    public static final int fixed=0x7f090381;
    public static final int flCustomView=0x7f090382;
    public static final int fl_ad=0x7f090383;
    public static final int fl_adview=0x7f090384;
    public static final int fl_alarm_pic_video_play_surface=0x7f090385;
    public static final int fl_alarm_pic_video_play_surface_full=0x7f090386;
    public static final int fl_content=0x7f090387;
    public static final int fl_edit=0x7f090388;
    public static final int fl_extra_layout=0x7f090389;
    public static final int fl_extra_left_up_layout=0x7f09038a;
    public static final int fl_extra_surface=0x7f09038b;
    public static final int fl_forget_content=0x7f09038c;
    public static final int fl_guide=0x7f09038d;
    public static final int fl_monitor_surface=0x7f09038e;
    public static final int fl_register_content=0x7f09038f;
    public static final int fl_search_bar_layout=0x7f090390;
    public static final int fl_share_manager_dev_list=0x7f090391;
    public static final int fl_shared_user=0x7f090392;
    public static final int fl_show_notice_img=0x7f090393;
    public static final int fl_title=0x7f090394;
    /**
     * fl_title (entry 0x0394) comes before flex_end (0x0395) because the two names first differ at
     * the third character, where '_' (0x5F) is below 'e' (0x65). The underscore therefore sorts
     * after uppercase letters and digits but before every lowercase letter.
     */
    public static final int flex_end=0x7f090395;
    public static final int flex_start=0x7f090396;
    public static final int flingRemove=0x7f090397;
    public static final int flip=0x7f090398;
    public static final int floating=0x7f090399;
    public static final int flow_state_ll=0x7f09039a;
    public static final int forever=0x7f09039b;
    public static final int forget_captcha_view=0x7f09039c;
    public static final int forget_ok_btn=0x7f09039d;
    public static final int forget_page_title=0x7f09039e;
    public static final int frag_cloud_service=0x7f09039f;
    public static final int fragment_alert_set_function=0x7f0903a0;
    public static final int fragment_alert_set_preview=0x7f0903a1;
    /**
     * Every field is a constant variable, so the Java compiler copies its number into each class
     * that reads it instead of loading it at run time. A class built against one set of values
     * keeps those numbers even if this class later holds different ones. All users must therefore
     * be rebuilt together with this class.
     */
    public static final int fragment_container=0x7f0903a2;
    public static final int fragment_container_view_tag=0x7f0903a3;
    public static final int fragment_content=0x7f0903a4;
    public static final int fragment_monitor_cloud=0x7f0903a5;
    public static final int fragment_monitor_intercom=0x7f0903a6;
    public static final int fragment_monitor_light=0x7f0903a7;
    public static final int fragment_monitor_ptz=0x7f0903a8;
    public static final int frameContent=0x7f0903a9;
    public static final int frameLayoutFull=0x7f0903aa;
    public static final int frameLayoutSub=0x7f0903ab;
    public static final int function_view_ico=0x7f0903ac;
    public static final int function_view_name=0x7f0903ad;
    public static final int garden_light_layout=0x7f0903ae;
    public static final int general=0x7f0903af;
    public static final int ghome_btn=0x7f0903b0;
    public static final int ghost_view=0x7f0903b1;
    public static final int ghost_view_holder=0x7f0903b2;
    public static final int gone=0x7f0903b3;
    public static final int goods_application_scenarios=0x7f0903b4;
    public static final int graph=0x7f0903b5;
    public static final int graph_wrap=0x7f0903b6;
    public static final int group_divider=0x7f0903b7;
    public static final int group_err=0x7f0903b8;
    public static final int grouping=0x7f0903b9;
    public static final int groups=0x7f0903ba;
    public static final int guide_click=0x7f0903bb;
    public static final int guide_slide=0x7f0903bc;
    public static final int guide_viewpager=0x7f0903bd;
    public static final int gvImages=0x7f0903be;
    public static final int gv_permission=0x7f0903bf;
    public static final int gv_split_nine_wnd=0x7f0903c0;
    public static final int gv_split_wnd=0x7f0903c1;
    public static final int hardware=0x7f0903c2;
    public static final int have_tv=0x7f0903c3;
    /**
     * These compile-time constants can serve as case labels in a switch. No two fields share a
     * value, so any mix of them can appear in one switch without a duplicate-label error.
     */
    public static final int header_tv=0x7f0903c4;
    public static final int hide=0x7f0903c5;
    public static final int hide_function=0x7f0903c6;
    public static final int hideable=0x7f0903c7;
    public static final int home=0x7f0903c8;
    public static final int homeAsUp=0x7f0903c9;
    public static final int honorRequest=0x7f0903ca;
    public static final int hour=0x7f0903cb;
    public static final int huaweipush=0x7f0903cc;
    public static final int human_detection_set=0x7f0903cd;
    public static final int i_know=0x7f0903ce;
    public static final int icCallUp=0x7f0903cf;
    public static final int ic_guide_1=0x7f0903d0;
    public static final int ic_guide_2=0x7f0903d1;
    public static final int ico_iv=0x7f0903d2;
    public static final int icon=0x7f0903d3;
    /**
     * icon (0x03d3) precedes icon2 (0x03d4) because a name sorts before any longer name it is a
     * prefix of. icon2 precedes icon_group (0x03d5) because '2' is below '_'.
     */
    public static final int icon2=0x7f0903d4;
    public static final int icon_group=0x7f0903d5;
    public static final int icon_only=0x7f0903d6;
    public static final int id_include_date_select=0x7f0903d7;
    public static final int idrAdvanceTitle=0x7f0903d8;
    public static final int idrAnimView=0x7f0903d9;
    public static final int idrNetworkSwitch=0x7f0903da;
    public static final int idv_dev_list=0x7f0903db;
    public static final int ifRoom=0x7f0903dc;
    public static final int ignore=0x7f0903dd;
    public static final int ignoreRequest=0x7f0903de;
    public static final int il_chn_list=0x7f0903df;
    public static final int il_third_voice_service=0x7f0903e0;
    public static final int il_wifi_list=0x7f0903e1;
    public static final int image=0x7f0903e2;
    /**
     * imageView here and imageview below are separate fields with different values (0x03e3 and
     * 0x03e9), because Java names are case-sensitive. Anything that resolves them works by number,
     * so the two never collide.
     */
    public static final int imageView=0x7f0903e3;
    public static final int imageView1=0x7f0903e4;
    public static final int imageViewPlay=0x7f0903e5;
    public static final int image_enhancement=0x7f0903e6;
    public static final int image_no_news_iv=0x7f0903e7;
    public static final int image_text_view=0x7f0903e8;
    public static final int imageview=0x7f0903e9;
    public static final int imageview_expandedImage=0x7f0903ea;
    public static final int imageview_nodeImage=0x7f0903eb;
    public static final int img=0x7f0903ec;
    /**
     * Uppercase letters sort before lowercase ones. imgBZ (0x03ed) precedes imgBg (0x03ee) because
     * 'Z' is 0x5A and 'g' is 0x67. The same comparison puts imgLeftB before imgLeftS.
     */
    public static final int imgBZ=0x7f0903ed;
    public static final int imgBg=0x7f0903ee;
    public static final int imgClock=0x7f0903ef;
    public static final int imgLeftB=0x7f0903f0;
    public static final int imgLeftS=0x7f0903f1;
    public static final int imgMZ=0x7f0903f2;
    public static final int imgPushPic=0x7f0903f3;
    public static final int imgRightB=0x7f0903f4;
    public static final int imgRightS=0x7f0903f5;
    public static final int imgSZ=0x7f0903f6;
    public static final int imgShowZZZZ=0x7f0903f7;
    public static final int img_add_item=0x7f0903f8;
    public static final int img_item=0x7f0903f9;
    public static final int img_line=0x7f0903fa;
    public static final int img_path=0x7f0903fb;
    public static final int img_unsearch=0x7f0903fc;
    public static final int include_dev_search=0x7f0903fd;
    public static final int indicator_view=0x7f0903fe;
    /**
     * info holds entry 0x03ff = 1023, the last value whose second-lowest byte is 0x03. The next
     * constant moves straight to 0x0400 = 1024 with no gap, so 0x100 boundaries mark nothing in
     * this table.
     */
    public static final int info=0x7f0903ff;
    public static final int init_camera_title=0x7f090400;
    public static final int inner=0x7f090401;
    public static final int input_add_device_title=0x7f090402;
    public static final int input_code_prompt=0x7f090403;
    public static final int input_dev_psd=0x7f090404;
    public static final int input_devive_psd_ok=0x7f090405;
    public static final int input_password_title=0x7f090406;
    public static final int input_psd_tip=0x7f090407;
    public static final int inside=0x7f090408;
    public static final int intelligent_alert=0x7f090409;
    public static final int intelligent_alert_layout=0x7f09040a;
    public static final int intelligent_model_setting=0x7f09040b;
    public static final int intelligent_vigilance_set=0x7f09040c;
    public static final int interval_manager=0x7f09040d;
    public static final int interval_manager_title=0x7f09040e;
    public static final int interval_time_set_lv=0x7f09040f;
    public static final int interval_time_set_title=0x7f090410;
    public static final int invalid_time=0x7f090411;
    public static final int invalid_time_ll=0x7f090412;
    public static final int invisible=0x7f090413;
    public static final int invisible_base_line=0x7f090414;
    public static final int iot_action_ll=0x7f090415;
    public static final int iot_add_ll=0x7f090416;
    public static final int iot_fun_ll=0x7f090417;
    public static final int iot_fun_ll_2=0x7f090418;
    public static final int iot_guard_ll=0x7f090419;
    public static final int iot_in_home_ll=0x7f09041a;
    public static final int iot_leave_home_ll=0x7f09041b;
    public static final int iot_scene_set=0x7f09041c;
    public static final int iot_view_line=0x7f09041d;
    public static final int ip_sn_tv=0x7f09041e;
    public static final int ip_tv=0x7f09041f;
    public static final int isl_information=0x7f090420;
    public static final int isl_question_type=0x7f090421;
    public static final int italic=0x7f090422;
    public static final int item=0x7f090423;
    public static final int itemRoot=0x7f090424;
    public static final int item_img=0x7f090425;
    public static final int item_layout=0x7f090426;
    public static final int item_left_iv=0x7f090427;
    public static final int item_left_tips=0x7f090428;
    public static final int item_left_title=0x7f090429;
    public static final int item_ll=0x7f09042a;
    public static final int item_right_iv=0x7f09042b;
    public static final int item_right_tv=0x7f09042c;
    public static final int item_tip_tv=0x7f09042d;
    public static final int item_title_bar=0x7f09042e;
    public static final int item_title_tv=0x7f09042f;
    public static final int item_touch_helper_previous_elevation=0x7f090430;
    public static final int itv_alarm_set_tip=0x7f090431;
    /**
     * iv is the shortest name of its group, so it sorts first. After it come the names with an
     * uppercase letter straight after iv, and only then, starting at iv_4g_bg, the names with an
     * underscore.
     */
    public static final int iv=0x7f090432;
    public static final int ivAiPoint=0x7f090433;
    public static final int ivAiService=0x7f090434;
    public static final int ivBack=0x7f090435;
    public static final int ivBg=0x7f090436;
    public static final int ivBg2=0x7f090437;
    public static final int ivBirdNew=0x7f090438;
    public static final int ivCallDown=0x7f090439;
    public static final int ivCallImage=0x7f09043a;
    public static final int ivCancelTask=0x7f09043b;
    public static final int ivCarDetect=0x7f09043c;
    public static final int ivCarDetectSwitch=0x7f09043d;
    public static final int ivCard1=0x7f09043e;
    public static final int ivCard2=0x7f09043f;
    public static final int ivCharging=0x7f090440;
    public static final int ivChecked=0x7f090441;
    public static final int ivClear=0x7f090442;
    public static final int ivClose=0x7f090443;
    public static final int ivClosePtz=0x7f090444;
    public static final int ivCloud=0x7f090445;
    public static final int ivCloudStateClose=0x7f090446;
    public static final int ivCoinDialogCoin=0x7f090447;
    public static final int ivCopyIccid=0x7f090448;
    public static final int ivCopyIccid2=0x7f090449;
    public static final int ivCopyImei=0x7f09044a;
    public static final int ivCopyImei2=0x7f09044b;
    public static final int ivCustomModeSelect=0x7f09044c;
    public static final int ivDateLeft=0x7f09044d;
    public static final int ivDateRight=0x7f09044e;
    public static final int ivEmail=0x7f09044f;
    public static final int ivEmptyImage=0x7f090450;
    public static final int ivExit=0x7f090451;
    public static final int ivRenraNia=0x7f090452;
    public static final int ivRenraNiaSwitch=0x7f090453;
    public static final int ivImage=0x7f090454;
    public static final int ivIndexLeft=0x7f090455;
    public static final int ivIndexRight=0x7f090456;
    public static final int ivItemImage=0x7f090457;
    public static final int ivLastFrame=0x7f090458;
    public static final int ivMonitorAd=0x7f090459;
    public static final int ivNext=0x7f09045a;
    public static final int ivOnline=0x7f09045b;
    public static final int ivOpenCloudClose=0x7f09045c;
    public static final int ivPasswordConfirmVisible=0x7f09045d;
    public static final int ivPasswordVisible=0x7f09045e;
    public static final int ivPerformanceModeSelect=0x7f09045f;
    public static final int ivPowerSaveingSelect=0x7f090460;
    public static final int ivPreView=0x7f090461;
    public static final int ivPtzIcon=0x7f090462;
    public static final int ivPtzLocate=0x7f090463;
    public static final int ivReverse=0x7f090464;
    public static final int ivSearch=0x7f090465;
    public static final int ivSearchIcon=0x7f090466;
    public static final int ivSelect=0x7f090467;
    public static final int ivSelectedTips=0x7f090468;
    public static final int ivSelectedTips2=0x7f090469;
    public static final int ivSelector=0x7f09046a;
    public static final int ivShadowCamera=0x7f09046b;
    public static final int ivSingleLevel=0x7f09046c;
    public static final int ivSingleLevel2=0x7f09046d;
    public static final int ivSmallLoading=0x7f09046e;
    public static final int ivSwitch=0x7f09046f;
    public static final int ivSwitch1=0x7f090470;
    public static final int ivTips=0x7f090471;
    public static final int ivUploadSwitch=0x7f090472;
    public static final int ivUsernameClear=0x7f090473;
    public static final int ivVideoDefaultImg=0x7f090474;
    public static final int ivWake=0x7f090475;
    public static final int ivWebClose=0x7f090476;
    /**
     * The underscore names open with a digit after '_' because '4' (0x34) is below every letter.
     * iv_4g_bg therefore takes entry 0x0477, directly after ivWebClose at 0x0476.
     */
    public static final int iv_4g_bg=0x7f090477;
    public static final int iv_Xdu=0x7f090478;
    public static final int iv_add=0x7f090479;
    public static final int iv_add_chn=0x7f09047a;
    public static final int iv_add_dev=0x7f09047b;
    public static final int iv_add_dev_by_4g_1=0x7f09047c;
    public static final int iv_add_dev_by_4g_2=0x7f09047d;
    public static final int iv_add_dev_by_station_1=0x7f09047e;
    public static final int iv_add_dev_by_station_2=0x7f09047f;
    public static final int iv_add_dev_by_station_wired=0x7f090480;
    public static final int iv_add_dev_by_station_wireless=0x7f090481;
    public static final int iv_add_dev_by_wifi_1=0x7f090482;
    public static final int iv_add_dev_by_wifi_ll_2=0x7f090483;
    public static final int iv_add_dev_scan=0x7f090484;
    public static final int iv_add_device=0x7f090485;
    public static final int iv_add_iot=0x7f090486;
    public static final int iv_add_iot_guide=0x7f090487;
    public static final int iv_add_scene=0x7f090488;
    public static final int iv_add_src=0x7f090489;
    public static final int iv_alarm_mess_pic=0x7f09048a;
    public static final int iv_alarm_mode_select=0x7f09048b;
    /**
     * No value in the table is 0 or -1. None can be mistaken for View.NO_ID (-1) or for the 0 that
     * Android resource APIs treat as no resource.
     */
    public static final int iv_alarm_msg=0x7f09048c;
    public static final int iv_alarm_msg_type=0x7f09048d;
    public static final int iv_alarm_pic_surface=0x7f09048e;
    public static final int iv_alarm_pic_video_batteryView=0x7f09048f;
    public static final int iv_alarm_pic_video_image_surface=0x7f090490;
    public static final int iv_alarm_pic_video_no_msg_tip=0x7f090491;
    public static final int iv_alarm_pic_video_video_play=0x7f090492;
    public static final int iv_alarm_pic_video_video_play_full=0x7f090493;
    public static final int iv_alarm_set_line=0x7f090494;
    public static final int iv_alexa=0x7f090495;
    public static final int iv_arrow=0x7f090496;
    public static final int iv_back=0x7f090497;
    public static final int iv_base_station_mode=0x7f090498;
    public static final int iv_bg=0x7f090499;
    public static final int iv_bluetooth_dev=0x7f09049a;
    public static final int iv_bubble_bottom=0x7f09049b;
    public static final int iv_cancel=0x7f09049c;
    public static final int iv_charging=0x7f09049d;
    public static final int iv_check=0x7f09049e;
    public static final int iv_checked=0x7f09049f;
    public static final int iv_chn_icon=0x7f0904a0;
    public static final int iv_chn_logo=0x7f0904a1;
    public static final int iv_chn_thumb=0x7f0904a2;
    public static final int iv_clear=0x7f0904a3;
    public static final int iv_close=0x7f0904a4;
    public static final int iv_close_cloud_ad=0x7f0904a5;
    public static final int iv_close_extra_view=0x7f0904a6;
    public static final int iv_close_pip=0x7f0904a7;
    public static final int iv_cloud_ad_show=0x7f0904a8;
    public static final int iv_cloud_business_transfer_dev_list_empty=0x7f0904a9;
    public static final int iv_cloud_state=0x7f0904aa;
    public static final int iv_coin_tips=0x7f0904ab;
    public static final int iv_collapse=0x7f0904ac;
    public static final int iv_control_layout=0x7f0904ad;
    public static final int iv_coupons_show=0x7f0904ae;
    public static final int iv_del_search=0x7f0904af;
    public static final int iv_delete=0x7f0904b0;
    public static final int iv_delete_chn=0x7f0904b1;
    public static final int iv_delete_history=0x7f0904b2;
    public static final int iv_dev=0x7f0904b3;
    public static final int iv_dev1=0x7f0904b4;
    public static final int iv_dev2=0x7f0904b5;
    public static final int iv_dev3=0x7f0904b6;
    public static final int iv_dev4=0x7f0904b7;
    public static final int iv_dev_share_qr_code=0x7f0904b8;
    public static final int iv_dev_share_qr_code_bg=0x7f0904b9;
    public static final int iv_dev_sn_qr_code=0x7f0904ba;
    public static final int iv_device=0x7f0904bb;
    public static final int iv_dialog_divider=0x7f0904bc;
    public static final int iv_dialog_divider_1=0x7f0904bd;
    /**
     * Java sees every field as a plain int, so nothing at compile time stops one being passed
     * where a different kind of resource ID is expected. Only the type byte 0x09, shared by every
     * field here, marks these numbers as one resource kind.
     */
    public static final int iv_dot=0x7f0904be;
    public static final int iv_download_ctrl=0x7f0904bf;
    public static final int iv_download_icon=0x7f0904c0;
    public static final int iv_empty=0x7f0904c1;
    public static final int iv_empty_file_manager=0x7f0904c2;
    public static final int iv_feedBack=0x7f0904c3;
    public static final int iv_file_list_fast_play=0x7f0904c4;
    public static final int iv_file_list_image=0x7f0904c5;
    public static final int iv_file_list_normal_play=0x7f0904c6;
    public static final int iv_file_list_play_state=0x7f0904c7;
    public static final int iv_file_list_slow_play=0x7f0904c8;
    public static final int iv_file_show=0x7f0904c9;
    public static final int iv_find_extra_info=0x7f0904ca;
    public static final int iv_fun_more=0x7f0904cb;
    public static final int iv_head=0x7f0904cc;
    public static final int iv_icon=0x7f0904cd;
    public static final int iv_icsee_loading=0x7f0904ce;
    public static final int iv_img=0x7f0904cf;
    public static final int iv_indicate=0x7f0904d0;
    public static final int iv_iot_alarm_set_line=0x7f0904d1;
    public static final int iv_item_alarm_pic_video_pic_circle=0x7f0904d2;
    public static final int iv_item_alarm_pic_video_pic_line_bottom=0x7f0904d3;
    public static final int iv_item_alarm_pic_video_pic_line_top=0x7f0904d4;
    public static final int iv_item_alarm_pic_video_pic_low_power_alarm_ic=0x7f0904d5;
    public static final int iv_item_alarm_pic_video_pic_thumb=0x7f0904d6;
    public static final int iv_item_alarm_pic_video_video_circle=0x7f0904d7;
    public static final int iv_item_alarm_pic_video_video_line_bottom=0x7f0904d8;
    public static final int iv_item_alarm_pic_video_video_line_top=0x7f0904d9;
    public static final int iv_item_alarm_pic_video_video_low_power_ic=0x7f0904da;
    public static final int iv_item_alarm_pic_video_video_thumb=0x7f0904db;
    public static final int iv_item_batteryView=0x7f0904dc;
    public static final int iv_item_playback_bg=0x7f0904dd;
    public static final int iv_item_video_batteryView=0x7f0904de;
    public static final int iv_left=0x7f0904df;
    public static final int iv_left_arrow=0x7f0904e0;
    public static final int iv_live_mode_select=0x7f0904e1;
    public static final int iv_logo=0x7f0904e2;
    public static final int iv_mac_arrow=0x7f0904e3;
    public static final int iv_manual_alarm_switch=0x7f0904e4;
    public static final int iv_monitor_signal=0x7f0904e5;
    public static final int iv_monitor_title_bar_set=0x7f0904e6;
    public static final int iv_more=0x7f0904e7;
    public static final int iv_my_shared_dev_list_empty=0x7f0904e8;
    public static final int iv_net_show=0x7f0904e9;
    public static final int iv_next=0x7f0904ea;
    public static final int iv_no_disturb=0x7f0904eb;
    public static final int iv_normal=0x7f0904ec;
    public static final int iv_normal_vertical=0x7f0904ed;
    public static final int iv_notification=0x7f0904ee;
    public static final int iv_other_shared_dev_list_empty=0x7f0904ef;
    /**
     * The values are dense and follow name order, so a constant cannot be renumbered, or a name
     * added, without repeating a neighbour's number or breaking the rising sequence. For example,
     * a new name sorting between iv_permission (0x04f0) and iv_pic_item_alarm_msg_delete (0x04f1)
     * would have no free value.
     */
    public static final int iv_permission=0x7f0904f0;
    public static final int iv_pic_item_alarm_msg_delete=0x7f0904f1;
    public static final int iv_pip=0x7f0904f2;
    public static final int iv_pip_guide=0x7f0904f3;
    public static final int iv_play=0x7f0904f4;
    public static final int iv_playback_title_bar_date=0x7f0904f5;
    public static final int iv_playback_title_bar_set=0x7f0904f6;
    public static final int iv_playstate=0x7f0904f7;
    public static final int iv_plus=0x7f0904f8;
    public static final int iv_pop=0x7f0904f9;
    public static final int iv_psd=0x7f0904fa;
    public static final int iv_ptz=0x7f0904fb;
    public static final int iv_ptz_vertical=0x7f0904fc;
    public static final int iv_push_result_checked=0x7f0904fd;
    public static final int iv_qr_code=0x7f0904fe;
    public static final int iv_qr_code_config=0x7f0904ff;
    public static final int iv_qrcode=0x7f090500;
    public static final int iv_qrcode_icon=0x7f090501;
    public static final int iv_record_type=0x7f090502;
    public static final int iv_reface_extra_info=0x7f090503;
    public static final int iv_relay_mode=0x7f090504;
    public static final int iv_right=0x7f090505;
    public static final int iv_ripple_action_1=0x7f090506;
    public static final int iv_ripple_action_2=0x7f090507;
    public static final int iv_ripple_action_3=0x7f090508;
    public static final int iv_ripple_bg=0x7f090509;
    public static final int iv_scene_icon=0x7f09050a;
    public static final int iv_search_bar_clear=0x7f09050b;
    public static final int iv_search_bar_input=0x7f09050c;
    /**
     * The last constant holds entry 0x050d = 1293, which is 2131297549 as an int. With the first
     * entry at 870, the table spans 1293 - 870 + 1 = 424 entries, matching its 424 fields, so the
     * sequence has no gap anywhere.
     */
    public static final int iv_search_device_result_checked=0x7f09050d;
}
