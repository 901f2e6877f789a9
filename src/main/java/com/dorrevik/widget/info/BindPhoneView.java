/*
 * Builds a form in code: title bar, phone label and phone field, code label and code field, a
 * remark line, and a confirm button. Each view is placed with a RelativeLayout BELOW rule against
 * the id of the view above it. One instance serves five screens. Each show method rewrites the
 * title, phone label, button text and remark, then calls onShow to empty both inputs. Callers
 * attach behaviour through the listener setters and read input back with getPhone and getCode. The
 * code field's keyboard Done or Enter action calls the same listener as the button.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;
import com.dorrevik.widget.layout.ProvingPhoneEditText;

/**
 * "绑定手机"的主界面。
 */
public class BindPhoneView extends RelativeLayout {

	/**
	 * Title bar at the top; its back control is wired through setOnBackListener.
	 */
	private SdkDetailTitle mDetailTitle;

	/**
	 * Label above the phone field; only the show methods set its text, so it stays empty until one
	 * of them runs.
	 */
	private TextView mPhoneLabel;
	private ProvingPhoneEditText mPhone;

	private SdkEditText mCode;

	private TextView mRemarkText;

	private Button mButton;

	public BindPhoneView(Context context) {
		super(context);
		// These ids exist only so the RelativeLayout rules below can refer to sibling views; they
		// need to be unique only among this layout's direct children.
		final int ID_TITLE = 1001;
		final int ID_PHONE_LABEL = 1002;
		final int ID_PHONE_EDIT = 1003;
		final int ID_CODE_LABEL = 1004;
		final int ID_CODE_EDIT = 1005;

		// mWidth is the base spacing unit: rows are inset by it on both sides and separated by
		// half of it, and the button uses twice it above and five times it at each side; if it
		// came out as 40 px, row gaps would be 20 px and the button inset 200 px per side.
		int mWidth = Util.getInt(context, 20);
		int mTextSize = Util.getTextSize(context, 20);
		int mEditTextSize = Util.getTextSize(context, 18);
		int mTextColor = Util.getColor(context, R.color.dcn_title_button_choosed);
		int mEditColor = Util.getColor(context, R.color.dcn_hint);
		int mHeight = Util.getInt(context, 50);

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(mDetailTitle);

		mPhoneLabel = new TextView(context);
		mPhoneLabel.setId(ID_PHONE_LABEL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		mPhoneLabel.setTextSize(mTextSize);
		mPhoneLabel.setTextColor(mTextColor);
		mPhoneLabel.setLayoutParams(params);
		addView(mPhoneLabel);

		mPhone = new ProvingPhoneEditText(context);
		mPhone.setId(ID_PHONE_EDIT);
		// The phone widget is configured through its inner SdkEditText, giving numeric input
		// capped at 11 characters.
		mPhone.getSdkEditText().setIcon(R.drawable.dcn_phone);
		mPhone.getSdkEditText().setHint("请输入绑定的手机号码");
		mPhone.getSdkEditText().setNumberType();
		mPhone.getSdkEditText().setMaxLength(11);
		mPhone.setBackgroundResource(R.drawable.dcn_edit);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		params.addRule(RelativeLayout.BELOW, ID_PHONE_LABEL);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		mPhone.setLayoutParams(params);
		addView(mPhone);

		TextView textView = new TextView(context);
		textView.setId(ID_CODE_LABEL);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_PHONE_EDIT);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		textView.setTextSize(mTextSize);
		textView.setTextColor(mTextColor);
		textView.setText("验证码：");
		textView.setLayoutParams(params);
		addView(textView);

		// The code field is a bare SdkEditText, configured directly: single line, ellipsized,
		// numeric, and capped at 6 characters to match its hint.
		mCode = new SdkEditText(context);
		mCode.setId(ID_CODE_EDIT);
		mCode.getEditText().setSingleLine(true);
		mCode.getEditText().setEllipsize(TextUtils.TruncateAt.END);
		mCode.getEditText().setTextSize(mEditTextSize);
		mCode.getEditText().setHintTextColor(mEditColor);
		mCode.getEditText().setHint("6位数字");
		mCode.setBackgroundResource(R.drawable.dcn_edit);
		mCode.setIcon(R.drawable.dcn_proving);
		mCode.setMaxLength(6);
		mCode.setNumberType();
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		params.addRule(RelativeLayout.BELOW, ID_CODE_LABEL);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		mCode.setLayoutParams(params);
		addView(mCode);

		// The remark gets no id because no other view is positioned relative to it.
		mRemarkText = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_CODE_EDIT);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		mRemarkText.setTextSize(Util.getTextSize(context, 16));
		mRemarkText.setTextColor(mTextColor);
		mRemarkText.setLayoutParams(params);
		addView(mRemarkText);

