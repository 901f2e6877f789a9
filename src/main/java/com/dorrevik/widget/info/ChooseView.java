/*
 * Shows a screen where the user picks one of two account verification methods, each shown as a
 * checkbox row under a prompt and above a confirm button. The listeners of the two boxes work as a
 * pair. When a box reports false, that box is checked and the other is cleared, and a true report
 * changes nothing. Each show method sets the title and resets the choice to the upper box. A
 * caller fills the row texts with setPhone and setQuestion, then calls one show method, and reads
 * isPhone when the confirm button is clicked.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkCheckbox;
import com.dorrevik.widget.base.SdkDetailTitle;

public class ChooseView extends RelativeLayout {
    /**
     * Same object as the constructor's context, kept to build the children.
     */
    private Context mContext;
    
    private SdkDetailTitle mDetailTitle;
    private TextView mGetBackText;
    
    private SdkCheckbox mCheckboxUp;
    private SdkCheckbox mCheckboxDown;
    
    private Button mButton;
    
    public ChooseView(Context context) {
        super(context);
        mContext = context;
        // Local anchor ids for the RelativeLayout rules; they only need to be unique among this
        // view's children.
        final int ID_TITLE          = 1001;
        final int ID_GET_BACK_TEXT  = 1002;
        final int ID_CHECKBOX_UP    = 1003;
        final int ID_CHECKBOX_DOWN  = 1004;
        // Base spacing for the whole screen, used as margin/2 above the prompt, margin/4 and
        // margin/8 above the two boxes, and margin*5 on each side of the button; with a margin of
        // 40 these come to 20, 10, 5 and 200 (integer division).
        int margin = Util.getInt(context, 20);
        int textSize = Util.getTextSize(context, 20);
        int buttonHeight = Util.getInt(context, 50);
        
        mDetailTitle = new SdkDetailTitle(context);
        mDetailTitle.setId(ID_TITLE);
        mDetailTitle.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 
                        LayoutParams.WRAP_CONTENT));
        addView(mDetailTitle);
        
        mGetBackText = new TextView(mContext);
        mGetBackText.setId(ID_GET_BACK_TEXT);
        mGetBackText.setTextColor(
                Util.getColor(mContext, R.color.dcn_title_button_choosed));
        mGetBackText.setTextSize(Util.getTextSize(mContext, 22));
        mGetBackText.setText("  选择账号验证方式：");
        RelativeLayout.LayoutParams layoutParam = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.BELOW, ID_TITLE);
        layoutParam.topMargin   = margin / 2;
        layoutParam.leftMargin  = margin;
        layoutParam.rightMargin = margin;
        mGetBackText.setLayoutParams(layoutParam);
        addView(mGetBackText);
     
        // Both boxes share this fixed height, and CENTER_VERTICAL keeps their content in the
        // middle of it.
        final int checkboxHeight = Util.getInt(mContext, 48);
        
        mCheckboxUp = new SdkCheckbox(mContext, true);
        mCheckboxUp.setId(ID_CHECKBOX_UP);
        layoutParam = 
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 
                        checkboxHeight);
        layoutParam.addRule(RelativeLayout.BELOW, ID_GET_BACK_TEXT);
        // Both boxes align left with the prompt, so they share its left margin instead of starting
        // at the parent's edge.
        layoutParam.addRule(RelativeLayout.ALIGN_LEFT, ID_GET_BACK_TEXT);
        layoutParam.topMargin = margin / 4;
        mCheckboxUp.setLayoutParams(layoutParam);
        mCheckboxUp.setGravity(Gravity.CENTER_VERTICAL);
        addView(mCheckboxUp);
                
        mCheckboxDown = new SdkCheckbox(mContext, false);
        mCheckboxDown.setId(ID_CHECKBOX_DOWN);
        layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                checkboxHeight);
        layoutParam.addRule(RelativeLayout.BELOW, ID_CHECKBOX_UP);
        layoutParam.addRule(RelativeLayout.ALIGN_LEFT, ID_GET_BACK_TEXT);
        layoutParam.topMargin = margin / 8;
        mCheckboxDown.setLayoutParams(layoutParam);
        mCheckboxDown.setGravity(Gravity.CENTER_VERTICAL);
        addView(mCheckboxDown);
        
        // When the lower box reports false, it is checked again and the upper one cleared; a true
        // report is left alone. Together with the upper box's listener, one box stays checked once
        // onShow has run.
        mCheckboxDown.setOnCheckListener(new SdkCheckbox.OnCheckListener() {
            
            @Override
            public void onCheck(boolean isChecked) {
                if (!isChecked) {
                    mCheckboxUp.setChecked(false);
                    mCheckboxDown.setChecked(true);
                }
            }
        });
        
        // Mirror of the lower box's listener: a false report re-checks the upper box and clears
        // the lower one.
        mCheckboxUp.setOnCheckListener(new SdkCheckbox.OnCheckListener() {
            
            @Override
            public void onCheck(boolean isChecked) {
                if (!isChecked) {
                    mCheckboxUp.setChecked(true);
                    mCheckboxDown.setChecked(false);
                }
            }
        });
        
        mButton = new Button(context);
        layoutParam = 
            new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 
                    buttonHeight);
        // The button sits below the lower box and is full width less five margins on each side.
        layoutParam.addRule(RelativeLayout.BELOW, 
                ID_CHECKBOX_DOWN);
        layoutParam.topMargin = margin;
        layoutParam.leftMargin = margin * 5;
        layoutParam.rightMargin = margin * 5;
        mButton.setLayoutParams(layoutParam);
        mButton.setGravity(Gravity.CENTER);
        mButton.setText("确认选择");
        mButton.setTextSize(textSize);
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
        addView(mButton);
        
        // Both boxes use the same checked and unchecked images, so only their text tells them
        // apart.
        mCheckboxUp.setResource(R.drawable.dcn_get_back_choosed, R.drawable.dcn_get_back_unchoosed);
        mCheckboxDown.setResource(R.drawable.dcn_get_back_choosed, R.drawable.dcn_get_back_unchoosed);
        
        mCheckboxUp.setTextSize(textSize);
        mCheckboxDown.setTextSize(textSize);
    }
    
    /**
     * Called by every show method, so each time the screen is shown the upper (phone) option
     * starts selected.
     */
    private void onShow() {
        mCheckboxUp.setChecked(true);
        mCheckboxDown.setChecked(false);
    }
    
    /**
     * Only the title differs between the three show methods; the row texts come from setPhone and
     * setQuestion and are not reset here.
     */
    public void showQusetion() {
        mDetailTitle.setTitle("  绑定密保问题");
        onShow();
    }
    
    public void showPhone() {
        mDetailTitle.setTitle("  绑定手机号码");
        onShow();
    }
    
    public void showPayPwd() {
        mDetailTitle.setTitle("  绑定支付密码");
        onShow();
    }
    
    /**
     * True when the upper box, whose text setPhone fills, is checked; false means the lower
     * question option is selected.
     */
    public boolean isPhone() {
        return mCheckboxUp.isChecked();
    }
    
    public void setOnBackListener(View.OnClickListener l) {
        mDetailTitle.setOnBackListener(l);
    }
    
    /**
     * The button only fires this listener; the caller reads isPhone inside it to learn the choice.
     */
    public void setOnButtonListener(View.OnClickListener l) {
        mButton.setOnClickListener(l);
    }
    
    /**
     * The value is appended to a fixed prefix by Java string concatenation, so a null argument is
     * shown as the text "null".
     */
    public void setPhone(String p) {
        mCheckboxUp.setText("使用绑定手机：" + p);
    }
    
    public void setQuestion(String q) {
        mCheckboxDown.setText("使用密保问题：" + q);
    }
}
