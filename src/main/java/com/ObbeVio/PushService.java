package com.ObbeVio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The alarm push service; AcChangPassword stops it when the user is signed out.
 */
public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
