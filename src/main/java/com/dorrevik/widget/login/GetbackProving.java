/*
 * Builds the first step of password recovery, where the user enters an account name, and switches
 * the screen between an input state and an error state. onError hides the input, shows an error
 * message with an icon (building both on first use) and disables the right button. onShow reverses
 * this and gives focus back to the input. Because the error views are created lazily, code that
 * touches them checks mGetbackError for null first. setOnButtonClick sends the right button and
 * the keyboard's done action on the name field to the same listener.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * 忘记密码
 * 
 * 
 */
public class GetbackProving extends RelativeLayout {
	/** 返回登录按钮id */
	private final static int ID_BUTTON_LEFT = 1001;
	/** 下一步按钮id */
	private final static int ID_BUTTON_RIGHT = 1002;
	/** 用户名输入框id */
	private final static int ID_EDIT_USER = 1000;
	/** 标题文字id */
	private final static int ID_TEXT = 1003;
	/** 错误提示id */
	private final static int ID_ERROR = 1004;

	private Context mContext;
	private Button mButtonLeft;
	private Button mButtonRight;
	private LonginUserEditText mEditText;
	private TextView mGetBackText;
	/**
	 * Null until the first onError call builds it in initErrorView. mErrorIcon is created in the
	 * same call, so a null check on this field covers both views.
	 */
	private TextView mGetbackError;
	private View mErrorIcon;

	public GetbackProving(Context context) {
		super(context);
		this.mContext = context;

		initEdit();
		initButtons();
		initTextView();
	}

	private void initEdit() {
		int mWidth = Util.getInt(mContext, 380);
		int mHigth = Util.getInt(mContext, 50);
		mEditText = new LonginUserEditText(mContext);
		mEditText.setId(ID_EDIT_USER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mWidth, mHigth);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the name field below the title area and centres it across the width.
		lp.topMargin = Util.getInt(mContext, 90);
		mEditText.setLayoutParams(lp);
		mEditText.setBackgroundResource(R.drawable.dcn_edit);
		mEditText.setOpenVisibility(false);
		// Limits the account name to 100 characters.
		mEditText.getSdkEditText().setMaxLength(100);
		addView(mEditText);
	}

	private void initButtons() {
		int bW = Util.getInt(mContext, 160);
		int bH = Util.getInt(mContext, 48);
		// left button.
		mButtonLeft = new Button(mContext);
		// The id must be set because the right button, the title and the error text all align to
		// this button.
		mButtonLeft.setId(ID_BUTTON_LEFT);
		mButtonLeft.setTextSize(Util.getTextSize(mContext, 22));
		RelativeLayout.LayoutParams blLP = new RelativeLayout.LayoutParams(
				bW, bH);
		blLP.leftMargin = Util.getInt(mContext, 40);
		blLP.addRule(ALIGN_PARENT_BOTTOM);
		// The 10 is subtracted after Util.getInt, so it is taken as raw pixels.
		blLP.bottomMargin = Util.getInt(mContext, 20) - 10;
		mButtonLeft.setLayoutParams(blLP);
		addView(mButtonLeft);
		// right button.
		mButtonRight = new Button(mContext);
		mButtonRight.setId(ID_BUTTON_RIGHT);
		mButtonRight.setTextSize(Util.getTextSize(mContext, 22));
		mButtonRight.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams brLP = new RelativeLayout.LayoutParams(
				bW, bH);
		brLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		// Copying the left margin mirrors the spacing on the right side.
		brLP.rightMargin = blLP.leftMargin;
		mButtonRight.setLayoutParams(brLP);
		addView(mButtonRight);

		mButtonLeft.setText("返回登录");
		mButtonLeft.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mButtonLeft.setBackgroundResource(R.drawable.dcn_select_login_button_lh);

		mButtonRight.setText("下一步");
		mButtonRight.setTextColor(Color.WHITE);
		mButtonRight
				.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
	}

	private void initTextView() {

		mGetBackText = new TextView(mContext);
		// The id is needed because the error text is placed BELOW the title.
		mGetBackText.setId(ID_TEXT);
		mGetBackText.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mGetBackText.setTextSize(Util.getTextSize(mContext, 22));
		mGetBackText.setText("找回您的密码");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		lp.topMargin = Util.getInt(mContext, 30);
		mGetBackText.setLayoutParams(lp);
		addView(mGetBackText);
	}

