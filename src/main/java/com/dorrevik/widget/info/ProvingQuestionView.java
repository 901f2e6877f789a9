/*
 * Shows a security-question check: a title bar, a label over a read-only question row, a label
 * over an answer input, a remark line and a confirm button. Each child gets a fixed id and a
 * RelativeLayout BELOW rule naming the previous id, so the constructor's order of ids forms one
 * vertical chain. Callers set the question text, pick one of two modes that rewrite the labels and
 * clear the answer, register back and confirm listeners, and read the typed answer with getAnswer.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;

public class ProvingQuestionView extends RelativeLayout {
	private SdkDetailTitle mDetailTitle;
	private BindQuestionText mQuestionView;
	private SdkEditText mUp;
	private TextView mRemarkText;
	private Button mButton;
	private TextView mQuestionText;
	private TextView mAnswerText;

	

	public ProvingQuestionView(Context context) {
		super(context);
		// These ids only feed the BELOW rules in this layout, so they need to be distinct among
		// these children.
		int ID_1 = 1001;
		int ID_11 = 1011;
		int ID_12 = 1012;
		int ID_2 = 1002;
		int ID_3 = 1003;
		int ID_4 = 1004;
		// lh is the spacing unit: each row gets lh / 2 above it and lh on each side, so with lh at
		// 20 that is 10 above and 20 left and right.
		int lh = Util.getInt(context, 20);
		int size = Util.getTextSize(context, 20);
		int eSize = Util.getTextSize(context, 18);
		int color1 = Util.getColor(context, R.color.dcn_title_button_choosed);
		int hintColor = Util.getColor(context, R.color.dcn_hint);
		int eh = Util.getInt(context, 50);
		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_1);
		mDetailTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDetailTitle.setTitle("  验证密保");
		this.addView(mDetailTitle);
		/*
		 * 密保问题
		 */
		mQuestionText = new TextView(context);
		mQuestionText.setId(ID_11);
		// The label text stays empty here until showChangeQuestion or showChangePayPwd fills it.
		LayoutParams lp11 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp11.addRule(RelativeLayout.BELOW, ID_1);
		lp11.topMargin = lh / 2;
		lp11.leftMargin = lh;
		lp11.rightMargin = lh;
		mQuestionText.setTextSize(size);
		mQuestionText.setTextColor(color1);
		mQuestionText.setLayoutParams(lp11);
		this.addView(mQuestionText);
		// 密保问题
		mQuestionView = new BindQuestionText(context);
		mQuestionView.setId(ID_12);
		mQuestionView.setBackgroundResource(R.drawable.dcn_edit);
		mQuestionView.setIcon(R.drawable.dcn_question);
		mQuestionView.getTextView().setTextSize(eSize);
		mQuestionView.getTextView().setTextColor(Color.BLACK);
		LayoutParams lp12 = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		lp12.addRule(RelativeLayout.BELOW, ID_11);
		lp12.topMargin = lh / 2;
		lp12.leftMargin = lh;
		lp12.rightMargin = lh;
		mQuestionView.setLayoutParams(lp12);
		this.addView(mQuestionView);
		// 密保答案
		mAnswerText = new TextView(context);
		mAnswerText.setId(ID_2);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.BELOW, ID_12);
		lp1.topMargin = lh / 2;
		lp1.leftMargin = lh;
		lp1.rightMargin = lh;
		mAnswerText.setTextSize(size);
		mAnswerText.setTextColor(color1);
		mAnswerText.setLayoutParams(lp1);
		this.addView(mAnswerText);
		// 答案输入
		mUp = new SdkEditText(context);
		mUp.setId(ID_3);
		mUp.getEditText().setSingleLine(true);
		mUp.getEditText().setEllipsize(TruncateAt.END);
		mUp.getEditText().setTextSize(eSize);
		mUp.getEditText().setHintTextColor(hintColor);
		mUp.getEditText().setHint("输入密保答案");
		// Answers are limited to 100 characters on a single line, with overflow ellipsized at the
		// end.
		mUp.setMaxLength(100);
		mUp.setBackgroundResource(R.drawable.dcn_edit);
		mUp.setIcon(R.drawable.dcn_anwser);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		lp2.addRule(RelativeLayout.BELOW, ID_2);
		lp2.topMargin = lh / 2;
		lp2.leftMargin = lh;
		lp2.rightMargin = lh;
		mUp.setLayoutParams(lp2);
		this.addView(mUp);
		// 备注
		mRemarkText = new TextView(context);
		mRemarkText.setId(ID_4);
		LayoutParams lp7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.addRule(RelativeLayout.BELOW, ID_3);
		lp7.topMargin = lh / 2;
		lp7.leftMargin = lh;
		lp7.rightMargin = lh;
		mRemarkText.setTextSize(Util.getTextSize(context, 16));
		mRemarkText.setTextColor(color1);
		mRemarkText.setLayoutParams(lp7);
		this.addView(mRemarkText);
		// 验证按钮
		mButton = new Button(context);
		LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, eh);
		// Anchored to the answer field, the same anchor as the remark text, but with a top margin
		// of lh * 2 instead of lh / 2; side margins of lh * 5 (100 each with lh at 20) make it
		// narrower than the fields.
		lp6.addRule(RelativeLayout.BELOW, ID_3);
		lp6.topMargin = lh * 2;
		lp6.leftMargin = lh * 5;
		lp6.rightMargin = lh * 5;
		mButton.setLayoutParams(lp6);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("确认验证");
		mButton.setTextSize(size);
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
		this.addView(mButton);
	}

	public void setOnBackListener(OnClickListener l) {
		mDetailTitle.setOnBackListener(l);
	}

	public String getAnswer() {
		return mUp.getText();
	}

	/**
	 * One listener serves both the button and the answer field's keyboard action; a DONE or
	 * unspecified action calls it with a null view, so l must accept a null argument and must
	 * itself be non-null. Calling again replaces both earlier hooks.
	 */
	public void setOnButtonListener(final OnClickListener l) {
		mButton.setOnClickListener(l);
		mUp.getEditText().setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					l.onClick(null);
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the callback.
				return false;
			}
		});
	}

	public void setQuestion(String q) {
		mQuestionView.getTextView().setText(q);
	}

	/**
	 * Both modes call this, so each starts with an empty answer field.
	 */
	private void onShow() {
		mUp.setText("");
	}

	public void hideKeyboard() {
		mUp.hideKeyboard();
	}

	/**
	 * Mode for checking the currently bound question before a new one is bound; the labels name
	 * the original question and answer.
	 */
	public void showChangeQuestion() {
		mQuestionText.setText("原绑定密保问题：");
		mAnswerText.setText("原绑定密保答案：");
		mRemarkText.setText("注：验证原密保问题后可绑定新密保问题。");
		onShow();
	}

	public void showChangePayPwd() {
		mQuestionText.setText("密保问题：");
		mAnswerText.setText("密保答案：");
		mRemarkText.setText("注：验证密保问题后可修改支付密码 。");
		onShow();
	}

}
