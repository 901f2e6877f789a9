/*
 * Builds one row of a list: an optional 16-unit user icon, then a single line of text cut with an
 * ellipsis at the end, in a row at least 60 units high.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * 下拉列表的一行：一行文字，可带账号图标
 */
public class UserItem extends LinearLayout {
	private TextView mText;

	public UserItem(Context context, boolean showIcon) {
		super(context);
		// One design size serves as the icon's width and height and as every side gap.
		int gap = Util.getInt(context, 16);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(Util.getInt(context, 60));
		setBackgroundResource(R.drawable.dcn_user_item_bg);
		// Without the icon, the text's own left gap still keeps it off the edge.
		if (showIcon) {
			View icon = new View(context);
			LayoutParams params = new LinearLayout.LayoutParams(gap, gap);
			params.leftMargin = gap;
			icon.setLayoutParams(params);
			icon.setBackgroundResource(R.drawable.dcn_user);
			addView(icon);
		}
		mText = new TextView(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = gap;
		params.rightMargin = gap;
		mText.setLayoutParams(params);
		mText.setSingleLine(true);
		mText.setEllipsize(TextUtils.TruncateAt.END);
		mText.setTextSize(Util.getTextSize(context, 18));
		mText.setTextColor(Util.getColor(context, R.color.dcn_info_text));
		addView(mText);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
