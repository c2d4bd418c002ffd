package com.ObbeVio.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The phone's Wi-Fi: scan results, the network it is on, and joining a network.
 */
public class WifiAdmin {
	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
	}

	/** connect's callbacks; they run on the main thread. */
	public interface ConnectCallBack {
		void conectedStart();

		void conectedFailed();

		void conected(boolean isSuccess);
	}

	/** How long connect waits for the phone to be on the network, in milliseconds. */
	public static long connectTimeout = 20000;

	private final WifiManager wifiManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public List<ScanResult> getScanResultList() {
		wifiManager.startScan();
		return wifiManager.getScanResults();
	}

	/** The SSID of the network the phone is on, without quotes. */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	/** The cipher of the network the phone is on, from its scan result. */
	public WifiCipherType getCipherType() {
		String ssid = getSSID();
		String capabilities = "";
		for (ScanResult result : wifiManager.getScanResults()) {
			if (ssid.equals(result.SSID))
				capabilities = result.capabilities;
		}
		if (capabilities.contains("WPA"))
			return WifiCipherType.WIFICIPHER_WPA;
		return capabilities.contains("WEP") ? WifiCipherType.WIFICIPHER_WEP : WifiCipherType.WIFICIPHER_NOPASS;
	}

	/**
	 * Adds and enables the network, then waits, at most connectTimeout, for the phone to be on it.
	 * Must be called on the main thread.
	 */
	public void connect(final String ssid, String pwd, WifiCipherType type, final ConnectCallBack callBack) {
		callBack.conectedStart();
		final WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiCipherType.WIFICIPHER_WPA) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			if (type == WifiCipherType.WIFICIPHER_WEP) {
				config.wepKeys[0] = "\"" + pwd + "\"";
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			}
		}
		new Thread() {
			@Override
			public void run() {
				int netId = wifiManager.addNetwork(config);
				if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
					mainHandler.post(callBack::conectedFailed);
					return;
				}
				long end = System.currentTimeMillis() + connectTimeout;
				while (!ssid.equals(getSSID()) && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
				final boolean joined = ssid.equals(getSSID());
				mainHandler.post(() -> callBack.conected(joined));
			}
		}.start();
	}
}
