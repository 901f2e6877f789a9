/*
 * Builds a vertical amount-entry form: a row of two labels, a money-type SdkEditText capped at 15
 * characters, and a confirm button, added top to bottom in the constructor. The host reads the
 * entry through getText or getEditText. It hooks submission with setOnButtonClickListener, which
 * sends both a button tap and the keyboard's done or Enter action to one listener.
 */
package com.dorrevik.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

public class PayEditView extends LinearLayout {
    private SdkEditText mSdkEditText;
    private Button mButton;

    public PayEditView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout linearLayout = new LinearLayout(context);
        // The row fills the width and keeps LinearLayout's default horizontal orientation, so the
        // two labels sit side by side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Util.getInt(context, 25);
        linearLayout.setLayoutParams(layoutParams);
        addView(linearLayout);
        TextView textView = new TextView(context);
        textView.setText("购买金额：");
        textView.setTextSize(Util.getTextSize(context, 20));
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        linearLayout.addView(textView);
        textView = new TextView(context);
        textView.setText("（单位：元）");
        textView.setTextSize(Util.getTextSize(context, 20));
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        linearLayout.addView(textView);
        // Fixed height for the entry box; its width follows the parent.
        final int miscellaneous = Util.getInt(context, 44);
        mSdkEditText = new SdkEditText(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, miscellaneous);
        layoutParams.topMargin = Util.getInt(context, 18);
        mSdkEditText.setLayoutParams(layoutParams);
        mSdkEditText.setIcon(R.drawable.dcn_money);
        mSdkEditText.setHint("人民币金额，精确到分");
        mSdkEditText.setMoneyType();
        mSdkEditText.setMaxLength(15);
        mSdkEditText.setBackgroundResource(R.drawable.dcn_edit);
        addView(mSdkEditText);
        int fWidth = Util.getInt(context, 156);
        int fHeight = Util.getInt(context, 48);
        mButton = new Button(context);
        layoutParams = new LinearLayout.LayoutParams(fWidth, fHeight);
        layoutParams.topMargin = Util.getInt(context, 65);
        mButton.setLayoutParams(layoutParams);
        mButton.setText("确认金额");
        mButton.setGravity(Gravity.CENTER);
        mButton.setBackgroundResource(R.drawable.dcn_select_button_green);
        mButton.setTextColor(Color.WHITE);
        mButton.setTextSize(Util.getTextSize(context, 20));
        addView(mButton);
    }

    /**
     * Calling this again replaces both the button's click listener and the field's editor-action
     * listener, since each view holds only one of each.
     */
    public void setOnButtonClickListener(final View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
        getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id delivered for an Enter key press rather than an IME
                // action, so Enter also submits. The listener is called with a null view, so it
                // must not rely on its argument.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    listener.onClick(null);
                }
                // Returning false leaves the event unconsumed, so the text field's own action
                // handling still runs after the listener.
                return false;
            }
        });
    }

    public String getText() {
        return mSdkEditText.getText();
    }

    /**
     * Returns the EditText held inside the SdkEditText; setOnButtonClickListener attaches its
     * editor listener through this method.
     */
    public EditText getEditText() {
        return mSdkEditText.getEditText();
    }

    public void hideKeyboard() {
        mSdkEditText.hideKeyboard();
    }
}
