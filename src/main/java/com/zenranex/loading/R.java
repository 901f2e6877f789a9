package com.zenranex.loading;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f030000;
        public static int activity_vertical_margin = 0x7f030001;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int clear = 0x7f040000;
        public static int downloading_bg = 0x7f040009;
        public static int ic_launcher = 0x7f04000b;
        public static int icon = 0x7f04000c;
        public static int loading_1 = 0x7f04000d;
        public static int loading_2 = 0x7f04000e;
        public static int logo1 = 0x7f04000f;
        public static int progressbar = 0x7f040011;
        public static int useragreementprivatebgstyle = 0x7f040014;
        public static int wxicon = 0x7f040016;
        public static int wxshare = 0x7f040017;

        private drawable() {
        }
    }

    public static final class id {
        public static int progressbar = 0x7f050011;
        public static int rl_anim = 0x7f050012;
        public static int tv_agree = 0x7f050017;
        public static int tv_cancel = 0x7f050018;
        public static int tv_content = 0x7f050019;
        public static int tv_read = 0x7f05001a;
        public static int tv_title = 0x7f05001b;
        public static int view_1 = 0x7f05001c;
        public static int view_2 = 0x7f05001d;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_agreementprivate = 0x7f060000;
        public static int activity_loading = 0x7f060001;
        public static int activity_main = 0x7f060002;

        private layout() {
        }
    }

    public static final class string {
        public static int action_settings = 0x7f070000;
        public static int add = 0x7f070001;
        public static int app_name = 0x7f070002;
        public static int authorize = 0x7f070004;
        public static int cancel = 0x7f070007;
        public static int common = 0x7f070009;
        public static int delauthorize = 0x7f070013;
        public static int hello_world = 0x7f070014;
        public static int ok = 0x7f07002c;
        public static int q_msg = 0x7f07002d;
        public static int q_title = 0x7f07002e;
        public static int readd = 0x7f070030;
        public static int skipvideo = 0x7f070035;
        public static int speech_appid = 0x7f070036;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 0x7f080000;
        public static int AppTheme = 0x7f080001;

        private style() {
        }
    }
}
