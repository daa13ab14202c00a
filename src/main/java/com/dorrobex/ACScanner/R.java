package com.dorrobex.ACScanner;

public final class R {
    public static final class attr {
        public static final int font = 2130771975;
        public static final int fontProviderAuthority = 2130771968;
        public static final int fontProviderCerts = 2130771971;
        public static final int fontProviderFetchStrategy = 2130771972;
        public static final int fontProviderFetchTimeout = 2130771973;
        public static final int fontProviderPackage = 2130771969;
        public static final int fontProviderQuery = 2130771970;
        public static final int fontStyle = 2130771974;
        public static final int fontWeight = 2130771976;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131230720;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131361792;
        public static final int notification_icon_bg_color = 2131361806;
        public static final int notification_material_background_media_default_color = 2131361807;
        public static final int primary_text_default_material_dark = 2131361808;
        public static final int ripple_material_light = 2131361809;
        public static final int secondary_text_default_material_dark = 2131361810;
        public static final int secondary_text_default_material_light = 2131361811;
    }
    public static final class dimen {
        public static final int notification_content_margin_start = 2131296260;
        public static final int notification_right_side_padding_top = 2131296259;
        public static final int compat_button_inset_horizontal_material = 2131296263;
        public static final int compat_button_inset_vertical_material = 2131296264;
        public static final int compat_button_padding_horizontal_material = 2131296265;
        public static final int compat_button_padding_vertical_material = 2131296266;
        public static final int compat_control_corner_material = 2131296267;
        public static final int notification_action_icon_size = 2131296268;
        public static final int notification_action_text_size = 2131296269;
        public static final int notification_big_circle_margin = 2131296270;
        public static final int notification_large_icon_height = 2131296271;
        public static final int notification_large_icon_width = 2131296272;
        public static final int notification_main_column_padding_top = 2131296261;
        public static final int notification_media_narrow_margin = 2131296262;
        public static final int notification_right_icon_size = 2131296273;
        public static final int notification_small_icon_background_padding = 2131296274;
        public static final int notification_small_icon_size_as_large = 2131296275;
        public static final int notification_subtext_size = 2131296276;
        public static final int notification_top_pad = 2131296277;
        public static final int notification_top_pad_large_text = 2131296278;
    }
    public static final class drawable {
        public static final int notification_action_background = 2130837614;
        public static final int notification_bg = 2130837615;
        public static final int notification_bg_low = 2130837616;
        public static final int notification_bg_low_normal = 2130837617;
        public static final int notification_bg_low_pressed = 2130837618;
        public static final int notification_bg_normal = 2130837619;
        public static final int notification_bg_normal_pressed = 2130837620;
        public static final int notification_icon_background = 2130837621;
        public static final int notification_template_icon_bg = 2130837632;
        public static final int notification_template_icon_low_bg = 2130837633;
        public static final int notification_tile_bg = 2130837622;
        public static final int notify_panel_notification_icon_bg = 2130837623;
        public static final int shadow = 2130837624;
    }
    public static final class id {
        public static final int action0 = 2131493081;
        public static final int action_container = 2131493078;
        public static final int action_divider = 2131493085;
        public static final int action_image = 2131493079;
        public static final int action_text = 2131493080;
        public static final int actions = 2131493095;
        public static final int async = 2131492869;
        public static final int blocking = 2131492870;
        public static final int cancel_action = 2131493082;
        public static final int chronometer = 2131493090;
        public static final int end_padder = 2131493097;
        public static final int forever = 2131492871;
        public static final int icon = 2131493092;
        public static final int icon_group = 2131493096;
        public static final int info = 2131493091;
        public static final int italic = 2131492872;
        public static final int line1 = 2131492864;
        public static final int line3 = 2131492865;
        public static final int media_actions = 2131493084;
        public static final int normal = 2131492873;
        public static final int notification_background = 2131493093;
        public static final int notification_main_column = 2131493087;
        public static final int notification_main_column_container = 2131493086;
        public static final int right_icon = 2131493094;
        public static final int right_side = 2131493088;
        public static final int status_bar_latest_event_content = 2131493083;
        public static final int text = 2131492866;
        public static final int text2 = 2131492867;
        public static final int time = 2131493089;
        public static final int title = 2131492868;
        public static final int prevViewiew = 2131493104;
        public static final int image = 2131492968;
        public static final int cnv_left_bottom = 2131493113;
        public static final int cnv_left_top = 2131493112;
        public static final int cnv_right_bottom = 2131493115;
        public static final int cnv_right_top = 2131493114;
        public static final int iv_scan_line = 2131493116;
        public static final int fl_scan = 2131493111;
        public static final int scanView = 2131493105;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558400;
        public static final int status_bar_notification_info_maxnum = 2131558401;
    }
    public static final class layout {
        public static final int notification_action = 2130903095;
        public static final int notification_action_tombstone = 2130903096;
        public static final int notification_media_action = 2130903097;
        public static final int notification_media_cancel_action = 2130903098;
        public static final int notification_template_big_media = 2130903099;
        public static final int notification_template_big_media_custom = 2130903100;
        public static final int notification_template_big_media_narrow = 2130903101;
        public static final int notification_template_big_media_narrow_custom = 2130903102;
        public static final int notification_template_custom_big = 2130903103;
        public static final int notification_template_icon_group = 2130903104;
        public static final int notification_template_lines_media = 2130903105;
        public static final int notification_template_media = 2130903106;
        public static final int notification_template_media_custom = 2130903107;
        public static final int notification_template_part_chronometer = 2130903108;
        public static final int notification_template_part_time = 2130903109;
        public static final int qr_view = 2130903112;
        public static final int view_scan = 2130903120;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131165184;
        public static final int app_name = 2131165185;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427328;
        public static final int TextAppearance_Compat_Notification_Info = 2131427329;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427330;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427345;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427346;
        public static final int TextAppearance_Compat_Notification_Media = 2131427331;
        public static final int TextAppearance_Compat_Notification_Time = 2131427332;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427333;
        public static final int TextAppearance_Compat_Notification_Title = 2131427334;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427335;
        public static final int Widget_Compat_NotificationActionContainer = 2131427336;
        public static final int Widget_Compat_NotificationActionText = 2131427337;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 , 2130771973};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = { 2130771974 , 2130771975, 2130771976};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
    }
    public static final class xml {
        public static final int qr_file_paths = 2131034114;
    }
    public static final class raw {
        public static final int qrcode = 2131099649;
    }

}
