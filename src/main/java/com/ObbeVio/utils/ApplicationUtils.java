package com.ObbeVio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

public class ApplicationUtils {
	/** True while the phone has a network. */
	public static volatile boolean netOK;

	/** Sets netOK now and keeps it up to date. */
	public static void watchNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		netOK = cm.getActiveNetwork() != null;
		cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				netOK = true;
			}

			@Override
			public void onLost(Network network) {
				netOK = false;
			}
		});
	}
}
