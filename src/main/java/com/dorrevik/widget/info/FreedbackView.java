/*
 * Shows a feedback entry screen: a title, a framed box holding a top-aligned EditText limited to
 * 200 characters, and a send button below. A centred placeholder text covers the box's bounds. It
 * is added after the box, so it is drawn over the box and its EditText. A TextWatcher shows the
 * placeholder when the text is empty and hides it otherwise. Callers attach the back and send
 * handlers, read the text with getFreedbackText, clear it with onShow and close the soft keyboard
 * with hideKeyboard.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;

public class FreedbackView extends RelativeLayout {
    /**
     * Anchor ids for the RelativeLayout rules; the button and the placeholder find the box by
     * ID_EDIT_BG.
     */
    private static final int ID_TITLE = 1001;
    private static final int ID_EDIT_BG = 1002;
    
    private Context mContext;
    
    private SdkDetailTitle mDetailTitle;
    private Button mSendButton;
    private EditText mEditText;
    
    public FreedbackView(Context context) {
        super(context);
        mContext = context;
        // Lets this layout itself take focus in touch mode as well as from keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        mDetailTitle = new SdkDetailTitle(context);
        mDetailTitle.setId(ID_TITLE);
        mDetailTitle.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 
                        LayoutParams.WRAP_CONTENT));
        addView(mDetailTitle);
        mDetailTitle.setTitle("  用户反馈");
        
        // The box has a fixed scaled height; the EditText inside fills it, so this value sets the
        // size of the typing area.
        int ebh = Util.getInt(context, 240);
        RelativeLayout editBg = new RelativeLayout(context);
        editBg.setId(ID_EDIT_BG);
        RelativeLayout.LayoutParams layoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    ebh);
        layoutParam.addRule(RelativeLayout.BELOW, ID_TITLE);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam.topMargin   = Util.getInt(context, 30);
        // Chained assignments give the box the same value on its top, left and right margins.
        layoutParam.leftMargin  = layoutParam.topMargin;
        layoutParam.rightMargin = layoutParam.leftMargin;
        editBg.setLayoutParams(layoutParam);
        editBg.setBackgroundResource(R.drawable.dcn_edit);
        addView(editBg);

        int sbh = Util.getInt(context, 56);
        mSendButton = new Button(context);
        layoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    sbh);
        layoutParam.addRule(RelativeLayout.BELOW, ID_EDIT_BG);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The button gets a gap above it and equal, wider margins on both sides, leaving it
        // narrower than the box.
        layoutParam.topMargin   = Util.getInt(context, 30);
        layoutParam.leftMargin  = Util.getInt(context, 80);
        layoutParam.rightMargin = layoutParam.leftMargin;
        mSendButton.setLayoutParams(layoutParam);
        mSendButton.setText("确认发送");
        mSendButton.setTextColor(Color.WHITE);
        mSendButton.setGravity(Gravity.CENTER);
        mSendButton.setTextSize(Util.getTextSize(context, 22));
        
        mSendButton.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
        addView(mSendButton);
        
        // Declared final so the TextWatcher below can refer to it.
        final TextView hint = new TextView(context);
        layoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    LayoutParams.FILL_PARENT);
        // The four ALIGN rules give the placeholder exactly the box's bounds, and CENTER gravity
        // puts its text in the middle of the box.
        layoutParam.addRule(RelativeLayout.ALIGN_LEFT, ID_EDIT_BG);
        layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDIT_BG);
        layoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_EDIT_BG);
        layoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, ID_EDIT_BG);
        hint.setLayoutParams(layoutParam);
        hint.setGravity(Gravity.CENTER);
        hint.setTextSize(Util.getTextSize(context, 24));
        hint.setTextColor(Util.getColor(context, R.color.dcn_hint));
        hint.setText("请输入您的反馈内容");
        addView(hint);

        mEditText = new EditText(context);
        layoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    LayoutParams.FILL_PARENT);
        // Margins of the same value on all four sides keep the text inside the frame drawn by the
        // box background.
        layoutParam.topMargin    = Util.getInt(context, 5);
        layoutParam.leftMargin   = layoutParam.topMargin;
        layoutParam.rightMargin  = layoutParam.topMargin;
        layoutParam.bottomMargin = layoutParam.topMargin;
        mEditText.setLayoutParams(layoutParam);
        // The length filter limits the content to 200 characters, and input that would go past
        // this is cut off.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mEditText.setGravity(Gravity.TOP);
        // Transparent, so only the box's frame drawable shows around the text.
        mEditText.setBackgroundResource(R.drawable.dcn_transparent);
        mEditText.setTextSize(Util.getTextSize(context, 24));
        mEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including the setText("") in onShow, so clearing
                // the field brings the placeholder back.
                if (TextUtils.isEmpty(s.toString())) {
                    hint.setVisibility(View.VISIBLE);
                } else {
                    hint.setVisibility(View.GONE);
                }
            }
        });
        // Added to the box rather than to this layout, so FILL_PARENT and the 5-unit margins
        // measure against the box and not the whole screen.
        editBg.addView(mEditText);
    }
    
    public void setOnBackListener(OnClickListener l) {
        mDetailTitle.setOnBackListener(l);
    }
    
    public void setOnSendListener(OnClickListener l) {
        mSendButton.setOnClickListener(l);
    }
    
    /**
     * Returns the current text as typed, without trimming; it can be empty.
     */
    public String getFreedbackText() {
        return mEditText.getText().toString();
    }
    
    /**
     * Clearing the text also fires the watcher, which makes the placeholder visible again.
     */
    public void onShow() {
        mEditText.setText("");
    }
    
    /**
     * Asks the input method service to hide the soft keyboard for the window that holds the
     * EditText.
     */
    public void hideKeyboard() {
        InputMethodManager imm = 
            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    
}
