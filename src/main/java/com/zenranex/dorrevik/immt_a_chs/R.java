package com.zenranex.dorrevik.immt_a_chs;

public final class R {
	private R() {
	}

	public static final class color {
		public static int white = 0x7f020000;

		private color() {
		}
	}

	public static final class drawable {
		public static int clear = 0x7f040000;
		public static int close = 0x7f040001;
		public static int downloading_bg = 0x7f040009;
		public static int icon = 0x7f04000c;
		public static int wxicon = 0x7f040016;

		private drawable() {
		}
	}

	public static final class id {
		public static int button = 0x7f050001;
		public static int checkBoxTcl = 0x7f050002;
		public static int curtv = 0x7f050003;
		public static int pb = 0x7f05000e;
		public static int pb_load = 0x7f05000f;
		public static int progressBarDownloading = 0x7f050010;
		public static int start_update = 0x7f050013;
		public static int textViewTcl = 0x7f050014;
		public static int tv = 0x7f050016;
		public static int webview = 0x7f05001e;

		private id() {
		}
	}

	public static final class layout {
		public static int activity_main = 0x7f060002;
		public static int activity_video = 0x7f060003;
		public static int tcl_dialog_view = 0x7f060006;
		public static int webview = 0x7f060007;

		private layout() {
		}
	}

	public static final class string {
		public static int app_name = 0x7f070002;
		public static int auth_error = 0x7f070003;
		public static int back_title = 0x7f070005;
		public static int btn = 0x7f070006;
		public static int cancel = 0x7f070007;
		public static int click_back = 0x7f070008;
		public static int loading = 0x7f070017;
		public static int login_cancel = 0x7f070018;
		public static int login_errl = 0x7f070019;
		public static int login_netfail = 0x7f07001a;
		public static int login_success = 0x7f07001b;
		public static int logining = 0x7f07001c;
		public static int mail_1 = 0x7f07001d;
		public static int mail_2 = 0x7f07001e;
		public static int mail_3 = 0x7f07001f;
		public static int mail_4 = 0x7f070020;
		public static int mt_ask_update = 0x7f070021;
		public static int mt_check_update = 0x7f070022;
		public static int mt_dlfail_update = 0x7f070023;
		public static int mt_dlprogress_update = 0x7f070024;
		public static int mt_no_update = 0x7f070025;
		public static int mt_nospace_update = 0x7f070026;
		public static int no_gles = 0x7f070027;
		public static int no_mem = 0x7f070028;
		public static int no_net = 0x7f070029;
		public static int no_rom = 0x7f07002a;
		public static int no_simulator = 0x7f07002b;
		public static int ok = 0x7f07002c;
		public static int quit_game = 0x7f07002f;
		public static int relogin = 0x7f070031;
		public static int share_cancel = 0x7f070032;
		public static int share_error = 0x7f070033;
		public static int share_success = 0x7f070034;
		public static int skipvideo = 0x7f070035;
		public static int tcl_dialog = 0x7f070037;
		public static int wifiError = 0x7f070038;

		private string() {
		}
	}

	public static final class style {
		public static int FloatingWindowStyle = 0x7f080002;

		private style() {
		}
	}

}
