/*
 * Lays out a phone-number SdkEditText with a code button fixed at the right edge; the input is
 * placed left of the button through its id and fills the remaining width. setProvingAble switches
 * the button between clickable and waiting, and setProvingListener gives it its click handler.
 */
package com.dorrevik.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 手机号输入框，右侧带“获取验证码”按钮
 */
public class ProvingPhoneEditText extends RelativeLayout {
	private final static int ID_PROVING = 1002;
	private SdkEditText mEditText;
	private TextView mProving;

	public ProvingPhoneEditText(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);

		mProving = new TextView(context);
		// The id lets the input's LEFT_OF rule find the button; it only needs to be unique among
		// this layout's children.
		mProving.setId(ID_PROVING);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Util.getInt(context, 120), Util.getInt(context, 44));
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		params.rightMargin = Util.getInt(context, 8);
		mProving.setLayoutParams(params);
		mProving.setGravity(Gravity.CENTER);
		mProving.setText("获取验证码");
		mProving.setTextColor(Color.WHITE);
		mProving.setTextSize(Util.getTextSize(context, 16));
		addView(mProving);
		setProvingAble(true);

		mEditText = new SdkEditText(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The MATCH_PARENT width is cut short at the button, so the input spans from the left edge
		// to the button.
		params.addRule(LEFT_OF, ID_PROVING);
		mEditText.setLayoutParams(params);
		addView(mEditText);
	}

	public SdkEditText getSdkEditText() {
		return mEditText;
	}

	/** 验证码按钮可点时为蓝色，等待时为灰色 */
	public void setProvingAble(boolean able) {
		mProving.setEnabled(able);
		mProving.setBackgroundResource(able ? R.drawable.dcn_proving : R.drawable.dcn_proving_phone_invisible);
	}

	public void setProvingListener(View.OnClickListener listener) {
		mProving.setOnClickListener(listener);
	}
}
