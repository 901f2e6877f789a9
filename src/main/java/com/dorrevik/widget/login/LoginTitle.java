/*
 * Draws a two-tab header for choosing between a login page and a register page, and tracks which
 * tab is selected. initTitle stacks a background strip, two tab backgrounds, two labels, two small
 * underline tags and two invisible click areas. refresh shows the selected tab's background and
 * tag, hides the other's, and sets the label colors. Clicks only reach the listeners set through
 * the two setters. The view never calls refresh on its own after construction, so the owner must
 * call it when switching pages, and isLeft reports the last value given to it.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/** title */
public class LoginTitle extends RelativeLayout {
    /** title按钮内容 */
    private View         mTitleleftBg;
    /** title按钮内容 */
    private View         mTitleRightBg;
    /** title左边按钮 */
    private View         mTitleleft;
    /** title右边按钮 */
    private View         mTitleRight;
    /** title左边按钮内容 */
    private TextView     mTitleleftText;
    /** title右边按钮内容 */
    private TextView     mTitleRightText;
    /** title左边图片标记 */
    private View         mTitleleftTag;
    /** title右边图片标记 */
    private View         mTitleRightTag;

    /** 是否左边按钮 */
    private boolean      mIsLeft  = true;

    /** context */
    private Context      mContext;

    /**
     * Common width that every horizontal position in initTitle is computed against.
     */
    private int          mWidth;

    public LoginTitle(Context context) {
        super(context);

        mContext = context;
        mWidth = Util.getInt(mContext, 460);

        initTitle();
    }

    private void initTitle() {
        // 顶部title
        View mTitleBG = new View(mContext);
        int tgH = Util.getInt(mContext, 45);
        int tgT = Util.getInt(mContext, 10);
        LayoutParams tgLP = new LayoutParams(mWidth, tgH);
        tgLP.topMargin = tgT;
        mTitleBG.setLayoutParams(tgLP);
        mTitleBG.setBackgroundResource(R.drawable.dcn_login_title_bg);
        addView(mTitleBG);

        int tbW = Util.getInt(mContext, 210);
        int tbH = Util.getInt(mContext, 45);
        // Tab backgrounds are taller than the strip and have no top margin, while the strip starts
        // at tgT. In the unscaled numbers 55 equals 10 plus 45, so both bottoms line up.
        int tbgH = Util.getInt(mContext, 55);
        int tbC = Util.getInt(mContext, 15);

        // title按钮内容
        mTitleleftBg = new View(mContext);
        LayoutParams tbglLP = new LayoutParams(tbW, tbgH);
        tbglLP.leftMargin = tbC;
        mTitleleftBg.setLayoutParams(tbglLP);
        mTitleleftBg.setBackgroundResource(R.drawable.dcn_login_title_button);
        addView(mTitleleftBg);

        // title按钮内容
        mTitleRightBg = new View(mContext);
        LayoutParams tbgrLP = new LayoutParams(tbW, tbgH);
        // Places the right tab so its right end sits tbC inside the title width. Unscaled: 460 -
        // 15 - 210 = 235.
        tbgrLP.leftMargin = mWidth - tbC - tbW;
        mTitleRightBg.setLayoutParams(tbgrLP);
        mTitleRightBg.setBackgroundResource(R.drawable.dcn_login_title_button);
        addView(mTitleRightBg);

        // title左边按钮内容
        mTitleleftText = new TextView(mContext);
        LayoutParams tblLP = new LayoutParams(tbW, tbH);
        tblLP.leftMargin = tbC;
        // Labels use the same horizontal slots as the tab backgrounds but start at tgT, so they
        // cover the strip area.
        tblLP.topMargin = tgT;
        mTitleleftText.setLayoutParams(tblLP);
        mTitleleftText.setText("登录游戏");
        mTitleleftText.setTextSize(Util.getTextSize(mContext, 22));
        mTitleleftText.setGravity(Gravity.CENTER);
        addView(mTitleleftText);

        // title右边按钮内容
        mTitleRightText = new TextView(mContext);
        LayoutParams tbrLP = new LayoutParams(tbW, tbH);
        tbrLP.leftMargin = mWidth - tbC - tbW;
        tbrLP.topMargin = tgT;
        mTitleRightText.setLayoutParams(tbrLP);
        mTitleRightText.setText("注册账号");
        mTitleRightText.setTextSize(Util.getTextSize(mContext, 22));
        mTitleRightText.setGravity(Gravity.CENTER);
        mTitleRightText.setTextColor(R.color.dcn_title_button_unchoosed);
        addView(mTitleRightText);

        int ttW = Util.getInt(mContext, 100);
        int ttH = Util.getInt(mContext, 6);
        // title按钮标记图片
        mTitleleftTag = new View(mContext);
        LayoutParams ttlLP = new LayoutParams(ttW, ttH);
        // Centers the tag within the left tab. Unscaled: (210 - 100) / 2 + 15 = 70.
        ttlLP.leftMargin = (tbW - ttW) / 2 + tbC;
        mTitleleftTag.setLayoutParams(ttlLP);
        mTitleleftTag.setBackgroundResource(R.drawable.dcn_login_title_tag);
        addView(mTitleleftTag);

        // title按钮标记图片
        mTitleRightTag = new View(mContext);
        LayoutParams ttrLP = new LayoutParams(ttW, ttH);
        ttrLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right tag is mirrored by measuring the same 70 from the layout's right edge instead
        // of its left.
        ttrLP.rightMargin = (tbW - ttW) / 2 + tbC;
        mTitleRightTag.setLayoutParams(ttrLP);
        mTitleRightTag.setBackgroundResource(R.drawable.dcn_login_title_tag);
        addView(mTitleRightTag);

        // The click areas have no background, so they only catch taps. mTitleleft covers the left
        // half, and mTitleRight spans the full width.
        mTitleleft = new View(mContext);
        mTitleleft.setLayoutParams(new LayoutParams(mWidth / 2, tbgH));

        mTitleRight = new View(mContext);
        LayoutParams trLP = new LayoutParams(mWidth, tbgH);
        mTitleRight.setLayoutParams(trLP);
        addView(mTitleRight);

        // The left area is added last, so it is drawn on top and gets touches first. Taps on the
        // left half go to the left listener, and only taps beyond it reach the full-width right
        // area.
        addView(mTitleleft);

        // Starts with the left tab selected.
        refresh(true);
    }

