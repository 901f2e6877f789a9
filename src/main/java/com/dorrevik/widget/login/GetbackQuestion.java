/*
 * Shows the security-question step of password recovery: the question as a single-line title, one
 * answer field, and left and right buttons. The layout's horizontal-centre gravity centres the
 * answer field. Both buttons take their outer edges from that field, and the title aligns to the
 * left button and shares the field's width, so the whole column follows the field. setQuestion
 * fills the title and clears any earlier answer, getAnswer reads the answer back, and
 * setOnButtonClick sends the right button and the keyboard's done action to one listener.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkEditText;

/**
 * 忘记密码
 * 
 * 
 */
public class GetbackQuestion extends RelativeLayout {
	/** 上一步按钮id */
	private final static int ID_BUTTON_LEFT = 1001;
	/** 下一步按钮id */
	private final static int ID_BUTTON_RIGHT = 1002;
	/** 密保答案输入框id */
	private final static int ID_EDITS = 1003;

	private Context mContext;
	private Button mButtonLeft;
	private Button mButtonRight;
	private SdkEditText mEdit;
	private TextView mGetBackText;

	public GetbackQuestion(Context context) {
		super(context);
		this.mContext = context;
		// RelativeLayout gravity shifts the children as a group. The answer field has no
		// horizontal rule of its own, so this gravity is what centres it, and the buttons and
		// title follow it.
		setGravity(Gravity.CENTER_HORIZONTAL);
		initEdits();
		initButtons();
		initTextView();
	}

	private void initEdits() {
		int mWidth = Util.getInt(mContext, 380);
		int mHight = Util.getInt(mContext, 50);
		mEdit = new SdkEditText(mContext);
		// The id must be set because both buttons take their left or right edge from the answer
		// field.
		mEdit.setId(ID_EDITS);
		RelativeLayout.LayoutParams blLP = new RelativeLayout.LayoutParams(
				mWidth, mHight);
		blLP.topMargin = Util.getInt(mContext, 90);
		mEdit.setLayoutParams(blLP);
		mEdit.setIcon(R.drawable.dcn_anwser);
		mEdit.setHint("请输入您的密保答案");
		mEdit.setBackgroundResource(R.drawable.dcn_edit);
		// A plain text input type with no password variation, so the answer is shown as it is
		// typed.
		mEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		// Limits the answer to 30 characters.
		mEdit.setMaxLength(30);
		addView(mEdit);
	}

	private void initButtons() {
		int bW = Util.getInt(mContext, 160);
		int bH = Util.getInt(mContext, 48);
		// left button.
		{
			mButtonLeft = new Button(mContext);
			mButtonLeft.setId(ID_BUTTON_LEFT);
			mButtonLeft.setTextSize(Util.getTextSize(mContext, 22));
			RelativeLayout.LayoutParams blLP = new RelativeLayout.LayoutParams(
					bW, bH);
			blLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Matching the field's left edge, with the right button matching its right edge, puts
			// the buttons at the two ends of the field: 380 - 2 × 160 leaves 60 between them in
			// the figures passed to Util.getInt.
			blLP.addRule(RelativeLayout.ALIGN_LEFT, ID_EDITS);
			// The 10 is subtracted after Util.getInt, so it is taken as raw pixels.
			blLP.bottomMargin = Util.getInt(mContext, 20) - 10;
			mButtonLeft.setLayoutParams(blLP);
			addView(mButtonLeft);
		}
		// right button.
		{
			mButtonRight = new Button(mContext);
			mButtonRight.setId(ID_BUTTON_RIGHT);
			mButtonRight.setTextSize(Util.getTextSize(mContext, 22));
			mButtonRight.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams brLP = new RelativeLayout.LayoutParams(
					bW, bH);
			brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
			brLP.addRule(RelativeLayout.ALIGN_RIGHT, ID_EDITS);
			mButtonRight.setLayoutParams(brLP);
			addView(mButtonRight);
		}

		mButtonLeft.setText("上一步");
		mButtonLeft.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mButtonLeft.setBackgroundResource(R.drawable.dcn_select_login_button_lh);

		mButtonRight.setText("下一步");
		mButtonRight.setTextColor(Color.WHITE);
		mButtonRight
				.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
	}

	private void initTextView() {
		int mWidth = Util.getInt(mContext, 380);
		mGetBackText = new TextView(mContext);
		// Single line with an end ellipsis, so a question wider than the fixed width is cut off
		// with an ellipsis instead of wrapping.
		mGetBackText.setSingleLine();
		mGetBackText.setEllipsize(TextUtils.TruncateAt.END);
		mGetBackText.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mGetBackText.setTextSize(Util.getTextSize(mContext, 22));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mWidth, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		lp.topMargin = Util.getInt(mContext, 32);
		mGetBackText.setLayoutParams(lp);
		addView(mGetBackText);
	}

	public Button getLeftButton() {
		return mButtonLeft;
	}

	public Button getRightButton() {
		return mButtonRight;
	}

	public void setOnButtonClick(final OnClickListener l) {
		getRightButton().setOnClickListener(l);
		mEdit.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL covers the Enter key, so Enter submits like Done; the listener
						// is called with a null view.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {
							l.onClick(null);
						}
						return false;
					}
				});
	}

	public void setQuestion(String question) {
		mGetBackText.setText("密保问题：" + question);
		// Clearing the field means a new question never starts with an earlier answer.
		mEdit.setText("");
	}

	public String getAnswer() {
		return mEdit.getText();
	}

	public void hideAllKeyboard() {
		// Focus moves to the layout first, where the layout can take it, and then the answer field
		// hides its keyboard.
		requestFocus();
		mEdit.hideKeyboard();
	}
}
