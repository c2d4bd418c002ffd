package com.ObbeVio.thread;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;

/**
 * Removes the phone from a channel's alarm pushes on the server; reports as SetAlarmPushThread.
 */
public class CancelAlarmPushThread extends SetAlarmPushThread {
	public CancelAlarmPushThread(Context context, PlayerClient client, String deviceId, String imsi, Handler handler) {
		super(context, client, deviceId, imsi, handler);
	}

	@Override
	protected int request() {
		return client.DeleteAlarmPush(deviceId, imsi);
	}
}
