/*
 * Shows a modal loading box with a progress indicator and a single line of text, which the user
 * cannot cancel by touching outside it or by pressing back. The constructor nests three
 * RelativeLayouts. A full-size centering layer holds a fixed-size background box, and the box
 * holds the inflated progress view on the left and the text to its right. setPayType widens the
 * box, and setText updates the message.
 */
package com.dorrevik.widget.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/** loading提示 */
public class LoadingDialog extends Dialog {

    private RelativeLayout mRelativeLayout;
    private TextView       mTextView;

    private Context        mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.dcn_dialog_waiting);
        mContext = context;

        // Both switches are off, so the dialog stays until code dismisses it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        final int ID_1 = 1001;

        RelativeLayout l1 = new RelativeLayout(context);
        setContentView(l1);

        RelativeLayout l2 = new RelativeLayout(context);
        l2.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This full-size layer exists only to center the fixed-size box inside the dialog window.
        l2.setGravity(Gravity.CENTER);
        l1.addView(l2);

        int w = Util.getInt(context, 268);
        int h = Util.getInt(context, 70);

        mRelativeLayout = new RelativeLayout(context);
        mRelativeLayout.setLayoutParams(new LayoutParams(w, h));
        mRelativeLayout.setBackgroundResource(R.drawable.dcn_bg_dialog);
        l2.addView(mRelativeLayout);

        int pw = Util.getInt(context, 30);

        // 添加LoadingView进去
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the layout attributes of the inflated root, so size
        // and position are set explicitly just below.
        View progressView = inflater.inflate(R.layout.dcn_layout_progress, null);
        // The id lets the text be placed with RIGHT_OF this view.
        progressView.setId(ID_1);
        LayoutParams plp = new LayoutParams(pw, pw);
        plp.addRule(RelativeLayout.CENTER_VERTICAL);
        plp.leftMargin = Util.getInt(context, 20);
        progressView.setLayoutParams(plp);
        mRelativeLayout.addView(progressView);

        mTextView = new TextView(context);
        mTextView.setTextSize(Util.getTextSize(context, 20));
        mTextView.setTextColor(Color.WHITE);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TruncateAt.END);
        LayoutParams tlp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_VERTICAL);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Being both right of the progress view and aligned to the box's right edge, the text
        // takes the width between them, and longer messages are cut to one line with an ellipsis
        // at the end.
        tlp.addRule(RelativeLayout.RIGHT_OF, ID_1);
        mTextView.setLayoutParams(tlp);
        mRelativeLayout.addView(mTextView);

    }

    /**
     * Widens the box from the constructor's 268 to 320 at the same height 70. The new params carry
     * no rules, so centering still comes from the parent's gravity.
     */
    public void setPayType() {
        int w = Util.getInt(mContext, 320);
        int h = Util.getInt(mContext, 70);
        mRelativeLayout.setLayoutParams(new LayoutParams(w, h));

    }

    public void setText(String text) {
        // Null or empty text is ignored, so the previous message stays. Other text is padded with
        // four spaces on each side.
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText("    " + text + "    ");
        }
    }

}
