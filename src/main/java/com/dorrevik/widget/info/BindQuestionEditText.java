/*
 * Shows a read-only question line with a clickable column on its right edge that holds a small
 * open/close arrow. The constructor builds the right-hand column first, then the text, which fills
 * the width to the left of it through LEFT_OF. Callers toggle the arrow's visibility and its
 * opened or closed image, and can attach a click listener to the whole column.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * 密保问题显示框，右侧带展开/收起图标
 */
public class BindQuestionEditText extends RelativeLayout {
	private BindQuestionText mEditText;
	private View mOpen;
	private RelativeLayout mOpenClick;
	private Context mContext;
	/**
	 * Needs to be unique only within this layout, where the text view's LEFT_OF rule refers to it.
	 */
	private final static int ID_OPEN = 1002;

	public BindQuestionEditText(Context context) {
		super(context);
		mContext = context;
		setGravity(Gravity.CENTER_VERTICAL);
		initOpen();
		initEdit();
	}

	private void initOpen() {
		mOpenClick = new RelativeLayout(mContext);
		mOpenClick.setId(ID_OPEN);
		// The column is a fixed 50 units wide and spans the full height, so its click target is
		// larger than the 16-unit arrow centred in it.
		int mHigth = Util.getInt(mContext, 50);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mHigth, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		mOpenClick.setLayoutParams(params);
		mOpenClick.setGravity(Gravity.CENTER);
		addView(mOpenClick);

		int width = Util.getInt(mContext, 16);
		mOpen = new View(mContext);
		// The arrow starts hidden. GONE affects only the arrow, so the column keeps its width and
		// the text width does not change when the arrow is shown.
		mOpen.setVisibility(GONE);
		params = new RelativeLayout.LayoutParams(width, width);
		mOpen.setLayoutParams(params);
		mOpenClick.addView(mOpen);
	}

	private void initEdit() {
		mEditText = new BindQuestionText(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(LEFT_OF, ID_OPEN);
		mEditText.setLayoutParams(params);
		addView(mEditText);
		mEditText.setIcon(R.drawable.dcn_user);
	}

	public void setOnOpenListener(View.OnClickListener listener) {
		mOpenClick.setOnClickListener(listener);
	}

	/**
	 * Changes only the arrow image; visibility is set separately, so a hidden arrow stays hidden.
	 */
	public void setOpened(boolean opened) {
		if (opened) {
			mOpen.setBackgroundResource(R.drawable.dcn_hide_user);
		} else {
			mOpen.setBackgroundResource(R.drawable.dcn_open_user);
		}
	}

	public void setOpenVisibility(boolean visible) {
		if (visible) { 
			mOpen.setVisibility(VISIBLE);
		} else {
			mOpen.setVisibility(GONE);
		}
	}

	public BindQuestionText getTextView() {
		return mEditText;
	}
}
