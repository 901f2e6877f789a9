/*
 * Builds a vertical phone-verification form: a phone-number row that also carries a verification
 * trigger, a thin divider, then an SMS code field, all sharing one width. The constructor computes
 * the sizes, then calls the three init methods, whose order fixes the top-to-bottom order of the
 * children. Callers read the entries through getPhone and getCode or the raw EditText getters, and
 * wire the trigger through setProvingListener.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;
import com.dorrevik.widget.layout.ProvingPhoneEditText;

public class ProvingPhoneEdits extends LinearLayout {
	private ProvingPhoneEditText mIconEditTextUp;
	private View mUpLine;
	private SdkEditText mIconEditTextDown;
	private int mWidth;
	private int mHight;
	private int mLineHight;
	/**
	 * Kept because the init methods run after the super call and build their children from it.
	 */
	private Context mContext;

	public ProvingPhoneEdits(Context context) {
		super(context);
		mWidth = Util.getInt(context, 380);
		mHight = Util.getInt(context, 50);
		mLineHight = Util.getInt(context, 1);
		// Must be assigned before the init calls below, which read mContext and the size fields.
		mContext = context;
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.dcn_edit);
		initEditUp();
		initLineUp();
		initEditDown();
	}

	private void initEditUp() {
		mIconEditTextUp = new ProvingPhoneEditText(mContext);
		mIconEditTextUp.setLayoutParams(new LayoutParams(mWidth, mHight));
		mIconEditTextUp.getSdkEditText().setIcon(R.drawable.dcn_phone);
		mIconEditTextUp.getSdkEditText().setHint("请输入绑定的手机号码");
		mIconEditTextUp.getSdkEditText().setNumberType();
		// The phone entry is capped at 11 characters; the code field below is capped at 6.
		mIconEditTextUp.getSdkEditText().setMaxLength(11);
		this.addView(mIconEditTextUp);
	}

	private void initLineUp() {
		mUpLine = new View(mContext);
		// Same width as the fields, but only mLineHight tall, so it draws a divider between the
		// two rows.
		mUpLine.setLayoutParams(new LayoutParams(mWidth, mLineHight));
		mUpLine.setBackgroundColor(Util.getColor(mContext, R.color.dcn_login_line));
		this.addView(mUpLine);
	}

	private void initEditDown() {
		mIconEditTextDown = new SdkEditText(mContext);
		mIconEditTextDown.setLayoutParams(new LayoutParams(mWidth, mHight));
		mIconEditTextDown.setIcon(R.drawable.dcn_proving);
		mIconEditTextDown.setHint("请输入短信验证码");
		mIconEditTextDown.setMaxLength(6);
		mIconEditTextDown.setNumberType();
		this.addView(mIconEditTextDown);
	}

	public void hideAllKeyboard() {
		mIconEditTextUp.getSdkEditText().hideKeyboard();
		mIconEditTextDown.hideKeyboard();
	}

	public String getPhone() {
		return mIconEditTextUp.getSdkEditText().getText();
	}

	public String getCode() {
		return mIconEditTextDown.getText();
	}

	/**
	 * Only the phone row receives the listener; the code field has no trigger of its own.
	 */
	public void setProvingListener(OnClickListener l) {
		mIconEditTextUp.setProvingListener(l);
	}

	public void setProvingAble(boolean is) {
		mIconEditTextUp.setProvingAble(is);
	}
	
	public EditText getPhoneEditText(){
		return mIconEditTextUp.getSdkEditText().getEditText();
	}
	
	public EditText getCodeEditText(){
		return mIconEditTextDown.getEditText();
	}
}
