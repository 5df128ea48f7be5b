package com.airpush.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Airpush ad service, which is not rebuilt here: it shows no ads and only logs
 * each call it is asked to make, under the tag "Airpush".
 */
public class Airpush {
	private static final String TAG = "Airpush";

	public Airpush(Context context) {
		Log.i(TAG, "created for " + context.getPackageName());
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification " + test);
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}
}
