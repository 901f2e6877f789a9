/*
 * Lays out six InfoTableItem cells as a three-row, two-column grid with 1-pixel divider lines,
 * each cell given an icon and a title in the constructor. The view stacks horizontal lines and row
 * layouts in turn, and each row holds a vertical line, a cell, a line, a cell and a line. The
 * constructor sets no sizes: onPort or onLand sets the line widths and cell sizes and passes the
 * same call on to every cell, so one of them must run before the grid has its set dimensions.
 * Callers reach single cells through the getters to set button text and listeners.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class InfoTableView extends LinearLayout {
	
	/**
	 * Nine vertical dividers, three per row: the left edge, between the two cells, and the right
	 * edge.
	 */
	private View mLinel0;
	private View mLinel1;
	private View mLinel2;
	private View mLinel3;
	private View mLinel4;
	private View mLinel5;
	private View mLinel6;
	private View mLinel7;
	private View mLinel8;

	private Context mContext;
	
	private InfoTableItem mItem11;
	private InfoTableItem mItem12;
	private InfoTableItem mItem21;
	private InfoTableItem mItem22;
	private InfoTableItem mItem31;
	private InfoTableItem mItem32;
	/**
	 * Four horizontal dividers: above the first row, between the rows, and below the last row.
	 */
	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	
	
	
	public InfoTableView(Context context) {
		super(context);
		mContext = context;
		
		setOrientation(LinearLayout.VERTICAL);
		mItem11 = new InfoTableItem(mContext);
		mItem12 = new InfoTableItem(mContext);
		mItem21 = new InfoTableItem(mContext);
		mItem22 = new InfoTableItem(mContext);
		mItem31 = new InfoTableItem(mContext);
		mItem32 = new InfoTableItem(mContext);
		
		LinearLayout mLinearLayout1 = new LinearLayout(mContext);
		LinearLayout mLinearLayout2 = new LinearLayout(mContext);
		LinearLayout mLinearLayout3 = new LinearLayout(mContext);
		
		mLine1 = new View(mContext);
		mLine1.setBackgroundColor(Util.getColor(context, R.color.dcn_info_line));
		mLine2 = new View(mContext);
		mLine2.setBackgroundColor(Util.getColor(context, R.color.dcn_info_line));
		mLine3 = new View(mContext);
		mLine3.setBackgroundColor(Util.getColor(context, R.color.dcn_info_line));
		mLine4 = new View(mContext);
		mLine4.setBackgroundColor(Util.getColor(context, R.color.dcn_info_line));
		
		// The add order fixes the vertical stacking: line, row, line, row, line, row, line.
		addView(mLine1);
		addView(mLinearLayout1);
		addView(mLine2);
		addView(mLinearLayout2);
		addView(mLine3);
		addView(mLinearLayout3);
		addView(mLine4);
		
		// Each call makes a new view, because a View can have only one parent, so every divider
		// slot needs its own.
		mLinel0 = createLineV();
		mLinel1 = createLineV();
		mLinel2 = createLineV();
		mLinel3 = createLineV();
		mLinel4 = createLineV();
		mLinel5 = createLineV();
		mLinel6 = createLineV();
		mLinel7 = createLineV();
		mLinel8 = createLineV();

		mLinearLayout1.addView(mLinel0);
		mLinearLayout1.addView(mItem11);
		mLinearLayout1.addView(mLinel1);
		mLinearLayout1.addView(mItem12);
		mLinearLayout1.addView(mLinel2);
		mLinearLayout2.addView(mLinel3);
		mLinearLayout2.addView(mItem21);
		mLinearLayout2.addView(mLinel4);
		mLinearLayout2.addView(mItem22);
		mLinearLayout2.addView(mLinel5);
		mLinearLayout3.addView(mLinel6);
		mLinearLayout3.addView(mItem31);
		mLinearLayout3.addView(mLinel7);
		mLinearLayout3.addView(mItem32);
		mLinearLayout3.addView(mLinel8);

		initItem11();
		initItem12();
		initItem21();
		initItem22();
		initItem31();
		initItem32();
		
	}
	
	/**
	 * Width 1 with MATCH_PARENT height, so each divider stretches to the height of the row the
	 * cells set.
	 */
	private View createLineV() {
		View res = new View(mContext);
		res.setBackgroundColor(Util.getColor(mContext, R.color.dcn_info_line));
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(1,
				ViewGroup.LayoutParams.MATCH_PARENT);
		res.setLayoutParams(l);
		return res;
	}
	
	private void initItem11() {
		mItem11.setIcon(R.drawable.dcn_icon_item_11);
		mItem11.setTitle("登录密码");
	}
	
	private void initItem12() {
		mItem12.setIcon(R.drawable.dcn_icon_item_12);
		mItem12.setTitle("绑定手机号码：");
	}
	
	private void initItem21() {
		mItem21.setIcon(R.drawable.dcn_icon_item_21);
		mItem21.setTitle("绑定密保问题：");
	}
	
	private void initItem22() {
		mItem22.setIcon(R.drawable.dcn_icon_item_22);
		mItem22.setTitle("支付安全性：");
	}
	
	private void initItem31() {
		mItem31.setIcon(R.drawable.dcn_icon_item_31);
		mItem31.setTitle("最近充值：");
	}
	
	private void initItem32() {
		mItem32.setIcon(R.drawable.dcn_icon_item_32);
		mItem32.setTitle("最近消费：");
	}
	
	public void onPort() {
		int w = Util.getInt(mContext, 208);
		int h = Util.getInt(mContext, 148);
		// A horizontal line spans one row exactly: two cells of width w plus the row's three
		// 1-pixel vertical dividers; if w were 208, the line would be 419 wide.
		LayoutParams p1 = new LayoutParams(w*2+3,1);
		mLine1.setLayoutParams(p1);
		mLine2.setLayoutParams(p1);
		mLine3.setLayoutParams(p1);
		mLine4.setLayoutParams(p1);
		
		// All six cells share this one params object, so they always get the same size.
		LayoutParams pi = new LayoutParams(w,h);
		mItem11.setLayoutParams(pi);
		mItem12.setLayoutParams(pi);
		mItem21.setLayoutParams(pi);
		mItem22.setLayoutParams(pi);
		mItem31.setLayoutParams(pi);
		mItem32.setLayoutParams(pi);
		
		// Each cell then rearranges its own icon and text to match.
		mItem11.onPort();
		mItem12.onPort();
		mItem21.onPort();
		mItem22.onPort();
		mItem31.onPort();
		mItem32.onPort();
	}
	
	public void onLand() {
		int w = Util.getInt(mContext, 354);
		int h = Util.getInt(mContext, 82);
		// Same arithmetic as onPort, with wider and shorter cells.
		LayoutParams p1 = new LayoutParams(w*2+3,1);
		mLine1.setLayoutParams(p1);
		mLine2.setLayoutParams(p1);
		mLine3.setLayoutParams(p1);
		mLine4.setLayoutParams(p1);
		
		LayoutParams pi = new LayoutParams(w,h);
		mItem11.setLayoutParams(pi);
		mItem12.setLayoutParams(pi);
		mItem21.setLayoutParams(pi);
		mItem22.setLayoutParams(pi);
		mItem31.setLayoutParams(pi);
		mItem32.setLayoutParams(pi);
		
		mItem11.onLand();
		mItem12.onLand();
		mItem21.onLand();
		mItem22.onLand();
		mItem31.onLand();
		mItem32.onLand();
	}
	
	/**
	 * Cells are returned directly, so callers set button text and listeners on them in place.
	 */
	public InfoTableItem getItem11() {
		return mItem11;
	}
	
	public InfoTableItem getItem12() {
		return mItem12;
	}

	public InfoTableItem getItem21() {
		return mItem21;
	}

	public InfoTableItem getItem22() {
		return mItem22;
	}

	public InfoTableItem getItem31() {
		return mItem31;
	}

	public InfoTableItem getItem32() {
		return mItem32;
	}
	
	public void show() {
	}
	
	public void hide() {
		// Hides every cell and every divider with GONE so they take no space; the three row
		// containers themselves are not changed.
		mItem11.setVisibility(View.GONE);
		mItem12.setVisibility(View.GONE);
		mItem21.setVisibility(View.GONE);
		mItem22.setVisibility(View.GONE);
		mItem31.setVisibility(View.GONE);
		mItem32.setVisibility(View.GONE);
		
		mLine1.setVisibility(View.GONE);
		mLine2.setVisibility(View.GONE);
		mLine3.setVisibility(View.GONE);
		mLine4.setVisibility(View.GONE);
		
		mLinel0.setVisibility(View.GONE);
		mLinel1.setVisibility(View.GONE);
		mLinel2.setVisibility(View.GONE);
		mLinel3.setVisibility(View.GONE);
		mLinel4.setVisibility(View.GONE);
		mLinel5.setVisibility(View.GONE);
		mLinel6.setVisibility(View.GONE);
		mLinel7.setVisibility(View.GONE);
		mLinel8.setVisibility(View.GONE);
	}
	
}
