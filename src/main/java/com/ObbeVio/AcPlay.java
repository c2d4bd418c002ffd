/*
 * Shows the live view of one device's channels. onCreate reads the device node id from the
 * "currentId" extra, which is 0 when the extra is absent. It takes that node's children from the
 * application's node list and hands them to a PlayLayout that fills a frame, with a
 * PageIndicatorView at the frame's bottom. The activity lifecycle is passed on to the layout:
 * resume and startGetState on resume, stopDelayed on pause, and release on destroy. As the
 * layout's listener, the screen keeps the index and name of the last selected channel and writes
 * the title from them.
 */
package com.ObbeVio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ObbeVio.entity.PlayLayout;
import com.ObbeVio.entity.PlayNode;
import com.ObbeVio.entity.StateChangeListener;
import com.ObbeVio.utils.CommonData;
import com.ObbeVio.view.PageIndicatorView;

import java.util.List;

/**
 * The live view: the channels of the device node in the extra "currentId" in PlayLayout's paged
 * grid. The title shows the selected channel's name and, while it plays, its frame rate.
 */
public class AcPlay extends Activity implements StateChangeListener {
	PlayLayout playLayout;
	/**
	 * Index of the channel that selectChannle last reported. It starts at 0, so state changes for
	 * cell 0 reach the title even before any selection, with an empty name.
	 */
	private int selected;
	private String selectedName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int deviceNodeId = getIntent().getIntExtra("currentId", 0);
		List<PlayNode> channels = CommonData.GetChildListById(deviceNodeId, ((AppMain) getApplication()).getNodeList());
		FrameLayout frame = new FrameLayout(this);
		playLayout = new PlayLayout(this);
		frame.addView(playLayout, new FrameLayout.LayoutParams(-1, -1));
		PageIndicatorView indicator = new PageIndicatorView(this);
		frame.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM));
		setContentView(frame);
		playLayout.setStateChangeListener(this);
		playLayout.setPageIndicatorView(indicator);
		playLayout.initeData(this, channels, true, deviceNodeId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		playLayout.resume();
		playLayout.startGetState();
	}

	@Override
	protected void onPause() {
		playLayout.stopDelayed(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		playLayout.release();
		super.onDestroy();
	}

	@Override
	public void stateChange(int index, int state, String frameRate) {
		if (index == selected)
			setTitle(state == PlayLayout.PLAYING ? selectedName + " " + frameRate : selectedName);
	}

	@Override
	public void selectChannle(int index, String name) {
		selected = index;
		selectedName = name;
		setTitle(name);
	}

	// This screen has no talk, play, record, audio or stream control to update.
	@Override
	public void isTalk(int index, boolean isTalk) {
	}

	@Override
	public void isPlaying(int index, boolean isPlaying) {
	}

	@Override
	public void isRecord(int index, boolean isRecord) {
	}

	@Override
	public void isAudio(int index, boolean isAudio) {
	}

	@Override
	public void isMainStream(int index, int stream) {
	}
}
