package com.ObbeVio.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.Player.Source.TAlarmSetInfor;
import com.ObbeVio.entity.OptionInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {
	/** The phone's IMSI, which the servers know this phone by; "" when there is none. */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi == null ? "" : imsi;
	}

	/** Whether this phone is among the phones that get the channel's alarm pushes. */
	public static boolean showIfNotify(Context context, TAlarmSetInfor info) {
		return info.sImsiList.contains(getImsi(context));
	}

	/** Reads the options file (key=value lines); a missing file or key keeps the default. */
	public static OptionInfo readOption(String path) {
		OptionInfo info = new OptionInfo();
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
			info.muti_screen = Integer.parseInt(properties.getProperty("muti_screen", "" + info.muti_screen).trim());
		} catch (IOException e) {
			// No file: the defaults stand.
		}
		return info;
	}
}