	/**
	 * Called only from onError, the first time an error is shown. The views built here are kept,
	 * and later calls only change their visibility.
	 */
	private void initErrorView() {
		mGetbackError = new TextView(mContext);
		mGetbackError.setId(ID_ERROR);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		// Spanning from the left button's left edge to the right button's right edge gives the
		// message the width of the button row.
		lp.addRule(RelativeLayout.ALIGN_RIGHT, ID_BUTTON_RIGHT);
		lp.addRule(RelativeLayout.BELOW, ID_TEXT);
		lp.topMargin = Util.getInt(mContext, 28);
		lp.leftMargin = Util.getInt(mContext, 6);
		lp.rightMargin = lp.leftMargin;
		mGetbackError.setLayoutParams(lp);
		addView(mGetbackError);
		mGetbackError
				.setText("            抱歉！您的账号未采取安全措施，暂时不能为您找回密码。如有疑问请致电：000-00000000");
		mGetbackError.setTextSize(Util.getTextSize(mContext, 18));
		mGetbackError.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_choosed));

		int w = Util.getInt(mContext, 16);
		mErrorIcon = new View(mContext);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, w);
		p.addRule(RelativeLayout.ALIGN_LEFT, ID_ERROR);
		p.addRule(RelativeLayout.ALIGN_TOP, ID_ERROR);
		// The icon is offset inside the error text's top-left corner, within the space left by the
		// leading spaces.
		p.leftMargin = Util.getInt(mContext, 24);
		p.topMargin = Util.getInt(mContext, 4);
		mErrorIcon.setLayoutParams(p);
		mErrorIcon.setBackgroundResource(R.drawable.dcn_error_icon);
		addView(mErrorIcon);
	}

	public Button getLeftButton() {
		return mButtonLeft;
	}

	public Button getRightButton() {
		return mButtonRight;
	}

	public void setOnButtonClick(final OnClickListener l) {
		// Both triggers below call the same listener; the keyboard path passes a null view.
		getRightButton().setOnClickListener(l);
		mEditText.getSdkEditText().getEditText()
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL covers the Enter key, so Enter submits just as the Done action
						// does.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {
							l.onClick(null);
						}
						// Returning false keeps the editor's default handling after the callback.
						return false;
					}
				});
	}

	public void setUser(String user) {
		EditText et = mEditText.getSdkEditText().getEditText();
		et.setText(user);
		// Puts the cursor after the last character, so a prefilled "abc" gets the selection at
		// index 3 and typing continues at the end.
		et.setSelection(et.getText().length());
	}

	public void onShow() {
		mEditText.setVisibility(View.VISIBLE);
		mEditText.requestFocus();
		// The error views exist only after an error has been shown; before that there is nothing
		// to hide.
		if (mGetbackError != null) {
			mGetbackError.setVisibility(View.GONE);
			mErrorIcon.setVisibility(View.GONE);
		}
		// Re-enables the right button and restores its normal drawable, undoing what onError set.
		mButtonRight.setClickable(true);
		mButtonRight
				.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
	}

	public String getUser() {
		return mEditText.getSdkEditText().getText();
	}

	public void onError(String error) {
		mEditText.setVisibility(View.GONE);
		// The first error builds the views, which start visible; later errors show the kept views
		// again.
		if (mGetbackError == null) {
			initErrorView();
		} else {
			mGetbackError.setVisibility(View.VISIBLE);
			mErrorIcon.setVisibility(View.VISIBLE);
		}

		// A null or empty error keeps the current text, which is the built-in message on first use
		// or the previous error later on. New text gets the same leading spaces, so the icon does
		// not cover it.
		if (!TextUtils.isEmpty(error)) {
			mGetbackError.setText("            " + error);
		}
		// Stops clicks on the right button and shows the inactive drawable while the input is
		// hidden; onShow restores both.
		mButtonRight.setClickable(false);
		mButtonRight
				.setBackgroundResource(R.drawable.dcn_proving_phone_invisible);
	}

	public void hideKeyboard() {
		mEditText.getSdkEditText().hideKeyboard();
	}
}
