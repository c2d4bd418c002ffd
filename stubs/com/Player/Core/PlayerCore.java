// Stand-in for the camera SDK's player (the SDK can't be had). It decodes and renders nothing and
// opens no socket: the cameras it can reach are kept in memory (empty at start, added by the
// caller), a known camera "plays" a modelled stream and any other fails to connect; PTZ, audio,
// talk, stream and record are kept as state, and a snapshot writes a plain picture file.
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.Player.Source.TAlarmMotionDetect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PlayerCore {
	public static final int READY = 0;
	public static final int PLAYING = 2;
	public static final int CONNECT_FAIL = 3;
	public static final int STOP = 4;
	/** Frame rate and frame size of the modelled stream, main (0) and sub (1). */
	private static final int[] FPS = { 25, 15 };
	private static final int[] FRAME_BYTES = { 16000, 4000 };

	/** The cameras on the network, by device id, with their motion detection settings. */
	private static final Map<String, TAlarmMotionDetect> cameras = new HashMap<String, TAlarmMotionDetect>();

	private int state = READY;
	private long playStart;
	private int stream;
	private int channel;
	private boolean voicePause = true;
	private boolean ppt;
	private boolean record;
	private boolean snapped;
	private int[] lastPtz;

	public PlayerCore(Context context) {
	}

	public static synchronized void AddCamera(String deviceId) {
		cameras.put(deviceId, new TAlarmMotionDetect());
	}

	private static synchronized TAlarmMotionDetect camera(String deviceId) {
		return cameras.get(deviceId);
	}

	public int CameraGetAlarmMotion(String deviceId, TAlarmMotionDetect info) {
		TAlarmMotionDetect motion = camera(deviceId);
		if (motion == null)
			return -1;
		info.iLevel = motion.iLevel;
		info.bIfEnable = motion.bIfEnable;
		return 0;
	}

	public int CameraSetAlarmMotion(String deviceId, TAlarmMotionDetect info) {
		TAlarmMotionDetect motion = camera(deviceId);
		if (motion == null)
			return -1;
		motion.iLevel = info.iLevel;
		motion.bIfEnable = info.bIfEnable;
		return 0;
	}

	/** 0 when the camera answers and plays; otherwise the state is a failed connection. */
	public int Play(String deviceId) {
		if (camera(deviceId) == null) {
			state = CONNECT_FAIL;
			return -1;
		}
		state = PLAYING;
		playStart = System.currentTimeMillis();
		return 0;
	}

	public void Stop() {
		state = STOP;
		record = false;
		ppt = false;
	}

	public int GetPlayerState() {
		return state;
	}

	public void SetPtz(int command, int length) {
		lastPtz = new int[] { command, length };
	}

	public void SetPtzEx(int command, int data, int param1, int param2) {
		lastPtz = new int[] { command, data, param1, param2 };
	}

	public void SetPtzEx(int command, int data) {
		lastPtz = new int[] { command, data };
	}

	public int[] GetLastPtz() {
		return lastPtz;
	}

	public void SetVoicePause(boolean pause) {
		voicePause = pause;
	}

	public boolean GetIsVoicePause() {
		return voicePause;
	}

	public void SetPPT(boolean on) {
		ppt = on;
	}

	public boolean GetIsPPT() {
		return ppt;
	}

	public void SetRecord(boolean on) {
		record = on;
	}

	public boolean GetIsRecord() {
		return record;
	}

	/** Writes the current picture (a plain grey frame) as a JPEG; true once the file is written. */
	public boolean SetSnapPicture(String path) {
		snapped = false;
		if (state != PLAYING)
			return false;
		File file = new File(path);
		file.getParentFile().mkdirs();
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			snapped = frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			snapped = false;
		}
		return snapped;
	}

	public boolean GetIsSnapPicture() {
		return snapped;
	}

	public void SetStream(int stream) {
		this.stream = stream;
	}

	public int GetStreamType() {
		return stream;
	}

	/** Switches the playing camera to its other channel and returns it, or -1 when not playing. */
	public int CameraSwitchChannel() {
		if (state != PLAYING)
			return -1;
		channel = 1 - channel;
		return channel;
	}

	/** Frames a second and kilobits a second of the modelled stream while it plays. */
	public int[] GetPlayRate() {
		if (state != PLAYING)
			return new int[] { 0, 0 };
		return new int[] { FPS[stream], FPS[stream] * FRAME_BYTES[stream] * 8 / 1000 };
	}

	/** Bytes received since the stream started. */
	public long GetDatacount() {
		if (state != PLAYING)
			return 0;
		return (System.currentTimeMillis() - playStart) * FPS[stream] / 1000 * FRAME_BYTES[stream];
	}
}
