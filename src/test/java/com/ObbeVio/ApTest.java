/*
 * Robolectric tests for the access-point flow. AcApList lists scanned camera networks, joins the
 * one tapped and opens AcApSettings, which sends a home network's name and password to the camera
 * and rejoins home. setUp fakes a scan of one secured home network and two open ones, and puts the
 * phone on HomeNet. Tests change this with scan and joined. Helpers pump the main looper through
 * Wait until a screen reports, and the static WifiAdmin.connectTimeout is put back after each
 * test.
 */
package com.ObbeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevWifiInfor;
import com.Player.Source.TSearchDev;
import com.ObbeVio.utils.SearchDeviceInfo;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.WifiAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApTest {
	private AppMain app;
	private WifiManager wifi;

	@Before
	public void setUp() {
		app = (AppMain) RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Names starting with Home get a WPA2 capability string and the rest an open one, and the
		// list is expected to show only the two open networks as rows.
		scan("HomeNet", "mycctv", "cctv1234");
		joined("HomeNet");
	}

	@After
	public void restoreTimeout() {
		// The field is static, so a test that shortens it would otherwise pass its short timeout
		// on to later tests.
		WifiAdmin.connectTimeout = 20000;
	}

	private void scan(String... ssids) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			result.capabilities = ssid.startsWith("Home") ? "[WPA2-PSK-CCMP][ESS]" : "[ESS]";
			results.add(result);
		}
		// This replaces any earlier results, so calling scan again in a test changes what the next
		// screen finds.
		shadowOf(wifi).setScanResults(results);
	}

	/** The phone is now on that network. */
	private void joined(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Later calls overwrite this, so a test can move the phone between networks while a screen
		// waits for a join.
		shadowOf(wifi).setConnectionInfo(info);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void toast(int id) {
		// Waits, within Wait's ten-second limit, until the latest toast shows this string
		// resource. A toast with other text keeps it waiting.
		Wait.until(() -> string(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static AlertDialog dialog() {
		// While a worker runs, the latest alert may be a progress dialog. This waits until another
		// dialog replaces it, and a null latest dialog also ends the wait.
		Wait.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ShowProgress));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AcApList list() {
		AcApList screen = Robolectric.buildActivity(AcApList.class).setup().get();
		// Ready once the list has rows or a non-progress alert shows, which covers a scan both
		// with and without cameras.
		Wait.until(() -> ((ListView) screen.findViewById(R.id.lvLive)).getCount() > 0
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ShowProgress));
		return screen;
	}

	private static void tap(AcApList screen, int row) {
		ListView rows = (ListView) screen.findViewById(R.id.lvLive);
		rows.performItemClick(null, row, row);
	}

	private static SearchDeviceInfo opened(AcApList screen) {
		// Robolectric removes the intent it returns, so a second call sees only later starts.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(AcApSettings.class.getName(), intent.getComponent().getClassName());
		assertEquals("HomeNet", intent.getStringExtra("ssid"));
		return (SearchDeviceInfo) intent.getSerializableExtra("info");
	}

	@Test
	public void tappingACameraJoinsItsNetworkAndOpensItsSettings() {
		AcApList screen = list();
		ListView rows = (ListView) screen.findViewById(R.id.lvLive);
		assertEquals(2, rows.getCount());
		assertEquals("mycctv", ((ScanResult) rows.getItemAtPosition(0)).SSID);
		tap(screen, 0);
		// Tapping a camera network the phone is not on starts no screen at once, because the join
		// has to finish first.
		assertNull(shadowOf(screen).getNextStartedActivity());
		tap(screen, 1);
		// Simulates the join to cctv1234 finishing. The screen then toasts success and opens
		// settings.
		joined("cctv1234");
		toast(R.string.ap_device_succeed);
		// Configured network SSIDs are stored in quotes, so the expected value carries them.
		assertEquals("\"cctv1234\"", wifi.getConfiguredNetworks().get(0).SSID);
		SearchDeviceInfo info = opened(screen);
		assertEquals("cctv1234", info.getsDevId());
		assertEquals("192.168.10.1", info.sIpaddr_1);
		assertEquals(5800, info.iDevPort);
	}

	@Test
	public void aCameraThePhoneIsOnOpensAtOnce() {
		AcApList screen = list();
		// The phone is moved onto the tapped camera's network first, so no network gets configured
		// and settings open straight away.
		shadowOf(wifi).setConnectionInfo(null);
		joined("cctv1234");
		tap(screen, 1);
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertEquals("cctv1234", opened(screen).getsDevId());
	}

	@Test
	public void aCameraNotJoinedInTimeFails() {
		// The timeout drops to 200 ms and nothing calls joined, so the join gives up quickly with
		// the failure toast.
		WifiAdmin.connectTimeout = 200;
		AcApList screen = list();
		tap(screen, 1);
		toast(R.string.connect_ap_device_failed);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void noCameraInRangeClosesTheList() {
		// Only the secured home network is in range, so the list shows an alert instead of rows,
		// and confirming it finishes the screen.
		scan("HomeNet");
		AcApList screen = list();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(screen::isFinishing);
	}

	@Test
	public void lanSearchOpensTheFirstCameraFound() {
		AcApList screen = list();
		// The first search runs before any device is added, so it toasts no data. After AddDevice
		// the second search opens settings for the found camera.
		screen.new ThreadSearchDevice().execute();
		toast(R.string.nodataerro);
		TSearchDev cam = new TSearchDev();
		cam.sDevId = "LAN42";
		cam.sIpaddr_1 = "10.0.0.7";
		cam.iDevPort = 34567;
		app.getRtsCustomClient().AddDevice(cam);
		screen.new ThreadSearchDevice().execute();
		// peek leaves the intent in place so that opened can still consume it.
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		SearchDeviceInfo info = opened(screen);
		assertEquals("LAN42", info.getsDevId());
		assertEquals(34567, info.iDevPort);
	}

	private AcApSettings settings(String deviceId) {
		SearchDeviceInfo info = new SearchDeviceInfo(1009, 5800, "cam", deviceId, "admin", 0, 0, "", "",
				"192.168.10.1", "", "", "", 1);
		AcApSettings screen = Robolectric.buildActivity(AcApSettings.class,
				new Intent().putExtra("info", info).putExtra("ssid", "HomeNet")).setup().get();
		// Ready once the network spinner has rows, or once a toast reports that there are none.
		Wait.until(() -> ((Spinner) screen.findViewById(R.id.sp_ssid)).getCount() > 0
				|| ShadowToast.getTextOfLatestToast() != null);
		return screen;
	}

	private static void submit(AcApSettings screen, int ssidRow, String password) {
		((Spinner) screen.findViewById(R.id.sp_ssid)).setSelection(ssidRow);
		// The condition is always true, so this only idles the looper once, which delivers the
		// selection before the password is typed and submit is clicked.
		Wait.until(() -> true);
		((EditText) screen.findViewById(R.id.et_device_sn_password)).setText(password);
		screen.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void theCameraTakesTheHomeWifiAndThePhoneGoesBack() {
		PlayerClient server = app.getPlayerclient();
		// CameraSetWIFIConfig succeeds only for an address:port added here, and
		// GetCameraWIFIConfig stays null until settings are sent.
		server.AddCamera("192.168.10.1", 5800);
		AcApList list = list();
		// The list is put in this static field so that finishing after setup can reach it too,
		// which the test checks at its end.
		AcApList.mContext = list;
		joined("cctv1234");
		AcApSettings screen = settings("CAM1");
		EditText id = (EditText) screen.findViewById(R.id.et_device_sn_username);
		assertEquals("CAM1", id.getText().toString());
		assertFalse(id.isEnabled());
		// Three rows, one for each of the three scanned networks.
		assertEquals(3, ((Spinner) screen.findViewById(R.id.sp_ssid)).getCount());
		submit(screen, 0, "secret");
		Wait.until(() -> server.GetCameraWIFIConfig("192.168.10.1", 5800) != null);
		TDevWifiInfor sent = server.GetCameraWIFIConfig("192.168.10.1", 5800);
		assertEquals("HomeNet", sent.sWifiSSID);
		assertEquals("secret", sent.sWifiPwd);
		// Putting the phone back on HomeNet lets the rejoin succeed before the confirming dialog
		// appears.
		joined("HomeNet");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(screen::isFinishing);
		assertTrue(list.isFinishing());
		assertEquals("\"HomeNet\"", wifi.getConfiguredNetworks().get(0).SSID);
	}

	@Test
	public void aCameraThatRefusesOrAFailedRejoinIsReported() {
		AcApSettings screen = settings("CAM1");
		submit(screen, 0, "secret");
		toast(R.string.ap_device_set_failed);
		app.getPlayerclient().AddCamera("192.168.10.1", 5800);
		WifiAdmin.connectTimeout = 200;
		joined("cctv1234");
		// Now the camera accepts the settings, but the phone stays on cctv1234 and the timeout is
		// 200 ms, so rejoining HomeNet fails and the screen stays open.
		submit(screen, 0, "secret");
		toast(R.string.connect_ap_device_failed);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void noIdHidesItsRowAndAnEmptyScanIsReported() {
		// With an empty scan the spinner has no rows, so settings becomes ready through its toast.
		// An empty device id hides the id row.
		scan();
		AcApSettings screen = settings("");
		assertEquals(View.GONE, screen.findViewById(R.id.rl_ssid).getVisibility());
		toast(R.string.wifi_get_failre);
	}
}
