/*
 * Checks the launcher's resource update against an UpdateServer that serves a TemporaryFolder.
 * Each test writes the files, a file.list of "path,md5" lines and a VERSION, then starts
 * IamMTWelActivity. It waits through Device.waitFor for the game activity to start, or for a
 * dialog, toast or status text, since the update runs on other threads. The cases cover unchanged
 * files, changed files with their confirm and forced dialogs, a failed md5, a missing or empty
 * list, an empty VERSION, an unreachable server list and a newer apk version.
 */
package com.zenranex.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zenranex.IamMT;
import com.zenranex.comm.utils.MD5FileUtil;
import com.zenranex.dorrevik.immt_a_chs.R;

import host.Device;
import host.UpdateServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resource update as the launcher runs it, against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Context app;
	private UpdateServer server;
	private IamMTWelActivity launcher;
	/**
	 * serve() appends to this list and start() writes it out, so every serve call must come before
	 * start.
	 */
	private final StringBuilder fileList = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		app = Device.setUp();
		// With the consent flag already "1", the launcher goes straight to the update.
		Utils.setZenranexPrivateValueByKey(app, "IsFirstEnterApp", "1");
	}

	@After
	public void tearDown() {
		// The test without a started server leaves this null.
		if (server != null) {
			server.stop();
		}
	}

	/** Serves a file, listed in file.list with its md5, or with the given md5 when not null. */
	private void serve(String path, String content, String md5) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// Passing an md5 lets a test list a checksum that does not match the file; null lists the
		// file's real one.
		fileList.append(path).append(',').append(md5 != null ? md5 : MD5FileUtil.getFileMD5String(file)).append('\n');
	}

	private void start(String version) throws Exception {
		Files.write(new File(folder.getRoot(), "VERSION").toPath(), version.getBytes());
		Files.write(new File(folder.getRoot(), "file.list").toPath(), fileList.toString().getBytes());
		// The server is up before the activity is built, so the launcher's first request finds it.
		server = new UpdateServer(folder.getRoot());
		launcher = Robolectric.buildActivity(IamMTWelActivity.class).setup().get();
	}

	/** The files the app ships, as they are. */
	private void serveShippedFiles() throws Exception {
		serve("resources/image/logo.txt", "placeholder image data\n", null);
		serve("resources/config/game.json", "{\"name\":\"config\"}\n", null);
		serve("resources/main.lua", "script v1\n", null);
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The button's handler posts its work, so the looper is idled before the next dialog is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String text() {
		return ((TextView) launcher.findViewById(R.id.tv)).getText().toString();
	}

	private Intent startedGame() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the lambda keeps the one it found in the
		// one-element array instead of asking twice.
		Device.waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null, 20000);
		assertEquals(IamMT.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private AlertDialog confirmDialog() {
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private File local(String name) {
		// Downloaded resources are expected under the app's private "assert" directory.
		return new File(app.getDir("assert", Context.MODE_PRIVATE), name);
	}

	@Test
	public void sameFilesMeanNoUpdate() throws Exception {
		serveShippedFiles();
		start("1000002");
		startedGame();
		assertEquals("无资源更新", text());
		// The served VERSION is stored as a long under "version" in BACKUP even when nothing is
		// downloaded.
		assertEquals(1000002L, app.getSharedPreferences("BACKUP", Context.MODE_PRIVATE).getLong("version", 0));
	}

	@Test
	public void changedFilesAreAskedForAndDownloaded() throws Exception {
		serve("resources/image/logo.txt", "placeholder image data v2\n", null);
		serve("resources/config/game.json", "{\"name\":\"config\",\"version\":2}\n", null);
		serve("resources/main.lua", "script v1\n", null);
		// Logo and config change, main.lua stays as shipped and bgm is new, so three files are to
		// be fetched.
		serve("resources/sound/bgm.txt", "bgm data\n", null);
		start("1000002");
		AlertDialog confirm = confirmDialog();
		assertEquals("游戏有更新，是否下载", shadowOf(confirm).getTitle().toString());

		// Refusing the offer leads to a forced-update dialog, and refusing that brings the offer
		// back; only accepting goes on.
		click(confirm, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("强制更新", shadowOf(forced).getTitle().toString());
		click(forced, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("游戏有更新，是否下载", shadowOf(again).getTitle().toString());

		click(again, DialogInterface.BUTTON_POSITIVE);
		startedGame();
		// 3 of 3 counts only the fetched files: the two changed ones and the new one.
		assertEquals("资源下载进度:3/3", text());
		assertTrue(local("resources/sound/bgm.txt").isFile());
		assertEquals("{\"name\":\"config\",\"version\":2}\n", new String(Files.readAllBytes(local("resources/config/game.json").toPath())));
		// The unchanged main.lua is not written to the local folder.
		assertFalse(local("resources/main.lua").exists());
		String saved = new String(Files.readAllBytes(new File(app.getDir("assert_bak", Context.MODE_PRIVATE), "file.list").toPath()));
		// The saved list is expected to use backslashes in paths, while the served list uses
		// slashes.
		assertTrue(saved.contains("resources\\sound\\bgm.txt," + MD5FileUtil.getFileMD5String(local("resources/sound/bgm.txt"))));
		assertTrue(saved.contains("resources\\image\\logo.txt," + MD5FileUtil.getFileMD5String(local("resources/image/logo.txt"))));
	}

	@Test
	public void aFileThatFailsItsMd5IsCountedAndTheCheckRunsAgain() throws Exception {
		// The listed md5 is not the file's own, so the downloaded copy fails its check.
		serve("resources/main.lua", "script v2\n", "00000000000000000000000000000000");
		start("1000002");
		click(confirmDialog(), DialogInterface.BUTTON_POSITIVE);
		Device.waitFor(() -> text().contains("资源下载失败:1"), 20000);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		// A dialog other than the first one shows that the whole check ran again after the
		// failure.
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != first, 20000);
		assertEquals("游戏有更新，是否下载", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void aFileListThatFailsOrListsNothingIsFetchedAgain() throws Exception {
		start("1000002");
		File list = new File(folder.getRoot(), "file.list");
		// The list is deleted after start, so the first fetch of it fails. An empty list then
		// gives a network toast, and the real list finally lets the run finish.
		list.delete();
		Device.waitFor(() -> text().equals("下载 file.list失败"), 20000);
		Files.write(list.toPath(), new byte[0]);
		Device.waitFor(() -> "网络连接失败请查看网络".equals(ShadowToast.getTextOfLatestToast()), 20000);
		serveShippedFiles();
		Files.write(list.toPath(), fileList.toString().getBytes());
		startedGame();
		assertEquals("无资源更新", text());
	}

	@Test
	public void anEmptyVersionGoesToTheGame() throws Exception {
		start("");
		startedGame();
	}

	@Test
	public void anUnreachableServerListIsTriedAgain() {
		// No server is started, so fetching the server list fails, and the status text counts each
		// retry.
		launcher = Robolectric.buildActivity(IamMTWelActivity.class).setup().get();
		Device.waitFor(() -> text().endsWith("尝试次数=1"), 20000);
		Device.waitFor(() -> text().endsWith("尝试次数=2"), 20000);
		assertEquals("获取服务器地址失败,重新获取 尝试次数=2", text());
	}

	@Test
	public void aNewerApkVersionGoesToTheGame() throws Exception {
		serveShippedFiles();
		// This VERSION is expected to be read as a newer apk: the launcher shows the
		// download-new-apk text and still starts the game.
		start("2000001");
		startedGame();
		assertEquals("前往下载新版apk", text());
	}
}
