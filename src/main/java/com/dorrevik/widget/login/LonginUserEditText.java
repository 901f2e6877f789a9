/*
 * Lays out the account input: a 50-unit-wide area fixed at the right edge holding a small centred
 * icon, and an SdkEditText with the user icon and hint filling the width to its left.
 * setOpenVisibility shows or hides only that icon.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 用户名输入框，右侧带展开/收起已登录账号列表的图标
 */
public class LonginUserEditText extends RelativeLayout {
	private SdkEditText mEditText;
	private View mOpen;
	private RelativeLayout mOpenClick;
	private Context mContext;
	private final static int ID_OPEN = 1002;

	/**
	 * Input with a fixed-width click area at the right, as in BindQuestionEditText.
	 */
	public LonginUserEditText(Context context) {
		super(context);
		mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);
		initOpen();
		initEdit();
	}

	private void initOpen() {
		mOpenClick = new RelativeLayout(mContext);
		// This id is what initEdit's LEFT_OF rule points at, so initOpen must run before initEdit.
		mOpenClick.setId(ID_OPEN);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Util.getInt(mContext, 50), LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		mOpenClick.setLayoutParams(params);
		mOpenClick.setGravity(Gravity.CENTER);
		addView(mOpenClick);

		int width = Util.getInt(mContext, 16);
		mOpen = new View(mContext);
		mOpen.setBackgroundResource(R.drawable.dcn_open_user);
		// 16 units square, centred in the 50-unit area by that area's gravity.
		mOpen.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		mOpenClick.addView(mOpen);
	}

	private void initEdit() {
		mEditText = new SdkEditText(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(LEFT_OF, ID_OPEN);
		mEditText.setLayoutParams(params);
		addView(mEditText);
		mEditText.setIcon(R.drawable.dcn_user);
		mEditText.setHint("请输入账号");
	}

	public void setOpenVisibility(boolean visible) {
		// GONE applies to the icon alone; the 50-unit area stays with its width, so the input does
		// not widen.
		mOpen.setVisibility(visible ? VISIBLE : GONE);
	}

	public SdkEditText getSdkEditText() {
		return mEditText;
	}
}
