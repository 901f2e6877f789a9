/*
 * A horizontal loading indicator: a progress view inflated from a layout resource, followed by a
 * fixed "please wait" text label.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class LoadingItem extends LinearLayout {

    public LoadingItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);

        final int PW = Util.getInt(context, 30);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout parameters of the resource's root view,
        // which is why the 30 by 30 size is set explicitly below.
        View progressView = inflater.inflate(R.layout.dcn_layout_progress, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PW, PW);
        lp.leftMargin = Util.getInt(context, 20);
        progressView.setLayoutParams(lp);
        addView(progressView);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label gets the same 20-unit left margin as the progress view, so the two are spaced
        // evenly.
        lp2.leftMargin = lp.leftMargin;

        textView.setLayoutParams(lp2);
        addView(textView);
        textView.setTextSize(Util.getTextSize(context, 20));
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textView.setText("正在加载数据，请稍候...");
    }
}
