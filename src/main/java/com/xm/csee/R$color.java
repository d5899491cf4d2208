/*
 * Holds one public static final int per color resource, each an Android resource ID laid out as
 * 0xPPTTEEEE: package byte 0x7f, type byte 0x06 shared by every field here, and a 16-bit entry
 * index. Callers pass these IDs to lookups such as Resources or ContextCompat, or to view and
 * layout setters that take a color resource ID; they are not ARGB values themselves. The entry
 * indexes run without gaps from 0x0000 to 0x01e5, which makes 486 IDs, and they rise with the
 * field names in ASCII order. No state is held and no call order applies: the class only supplies
 * constants.
 */
package com.xm.csee;

/**
 * Declared final, so it cannot be subclassed and serves only as a namespace for constants. Every
 * field is a compile-time constant, so Java copies its value into each class that reads it. A
 * referencing class therefore keeps the number it was built with until it is recompiled together
 * with this one, and storing these IDs outside the running app ties the stored data to one build's
 * numbering.
 */
public final class R$color {
    /**
     * Entry index 0x0000. The name starts with an uppercase letter, and in ASCII the uppercase
     * letters (0x41 to 0x5A) sort before lowercase ones (0x61 to 0x7A), which is why it comes
     * ahead of every "abc_" name. The characters in the name bear no relation to the ID, and
     * 0x7f060000 is not a color.
     */
    public static final int B9F2F1 = 0x7f060000;
    /**
     * Entry index 0x0001. Resource names are case-sensitive, so references from code or XML must
     * use this exact mixed-case spelling. It still precedes "abc_..." because its first character,
     * 'C', is uppercase.
     */
    public static final int Color_c8c8c8 = 0x7f060001;
    /**
     * Index 0x0002 starts the lowercase names. A "_dark" / "_light" pair differs first at 'd'
     * versus 'l', so the dark entry takes the lower index: 0x0002 here against 0x0003 for the
     * light one.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060002;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060003;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060004;
    public static final int abc_btn_colored_text_material = 0x7f060005;
    public static final int abc_color_highlight_material = 0x7f060006;
    public static final int abc_decor_view_status_guard = 0x7f060007;
    public static final int abc_decor_view_status_guard_light = 0x7f060008;
    public static final int abc_hint_foreground_material_dark = 0x7f060009;
    public static final int abc_hint_foreground_material_light = 0x7f06000a;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000b;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000c;
    public static final int abc_primary_text_material_dark = 0x7f06000d;
    public static final int abc_primary_text_material_light = 0x7f06000e;
    /**
     * When one name is a prefix of another, the shorter name sorts first. That is why this entry
     * has index 0x000f, just ahead of the "_normal", "_pressed" and "_selected" variants at 0x0010
     * to 0x0012.
     */
    public static final int abc_search_url_text = 0x7f06000f;
    public static final int abc_search_url_text_normal = 0x7f060010;
    public static final int abc_search_url_text_pressed = 0x7f060011;
    public static final int abc_search_url_text_selected = 0x7f060012;
    public static final int abc_secondary_text_material_dark = 0x7f060013;
    public static final int abc_secondary_text_material_light = 0x7f060014;
    public static final int abc_tint_btn_checkable = 0x7f060015;
    public static final int abc_tint_default = 0x7f060016;
    public static final int abc_tint_edittext = 0x7f060017;
    public static final int abc_tint_seek_thumb = 0x7f060018;
    public static final int abc_tint_spinner = 0x7f060019;
    public static final int abc_tint_switch_track = 0x7f06001a;
    public static final int accent_material_dark = 0x7f06001b;
    public static final int accent_material_light = 0x7f06001c;
    public static final int add_dev_button_bg_color = 0x7f06001d;
    public static final int add_dev_text = 0x7f06001e;
    /**
     * Index 0x001f. It lands after "add_dev_text" (0x001e) because the second characters compare
     * as 'd' (0x64) against 'n' (0x6E), and the first differing character alone decides the order.
     */
    public static final int androidx_core_ripple_material_light = 0x7f06001f;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060020;
    public static final int app_theme_color = 0x7f060021;
    public static final int background_floating_material_dark = 0x7f060022;
    public static final int background_floating_material_light = 0x7f060023;
    public static final int background_material_dark = 0x7f060024;
    public static final int background_material_light = 0x7f060025;
    /**
     * The four "barcode_" entries hold consecutive indexes 0x0026 to 0x0029. A new resource whose
     * name sorts inside this run would push every later index up by one, so code must refer to the
     * field by name and never to the number.
     */
    public static final int barcode_field_box_stroke = 0x7f060026;
    public static final int barcode_field_value = 0x7f060027;
    public static final int barcode_reticle_background = 0x7f060028;
    public static final int barcode_reticle_stroke = 0x7f060029;
    public static final int bg_color = 0x7f06002a;
    public static final int bg_list = 0x7f06002b;
    public static final int bg_list1 = 0x7f06002c;
    public static final int bind_bg = 0x7f06002d;
    /**
     * Index 0x002e, or 46 in decimal. "black80" follows at 0x002f because "black" is its prefix.
     * The digits in that name do not enter the ID.
     */
    public static final int black = 0x7f06002e;
    public static final int black80 = 0x7f06002f;
    public static final int bottom_line_color = 0x7f060030;
    /**
     * "gradient_end" takes 0x0031 and "gradient_start" 0x0032, since 'e' sorts before 's'. The
     * same rule puts the end entry first in the "object_..._gradient" pairs further down.
     */
    public static final int bounding_box_gradient_end = 0x7f060031;
    public static final int bounding_box_gradient_start = 0x7f060032;
    public static final int bright_foreground_disabled_material_dark = 0x7f060033;
    public static final int bright_foreground_disabled_material_light = 0x7f060034;
    public static final int bright_foreground_inverse_material_dark = 0x7f060035;
    public static final int bright_foreground_inverse_material_light = 0x7f060036;
    public static final int bright_foreground_material_dark = 0x7f060037;
    public static final int bright_foreground_material_light = 0x7f060038;
    public static final int btn_unselected = 0x7f060039;
    public static final int button_material_dark = 0x7f06003a;
    public static final int button_material_light = 0x7f06003b;
    public static final int button_normal_color = 0x7f06003c;
    public static final int button_pressed_color = 0x7f06003d;
    /**
     * Index 0x003e follows "button_pressed_color" (0x003d) because 'c' > 'b' in the first
     * character. Every "c_" name then comes before the "calendar_" names, since '_' (0x5F) is
     * lower than 'a' (0x61).
     */
    public static final int c_btn_color_bk_disable_solid = 0x7f06003e;
    public static final int c_btn_color_bk_no_press_solid = 0x7f06003f;
    public static final int c_btn_color_bk_pressed_solid = 0x7f060040;
    public static final int c_list_item_title = 0x7f060041;
    /**
     * The name is spelled "ttem" and must be used as it stands. It sorts after "c_list_item_title"
     * (0x0041) because 't' > 'i'.
     */
    public static final int c_list_ttem_tip = 0x7f060042;
    /**
     * The fifteen "calendar_" entries cover 0x0043 through 0x0051 (0x51 − 0x43 + 1 = 15). Within
     * the run, "calendar_text_active" sits at 0x004c and its siblings follow in letter order, not
     * in any state order.
     */
    public static final int calendar_active_month_bg = 0x7f060043;
    public static final int calendar_bg = 0x7f060044;
    public static final int calendar_divider = 0x7f060045;
    public static final int calendar_have_something_color = 0x7f060046;
    public static final int calendar_highlighted_day_bg = 0x7f060047;
    public static final int calendar_inactive_month_bg = 0x7f060048;
    public static final int calendar_selected_color = 0x7f060049;
    public static final int calendar_selected_day_bg = 0x7f06004a;
    public static final int calendar_selected_range_bg = 0x7f06004b;
    public static final int calendar_text_active = 0x7f06004c;
    public static final int calendar_text_highlighted = 0x7f06004d;
    public static final int calendar_text_inactive = 0x7f06004e;
    public static final int calendar_text_selected = 0x7f06004f;
    public static final int calendar_text_selector = 0x7f060050;
    public static final int calendar_text_unselectable = 0x7f060051;
    public static final int cancel_red = 0x7f060052;
    public static final int cancel_red_press = 0x7f060053;
    public static final int cardview_dark_background = 0x7f060054;
    public static final int cardview_light_background = 0x7f060055;
    public static final int cardview_shadow_end_color = 0x7f060056;
    public static final int cardview_shadow_start_color = 0x7f060057;
    public static final int check_text_color = 0x7f060058;
    public static final int checkbox_themeable_attribute_color = 0x7f060059;
    public static final int cloud_content_text_color = 0x7f06005a;
    public static final int cloud_not_open = 0x7f06005b;
    public static final int cloud_title_text_color = 0x7f06005c;
    public static final int cloud_video_btn_bg_color = 0x7f06005d;
    /**
     * The "color_" names with hex-like suffixes begin at 0x005e (94). ASCII digits (0x30 to 0x39)
     * sort before uppercase letters, which sort before lowercase ones. So "color_9D9CA0" gets
     * 0x0073 and "color_9b9b9b" gets 0x0074, because 'D' (0x44) < 'b' (0x62).
     */
    public static final int color_121314 = 0x7f06005e;
    public static final int color_13B4AF = 0x7f06005f;
    public static final int color_1E7673 = 0x7f060060;
    public static final int color_222222 = 0x7f060061;
    public static final int color_333333 = 0x7f060062;
    public static final int color_3c3c3c = 0x7f060063;
    public static final int color_444444 = 0x7f060064;
    public static final int color_464646 = 0x7f060065;
    public static final int color_555555 = 0x7f060066;
    public static final int color_5A5A5A = 0x7f060067;
    public static final int color_666666 = 0x7f060068;
    public static final int color_707070 = 0x7f060069;
    public static final int color_737373 = 0x7f06006a;
    public static final int color_7C7C7C = 0x7f06006b;
    /**
     * The order comes only from comparing characters, whatever the name's length. "color_7C7C7C"
     * (0x006b) precedes this eight-character suffix because 'C' < 'E' at the second suffix
     * character.
     */
    public static final int color_7ECCCCCC = 0x7f06006c;
    public static final int color_8011B5B0 = 0x7f06006d;
    public static final int color_805A5A5A = 0x7f06006e;
    public static final int color_888888 = 0x7f06006f;
    public static final int color_8A8A8A = 0x7f060070;
    public static final int color_8F8F8F = 0x7f060071;
    public static final int color_929292 = 0x7f060072;
    public static final int color_9D9CA0 = 0x7f060073;
    public static final int color_9b9b9b = 0x7f060074;
    public static final int color_A0E1DF = 0x7f060075;
    public static final int color_A4A4A4 = 0x7f060076;
    public static final int color_B5BEC5 = 0x7f060077;
    public static final int color_BDC1C7 = 0x7f060078;
    public static final int color_C9C9C9 = 0x7f060079;
    public static final int color_C9E8E8 = 0x7f06007a;
    public static final int color_CACAC9 = 0x7f06007b;
    public static final int color_CBCBCB = 0x7f06007c;
    public static final int color_CDDEDD = 0x7f06007d;
    public static final int color_CFF0EF = 0x7f06007e;
    public static final int color_D2EBEA = 0x7f06007f;
    public static final int color_DEDEDE = 0x7f060080;
    public static final int color_E3F3F2 = 0x7f060081;
    public static final int color_E5E4E4 = 0x7f060082;
    /**
     * Worked example: 0x7f060083 splits into package 0x7f, type 0x06 and entry 0x0083, or 131 in
     * decimal. The digits in the field name are not part of that number. The actual color comes
     * only from resolving the ID through Resources at run time.
     */
    public static final int color_E84C46 = 0x7f060083;
    public static final int color_E95050 = 0x7f060084;
    public static final int color_EDEDED = 0x7f060085;
    public static final int color_F0DFC2 = 0x7f060086;
    public static final int color_F19149 = 0x7f060087;
    public static final int color_F3E3E3 = 0x7f060088;
    public static final int color_F57534 = 0x7f060089;
    public static final int color_F5BD84 = 0x7f06008a;
    public static final int color_F5F5F5 = 0x7f06008b;
    public static final int color_F6F6F6 = 0x7f06008c;
    /**
     * The uppercase hex suffixes run up to "color_FFF0F2F4" at 0x0090. After that, "color_bg_gary"
     * takes 0x0091 because 'F' (0x46) < 'b' (0x62).
     */
    public static final int color_FF172435 = 0x7f06008d;
    public static final int color_FFD9D9D9 = 0x7f06008e;
    public static final int color_FFEFF0F4 = 0x7f06008f;
    public static final int color_FFF0F2F4 = 0x7f060090;
    /**
     * The name is spelled "gary" and must be used as it stands, since resource lookup matches
     * names exactly.
     */
    public static final int color_bg_gary = 0x7f060091;
    public static final int color_bg_normal = 0x7f060092;
    public static final int color_bg_theme = 0x7f060093;
    public static final int color_border_deep = 0x7f060094;
    public static final int color_border_light = 0x7f060095;
    public static final int color_border_light2 = 0x7f060096;
    public static final int color_border_normal = 0x7f060097;
    public static final int color_cc0000 = 0x7f060098;
    public static final int color_cccccc = 0x7f060099;
    public static final int color_dbdbdb = 0x7f06009a;
    public static final int color_error_light1 = 0x7f06009b;
    public static final int color_error_light2 = 0x7f06009c;
    public static final int color_error_light3 = 0x7f06009d;
    public static final int color_error_normal = 0x7f06009e;
    public static final int color_expired = 0x7f06009f;
    public static final int color_f05656 = 0x7f0600a0;
    public static final int color_f9f9fa = 0x7f0600a1;
    public static final int color_select_black_red = 0x7f0600a2;
    /**
     * Index 0x00a3 comes before "color_selector_theme_8a" at 0x00a4 because '8' (0x38) < 'a'
     * (0x61) at the second character after "theme_".
     */
    public static final int color_selector_theme_888 = 0x7f0600a3;
    public static final int color_selector_theme_8a = 0x7f0600a4;
    public static final int color_selector_theme_9b9b9b = 0x7f0600a5;
    public static final int color_selector_theme_cbcbcb = 0x7f0600a6;
    public static final int color_selector_theme_red = 0x7f0600a7;
    public static final int color_selector_theme_white = 0x7f0600a8;
    public static final int color_text_light1 = 0x7f0600a9;
    public static final int color_text_light2 = 0x7f0600aa;
    public static final int color_text_normal = 0x7f0600ab;
    public static final int color_text_vip_title = 0x7f0600ac;
    public static final int color_text_vip_title_tip = 0x7f0600ad;
    public static final int color_trans_gray = 0x7f0600ae;
    public static final int color_transparent_1f = 0x7f0600af;
    public static final int color_warning_light1 = 0x7f0600b0;
    public static final int color_warning_light2 = 0x7f0600b1;
    public static final int color_warning_normal = 0x7f0600b2;
    /**
     * The eleven "common_google_signin_btn_" entries cover 0x00b3 through 0x00bd. The bare
     * "_text_dark" precedes "_text_dark_default" because it is a prefix of it, and the "_tint"
     * entry closes the group because 't' is larger than 'd' or 'l'.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f0600b3;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0600b4;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600b5;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600b6;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600b7;
    public static final int common_google_signin_btn_text_light = 0x7f0600b8;
    public static final int common_google_signin_btn_text_light_default = 0x7f0600b9;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0600ba;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0600bb;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0600bc;
    public static final int common_google_signin_btn_tint = 0x7f0600bd;
    public static final int content_color = 0x7f0600be;
    public static final int cover_gray = 0x7f0600bf;
    public static final int cover_gray_transparent = 0x7f0600c0;
    public static final int cpv_default_color = 0x7f0600c1;
    public static final int dark = 0x7f0600c2;
    public static final int deep_cover_gray = 0x7f0600c3;
    public static final int deep_gray_transparent = 0x7f0600c4;
    public static final int deep_theme_color = 0x7f0600c5;
    public static final int default_normal_text_color = 0x7f0600c6;
    public static final int default_selected_text_color = 0x7f0600c7;
    public static final int design_bottom_navigation_shadow_color = 0x7f0600c8;
    public static final int design_box_stroke_color = 0x7f0600c9;
    /**
     * The thirteen "design_dark_default_" entries hold 0x00ca to 0x00d6, and the thirteen
     * "design_default_" entries hold 0x00d7 to 0x00e3. The groups split where "da" meets "de",
     * since 'a' < 'e'.
     */
    public static final int design_dark_default_color_background = 0x7f0600ca;
    public static final int design_dark_default_color_error = 0x7f0600cb;
    public static final int design_dark_default_color_on_background = 0x7f0600cc;
    public static final int design_dark_default_color_on_error = 0x7f0600cd;
    public static final int design_dark_default_color_on_primary = 0x7f0600ce;
    public static final int design_dark_default_color_on_secondary = 0x7f0600cf;
    public static final int design_dark_default_color_on_surface = 0x7f0600d0;
    public static final int design_dark_default_color_primary = 0x7f0600d1;
    public static final int design_dark_default_color_primary_dark = 0x7f0600d2;
    public static final int design_dark_default_color_primary_variant = 0x7f0600d3;
    public static final int design_dark_default_color_secondary = 0x7f0600d4;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600d5;
    public static final int design_dark_default_color_surface = 0x7f0600d6;
    public static final int design_default_color_background = 0x7f0600d7;
    public static final int design_default_color_error = 0x7f0600d8;
    public static final int design_default_color_on_background = 0x7f0600d9;
    public static final int design_default_color_on_error = 0x7f0600da;
    public static final int design_default_color_on_primary = 0x7f0600db;
    public static final int design_default_color_on_secondary = 0x7f0600dc;
    public static final int design_default_color_on_surface = 0x7f0600dd;
    public static final int design_default_color_primary = 0x7f0600de;
    public static final int design_default_color_primary_dark = 0x7f0600df;
    public static final int design_default_color_primary_variant = 0x7f0600e0;
    public static final int design_default_color_secondary = 0x7f0600e1;
    public static final int design_default_color_secondary_variant = 0x7f0600e2;
    public static final int design_default_color_surface = 0x7f0600e3;
    public static final int design_error = 0x7f0600e4;
    public static final int design_fab_shadow_end_color = 0x7f0600e5;
    public static final int design_fab_shadow_mid_color = 0x7f0600e6;
    public static final int design_fab_shadow_start_color = 0x7f0600e7;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600e8;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600e9;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600ea;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600eb;
    public static final int design_icon_tint = 0x7f0600ec;
    public static final int design_snackbar_background_color = 0x7f0600ed;
    public static final int dev_mod_color = 0x7f0600ee;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600ef;
    public static final int dim_foreground_disabled_material_light = 0x7f0600f0;
    public static final int dim_foreground_material_dark = 0x7f0600f1;
    public static final int dim_foreground_material_light = 0x7f0600f2;
    public static final int dlg_calendar_date_bg = 0x7f0600f3;
    public static final int dlg_color = 0x7f0600f4;
    public static final int edit_hint_color = 0x7f0600f5;
    /**
     * This entry shows that numeric suffixes sort as text. "emui_color_gray_10" gets 0x00f7,
     * between "_1" at 0x00f6 and "_7" at 0x00f8, because '0' after "1" comes before the end of
     * "_7"'s comparison with '7' > '1'.
     */
    public static final int emui_color_gray_1 = 0x7f0600f6;
    public static final int emui_color_gray_10 = 0x7f0600f7;
    public static final int emui_color_gray_7 = 0x7f0600f8;
    public static final int error_color_material_dark = 0x7f0600f9;
    public static final int error_color_material_light = 0x7f0600fa;
    public static final int et_end_color = 0x7f0600fb;
    public static final int et_start_color = 0x7f0600fc;
    public static final int foreground_material_dark = 0x7f0600fd;
    public static final int foreground_material_light = 0x7f0600fe;
    /**
     * Index 0x00ff (255) is the last one whose upper index byte is zero. "gray" follows at 0x0100
     * (256); the entry index carries into its own upper byte and never touches the type byte 0x06.
     */
    public static final int four = 0x7f0600ff;
    public static final int gray = 0x7f060100;
    public static final int gray_424242 = 0x7f060101;
    /**
     * "gray_52B3AF" here (0x0102), "green_52B3AF" (0x010b) and "red_52B3AF" (0x01a7) share a
     * suffix but are three separate entries with three separate IDs. Changing the resource behind
     * one of them leaves the others unchanged.
     */
    public static final int gray_52B3AF = 0x7f060102;
    public static final int gray_a1a9b4 = 0x7f060103;
    public static final int gray_e5e5e5 = 0x7f060104;
    public static final int gray_e9_dddddd = 0x7f060105;
    public static final int gray_line = 0x7f060106;
    public static final int gray_red = 0x7f060107;
    public static final int gray_transparent = 0x7f060108;
    /**
     * The "green_" entries fill 0x0109 to 0x010f. Their IDs say nothing about hue, so check the
     * resolved color rather than the field name when picking one.
     */
    public static final int green_12B5B0 = 0x7f060109;
    public static final int green_33FD413F = 0x7f06010a;
    public static final int green_52B3AF = 0x7f06010b;
    public static final int green_B9B9B9 = 0x7f06010c;
    public static final int green_B9E8E8 = 0x7f06010d;
    public static final int green_FD413F = 0x7f06010e;
    public static final int green_like = 0x7f06010f;
    public static final int grey_white = 0x7f060110;
    public static final int grid_bg = 0x7f060111;
    public static final int grid_white_gray_sel = 0x7f060112;
    public static final int half_theme_color = 0x7f060113;
    public static final int half_white = 0x7f060114;
    public static final int healthy_green = 0x7f060115;
    public static final int highlighted_text_material_dark = 0x7f060116;
    public static final int highlighted_text_material_light = 0x7f060117;
    public static final int hint_color = 0x7f060118;
    public static final int hint_foreground_material_dark = 0x7f060119;
    public static final int home_page_mode_item_subtitle = 0x7f06011a;
    public static final int icon_gray_color = 0x7f06011b;
    /**
     * Six numbered entries hold 0x011c to 0x0121 in numeric order, but only because every suffix
     * is a single digit. A "_10" would sort between "_1" and "_2", as the "emui_color_gray_"
     * entries show.
     */
    public static final int icsee_waiting_color_1 = 0x7f06011c;
    public static final int icsee_waiting_color_2 = 0x7f06011d;
    public static final int icsee_waiting_color_3 = 0x7f06011e;
    public static final int icsee_waiting_color_4 = 0x7f06011f;
    public static final int icsee_waiting_color_5 = 0x7f060120;
    public static final int icsee_waiting_color_6 = 0x7f060121;
    public static final int invalid_red = 0x7f060122;
    public static final int item_bottom_tip_text_color = 0x7f060123;
    public static final int item_right_cap_text_color = 0x7f060124;
    public static final int item_text_color = 0x7f060125;
    public static final int light_gray = 0x7f060126;
    public static final int light_theme_color = 0x7f060127;
    public static final int lighter_grey = 0x7f060128;
    public static final int line_color = 0x7f060129;
    public static final int link = 0x7f06012a;
    public static final int little_grey = 0x7f06012b;
    public static final int login_page_color = 0x7f06012c;
    public static final int main_bg_color = 0x7f06012d;
    public static final int main_bottom_color = 0x7f06012e;
    public static final int main_dev_list_dev_name_color = 0x7f06012f;
    public static final int makingrecord_qing = 0x7f060130;
    public static final int material_blue_grey_800 = 0x7f060131;
    public static final int material_blue_grey_900 = 0x7f060132;
    public static final int material_blue_grey_950 = 0x7f060133;
    public static final int material_deep_teal_200 = 0x7f060134;
    public static final int material_deep_teal_500 = 0x7f060135;
    /**
     * The suffixes here sort as text, not as numbers. "_100" is at 0x0136, "_300" at 0x0137 and
     * "_50" at 0x0138, ahead of "_600" at 0x0139, because '5' < '6'. Code that walks these IDs in
     * numeric order of suffix would get the wrong sequence.
     */
    public static final int material_grey_100 = 0x7f060136;
    public static final int material_grey_300 = 0x7f060137;
    public static final int material_grey_50 = 0x7f060138;
    public static final int material_grey_600 = 0x7f060139;
    public static final int material_grey_800 = 0x7f06013a;
    public static final int material_grey_850 = 0x7f06013b;
    public static final int material_grey_900 = 0x7f06013c;
    public static final int material_on_background_disabled = 0x7f06013d;
    public static final int material_on_background_emphasis_high_type = 0x7f06013e;
    public static final int material_on_background_emphasis_medium = 0x7f06013f;
    public static final int material_on_primary_disabled = 0x7f060140;
    public static final int material_on_primary_emphasis_high_type = 0x7f060141;
    public static final int material_on_primary_emphasis_medium = 0x7f060142;
    public static final int material_on_surface_disabled = 0x7f060143;
    public static final int material_on_surface_emphasis_high_type = 0x7f060144;
    public static final int material_on_surface_emphasis_medium = 0x7f060145;
    public static final int material_on_surface_stroke = 0x7f060146;
    public static final int material_slider_active_tick_marks_color = 0x7f060147;
    public static final int material_slider_active_track_color = 0x7f060148;
    public static final int material_slider_halo_color = 0x7f060149;
    public static final int material_slider_inactive_tick_marks_color = 0x7f06014a;
    public static final int material_slider_inactive_track_color = 0x7f06014b;
    public static final int material_slider_thumb_color = 0x7f06014c;
    public static final int menu_color = 0x7f06014d;
    public static final int menu_text_color = 0x7f06014e;
    public static final int monitor_top = 0x7f06014f;
    /**
     * Index 0x0150 starts the "mtrl_" run, which ends with
     * "mtrl_textinput_hovered_box_stroke_color" at 0x0182: 51 entries in total. Within the run,
     * "bottom_nav" names precede "btn" names because 'o' < 't'.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f060150;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f060151;
    public static final int mtrl_bottom_nav_item_tint = 0x7f060152;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f060153;
    public static final int mtrl_btn_bg_color_selector = 0x7f060154;
    public static final int mtrl_btn_ripple_color = 0x7f060155;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060156;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f060157;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060158;
    public static final int mtrl_btn_text_color_disabled = 0x7f060159;
    public static final int mtrl_btn_text_color_selector = 0x7f06015a;
    public static final int mtrl_btn_transparent_bg_color = 0x7f06015b;
    public static final int mtrl_calendar_item_stroke_color = 0x7f06015c;
    public static final int mtrl_calendar_selected_range = 0x7f06015d;
    public static final int mtrl_card_view_foreground = 0x7f06015e;
    public static final int mtrl_card_view_ripple = 0x7f06015f;
    public static final int mtrl_chip_background_color = 0x7f060160;
    public static final int mtrl_chip_close_icon_tint = 0x7f060161;
    public static final int mtrl_chip_ripple_color = 0x7f060162;
    public static final int mtrl_chip_surface_color = 0x7f060163;
    public static final int mtrl_chip_text_color = 0x7f060164;
    public static final int mtrl_choice_chip_background_color = 0x7f060165;
    public static final int mtrl_choice_chip_ripple_color = 0x7f060166;
    public static final int mtrl_choice_chip_text_color = 0x7f060167;
    public static final int mtrl_error = 0x7f060168;
    public static final int mtrl_fab_bg_color_selector = 0x7f060169;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f06016a;
    public static final int mtrl_fab_ripple_color = 0x7f06016b;
    public static final int mtrl_filled_background_color = 0x7f06016c;
    public static final int mtrl_filled_icon_tint = 0x7f06016d;
    public static final int mtrl_filled_stroke_color = 0x7f06016e;
    public static final int mtrl_indicator_text_color = 0x7f06016f;
    public static final int mtrl_navigation_item_background_color = 0x7f060170;
    public static final int mtrl_navigation_item_icon_tint = 0x7f060171;
    public static final int mtrl_navigation_item_text_color = 0x7f060172;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f060173;
    public static final int mtrl_outlined_icon_tint = 0x7f060174;
    public static final int mtrl_outlined_stroke_color = 0x7f060175;
    public static final int mtrl_popupmenu_overlay_color = 0x7f060176;
    public static final int mtrl_scrim_color = 0x7f060177;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060178;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060179;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f06017a;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06017b;
    public static final int mtrl_tabs_ripple_color = 0x7f06017c;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06017d;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06017e;
    public static final int mtrl_textinput_disabled_color = 0x7f06017f;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f060180;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060181;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060182;
    public static final int new_bg_color = 0x7f060183;
    public static final int normal_text_color = 0x7f060184;
    public static final int notification_action_color_filter = 0x7f060185;
    public static final int notification_icon_bg_color = 0x7f060186;
    /**
     * Index 0x0187. Like the bounding-box pair, the "_end" entry comes before "_start", and
     * "confirmed" (0x0187, 0x0188) comes before "detected" (0x0189, 0x018a) because 'c' < 'd'.
     */
    public static final int object_confirmed_bg_gradient_end = 0x7f060187;
    public static final int object_confirmed_bg_gradient_start = 0x7f060188;
    public static final int object_detected_bg_gradient_end = 0x7f060189;
    public static final int object_detected_bg_gradient_start = 0x7f06018a;
    public static final int object_reticle_inner_ring = 0x7f06018b;
    public static final int object_reticle_outer_ring_fill = 0x7f06018c;
    public static final int object_reticle_outer_ring_stroke = 0x7f06018d;
    /**
     * Index 0x018e (398). Fields named by number words keep alphabetical order, not numeric order:
     * "four" is at 0x00ff, "one" at 0x018e, "three" at 0x01cd and "two" at 0x01d9.
     */
    public static final int one = 0x7f06018e;
    public static final int playback_alarm_color = 0x7f06018f;
    public static final int playback_record_color = 0x7f060190;
    public static final int primary_dark_material_dark = 0x7f060191;
    public static final int primary_dark_material_light = 0x7f060192;
    public static final int primary_material_dark = 0x7f060193;
    public static final int primary_material_light = 0x7f060194;
    public static final int primary_text_default_material_dark = 0x7f060195;
    public static final int primary_text_default_material_light = 0x7f060196;
    public static final int primary_text_disabled_material_dark = 0x7f060197;
    public static final int primary_text_disabled_material_light = 0x7f060198;
    public static final int product_description = 0x7f060199;
    public static final int prompt_cancel = 0x7f06019a;
    /**
     * Three-digit suffixes of equal length keep numeric order: 200, 500 and 700 map to 0x019b,
     * 0x019c and 0x019d. Mixing in a shorter or longer suffix would break that.
     */
    public static final int purple_200 = 0x7f06019b;
    public static final int purple_500 = 0x7f06019c;
    public static final int purple_700 = 0x7f06019d;
    public static final int pwd_strength_low_level = 0x7f06019e;
    public static final int qr_scan = 0x7f06019f;
    public static final int radiobutton_themeable_attribute_color = 0x7f0601a0;
    public static final int record_alarm_color = 0x7f0601a1;
    public static final int record_key_color = 0x7f0601a2;
    public static final int record_manual = 0x7f0601a3;
    public static final int record_normal_color = 0x7f0601a4;
    public static final int record_remote_color = 0x7f0601a5;
    public static final int red = 0x7f0601a6;
    public static final int red_52B3AF = 0x7f0601a7;
    public static final int red_F99191 = 0x7f0601a8;
    public static final int red_light_primary_color = 0x7f0601a9;
    public static final int red_text = 0x7f0601aa;
    public static final int reticle_ripple = 0x7f0601ab;
    public static final int reveal_color = 0x7f0601ac;
    public static final int ripple_material_dark = 0x7f0601ad;
    public static final int ripple_material_light = 0x7f0601ae;
    public static final int secondary_text_default_material_dark = 0x7f0601af;
    public static final int secondary_text_default_material_light = 0x7f0601b0;
    public static final int secondary_text_disabled_material_dark = 0x7f0601b1;
    public static final int secondary_text_disabled_material_light = 0x7f0601b2;
    public static final int seekbar_video_color = 0x7f0601b3;
    public static final int sel_disable_color = 0x7f0601b4;
    public static final int select_textview_selector = 0x7f0601b5;
    public static final int select_textview_selector_theme = 0x7f0601b6;
    public static final int show_time = 0x7f0601b7;
    public static final int smart_analyze_pressed_text_color = 0x7f0601b8;
    public static final int spots_dialog_color = 0x7f0601b9;
    public static final int switch_thumb_disabled_material_dark = 0x7f0601ba;
    public static final int switch_thumb_disabled_material_light = 0x7f0601bb;
    public static final int switch_thumb_material_dark = 0x7f0601bc;
    public static final int switch_thumb_material_light = 0x7f0601bd;
    public static final int switch_thumb_normal_material_dark = 0x7f0601be;
    public static final int switch_thumb_normal_material_light = 0x7f0601bf;
    public static final int teal_200 = 0x7f0601c0;
    public static final int teal_700 = 0x7f0601c1;
    /**
     * Index 0x01c2. The "_selected" variant follows at 0x01c3 by the prefix rule, and "text" comes
     * after both at 0x01c4 because 's' (0x73) < 'x' (0x78).
     */
    public static final int test_mtrl_calendar_day = 0x7f0601c2;
    public static final int test_mtrl_calendar_day_selected = 0x7f0601c3;
    public static final int text = 0x7f0601c4;
    public static final int text_bold_color = 0x7f0601c5;
    public static final int text_color = 0x7f0601c6;
    public static final int text_color_black_white = 0x7f0601c7;
    /**
     * "theme_color" (0x01c8) precedes "theme_color1" (0x01c9) by the prefix rule.
     * "theme_color_light1" (0x01ca) follows both because '1' (0x31) < '_' (0x5F).
     */
    public static final int theme_color = 0x7f0601c8;
    public static final int theme_color1 = 0x7f0601c9;
    public static final int theme_color_light1 = 0x7f0601ca;
    public static final int theme_color_light2 = 0x7f0601cb;
    public static final int theme_color_transparent = 0x7f0601cc;
    public static final int three = 0x7f0601cd;
    public static final int thumbnail_bg_color = 0x7f0601ce;
    public static final int tips_color = 0x7f0601cf;
    public static final int title_bar_gb_color = 0x7f0601d0;
    public static final int title_bar_name_color = 0x7f0601d1;
    public static final int title_text_color = 0x7f0601d2;
    public static final int tooltip_background_dark = 0x7f0601d3;
    public static final int tooltip_background_light = 0x7f0601d4;
    public static final int tour_gray2red = 0x7f0601d5;
    public static final int tour_red2white = 0x7f0601d6;
    /**
     * Index 0x01d7. Passing this field directly to a setter that expects an ARGB int would read
     * 0x7f0601d7 as alpha 0x7f (127 of 255, about half opaque), which draws a visible tint instead
     * of nothing. Resolve the ID first, or use a setter that accepts a resource ID.
     */
    public static final int transparent = 0x7f0601d7;
    public static final int tv_theme_color = 0x7f0601d8;
    public static final int two = 0x7f0601d9;
    public static final int video_color = 0x7f0601da;
    public static final int warning_orange = 0x7f0601db;
    /**
     * "white" (0x01dc), "white40" (0x01dd) and "white_EE" (0x01de) follow the same rules: the
     * prefix sorts first, and '4' (0x34) sorts before '_' (0x5F).
     */
    public static final int white = 0x7f0601dc;
    public static final int white40 = 0x7f0601dd;
    public static final int white_EE = 0x7f0601de;
    public static final int white_transparent = 0x7f0601df;
    public static final int whitebg_text = 0x7f0601e0;
    public static final int wnd_cover_gray = 0x7f0601e1;
    public static final int wnd_text_bg = 0x7f0601e2;
    /**
     * Index 0x01e3. The name is used as it stands; only the exact spelling resolves to this ID.
     */
    public static final int xm_dlg_color_2 = 0x7f0601e3;
    public static final int xm_title_color = 0x7f0601e4;
    /**
     * Last entry: index 0x01e5 (485), so the 486 entries run from 0 to 485 without gaps. A new
     * resource name sorting before this one would shift it to 0x01e6, so nothing should depend on
     * its number.
     */
    public static final int yellow_F5AB63 = 0x7f0601e5;

    /**
     * The only constructor is private, so Java adds no public default constructor, and code
     * outside the class cannot create instances. All access goes through the static fields.
     */
    private R$color() {
    }
}
