/*
 * Stand-in for the Facebook SDK's Session (no Facebook here): a plain sign-in session that is always
 * present; no sign-in flow is started, so no activity result is its own.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

    private static final Session activeSession = new Session();

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Always false here, while the SDK's Session returns true for its own sign-in request.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
