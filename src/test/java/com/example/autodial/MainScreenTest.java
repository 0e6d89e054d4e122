/*
 * Drives the dial screen end to end under Robolectric: the settings in the data preferences file,
 * the start-up work, the interval seek bar and its units, dialing, the per-second redial
 * countdown, the partner-app entries and the exit prompt. Tests plant settings with save before a
 * launch and read them back with saved. They call AppHost.launch again to check what a fresh start
 * restores. Time moves with idleFor on the main looper, and pausing then resuming after the dial
 * intent acts as returning from a call.
 */
package com.example.autodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Wei.MessageOper;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void offline() {
		// No network: the update check, tested in UpdateTest, stays out of these tests.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	private void save(String name, String value) {
		// commit writes synchronously, so the value is in place before the next launch reads it.
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString(name, value).commit();
	}

	private String saved(String name) {
		return app.getSharedPreferences("data", Context.MODE_PRIVATE).getString(name, null);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((android.widget.CompoundButton) activity.findViewById(id)).isChecked();
	}

	private static void touch(View view) {
		// A real down/up pair reaches the view's touch listener, which performClick would not.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock and runs the tasks that fall due; 0 runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startRestoresSettingsAndDoesItsStartUpWork() throws Exception {
		save("seekBar", "40");
		save("UnitStr", "分");
		save("StatusStr", "关闭");
		MainActivity main = AppHost.<MainActivity>launch().get();

		assertEquals("40分钟后重拨", text(main, R.id.showTime));
		assertTrue(checked(main, R.id.MinuteRB));
		assertTrue(checked(main, R.id.guanbiRB));
		// Compared against a fresh WelcomeSpeech call, so it holds at any hour unless the launch
		// and this line fall on either side of a boundary such as 12:00.
		assertTrue(ShadowToast.showedToast(MessageOper.WelcomeSpeech()));
		Intent shortcut = shadowApp.getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("自动重拨", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The APK copied at start-up lands in the external storage root.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "网址大全.apk").isFile());
		assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void intervalKeepsItsMinimumInEachUnitAndIsRestored() throws Exception {
		MainActivity main = AppHost.<MainActivity>launch().get();
		SeekBar seekBar = main.findViewById(R.id.seekbar);
		// Seconds have a floor of 5, so 2 is raised to 5. In minutes the floor is 1, so the 0
		// below becomes 1.
		seekBar.setProgress(2);
		assertEquals(5, seekBar.getProgress());
		assertEquals("5秒钟后重拨", text(main, R.id.showTime));

		main.findViewById(R.id.MinuteRB).performClick();
		seekBar.setProgress(0);
		assertEquals("1分钟后重拨", text(main, R.id.showTime));
		// Settings are stored as strings, and the saved value is the clamped 1, not 0.
		assertEquals("1", saved("seekBar"));
		assertEquals("分", saved("UnitStr"));

		main = AppHost.<MainActivity>launch().get();
		assertTrue(checked(main, R.id.MinuteRB));
		assertEquals("1分钟后重拨", text(main, R.id.showTime));
	}

	@Test
	public void redialAndSpeakerphoneSwitchesAreSavedAndRestored() throws Exception {
		MainActivity main = AppHost.<MainActivity>launch().get();
		main.findViewById(R.id.guanbiRB).performClick();
		assertEquals("自动重拨已关闭！", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.CloseAutomaticRB).performClick();
		assertEquals("您关闭了自动免提功能！", ShadowToast.getTextOfLatestToast());

		main = AppHost.<MainActivity>launch().get();
		assertTrue(checked(main, R.id.guanbiRB));
		assertTrue(checked(main, R.id.CloseAutomaticRB));
		main.findViewById(R.id.kaiqiRB).performClick();
		assertEquals("自动重拨已开启！", ShadowToast.getTextOfLatestToast());
		assertEquals("开启", saved("StatusStr"));
		assertEquals("关闭", saved("AutomaticSpeakerphone"));
	}

	@Test
	public void dialCallsTheNumberOrOpensTheContactList() throws Exception {
		MainActivity main = AppHost.<MainActivity>launch().get();
		((EditText) main.findViewById(R.id.PhoneET)).setText("10086");
		touch(main.findViewById(R.id.bohaoIB));
		Intent call = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		assertEquals("10086", saved("PhoneStr"));
		// With fresh settings, automatic speakerphone is on, so dialing turns the speaker on.
		assertTrue(app.getSystemService(AudioManager.class).isSpeakerphoneOn());

		((EditText) main.findViewById(R.id.PhoneET)).setText("10");
		// A two-digit number is not dialed; the dial button opens the contact list instead.
		touch(main.findViewById(R.id.bohaoIB));
		assertEquals(ContactList.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	/** Dials once with the given interval in seconds, and comes back to the dial screen after the call. */
	private ActivityController<MainActivity> returnAfterCall(int interval) throws Exception {
		ActivityController<MainActivity> controller = AppHost.launch();
		MainActivity main = controller.get();
		((SeekBar) main.findViewById(R.id.seekbar)).setProgress(interval);
		((EditText) main.findViewById(R.id.PhoneET)).setText("10086");
		touch(main.findViewById(R.id.bohaoIB));
		// Drops the call intent so that later checks see only redials.
		shadowApp.clearNextStartedActivities();
		// Pausing then resuming acts as leaving the dial screen for the call and coming back,
		// which starts the countdown.
		return controller.pause().resume();
	}

	@Test
	public void redialCountsDownEachSecondAndCallsAgain() throws Exception {
		ActivityController<MainActivity> controller = returnAfterCall(5);
		// The first tick is already due on return, so 5 reads 4 at once.
		idleFor(0);
		assertEquals("4秒钟后重拨", text(controller.get(), R.id.showTime));
		controller.pause().resume();// leaving the app and coming back goes on with one countdown
		// Two more ticks reach 1. Had the pause and resume started a second countdown, the display
		// would have run down faster.
		idleFor(2);
		assertEquals("1秒钟后重拨", text(controller.get(), R.id.showTime));
		assertNull(shadowApp.getNextStartedActivity());
		idleFor(1);
		assertEquals("tel:10086", shadowApp.getNextStartedActivity().getDataString());

		save("UnitStr", "分");
		// In minutes, 2 is 120 seconds. After the first tick, 119 is shown in minutes-and-seconds
		// form as 1分59秒.
		controller = returnAfterCall(2);
		idleFor(0);
		assertEquals("1分59秒后重拨", text(controller.get(), R.id.showTime));
	}

	@Test
	public void redialOffOrHangUpStopsTheCountdown() throws Exception {
		ActivityController<MainActivity> controller = returnAfterCall(5);
		// Hanging up cancels the pending countdown, so ten seconds pass with no redial.
		touch(controller.get().findViewById(R.id.guaduanIB));
		idleFor(10);
		assertNull(shadowApp.getNextStartedActivity());

		controller.get().findViewById(R.id.guanbiRB).performClick();
		touch(controller.get().findViewById(R.id.bohaoIB));
		shadowApp.clearNextStartedActivities();
		controller.pause().resume();
		// With redial switched off, returning from a call only warns and schedules nothing.
		assertEquals("请先开启重拨,才能使用自动重拨功能！", ShadowToast.getTextOfLatestToast());
		idleFor(10);
		assertNull(shadowApp.getNextStartedActivity());
	}

	private void assertPartnerStarted(String packageName) {
		assertEquals(packageName + ".MainActivity", shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	private void assertBundledApkInstalled(String fileName) {
		Intent install = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Bundled installers are expected under the db folder of external storage, as a file that
		// really exists.
		File apk = new File(Environment.getExternalStorageDirectory(), "db/" + fileName);
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.isFile());
	}

	@Test
	public void partnerAppsStartWhenInstalledElseTheirBundledApkIsInstalled() throws Exception {
		String websites = "com.src.sample.WangZhiDaQuan12345", countdown = "com.example.DaoJiShiRuanJian12345";
		MainActivity main = AppHost.<MainActivity>launch().get();
		// Neither partner package is installed yet, so each entry hands its bundled APK to the
		// installer.
		main.findViewById(R.id.Button01).performClick();
		assertBundledApkInstalled("sjwzdq.apk");
		shadowOf(main).clickMenuItem(R.id.Options2);
		assertBundledApkInstalled("djsrj.apk");

		for (String packageName : new String[] {websites, countdown}) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			// Registering a PackageInfo with the shadow package manager makes the package look
			// installed. The same entries then start the partner's MainActivity.
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		main.findViewById(R.id.Button02).performClick();
		assertPartnerStarted(countdown);
		shadowOf(main).clickMenuItem(R.id.Options1);
		assertPartnerStarted(websites);

		ListView rows = Robolectric.buildActivity(ContactList.class).setup().get().getListView();
		// Positions 1 and 2 are expected to be the two partner rows, which follow the header when
		// no contacts are listed.
		shadowOf(rows).performItemClick(1);
		assertPartnerStarted(websites);
		shadowOf(rows).performItemClick(2);
		assertPartnerStarted(countdown);
	}

	@Test
	public void backOnTheDialScreenAsksBeforeLeaving() throws Exception {
		MainActivity main = AppHost.<MainActivity>launch().get();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("主人，不要离开我？", shadowOf(dialog).getTitle());
		assertEquals("继续使用", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Choosing to stay closes the dialog once the main looper runs, and the activity keeps
		// running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}
}
