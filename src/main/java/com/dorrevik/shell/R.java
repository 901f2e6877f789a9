package com.dorrevik.shell;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int dcn_left_in = 0x7f010000;
        public static int dcn_left_out = 0x7f010001;
    }

    public static final class drawable {
        private drawable() {}

        public static int dcn_animation_splash = 0x7f040002;
        public static int dcn_sdk_loading01 = 0x7f040003;
        public static int dcn_sdk_loading02 = 0x7f040004;
        public static int dcn_sdk_loading03 = 0x7f040005;
        public static int dcn_sdk_loading04 = 0x7f040006;
        public static int dcn_sdk_loading05 = 0x7f040007;
        public static int dcn_sdk_splash = 0x7f040008;
    }

    public static final class id {
        private id() {}

        public static int dcn_init_img = 0x7f050004;
        public static int dcn_init_msg = 0x7f050005;
        public static int dcn_splash_img_frame = 0x7f050006;
        public static int dcn_splash_linear = 0x7f050007;
        public static int dcn_version_tv = 0x7f050008;
    }

    public static final class layout {
        private layout() {}

        public static int dcn_sdk_splash = 0x7f060004;
    }

    public static final class string {
        private string() {}

        public static int dcn_frame_version_name = 0x7f07000a;
        public static int dcn_full_version = 0x7f07000b;
        public static int dcn_init_msg = 0x7f07000c;
        public static int dcn_update_plugin_failed = 0x7f07000d;
        public static int dcn_update_plugin_finish = 0x7f07000e;
        public static int dcn_update_plugin_md5_failed = 0x7f07000f;
        public static int dcn_update_plugin_progress = 0x7f070010;
        public static int dcn_update_plugin_sign_failed = 0x7f070011;
        public static int dcn_version_name = 0x7f070012;
    }

    public static final class style {
        private style() {}

        public static int dcn_dialogWindowAnim = 0x7f080004;
        public static int dcn_dialog_activity = 0x7f080005;
        public static int dcn_float_activity = 0x7f080006;
        public static int dcn_full_screen_activity = 0x7f080007;
    }

    public static final class xml {
        private xml() {}

        public static int dcn_fileprovider_paths = 0x7f090000;
        public static int network_security_config = 0x7f090001;
    }

}
