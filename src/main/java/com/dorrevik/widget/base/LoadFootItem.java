/*
 * A list footer with three states: hidden, a loading row, or one button that either loads more or
 * retries. Both children start GONE. showLoading, showNextButton, showRetryButton and hide each
 * set both visibilities, so at most one child shows. The show methods read the stored listener
 * when they are called, so a listener set later takes effect only at the next show call.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class LoadFootItem extends LinearLayout {

    private LoadingItem mLoadingItem;
    private LoadButtonItem mButtonItem;

    public LoadFootItem(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Util.getColor(context, R.color.dcn_info_bg));

        final int H = Util.getInt(context, 60);

        mButtonItem = new LoadButtonItem(context);
        addView(mButtonItem);

        mLoadingItem = new LoadingItem(context);
        mLoadingItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, H));
        addView(mLoadingItem);

        // The button row's own params are replaced here so it fills the width at the loading row's
        // 60-unit height, while its inner button keeps its fixed size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, H);
        mButtonItem.setLayoutParams(lp);

        mButtonItem.setVisibility(View.GONE);
        mLoadingItem.setVisibility(View.GONE);
    }

    public void showLoading() {
        mLoadingItem.setVisibility(View.VISIBLE);
        mButtonItem.setVisibility(View.GONE);
    }

    public void showNextButton() {
        mLoadingItem.setVisibility(View.GONE);
        mButtonItem.setVisibility(View.VISIBLE);
        mButtonItem.setText("加载更多信息...");
        // Without a stored listener, a no-op listener is installed so that a retry listener
        // attached by an earlier showRetryButton does not stay on the button.
        if (mNextListener != null) {
            mButtonItem.setOnButtonClickListener(mNextListener);
        } else {
            mButtonItem.setOnButtonClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public void showRetryButton() {
        mLoadingItem.setVisibility(View.GONE);
        mButtonItem.setText("加载失败，点击重试...");
        mButtonItem.setVisibility(View.VISIBLE);
        // Mirrors showNextButton; with no retry listener, a no-op replaces any next listener left
        // from before.
        if (mRetryListener != null) {
            mButtonItem.setOnButtonClickListener(mRetryListener);
        } else {
            mButtonItem.setOnButtonClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private OnClickListener mNextListener;

    public void setOnNextButtonClickListener(OnClickListener l) {
        mNextListener = l;
    }

    private OnClickListener mRetryListener;

    public void setOnRetryButtonClickListener(OnClickListener l) {
        mRetryListener = l;
    }

    public void hide() {
        mButtonItem.setVisibility(View.GONE);
        mLoadingItem.setVisibility(View.GONE);
    }
}
