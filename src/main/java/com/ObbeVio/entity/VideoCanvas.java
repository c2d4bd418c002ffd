package com.ObbeVio.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

/**
 * One cell of the live-view grid: the picture, the state text, a progress spinner and the
 * selection highlight, around the PlayerCore that plays one channel.
 */
public class VideoCanvas {
	public PlayerCore player;
	public ImageView imgVideo;
	public CanvasInfo ci = new CanvasInfo();
	public ZoomDeal deal = new ZoomDeal();
	/** 0 for the main stream, 1 for the sub stream. */
	public int stream;
	public long reconnectTime;
	public int iPlayFlowState;
	public boolean tempbCleanLastView;
	public String DevId;
	public String Name;
	private final Context context;
	private final RelativeLayout view;
	private final RelativeLayout.LayoutParams layoutParams;
	private final TextView tvState;
	private final ProgressBar progress;
	private boolean prepared;

	public VideoCanvas(int width, int height, Context context, boolean isScreenScale) {
		this.context = context;
		player = new PlayerCore(context);
		view = new RelativeLayout(context);
		view.setPadding(2, 2, 2, 2);
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		view.setLayoutParams(layoutParams);
		imgVideo = new ImageView(context);
		imgVideo.setBackgroundColor(Color.BLACK);
		view.addView(imgVideo, new RelativeLayout.LayoutParams(-1, -1));
		tvState = new TextView(context);
		tvState.setTextColor(Color.WHITE);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		for (View child : new View[] { tvState, progress }) {
			RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(-2, -2);
			centered.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.addView(child, centered);
		}
		setHightLight(false);
		setScreenScale(isScreenScale);
	}

	/** Binds the cell to a channel; isMainStream chooses its stream. */
	public void Prepare(int parentId, String name, String deviceId, int route, boolean isMainStream) {
		Name = name;
		DevId = deviceId;
		stream = isMainStream ? 0 : 1;
		prepared = true;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void Play() {
		if (!prepared)
			return;
		setProgressVisible(true);
		setMediaStreamType();
		player.Play(DevId);
	}

	/** Stops the channel and its sound. */
	public void Stop() {
		stop();
		player.SetVoicePause(true);
	}

	/** Stops the stream only, as before a stream switch. */
	public void stop() {
		player.Stop();
	}

	public void Reconnect() {
		stop();
		Play();
	}

	public void release() {
		Stop();
		prepared = false;
	}

	public int getState() {
		return player.GetPlayerState();
	}

	public boolean isPlayed() {
		return getState() == PlayLayout.PLAYING;
	}

	public void setProgressVisible(boolean visible) {
		progress.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setStateVisible(boolean visible, String state) {
		tvState.setText(state);
		tvState.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public String getPlayFrameRate() {
		return player.GetPlayRate()[0] + " fps";
	}

	public boolean IsPPt() {
		return player.GetIsPPT();
	}

	public void setPPT(boolean on) {
		player.SetPPT(on);
	}

	public boolean IsAudio() {
		return !player.GetIsVoicePause();
	}

	public void setIsAudio(boolean on) {
		player.SetVoicePause(!on);
	}

	public boolean getVideoRecordState() {
		return player.GetIsRecord();
	}

	/** Starts recording, or stops it when it runs. */
	public void setVideo() {
		player.SetRecord(!player.GetIsRecord());
	}

	/** A snapshot into the app's pictures folder. */
	public void setSnap() {
		setSnap(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + DevId + "_"
				+ System.currentTimeMillis() + ".jpg");
	}

	public void setSnap(String path) {
		player.SetSnapPicture(path);
	}

	public boolean GetIsSnapPicture() {
		return player.GetIsSnapPicture();
	}

	public void SetbCleanLastView(boolean clean) {
		tempbCleanLastView = clean;
	}

	/** Switches between the main and the sub stream, plays the new one and returns it. */
	public int setStream() {
		stream = 1 - stream;
		Play();
		return stream;
	}

	public int getStreamType() {
		return player.GetStreamType();
	}

	/** Hands the cell's stream to the player. */
	public void setMediaStreamType() {
		player.SetStream(stream);
	}

	public int CameraSwitchChannel() {
		return player.CameraSwitchChannel();
	}

	public int[] getPlayRate() {
		return player.GetPlayRate();
	}

	public long getDatacount() {
		return player.GetDatacount();
	}

	public void setPosition(int left, int top) {
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		view.setLayoutParams(layoutParams);
	}

	public void setSize(int width, int height) {
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	public View getView() {
		return view;
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		view.setOnTouchListener(listener);
	}

	/** The selected cell has a yellow frame, the others a grey one. */
	public void setHightLight(boolean selected) {
		view.setBackgroundColor(selected ? Color.YELLOW : Color.DKGRAY);
	}

	/** Stretches the picture over the cell, or keeps its proportions. */
	public void setScreenScale(boolean isScreenScale) {
		imgVideo.setScaleType(isScreenScale ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
	}

	/** Pinch zoom of the picture while its scale type is MATRIX. */
	public static class ZoomDeal {
		private final Matrix matrix = new Matrix();
		private float startDistance;
		private float startScale = 1;
		private float scale = 1;

		/** Applies the event; true when a gesture ends with the picture at its normal size. */
		public boolean set(ImageView view, MotionEvent event) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_POINTER_DOWN) {
				startDistance = distance(event);
				startScale = scale;
			} else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1 && startDistance > 0) {
				scale = Math.max(1, startScale * distance(event) / startDistance);
				matrix.setScale(scale, scale, view.getWidth() / 2f, view.getHeight() / 2f);
				view.setImageMatrix(matrix);
			}
			return (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && scale <= 1;
		}

		private static float distance(MotionEvent event) {
			return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		}
	}
}
