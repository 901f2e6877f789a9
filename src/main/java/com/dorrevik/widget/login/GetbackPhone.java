/*
 * Lays out the phone-verification step of password recovery: a ProvingPhoneEdits input group
 * centred near the bottom, a title line showing the bound phone, and left and right buttons along
 * the bottom edge. Most public methods pass straight through to the input group, so reading the
 * phone and code, handling the verification-code request button and hiding keyboards all go
 * through mProvingPhoneEdits. setOnButtonClick sends both the right button and the keyboard's done
 * action on the code field to one listener, so the user can submit either way.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.info.ProvingPhoneEdits;

/**
 * 忘记密码
 * 
 * 
 */
public class GetbackPhone extends RelativeLayout {
	/** 上一步按钮id */
	private final static int ID_BUTTON_LEFT = 1001;
	/** 下一步按钮id */
	private final static int ID_BUTTON_RIGHT = 1002;
	/** 手机验证输入框id */
	private final static int ID_EDITS = 1003;

	private Context mContext;
	private Button mButtonLeft;
	private Button mButtonRight;
	/**
	 * Holds the phone and code fields. It is created first in the constructor and is used by most
	 * public methods.
	 */
	private ProvingPhoneEdits mProvingPhoneEdits;
	private TextView mGetBackText;

	public GetbackPhone(Context context) {
		super(context);
		this.mContext = context;

		initRegisterEdits();
		initButtons();
		initTextView();
	}

	private void initRegisterEdits() {
		mProvingPhoneEdits = new ProvingPhoneEdits(mContext);
		mProvingPhoneEdits.setId(ID_EDITS);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// This bottom margin keeps the input group clear of the button row on the bottom edge.
		lp.bottomMargin = Util.getInt(mContext, 92);
		mProvingPhoneEdits.setLayoutParams(lp);
		addView(mProvingPhoneEdits);
	}

	private void initButtons() {
		int bW = Util.getInt(mContext, 160);
		int bH = Util.getInt(mContext, 48);
		// left button.
		mButtonLeft = new Button(mContext);
		// The id must be set because the right button and the title are positioned against
		// ID_BUTTON_LEFT.
		mButtonLeft.setId(ID_BUTTON_LEFT);
		mButtonLeft.setTextSize(Util.getTextSize(mContext, 22));
		RelativeLayout.LayoutParams blLP = new RelativeLayout.LayoutParams(
				bW, bH);
		blLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		blLP.leftMargin = Util.getInt(mContext, 40);
		// The 10 is subtracted after Util.getInt, so it is taken as raw pixels.
		blLP.bottomMargin = Util.getInt(mContext, 20) - 10;
		mButtonLeft.setLayoutParams(blLP);
		addView(mButtonLeft);
		// right button.
		mButtonRight = new Button(mContext);
		mButtonRight.setId(ID_BUTTON_RIGHT);
		mButtonRight.setTextSize(Util.getTextSize(mContext, 22));
		mButtonRight.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams brLP = new RelativeLayout.LayoutParams(
				bW, bH);
		// Sharing the left button's top keeps both buttons on one row.
		brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		brLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Mirrors the left margin so the two buttons sit symmetrically.
		brLP.rightMargin = blLP.leftMargin;
		mButtonRight.setLayoutParams(brLP);
		addView(mButtonRight);

		mButtonLeft.setText("上一步");
		mButtonLeft.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mButtonLeft.setBackgroundResource(R.drawable.dcn_select_login_button_lh);

		mButtonRight.setText("下一步");
		mButtonRight
				.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
	}

	private void initTextView() {
		mGetBackText = new TextView(mContext);
		mGetBackText.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mGetBackText.setTextSize(Util.getTextSize(mContext, 22));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		lp.topMargin = Util.getInt(mContext, 18);
		mGetBackText.setText("使用绑定手机：");
		mGetBackText.setLayoutParams(lp);
		addView(mGetBackText);
	}

	public Button getLeftButton() {
		return mButtonLeft;
	}

	public Button getRightButton() {
		return mButtonRight;
	}

	/**
	 * The keyboard path calls the listener with a null view, so the listener must not depend on
	 * its argument.
	 */
	public void setOnButtonClick(final OnClickListener l) {
		getRightButton().setOnClickListener(l);
		mProvingPhoneEdits.getCodeEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL is the action id reported when the Enter key triggers the
						// action, so a hardware Enter submits just as the soft-keyboard Done
						// button does.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {
							l.onClick(null);
						}
						// Returning false leaves the editor's default action handling in place
						// after the callback.
						return false;
					}
				});
	}

	public void setPhone(String phone) {
		// Replaces the whole title, prefix included. A null phone is joined as the text "null" by
		// string concatenation.
		mGetBackText.setText("使用绑定手机：" + phone);
	}

	public void hideAllKeyboard() {
		// Focus is requested on this layout first, taking it off the fields where the layout can
		// take focus, before the group hides the keyboards.
		requestFocus();
		mProvingPhoneEdits.hideAllKeyboard();
	}

	public String getPhone() {
		return mProvingPhoneEdits.getPhone();
	}

	public String getCode() {
		return mProvingPhoneEdits.getCode();
	}

	public void setCode(String code) {
		// Writes straight into the code field; getCode reads the value back through the group.
		mProvingPhoneEdits.getCodeEditText().setText(code);
	}

	public void setProvingListener(OnClickListener l) {
		// Handler for the group's request-code control; this class only forwards it.
		mProvingPhoneEdits.setProvingListener(l);
	}

	public void setProvingAble(boolean is) {
		// Forwards the enable state to the group's request-code control.
		mProvingPhoneEdits.setProvingAble(is);
	}

	public EditText getPhoneEditText() {
		return mProvingPhoneEdits.getPhoneEditText();
	}
}
