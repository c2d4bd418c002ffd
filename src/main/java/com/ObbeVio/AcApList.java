/*
 * Lists nearby Wi-Fi networks whose SSID contains "cctv", joins the one the user taps, and opens
 * AcApSettings for the device behind it. ThreadSearchAPDevice scans in the background and replaces
 * list with the filtered results. onItemClick then indexes those results by row position, so list
 * and the adapter must hold the same entries. A tap on the network already joined goes straight to
 * actiontoSetting; otherwise WifiAdmin.connect joins with no password, and its callback drives the
 * progress dialog. actiontoSetting builds a fixed SearchDeviceInfo, stores this activity in the
 * static mContext and passes along the SSID that was active when the scan ran.
 */
package com.ObbeVio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.Player.Core.RtsCustomClient;
import com.Player.Source.TSearchDev;
import com.ObbeVio.adapter.ApAdapter;
import com.ObbeVio.entity.PlayNode;
import com.ObbeVio.entity.Show;
import com.ObbeVio.utils.SearchDeviceInfo;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.StreamData;
import com.ObbeVio.utils.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

/**
 * AP模式的连接
 * 
 */
public class AcApList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;
	ApAdapter adapter;
	String title;
	private AppMain appMain;
	/**
	 * Holds only matching scan results after a scan; onItemClick reads it by row position.
	 */
	private List<ScanResult> list;
	private WifiAdmin wifiAdmin;
	/**
	 * SSID of the network joined when the last scan ran; it is sent to AcApSettings as the "ssid"
	 * extra.
	 */
	String tempSSID = "";
	/**
	 * Created on first use by showProgressDialog and reused for every later message.
	 */
	public ShowProgress pd;
	/**
	 * Static reference to the activity that last opened AcApSettings, set just before that screen
	 * starts.
	 */
	public static Activity mContext;

	private EditText etSsid, etWifiPass;
	private Dialog asyncDialog;
	private Button btnAsyncSure, btnAsyncCancel;
	private CheckBox ckShowPass;
	private PlayNode node;
	// 默认密码
	public static final String AP_PASS = "";
	// 设置无密码连接wifi
	public static final WifiAdmin.WifiCipherType WIFI_TYPE = WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS;
	// SSID 标识
	public static final String SSID_FLAG = "cctv";
	// 当前wifi的加密方式
	public static WifiAdmin.WifiCipherType current_wifi_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ap_list);
		appMain = (AppMain) getApplicationContext();
		listView = (ListView) findViewById(R.id.lvLive);
		// Row taps rely on list and wifiAdmin, both of which are set by the scan started at the
		// end of onCreate.
		listView.setOnItemClickListener(this);
		adapter = new ApAdapter(this);
		listView.setAdapter(adapter);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.menu_btn1).setOnClickListener(this);
		// 搜索AP模式的设备
		new ThreadSearchAPDevice().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.menu_btn1:
			// Rescans; onPreExecute clears the previous list before new results arrive.
			new ThreadSearchAPDevice().execute();
			break;
		case R.id.btn_async_cancel:
			// 取消连接
			if (null != asyncDialog)
				asyncDialog.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the filtered list set by the last scan.
		final ScanResult info = list.get(position);
		// The scan keeps any SSID containing the flag, but a tap acts only on SSIDs that start
		// with it and are longer: "cctv01" passes, while "cctv" and "my_cctv" are listed but do
		// nothing here.
		if (info.SSID.length() > SSID_FLAG.length()) {
			String sub_ssid = info.SSID.substring(0, SSID_FLAG.length());
			if (SSID_FLAG.equals(sub_ssid)) {
				if (info.SSID.equals(wifiAdmin.getSSID())) {
					actiontoSetting(info.SSID);
				} else {
					// Joins with AP_PASS and WIFI_TYPE, the no-password type; conectedStart shows
					// the progress dialog, and both failure paths and the final result dismiss it.
					wifiAdmin.connect(info.SSID, AP_PASS, WIFI_TYPE, new WifiAdmin.ConnectCallBack() {
						@Override
						public void conectedStart() {
							// 连接开始
							showProgressDialog(getString(R.string.set_ap_to_wifi));
						}

						@Override
						public void conectedFailed() {
							// 连接失败
							pd.dismiss();
							Show.toast(AcApList.this, R.string.connect_ap_device_failed);
						}

						@Override
						public void conected(boolean isSuccess) {
							pd.dismiss();
							if (isSuccess) {
								Show.toast(AcApList.this, R.string.ap_device_succeed);
								actiontoSetting(info.SSID);
							} else {
								Show.toast(AcApList.this, R.string.connect_ap_device_failed);
							}

						}
					});
				}
			} else {
				Show.toast(AcApList.this, AP_PASS);
			}

		}

	}

	/**
	 * Reuses one ShowProgress, changing only its message; touches outside it do not close it.
	 */
	public void showProgressDialog(String message) {
		if (null == pd) {
			pd = new ShowProgress(AcApList.this);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.setMessage(message);
		pd.show();
	}

	public void actiontoSetting(String SSID) {
		// 创建客户端并进入AP设置
		RtsCustomClient playerclient = appMain.getRtsCustomClient();
		// A result of 0 makes it call CreateClient once more with the same address and port.
		if (playerclient.PlayerClient_RTS_CreateClient(StreamData.ServerAddress, StreamData.Port) == 0)
			playerclient.PlayerClient_RTS_CreateClient(StreamData.ServerAddress, StreamData.Port);
		// The SSID is passed twice, with fixed values for the other arguments; only the port is
		// changed after construction.
		SearchDeviceInfo info = new SearchDeviceInfo(1009, SSID, SSID, "admin", 0, 0, "", "", "192.168.10.1", "", "", 0);
		info.iDevPort = 5800;// 设置端口的值
		mContext = this;
		startActivity(new Intent(this, AcApSettings.class).putExtra("info", info).putExtra("ssid", tempSSID));
	}

	/**
	 * Scans on a worker thread; onPreExecute runs first on the UI thread to show progress and
	 * create wifiAdmin.
	 */
	public class ThreadSearchAPDevice extends AsyncTask<Void, Void, List<ScanResult>> {

		@Override
		protected List<ScanResult> doInBackground(Void... params) {
			list = wifiAdmin.getScanResultList();
			// Records the network and cipher type in use before any AP is joined; both outlast the
			// scan.
			tempSSID = wifiAdmin.getSSID();
			current_wifi_type = wifiAdmin.getCipherType();
			List<ScanResult> tempList = new ArrayList<ScanResult>();
			for (int i = 0; i < list.size(); i++) {
				ScanResult info = list.get(i);
				Log.d("ScanResult", "" + info.SSID);
				// The match is by substring, looser than the prefix check in onItemClick.
				if (info.SSID.contains(SSID_FLAG)) {
					tempList.add(info);
				}
			}
			// Replaces the shared list so that row positions line up with the filtered results
			// shown by the adapter.
			list = tempList;
			return tempList;
		}

		@Override
		protected void onPostExecute(List<ScanResult> list) {
			// pd exists here because onPreExecute called showProgressDialog.
			pd.dismiss();
			if (null == list) {
				Show.toast(AcApList.this, R.string.wifi_get_failre);
			} else if (list.size() == 0) {
				// With no matching network, an alert is shown whose button also closes this
				// screen.
				new AlertDialog.Builder(AcApList.this).setTitle(R.string.alarm).setMessage(R.string.No_device)
						.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
			} else {
				// 初始化设备列表
				adapter.setNodeList(list);
			}
			super.onPostExecute(list);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getResources().getString(R.string.wifi_searching));
			// Empties the previous results so stale entries are not used while the new scan runs.
			if (null != list) {
				list.clear();
			}
			if (null == wifiAdmin) {
				wifiAdmin = new WifiAdmin(AcApList.this);
			}
			super.onPreExecute();
		}

	}

	/**
	 * Searches for devices through the RTS client and opens AcApSettings for the first device
	 * found.
	 */
	public class ThreadSearchDevice extends AsyncTask<Void, Void, SearchDeviceInfo> {

		private ArrayList<SearchDeviceInfo> devices;

		@Override
		protected SearchDeviceInfo doInBackground(Void... params) {
			devices = new ArrayList<SearchDeviceInfo>();
			RtsCustomClient playerclient = appMain.getRtsCustomClient();
			if (playerclient.PlayerClient_RTS_CreateClient(StreamData.ServerAddress, StreamData.Port) == 0)
				playerclient.PlayerClient_RTS_CreateClient(StreamData.ServerAddress, StreamData.Port);
			// The returned count bounds the loop; each index is read with SearchDevByIndex.
			int searchRet = playerclient.StartSearchDev(40);// 这里是用来拿到搜索列表
			for (int i = 0; i < searchRet; i++) {
				TSearchDev tsearch = playerclient.SearchDevByIndex(i);
				Log.w("searchRet", "UMId :" + tsearch.sIpaddr_2 + " , " + tsearch.sCloudServerAddr + " , " + tsearch.sDevName);
				SearchDeviceInfo searchInfo = new SearchDeviceInfo(tsearch.dwVendorId, tsearch.iDevPort, tsearch.sDevName, tsearch.sDevId,
						tsearch.sDevUserName, tsearch.bIfSetPwd, tsearch.bIfEnableDhcp, tsearch.sAdapterName_1, tsearch.sAdapterMac_1,
						tsearch.sIpaddr_1, tsearch.sIpaddr_2, tsearch.sNetmask_1, tsearch.sGateway_1, tsearch.usChNum);
				devices.add(searchInfo);
			}
			playerclient.StopSearchDev();// 停止搜索
			// Only the first device found is used, and null is returned when none are found.
			return devices.size() > 0 ? devices.get(0) : null;
		}

		@Override
		protected void onPostExecute(SearchDeviceInfo info) {
			pd.dismiss();
			if (null != info) {
				mContext = AcApList.this;
				startActivity(new Intent(AcApList.this, AcApSettings.class).putExtra("info", info).putExtra("ssid", tempSSID));
			} else {
				Show.toast(AcApList.this, R.string.nodataerro);
			}
			super.onPostExecute(info);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.get_ap_info));
			super.onPreExecute();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:
				Show.toast(AcApList.this, R.string.set_ok);
				if (null != asyncDialog)
					asyncDialog.dismiss();
				setResult(RESULT_OK);
				finish();
				break;
			case 1:
				Show.toast(AcApList.this, R.string.set_fail);
				break;

			default:
				break;
			}
		}
	};
}
