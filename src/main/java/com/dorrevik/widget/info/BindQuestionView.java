/*
 * Builds the security-question form: a title, a question box showing one of four fixed questions,
 * an answer field of up to 16 characters, a confirm button, and a dropdown list of the questions.
 * A transparent view laid over the question box toggles the list. Picking an item writes that
 * question into the box and closes the list, and hideListView closes it from outside. In each of
 * these paths, mIsOpen, the list visibility, the arrow image and the box background change
 * together. showBind and showChange set the title and button text, then onShow clears the answer
 * and collapses the list.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.SdkDetailTitle;
import com.dorrevik.widget.base.SdkEditText;
import com.dorrevik.widget.login.UserItem;

/**
 * 修改密保，绑定密保页面共用的View
 * 
 */
public class BindQuestionView extends RelativeLayout {

	/**
	 * Fixed question set; list positions index straight into it, so rows appear in this order and
	 * the box starts with the first entry.
	 */
	private final static String[] STRS = new String[] { "您的身份证最后六位数字?",
			"您的爸爸叫什么名字?", "您的妈妈叫什么名字?", "您的座右铭是什么?" };
	private SdkDetailTitle mDetailTitle;

	private BindQuestionEditText mUp;
	private SdkEditText mDown;

	private Button mButton;

	private ListView mListView;

	/**
	 * Tracks whether the question list is showing. Every path that opens or closes the list updates
	 * it together with the list visibility, the arrow and the box background.
	 */
	private boolean mIsOpen = false;

