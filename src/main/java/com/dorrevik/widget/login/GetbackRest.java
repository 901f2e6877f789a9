/*
 * Builds a form for setting a new password, with two masked input fields, a "previous step" and a
 * "finish reset" button, and a heading label. The constructor builds the pieces in a fixed order:
 * fields, then buttons, then label. Views are positioned with RelativeLayout rules that point at
 * the ids given to earlier views. Callers read both entries with getPassword and getPasswordReset
 * and compare them themselves. setOnButtonClick routes both the right button and the IME done
 * action on the second field to one listener, and onShow clears both fields each time the page is
 * shown again.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/** 设置新密码界面 */
public class GetbackRest extends RelativeLayout {
    private Context mContext;

    /** 左边按钮 */
    private Button  mButtonLeft;
    /** 右边按钮 */
    private Button  mButtonRight;
    /** 密码输入框 */
    private SdkEditText mEdit;
    /** 密码输入框 */
    private SdkEditText mEditDown;
    /** 线 */
    private View    mUpLine;
    /** 重置密码的字 */
    private TextView mGetBackText;

    /**
     * Ids exist only so RelativeLayout rules can refer to these views; the second password field
     * gets none because no rule anchors to it.
     */
    private static final int    ID_BUTTON_LEFT  = 1001;
    private static final int    ID_BUTTON_RIGHT = 1002;
    private static final int    ID_EDIT         = 1003;
    private static final int    ID_LINE         = 1004;

    public GetbackRest(Context context) {
        super(context);
        mContext = context;

        setGravity(Gravity.CENTER_HORIZONTAL);
        initEdits();
        initButtons();
        initTextView();
    }

    private void initEdits() {
        // Both fields share this width and height, and the divider line reuses the width, so the
        // three stack as one block of equal width.
        int mWidth = Util.getInt(mContext, 380);
        int mHight = Util.getInt(mContext, 50);

        mEdit = new SdkEditText(mContext);
        mEdit.setId(ID_EDIT);
        LayoutParams blLP = new LayoutParams(mWidth, mHight);
        // The top margin leaves space above the first field for the heading label, which is placed
        // at the top by initTextView.
        blLP.topMargin = Util.getInt(mContext, 58);
        blLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mEdit.setLayoutParams(blLP);
        mEdit.setIcon(R.drawable.dcn_password);
        mEdit.setHint("请输入您的新密码");
        mEdit.setBackgroundResource(R.drawable.dcn_edit_up);
        // Both fields cap input at 16 characters and mask it via setPasswordType.
        mEdit.setMaxLength(16);
        mEdit.setPasswordType();
        addView(mEdit);

        int mLineHight = Util.getInt(mContext, 1);
        mUpLine = new View(mContext);
        mUpLine.setId(ID_LINE);
        LayoutParams p = new LayoutParams(mWidth, mLineHight);
        // The divider hangs below the first field and shares its left edge, and the second field
        // is placed below the divider, so the order here forms the top-field, line, bottom-field
        // stack.
        p.addRule(RelativeLayout.BELOW, ID_EDIT);
        p.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
        mUpLine.setLayoutParams(p);
        mUpLine.setBackgroundColor(Util.getColor(mContext, R.color.dcn_login_line));
        addView(mUpLine);

        mEditDown = new SdkEditText(mContext);
        LayoutParams lp = new LayoutParams(mWidth, mHight);
        lp.addRule(RelativeLayout.BELOW, ID_LINE);
        lp.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT);
        mEditDown.setLayoutParams(lp);
        mEditDown.setBackgroundResource(R.drawable.dcn_edit_down);
        mEditDown.setHint("再次输入");
        mEditDown.setMaxLength(16);
        mEditDown.setIcon(R.drawable.dcn_password);
        mEditDown.setPasswordType();
        addView(mEditDown);
    }

    private void initButtons() {
        int bW = Util.getInt(mContext, 160);
        int bH = Util.getInt(mContext, 48);

        mButtonLeft = new Button(mContext);
        mButtonLeft.setId(ID_BUTTON_LEFT);
        mButtonLeft.setTextSize(Util.getTextSize(mContext, 22));

        LayoutParams blLP = new LayoutParams(bW, bH);
        blLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        blLP.leftMargin = Util.getInt(mContext, 40);
        // The bottom margin is the value Util.getInt gives for 20, minus 10.
        blLP.bottomMargin = Util.getInt(mContext, 20) - 10;
        mButtonLeft.setLayoutParams(blLP);
        addView(mButtonLeft);

        mButtonRight = new Button(mContext);
        mButtonRight.setId(ID_BUTTON_RIGHT);
        mButtonRight.setTextSize(Util.getTextSize(mContext, 22));
        mButtonRight.setTextColor(Color.WHITE);
        LayoutParams brLP = new LayoutParams(bW, bH);
        // Aligning the top with the left button keeps both buttons on one row at the bottom, and
        // the right margin mirrors the left button's left margin so the pair is symmetric.
        brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
        brLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        brLP.rightMargin = blLP.leftMargin;

        mButtonRight.setLayoutParams(brLP);
        addView(mButtonRight);

        mButtonLeft.setText("上一步");
        mButtonLeft.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
        mButtonLeft.setBackgroundResource(R.drawable.dcn_select_login_button_lh);

        mButtonRight.setText("完成重置");
        mButtonRight.setTextColor(Color.WHITE);
        mButtonRight.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
    }

    /**
     * initButtons初始化后调用
     * */
    private void initTextView() {
        mGetBackText = new TextView(mContext);
        mGetBackText.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_unchoosed));
        mGetBackText.setTextSize(Util.getTextSize(mContext, 22));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a horizontal rule is set, so the label sits at the top of the layout under its top
        // margin, with its left edge lined up with the left button.
        lp.addRule(ALIGN_LEFT, ID_BUTTON_LEFT);
        lp.topMargin = Util.getInt(mContext, 20);
        mGetBackText.setLayoutParams(lp);
        mGetBackText.setText("重置密码");
        addView(mGetBackText);
    }

    /** 获取左边按钮 */
    public Button getLeftButton() {
        return mButtonLeft;
    }

    /** 获取右边按钮 */
    public Button getRightButton() {
        return mButtonRight;
    }

    public void setOnButtonClick(View.OnClickListener l) {
        getRightButton().setOnClickListener(l);
        // The same listener also fires from the keyboard on the second field, so pressing done
        // there acts like tapping the finish button.
        mEditDown.getEditText().setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent keyEvent) {
                        // 处理事件
                        if ((actionId == EditorInfo.IME_ACTION_DONE)
                                || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                            // The listener gets a null view here, so any listener passed in must
                            // not depend on the view argument.
                            l.onClick(null);
                        }
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling of the action still runs.
                        return false;
                    }

                });
    }

    /** 隐藏所有输入法 */
    public void hideAllKeyboard() {
        // Focus moves to this layout first so neither field holds it when the keyboards are
        // hidden.
        requestFocus();
        mEdit.hideKeyboard();
        mEditDown.hideKeyboard();
    }

    /** 获取密码 */
    public String getPassword() {
        // Returns the first entry only; checking that it matches getPasswordReset is left to the
        // caller.
        return mEdit.getText();
    }

    /** 获取新密码,再次输入 */
    public String getPasswordReset() {
        return mEditDown.getText();
    }

    /** 页面显示出来之后,进行一些删除输入框 */
    public void onShow() {
        // Both fields are emptied so text typed on an earlier visit does not carry over.
        mEdit.setText("");
        mEditDown.setText("");
    }

}
