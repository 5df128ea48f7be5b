/*
 * Abstract activity base giving subclasses a fixed log tag and the shared ImageLoader instance.
 */
package com.evdavik.shadow;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	public final String log_tag = "Lady Lines";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
