package com.pritatec.sdk.base;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int app_icon = 2131296256;
        public static final int app_icon_round = 2131296257;
        public static final int ic_launcher_background = 2131296258;
        public static final int ic_launcher_foreground = 2131296259;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int game_view_content_description = 2131361829;
        public static final int mili_string_company = 2131361830;
        public static final int mili_string_control_demo_request_url = 2131361831;
        public static final int mili_string_control_release_request_url = 2131361832;
        public static final int mili_string_control_url = 2131361833;
        public static final int mili_string_log_channel = 2131361834;

        private string() {
        }
    }

    public static final class layout {
        public static final int mili_ad_banner = 2131230723;
        public static final int mili_ad_insert = 2131230724;
        public static final int mili_ad_insert1 = 2131230725;
        public static final int mili_ad_insert_left_close = 2131230726;
        public static final int mili_ad_insert_right_close = 2131230727;
        public static final int mili_layout_banner_root = 2131230728;
        public static final int mili_layout_banner_root2 = 2131230729;
        public static final int mili_layout_banner_root_scale = 2131230730;
        public static final int mili_layout_banner_root_small = 2131230731;
        public static final int mili_layout_banner_root_small_top = 2131230732;
        public static final int mili_layout_banner_root_top = 2131230733;
        public static final int mili_layout_boat_root = 2131230734;
        public static final int mili_layout_splash_root = 2131230735;
        public static final int zloading_view = 2131230802;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int app_banner = 2131034112;
        public static final int app_icon = 2131034113;
        public static final int close_12x12 = 2131034121;
        public static final int close_24x24 = 2131034122;
        public static final int mili_ad_insert1_bg1 = 2131034143;
        public static final int mili_ad_insert1_bg2 = 2131034144;
        public static final int mili_ad_insert1_btn = 2131034145;
        public static final int mili_ad_insert1_img1 = 2131034146;
        public static final int mili_app_icon = 2131034147;
        public static final int mili_christmas_icon = 2131034148;
        public static final int mili_insert_bg = 2131034149;
        public static final int mili_insert_close = 2131034150;
        public static final int mili_insert_img1 = 2131034151;
        public static final int mili_insert_img2 = 2131034152;
        public static final int mili_loading_gif = 2131034153;
        public static final int unity_static_splash = 2131034361;

        private drawable() {
        }
    }

    public static final class id {
        public static final int mili_banner_click = 2131099666;
        public static final int mili_banner_click_label = 2131099667;
        public static final int mili_banner_close = 2131099668;
        public static final int mili_banner_container = 2131099669;
        public static final int mili_banner_container2 = 2131099670;
        public static final int mili_banner_container_scale = 2131099671;
        public static final int mili_banner_container_small = 2131099672;
        public static final int mili_banner_container_small_top = 2131099673;
        public static final int mili_banner_container_top = 2131099674;
        public static final int mili_banner_desc = 2131099675;
        public static final int mili_banner_icon = 2131099676;
        public static final int mili_banner_root = 2131099677;
        public static final int mili_banner_title = 2131099678;
        public static final int mili_boat_container = 2131099679;
        public static final int mili_insert_click = 2131099680;
        public static final int mili_insert_click_label = 2131099681;
        public static final int mili_insert_close = 2131099682;
        public static final int mili_insert_desc = 2131099683;
        public static final int mili_insert_download_icon = 2131099684;
        public static final int mili_insert_icon = 2131099685;
        public static final int mili_insert_logo = 2131099686;
        public static final int mili_insert_poster = 2131099687;
        public static final int mili_insert_root = 2131099688;
        public static final int mili_insert_title = 2131099689;
        public static final int mili_loading_gif = 2131099690;

        private id() {
        }
    }

    public static final class attr {
        public static final int freezesAnimation = 2130837504;
        public static final int gifSource = 2130837505;
        public static final int isOpaque = 2130837506;
        public static final int loopCount = 2130837507;

        private attr() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131427328;
        public static final int UnityThemeSelector = 2131427331;
        public static final int UnityThemeSelector_Translucent = 2131427332;

        private style() {
        }
    }

    public static final class styleable {
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView = {2130837505, 2130837506};
        public static final int[] GifView = {2130837504, 2130837507};

        private styleable() {
        }
    }
}
