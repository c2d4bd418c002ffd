package com.ObbeVio.thread;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.ObbeVio.AcAlertSettings;

/**
 * Registers the phone for a channel's alarm pushes on the server and reports
 * AcAlertSettings.NOTIFY_SAVE_OK or NOTIFY_SAVE_ERROE to the handler.
 */
public class SetAlarmPushThread extends Thread {
	protected final PlayerClient client;
	protected final String deviceId;
	protected final String imsi;
	private final Handler handler;

	public SetAlarmPushThread(Context context, PlayerClient client, String deviceId, String imsi, Handler handler) {
		this.client = client;
		this.deviceId = deviceId;
		this.imsi = imsi;
		this.handler = handler;
	}

	/** The server call; 0 on success. */
	protected int request() {
		return client.AddAlarmPush(deviceId, imsi);
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(request() == 0 ? AcAlertSettings.NOTIFY_SAVE_OK : AcAlertSettings.NOTIFY_SAVE_ERROE);
	}
}
