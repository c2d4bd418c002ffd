/*
 * Shows and edits the alarm settings of one channel of a device. The spinner lists the children of
 * the node passed as "currentId", and each selection runs queryAlarmInfo. That starts a worker
 * thread that fills alarmInfo and alarmMotion and reports back through hander. Handling GET_OK
 * binds and sets the notify toggle, and handling GET_AlARM_OK fills the sensitivity row. Saving
 * starts a push set or cancel thread only when the toggle differs from the stored push state, and
 * it always writes the motion settings through CameraSetAlarmMotionThread. deviceId, alarmInfo,
 * alarmMotion and pc are shared between the UI thread and these worker threads.
 */
package com.ObbeVio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.ObbeVio.entity.PlayNode;
import com.ObbeVio.entity.Show;
import com.ObbeVio.thread.CancelAlarmPushThread;
import com.ObbeVio.thread.SetAlarmPushThread;
import com.ObbeVio.utils.CommonData;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.Utils;
import com.ObbeVio.view.PtzPickerDialog;

import java.util.List;

public class AcAlertSettings extends Activity {

	private TextView tvName;
	private Spinner spChannel;
	private ShowProgress pd;
	private ProgressDialog progressDialog;
	/**
	 * Replaced on every spinner selection, so saving and CameraSetAlarmMotionThread act on
	 * whichever channel was picked last.
	 */
	private String deviceId;// 当前的DeviceId
	/**
	 * Looked up only when GET_OK is handled, not in onCreate.
	 */
	ToggleButton toggleNotify;
	/**
	 * Message codes for hander; the NOTIFY codes are public because hander is passed to the push
	 * threads, which report back with them.
	 */
	protected static final int GET_AlARM_OK = 6;
	protected static final int GET_AlARM_FAILED = 7;
	protected static final int GET_OK = 4;
	protected static final int GET_FAILED = 5;
	public static final int ALARM_SAVE_OK = 2;
	public static final int ALARM_SAVE_ERROE = 3;
	public static final int NOTIFY_SAVE_OK = 0;
	public static final int NOTIFY_SAVE_ERROE = 1;
	AppMain appMain;
	/**
	 * Written by the query thread; while it is null the save button only shows a toast and
	 * returns.
	 */
	private TAlarmSetInfor alarmInfo;// 获取防区的详细设置信息
	/**
	 * Null when the motion query fails, which hides the sensitivity row; the level and enable flag
	 * are edited in place and sent as they are on save.
	 */
	TAlarmMotionDetect alarmMotion;// 移动检测报警

