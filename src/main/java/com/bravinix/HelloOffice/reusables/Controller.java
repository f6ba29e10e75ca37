/*
 * Logs push registration and unregistration ids under the tag "Controller", and turns a push text
 * into an app-internal broadcast. register and unregister only write to the log.
 * displayMessageOnScreen wraps the text in an Intent with action "display", limits delivery to
 * this app's own package and sends it, so receivers in other apps never get it.
 */
package com.bravinix.HelloOffice.reusables;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Push helper of GCMIntentService: registration bookkeeping and the broadcast of a push text to the open screens. */
public class Controller {

	private static final String TAG = "Controller";

	/** The registration id is kept by GCMRegistrar; the login sends it to the server. */
	public void register(Context context, String name, String email, String regId) {
		Log.i(TAG, "registered: " + regId);
	}

	public void unregister(Context context, String regId) {
		Log.i(TAG, "unregistered: " + regId);
	}

	/** The screens' receivers listen for action "display" and read the text under Const.EXTRA_MESSAGE. */
	public void displayMessageOnScreen(Context context, String message) {
		Intent intent = new Intent("display");
		intent.setPackage(context.getPackageName());
		intent.putExtra(Const.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
