package com.example.HelpBot;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static int helpbot_max_width = 0x7f030002;
        public static int helpbot_toolbar_height = 0x7f030003;
        public static int helpbot_webview_padding = 0x7f030004;
    }

    public static final class drawable {
        private drawable() {}

        public static int helpbot_topbar_back_btn_bg = 0x7f04000a;
        public static int outline_arrow_back_ios_new_24 = 0x7f040010;
    }

    public static final class id {
        private id() {}

        public static int Main = 0x7f050000;
        public static int hbContentWrapper = 0x7f050009;
        public static int hbNavBack = 0x7f05000a;
        public static int hbRightPlaceholder = 0x7f05000b;
        public static int hbTitle = 0x7f05000c;
        public static int hbWebViewContainer = 0x7f05000d;
        public static int toolbar = 0x7f050015;
    }

    public static final class layout {
        private layout() {}

        public static int helpbot_activity_main = 0x7f060005;
    }

    public static final class string {
        private string() {}

        public static int helpbot_back = 0x7f070015;
        public static int helpbot_title = 0x7f070016;
    }

    public static final class style {
        private style() {}

        public static int HelpBotTheme = 0x7f080003;
    }

}
