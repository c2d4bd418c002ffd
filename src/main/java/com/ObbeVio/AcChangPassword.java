/*
 * Change-password screen: onClick checks on the main thread that the user name and new password
 * are not empty and that the new password matches the confirmation. It then starts a worker thread
 * that initialises the player client with the server address and port and calls ModifyUserPwd. The
 * worker posts SAVE_OK, PWD_ERROE or SAVE_ERROE to handler, which closes the progress dialog and
 * shows a toast. On success it also sends the user back to the login screen.
 */
package com.ObbeVio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.ObbeVio.entity.Show;
import com.ObbeVio.entity.UserInfo;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.StreamData;

public class AcChangPassword extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private EditText userName;
	private EditText oldPass;
	private EditText newPass;
	private EditText againPass;

	private ImageView btnBack;
	private Button btnEdit;
	AppMain appMain;
	ShowProgress showProgress;

	/**
	 * Result codes sent by the worker to handler; any value other than SAVE_ERROE or PWD_ERROE is
	 * handled as success.
	 */
	public static final int SAVE_OK = 2;
	public static final int SAVE_ERROE = 3;
	public static final int PWD_ERROE = 4;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showProgress.dismiss();
			if (msg.what == SAVE_ERROE) {
				Toast.makeText(
						AcChangPassword.this,
						AcChangPassword.this.getResources().getString(
								R.string.Server_failed),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == PWD_ERROE) {
				Toast.makeText(
						AcChangPassword.this,
						AcChangPassword.this.getResources().getString(
								R.string.Modify_pwd_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						AcChangPassword.this,
						AcChangPassword.this.getResources().getString(
								R.string.Modify_pwd_success),
						Toast.LENGTH_SHORT).show();
				appMain = (AppMain) getApplicationContext();
				// The worker has already replaced the stored UserInfo with a new empty one, so the
				// password is written into that new object. If no user info was held before the
				// change, it stays null, and the success toast appears without the logout steps.
				if ( appMain.getUserInfo() != null) {
					appMain.getUserInfo().setPassword(againPass.getText().toString());
					// Logs out: opens login with isFromLogout, stops PushService and closes both
					// this screen and the main screen if it is still referenced.
					startActivity(new Intent(AcChangPassword.this, AcLogin.class)
							.putExtra("isFromLogout", true));
					stopService(new Intent(AcChangPassword.this, PushService.class));
					finish();
					if (AcMain.mContext != null) {
						((Activity) AcMain.mContext).finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appMain = (AppMain) getApplicationContext();
		setContentView(R.layout.ac_change_password);
		btnBack = (ImageView) findViewById(R.id.back_btn);
		userName = (EditText) findViewById(R.id.username);
		oldPass = (EditText) findViewById(R.id.oldpasswd);
		newPass = (EditText) findViewById(R.id.newpasswd);
		againPass = (EditText) findViewById(R.id.surepwd);

		btnBack.setOnClickListener(this);
		oldPass.setOnFocusChangeListener(this);
		newPass.setOnFocusChangeListener(this);
		againPass.setOnFocusChangeListener(this);

		btnEdit = (Button) findViewById(R.id.ok_btn);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		showProgress = new ShowProgress(this);
		showProgress.setMessage(R.string.Password_changing);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			AcChangPassword.this.finish();
			break;
		case R.id.back_btn:
			AcChangPassword.this.finish();
			break;
		case R.id.ok_btn:
			// The old password is not checked, so an empty old password is still sent to the
			// server.
			if (TextUtils.isEmpty(userName.getText().toString())) {
				Show.toast(this,  R.string.UserNameEmpty);
				return;
			} else if (TextUtils.isEmpty(newPass.getText().toString())) {
				Show.toast(this, R.string.Password_empty);
				return;
			} else if (!newPass.getText().toString()
					.equals(againPass.getText().toString())) {
				Toast.makeText(this,
						getResources().getString(R.string.Password_not_same),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				showProgress.show();
				new Thread() {

					@Override
					public void run() {
						PlayerClient playerclient = appMain.getPlayerclient();
						if (playerclient
								.InitParam(StreamData.ServerAddress, StreamData.Port)) {
							// The confirmation field is sent as the new password; it equals
							// newPass here, although the check above compared the untrimmed text
							// and this call trims it.
							int ret = playerclient.ModifyUserPwd(userName.getText()
									.toString().trim(), oldPass.getText()
									.toString().trim(), againPass.getText()
									.toString().trim());

							// A return above 0 means the change was accepted; 0 or less means the
							// server refused it, and SAVE_ERROE is kept for a failed InitParam.
							if (ret > 0) {
								UserInfo userInfo = appMain.getUserInfo();
								if (userInfo != null) {

									Log.d("ModifyUserPwd", "ModifyUserPwd--->");
									appMain.setUserInfo(new UserInfo());
								}
								handler.sendEmptyMessage(SAVE_OK);
							} else {
								handler.sendEmptyMessage(PWD_ERROE);
							}

						} else {
							handler.sendEmptyMessage(SAVE_ERROE);
						}
					}

				}.start();
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
