/*
 * Shows the weixin layout and sets the shared top bar title; UserCenter opens it only when a uid
 * is stored.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yhy.cyvolia.R;

public class WeiXin extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.weixin);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.top_title)).setText("微信分享");
	}
}
