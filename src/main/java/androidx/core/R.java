package androidx.core;

public final class R {
    private R() {}

    public static final class attr {

        public static final int alpha = 2130968617;


        public static final int font = 2130968895;


        public static final int fontProviderAuthority = 2130968897;


        public static final int fontProviderCerts = 2130968898;


        public static final int fontProviderFetchStrategy = 2130968899;


        public static final int fontProviderFetchTimeout = 2130968900;


        public static final int fontProviderPackage = 2130968901;


        public static final int fontProviderQuery = 2130968902;


        public static final int fontStyle = 2130968903;


        public static final int fontVariationSettings = 2130968904;


        public static final int fontWeight = 2130968905;


        public static final int ttcIndex = 2130969309;

        private attr() {}
    }

    public static final class color {


        public static final int notification_action_color_filter = 2131099815;


        public static final int notification_icon_bg_color = 2131099816;


        public static final int ripple_material_light = 2131099829;


        public static final int secondary_text_default_material_light = 2131099833;

        private color() {}
    }

    public static final class dimen {


        public static final int compat_button_inset_horizontal_material = 2131165929;


        public static final int compat_button_inset_vertical_material = 2131165930;


        public static final int compat_button_padding_horizontal_material = 2131165931;


        public static final int compat_button_padding_vertical_material = 2131165932;


        public static final int compat_control_corner_material = 2131165933;


        public static final int compat_notification_large_icon_max_height = 2131165934;


        public static final int compat_notification_large_icon_max_width = 2131165935;


        public static final int notification_action_icon_size = 2131166057;


        public static final int notification_action_text_size = 2131166058;


        public static final int notification_big_circle_margin = 2131166059;


        public static final int notification_content_margin_start = 2131166060;


        public static final int notification_large_icon_height = 2131166061;


        public static final int notification_large_icon_width = 2131166062;


        public static final int notification_main_column_padding_top = 2131166063;


        public static final int notification_media_narrow_margin = 2131166064;


        public static final int notification_right_icon_size = 2131166065;


        public static final int notification_right_side_padding_top = 2131166066;


        public static final int notification_small_icon_background_padding = 2131166067;


        public static final int notification_small_icon_size_as_large = 2131166068;


        public static final int notification_subtext_size = 2131166069;


        public static final int notification_top_pad = 2131166070;


        public static final int notification_top_pad_large_text = 2131166071;

        private dimen() {}
    }

    public static final class drawable {


        public static final int notification_action_background = 2131231078;


        public static final int notification_bg = 2131231079;


        public static final int notification_bg_low = 2131231080;


        public static final int notification_bg_low_normal = 2131231081;


        public static final int notification_bg_low_pressed = 2131231082;


        public static final int notification_bg_normal = 2131231083;


        public static final int notification_bg_normal_pressed = 2131231084;


        public static final int notification_icon_background = 2131231085;


        public static final int notification_template_icon_bg = 2131231086;


        public static final int notification_template_icon_low_bg = 2131231087;


        public static final int notification_tile_bg = 2131231088;


        public static final int notify_panel_notification_icon_bg = 2131231089;

        private drawable() {}
    }

    public static final class id {


        public static final int action_container = 2131296324;


        public static final int action_divider = 2131296326;


        public static final int action_image = 2131296328;


        public static final int action_text = 2131296336;


        public static final int actions = 2131296337;


        public static final int async = 2131296367;


        public static final int blocking = 2131296388;


        public static final int chronometer = 2131296467;


        public static final int forever = 2131296625;


        public static final int icon = 2131296664;


        public static final int icon_group = 2131296665;


        public static final int info = 2131296697;


        public static final int italic = 2131296702;


        public static final int line1 = 2131296737;


        public static final int line3 = 2131296738;


        public static final int normal = 2131296949;


        public static final int notification_background = 2131296956;


        public static final int notification_main_column = 2131296957;


        public static final int notification_main_column_container = 2131296958;


        public static final int right_icon = 2131297093;


        public static final int right_side = 2131297094;


        public static final int tag_transition_group = 2131297210;


        public static final int tag_unhandled_key_event_manager = 2131297211;


        public static final int tag_unhandled_key_listeners = 2131297212;


        public static final int text = 2131297216;


        public static final int text2 = 2131297217;


        public static final int time = 2131297230;


        public static final int title = 2131297232;

        private id() {}
    }

    public static final class integer {


        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {}
    }

    public static final class layout {


        public static final int notification_action = 2131493027;


        public static final int notification_action_tombstone = 2131493028;


        public static final int notification_template_custom_big = 2131493040;


        public static final int notification_template_icon_group = 2131493041;


        public static final int notification_template_part_chronometer = 2131493045;


        public static final int notification_template_part_time = 2131493046;

        private layout() {}
    }

    public static final class string {


        public static final int status_bar_notification_info_overflow = 2131755152;

        private string() {}
    }

    public static final class style {


        public static final int TextAppearance_Compat_Notification = 2131820842;


        public static final int TextAppearance_Compat_Notification_Info = 2131820843;


        public static final int TextAppearance_Compat_Notification_Line2 = 2131820845;


        public static final int TextAppearance_Compat_Notification_Time = 2131820848;


        public static final int TextAppearance_Compat_Notification_Title = 2131820850;


        public static final int Widget_Compat_NotificationActionContainer = 2131821018;


        public static final int Widget_Compat_NotificationActionText = 2131821019;

        private style() {}
    }

    public static final class styleable {


        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968617};


        public static final int ColorStateListItem_android_alpha = 1;


        public static final int ColorStateListItem_android_color = 0;


        public static final int ColorStateListItem_alpha = 2;


        public static final int[] FontFamily = {2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902};


        public static final int FontFamilyFont_android_font = 0;


        public static final int FontFamilyFont_android_fontStyle = 2;


        public static final int FontFamilyFont_android_fontVariationSettings = 4;


        public static final int FontFamilyFont_android_fontWeight = 1;


        public static final int FontFamilyFont_android_ttcIndex = 3;


        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968895, 2130968903, 2130968904, 2130968905, 2130969309};


        public static final int FontFamilyFont_font = 5;


        public static final int FontFamilyFont_fontStyle = 6;


        public static final int FontFamilyFont_fontVariationSettings = 7;


        public static final int FontFamilyFont_fontWeight = 8;


        public static final int FontFamilyFont_ttcIndex = 9;


        public static final int FontFamily_fontProviderAuthority = 0;


        public static final int FontFamily_fontProviderCerts = 1;


        public static final int FontFamily_fontProviderFetchStrategy = 2;


        public static final int FontFamily_fontProviderFetchTimeout = 3;


        public static final int FontFamily_fontProviderPackage = 4;


        public static final int FontFamily_fontProviderQuery = 5;


        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};


        public static final int[] GradientColorItem = {16843173, 16844052};


        public static final int GradientColorItem_android_color = 0;


        public static final int GradientColorItem_android_offset = 1;


        public static final int GradientColor_android_centerColor = 7;


        public static final int GradientColor_android_centerX = 3;


        public static final int GradientColor_android_centerY = 4;


        public static final int GradientColor_android_endColor = 1;


        public static final int GradientColor_android_endX = 10;


        public static final int GradientColor_android_endY = 11;


        public static final int GradientColor_android_gradientRadius = 5;


        public static final int GradientColor_android_startColor = 0;


        public static final int GradientColor_android_startX = 8;


        public static final int GradientColor_android_startY = 9;


        public static final int GradientColor_android_tileMode = 6;


        public static final int GradientColor_android_type = 2;

        private styleable() {}
    }
}
