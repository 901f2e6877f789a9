/*
 * Integer codes used as Message.what values between background work and UI handlers. UpdateSelf
 * posts the update-flow codes through a Handler. None of the values here repeat, so a handler can
 * switch on them directly.
 */
package com.zenranex.comm;

public class UiMsg {
	/**
	 * Codes are not kept in numeric order: for example WIFIERROR (177) comes after LOGIN_OVERTIME
	 * (178), and RE_LOGIN_91 (2576) comes after PAY_SUCCESS (2817). Check the whole list for
	 * clashes before adding a value.
	 */
	public static final int TIP1 = 160;
	public static final int TIP2 = 161;
	public static final int MAIL_WINDOW = 176;
	public static final int LOGIN_OVERTIME = 178;
	public static final int FU_KUAN = 179;
	public static final int WIFIERROR = 177;
	public static final int NETWORKERROR = 193;
	public static final int INIT_PLATFORM = 2560;
	public static final int LOGIN_PLATFORM = 2561;
	public static final int ENTER_PLATFORM = 2562;
	public static final int ENTER_BBS = 2563;
	public static final int BUY_ITEM = 2564;
	public static final int SHARE_WEIBO = 2565;
	public static final int SEND_DATA = 2566;
	public static final int RE_LOGIN = 2567;
	public static final int RE_LOGIN_QQ_ACCOUNT = 2568;
	public static final int RE_LOGIN_QQ = 2569;
	public static final int PAY_SUCCESS = 2817;
	public static final int RE_LOGIN_91 = 2576;
	public static final int RE_LOGIN_BAIDU = 2577;
	public static final int GET_CHANGE_ACCOUNT = 2580;
	public static final int GET_USER_LVUP_SUCCESS = 2579;
	public static final int REGISTER_SUCCESS = 2816;
	public static final int SESSIONINVALID = 2578;
	/**
	 * These two take 3334 and 3335, right after the 3328–3333 block declared further down.
	 */
	public static final int ACK_PERMISSIONS = 3334;
	public static final int ACK_REPORTORDER = 3335;
	public static final int ALIPAY_TASK = 2819;// 支付宝快捷支付
	public static final int REQUEST_ALIPAY_TASK = 2820;// 请求支付宝快捷支付
	public static final int GET_SERVER_INFO_SUCCESS = 2818;
	/**
	 * The web page, edit box, MPVIEW, toast and dialog codes fill the range 64257 to 64268 with no
	 * gaps.
	 */
	public static final int HIDE_WEB_PAGE = 64258;
	public static final int SHOW_WEB_PAGE = 64257;
	public static final int REFRESH_WEB_PAGE = 64259;
	public static final int OPEN_EDITBOX = 64267;
	public static final int HIDE_EDITBOX = 64268;
	public static final int CALL_WEB_PAGE_JS = 64260;
	public static final int MPVIEW_INIT = 64261;
	public static final int MPVIEW_SHOW = 64262;
	public static final int MPVIEW_HIDE = 64263;
	public static final int MPVIEW_ADDONE = 64264;
	public static final int SHOW_TOAST = 64266;
	public static final int SHOW_TCL_DIALOG = 64265;
	public static final int START_LISTENING = 2821;
	public static final int REQUEST_WXPAY_TASK = 2822;
	/**
	 * Much larger than every other code here, so it sits outside all of the ranges above.
	 */
	public static final int TDCPA_EVENT = 1044513;
	
	/**
	 * 0xF00 to 0xF06 are 3840 to 3846. run() sends CHECK and then FINISH, NO or FAIL; download
	 * sends NOSPACE, DLPROGRESS with a "progress" bundle, FINISH or FAIL.
	 */
	public static final int MT_ASK_UPDATE = 0xF00;
	public static final int MT_CHECK_UPDATE = 0xF01;
	public static final int MT_NO_UPDATE = 0xF02;
	public static final int MT_NOSPACE_UPDATE = 0xF03;
	public static final int MT_DLPROGRESS_UPDATE = 0xF04;
	public static final int MT_DLFINISH_UPDATE = 0xF05;
	public static final int MT_DLFAIL_UPDATE = 0xF06;
	
	public static final int STARTDOWNLOAD_HD_RESOURCES = 3328;
	public static final int STOPDOWNLOAD_HD_RESOURCES = 3329;
	public static final int DOWNLOAD_HD_RESOURCES = 3330;
	public static final int REQUEST_PERMISSIONS = 3331;//申请权限
	public static final int SHOW_CHANGEREALNAME_WND = 3332;//显示实名认证窗口
	public static final int QUERY_REALNAME_STATES = 3333;//请求实名状态
	public static final int HELPBOT_OP = 3346;
	
	/**
	 * 0xF10 and 0xF11 are 3856 and 3857, just above the update block.
	 */
	public static final int CKMT_REGISTER_SHOW_WEB_PAGE = 0xF10;
	public static final int CKMT_REGISTER_HIDE_WEB_PAGE = 0xF11;
	
}
