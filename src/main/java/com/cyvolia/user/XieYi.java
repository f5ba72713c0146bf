/*
 * Shows the xieyi layout and sets the shared top bar title; Regist opens it when the underlined
 * agreement text is tapped.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yhy.cyvolia.R;

/**
 * 用户协议
 */
public class XieYi extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.xieyi);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.top_title)).setText("用户协议");
	}
	
}
