/*
 * Logs a user in: it validates the two fields, clears the stored credentials, and sends the name
 * and MD5-hashed password as a GET request through PageTask. A successful JSON reply ("status" 1)
 * saves the profile fields to shared data, starts a login on the chat service with the uid, and
 * opens TabTest. Status 0 shows the server's message, and any other reply or parse failure shows a
 * network error. onClick is bound to the button and two links by view id, presumably from the
 * layout.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.yhy.cyvolia.R;
import com.cyvolia.main.TabTest;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.HttpHelper;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.LoadingDialog;
import com.cyvolia.pub.MySharedData;

import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {
	private EditText edt_name, edt_psd;
	private TextView tv_version;
	private String str_name = "", str_psd = "";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.login);
		init();
	}

	/**
	 * Sets up the title and input fields and shows the app's own versionName, read from
	 * PackageManager with flags 0.
	 */
	private void init() {
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("登录");
		edt_name = (EditText) findViewById(R.id.login_edt_name);
		edt_psd = (EditText) findViewById(R.id.login_edt_psd);
		tv_version = (TextView) findViewById(R.id.login_version);
		PackageManager packageManager = this.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String str_version = packInfo.versionName;
		tv_version.setText(str_version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_tv_regist:
			Intent intent = new Intent(this, Regist.class);
			startActivity(intent);
			break;
		case R.id.login_tv_findpsd:
			startActivity(new Intent(this, FindPsd.class));
			break;
		}

	}

	/**
	 * Empty name is checked before empty password, so only one field shows an error at a time; the
	 * request starts only when both are non-empty.
	 */
	public void login() {
		String username = edt_name.getText() + "";
		String password = edt_psd.getText() + "";

		if (username.length() == 0) {
			Spanned pwd = Html.fromHtml("<font color='blue'>用户名不能为空！</font>");
			edt_name.setError(pwd);
		} else if (password.length() == 0) {
			Spanned pwd = Html.fromHtml("<font color='blue'>密码不能为空！</font>");
			edt_psd.setError(pwd);
		} else {

			// 清除用户信息
			MySharedData.sharedata_WriteString(this, "loginName", "");
			MySharedData.sharedata_WriteString(this, "passWord", "");
			MySharedData.sharedata_WriteString(this, "uid", "");

			// Const.login is used as a URL prefix to which query parameters are appended directly;
			// the username is not URL-encoded, so characters such as '&' or spaces reach the
			// server unescaped.
			String url = Const.login;
			url += "loginName=" + username + "&passWord="
					+ Json.MD5(password);

			// With no network, nothing is sent, but the stored credentials have already been
			// cleared above.
			if (ConnectInternet.ConnNetJudge(this)) {
				PageTask task = new PageTask(this);
				task.execute(url);
			} else {
				Toast.makeText(this, "网络不可用！", 1000).show();
			}

		}
	}

	/**
	 * Runs the login request on a background thread and handles the reply on the UI thread in
	 * onPostExecute.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {

		/**
		 * The loading dialog is shown as soon as the task is constructed, before execute, and is
		 * dismissed only in onPostExecute.
		 */
		LoadingDialog dialog = new LoadingDialog(Login.this);

		public PageTask(Context context) {
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// An exception from the HTTP call leaves this as "", and new JSONObject("") then
			// throws in onPostExecute, ending in the "网络不给力" toast.
			String reStr = "";
			try {
				reStr = HttpHelper.getJsonData(Login.this, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return reStr;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			try {
				JSONObject reObject = new JSONObject(result);
				// Status 0 means the server rejected the login and supplies a "msg" to show;
				// status 1 means success; any other value is handled as a network error.
				if (reObject.getInt("status") == 0) {
					Toast.makeText(Login.this, reObject.getString("msg"), 1000)
							.show();
				} else if (reObject.getInt("status") == 1) {

					// Any missing key makes getString throw, which skips the chat login and
					// navigation and falls through to the network-error toast; keys already
					// written stay saved.
					MySharedData.sharedata_WriteString(Login.this, "trueName", reObject.getString("trueName"));
					MySharedData.sharedata_WriteString(Login.this, "uid", reObject.getString("uid"));
					MySharedData.sharedata_WriteString(Login.this, "mobile", reObject.getString("mobile"));
					MySharedData.sharedata_WriteString(Login.this, "score", reObject.getString("score"));
					MySharedData.sharedata_WriteString(Login.this, "userType", reObject.getString("userType"));
					MySharedData.sharedata_WriteString(Login.this, "photo", reObject.getString("userImage"));

					// The password is not kept on the device; this clears one that was stored before.
					MySharedData.sharedata_WriteString(Login.this, "edt_psd", "");
					// The chat service login uses the server's uid and the plain password still in
					// the field. It runs asynchronously, and a failure is only logged, so
					// navigation below does not wait for it or depend on it.
					EMChatManager.getInstance().login(reObject.getString("uid"), edt_psd.getText().toString(), new EMCallBack() {//回调
						@Override
						public void onSuccess() {
							runOnUiThread(new Runnable() {
								public void run() {
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
								}
							});

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							Log.d("main", "登陆聊天服务器失败！");
							System.out.println();
						}
					});

					// This activity is finished after starting TabTest, so Back from the main
					// screen does not return to the login form.
					Intent intent = new Intent(Login.this,
							TabTest.class);
					startActivity(intent);
					Login.this.finish();
				} else {
					Toast.makeText(Login.this, "网络不给力！", 1000).show();

				}
			} catch (Exception e) {
				// Catches JSON parse errors and missing keys alike, so a malformed reply gets the
				// same toast as a network failure.
				Toast.makeText(Login.this, "网络不给力！", 1000).show();
				e.printStackTrace();
			}
		}
	}

}
