/*
 * Empty activity with no layout, state or behavior of its own.
 */
package com.cyvolia.user;

import android.app.Activity;

public class Share extends Activity{
	
}