	TextView title_name, tv_sensor;
	boolean isNotifyToPhone = false;
	boolean isGetAlarmMotion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alert_settings);
		appMain = (AppMain) getApplicationContext();
		title_name = (TextView) findViewById(R.id.title_name);
		tv_sensor = (TextView) findViewById(R.id.tv_sensor);
		tvName = (TextView) findViewById(R.id.tv_name);
		// Without the extra, node id 0 is used to find the parent node and its children.
		nodeID = getIntent().getIntExtra("currentId", 0);
		PlayNode node = CommonData.GetCurrentParent(nodeID, appMain.getNodeList());
		List<PlayNode> childList = CommonData.GetChildListById(nodeID, appMain.getNodeList());

		if (null != node) {
			tvName.setText(node.getName());
		}
		progressDialog = new ProgressDialog(this);
		// 初始化通道选择框
		initeSpiner(childList);
		findViewById(R.id.rl_sensor_level).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != alarmMotion) {
					// 显示灵敏度选择器
					if (null == ppd) {
						ppd = new PtzPickerDialog(AcAlertSettings.this, R.style.MMTheme_DataSheet,
								getString(R.string.sensor_level), alarmMotion.iLevel, new PtzPickerDialog.OnPTZSetListener() {
									// 当有旋转时的动作
									@Override
									public void onDateTimeSet(int ptz) {
										// The picker index starts at 0 while the level starts at
										// 1, so index 2 shows and stores level 3.
										tv_sensor.setText(ptz + 1 + "");
										alarmMotion.iLevel = ptz + 1;
									}
								}, 6);
					}
					ppd.show();
				}
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == alarmInfo) {
					Show.toast(AcAlertSettings.this, R.string.get_Configure_Alarm);
					return;
				}
				boolean isModify = false;
				// Only a difference between the toggle and Utils.showIfNotify for the loaded
				// alarmInfo starts a push thread; for example, stored on and toggle off starts
				// CancelAlarmPushThread and sets bIfSetAlarm to 0.
				if (toggleNotify.isChecked() != Utils.showIfNotify(AcAlertSettings.this, alarmInfo)) {
					isModify = true;
					if (toggleNotify.isChecked()) {
						// 打开通知
						alarmInfo.bIfSetAlarm = 1;
						// 添加到服务器
						new SetAlarmPushThread(AcAlertSettings.this, appMain.getPlayerclient(), deviceId,
								Utils.getImsi(AcAlertSettings.this), hander).start();
					} else {
						// 关闭通知
						alarmInfo.bIfSetAlarm = 0;
						// 从服务器删除
						new CancelAlarmPushThread(AcAlertSettings.this, appMain.getPlayerclient(), deviceId,
								Utils.getImsi(AcAlertSettings.this), hander).start();
					}
				}

				// 保存移动侦测设置
				if (null != alarmMotion) {
					// Motion detection follows the same toggle as notification and is saved on
					// every press, even when the push state did not change.
					if (toggleNotify.isChecked()) {
						alarmMotion.bIfEnable = 1;
					} else {
						alarmMotion.bIfEnable = 0;
					}
					new CameraSetAlarmMotionThread().start();
				}
				// The progress indicator is shown only when a push thread was started, since that
				// thread answers with a NOTIFY code that dismisses it; the motion thread only
				// logs.
				if (isModify)
					pd.show();
			}
		});
	}

	protected PtzPickerDialog ppd;
	PlayerCore pc;
	public Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_SAVE_OK:// 报警推送设置成功
				pd.dismiss();
				Show.toast(AcAlertSettings.this, R.string.modify_dev_s);
				break;
			case NOTIFY_SAVE_ERROE:// 报警推送设置失败
				pd.dismiss();
				// 设置失败，变更为之前的值
				toggleNotify.setChecked(!toggleNotify.isChecked());
				alarmInfo.bIfSetAlarm = alarmInfo.bIfSetAlarm == 1 ? 0 : 1;
				Show.toast(AcAlertSettings.this, R.string.modify_dev_f);
				break;
			case GET_AlARM_OK:// 拿到当前设备的防区信息
				pd.dismiss();
				// The level is shown as loaded, without the +1 shift used by the picker.
				tv_sensor.setText(alarmMotion.iLevel + "");
				// A level of 0 hides the sensitivity row; another channel's level shows it again.
				if (alarmMotion.iLevel == 0) {
					findViewById(R.id.rl_sensor_level).setVisibility(View.GONE);
				} else {
					findViewById(R.id.rl_sensor_level).setVisibility(View.VISIBLE);
				}
				if (alarmMotion.bIfEnable == 1) {
				} else {
				}
				break;
			case GET_AlARM_FAILED:// 没有拿到当前设备的防区信息
				pd.dismiss();
				findViewById(R.id.rl_sensor_level).setVisibility(View.GONE);
				break;
			case GET_OK:// 获取设备的推送信息成功
				pd.dismiss();
				toggleNotify = (ToggleButton) findViewById(R.id.toggle_notify);
				// The push counts as on only when the device flag is 1 and Utils.showIfNotify also
				// agrees.
				if (alarmInfo.bIfSetAlarm == 1) {
					isNotifyToPhone = Utils.showIfNotify(AcAlertSettings.this, alarmInfo);
				} else {
					isNotifyToPhone = false;
					Log.e("AlarmInfo", "没有设置推送");
				}
				toggleNotify.setChecked(isNotifyToPhone);
				break;
			case GET_FAILED:// 获取设备的推送信息失败
				pd.dismiss();
				Show.toast(AcAlertSettings.this, R.string.get_Configure_Alarm);
				break;
			}
			progressDialog.dismiss();
		};
	};
	PlayNode modifyNode;
	int nodeID;

	/**
	 * Runs on every channel selection. pd and pc are created once and reused. The thread sends
	 * GET_OK or GET_FAILED for the pushes, then GET_AlARM_OK or GET_AlARM_FAILED for the motion
	 * detection.
	 */
	public void queryAlarmInfo(final String deviceId) {
		if (null == pd) {
			pd = new ShowProgress(this);
		}
		pd.show();
		if (null == pc)
			pc = new PlayerCore(AcAlertSettings.this);
		new Thread() {
			@Override
			public void run() {
				// 获取设备的推送信息
				alarmInfo = CommonData.GetAlarm(appMain.getPlayerclient(), deviceId);
				// A fresh object on each query, filled in by CameraGetAlarmMotion.
				alarmMotion = new TAlarmMotionDetect();
				// Any nonzero result drops alarmMotion, so save skips motion settings and the
				// sensitivity row is hidden.
				if (pc.CameraGetAlarmMotion(deviceId, alarmMotion) == 0) {
					Log.i("TAlarmMotionDetect", "TAlarmMotionDetect:灵敏度" + alarmMotion.iLevel + "开关 ："
							+ alarmMotion.bIfEnable);
				} else {
					alarmMotion = null;
				}
				// A missing alarmInfo also drops alarmMotion, so a failed push query is always
				// followed by GET_AlARM_FAILED.
				if (alarmInfo != null) {
					hander.sendEmptyMessage(GET_OK);
				} else {
					alarmInfo = null;
					alarmMotion = null;
					hander.sendEmptyMessage(GET_FAILED);
				}
				hander.sendEmptyMessage(alarmMotion != null ? GET_AlARM_OK : GET_AlARM_FAILED);
				super.run();
			}
		}.start();
	}

	public void initeSpiner(final List<PlayNode> childList) {
		spChannel = (Spinner) findViewById(R.id.sp_channel);
		String[] channels = new String[childList.size()];
		for (int i = 0; i < childList.size(); i++) {
			// Each label is the Channel2 string followed by the child's name; the position of a
			// label is its index in childList.
			channels[i] = getString(R.string.Channel2) + childList.get(i).getName();

		}
		ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, channels);
		dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spChannel.setAdapter(dAdapter);
		spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				deviceId = childList.get(position).getDeviceId();
				// 查询通知推送信息
				queryAlarmInfo(deviceId);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// When the list is not empty, the spinner reports its initial selection, which runs the
		// first query for the first channel.
		spChannel.setSelection(0);
	}

	/**
	 * 保存设备的移动检测报警设置
	 * 
	 */
	class CameraSetAlarmMotionThread extends Thread {
		@Override
		public void run() {
			// Sends the current alarmMotion for the current deviceId; on a 0 result it reloads the
			// device data through CommonData.GetDataFromServer, and otherwise it only logs.
			if (pc.CameraSetAlarmMotion(deviceId, alarmMotion) == 0) {
				Log.d("CameraSetAlarmMotion", "CameraSetAlarmMotion: 设置移动侦测报警成功");
				CommonData.GetDataFromServer(appMain.getPlayerclient(), appMain);
			} else {
				Log.e("CameraSetAlarmMotion", "CameraSetAlarmMotion: 设置移动侦测报警失败");
			}
		}
	}

}
