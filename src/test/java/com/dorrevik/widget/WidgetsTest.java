/*
 * Robolectric tests that build the platform's screens in a bare Activity, feed them text or taps,
 * and check what their getters report. Every click listener under test is the same shared one,
 * which records the view into `clicked`. Counts therefore add up across the screens within one
 * test, while JUnit's fresh instance per test starts each test at zero. Most children have no ids,
 * so find walks the view tree and tests pick matches by position. The static
 * Dorrevik.consumeRecords map is filled and cleared inside the test that uses it.
 */
package com.dorrevik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.to.UserTO;
import com.dorrevik.widget.base.LoadFootItem;
import com.dorrevik.widget.base.SdkCheckbox;
import com.dorrevik.widget.info.BindQuestionView;
import com.dorrevik.widget.info.ConsumeHistoryView;
import com.dorrevik.widget.info.InfoView;
import com.dorrevik.widget.login.GetbackChoose;
import com.dorrevik.widget.login.GetbackPhone;
import com.dorrevik.widget.login.GetbackProving;
import com.dorrevik.widget.login.GetbackQuestion;
import com.dorrevik.widget.login.GetbackRest;
import com.dorrevik.widget.login.LoadingDialog;
import com.dorrevik.widget.login.LoginTitle;
import com.dorrevik.widget.pay.PayEditView;
import com.dorrevik.widget.pay.PayView;

