/*
 * Builds the screen where the user picks how to recover a password: a title line, two stacked
 * option checkboxes and a pair of buttons on the bottom edge, all placed in this RelativeLayout by
 * id-based rules. The title and the checkboxes take their positions from the left button, so its
 * id has to be set on it. The two checkbox listeners react to a box being unchecked by turning it
 * back on and clearing the other one, so one option stays selected. Callers fill the option labels
 * with setPhone and setQuestion, set the starting choice with setCheckPhone, read it with
 * isPhoneChecked, and attach click handlers through the button getters.
 */
package com.dorrevik.widget.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkCheckbox;

/**
 * 忘记密码
 * 
 * 
 */
public class GetbackChoose extends RelativeLayout {
	/** 上一步按钮id */
	private final static int ID_BUTTON_LEFT = 1001;
	/** 下一步按钮id */
	private final static int ID_BUTTON_RIGHT = 1002;
	/** 密保问题选项id */
	private final static int ID_TEXT_DOWN = 1003;

	private Context mContext;
	private Button mButtonLeft;
	private Button mButtonRight;
	/**
	 * Lower option, placed directly above the left button; its id is the anchor for the upper
	 * option.
	 */
	private SdkCheckbox mCheckboxDown;
	/**
	 * Upper option, stacked on top of mCheckboxDown; setPhone labels it and isPhoneChecked reads
	 * only this box.
	 */
	private SdkCheckbox mCheckboxUp;
	private TextView mGetBackText;

	public GetbackChoose(Context context) {
		super(context);
		this.mContext = context;

		initButtons();
		initTextView();
		initCheckboxs();
	}

	private void initButtons() {
		// Both buttons share this size; every size and margin in this class goes through
		// Util.getInt before it is used as a layout pixel value.
		int bW = Util.getInt(mContext, 160);
		int bH = Util.getInt(mContext, 48);
		// left button.
		mButtonLeft = new Button(mContext);
		// The id must be set because the right button, the title and the lower checkbox all
		// position themselves relative to ID_BUTTON_LEFT.
		mButtonLeft.setId(ID_BUTTON_LEFT);
		mButtonLeft.setTextSize(Util.getTextSize(mContext, 22));
		RelativeLayout.LayoutParams blLP = new RelativeLayout.LayoutParams(
				bW, bH);
		blLP.leftMargin = Util.getInt(mContext, 40);
		blLP.addRule(ALIGN_PARENT_BOTTOM);
		// The 10 is subtracted after Util.getInt, so it is taken as raw pixels and is not
		// converted.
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
		// Aligning its top with the left button puts both buttons on one row without repeating the
		// bottom rule and margin.
		brLP.addRule(RelativeLayout.ALIGN_TOP, ID_BUTTON_LEFT);
		// Copying the left margin mirrors the gap on the right, so the pair sits symmetrically
		// across the width.
		brLP.rightMargin = blLP.leftMargin;
		mButtonRight.setLayoutParams(brLP);
		addView(mButtonRight);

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

		mGetBackText = new TextView(mContext);
		mGetBackText.setTextColor(Util.getColor(mContext,
				R.color.dcn_title_button_unchoosed));
		mGetBackText.setTextSize(Util.getTextSize(mContext, 22));
		mGetBackText.setText("找回您的密码");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Lines the title up with the left edge of the button column.
		lp.addRule(RelativeLayout.ALIGN_LEFT, ID_BUTTON_LEFT);
		lp.topMargin = Util.getInt(mContext, 30);
		mGetBackText.setLayoutParams(lp);
		addView(mGetBackText);
	}

	private void initCheckboxs() {

		int h = Util.getInt(mContext, 48);

		{
			mCheckboxDown = new SdkCheckbox(mContext, false);
			// The id is needed because the upper checkbox uses ABOVE and ALIGN_LEFT against this
			// one.
			mCheckboxDown.setId(ID_TEXT_DOWN);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, h);
			lp2.addRule(RelativeLayout.ABOVE, ID_BUTTON_LEFT);
			lp2.bottomMargin = Util.getInt(mContext, 20);
			lp2.leftMargin = Util.getInt(mContext, 30);

			mCheckboxDown.setLayoutParams(lp2);
			mCheckboxDown.setGravity(Gravity.CENTER_VERTICAL);
			addView(mCheckboxDown);
		}
		{
			mCheckboxUp = new SdkCheckbox(mContext, true);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, h);
			lp.addRule(RelativeLayout.ABOVE, ID_TEXT_DOWN);
			lp.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_DOWN);
			mCheckboxUp.setLayoutParams(lp);
			mCheckboxUp.setGravity(Gravity.CENTER_VERTICAL);
			addView(mCheckboxUp);
		}

		// 两个选项互斥，始终保持其中一个选中
		mCheckboxDown.setOnCheckListener(new SdkCheckbox.OnCheckListener() {

			@Override
			public void onCheck(boolean isChecked) {
				// Only uncheck events are handled: a tap that would clear this box checks it again
				// and clears the other, so the selection never becomes empty. A check event
				// changes nothing here.
				if (!isChecked) {
					mCheckboxUp.setChecked(false);
					mCheckboxDown.setChecked(true);
				}

			}
		});

		mCheckboxUp.setOnCheckListener(new SdkCheckbox.OnCheckListener() {

			@Override
			public void onCheck(boolean isChecked) {
				// Mirror of the lower box's listener: clearing the phone option is undone, and the
				// question option is cleared.
				if (!isChecked) {
					mCheckboxUp.setChecked(true);
					mCheckboxDown.setChecked(false);
				}

			}
		});

	}

	public Button getLeftButton() {
		return mButtonLeft;
	}

	public Button getRightButton() {
		return mButtonRight;
	}

	public void setPhone(String phone) {
		mCheckboxUp.setText("使用绑定手机号码：" + phone);
	}

	public void setQuestion(String question) {
		mCheckboxDown.setText("使用绑定密保问题：" + question);
	}

	public void setCheckPhone(boolean is) {
		// Sets both boxes explicitly, so the pair ends in opposite states: true selects phone and
		// false selects the question.
		mCheckboxUp.setChecked(is);
		mCheckboxDown.setChecked(!is);
	}

	public boolean isPhoneChecked() {
		// Only the phone box is read. The result is meaningful as long as the two boxes stay in
		// opposite states, as setCheckPhone and the listeners arrange.
		return mCheckboxUp.isChecked();
	}

	public void setResource(int checkRes, int unCheckRes) {
		// Both options get the same checked and unchecked drawables, so they look alike.
		mCheckboxUp.setResource(checkRes, unCheckRes);
		mCheckboxDown.setResource(checkRes, unCheckRes);
	}
}
