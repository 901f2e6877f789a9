package com.dorrevik.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int close = 0x7f040001;
        public static int icon = 0x7f04000c;
        public static int qq_share_icon = 0x7f040012;
        public static int share_bg = 0x7f040013;
        public static int weibo_share_icon = 0x7f040015;
    }

    public static final class id {
        private id() {}

        public static int button = 0x7f050001;
        public static int webview = 0x7f05001e;
    }

    public static final class layout {
        private layout() {}

        public static int webview = 0x7f060007;
    }

    public static final class string {
        private string() {}

        public static int add = 0x7f070001;
        public static int authorize = 0x7f070004;
        public static int cancel = 0x7f070007;
        public static int common = 0x7f070009;
        public static int delauthorize = 0x7f070013;
        public static int ok = 0x7f07002c;
        public static int q_msg = 0x7f07002d;
        public static int q_title = 0x7f07002e;
        public static int readd = 0x7f070030;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f080001;
    }

}
