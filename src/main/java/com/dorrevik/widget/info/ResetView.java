/*
 * Shows a change-password screen: a title bar, then label and masked input pairs for the old and
 * new password, then a confirm button. Each view gets an id and a BELOW rule naming the one above
 * it, so the constructor's order sets the vertical chain. Callers register back and confirm
 * listeners, read both fields with getOldPwd and getNewPwd, clear them with onShow and dismiss the
 * keyboard with hideKeyboard.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;

public class ResetView extends RelativeLayout {
	private SdkDetailTitle mDetailTitle;
	private SdkEditText mOld;
	private SdkEditText mNew;
	private Button mButton;

	public ResetView(Context context) {
		super(context);
		// Local ids used only by the BELOW rules here: ID_1 to ID_5 chain the title, old label,
		// old field, new label and new field.
		int ID_1 = 1001;
		int ID_2 = 1002;
		int ID_3 = 1003;
		int ID_4 = 1004;
		int ID_5 = 1005;
		// lh sets the spacing, lh / 2 above each row and lh at each side, while eh is the fixed
		// height shared by the input rows and the button.
		int lh = Util.getInt(context, 20);
		int size = Util.getTextSize(context, 20);
		int eSize = Util.getTextSize(context, 18);
		int color1 = Util.getColor(context, R.color.dcn_title_button_choosed);
		int hintColor = Util.getColor(context, R.color.dcn_hint);
		int eh = Util.getInt(context, 50);
		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_1);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDetailTitle.setTitle("  修改密码");
		this.addView(mDetailTitle);
		/*
		 * 旧密码
		 */
		TextView t1 = new TextView(context);
		t1.setId(ID_2);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.BELOW, ID_1);
		lp1.topMargin = lh / 2;
		lp1.leftMargin = lh;
		lp1.rightMargin = lh;
		t1.setTextSize(size);
		t1.setTextColor(color1);
		t1.setText("旧密码：");
		t1.setLayoutParams(lp1);
		this.addView(t1);
		// 旧密码框
		mOld = new SdkEditText(context);
		mOld.setId(ID_3);
		mOld.getEditText().setSingleLine(true);
		mOld.getEditText().setEllipsize(TruncateAt.END);
		mOld.getEditText().setTextSize(eSize);
		mOld.getEditText().setHintTextColor(hintColor);
		// The hint states 6 to 16 characters, but only the upper bound is applied in this view,
		// through setMaxLength.
		mOld.getEditText().setHint("密码（6-16位）");
		mOld.setPasswordType();
		mOld.setBackgroundResource(R.drawable.dcn_edit);
		mOld.setIcon(R.drawable.dcn_password);
		mOld.setMaxLength(16);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		lp2.addRule(RelativeLayout.BELOW, ID_2);
		lp2.topMargin = lh / 2;
		lp2.leftMargin = lh;
		lp2.rightMargin = lh;
		mOld.setLayoutParams(lp2);
		this.addView(mOld);
		// 新密码
		TextView t2 = new TextView(context);
		t2.setId(ID_4);
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.BELOW, ID_3);
		lp3.topMargin = lh / 2;
		lp3.leftMargin = lh;
		lp3.rightMargin = lh;
		t2.setTextSize(size);
		t2.setTextColor(color1);
		t2.setText("新密码：");
		t2.setLayoutParams(lp3);
		this.addView(t2);
		// 新密码框
		mNew = new SdkEditText(context);
		mNew.setId(ID_5);
		mNew.getEditText().setSingleLine(true);
		mNew.getEditText().setEllipsize(TruncateAt.END);
		mNew.getEditText().setTextSize(eSize);
		mNew.getEditText().setHintTextColor(hintColor);
		mNew.getEditText().setHint("密码（6-16位）");
		mNew.setPasswordType();
		mNew.setBackgroundResource(R.drawable.dcn_edit);
		mNew.setIcon(R.drawable.dcn_password);
		mNew.setMaxLength(16);
		LayoutParams lp5 = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		lp5.addRule(RelativeLayout.BELOW, ID_4);
		lp5.topMargin = lh / 2;
		lp5.leftMargin = lh;
		lp5.rightMargin = lh;
		mNew.setLayoutParams(lp5);
		this.addView(mNew);
		// 确认按钮
		mButton = new Button(context);
		LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		// The button needs no id since nothing is laid out below it; it sits lh * 2 under the
		// new-password field, inset lh * 5 on both sides.
		lp6.addRule(RelativeLayout.BELOW, ID_5);
		lp6.topMargin = lh * 2;
		lp6.leftMargin = lh * 5;
		lp6.rightMargin = lh * 5;
		mButton.setLayoutParams(lp6);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("确认修改");
		mButton.setTextSize(size);
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
		this.addView(mButton);

	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public String getOldPwd() {
		return mOld.getText();
	}

	public String getNewPwd() {
		return mNew.getText();
	}

	/**
	 * Only the new-password field's keyboard action submits, passing a null view to l; the old
	 * field's action does not. Calling again replaces both the click and editor hooks.
	 */
	public void setOnButtonListener(final OnClickListener l) {
		mButton.setOnClickListener(l);
		mNew.getEditText().setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					l.onClick(null);
				}
				// False leaves the editor's default action handling in place after the callback.
				return false;
			}
		});
	}

	/**
	 * Public here, unlike in the question view, so the host must call it itself to clear both
	 * passwords.
	 */
	public void onShow() {
		mOld.setText("");
		mNew.setText("");
	}

	public void hideKeyboard() {
		mOld.hideKeyboard();
		mNew.hideKeyboard();
	}

}
