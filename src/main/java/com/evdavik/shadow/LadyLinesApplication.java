/*
 * Runs once per process before any activity starts: it creates the shared JSON reader instance and
 * initialises the image loader singleton with its default configuration for this application.
 */
package com.evdavik.shadow;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's start: sets up the JSON parser and the shared image loader before any activity uses
 * them.
 */
public class LadyLinesApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		JsonReader.initInstance();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
