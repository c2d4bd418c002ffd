// Stand-in for the camera SDK's account server client (the SDK can't be had). It opens no
// socket: the accounts, the device tree, each channel's alarm pushes and the cameras on the LAN
// are kept in memory, empty at start and filled by the caller's own calls.
package com.Player.Core;

import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TDevWifiInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerClient {
	public static final int ERROR_SERVER = -1;
	public static final int ERROR_NO_ACCOUNT = -2;
	public static final int ERROR_PASSWORD = -3;
	public static final int ERROR_NO_DEVICE = -4;

	/** user name -> {password, mail address} */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final List<TDevNodeInfor> nodes = new ArrayList<TDevNodeInfor>();
	/** channel device id -> its alarm pushes */
	private final Map<String, TAlarmSetInfor> alarms = new HashMap<String, TAlarmSetInfor>();
	/** "address:port" -> the Wi-Fi settings that camera was last sent (null before any) */
	private final Map<String, TDevWifiInfor> cameras = new HashMap<String, TDevWifiInfor>();
	private String server;
	private int lastError;

	public void AddUser(String user, String password, String mail) {
		accounts.put(user, new String[] { password, mail });
	}

	public void AddNode(TDevNodeInfor node) {
		nodes.add(node);
		if (node.sDevId != null && node.sDevId.length() > 0)
			alarms.put(node.sDevId, new TAlarmSetInfor());
	}

	public void AddCamera(String address, int port) {
		cameras.put(address + ":" + port, null);
	}

	public TDevWifiInfor GetCameraWIFIConfig(String address, int port) {
		return cameras.get(address + ":" + port);
	}

	/** Whether a server could be at that address and port. */
	static boolean reachable(String address, int port) {
		return address != null && address.length() > 0 && port > 0 && port < 65536;
	}

	private int fail(int error) {
		lastError = error;
		return error;
	}

	public boolean InitParam(String address, int port) {
		if (!reachable(address, port)) {
			fail(ERROR_SERVER);
			return false;
		}
		server = address + ":" + port;
		return true;
	}

	public int GetLastErrorEx() {
		return lastError;
	}

	/** Above 0 once the known user's old password matched and the new one is kept. */
	public int ModifyUserPwd(String user, String oldPassword, String newPassword) {
		if (server == null)
			return fail(ERROR_SERVER);
		String[] account = accounts.get(user);
		if (account == null)
			return fail(ERROR_NO_ACCOUNT);
		if (!account[0].equals(oldPassword))
			return fail(ERROR_PASSWORD);
		account[0] = newPassword;
		return 1;
	}

	/** 0 when the mail address belongs to an account and the reset mail went out. */
	public int SendResetPasswordEmailEx(String address, int port, String mail, String imsi, String language) {
		if (!reachable(address, port))
			return fail(ERROR_SERVER);
		for (String[] account : accounts.values()) {
			if (account[1].equalsIgnoreCase(mail))
				return 0;
		}
		return fail(ERROR_NO_ACCOUNT);
	}

	/** The stand-in holds no handle for a reset request, so there is nothing to free. */
	public void destroySendResetPWDHandle() {
	}

	/** Copies of the device tree's nodes. */
	public List<TDevNodeInfor> GetAllDevList() {
		List<TDevNodeInfor> list = new ArrayList<TDevNodeInfor>();
		for (TDevNodeInfor node : nodes) {
			TDevNodeInfor copy = new TDevNodeInfor();
			copy.dwNodeId = node.dwNodeId;
			copy.dwParentNodeId = node.dwParentNodeId;
			copy.sNodeName = node.sNodeName;
			copy.sDevId = node.sDevId;
			copy.iRoute = node.iRoute;
			list.add(copy);
		}
		return list;
	}

	/** Fills info with the channel's alarm pushes; 0 on success. */
	public int GetAlarmSetInfor(String deviceId, TAlarmSetInfor info) {
		TAlarmSetInfor alarm = alarms.get(deviceId);
		if (alarm == null)
			return fail(ERROR_NO_DEVICE);
		info.bIfSetAlarm = alarm.bIfSetAlarm;
		info.sImsiList = new ArrayList<String>(alarm.sImsiList);
		return 0;
	}

	/** Registers the phone for the channel's alarm pushes; 0 on success. */
	public int AddAlarmPush(String deviceId, String imsi) {
		TAlarmSetInfor alarm = alarms.get(deviceId);
		if (alarm == null)
			return fail(ERROR_NO_DEVICE);
		if (!alarm.sImsiList.contains(imsi))
			alarm.sImsiList.add(imsi);
		alarm.bIfSetAlarm = 1;
		return 0;
	}

	/** Removes the phone from the channel's alarm pushes; 0 on success. */
	public int DeleteAlarmPush(String deviceId, String imsi) {
		TAlarmSetInfor alarm = alarms.get(deviceId);
		if (alarm == null || !alarm.sImsiList.remove(imsi))
			return fail(ERROR_NO_DEVICE);
		alarm.bIfSetAlarm = alarm.sImsiList.isEmpty() ? 0 : 1;
		return 0;
	}

	/** Above 0 when a camera answers at that address and port; it keeps the settings. */
	public int CameraSetWIFIConfig(String address, int port, int vendorId, String user, String password,
			TDevWifiInfor info) {
		String key = address + ":" + port;
		if (!cameras.containsKey(key))
			return fail(ERROR_NO_DEVICE);
		cameras.put(key, info);
		return 1;
	}
}
