/*
 * Stand-in for the Google Cloud Messaging client's GCMRegistrar (no registry serves it). A plain push
 * stand-in: register() makes a registration id on the device and hands it to the app's GCMIntentService,
 * which keeps it in SharedPreferences; getRegistrationId() returns "" until then.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device can take the stand-in's pushes, so there is nothing to refuse. */
    public static void checkDevice(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /**
     * The GCM client asks Google's servers for the id; here the id is the sender ids, a colon and
     * a random UUID.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, String.join(",", senderIds) + ":" + UUID.randomUUID());
        context.startService(intent);
    }
}