import host.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The platform's screens, grouped by flow, as the platform would build and use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private Activity activity;
	private final List<View> clicked = new ArrayList<>();
	/**
	 * Records the clicked view rather than a flag, so both the number and the order of forwarded
	 * clicks can be checked.
	 */
	private final View.OnClickListener listener = clicked::add;

	@Before
	public void setUp() {
		Device.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	@Test
	public void passwordRecoveryScreensTakeInputAndHandOnTheirClicks() {
		GetbackProving proving = new GetbackProving(activity);
		proving.setOnButtonClick(listener);
		proving.getRightButton().performClick();
		// One recorded click shows the right button forwards to the listener given to
		// setOnButtonClick.
		assertEquals(1, clicked.size());

		GetbackChoose choose = new GetbackChoose(activity);
		List<SdkCheckbox> boxes = find(choose, SdkCheckbox.class);
		assertTrue(choose.isPhoneChecked());
		// Tapping the box that is not checked moves the choice off phone. The count check that
		// follows shows only one box can be checked at a time.
		boxes.stream().filter(box -> !box.isChecked()).findFirst().get().performClick();
		assertFalse(choose.isPhoneChecked());
		assertEquals(1, boxes.stream().filter(SdkCheckbox::isChecked).count());

		GetbackPhone phone = new GetbackPhone(activity);
		phone.setProvingListener(listener);
		phone.setProvingAble(false);
		// The verification-code button has no handle, so it is found by its label; after
		// setProvingAble(false) it must be disabled.
		List<TextView> provingButtons = new ArrayList<>();
		for (TextView t : find(phone, TextView.class)) {
			if ("获取验证码".contentEquals(t.getText())) {
				provingButtons.add(t);
			}
		}
		assertFalse(provingButtons.get(0).isEnabled());
		phone.getPhoneEditText().setText("13800000001");
		// "13800000001" is 11 digits; the appended twelfth digit is refused, so the phone stays at
		// 11.
		phone.getPhoneEditText().append("9");
		assertEquals("13800000001", phone.getPhone());

		GetbackQuestion question = new GetbackQuestion(activity);
		question.setQuestion("我的小学？");
		// The first EditText in the layout is the answer field.
		find(question, EditText.class).get(0).setText("实验小学");
		assertEquals("实验小学", question.getAnswer());

		GetbackRest rest = new GetbackRest(activity);
		List<EditText> fields = find(rest, EditText.class);
		fields.get(0).setText("newpass1");
		fields.get(1).setText("newpass1");
		rest.setOnButtonClick(listener);
		rest.getRightButton().performClick();
		assertEquals("newpass1", rest.getPassword());
		// Two clicks: proving's and rest's. The phone screen's proving listener was never tapped,
		// so it adds nothing.
		assertEquals(2, clicked.size());
	}

	@Test
	public void paymentFieldsTakeOnlyWhatTheyShould() {
		PayEditView amount = new PayEditView(activity);
		EditText money = amount.getEditText();
		// A third decimal place makes the whole value read as empty, while "12.34" is kept.
		money.setText("12.345");
		assertEquals("", amount.getText());
		money.setText("12.34");
		assertEquals("12.34", amount.getText());
		// Appending a third decimal or a letter leaves "12.34" untouched, so invalid keystrokes
		// are refused rather than trimmed.
		money.append("5");
		money.append("a");
		assertEquals("12.34", amount.getText());

		PayView pay = new PayView(activity);
		pay.setText1("hero");
		EditText password = find(pay, EditText.class).get(0);
		// A 13-character password reads back empty; a 6-digit one is returned as typed.
		password.setText("1234567890123");
		assertEquals("", pay.getPwd());
		password.setText("123456");
		assertEquals("123456", pay.getPwd());
		assertTrue(find(pay, TextView.class).stream().anyMatch(t -> "hero".contentEquals(t.getText())));
	}

	@Test
	public void memberCentreScreensAndTheHistoryPages() {
		InfoView info = new InfoView(activity);
		// The loading footer is visible while loading and gone once the info is shown.
		info.showLoading();
		LoadFootItem foot = find(info, LoadFootItem.class).get(0);
		assertEquals(View.VISIBLE, foot.getVisibility());
		info.showInfo();
		assertEquals(View.GONE, foot.getVisibility());

		// the question list opens over the confirm button, and a tap there chooses a question
		BindQuestionView bind = new BindQuestionView(activity);
		bind.setOnButtonListener(listener);
		// Hosting the view in a shown Dialog attaches and lays it out, giving children real
		// positions for the hit test below.
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(bind);
		dialog.show();
		bind.getChildAt(3).performClick(); // the layer over the question box
		// Runs the posted work that opens the question list before its rows are measured.
		shadowOf(Looper.getMainLooper()).idle();
		ListView questions = find(bind, ListView.class).get(0);
		Button confirm = find(bind, Button.class).get(0);
		// The centre of the confirm button is taken, and the list row under that point is found by
		// shifting it into the list's own coordinates.
		int x = confirm.getLeft() + confirm.getWidth() / 2;
		int y = confirm.getTop() + confirm.getHeight() / 2;
		View row = questions.getChildAt(questions.pointToPosition(x - questions.getLeft(), y - questions.getTop()));
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, are sent through the parent. Whichever view
		// lies on top at that point therefore receives the tap, as on a device.
		bind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bind.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the main looper a second so delayed click handling and the list closing run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The chosen question is the tapped row's text, and the confirm listener stayed silent, so
		// the open list took the tap.
		assertEquals(find(row, TextView.class).get(0).getText().toString(), bind.getQuestin());
		assertTrue(clicked.isEmpty());
		dialog.dismiss();

		UserTO user = new UserTO("u1", "hero");
		List<String[]> records = new ArrayList<>();
		// Eleven records for user u1 in the static map the history screen reads.
		for (int i = 0; i < 11; i++) {
			records.add(new String[] {"order" + i, "我是MT", "6.0元", "2026-12-16 08:00"});
		}
		Dorrevik.consumeRecords.put("u1", records);
		ListView consume = find(new ConsumeHistoryView(activity, user, null), ListView.class).get(0);
		// Eleven adapter items with the footer at position 10 means the first page shows 10
		// records plus the load-more footer.
		assertEquals(11, consume.getAdapter().getCount());
		LoadFootItem more = (LoadFootItem) consume.getAdapter().getView(10, null, consume);
		// The footer's "加载更多信息..." text is found by label and tapped.
		find(more, View.class).stream().filter(v -> v instanceof TextView && "加载更多信息...".contentEquals(((TextView) v).getText()))
				.findFirst().get().performClick();
		// After loading more, 12 items: all 11 records plus the footer.
		assertEquals(12, consume.getAdapter().getCount());
		// The map is static, so it is emptied to keep these records out of other tests.
		Dorrevik.consumeRecords.clear();
	}

	@Test
	public void loadingDialogAndLoginTitle() {
		LoadingDialog loading = new LoadingDialog(activity);
		loading.setText("登录中");
		loading.show();
		assertTrue(loading.isShowing());
		loading.dismiss();
		assertFalse(loading.isShowing());

		LoginTitle title = new LoginTitle(activity);
		// refresh's flag is exactly what isLeft reports afterwards.
		title.refresh(false);
		assertFalse(title.isLeft());
		title.refresh(true);
		assertTrue(title.isLeft());
		// Drains work the title posted, so nothing pending leaks past the test.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
