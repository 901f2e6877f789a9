/*
 * Builds an account-info panel in code. It holds a header group with a framed picture, a user
 * name, an id, a last-login time and a fixed label, plus an InfoTableView below the header and a
 * LoadFootItem for the loading and retry states. The header has only default params until onPort
 * or onLand gives it its width, places the id and label, and sets the table's top margin, so one
 * of them must run before display. showLoading and showRetry hide the header and table behind the
 * footer, and showInfo brings them back.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.LoadFootItem;

public class InfoView extends RelativeLayout {
	/**
	 * Ids let RelativeLayout rules name siblings, and rules only resolve among children of the
	 * same parent. Ids 1001 to 1005 are used inside the header, and 2001 and 2002 at the top
	 * level.
	 */
	private static final int ID_TITILE = 2001;
	private static final int ID_TABLE = 2002;
	private static final int ID_TEXT_TIME = 1004;
	private static final int ID_TEXT_TAG = 1005;
	private static final int ID_TEXT_ID = 1003;
	private static final int ID_ICON = 1001;
	private static final int ID_TEXT_USER = 1002;
	private Context mContext;
	private LinearLayout mIconGroup;
	private ImageView mIcon;
	private RelativeLayout mRelativeLayout;
	private TextView mTextUser;
	private TextView mTextId;
	private TextView mTextTag;
	private TextView mTextTime;
	private RelativeLayout.LayoutParams mInfoTitleLP;
	private InfoTableView mInfoTableView;
	private RelativeLayout.LayoutParams mInfoTableLP;
	private LoadFootItem mFootItem;
	public InfoView(Context context) {
		super(context);
		mContext = context;
		// The table is added first yet placed BELOW the header, because RelativeLayout resolves
		// rules by id rather than by add order. initIcon must precede initTextView, which adds
		// into the header and anchors on the icon's id.
		initTable();
		initIcon();
		initTextView();
		initFootItem();
	}

	private void initIcon() {
		mRelativeLayout = new RelativeLayout(mContext);
		mRelativeLayout.setId(ID_TITILE);
		// Stored but not applied here; onPort and onLand set its width and apply it to the header.
		mInfoTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mInfoTitleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mInfoTitleLP.topMargin = Util.getInt(mContext, 10);
		addView(mRelativeLayout);
		
		// A fixed square frame with a background that centres a smaller square picture, which
		// FIT_XY stretches to fill.
		int w = Util.getInt(mContext, 90);
		mIconGroup = new LinearLayout(mContext);
		mIconGroup.setId(ID_ICON);
		LayoutParams mIconBgLp = new RelativeLayout.LayoutParams(w, w);
		mIconGroup.setLayoutParams(mIconBgLp);
		mIconGroup.setBackgroundResource(R.drawable.dcn_icon_bg);
		mIconGroup.setGravity(Gravity.CENTER);
		mRelativeLayout.addView(mIconGroup);
		
		int iw = Util.getInt(mContext, 72);
		mIcon = new ImageView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iw, iw);
		mIcon.setLayoutParams(lp);
		mIconGroup.addView(mIcon);
		mIcon.setScaleType(ScaleType.FIT_XY);
		}

	private void initTextView() {
		mTextUser = new TextView(mContext);
		mTextId = new TextView(mContext);
		mTextTag = new TextView(mContext);
		mTextTime = new TextView(mContext);
		
		mRelativeLayout.addView(mTextUser);
		mRelativeLayout.addView(mTextId);
		mRelativeLayout.addView(mTextTag);
		mRelativeLayout.addView(mTextTime);
		
		mTextUser.setId(ID_TEXT_USER);
		mTextId.setId(ID_TEXT_ID);
		mTextTag.setId(ID_TEXT_TAG);
		mTextTime.setId(ID_TEXT_TIME);
		
		// Only the user and time get params here. The id and label are placed by onPort or onLand,
		// and until then they sit at the header's top-left.
		android.widget.RelativeLayout.LayoutParams userlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userlp.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
		userlp.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		userlp.leftMargin = Util.getInt(mContext, 10);
		userlp.topMargin = Util.getInt(mContext, 4);
		mTextUser.setLayoutParams(userlp);
		mTextUser.setTextSize(Util.getTextSize(mContext, 20));
		mTextUser.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		mTextId.setTextSize(Util.getTextSize(mContext, 20));
		mTextId.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		
		mTextTime.setTextSize(Util.getTextSize(mContext, 16));
		mTextTime.setTextColor(Util.getColor(mContext, R.color.dcn_info_text));
		
		mTextTag.setTextSize(Util.getTextSize(mContext, 20));
		mTextTag.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
		mTextTag.setText("您的账户现状：");
		
		android.widget.RelativeLayout.LayoutParams timelp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		LayoutParams.WRAP_CONTENT);
		// The time sits below the id, so its row moves with wherever the current orientation puts
		// the id.
		timelp.addRule(RelativeLayout.BELOW, ID_TEXT_ID);
		timelp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_USER);
		timelp.topMargin = Util.getInt(mContext, 5);
		mTextTime.setLayoutParams(timelp);
		}

	private void initTable() {
		mInfoTableView = new InfoTableView(mContext);
		mInfoTableView.setId(ID_TABLE);
		// Hidden until showInfo runs.
		mInfoTableView.setVisibility(View.GONE);
		mInfoTableLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mInfoTableLP.addRule(RelativeLayout.BELOW, ID_TITILE);
		mInfoTableLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mInfoTableView.setLayoutParams(mInfoTableLP);
		addView(mInfoTableView);
		}

	private void initFootItem() {
		mFootItem = new LoadFootItem(mContext);
		mFootItem.setVisibility(View.GONE);
		int h = Util.getInt(mContext, 60);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
		LayoutParams.FILL_PARENT,h);
		mFootItem.setLayoutParams(blp);
		addView(mFootItem);
	}

	public void onPort() {
		int w = Util.getInt(mContext, 208);
		// The header width is twice the unit plus 3; for example, if Util.getInt returns 208, the
		// width is 419.
		mInfoTitleLP.width = w * 2 + 3;
		mRelativeLayout.setLayoutParams(mInfoTitleLP);
		
		android.widget.RelativeLayout.LayoutParams idlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Portrait puts the id under the user and the label under the icon, so the label starts a
		// new block beneath the picture.
		idlp.addRule(RelativeLayout.BELOW, ID_TEXT_USER);
		idlp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_USER);
		mTextId.setLayoutParams(idlp);
		
		android.widget.RelativeLayout.LayoutParams taglp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		taglp.addRule(RelativeLayout.BELOW, ID_ICON);
		taglp.addRule(RelativeLayout.ALIGN_LEFT, ID_ICON);
		taglp.topMargin = Util.getInt(mContext, 15);
		mTextTag.setLayoutParams(taglp);
		
		mInfoTableView.onPort();
		mInfoTableLP.topMargin = Util.getInt(mContext, 10);
		mInfoTableView.setLayoutParams(mInfoTableLP);
		}

	public void onLand() {
		int w = Util.getInt(mContext, 354);
		// Same formula as portrait with a larger unit; if Util.getInt returns 354, the width is
		// 711.
		mInfoTitleLP.width = w * 2 + 3;
		mRelativeLayout.setLayoutParams(mInfoTitleLP);
		android.widget.RelativeLayout.LayoutParams idlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Landscape keeps the id on the user's row and moves the label under the time, aligned
		// with the user text.
		idlp.addRule(RelativeLayout.RIGHT_OF, ID_TEXT_USER);
		idlp.addRule(RelativeLayout.ALIGN_TOP, ID_TEXT_USER);
		mTextId.setLayoutParams(idlp);
		
		android.widget.RelativeLayout.LayoutParams taglp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		taglp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_USER);
		taglp.addRule(RelativeLayout.BELOW, ID_TEXT_TIME);
		taglp.topMargin = Util.getInt(mContext, 4);
		mTextTag.setLayoutParams(taglp);
		mInfoTableView.onLand();
		
		mInfoTableLP.topMargin = Util.getInt(mContext, 20);
		mInfoTableView.setLayoutParams(mInfoTableLP);
		// Unlike onPort, this also makes the label visible.
		mTextTag.setVisibility(View.VISIBLE);
		}

	public void setUser(String user) {
		mTextUser.setText(user);
		}

	/**
	 * Overloads View.setId(int) with a String parameter. It sets the id text wrapped in
	 * parentheses, so "42" becomes "(42)", and it leaves the view's own id unchanged.
	 */
	public void setId(String id) {
		mTextId.setText("(" + id + ")");
		}

	public void setTime(String time) {
		// Puts a fixed label in front of the given time.
		mTextTime.setText("最近登录:" + time);
		}
	
	public InfoTableView getInfoTableView() {
		return mInfoTableView;
		}
	
	public ImageView getImageView() {
		return mIcon;
	}

	/**
	 * Hides the header and table so only the footer's loading state shows; showRetry does the same
	 * with the retry button.
	 */
	public void showLoading() {
		mFootItem.showLoading();
		mFootItem.setVisibility(View.VISIBLE);
		mInfoTableView.setVisibility(View.GONE);
		mRelativeLayout.setVisibility(View.GONE);
		}

	public void showRetry() {
		mFootItem.showRetryButton();
		mFootItem.setVisibility(View.VISIBLE);
		mInfoTableView.setVisibility(View.GONE);
		mRelativeLayout.setVisibility(View.GONE);
		}

	/**
	 * Reverses showLoading and showRetry and shows the label as well.
	 */
	public void showInfo() {
		mFootItem.setVisibility(View.GONE);
		mInfoTableView.setVisibility(View.VISIBLE);
		mTextTag.setVisibility(View.VISIBLE);
		mRelativeLayout.setVisibility(View.VISIBLE);
		}

	public void setOnRetryButtonClickListener(OnClickListener l) {
		mFootItem.setOnRetryButtonClickListener(l);
		}
}