		mButton = new Button(context);
		// The button is anchored below the code field, like the remark, not below the remark; its
		// top margin of twice mWidth, against the remark's half mWidth, is what leaves room for a
		// one-line note between them.
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		params.addRule(RelativeLayout.BELOW, ID_CODE_EDIT);
		params.topMargin = mWidth * 2;
		params.leftMargin = mWidth * 5;
		params.rightMargin = mWidth * 5;
		mButton.setLayoutParams(params);
		mButton.setGravity(Gravity.CENTER);
		mButton.setTextSize(mTextSize);
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
		addView(mButton);
	}

	public void setOnBackListener(View.OnClickListener vs) {
		mDetailTitle.setOnBackListener(vs);
	}

	/**
	 * Returns the phone field's current text with no check here; its length is bounded only by the
	 * 11-character cap set above.
	 */
	public String getPhone() {
		return mPhone.getSdkEditText().getText();
	}

	public String getCode() {
		return mCode.getText();
	}

	/**
	 * 即可以监听按钮，也可以监听键盘的"完成"
	 */
	public void setOnButtonListener(final View.OnClickListener listener) {
		mButton.setOnClickListener(listener);
		mCode.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL is the action id reported for an Enter key, so the Done action
						// and Enter both submit.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {
							// The keyboard path passes a null view, so the listener must not
							// depend on its argument.
							listener.onClick(null);
						}
						// Returning false leaves the action unconsumed, so the TextView's default
						// handling of it still runs.
						return false;
					}

				});
	}

	/**
	 * Runs last in every show method, after the texts are set, so values typed in an earlier mode
	 * do not carry into the next one.
	 */
	private void onShow() {
		mPhone.getSdkEditText().setText("");
		mCode.setText("");
	}

	/**
	 * Turns the phone widget's proving control on or off; clicks on that control go to the
	 * listener given to setProvingListener.
	 */
	public void setProvingAble(boolean able) {
		mPhone.setProvingAble(able);
	}

	/**
	 * Exposes the platform EditText inside the phone widget so callers can work with it directly.
	 */
	public EditText getPhoneEditText() {
		return mPhone.getSdkEditText().getEditText();
	}

	public void setProvingListener(View.OnClickListener vs) {
		mPhone.setProvingListener(vs);
	}

	/**
	 * Hides the keyboard for both inputs, since either one may hold focus.
	 */
	public void hideKeyboard() {
		mCode.hideKeyboard();
		mPhone.getSdkEditText().hideKeyboard();
	}

	/**
	 * Bind mode: the label asks for the number to bind and no remark is shown.
	 */
	public void showBind() {
		mDetailTitle.setTitle("  绑定手机号码");
		mPhoneLabel.setText("绑定的手机号码：");
		mButton.setText("确认绑定");
		mRemarkText.setText("");
		onShow();
	}

	/**
	 * First step of a rebind: the user verifies the currently bound number, and the remark says a
	 * new number can be bound afterwards.
	 */
	public void showPhoneProving() {
		mDetailTitle.setTitle("  换绑手机号码");
		mPhoneLabel.setText("原绑定的手机号码：");
		mButton.setText("确认验证");
		mRemarkText.setText("注：验证原手机后可绑定新手机号码。");
		onShow();
	}

	/**
	 * Same label and button as the rebind check; only the title and remark differ, saying
	 * verification unlocks changing the security question.
	 */
	public void showQuestionProving() {
		mDetailTitle.setTitle("  手机号码验证");
		mPhoneLabel.setText("已绑定的手机号码：");
		mButton.setText("确认验证");
		mRemarkText.setText("注：验证手机号码后可换绑密保。");
		onShow();
	}

	/**
	 * Identical to showQuestionProving except that the remark names changing the pay password.
	 */
	public void showPayPwdProving() {
		mDetailTitle.setTitle("  手机号码验证");
		mPhoneLabel.setText("已绑定的手机号码：");
		mButton.setText("确认验证");
		mRemarkText.setText("注：验证手机号码后可修改支付密码。");
		onShow();
	}

	/**
	 * Second step of a rebind: the label asks for the new number and the remark is cleared.
	 */
	public void showChange() {
		mDetailTitle.setTitle("  换绑手机号码");
		mPhoneLabel.setText("新绑定的手机号码：");
		mButton.setText("确认换绑");
		mRemarkText.setText("");
		onShow();
	}
}
