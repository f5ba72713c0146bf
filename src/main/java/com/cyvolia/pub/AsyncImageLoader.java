/*
 * Fetches an image's bytes on a new thread. If they decode to a bitmap, it is set on the ImageView
 * through a Handler bound to the caller's thread.
 */
package com.cyvolia.pub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

/** Loads an image off the UI thread and sets it on the UI thread. */
public class AsyncImageLoader {
	public void LoadImage2(final String url, final ImageView imageView) {
		// The Handler is created before the thread starts so it binds to the calling thread's
		// Looper. The caller must therefore be on a thread that has one, normally the UI thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = Json.request(url, null);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					// Bytes that do not decode give null, and the view is left as it was; the same
					// happens after a failed request.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
