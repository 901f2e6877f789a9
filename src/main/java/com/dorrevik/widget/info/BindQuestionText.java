/*
 * Lays out, left to right, a square icon and a single-line, non-editable text that fills the
 * remaining width. The constructor creates both. Callers then set the icon image, the hint and the
 * text, or get the inner TextView to style it directly.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * 非编辑的密保问题显示框
 */
public class BindQuestionText extends LinearLayout {
	protected final static int ID_USER_LOGO = 1001;
	/**
	 * Side length of the square icon. It is also reused as the icon's left margin and as the
	 * text's left and right margins.
	 */
	protected int mIconWidth;
	protected TextView mEdit;
	protected View mIcon;

	protected Context mContext;

	public BindQuestionText(Context context) {
		super(context);
		mIconWidth = Util.getInt(context, 16);
		mContext = context;

		setGravity(Gravity.CENTER_VERTICAL);
		initIcon();
		initEdit();
	}

	private void initIcon() {
		mIcon = new View(mContext);
		mIcon.setId(ID_USER_LOGO);
		LayoutParams params = new LinearLayout.LayoutParams(mIconWidth,
				mIconWidth);
		params.leftMargin = mIconWidth;
		mIcon.setLayoutParams(params);
		addView(mIcon);
	}

	private void initEdit() {
		mEdit = new TextView(mContext);
		// A MATCH_PARENT width in a horizontal LinearLayout takes the space left after the icon
		// and its margin.
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = mIconWidth;
		params.rightMargin = mIconWidth;
		mEdit.setLayoutParams(params);
		mEdit.setSingleLine(true);
		mEdit.setHintTextColor(Util.getColor(mContext, R.color.dcn_hint));
		mEdit.setEllipsize(TextUtils.TruncateAt.END);
		mEdit.setTextSize(Util.getTextSize(mContext, 18));
		mEdit.setBackgroundResource(R.drawable.dcn_transparent);
		mEdit.setGravity(Gravity.CENTER_VERTICAL);
		addView(mEdit);
	}

	public void setIcon(int res) {
		mIcon.setBackgroundResource(res);
	}

	public void setHint(String hint) {
		mEdit.setHint(hint);
	}

	/**
	 * Converts the shown CharSequence to a String; after setText(null) this yields an empty
	 * string.
	 */
	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String str) {
		if (str == null) {
			str = "";
		}
		mEdit.setText(str);
	}
	
	public TextView getTextView() {
		return mEdit;
	}
}
