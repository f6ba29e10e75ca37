/*
 * Checks the order of Back handling in SlidingFragmentActivity: an open menu is closed before any
 * fragment screen is popped.
 */
package com.bravinix.slidingmenu.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingFragmentActivityTest {

    public static class Screen extends SmartFragment {
    }

    /**
     * Set by hand as the frame's id and used as the container for every screen.
     */
    private static final int FRAME = 0x7f7f0001;

    /**
     * Screens are added over the first with addToBackStack; each SmartFragment registers itself
     * for Back when created. Back closes an open menu first, then pops the top screen through
     * the last one registered; once that one is gone, Back still pops.
     */
    @Test
    public void backClosesTheMenuThenPopsScreens() {
        SlidingFragmentActivity activity = Robolectric.buildActivity(SlidingFragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(FRAME);
        activity.setContentView(frame);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The first screen is added without addToBackStack, so it never counts toward the back
        // stack.
        fragments.beginTransaction().add(FRAME, new Screen()).commit();
        for (int i = 0; i < 3; i++) {
            fragments.beginTransaction().add(FRAME, new Screen()).addToBackStack(null).commit();
            // Each commit runs before the next one, so every screen is created in turn.
            fragments.executePendingTransactions();
        }

        activity.getSlidingMenu().toggle();
        // This first Back only closes the menu; all three back stack entries remain.
        activity.onBackPressed();
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        assertEquals(3, fragments.getBackStackEntryCount());

        activity.onBackPressed();
        assertEquals(2, fragments.getBackStackEntryCount());
        activity.onBackPressed();
        assertEquals(1, fragments.getBackStackEntryCount());
        // The pops left the activity running rather than finishing it.
        assertFalse(activity.isFinishing());
    }
}
