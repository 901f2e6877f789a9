/*
 * Builds a static about page in code, made of a logo band, a fixed multi-line text block and a
 * full-width button row below it. The row itself holds only the left icon. The label and the
 * right-hand arrow are siblings added to this layout and laid over the row with ALIGN rules. Only
 * the row gets a click listener, through setOnButtonClickListener.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class MoreView extends RelativeLayout {
	private static final int ID_TEXT = 1001;
	private static final int ID_LOGO = 1000;
	private Context mContext;
	private TextView mTtextView;
	private static final int ID_BUTTON = 1002;
	private android.widget.LinearLayout mButtonView;
	
	public MoreView(Context context) {
		super(context);
		mContext =context;
		setGravity(Gravity.CENTER_HORIZONTAL);
		// A full-width band of fixed height that centres the logo; the text is anchored BELOW it
		// through ID_LOGO.
		int l1h =Util.getInt(context, 120);
		LinearLayout l1 = new LinearLayout(context);
		l1.setId(ID_LOGO);
		l1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, l1h));
		l1.setGravity(Gravity.CENTER);
		addView(l1);
		
		int lw =Util.getInt(context, 158);
		int lh =Util.getInt(context, 44);
		View logo = new View(context);
		logo.setLayoutParams(new LinearLayout.LayoutParams(lw, lh));
		logo.setBackgroundResource(R.drawable.dcn_dj_logo);
		l1.addView(logo);
		
		mTtextView = new TextView(context);
		mTtextView.setId(ID_TEXT);
		mTtextView.setTextSize(Util.getTextSize(context, 22));
		mTtextView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
		addView(mTtextView);
		mTtextView.setText("【平台版本】：V2.0\n\n【关于我们】：示例网：http://www.example.example\n                            示例信息技术有限公司\n\n【联系方式】：客服电话：000-00000000");
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Util.getInt(mContext, 32);
		lp.addRule(RelativeLayout.BELOW, ID_LOGO);
		mTtextView.setLayoutParams(lp);
		
		int l2h =Util.getInt(context, 50);
		mButtonView = new LinearLayout(context);
		mButtonView.setId(ID_BUTTON);
		RelativeLayout.LayoutParams  lp2 = new LayoutParams(LayoutParams.FILL_PARENT, l2h);
		// The row shares the text's left margin and mirrors it on the right, so the two line up.
		lp2.leftMargin = lp.leftMargin;
		lp2.rightMargin = lp2.leftMargin;
		lp2.addRule(RelativeLayout.BELOW, ID_TEXT);
		lp2.topMargin = Util.getInt(context, 20);
		mButtonView.setLayoutParams(lp2);
		mButtonView.setGravity(Gravity.CENTER_VERTICAL);
		addView(mButtonView);
		mButtonView.setBackgroundResource(R.drawable.dcn_select_login_button_lh);
		
		int iw = Util.getInt(mContext, 24);
		View  icon = new View(mContext);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(iw, iw);
		ilp.leftMargin = Util.getInt(mContext, 15);
		icon.setLayoutParams(ilp);
		icon.setBackgroundResource(R.drawable.dcn_icon_freedback);
		mButtonView.addView(icon);
		
		TextView t2 = new TextView(mContext);
		 RelativeLayout.LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 tlp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON);
		 tlp.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON);
		 // Starts the label past the icon by the icon's margin, its width and the same gap again;
		 // if Util.getInt returns 15 and 24, that is 15 * 2 + 24 = 54.
		 tlp.leftMargin =ilp.leftMargin * 2 + iw;
		 tlp.topMargin = Util.getInt(mContext, 9);
		 t2.setLayoutParams(tlp);
		 t2.setText("用户反馈");
		 t2.setGravity(Gravity.CENTER);
		 t2.setTextSize(Util.getTextSize(mContext, 22));
		 t2.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_choosed));
		 addView(t2);
		 
		 int iw2 =  Util.getInt(mContext, 16);
		 View icon2 = new View(mContext);
		 RelativeLayout.LayoutParams ilp2 = new LayoutParams(iw2, iw2);
		 ilp2.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON);
		 ilp2.addRule(RelativeLayout.ALIGN_RIGHT, ID_BUTTON);
		 // Inset from the row's right edge by the arrow's own width, and centred vertically. With
		 // a row of 50 and an arrow of 16, the top margin is (50 - 16) / 2 = 17.
		 ilp2.rightMargin = iw2;
		 ilp2.topMargin = (l2h - iw2)/2;
		 icon2.setLayoutParams(ilp2);
		 icon2.setBackgroundResource(R.drawable.dcn_icon_go);
		 addView(icon2);
	}
	
	/**
	 * The layout is the same in both orientations, so both hooks do nothing.
	 */
	public void onPort(){
		
	}
	
	public void onLand(){
		
	}
	/**
	 * The listener goes on the row only, not on the overlaid label or arrow.
	 */
	public void setOnButtonClickListener(OnClickListener l) {
		mButtonView.setOnClickListener(l);
	}
}
