/*
 * Shows the password-recovery screen: it registers itself with the app-wide ActivityManager,
 * inflates its layout and sets the shared top-bar title.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yhy.cyvolia.R;
import com.cyvolia.pub.ActivityManager;

public class FindPsd extends Activity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.find_psd);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("密码找回");
	}
}
