/*
 * Lets the user choose a Wi-Fi network from a scan on the phone and send it, with a typed
 * password, to a device found on the local network, then reconnect the phone to a given network.
 * onCreate reads the device info and the "ssid" extra, wires the buttons and starts
 * ThreadSearchAPDevice, which fills the spinner; onItemSelected keeps the chosen name in devSSid.
 * Submit runs SetWIFIRunable on a new thread, which posts SET_WIFI_SUCCESS or SET_WIFI_FAILED to
 * hander, and success leads to reconnectWifi. The scan, the submit and the reconnect share one
 * progress dialog, pd, through showProgressDialog.
 */
package com.ObbeVio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevWifiInfor;
import com.ObbeVio.entity.Show;
import com.ObbeVio.utils.SearchDeviceInfo;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.WifiAdmin;

import java.util.List;

public class AcApSettings extends Activity implements
		AdapterView.OnItemSelectedListener {
	private List<ScanResult> list;
	/**
	 * Message codes posted to hander by SetWIFIRunable; the values only need to differ from 0, 1,
	 * EDIT_OK and EDIT_FAIL in the same switch.
	 */
	private final int SET_WIFI = 0x04;
	private final int SET_WIFI_SUCCESS = 0x05;
	private final int SET_WIFI_FAILED = 0x41;
	/**
	 * The result of a device edit in hander.
	 */
	private final int EDIT_FAIL = 3;
	private final int EDIT_OK = 2;
	private EditText etumid;
	private EditText etWIFIPWD;
	private TextView titleName;

	private WifiAdmin wifiAdmin;
	private ArrayAdapter<String> adapter;

	public WifiAdmin.WifiCipherType current_wifi_type;
	private ShowProgress pd;
	private SearchDeviceInfo info;
	private boolean isModify;
	/**
	 * 修改设备信息时，显示的进度提示框
	 */
	private ShowProgress pdLoading;
	/**
	 * Spinner selection kept by onItemSelected; it is the network name sent to the device on
	 * submit.
	 */
	String devSSid;
	AppMain appMain;
	/**
	 * Network name from the launching intent; after the device accepts its settings, the phone
	 * reconnects to this one, not to devSSid.
	 */
	String ssid;

	private ShowProgress progressDialog;
	int currentParent = 0;
	int streamType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ap_settings);
		Intent intent = getIntent();
		info = (SearchDeviceInfo) intent
				.getSerializableExtra("info");
		ssid = intent.getStringExtra("ssid");
		appMain = (AppMain) getApplication();
		etumid = (EditText) findViewById(R.id.et_device_sn_username);
		spSSID = (Spinner) findViewById(R.id.sp_ssid);
		titleName = (TextView) findViewById(R.id.title_name);

		if (info != null) {
			info.getsDevName();
			String umid = info.getsDevId();
			// When the device id is empty, the SSID row is hidden instead of the id being shown.
			if (!TextUtils.isEmpty(umid))
				etumid.setText(umid);
			else findViewById(R.id.rl_ssid).setVisibility(View.GONE);
			etWIFIPWD = (EditText) findViewById(R.id.et_device_sn_password);
			etumid.setEnabled(false);
		}
		progressDialog = new ShowProgress(this);
		findViewById(R.id.submit_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Created lazily here and in the scan task's onPreExecute, whichever runs
						// first.
						if (wifiAdmin == null)
							wifiAdmin = new WifiAdmin(AcApSettings.this);
						String pwd = etWIFIPWD.getText().toString()
								.trim();
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						showProgressDialog(getString(R.string.set_ap_to_wifi));
						// The device password is passed as an empty string, so the configuration
						// call logs in as "admin" with no password.
						new Thread(new SetWIFIRunable(devSSid, pwd, "")).start();
					}
				});
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AcApSettings.this.finish();
					}
				});
		// execute() runs onPreExecute at once, but onPostExecute is posted to the main thread and
		// runs after onCreate returns, so the adapter built below exists before scan results are
		// added.
		new ThreadSearchAPDevice().execute();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSSID.setAdapter(adapter);
		spSSID.setOnItemSelectedListener(this);
		spSSID.setSelection(0);
	}
	Spinner spSSID;

	/**
	 * Scans for networks off the main thread; doInBackground also saves the phone's current SSID
	 * in tempSSID and its cipher type in current_wifi_type.
	 */
	public class ThreadSearchAPDevice extends AsyncTask<Void, Void, List<ScanResult>> {
		@Override
		protected List<ScanResult> doInBackground(Void... params) {
			list = wifiAdmin.getScanResultList();
			tempSSID = wifiAdmin.getSSID();
			current_wifi_type = wifiAdmin.getCipherType();
			return list;
		}

		@Override
		protected void onPostExecute(List<ScanResult> list) {
			pd.dismiss();
			// A null list and an empty list both end with the same failure toast and leave the
			// spinner as it was.
			if (list==null) {
				Show.toast(AcApSettings.this, R.string.wifi_get_failre);
			} else {
				if (list.size() == 0) {
					Show.toast(AcApSettings.this, R.string.wifi_get_failre);
				} else {
					// Each scan result is appended by SSID, so a network heard from several access
					// points shows more than once; the adapter is not cleared first.
					for (int i = 0; i < list.size(); i++) {
						adapter.add(list.get(i).SSID);
					}
					adapter.notifyDataSetChanged();
					spSSID.setSelection(0);
				}

			}
			super.onPostExecute(AcApSettings.this.list);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getResources().getString(R.string.wifi_searching));
			// Clears the previous results before a new scan; the list is null on the first run.
			if (list !=null)list.clear();
			if (wifiAdmin == null)
				wifiAdmin = new WifiAdmin(AcApSettings.this);
			super.onPreExecute();
		}
	}

	/**
	 * 设置ap到wlan硬件
	 *
	 */
	class SetWIFIRunable implements Runnable {
		String ssid;
		String pwd;
		String devPWD;

		public SetWIFIRunable(String ssid, String pwd, String devPWD) {
			this.ssid = ssid;
			this.pwd = pwd;
			this.devPWD = devPWD;
		}

		@Override
		public void run() {
			// Fills TDevWifiInfor with Wi-Fi on, DHCP on, user check off and the chosen name and
			// password, then sends it to the device; a return above 0 counts as success. The
			// result goes through hander because hander was created on the main thread, where the
			// UI can be updated.
			PlayerClient playerclient = appMain.getPlayerclient();
			TDevWifiInfor wifiInfo = new TDevWifiInfor();
			wifiInfo.bEnable = 1;// 是否开启 Wifi
			wifiInfo.bDhcpEnable = 1;// 是否开启动态IP
			wifiInfo.bFieldEnable_AuthType = 0;// 是否开启用户校验
			wifiInfo.sWifiSSID = ssid;// wifi名称
			wifiInfo.sWifiPwd = pwd;// wifi密码
			Log.d("CameraSetWIFIConfig", "ip地址：" + info.sIpaddr_1 + ",端口"
					+ info.iDevPort + ",厂商ID：" + info.dwVendorId);

			int ret = playerclient.CameraSetWIFIConfig(info.sIpaddr_1,
					info.iDevPort, info.dwVendorId, "admin", devPWD, wifiInfo);
			if (ret > 0) {
				hander.sendEmptyMessage(SET_WIFI_SUCCESS);
			} else {
				hander.sendEmptyMessage(SET_WIFI_FAILED);
			}
		}
	}
	/**
	 * 发送重连wif信号和重连wifi
	 *
	 * @param ssid
	 *            wifi名称
	 * @param pwd
	 *            wifi密码
	 */
	public void reconnectWifi(final String ssid, String pwd) {
		// Uses the cipher type held statically by AcApList rather than this activity's
		// current_wifi_type. On success, the confirm button closes AcApList, if it is still set,
		// and then this screen.
		Log.d("WifiCipherType", "WifiCipherType:" + AcApList.current_wifi_type
				+ ",之前连接的wifi：" + ssid);
		wifiAdmin.connect(ssid, pwd, AcApList.current_wifi_type, new WifiAdmin.ConnectCallBack() {
			@Override
			public void conectedStart() {
				showProgressDialog(AcApSettings.this
						.getString(R.string.connectting_to_wifi));
			}
			@Override
			public void conectedFailed() {
				pd.dismiss();
				Show.toast(AcApSettings.this,
						R.string.connect_ap_device_failed);
			}

			@Override
			public void conected(boolean success) {
				pd.dismiss();
				if (success) {
					Show.toast(AcApSettings.this, R.string.wifi_connected);
					new AlertDialog.Builder(AcApSettings.this)
							.setTitle(R.string.alarm)
							.setMessage(R.string.ap_device_succeed)
							.setPositiveButton(R.string.positive,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (AcApList.mContext != null)
												AcApList.mContext.finish();
											AcApSettings.this.finish();
										}
									}).show();
				} else {
					Show.toast(AcApSettings.this,
							R.string.connect_ap_device_failed);
				}

			}
		});

	}
	public void showProgressDialog(String message){
		// The dialog is created once and reused: later calls only change its message, and show()
		// is skipped while it is visible.
		if(pd == null){
			pd = new ShowProgress(this);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.setMessage(message);
		if(!pd.isShowing())pd.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	String tempSSID = "";
	public Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Show.toast(AcApSettings.this, R.string.add_dev_s);
					finish();
					break;
				case 1:
					Show.toast(AcApSettings.this, R.string.add_dev_f);
					break;
				case EDIT_OK:
					pdLoading.dismiss();
					Show.toast(AcApSettings.this, R.string.modify_dev_s);
					finish();
					break;
				case EDIT_FAIL:
					pdLoading.dismiss();
					Show.toast(AcApSettings.this, R.string.modify_dev_f);
					break;
				// The password is read from the field again when the message arrives, so it is the
				// text shown at that moment.
				case SET_WIFI_SUCCESS:
					String pwd = etWIFIPWD.getText().toString()
							.trim();
					reconnectWifi(ssid, pwd);
					break;
				case SET_WIFI_FAILED:
					pd.dismiss();
					Show.toast(AcApSettings.this,
							R.string.ap_device_set_failed);
					break;

			}
			// Runs after every message, including codes with no case.
			progressDialog.dismiss();
		}
	};
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		devSSid = (String) spSSID.getItemAtPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
