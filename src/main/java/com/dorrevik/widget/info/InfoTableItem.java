/*
 * A white cell that shows an icon beside or above a title and a clickable second text line, and
 * can switch between a stacked and a side-by-side arrangement. The constructor adds its children
 * in a fixed order: a small spacer, the icon, a second spacer, then a vertical text column. onPort
 * and onLand change only this container's orientation and gravity and give the text column new
 * layout params, replacing whatever the other call set.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class InfoTableItem extends LinearLayout {
	
	private View mIcon;
	
	private Context mContext;
	private TextView mTextTitle;	//标题
	private TextView mTextButton;	//按钮提示
	private LinearLayout mTextLinearLayout;
	
	public InfoTableItem(Context context) {
		super(context);
		mContext = context;
		initIcon();
		initTexts();
		setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * The leading spacer is square, so it pads before the icon whichever orientation the container
	 * has.
	 */
	private void initIcon() {
		int t = Util.getInt(mContext, 10);
		View v = new View(mContext);
		LayoutParams lP = new LayoutParams(t,t);
		v.setLayoutParams(lP);
		addView(v);
		mIcon = new View(mContext);
		int w = Util.getInt(mContext, 74);
		mIcon.setLayoutParams(new LayoutParams(w,w));
		addView(mIcon);
	}
	
	private void initTexts() {
		// This second spacer separates the icon from the text column in either orientation.
		View v = new View(mContext);
		int vw = Util.getInt(mContext, 5);
		LayoutParams lP = new LayoutParams(vw,vw);
		v.setLayoutParams(lP);
		addView(v);
		
		mTextLinearLayout = new LinearLayout(mContext);
		
		mTextLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mTextLinearLayout.setGravity(Gravity.LEFT);
		mTextTitle = new TextView(mContext);
		mTextButton = new TextView(mContext);
		mTextTitle.setSingleLine(true);
		mTextTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTextButton.setSingleLine(true);
		mTextButton.setEllipsize(TextUtils.TruncateAt.END);
		// Only the second line gets these params, whose top margin keeps it off the title; the
		// title keeps the params addView assigns.
		LayoutParams tP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int l = Util.getInt(mContext, 3);
		tP.topMargin = l;
		mTextButton.setLayoutParams(tP);
		mTextLinearLayout.addView(mTextTitle);
		mTextLinearLayout.addView(mTextButton);
		addView(mTextLinearLayout);
		
		mTextTitle.setTextSize(Util.getTextSize(mContext, 18));
		mTextTitle.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		mTextButton.setTextSize(Util.getTextSize(mContext, 16));
		mTextButton.setTextColor(Util.getColor(mContext, R.color.dcn_info_button));
	}
	
	/**
	 * 切换为竖排样式
	 */
	public void onPort() {
		// Stacks the icon above the text, centred horizontally; the text column gets a new params
		// object that fills the remaining space with a left margin.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams l = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l.leftMargin = Util.getInt(mContext, 10);
		mTextLinearLayout.setLayoutParams(l);
	}
	
	/**
	 * 切换为横排样式
	 */
	public void onLand() {
		// Puts icon and text side by side, centred vertically; the new params add both a top and a
		// left margin.
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams l = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l.topMargin = Util.getInt(mContext, 10);
		l.leftMargin = Util.getInt(mContext, 15);
		mTextLinearLayout.setLayoutParams(l);
	}
	
	/**
	 * 设置图标
	 */
	public void setIcon(int id) {
		mIcon.setBackgroundResource(id);
	}
	
	/**
	 * 设置标题
	 */
	public void setTitle(String t) {
		mTextTitle.setText(t);
	}
	
	/**
	 * 设置按钮文字
	 */
	public void setButtonText(String t) {
		mTextButton.setText(t);
	}
	
	public void setOnButtonClickListener(OnClickListener l) {
		// Only the second text line receives clicks; taps on the icon or title are not handled
		// here.
		mTextButton.setOnClickListener(l);
	}
	
}
