/*
 * Builds a tab-style title button entirely in code, as a RelativeLayout whose children draw in the
 * order the constructor adds them. From back to front they are the bottom line, a white
 * background, a centred icon-and-text group, a top accent line and a right-edge divider. setIcon
 * stores two icon backgrounds, and setChoosed swaps the icon, text colour, top line and bottom
 * line between the chosen and unchosen looks. onPort and onLand switch the icon and text between
 * stacked and side by side and give the top line its side margins. On a 320x480 screen the bottom
 * line is split into three views so that a marker sits in the middle.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class InfoTitleButton extends RelativeLayout{
	
	
	/**
	 * Given to the centre marker so the left and right segments can be placed with LEFT_OF and
	 * RIGHT_OF; it only has to be unique among this layout's children.
	 */
	private static final int ID_BUTTOM_LINE = 1001;
	private Context mContext;
	/**
	 * Icon backgrounds for the unchosen and chosen states. setChoosed reads them, so setIcon must
	 * come first, or the icon gets resource 0, which clears its background.
	 */
	private int mRes ;
	private int mResChoosed;
	private TextView mText;
	private View mIcon;
	private View mTopLine;
	private View mLineRight;
	private View mButtomLine;
	private ImageView mButtomLineChoosed;
	private View mButtomLineLeft;
	private View mButtomLineRight;
	private LinearLayout mLayout;
	private boolean mIsChoosed;
	/**
	 * Kept so onPort and onLand can change its margins and apply it again; until one of them runs,
	 * the top line keeps the default params that addView gave it.
	 */
	private RelativeLayout.LayoutParams mTopLineLP;
	private View mBg;
	/**
	 * When true, the marker and the two side segments exist; when false they stay null, so each
	 * use of them in setChoosed is guarded by this flag.
	 */
	private boolean mIsSpecial = false;

	
	private int mIconWidth;


	public static final int LINE_TYPE_LEFT = 0 ;
	public static final int LINE_TYPE_RIGHT = 1 ;
	public static final int LINE_TYPE_CENTRE = 2 ;
	
	public InfoTitleButton(Context context) {
		super(context);
		mContext = context;
		// 320x480 screens use a split bottom line, built in initBottomLine()
		mIsSpecial = Util.getScreenWidth(mContext)== 320 && Util.getScreenHeight(mContext) == 480;
		setGravity(Gravity.CENTER);
		// Order matters here. mIsSpecial must already be set for initBottomLine, and initLayout
		// must run before initIcon and initText because both add into mLayout. Add order is also
		// draw order, so the white background covers any part of the bottom line it overlaps, and
		// the top line and divider draw above everything else.
		initBottomLine();
		initBg();
		initLayout();
		initIcon();
		initText();
		initTopLine();
		initLines();
	}
	
	/**
	 * Adds the full-width bottom line, hidden until setChoosed runs. In the special case it also
	 * adds a fixed-size centred marker with a segment filling the rest of the width on each side;
	 * each segment takes the marker's top and bottom, so the three form one strip.
	 */
	private void initBottomLine() {
		int h = Util.getInt(mContext, 22);
		mButtomLine = new View(mContext);
		mButtomLine.setVisibility(View.GONE);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, h);
		blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mButtomLine.setLayoutParams(blp);
		mButtomLine.setBackgroundResource(R.drawable.dcn_title_line);
		addView(mButtomLine);
		
		if (mIsSpecial) {
			int w = Util.getInt(mContext, 29);
			h = Util.getInt(mContext, 20);
			mButtomLineChoosed = new ImageView(mContext);
			mButtomLineChoosed.setVisibility(View.GONE);
			mButtomLineChoosed.setId(ID_BUTTOM_LINE);
			addView(mButtomLineChoosed);
			mButtomLineChoosed
					.setBackgroundResource(R.drawable.dcn_title_line_choosed);
			RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
					w, h);
			clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mButtomLineChoosed.setLayoutParams(clp);
			
			mButtomLineLeft = new View(mContext);
			mButtomLineLeft.setVisibility(View.GONE);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			llp.addRule(RelativeLayout.LEFT_OF, ID_BUTTOM_LINE);
			llp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_BUTTOM_LINE);
			llp.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTOM_LINE);
			mButtomLineLeft.setLayoutParams(llp);
			mButtomLineLeft.setBackgroundResource(R.drawable.dcn_title_line);
			addView(mButtomLineLeft);
			
			mButtomLineRight = new View(mContext);
			mButtomLineRight.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.RIGHT_OF, ID_BUTTOM_LINE);
			rlp.addRule(RelativeLayout.ALIGN_BOTTOM, ID_BUTTOM_LINE);
			rlp.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTOM_LINE);
			mButtomLineRight.setLayoutParams(rlp);
			mButtomLineRight.setBackgroundResource(R.drawable.dcn_title_line);
			addView(mButtomLineRight);

		}
		
	}

	/**
	 * A white fill that stops Util.getInt(20) above the bottom edge, so the lowest strip is left
	 * for the bottom line to show through.
	 */
	private void initBg() {
		int h = Util.getInt(mContext, 20);
		mBg = new View(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = h;
		mBg.setLayoutParams(lp);
		mBg.setBackgroundColor(Color.WHITE);
		addView(mBg);
	}

	private void initLines() {
		mLineRight = new View(mContext);
		// One pixel wide and full height at the right edge; hideLine removes it from the layout.
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLineRight.setLayoutParams(llp);
		mLineRight.setBackgroundResource(R.drawable.dcn_info_title_line);
		addView(mLineRight);
	}

	private void initTopLine() {
		mTopLine = new View(mContext);
		int h = Util.getInt(mContext, 3);
		mTopLineLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, h);
		addView(mTopLine);
		mTopLine.setBackgroundColor(Util.getColor(mContext, R.color.dcn_info_title_text_choosed));
	}

	/**
	 * An outer full-size group centres mLayout, which wraps its icon and text; the group's bottom
	 * margin lifts that content off the bottom edge.
	 */
	private void initLayout() {
		LinearLayout group = new LinearLayout(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.bottomMargin = Util.getInt(mContext, 5);
		group.setLayoutParams(lp);
		group.setGravity(Gravity.CENTER);
		addView(group);
		
		mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		group.addView(mLayout);
	}

	private void initIcon() {
		mIconWidth = Util.getInt(mContext, 44);
		mIcon = new View(mContext);
		// A square icon whose look comes only from its background, which setChoosed sets.
		mIcon.setLayoutParams(new LinearLayout.LayoutParams(mIconWidth, mIconWidth));
		mLayout.addView(mIcon);
	}

	private void initText() {
		mText = new TextView(mContext);
		mText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLayout.addView(mText);
		mText.setTextSize(Util.getTextSize(mContext, 16));
	}

	public void onPort(){
		// Portrait puts the icon above the text, centred horizontally, and insets the top line by
		// Util.getInt(30) on each side.
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		int m = Util.getInt(mContext, 30);
		mTopLineLP.leftMargin = m;
		mTopLineLP.rightMargin = m;
		mTopLine.setLayoutParams(mTopLineLP);
	}
	
	public void onLand(){
		// Landscape puts the icon beside the text, centred vertically, with a wider inset of
		// Util.getInt(45).
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		int m = Util.getInt(mContext, 45);
		mTopLineLP.leftMargin = m;
		mTopLineLP.rightMargin = m;
		mTopLine.setLayoutParams(mTopLineLP);
	}
	
	/**
	 * Only stores the two resources; the icon itself changes on the next setChoosed call.
	 */
	public void setIcon(int res, int resChoosed) {
		mRes = res;
		mResChoosed = resChoosed;
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
	
	/**
	 * Chosen shows the chosen icon, text colour and top line. On the special screen the split
	 * strip replaces the plain line; otherwise the plain line gets the second drawable. Unchosen
	 * reverses this, and on the special screen the plain line comes back with the drawable it was
	 * built with.
	 */
	public void setChoosed(boolean is) {
		mIsChoosed = is;
		if (is) {
			mIcon.setBackgroundResource(mResChoosed);
			mText.setTextColor(Util.getColor(mContext, R.color.dcn_info_title_text_choosed));
			mTopLine.setVisibility(View.VISIBLE);
			if (mIsSpecial) {
				mButtomLineChoosed.setVisibility(View.VISIBLE);
				mButtomLineRight.setVisibility(View.VISIBLE);
				mButtomLineLeft.setVisibility(View.VISIBLE);
				mButtomLine.setVisibility(View.GONE);
			}else {
				mButtomLine.setVisibility(View.VISIBLE);
				mButtomLine.setBackgroundResource(R.drawable.dcn_title_line_2);
			}
		} else {
			mIcon.setBackgroundResource(mRes);
			mText.setTextColor(Util.getColor(mContext, R.color.dcn_info_title_text));
			mTopLine.setVisibility(View.GONE);
			mButtomLine.setVisibility(View.VISIBLE);
			if (mIsSpecial) {
				mButtomLineChoosed.setVisibility(View.GONE);
				mButtomLineRight.setVisibility(View.GONE);
				mButtomLineLeft.setVisibility(View.GONE);
			} else {
				mButtomLine.setBackgroundResource(R.drawable.dcn_title_line);
			}
		}
	}
	
	public boolean isChoosed() {
		return mIsChoosed;
	}
	
	/**
	 * Hides the right-edge divider for good, since nothing in this class shows it again.
	 */
	public void hideLine() {
		mLineRight.setVisibility(View.GONE);
	}

		
}
