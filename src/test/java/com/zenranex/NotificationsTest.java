/*
 * Exercises LocalNotificationService, which the game drives through PlatformHandler. Each schedule
 * or unschedule call starts the service with an intent, and a timer task then shows due local
 * notifications and polls the push server for remote ones. The tests hand those intents to the
 * service themselves and run the timer task by hand, so every step happens in a set order.
 * PushServer answers polls with queued texts and records each query; the click receiver and
 * NoticeReceiver, which polls its own server, are checked as well.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenranex.comm.MyActivity;

import host.Device;
import host.PushServer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Local notifications, remote push polling, the notification click and the NoticeReceiver poll. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private Application app;
	private NotificationManager nm;
	private PushServer push;

	@Before
	public void setUp() throws Exception {
		app = Device.setUp();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fresh push server for each test, stopped in tearDown.
		push = new PushServer();
		// The game activity must exist, since due notifications are only shown while
		// PlatformHandler holds its context.
		Robolectric.buildActivity(IamMT.class).setup();
	}

	@After
	public void tearDown() {
		push.stop();
	}

	/** Hands the intent that PlatformHandler started to the service, as Android would. */
	private LocalNotificationService deliver(LocalNotificationService service) {
		// Robolectric records started services without running them, so the recorded intent is
		// passed to onStartCommand by hand; each call must follow the PlatformHandler call that
		// started it.
		Intent intent = shadowOf(app).getNextStartedService();
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	/** A new service whose timer the test ticks itself, so no tick of its own comes between. */
	private static LocalNotificationService newService() {
		// Its timer is cancelled right after creation, so its task runs only through tick.
		LocalNotificationService service = Robolectric.buildService(LocalNotificationService.class).create().get();
		((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
		return service;
	}

	/**
	 * Runs the timer task once, on the calling thread.
	 */
	private static void tick(LocalNotificationService service) {
		((TimerTask) ReflectionHelpers.getField(service, "timerTask")).run();
	}

	private List<Notification> shown() {
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void localNotificationsShowWhenDueAndCancelAsAsked() {
		LocalNotificationService service = newService();
		// A delay of -5 seconds is already due at the next tick, while 3600 is an hour off and
		// stays pending.
		PlatformHandler.SchedulePushNotification(-5, "体力已满", "", "PNS_PhysicalFull");
		deliver(service);
		PlatformHandler.SchedulePushNotification(-5, "免费抽奖", "", "PNS_FreeLottery");
		deliver(service);
		PlatformHandler.UnschedulePushNotification("PNS_FreeLottery");
		deliver(service);
		PlatformHandler.SchedulePushNotification(3600, "Boss逃跑", "", "PNS_BossEscape");
		deliver(service);

		// saved: a new service shows the due one, and neither the cancelled nor the later one
		tick(newService());
		// A service created after these calls reads the schedule back and, on its first tick,
		// shows only the due notification that was not cancelled.
		assertEquals(1, shown().size());
		Notification notification = shown().get(0);
		assertEquals("体力已满", shadowOf(notification).getContentText().toString());
		assertEquals(com.zenranex.loading.R.drawable.icon, notification.getSmallIcon().getResId());
		// Tapping it opens the game's activity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(IamMT.class.getName(), open.getComponent().getClassName());
		// Unscheduling a notification that is already shown also removes it from the bar.
		PlatformHandler.UnschedulePushNotification("PNS_PhysicalFull");
		deliver(service);
		assertTrue(shown().isEmpty());

		PlatformHandler.SchedulePushNotification(-5, "免费抽奖", "", "PNS_FreeLottery");
		deliver(service);
		tick(service);
		assertEquals(1, shown().size());
		// Cancel-all clears every shown notification.
		PlatformHandler.EndUnschedulePushNotifications();
		deliver(service);
		assertTrue(shown().isEmpty());

		// cancel-all also drops what is scheduled and not shown yet
		PlatformHandler.SchedulePushNotification(-5, "任务奖励", "", "PNS_QuestReward");
		deliver(service);
		PlatformHandler.EndUnschedulePushNotifications();
		deliver(service);
		// Neither the old service nor a new one shows the cancelled entry.
		tick(service);
		tick(newService());
		assertTrue(shown().isEmpty());

		// a due one waits while the game's activity is gone, and shows once it is back
		MyActivity game = PlatformHandler.GetSelfActivity();
		PlatformHandler.SchedulePushNotification(-5, "任务奖励", "", "PNS_QuestReward");
		deliver(service);
		// With PlatformHandler's context cleared, the due notification is kept back rather than
		// dropped.
		ReflectionHelpers.setStaticField(PlatformHandler.class, "context", null);
		tick(service);
		assertTrue(shown().isEmpty());
		ReflectionHelpers.setStaticField(PlatformHandler.class, "context", game);
		tick(service);
		assertEquals(1, shown().size());
	}

	@Test
	public void remotePushIsPolledAndShownUntilUnscheduled() throws Exception {
		LocalNotificationService service = newService();
		// With server id "0" there is no polling, so the tick sends no query.
		PlatformHandler.ScheduleRemotePushNotification("http://push.vendor.example/poll", "0", "77");
		deliver(service);
		tick(service);
		assertEquals(0, push.queries.size());

		PlatformHandler.ScheduleRemotePushNotification("http://push.vendor.example/poll", "3", "77");
		deliver(service);
		push.queue("活动开始了");
		tick(service);
		// The poll sends the server id, user id and MAC address as a query string, and the reply
		// text becomes a notification.
		assertEquals("server_id=3&user_id=77&mac=" + PlatformHandler.getMacAddress(), push.queries.get(0));
		assertEquals("活动开始了", shadowOf(shown().get(0)).getContentText().toString());

		// Shown notifications are cleared first, so the next check sees only what this tick adds.
		nm.cancelAll();
		PlatformHandler.UnscheduleRemotePushNotification();
		deliver(service);
		push.queue("第二条");
		tick(service);
		// After unscheduling, the tick still queries the server, but the reply is not shown.
		assertEquals(2, push.queries.size());
		assertTrue(shown().isEmpty());

		// a slow poll does not hold up the game's next request to the service
		push.hold = new CountDownLatch(1);
		Thread poll = new Thread(() -> tick(service));
		poll.start();
		// Waits until that poll has reached the server.
		Device.waitFor(() -> push.queries.size() == 3, 10000);
		PlatformHandler.SchedulePushNotification(3600, "Boss逃跑", "", "PNS_BossEscape");
		long start = System.currentTimeMillis();
		deliver(service);
		// onStartCommand returns within two seconds while the poll is still blocked.
		assertTrue(System.currentTimeMillis() - start < 2000);
		// Releases the poll and waits for its thread to end.
		push.hold.countDown();
		poll.join();
	}

	@Test
	public void clickClearsAndBringsTheGameBack() {
		nm.notify(1, new Notification());
		// The "Click" broadcast clears all notifications and starts IamMT.
		new BootBroadcastReceiver().onReceive(app, new Intent("Click"));
		assertTrue(shown().isEmpty());
		assertEquals(IamMT.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeReceiverPollsItsServer() {
		push.queue("维护公告");
		// Once created, the receiver starts polling on its own; the wait ends when its reply field
		// holds the queued text.
		NoticeReceiver receiver = Robolectric.buildService(NoticeReceiver.class).create().get();
		Device.waitFor(() -> "维护公告".equals(ReflectionHelpers.getField(receiver, "reply")), 10000);
		assertEquals(1L, (long) ReflectionHelpers.getField(receiver, "ID"));
		assertTrue((long) ReflectionHelpers.getField(receiver, "when") > 0);
		// Its query carries channel 200102700.
		assertTrue(push.queries.get(0).contains("channel=200102700"));
		push.queue("第二条公告");
		// post sends the given bytes to the URL and returns the server's reply.
		assertEquals("第二条公告", receiver.post("200102700".getBytes(), "http://push.vendor.example/?gameid=50"));
	}

	/** Whether the service's timer was cancelled: a cancelled one takes no more tasks. */
	private static boolean stopped(Object service) {
		// Timer.schedule throws IllegalStateException on a cancelled timer; on a live one, the
		// empty task a minute off does nothing.
		try {
			((Timer) ReflectionHelpers.getField(service, "timer")).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void servicesStopPollingWhenDestroyed() {
		// Destroying either service cancels its timer, and NoticeReceiver also removes its pending
		// mTasks from objHandler.
		assertTrue(stopped(Robolectric.buildService(LocalNotificationService.class).create().destroy().get()));
		NoticeReceiver receiver = Robolectric.buildService(NoticeReceiver.class).create().startCommand(0, 1).destroy().get();
		assertTrue(stopped(receiver));
		Handler handler = ReflectionHelpers.getField(receiver, "objHandler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(receiver, "mTasks")));
	}
}
