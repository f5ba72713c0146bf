/* Stand-in for the chat service SDK's UI helpers, which cannot be had here. */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {
	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
