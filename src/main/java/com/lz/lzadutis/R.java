package com.lz.lzadutis;

public final class R {
    private R() {}

    public static final class color {
        public static final int transparent = 0x7f050057;
        private color() {}
    }

    public static final class drawable {
        public static final int bg_kp_click_tips = 0x7f070062;
        public static final int bg_kp_djs = 0x7f070063;
        public static final int bg_kp_logo = 0x7f070064;
        public static final int lz_appdownloader_action_bg = 0x7f07008d;
        public static final int lz_appdownloader_download_progress_bar_horizontal_new = 0x7f07008e;
        public static final int progress_ad_loading = 0x7f07009f;
        public static final int shape_ad_loading = 0x7f0700aa;
        public static final int ttdownloader_icon_download = 0x7f0700b6;
        private drawable() {}
    }

    public static final class id {
        public static final int fl_ad_kp = 0x7f080060;
        public static final int fl_click_tip = 0x7f08006c;
        public static final int fl_container = 0x7f08006e;
        public static final int iv_hand = 0x7f08010c;
        public static final int iv_kp = 0x7f080119;
        public static final int iv_qq = 0x7f08012e;
        public static final int ll_djs = 0x7f080156;
        public static final int pb_load = 0x7f080194;
        public static final int tt_appdownloader_action = 0x7f0801d8;
        public static final int tt_appdownloader_desc = 0x7f0801d9;
        public static final int tt_appdownloader_download_progress_new = 0x7f0801da;
        public static final int tt_appdownloader_download_size = 0x7f0801db;
        public static final int tt_appdownloader_download_status = 0x7f0801dc;
        public static final int tt_appdownloader_download_success = 0x7f0801dd;
        public static final int tt_appdownloader_download_success_size = 0x7f0801de;
        public static final int tt_appdownloader_download_success_status = 0x7f0801df;
        public static final int tt_appdownloader_download_text = 0x7f0801e0;
        public static final int tt_appdownloader_icon = 0x7f0801e1;
        public static final int tt_appdownloader_root = 0x7f0801e2;
        public static final int tv_click_tip = 0x7f0801f6;
        public static final int tv_djs = 0x7f0801fd;
        public static final int tv_load_dialog = 0x7f08021c;
        public static final int web_float = 0x7f0802be;
        private id() {}
    }

    public static final class layout {
        public static final int activity_reward_video = 0x7f0a003c;
        public static final int dialog_ad_loading = 0x7f0a0044;
        public static final int view_kp = 0x7f0a0081;
        public static final int view_lzad_download_notify = 0x7f0a0084;
        private layout() {}
    }

    public static final class mipmap {
        public static final int hand_click_kp = 0x7f0b007e;
        public static final int qq_kp_click = 0x7f0b01c1;
        private mipmap() {}
    }

    public static final class string {
        public static final int default_filedownloader_notification_content = 0x7f0d002d;
        public static final int default_filedownloader_notification_title = 0x7f0d002e;
        private string() {}
    }

    public static final class style {
        public static final int adLoadingDialog = 0x7f0e015e;
        public static final int lz_appdownloader_style_progress_bar_new = 0x7f0e015f;
        private style() {}
    }

}