	public BindQuestionView(Context context) {
		super(context);
		// The ids only let RelativeLayout rules refer to sibling views; their numeric order does
		// not matter, only that they are unique among this layout's children.
		final int ID_TITLE = 1001;
		final int ID_UP_LABLE = 1002;
		final int ID_UP_EDIT = 1003;
		final int ID_DOWN_EIDT = 1005;
		final int ID_DOWN_LABLE = 1004;

		int mWidth = Util.getInt(context, 20);
		int editTextSize = Util.getTextSize(context, 18);
		int mTextSize = Util.getTextSize(context, 20);
		int mTextColor = Util.getColor(context, R.color.dcn_title_button_choosed);
		int mEditColor = Util.getColor(context, R.color.dcn_hint);
		int mHeight = Util.getInt(context, 50);

		mDetailTitle = new SdkDetailTitle(context);
		mDetailTitle.setId(ID_TITLE);
		mDetailTitle.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mDetailTitle.setTitle("  绑定密保");
		addView(mDetailTitle);

		TextView textView = new TextView(context);
		textView.setId(ID_UP_LABLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		textView.setTextSize(mTextSize);
		textView.setTextColor(mTextColor);
		textView.setText("密保问题：");
		textView.setLayoutParams(params);
		addView(textView);

		// The question box is display-only; its text changes only when a list row is picked.
		mUp = new BindQuestionEditText(context);
		mUp.setId(ID_UP_EDIT);
		mUp.getTextView().getTextView().setTextSize(editTextSize);
		mUp.getTextView().getTextView().setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
		mUp.setBackgroundResource(R.drawable.dcn_edit);
		mUp.getTextView().setIcon(R.drawable.dcn_question);
		// The arrow is shown from the start in its closed image, matching the initial mIsOpen
		// value of false.
		mUp.setOpenVisibility(true);
		mUp.setOpened(false);
		mUp.getTextView().getTextView().setText(STRS[0]);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		params.addRule(RelativeLayout.BELOW, ID_UP_LABLE);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		mUp.setLayoutParams(params);
		mUp.getTextView().getTextView().setText(STRS[0]);
		addView(mUp);

		// 覆盖在问题框上的透明点击层，切换问题列表的展开/收起
		View view = new View(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_LEFT, ID_UP_EDIT);
		params.addRule(RelativeLayout.ALIGN_RIGHT, ID_UP_EDIT);
		params.addRule(RelativeLayout.ALIGN_TOP, ID_UP_EDIT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, ID_UP_EDIT);
		view.setLayoutParams(params);
		addView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsOpen = !mIsOpen;
				mUp.setOpened(mIsOpen);
				// Opening also hides the answer field's keyboard and switches the box to its open
				// background; closing only restores the plain background.
				if (mIsOpen) {
					mListView.setVisibility(View.VISIBLE);
					mDown.hideKeyboard();
					mUp.setBackgroundResource(R.drawable.dcn_edit_up);
				} else {
					mListView.setVisibility(View.GONE);
					mUp.setBackgroundResource(R.drawable.dcn_edit);
				}
			}

		});

		textView = new TextView(context);
		textView.setId(ID_DOWN_LABLE);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_UP_EDIT);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		textView.setTextSize(mTextSize);
		textView.setTextColor(mTextColor);
		textView.setText("密保答案：");
		textView.setLayoutParams(params);
		addView(textView);

		mDown = new SdkEditText(context);
		mDown.setId(ID_DOWN_EIDT);
		mDown.getEditText().setSingleLine(true);
		mDown.getEditText().setEllipsize(TextUtils.TruncateAt.END);
		mDown.getEditText().setTextSize(editTextSize);
		mDown.getEditText().setHintTextColor(mEditColor);
		mDown.getEditText().setHint("输入密保答案（3-16位）");
		mDown.setBackgroundResource(R.drawable.dcn_edit);
		mDown.setIcon(R.drawable.dcn_anwser);
		mDown.getEditText().setSingleLine();
		// Caps the answer at 16 characters, the upper end of the range given in the hint.
		mDown.setMaxLength(16);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		params.addRule(RelativeLayout.BELOW, ID_DOWN_LABLE);
		params.topMargin = mWidth / 2;
		params.leftMargin = mWidth;
		params.rightMargin = mWidth;
		mDown.setLayoutParams(params);
		addView(mDown);

		mButton = new Button(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		params.addRule(RelativeLayout.BELOW, ID_DOWN_EIDT);
		params.topMargin = mWidth * 2;
		params.leftMargin = mWidth * 5;
		params.rightMargin = mWidth * 5;
		mButton.setLayoutParams(params);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText("确认绑定");
		mButton.setTextSize(mTextSize);
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundResource(R.drawable.dcn_select_login_button_blue);
		addView(mButton);

		// Added after the answer label, field and button and anchored only to the question box, so
		// when visible it draws over them instead of pushing them down.
		mListView = new ListView(context);
		mListView.setDividerHeight(0);
		mListView.setFadingEdgeLength(0);
		// A transparent cache colour hint keeps ListView from painting a solid colour behind rows
		// while scrolling.
		mListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		mListView.setScrollbarFadingEnabled(false);
		mListView.setBackgroundResource(R.drawable.dcn_user_item_bg);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT, ID_UP_EDIT);
		params.addRule(RelativeLayout.ALIGN_RIGHT, ID_UP_EDIT);
		params.addRule(RelativeLayout.BELOW, ID_UP_EDIT);
		mListView.setLayoutParams(params);
		addView(mListView);
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps directly into STRS because the adapter reports STRS.length rows in
				// array order; for example, tapping the third row writes the question asking for
				// the mother's name.
				mUp.getTextView().getTextView().setText(STRS[position]);
				mIsOpen = false;
				mListView.setVisibility(View.GONE);
				mUp.setBackgroundResource(R.drawable.dcn_edit);
				mUp.setOpened(mIsOpen);
			}

		});
		mListView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return STRS.length;
			}

			@Override
			public Object getItem(int position) {
				// Both the item and the item id are just the row position.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, and every view this adapter creates is a UserItem, so the
				// cast on a reused view holds and only the text needs resetting.
				if (convertView == null) {
					convertView = new UserItem(context, false);
				}
				UserItem item = (UserItem) convertView;
				item.setText(STRS[position]);
				return convertView;
			}
		});
	}

	public void setOnBackListener(View.OnClickListener vs) {
		mDetailTitle.setOnBackListener(vs);
	}

	public void setOnButtonListener(final View.OnClickListener listener) {
		mButton.setOnClickListener(listener);
		mDown.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL) {
							// Same submit path as the phone form: Done or Enter calls the button
							// listener with a null view, so the listener must not depend on its
							// argument.
							listener.onClick(null);
						}
						return false;
					}

				});
	}

	/**
	 * Returns the text currently in the box; only STRS entries are ever written there.
	 */
	public String getQuestin() {
		return mUp.getTextView().getTextView().getText().toString();
	}

	public String getAnswer() {
		return mDown.getText();
	}

	/**
	 * Keeps the chosen question but clears the answer and collapses the list, so each screen
	 * starts with the list closed.
	 */
	private void onShow() {
		mDown.setText("");
		hideListView();
	}

	public void hideKeyboard() {
		mDown.hideKeyboard();
	}

	public void showBind() {
		mDetailTitle.setTitle("  确认绑定");
		mButton.setText("确认绑定");
		onShow();
	}

	public void showChange() {
		mDetailTitle.setTitle("  确认修改");
		mButton.setText("确认修改");
		onShow();
	}

	/**
	 * Resets state exactly as an item pick does, except that the question text is left unchanged.
	 */
	public void hideListView() {
		mIsOpen = false;
		mListView.setVisibility(View.GONE);
		mUp.setBackgroundResource(R.drawable.dcn_edit);
		mUp.setOpened(mIsOpen);
	}

}
