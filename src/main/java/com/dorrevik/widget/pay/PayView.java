/*
 * Lays out a payment confirmation screen in a RelativeLayout: a button pinned to the bottom, and
 * above it a centered block of four label rows, their value texts, a password SdkEditText and a
 * notice line. The constructor builds the bottom button first, and the centering container is
 * placed ABOVE it by id. It then fills the inner RelativeLayout, where each row stacks BELOW the
 * previous one and each value sits RIGHT_OF its label. The host fills values through the setText
 * methods, toggles the password field and notice with the show and hide methods, and reads the
 * password with getPwd. setOnButtonClickListener sends both button taps and the keyboard's done or
 * Enter action to one listener.
 */
package com.dorrevik.widget.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

public class PayView extends RelativeLayout {
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText41;
    private TextView mText42;
    private TextView mText43;
    private TextView mText5;
    private SdkEditText mSdkEditText;
    private Button mButton;

    public PayView(Context context) {
        super(context);
        // One text size is shared by all labels and value texts; only the button and the notice
        // line use other sizes.
        int size = Util.getTextSize(context, 18);

        // Literal view ids used only as RelativeLayout anchors. Each must be distinct among
        // siblings that reference one another, and views nothing refers to, such as mText1 to
        // mText3, get no id.
        final int ID_1 = 1001;
        final int ID_2 = 1002;
        final int ID_3 = 1003;
        final int ID_4 = 1004;
        final int ID_41 = 1041;
        final int ID_42 = 1042;
        final int ID_43 = 1043;
        final int ID_5 = 1005;
        final int ID_BUTTON = 1010;

        // 0 设置按钮
        int bw = Util.getInt(context, 160);
        // Pinned to the bottom with a bottom margin and a fixed left margin, so it is not centered
        // horizontally. Its id is the anchor for the ABOVE rule on the centering container.
        int bh = Util.getInt(context, 44);
        mButton = new Button(context);
        mButton.setId(ID_BUTTON);
        RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(bw, bh);
        lpb.addRule(ALIGN_PARENT_BOTTOM);
        lpb.bottomMargin = Util.getInt(context, 20);
        lpb.leftMargin = Util.getInt(context, 106);
        mButton.setLayoutParams(lpb);
        mButton.setGravity(Gravity.CENTER);
        mButton.setTextColor(Color.WHITE);
        mButton.setTextSize(Util.getTextSize(context, 20));
        mButton.setBackgroundResource(R.drawable.dcn_select_button_green);
        addView(mButton);

        // 1 居中 Linear
        LinearLayout linearLayout = new LinearLayout(context);
        // Combined with ABOVE, the container fills the height left above the button, so its
        // gravity centers the content in that space.
        RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpl.addRule(ABOVE, ID_BUTTON);
        linearLayout.setLayoutParams(lpl);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout);

        // 2 Relative
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Full width, wrap-content height, so the centering container can center this block
        // vertically.
        LinearLayout.LayoutParams lpr = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(lpr);
        linearLayout.addView(relativeLayout);

        TextView textView = new TextView(context);
        textView.setId(ID_1);
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textView.setTextSize(size);
        textView.setText("当前账户：");

