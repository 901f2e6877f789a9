/*
 * A checkbox built from an icon view and a single-line label in a row. The checked flag picks
 * which of two drawables backs the icon. Clicking the row does not toggle anything: it only
 * reports the current flag to the listener, which must call setChecked to change the state.
 * setResource swaps both drawables and redraws at once.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class SdkCheckbox extends LinearLayout {

    private Context mContext;
    private View mIcon;
    private TextView mTextView;
    private boolean mIsChecked;
    private int mWidth;
    private int mCheckedRes, mUnCheckedRes;

    public SdkCheckbox(Context context, boolean defaultChecked) {
        super(context);
        
        // Set before initIcon and initTextView, because the icon size and both left margins come
        // from it.
        mWidth = Util.getInt(context, 16);

        mContext = context;
        mIsChecked = defaultChecked;

        setGravity(Gravity.CENTER_VERTICAL);

        initIcon();
        initTextView();

        refreshIcon();

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the flag as it stands before any change. For example, clicking an
                // unchecked box calls onCheck(false), and the icon stays unchecked until the
                // listener calls setChecked(true).
                if (mOnCheckLinstener != null) {
                    mOnCheckLinstener.onCheck(mIsChecked);
                }
            }
        });
    }

    private void initIcon() {
        mCheckedRes = R.drawable.dcn_login_checkbox_choosed;
        mUnCheckedRes = R.drawable.dcn_login_checkbox;

        mIcon = new View(mContext);
        LinearLayout.LayoutParams bbLP = new LinearLayout.LayoutParams(
                mWidth, mWidth);
        // The left margin is half the icon size; the label uses the same gap.
        bbLP.leftMargin = mWidth / 2;
        mIcon.setLayoutParams(bbLP);
        addView(mIcon);
    }

    private void initTextView() {
        mTextView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(lp);
        // The margin is set on the params object that is already attached and is read when the
        // view is laid out, so it still applies.
        lp.leftMargin = mWidth / 2;

        mTextView.setTextColor(Util.getColor(mContext, R.color.dcn_title_button_choosed));
        mTextView.setTextSize(Util.getTextSize(mContext, 18));
        mTextView.setSingleLine(true);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTextView);
    }

    private void refreshIcon() {
        if (mIsChecked) {
            mIcon.setBackgroundResource(mCheckedRes);
        } else {
            mIcon.setBackgroundResource(mUnCheckedRes);
        }
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
        refreshIcon();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * Passes the size straight to TextView, which reads it as sp, rather than through
     * Util.getTextSize as the constructor does.
     */
    public void setTextSize(int size) {
        mTextView.setTextSize(size);
    }

    private OnCheckListener mOnCheckLinstener;

    public void setOnCheckListener(OnCheckListener l) {
        mOnCheckLinstener = l;
    }

    public interface OnCheckListener {
        public void onCheck(boolean checked);
    }

    /**
     * Both drawables are replaced together, and the icon is redrawn at once for the current state.
     */
    public void setResource(int checkRes, int unCheckRes) {
        mCheckedRes = checkRes;
        mUnCheckedRes = unCheckRes;

        refreshIcon();
    }
}
