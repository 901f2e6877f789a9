/*
 * Builds a single-line input row: a square icon at the left, then a borderless EditText filling
 * the rest. Every edit passes one InputFilter that checks the text the edit would produce against
 * a length limit and, once setMoneyType has run, a money pattern, and rejects the whole edit if
 * either fails. The setters act on the inner EditText, which getEditText also hands out.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * 带图标的无边框输入框
 */
public class SdkEditText extends LinearLayout {
    protected int mIconWidth;
    protected EditText mEdit;
    protected View mIcon;
    protected Context mContext;
    /**
     * Starts unlimited; the filter reads this field on every edit, so setMaxLength takes effect
     * whenever it is called.
     */
    private int mMaxLength = Integer.MAX_VALUE;
    /**
     * Set only by setMoneyType and never cleared, so a later setNumberType changes the keyboard
     * but keeps the money check.
     */
    private boolean mMoney;

    /**
     * A square icon followed by one line of input. The icon size, the icon's left gap and the
     * input's side gaps all use mIconWidth, as in BindQuestionText.
     */
    public SdkEditText(Context context) {
        super(context);
        // Computed before initIcon and initEdit, which both size from it.
        mIconWidth = Util.getInt(context, 16);
        mContext = context;

        setGravity(Gravity.CENTER_VERTICAL);
        initIcon();
        initEdit();
    }

    private void initIcon() {
        mIcon = new View(mContext);
        LayoutParams params = new LinearLayout.LayoutParams(mIconWidth, mIconWidth);
        params.leftMargin = mIconWidth;
        mIcon.setLayoutParams(params);
        addView(mIcon);
    }

    private void initEdit() {
        mEdit = new EditText(mContext);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = mIconWidth;
        params.rightMargin = mIconWidth;
        mEdit.setLayoutParams(params);
        mEdit.setSingleLine(true);
        mEdit.setHintTextColor(Util.getColor(mContext, R.color.dcn_hint));
        mEdit.setTextSize(Util.getTextSize(mContext, 18));
        mEdit.setBackgroundResource(R.drawable.dcn_transparent);
        mEdit.setGravity(Gravity.CENTER_VERTICAL);
        mEdit.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the full text as it would be after the edit: the part before the change,
                // the new characters, then the part after.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // The money pattern takes an optional whole part with no leading zero and up to
                // two decimals: typing 4 after "12.3" gives "12.34" and passes, a further 5 gives
                // "12.345" and fails, and "01" fails; the empty string passes, so clearing the
                // field is allowed.
                if (result.length() > mMaxLength || (mMoney && !result.matches("(0|[1-9]\\d*)?(\\.\\d{0,2})?"))) {
                    // Returning the replaced text keeps dest as it was, rejecting the whole edit
                    // rather than trimming it; null accepts the edit unchanged.
                    return dest.subSequence(dstart, dend);
                }
                return null;
            }
        }});
        addView(mEdit);
    }

    public void setIcon(int resId) {
        mIcon.setBackgroundResource(resId);
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setPasswordType() {
        mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setNumberType() {
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** 人民币金额：数字，最多两位小数 */
    public void setMoneyType() {
        mMoney = true;
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public EditText getEditText() {
        return mEdit;
    }

    public String getText() {
        return mEdit.getText().toString();
    }

    public void setText(String text) {
        mEdit.setText(text);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    }
}