    /** 根据显示的页面 刷新按钮布局 */
    public void refresh(boolean isLeft) {
        // Shows exactly one background and one tag, the selected tab's, and colors its label as
        // chosen and the other as unchosen.
        mIsLeft = isLeft;
        if (mIsLeft) {
            mTitleleftBg.setVisibility(VISIBLE);
            mTitleRightBg.setVisibility(GONE);
            mTitleleftTag.setVisibility(VISIBLE);
            mTitleRightTag.setVisibility(GONE);

            mTitleleftText.setTextColor(Util.getColor(mContext,
                    R.color.dcn_title_button_choosed));
            mTitleRightText.setTextColor(Util.getColor(mContext,
                    R.color.dcn_title_button_unchoosed));
        } else {
            mTitleRightBg.setVisibility(VISIBLE);
            mTitleleftBg.setVisibility(GONE);
            mTitleleftTag.setVisibility(GONE);
            mTitleRightTag.setVisibility(VISIBLE);

            mTitleleftText.setTextColor(Util.getColor(mContext,
                    R.color.dcn_title_button_unchoosed));
            mTitleRightText.setTextColor(Util.getColor(mContext,
                    R.color.dcn_title_button_choosed));
        }
    }

    public boolean isLeft() {
        return mIsLeft;
    }

    /**
     * The listener is only notified. Switching the look requires a separate call to refresh.
     */
    public void setLeftButtonOnClickListener(OnClickListener l) {
        mTitleleft.setOnClickListener(l);
    }

    public void setRightButtonOnClickListener(OnClickListener l) {
        mTitleRight.setOnClickListener(l);
    }

}
