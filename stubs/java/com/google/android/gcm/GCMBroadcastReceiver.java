/*
 * Stand-in for the Google Cloud Messaging client's GCMBroadcastReceiver (no registry serves it): the push
 * receiver named in the manifest; it hands each push or registration intent to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // No wake lock is held while the service starts, unlike in the GCM client's receiver.
        context.startService(intent);
    }
}
