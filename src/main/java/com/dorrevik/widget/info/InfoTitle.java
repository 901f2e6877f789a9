/*
 * A horizontal bar of four tab buttons, each with an icon and a label, with one of them marked as
 * chosen at a time. The constructor builds and labels the buttons and marks position 0 as chosen.
 * onPort and onLand set the shared height and pass the orientation on to each button. setPosition
 * moves the chosen mark and records the index that getPosition returns, and click handlers are
 * attached per tab by index.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class InfoTitle extends LinearLayout {

	private Context mContext;
	/**
	 * Holds the last index passed to setPosition, even one outside 0 to 3.
	 */
	private int mPositon;
	
	/**
	 * One params object shared by all four buttons; onPort and onLand change its height and
	 * reapply it, which resizes every tab at once.
	 */
	private LinearLayout.LayoutParams mLP;
	
	private InfoTitleButton mButton0;
	private InfoTitleButton mButton1;
	private InfoTitleButton mButton2;
	private InfoTitleButton mButton3;

	private int mProtHight;	//表示竖屏下的高度
	private int mLandHight;
	
	public InfoTitle(Context context) {
		super(context);
		mContext = context;
		
		initButtons();
		setPosition(0);
	}
	
	private void initButtons(){
		mProtHight = Util.getInt(mContext, 86);
		mLandHight = Util.getInt(mContext, 65);
		
		mLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				mProtHight);
		// Every tab has the same MATCH_PARENT width and the same weight, so the horizontal bar
		// gives each of the four an equal share of its width.
		mLP.weight = 1.0f;
		mButton0 = new InfoTitleButton(mContext);
		mButton1 = new InfoTitleButton(mContext);
		mButton2 = new InfoTitleButton(mContext);
		mButton3 = new InfoTitleButton(mContext);
		
		// The buttons are added with default params and only receive mLP when onPort or onLand
		// runs.
		addView(mButton0);
		addView(mButton1);
		addView(mButton2);
		addView(mButton3);
		
		mButton0.setIcon(R.drawable.dcn_title_main, R.drawable.dcn_title_main_choosed);
		mButton1.setIcon(R.drawable.dcn_title_msg, R.drawable.dcn_title_msg_choosed);
		mButton2.setIcon(R.drawable.dcn_title_game, R.drawable.dcn_title_game_choosed);
		mButton3.setIcon(R.drawable.dcn_title_more, R.drawable.dcn_title_more_choosed);
		mButton0.setText("  首页  ");
		mButton1.setText("  消息  ");
		mButton2.setText("  精品  ");
		mButton3.setText("更多");
		// Only the last tab calls hideLine; the other three do not.
		mButton3.hideLine();
	}
	
	public void onPort() {
		mLP.height = mProtHight;
		mButton0.setLayoutParams(mLP);
		mButton1.setLayoutParams(mLP);
		mButton2.setLayoutParams(mLP);
		mButton3.setLayoutParams(mLP);
		
		mButton0.onPort();
		mButton1.onPort();
		mButton2.onPort();
		mButton3.onPort();
	}
	
	public void onLand() {
		mLP.height = mLandHight;
		mButton0.setLayoutParams(mLP);
		mButton1.setLayoutParams(mLP);
		mButton2.setLayoutParams(mLP);
		mButton3.setLayoutParams(mLP);
		
		mButton0.onLand();
		mButton1.onLand();
		mButton2.onLand();
		mButton3.onLand();
	}
	
	/**
	 * 设置单击事件监听器
	 */
	public void setOnClickListener(int position, OnClickListener l) {
		// Positions outside 0 to 3 match no case, so no listener is set.
		switch (position) {
		case 0:
			mButton0.setOnClickListener(l);
			break;
		case 1:
			mButton1.setOnClickListener(l);
			break;
		case 2:
			mButton2.setOnClickListener(l);
			break;
		case 3:
			mButton3.setOnClickListener(l);
			break;
		}
	}
	
	/**
	 * 改变焦点
	 */
	public void setPosition(int position) {
		// The index is stored before the switch, so an out-of-range value is still returned by
		// getPosition while all four buttons keep their previous chosen state.
		mPositon = position;
		switch (position) {
		case 0:
			mButton0.setChoosed(true);
			mButton1.setChoosed(false);
			mButton2.setChoosed(false);
			mButton3.setChoosed(false);
			break;
		case 1:
			mButton0.setChoosed(false);
			mButton1.setChoosed(true);
			mButton2.setChoosed(false);
			mButton3.setChoosed(false);
			break;
		case 2:
			mButton0.setChoosed(false);
			mButton1.setChoosed(false);
			mButton2.setChoosed(true);
			mButton3.setChoosed(false);
			break;
		case 3:
			mButton0.setChoosed(false);
			mButton1.setChoosed(false);
			mButton2.setChoosed(false);
			mButton3.setChoosed(true);
			break;
		}
	}
	
	public int getPosition() {
		return mPositon;
	}
	
}
