/*
 * Detail screen that fills three text views from the intent's extras. With no extras, the views
 * keep their layout text.
 */
package com.cyvolia.zixun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yhy.cyvolia.R;
import com.cyvolia.pub.ActivityManager;

/**
 * Shows a consultation that is not the user's own: its type, content and state, from the extras.
 */
public class ZiXun extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.zixun);
		((TextView) findViewById(R.id.top_title)).setText("咨询详情");
		if (getIntent().getExtras() != null) {
			// Each digit is replaced wherever it occurs, and no replacement contains a digit, so
			// the order of the replacements does not matter for a single digit. For example, "2"
			// gives 受理毕, while "10" would read 受理中待受理.
			String str_state = getIntent().getExtras().getString("state");
			((TextView) findViewById(R.id.zixun_tv_type)).setText(getIntent().getExtras().getString("typename"));
			((TextView) findViewById(R.id.zixun_tv_content)).setText(getIntent().getExtras().getString("content"));
			((TextView) findViewById(R.id.zixun_tv_state)).setText(str_state.replace("1", "受理中").replace("2", "受理毕")
					.replace("0", "待受理").replace("3", "已评价"));
		}
	}
}
