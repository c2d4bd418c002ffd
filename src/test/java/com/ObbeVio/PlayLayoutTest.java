/*
 * Robolectric tests for AcPlay's PlayLayout grid. They cover which cells play on each page,
 * retrying a failed channel, taps and double taps that switch between a four-cell grid and a
 * single cell, and the selected channel's controls. host builds a tree of one NVR node with the
 * given cameras as children, loads it through CommonData and opens AcPlay on that node. Only ids
 * added with PlayerCore.AddCamera can play, which is a static registry, and others fail to
 * connect. After each test stopPolling halts the layout.
 */
package com.ObbeVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.Player.Core.PlayerCore;
import com.ObbeVio.entity.PlayLayout;
import com.ObbeVio.entity.VideoCanvas;
import com.ObbeVio.utils.CommonData;
import com.ObbeVio.view.PageIndicatorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayLayoutTest {
	private ActivityController<AcPlay> controller;
	private AcPlay screen;
	private PlayLayout playLayout;
	private PageIndicatorView indicator;

	/** Opens AcPlay on a device node whose channels are cameras with those ids, as the app does. */
	private void host(String... deviceIds) {
		AppMain app = (AppMain) RuntimeEnvironment.getApplication();
		// Node 1 sits at the root (parent 0) with no device. Its children take node ids from 10
		// upward and carry the given device ids.
		DeviceTree.add(app.getPlayerclient(), 1, 0, "NVR", "");
		for (int i = 0; i < deviceIds.length; i++)
			DeviceTree.add(app.getPlayerclient(), 10 + i, 1, "cam " + deviceIds[i], deviceIds[i]);
		CommonData.GetDataFromServer(app.getPlayerclient(), app);
		controller = Robolectric.buildActivity(AcPlay.class, new Intent().putExtra("currentId", 1)).setup();
		screen = controller.get();
		playLayout = screen.playLayout;
		// The first page's view only appears after the looper runs, so the helper waits for it.
		Wait.until(() -> playLayout.contentViews[0] != null);
		indicator = playLayout.getPageIndicatorView();
	}

	private String title() {
		return screen.getTitle().toString();
	}

	@After
	public void stopPolling() {
		// playLayout stays null if host failed early. stopRun keeps the layout's polling from
		// running into the next test.
		if (playLayout != null)
			playLayout.stopRun();
	}

	private void tap(int cell) {
		// A single down event at (1,1) counts as one tap, and idling then delivers whatever the
		// touch posted. Two taps in a row act as a double tap.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		playLayout.canvas[cell].getView().dispatchTouchEvent(down);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean playing(int... cells) {
		for (int cell : cells) {
			// Any cell not playing makes the result false, and an empty list gives true.
			if (!playLayout.canvas[cell].isPlayed())
				return false;
		}
		return true;
	}

	@Test
	public void theGridPlaysTheVisiblePageAndReportsTheSelectedChannel() {
		for (String id : new String[] { "G1", "G2", "G3", "G4", "G5" })
			PlayerCore.AddCamera(id);
		host("G1", "G2", "G3", "G4", "G5");
		// Eight canvases give two pages of four. Five channels fill page one and one cell of page
		// two, and only the visible page's four cells play.
		assertEquals(8, playLayout.canvas.length);
		assertEquals(2, playLayout.getAdapter().getCount());
		assertEquals("1 / 2", indicator.getText().toString());
		assertEquals(4, playLayout.contentViews[0].getChildCount());
		assertTrue(playing(0, 1, 2, 3));
		assertFalse(playing(4));
		// 25 fps is PlayerCore's main-stream rate, shown after the selected channel's name.
		Wait.until(() -> title().equals("cam G1 25 fps"));
	}

	@Test
	public void aFailedChannelIsTriedAgainOnceItsPauseIsOver() throws InterruptedException {
		PlayerCore.AddCamera("R1");
		host("R1", "R2");
		// R2 is unknown to PlayerCore, so its Play sets CONNECT_FAIL.
		Wait.until(() -> playLayout.canvas[1].iPlayFlowState == PlayLayout.CONNECTTING_FAIL);
		PlayerCore.AddCamera("R2");
		// Adding R2 and waiting 300 ms is not enough, because the cell waits out its reconnect
		// pause first.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playing(1));
		// Moving reconnectTime back by 7000 ms ends the pause, so the next poll retries and plays.
		playLayout.canvas[1].reconnectTime -= 7000;
		Wait.until(() -> playing(1) && playLayout.canvas[1].iPlayFlowState == PlayLayout.PLAYING);
	}

	@Test
	public void tapsSelectADoubleTapShowsOneCellAndSwipingPlaysTheNextPage() {
		for (String id : new String[] { "P1", "P2", "P3", "P4", "P5" })
			PlayerCore.AddCamera(id);
		host("P1", "P2", "P3", "P4", "P5");
		tap(1);
		assertEquals(1, playLayout.index);
		assertTrue(title().startsWith("cam P2"));
		// The double tap on cell 1 shows that cell alone. This gives one page per channel, five in
		// all, with the second page current and only cell 1 playing.
		tap(1);
		tap(1);
		assertEquals(5, playLayout.getAdapter().getCount());
		assertEquals(1, playLayout.getCurrentItem());
		assertEquals("2 / 5", indicator.getText().toString());
		assertTrue(playing(1));
		assertFalse(playing(0));
		// Idling 300 ms keeps the next two taps from pairing with the earlier ones, so they form
		// their own double tap, which returns to the grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		tap(1);
		tap(1);
		assertEquals(2, playLayout.getAdapter().getCount());
		assertTrue(playing(0, 1, 2, 3));
		// A point just inside cell 1's rectangle maps back to index 1.
		assertEquals(1, playLayout.getCanvasIndex(playLayout.canvas[1].ci.left + 1, playLayout.canvas[1].ci.top + 1));

		// The second page plays its one channel, P5, stops the first page and selects P5.
		playLayout.setCurrentItem(1);
		assertEquals("2 / 2", indicator.getText().toString());
		assertTrue(playing(4));
		assertFalse(playing(0));
		assertTrue(title().startsWith("cam P5"));
	}

	@Test
	public void playingTheSameGridAgainKeepsItsCellSizes() {
		host("L1", "L2");
		// Plays the same grid again. After a double tap, cell 0 must still have positive right and
		// bottom edges.
		playLayout.playCanvas(playLayout.total);
		shadowOf(Looper.getMainLooper()).idle();
		tap(0);
		tap(0);
		assertTrue(playLayout.canvas[0].ci.right > 0 && playLayout.canvas[0].ci.bottom > 0);
	}

	@Test
	public void theSelectedChannelsControls() throws Exception {
		PlayerCore.AddCamera("C1");
		host("C1", "C2");
		VideoCanvas first = playLayout.canvas[0];
		// Controls act on the selected cell's player. PTZ arguments are kept as given, audio and
		// talk turn on, recording starts, the snapshot writes a JPEG because C1 plays, and the
		// stream becomes sub-stream 1.
		playLayout.setPTZ(3, 8);
		assertArrayEquals(new int[] { 3, 8 }, first.player.GetLastPtz());
		playLayout.setAudio();
		playLayout.setPPT();
		assertTrue(playLayout.IsAudio() && playLayout.isPPT());
		assertTrue(playLayout.record());
		assertTrue(first.getVideoRecordState());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap/C1.jpg");
		playLayout.snap(picture.getPath());
		assertTrue(picture.length() > 0);
		assertEquals(1, playLayout.setStream());
		assertEquals(1, playLayout.getStreamType());
		assertTrue(playing(0));

		// Selecting cell 1, whose C2 never played, moves the controls there. Audio reads off, the
		// first cell stays silent, PTZ is not passed on, recording is refused with a toast, and
		// switching channels gives -1.
		tap(1);
		assertFalse(playLayout.IsAudio());
		playLayout.setAudio();
		assertFalse(first.IsAudio());
		playLayout.setPTZ(5, 1);
		assertNull(playLayout.canvas[1].player.GetLastPtz());
		assertFalse(playLayout.record());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.only_play_record),
				ShadowToast.getTextOfLatestToast());
		assertEquals(-1, playLayout.CameraSwitchChannel());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_data),
				PlayLayout.GetDescription(RuntimeEnvironment.getApplication(), -10));
	}

	@Test
	public void aStoppedChannelStaysStoppedAndStoppingEndsAll() {
		PlayerCore.AddCamera("S1");
		PlayerCore.AddCamera("S2");
		host("S1", "S2");
		// playAndStop stops the selected cell 0, and resume leaves it stopped while the other
		// plays. A second playAndStop plays it again.
		playLayout.playAndStop();
		playLayout.resume();
		assertFalse(playing(0));
		assertTrue(playing(1));
		playLayout.playAndStop();
		assertTrue(playing(0));
		playLayout.showDialog("Delete?");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Wait.until(() -> title().equals("cam S1 25 fps"));
		// Pausing the activity stops both cells, and the title then loses its rate part.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playing(0) || playing(1));
		assertEquals("cam S1", title());
	}
}
