/*
 * Robolectric tests of the alert settings screen, run against the application's PlayerClient and
 * PlayerCore. Before each test, a device with two channels, gate on CH1 and yard on CH2, is put on
 * the server. CH1 gets motion level 3, the tree is loaded into the app, and the phone is given a
 * fixed IMSI. Each test opens the screen for device 1 and waits on the screen's work with
 * Wait.until before it asserts.
 */
package com.ObbeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.ObbeVio.entity.PlayNode;
import com.ObbeVio.utils.CommonData;
import com.ObbeVio.view.PtzPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	private static final String IMSI = "460001234567890";
	private AppMain app;
	private PlayerClient server;

	@Before
	public void setUp() {
		app = (AppMain) RuntimeEnvironment.getApplication();
		server = app.getPlayerclient();
		DeviceTree.add(server, 1, 0, "Front door", "");
		DeviceTree.add(server, 11, 1, "gate", "CH1");
		DeviceTree.add(server, 12, 1, "yard", "CH2");
		PlayerCore.AddCamera("CH1");
		TAlarmMotionDetect motion = new TAlarmMotionDetect();
		motion.iLevel = 3;
		new PlayerCore(app).CameraSetAlarmMotion("CH1", motion);
		CommonData.GetDataFromServer(server, app);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static AcAlertSettings open(int currentId) {
		AcAlertSettings screen = Robolectric
				.buildActivity(AcAlertSettings.class, new Intent().putExtra("currentId", currentId)).setup().get();
		// Returns once the screen has either built its toggle or shown a toast; the third test
		// ends in the toast case.
		Wait.until(() -> screen.toggleNotify != null || ShadowToast.getTextOfLatestToast() != null);
		return screen;
	}

	private static TAlarmSetInfor alarm(PlayerClient server, String deviceId) {
		TAlarmSetInfor info = new TAlarmSetInfor();
		// Asserts that the server knows the channel before returning its settings.
		assertEquals(0, server.GetAlarmSetInfor(deviceId, info));
		return info;
	}

	@Test
	public void savingTurnsOnPushesAndKeepsTheSensitivity() {
		AcAlertSettings screen = open(1);
		Wait.until(() -> "3".equals(((TextView) screen.findViewById(R.id.tv_sensor)).getText().toString()));
		assertEquals("Front door", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
		Spinner channels = (Spinner) screen.findViewById(R.id.sp_channel);
		assertEquals(2, channels.getCount());
		assertEquals("Channel yard", channels.getItemAtPosition(1));
		assertFalse(screen.toggleNotify.isChecked());

		screen.findViewById(R.id.rl_sensor_level).performClick();
		AlertDialog picker = (PtzPickerDialog) ShadowDialog.getLatestDialog();
		NumberPicker levels = (NumberPicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		// Level 3 from setUp appears at picker index 2; choosing index 4 below shows as level 5 on
		// screen.
		assertEquals(2, levels.getValue());
		levels.setValue(4);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> "5".equals(((TextView) screen.findViewById(R.id.tv_sensor)).getText().toString()));

		List<PlayNode> before = app.getNodeList();
		screen.toggleNotify.setChecked(true);
		screen.findViewById(R.id.save_btn).performClick();
		// Success means both the toast and a reload of the device tree, seen as a new list object
		// in the application.
		Wait.until(() -> string(R.string.modify_dev_s).equals(ShadowToast.getTextOfLatestToast())
				&& app.getNodeList() != before);
		assertTrue(alarm(server, "CH1").sImsiList.contains(IMSI));
		TAlarmMotionDetect saved = new TAlarmMotionDetect();
		new PlayerCore(app).CameraGetAlarmMotion("CH1", saved);
		assertEquals(5, saved.iLevel);
		assertEquals(1, saved.bIfEnable);
		assertNotSame(before, app.getNodeList());
		// The reloaded tree still holds the device and its two channels.
		assertEquals(3, app.getNodeList().size());
	}

	@Test
	public void aRefusedChangePutsTheToggleBack() {
		// Registers this phone for CH2 pushes up front, so selecting the yard channel shows the
		// toggle on and hides the level row.
		server.AddAlarmPush("CH2", IMSI);
		AcAlertSettings screen = open(1);
		View level = screen.findViewById(R.id.rl_sensor_level);
		Spinner channels = (Spinner) screen.findViewById(R.id.sp_channel);
		channels.setSelection(1);
		Wait.until(() -> screen.toggleNotify.isChecked() && level.getVisibility() == View.GONE);
		// Removes that push on the server without the screen knowing; the save that follows is
		// expected to fail and put the toggle back to checked.
		server.DeleteAlarmPush("CH2", IMSI);
		screen.toggleNotify.setChecked(false);
		screen.findViewById(R.id.save_btn).performClick();
		Wait.until(() -> string(R.string.modify_dev_f).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.toggleNotify.isChecked());
		channels.setSelection(0);
		// Going back to the gate channel brings the level row back.
		Wait.until(() -> level.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aChannelTheServerDoesNotKnowHasNoSettings() {
		TDevNodeInfor ghost = new TDevNodeInfor();
		ghost.dwNodeId = 21;
		ghost.dwParentNodeId = 1;
		ghost.sDevId = "GHOST";
		// Keeps only the device and adds a channel whose id the server has no settings for.
		app.setNodeList(Arrays.asList(app.getNodeList().get(0), new PlayNode(ghost)));
		AcAlertSettings screen = open(1);
		assertEquals(string(R.string.get_Configure_Alarm), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// After the reset, the save must raise the same message anew.
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals(string(R.string.get_Configure_Alarm), ShadowToast.getTextOfLatestToast());
	}
}
