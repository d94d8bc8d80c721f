package com.ixvotec.commondialog;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130903049;
        public static final int fontProviderAuthority = 2130903050;
        public static final int fontProviderCerts = 2130903051;
        public static final int fontProviderFetchStrategy = 2130903052;
        public static final int fontProviderFetchTimeout = 2130903053;
        public static final int fontProviderPackage = 2130903054;
        public static final int fontProviderQuery = 2130903055;
        public static final int fontStyle = 2130903056;
        public static final int fontWeight = 2130903057;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131034156;
        public static final int font_blue = 2131034175;
        public static final int gdpr_dialog_click_text = 2131034176;
        public static final int light_gray = 2131034309;
        public static final int light_white = 2131034310;
        public static final int notification_action_color_filter = 2131034373;
        public static final int notification_icon_bg_color = 2131034374;
        public static final int notification_material_background_media_default_color = 2131034375;
        public static final int primary_text_default_material_dark = 2131034376;
        public static final int ripple_material_light = 2131034380;
        public static final int secondary_text_default_material_dark = 2131034381;
        public static final int secondary_text_default_material_light = 2131034382;
        public static final int white = 2131034400;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099683;
        public static final int compat_button_inset_vertical_material = 2131099684;
        public static final int compat_button_padding_horizontal_material = 2131099685;
        public static final int compat_button_padding_vertical_material = 2131099686;
        public static final int compat_control_corner_material = 2131099687;
        public static final int notification_action_icon_size = 2131099860;
        public static final int notification_action_text_size = 2131099861;
        public static final int notification_big_circle_margin = 2131099862;
        public static final int notification_content_margin_start = 2131099863;
        public static final int notification_large_icon_height = 2131099864;
        public static final int notification_large_icon_width = 2131099865;
        public static final int notification_main_column_padding_top = 2131099866;
        public static final int notification_media_narrow_margin = 2131099867;
        public static final int notification_right_icon_size = 2131099868;
        public static final int notification_right_side_padding_top = 2131099869;
        public static final int notification_small_icon_background_padding = 2131099870;
        public static final int notification_small_icon_size_as_large = 2131099871;
        public static final int notification_subtext_size = 2131099872;
        public static final int notification_top_pad = 2131099873;
        public static final int notification_top_pad_large_text = 2131099874;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ixvotec_bg_gdpr_dialog = 2131165371;
        public static final int ixvotec_bg_gdpr_dialog_circle_normal = 2131165372;
        public static final int ixvotec_bg_gdpr_dialog_circle_selected = 2131165373;
        public static final int ixvotec_boost_tag_ic_closed = 2131165374;
        public static final int ixvotec_common_dialog_enable_dialog_left_btn_bkg = 2131165375;
        public static final int ixvotec_common_dialog_enable_dialog_right_btn_bkg = 2131165376;
        public static final int ixvotec_common_dialog_left_btn_bkg = 2131165377;
        public static final int ixvotec_common_dialog_right_btn_bkg = 2131165378;
        public static final int ixvotec_dialog_left_button_bkg_pressed = 2131165379;
        public static final int ixvotec_dialog_right_button_bkg_pressed = 2131165380;
        public static final int ixvotec_gdpr_dialog_scrollbar = 2131165381;
        public static final int ixvotec_gdpr_pic_game = 2131165382;
        public static final int notification_action_background = 2131165809;
        public static final int notification_bg = 2131165810;
        public static final int notification_bg_low = 2131165811;
        public static final int notification_bg_low_normal = 2131165812;
        public static final int notification_bg_low_pressed = 2131165813;
        public static final int notification_bg_normal = 2131165814;
        public static final int notification_bg_normal_pressed = 2131165815;
        public static final int notification_icon_background = 2131165817;
        public static final int notification_template_icon_bg = 2131165818;
        public static final int notification_template_icon_low_bg = 2131165819;
        public static final int notification_tile_bg = 2131165820;
        public static final int notify_panel_notification_icon_bg = 2131165821;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131230721;
        public static final int action_container = 2131230722;
        public static final int action_divider = 2131230723;
        public static final int action_image = 2131230724;
        public static final int action_text = 2131230725;
        public static final int actions = 2131230726;
        public static final int agree = 2131230731;
        public static final int async = 2131230967;
        public static final int blocking = 2131230969;
        public static final int bottom_desc = 2131230971;
        public static final int cancel = 2131230991;
        public static final int cancel_action = 2131230992;
        public static final int chronometer = 2131230999;
        public static final int close_btn = 2131231002;
        public static final int content = 2131231006;
        public static final int dot_layout = 2131231026;
        public static final int end_padder = 2131231032;
        public static final int exit_btn = 2131231040;
        public static final int forever = 2131231050;
        public static final int icon = 2131231199;
        public static final int icon_group = 2131231200;
        public static final int info = 2131231219;
        public static final int italic = 2131231243;
        public static final int line1 = 2131231337;
        public static final int line3 = 2131231339;
        public static final int main_content = 2131231365;
        public static final int main_pager = 2131231366;
        public static final int media_actions = 2131231530;
        public static final int next_btn = 2131231608;
        public static final int none = 2131231612;
        public static final int normal = 2131231614;
        public static final int notification_background = 2131231615;
        public static final int notification_main_column = 2131231616;
        public static final int notification_main_column_container = 2131231617;
        public static final int pager_content = 2131231651;
        public static final int pager_image = 2131231652;
        public static final int pager_scrollview = 2131231653;
        public static final int pager_title = 2131231654;
        public static final int right_icon = 2131231695;
        public static final int right_side = 2131231696;
        public static final int root = 2131231701;
        public static final int status_bar_latest_event_content = 2131231713;
        public static final int text = 2131231718;
        public static final int text2 = 2131231719;
        public static final int time = 2131231722;
        public static final int title = 2131231724;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131296256;
        public static final int status_bar_notification_info_maxnum = 2131296260;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131362049;
        public static final int notification_action_tombstone = 2131362050;
        public static final int notification_media_action = 2131362051;
        public static final int notification_media_cancel_action = 2131362052;
        public static final int notification_template_big_media = 2131362053;
        public static final int notification_template_big_media_custom = 2131362054;
        public static final int notification_template_big_media_narrow = 2131362055;
        public static final int notification_template_big_media_narrow_custom = 2131362056;
        public static final int notification_template_custom_big = 2131362057;
        public static final int notification_template_icon_group = 2131362058;
        public static final int notification_template_lines_media = 2131362059;
        public static final int notification_template_media = 2131362060;
        public static final int notification_template_media_custom = 2131362061;
        public static final int notification_template_part_chronometer = 2131362062;
        public static final int notification_template_part_time = 2131362063;
        public static final int sdkds_dialog_gdpr_cancel_main_layout = 2131362077;
        public static final int sdkds_dialog_gdpr_policy_main_layout = 2131362078;
        public static final int sdkds_pager_gdpr_dialog_layout = 2131362079;
    }

    public static final class string {
        private string() {
        }

        public static final int GDPR_URL_AD_CHOICE = 2131623936;
        public static final int GDPR_URL_APP_CHOICE = 2131623937;
        public static final int GDPR_URL_POLICY_CN = 2131623938;
        public static final int GDPR_URL_POLICY_EU = 2131623939;
        public static final int GDPR_URL_POLICY_NOT_EU = 2131623940;
        public static final int GDPR_URL_TERMS_CN = 2131623941;
        public static final int GDPR_URL_TERMS_EU = 2131623942;
        public static final int GDPR_URL_TERMS_NOT_EU = 2131623943;
        public static final int cn_gdpr_policy_content = 2131624028;
        public static final int cn_gdpr_policy_content_detail = 2131624029;
        public static final int cn_gdpr_policy_title = 2131624030;
        public static final int gdpr_agree_button = 2131624093;
        public static final int gdpr_cancel_button = 2131624094;
        public static final int gdpr_cancel_dialog_button = 2131624095;
        public static final int gdpr_cancel_dialog_button_exit = 2131624096;
        public static final int gdpr_cancel_dialog_desc = 2131624097;
        public static final int gdpr_custom_content = 2131624098;
        public static final int gdpr_custom_title = 2131624099;
        public static final int gdpr_policy_content = 2131624100;
        public static final int gdpr_policy_dialog_button = 2131624101;
        public static final int gdpr_policy_dialog_out_desc = 2131624102;
        public static final int gdpr_policy_title = 2131624103;
        public static final int not_eu_gdpr_policy_content = 2131624392;
        public static final int status_bar_notification_info_overflow = 2131624473;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131689543;
        public static final int TextAppearance_Compat_Notification_Info = 2131689544;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689545;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689546;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689547;
        public static final int TextAppearance_Compat_Notification_Media = 2131689548;
        public static final int TextAppearance_Compat_Notification_Time = 2131689549;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689550;
        public static final int TextAppearance_Compat_Notification_Title = 2131689551;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689552;
        public static final int Widget_Compat_NotificationActionContainer = 2131689554;
        public static final int Widget_Compat_NotificationActionText = 2131689555;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903049, 2130903056, 2130903057};
    }
}
