/*
 * Shows a fixed confirmation screen: a message box with a background holding a centered notice
 * text, and below it a single button. The host supplies the button's click handling through
 * setOnButtonClickListener. No state is kept beyond the button reference.
 */
package com.dorrevik.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class PayFinishView extends LinearLayout {
    private Button mButton;

    public PayFinishView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // miscellaneous and fWidth first hold the message box height and the text width, then are
        // reused for the button's height and width.
        int miscellaneous = Util.getInt(context, 108);
        int fWidth = Util.getInt(context, 334);
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, miscellaneous);
        layoutParams.topMargin = Util.getInt(context, 38);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundResource(R.drawable.dcn_msg_bg);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout);
        TextView textView = new TextView(context);
        textView.setText("订单已收到，请确保余额充足，所购买的商品将在几分钟之后自动到账。");
        textView.setTextSize(Util.getTextSize(context, 20));
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        // A fixed width instead of WRAP_CONTENT makes the long notice wrap onto several lines
        // inside the box, whose gravity centers it.
        layoutParams = new LinearLayout.LayoutParams(fWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        fWidth = Util.getInt(context, 156);
        miscellaneous = Util.getInt(context, 48);
        mButton = new Button(context);
        layoutParams = new LinearLayout.LayoutParams(fWidth, miscellaneous);
        layoutParams.topMargin = Util.getInt(context, 30);
        mButton.setLayoutParams(layoutParams);
        mButton.setText("完成");
        mButton.setGravity(Gravity.CENTER);
        mButton.setBackgroundResource(R.drawable.dcn_select_button_green);
        mButton.setTextColor(Color.WHITE);
        addView(mButton);
    }

    /**
     * Only the button is wired here; this view has no text field to submit from.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }
}
