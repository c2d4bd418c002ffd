/*
 * Password-recovery screen: pre-fills the account field from the "user" extra. On the button, a
 * worker thread calls SendResetPasswordEmailEx with the server address, port, entered text, the
 * phone's IMSI and a language name picked from the locale. The worker posts 1 when the call
 * returns 0 and 2 otherwise. handler then either shows a dialog naming the address, whose button
 * closes the screen, or logs the client's last error and shows a toast. The reset handle is
 * released after each request and again in onDestroy.
 */
package com.ObbeVio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.Player.Core.PlayerClient;
import com.ObbeVio.entity.Show;
import com.ObbeVio.utils.ShowProgress;
import com.ObbeVio.utils.StreamData;
import com.ObbeVio.utils.Utility;
import com.ObbeVio.utils.Utils;

/**
 * 找回密码页
 * 
 */
public class AcForgetPassword extends Activity implements View.OnClickListener {
	private ShowProgress pd;
	private AppMain appMain;
	private PlayerClient playerclient;
	EditText etUser;
	String user;
	String retUser;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			// Only code 1 is success; 2, and any other code, goes to the failure branch.
			if (msg.what == 1) {
				new AlertDialog.Builder(AcForgetPassword.this).
						setMessage(String.format(getString(R.string.send_email), etUser.getText().toString())).
						setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AcForgetPassword.this.finish();
					}
				}).show();
			} else {
				if (playerclient != null)
					Log.d("GetLastErrorEx", "GetLastErrorEx:"+playerclient.GetLastErrorEx());
				Show.toast(AcForgetPassword.this, R.string.find_pwd_failed);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_forget_password);
		user = getIntent().getStringExtra("user");
		etUser = (EditText) findViewById(R.id.et_user);
		if (!TextUtils.isEmpty(user)) {
			etUser.setText("" + user);
		}
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_find_pass).setOnClickListener(this);
		appMain = (AppMain) getApplicationContext();
		playerclient = appMain.getPlayerclient();
		pd = new ShowProgress(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			AcForgetPassword.this.finish();
			break;
		case R.id.btn_find_pass:
			final String inputEmail = etUser.getText().toString();
			if (TextUtils.isEmpty(inputEmail)) {
				Show.toast(this, R.string.UserNameEmpty);
				return;
			} else {
				pd.setMessage(R.string.Retrieve_Password);
				pd.show();
				new Thread() {
					@Override
					public void run() {
						if (playerclient != null ) {
							String language ;
							// Only two language names are sent: SimpChinese when the locale is
							// Chinese, and English for every other locale.
							if (Utility.isZh(AcForgetPassword.this)) {
								language ="SimpChinese";
							}else {
								language ="English";
							}
							String imsi = Utils.getImsi(AcForgetPassword.this);
							Log.d("language","language:"+ language);
							int ret = playerclient.SendResetPasswordEmailEx(StreamData.ServerAddress,
									StreamData.Port, inputEmail,imsi, language);
							// The handle is released before the result is posted, so each tap
							// opens and closes its own request.
							playerclient.destroySendResetPWDHandle();
							// Here success is a return of exactly 0, unlike the other screens,
							// which treat a value above 0 as success.
							if (ret == 0) {
								handler.sendEmptyMessage(1);
							}else {
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				}.start();
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the handle again in case the screen closes while a request is still running.
		if (playerclient != null)
			playerclient.destroySendResetPWDHandle();
		super.onDestroy();
	}
}
