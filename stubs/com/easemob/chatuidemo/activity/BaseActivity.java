/* Stand-in for the chat service SDK's UI helpers, which cannot be had here. */
package com.easemob.chatuidemo.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
