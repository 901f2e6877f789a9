/*
 * A centered row holding one fixed-size styled button; callers set its label and click listener.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class LoadButtonItem extends LinearLayout {

    private Button mButton;

    public LoadButtonItem(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        // The 200 by 42 button size is passed through Util.getInt with the context before it
        // becomes the button's layout size, so the button does not stretch with its parent.
        final int W = Util.getInt(context, 200);
        final int H = Util.getInt(context, 42);

        mButton = new Button(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W, H);
        mButton.setLayoutParams(lp);
        mButton.setGravity(Gravity.CENTER);
        mButton.setTextSize(Util.getTextSize(context, 18));
        mButton.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        mButton.setBackgroundResource(R.drawable.dcn_select_login_button_lh);
        addView(mButton);
    }

    public void setOnButtonClickListener(View.OnClickListener l) {
        mButton.setOnClickListener(l);
    }

    public void setText(String text) {
        mButton.setText(text);
    }
}