        RelativeLayout.LayoutParams lp01 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp01);
        relativeLayout.addView(textView);

        textView = new TextView(context);
        textView.setId(ID_2);
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textView.setTextSize(size);
        textView.setText("账户余额：");

        RelativeLayout.LayoutParams lp02 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each label row is placed BELOW the previous one through its id, forming a left column
        // ordered 1 to 4.
        lp02.addRule(BELOW, ID_1);
        textView.setLayoutParams(lp02);
        relativeLayout.addView(textView);

        textView = new TextView(context);
        textView.setId(ID_3);
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textView.setTextSize(size);
        textView.setText("购买商品：");

        RelativeLayout.LayoutParams lp03 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp03.addRule(BELOW, ID_2);
        textView.setLayoutParams(lp03);
        relativeLayout.addView(textView);

        textView = new TextView(context);
        textView.setId(ID_4);
        textView.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textView.setTextSize(size);
        textView.setText("需要消费：");

        RelativeLayout.LayoutParams lp04 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp04.addRule(BELOW, ID_3);
        textView.setLayoutParams(lp04);
        relativeLayout.addView(textView);

        // right
        mText1 = new TextView(context);
        RelativeLayout.LayoutParams lpt1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RIGHT_OF puts each value after its label and ALIGN_TOP lines up their tops, so label and
        // value share a row. setSingleLine stops a long value from wrapping into the row below.
        lpt1.addRule(RIGHT_OF, ID_1);
        lpt1.addRule(ALIGN_TOP, ID_1);
        mText1.setLayoutParams(lpt1);
        mText1.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText1.setTextSize(size);
        mText1.setSingleLine();
        relativeLayout.addView(mText1);

        mText2 = new TextView(context);
        RelativeLayout.LayoutParams lpt2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpt2.addRule(RIGHT_OF, ID_2);
        lpt2.addRule(ALIGN_TOP, ID_2);
        mText2.setLayoutParams(lpt2);
        mText2.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText2.setTextSize(size);
        mText2.setSingleLine();
        relativeLayout.addView(mText2);

        mText3 = new TextView(context);
        RelativeLayout.LayoutParams lpt3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpt3.addRule(RIGHT_OF, ID_3);
        lpt3.addRule(ALIGN_TOP, ID_3);
        mText3.setLayoutParams(lpt3);
        mText3.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText3.setTextSize(size);
        mText3.setSingleLine();
        relativeLayout.addView(mText3);

        // Row 4 chains three texts left to right: mText41 after the label, mText42 with fixed text
        // after mText41, and mText43 in red after mText42. mText41 and mText42 need ids because
        // each anchors the next, and only mText41 and mText43 have setters.
        mText41 = new TextView(context);
        mText41.setId(ID_41);
        RelativeLayout.LayoutParams lpt4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpt4.addRule(RIGHT_OF, ID_4);
        lpt4.addRule(ALIGN_TOP, ID_4);
        mText41.setLayoutParams(lpt4);
        mText41.setTextColor(Util.getColor(context, R.color.dcn_info_button));
        mText41.setTextSize(size);
        mText41.setSingleLine();
        relativeLayout.addView(mText41);

        mText42 = new TextView(context);
        mText42.setId(ID_42);
        RelativeLayout.LayoutParams lpt42 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpt42.addRule(RIGHT_OF, ID_41);
        lpt42.addRule(ALIGN_TOP, ID_41);
        mText42.setLayoutParams(lpt42);
        mText42.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText42.setTextSize(size);
        mText42.setText("乐豆");
        mText42.setSingleLine();
        relativeLayout.addView(mText42);

        mText43 = new TextView(context);
        mText43.setId(ID_43);
        RelativeLayout.LayoutParams lpt43 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpt43.addRule(RIGHT_OF, ID_42);
        lpt43.addRule(ALIGN_TOP, ID_42);
        mText43.setLayoutParams(lpt43);
        mText43.setTextColor(Color.RED);
        mText43.setTextSize(size);
        mText43.setSingleLine();
        relativeLayout.addView(mText43);

        // 支付密码输入

        final int editHeight = Util.getInt(context, 44);
        mSdkEditText = new SdkEditText(context);
        mSdkEditText.setId(ID_5);
        RelativeLayout.LayoutParams lpe = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, editHeight);
        lpe.topMargin = Util.getInt(context, 6);
        // Anchored BELOW the row 4 label rather than its value texts, with a small top margin; the
        // field's own id in turn anchors the notice line.
        lpe.addRule(BELOW, ID_4);
        mSdkEditText.setLayoutParams(lpe);
        mSdkEditText.setIcon(R.drawable.dcn_password);
        mSdkEditText.setHint("支付密码（6-12位）");
        mSdkEditText.setPasswordType();
        // At most 12 characters, the upper bound shown in the hint.
        mSdkEditText.setMaxLength(12);
        mSdkEditText.setBackgroundResource(R.drawable.dcn_edit);
        relativeLayout.addView(mSdkEditText);

        // bottom notice text

        mText5 = new TextView(context);
        mText5.setTextColor(Util.getColor(context, R.color.dcn_info_button));
        mText5.setTextSize(Util.getTextSize(context, 14));

        mText5.setText("发现未支付订单，支付新订单将取消您的老订单");
        mText5.setSingleLine();

        RelativeLayout.LayoutParams lp05 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp05.addRule(BELOW, ID_5);
        // Reuses the edit field's top margin so the gap above the notice matches the gap above the
        // field.
        lp05.topMargin = lpe.topMargin;
        mText5.setLayoutParams(lp05);
        relativeLayout.addView(mText5);

        // The notice starts hidden and the button gets its default text here, after all views
        // exist. The host only needs showTextButtom or setButtonText to change them.
        hideTextButtom();
        setButtonText("立即支付");
    }

    /**
     * Calling this again replaces both the button's listener and the password field's editor
     * listener.
     */
    public void setOnButtonClickListener(final View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
        mSdkEditText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the done action and for IME_NULL, the id delivered for an Enter key
                // press. It calls the listener with a null view, so the listener must not use its
                // argument. Returning false leaves the event unconsumed, so default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    listener.onClick(null);
                }
                return false;
            }
        });
    }

    public void setText1(String sText) {
        mText1.setText(sText);
    }

    public void setText2(String sText) {
        mText2.setText(sText);
    }

    public void setText3(String sText) {
        mText3.setText(sText);
    }

    /**
     * Sets the amount shown after the row 4 label; the unit text in mText42 stays fixed.
     */
    public void setText41(String sText) {
        mText41.setText(sText);
    }

    /**
     * Fills the red text that closes row 4, after the fixed unit text.
     */
    public void setText43(String sText) {
        mText43.setText(sText);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    /**
     * GONE frees the field's space rather than leaving a blank gap; the notice line stays anchored
     * to the field's id.
     */
    public void hideEdit() {
        mSdkEditText.setVisibility(View.GONE);
    }

    public void showEdit() {
        mSdkEditText.setVisibility(View.VISIBLE);
    }

    public void hideTextButtom() {
        mText5.setVisibility(View.GONE);
    }

    public void showTextButtom() {
        mText5.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the current password entry, read from the SdkEditText on each call rather than
     * cached.
     */
    public String getPwd() {
        return mSdkEditText.getText();
    }
}
