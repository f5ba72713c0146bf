/*
 * Sends user feedback to the server. A click on submit checks that the text is not empty, then
 * posts it on a new background thread together with the stored "uid". The reply's "status" decides
 * which message goes to the handler, which shows a toast and clears the text on success.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KeFu extends Activity {
	private EditText edt_content;
	private Button btn_submit;
	/**
	 * Created on the UI thread when the activity is constructed, so handleMessage runs there and
	 * may touch views: what 1 means success, what 2 means failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(KeFu.this, "反馈成功!", 3000).show();
				edt_content.setText("");
				break;
			case 2:
				Toast.makeText(KeFu.this, "反馈失败!", 3000).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.kefu);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("工会客服");
		edt_content = (EditText) findViewById(R.id.kefu_edt_content);
		btn_submit = (Button) findViewById(R.id.kefu_btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str_content = edt_content.getText().toString();
				// Whitespace-only text still passes, because only length zero is rejected.
				if (str_content.length() > 0) {
					// The network call runs off the UI thread; its outcome comes back only through
					// handler messages.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Reads the user id stored by Login; if the user has not logged in
							// this is whatever sharedata_ReadString returns for a missing key.
							String str_id = MySharedData.sharedata_ReadString(
									KeFu.this, "uid");
							List<NameValuePair> params = new ArrayList<NameValuePair>();

							params.add(new BasicNameValuePair("title", "no"));
							// The text is read from the field again here instead of reusing
							// str_content, so edits made after the click are what get sent.
							params.add(new BasicNameValuePair("content",
									URLEncoder.encode(edt_content.getText()
											.toString())));
							params.add(new BasicNameValuePair("userId", str_id));

							// Only a "status" that prints as exactly "1" counts as success; any
							// other value, including "0", sends message 2.
							if (Json.jsonAnalyze(
									Json.doPost2(Const.Url_Suggest, params),
									"status").toString().equals("1")) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else {
					Toast.makeText(KeFu.this, "反馈内容不能为空!", 3000)
							.show();
				}
			}
		});

	}
}
