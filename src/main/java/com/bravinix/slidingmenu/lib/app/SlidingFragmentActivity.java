/*
 * Wraps every content view in one lazily made SlidingMenu that becomes the window's content, and
 * routes Back through the menu, the static callback and the fragment back stack in that order.
 * Back falls through to the platform only when the callback has not changed the count of back
 * stack entries.
 */
package com.bravinix.slidingmenu.lib.app;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.slidingmenu.lib.SlidingMenu;

/**
 * Activity whose content view (setContentView) lies over a menu (setBehindContentView) in a
 * SlidingMenu. Back first closes an open menu; otherwise it goes to the BackPress callback last
 * registered, and when that pops no fragment Back does what it does in any activity (pop the last
 * entry, or leave). SmartFragment registers itself through an instance it makes with new, so the
 * callback is kept for the whole app, not for one activity.
 */
public class SlidingFragmentActivity extends SmartSuperActivity {

    public interface BackPress {
        void back();
    }

    /**
     * Static, so it is shared by every instance, and a later setCallback replaces the earlier
     * callback.
     */
    private static BackPress sCallback;
    private SlidingMenu mSlidingMenu;

    public void setCallback(BackPress callback) {
        sCallback = callback;
    }

    public SlidingMenu getSlidingMenu() {
        // Made on first use, so setContentView and setBehindContentView may be called in either
        // order.
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        // Attaches the menu to the window only once; later calls just swap the content inside it.
        if (getSlidingMenu().getParent() == null) {
            super.setContentView(getSlidingMenu());
        }
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void onBackPressed() {
        if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showContent();
            return;
        }
        FragmentManager fragments = getSupportFragmentManager();
        // Counted before the callback, so a pop the callback causes can be noticed.
        int entries = fragments.getBackStackEntryCount();
        if (sCallback != null) {
            sCallback.back();
            // Runs the pop the callback queued now, so the count below already reflects it.
            fragments.executePendingTransactions();
        }
        if (fragments.getBackStackEntryCount() == entries) {
            super.onBackPressed();
        }
    }
}
