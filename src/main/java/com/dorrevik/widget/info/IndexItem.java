/*
 * Builds, entirely in code, a fixed-height list row showing an icon, a name, a one-line
 * description, a version line, a rating strip and a size label above an action button on the
 * right. All children sit in one RelativeLayout that places them relative to each other through
 * local integer ids, with the icon and the button acting as the anchors the text views hang from.
 * The constructor sets only the button label and the colours and sizes; callers fill in the
 * content afterwards through the setters and getImageView, and attach the button's handler with
 * setOnButtonClickListener.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class IndexItem extends FrameLayout {
	
	private ImageView mImageView;
	private Button mButton;
	private Context mContext;
	
	private TextView mName;
	private TextView mDesc;
	private TextView mVersion;
	private TextView mSize;
	private View mStar;
	
	public IndexItem(Context context) {
		super(context);
		
		// These ids only need to be unique inside this row's RelativeLayout, because they exist so
		// the addRule calls below can refer to siblings; every view named in a rule must get its
		// id before layout runs.
		final int ID_BUTTON = 1001;
		final int ID_ICON = 1002;
		final int ID_NAME = 1003;
		final int ID_DESC = 1004;
		final int ID_VERSION = 1005;
		
		mContext = context;
		// h is the row height, and it also drives the icon's vertical centring below.
		int h = Util.getInt(context, 100);
		
		RelativeLayout mRootRelativeLayout = new RelativeLayout(mContext);
		mRootRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					h));
		addView(mRootRelativeLayout);
		
		setBackgroundColor(Util.getColor(mContext, R.color.dcn_info_bg));
		
		mImageView = new ImageView(mContext);
		mImageView.setId(ID_ICON);
		int iw = Util.getInt(mContext, 72);
		RelativeLayout.LayoutParams iLP =
				new RelativeLayout.LayoutParams(iw, iw);
		int left = Util.getInt(mContext, 12);
		// Centres the square icon vertically: if h were 100 and iw 72, the spare 28 is halved so
		// top is 14, and integer division drops any odd remainder.
		int top = (h - iw) / 2;
		iLP.topMargin = top;
		iLP.leftMargin = left;
		mImageView.setLayoutParams(iLP);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mRootRelativeLayout.addView(mImageView);
		
		mButton = new Button(context);
		mButton.setId(ID_BUTTON);
		int w = Util.getInt(mContext, 96);
		int hb = Util.getInt(mContext, 44);
		RelativeLayout.LayoutParams blp =
				new RelativeLayout.LayoutParams(w, hb);
		// The button is pinned to the right edge and reuses the icon's left margin as its right
		// margin, so the padding on both sides of the row matches.
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blp.topMargin = Util.getInt(mContext, 42);
		blp.rightMargin = left;
		mButton.setLayoutParams(blp);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("立即安装");
		mButton.setTextColor(Color.WHITE);
		mButton.setTextSize(
				Util.getTextSize(context, 18));
		mButton.setBackgroundResource(
				R.drawable.dcn_select_login_button_blue);
		mRootRelativeLayout.addView(mButton);
		
		
		mSize = new TextView(context);
		RelativeLayout.LayoutParams szP = 
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// The size label takes the button's left and right edges and the icon's top, so it sits in
		// the column above the button with its text centred across the button's width; those
		// rules, not MATCH_PARENT, bound its width.
		szP.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
		szP.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON);
		szP.addRule(RelativeLayout.ALIGN_RIGHT, ID_BUTTON);
		mSize.setLayoutParams(szP);
		mSize.setGravity(Gravity.CENTER);
		mSize.setTextSize(Util.getTextSize(mContext, 18));
		mSize.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		mRootRelativeLayout.addView(mSize);
		
		
		mName = new TextView(context);
		mName.setId(ID_NAME);
		RelativeLayout.LayoutParams nLP =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// The name fills the space between icon and button; one line with an end ellipsis stops
		// long names from pushing the description down.
		nLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		nLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		nLP.topMargin = top;
		nLP.leftMargin = top;
		mName.setLayoutParams(nLP);
		mName.setGravity(Gravity.CENTER_VERTICAL);
		mName.setTextSize(Util.getTextSize(mContext, 20));
		mName.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		mName.setSingleLine(true);
		mName.setEllipsize(TextUtils.TruncateAt.END);
		mRootRelativeLayout.addView(mName);
		
		
		mDesc = new TextView(context);
		mDesc.setId(ID_DESC);
		RelativeLayout.LayoutParams dLP =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		dLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		dLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		// The description sits under the name and aligns to the name's left edge, so it picks up
		// the name's left margin without setting its own.
		dLP.addRule(RelativeLayout.BELOW, ID_NAME);
		dLP.addRule(RelativeLayout.ALIGN_LEFT, ID_NAME);
		mDesc.setLayoutParams(dLP);
		mDesc.setTextSize(Util.getTextSize(mContext, 16));
		mDesc.setTextColor(Util.getColor(mContext, R.color.dcn_info_text));
		mDesc.setSingleLine();
		mDesc.setEllipsize(TextUtils.TruncateAt.END);
		mRootRelativeLayout.addView(mDesc);
		
		
		mVersion = new TextView(context);
		mVersion.setId(ID_VERSION);
		RelativeLayout.LayoutParams vLP =
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// The version line sits under the description at the name's left edge, with a small top
		// margin as a gap.
		vLP.addRule(RelativeLayout.BELOW, ID_DESC);
		vLP.addRule(RelativeLayout.ALIGN_LEFT, ID_NAME);
		vLP.topMargin = Util.getInt(context, 4);
		mVersion.setLayoutParams(vLP);
		mVersion.setTextSize(Util.getTextSize(mContext, 16));
		mVersion.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		mVersion.setSingleLine();
		mVersion.setEllipsize(TextUtils.TruncateAt.END);
		mVersion.setGravity(Gravity.CENTER_VERTICAL);
		mRootRelativeLayout.addView(mVersion);
		
		// w and hb are reused for the star strip's fixed size; the button's values are already
		// held in its own layout params, so overwriting them here does not change the button.
		w = Util.getInt(mContext, 70);
		hb = Util.getInt(mContext, 14);
		mStar = new View(context);
		RelativeLayout.LayoutParams sLP =
				new RelativeLayout.LayoutParams(w, hb);
		mStar.setLayoutParams(sLP);
		
		
		// The star view is wrapped in a centred RelativeLayout that takes the version line's top
		// and bottom, so the strip is vertically centred against the version text, left of the
		// button with an extra right margin.
		RelativeLayout srLayout = new RelativeLayout(context);
		srLayout.setGravity(Gravity.CENTER);
		sLP = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		sLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		sLP.addRule(RelativeLayout.ALIGN_BOTTOM, ID_VERSION);
		sLP.addRule(RelativeLayout.ALIGN_TOP, ID_VERSION);
		sLP.rightMargin = Util.getInt(mContext, 68);
		srLayout.setLayoutParams(sLP);
		mRootRelativeLayout.addView(srLayout);
		
		srLayout.addView(mStar);
	}
	
	/**
	 * Callers load the icon image through this view; FIT_XY stretches any image to the square.
	 */
	public ImageView getImageView() {
		return mImageView;
	}
	
	/**
	 * Only the button gets this listener; no other part of the row is made clickable here.
	 */
	public void setOnButtonClickListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
	
	/**
	 * 设置大小
	 * @param size 大小字符串
	 */
	public void setSize(String size) {
		mSize.setText(size);
	}
	
	/**
	 * 设置简介
	 * @param desc 简介
	 */
	public void setDesc(String desc) {
		mDesc.setText(desc);
	}
	
	/**
	 * 设置游戏名称
	 * @param n 游戏名称
	 */
	public void setName(String n) {
		mName.setText(n);
	}
	
	/**
	 * 设置游戏版本
	 * @param v 游戏版本
	 */
	public void setVersion(String v) {
		// The version text always carries a fixed prefix; Java string concatenation turns a null v
		// into the text "null".
		mVersion.setText("版本：" + v);
	}
	
	/**
	 * 设置星数
	 */
	public void setStar(int s) {
		// Ratings 1 to 5 choose the matching star drawable; any other value, including 0,
		// negatives and values above 5, falls to the zero-star drawable.
		switch (s) {
		case 1:
			mStar.setBackgroundResource(R.drawable.dcn_star_1);
			break;
		case 2:
			mStar.setBackgroundResource(R.drawable.dcn_star_2);
			break;
		case 3:
			mStar.setBackgroundResource(R.drawable.dcn_star_3);
			break;
		case 4:
			mStar.setBackgroundResource(R.drawable.dcn_star_4);
			break;
		case 5:
			mStar.setBackgroundResource(R.drawable.dcn_star_5);
			break;
		default:
			mStar.setBackgroundResource(R.drawable.dcn_star_0);
			break;
		}
	}
	
}
