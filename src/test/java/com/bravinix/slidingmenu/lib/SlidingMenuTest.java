/*
 * Opens and closes a SlidingMenu built directly from the application context, measured and laid
 * out at 480 by 800 px.
 */
package com.bravinix.slidingmenu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    private static void settle() {
        // One second of main-looper time lets the slide animation run to its end before the state
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu button: toggle slides the content aside to show the menu, and back again. */
    @Test
    public void toggleOpensAndClosesTheMenu() {
        SlidingMenu menu = new SlidingMenu(RuntimeEnvironment.getApplication());
        // An 80 px offset means the open menu moves the content 480 - 80 = 400 px aside.
        menu.setBehindOffset(80);
        // TOUCHMODE_NONE means no drag on the content opens the menu, so only toggle opens it
        // here.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 800);
        // Child 1 is taken as the content view, whose translation shows how far it has moved.
        View content = menu.getChildAt(1);

        menu.toggle();
        settle();
        assertTrue(menu.isMenuShowing());
        assertEquals(400, content.getTranslationX(), 0.5f);

        menu.toggle();
        settle();
        assertFalse(menu.isMenuShowing());
        assertEquals(0, content.getTranslationX(), 0.5f);

        // open, a tap on the strip of content left beside the menu closes it
        menu.toggle();
        settle();
        // x = 450 lies in the 80 px strip of content still visible, from 400 to 480.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 450, 300, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 450, 300, 0));
        settle();
        assertFalse(menu.isMenuShowing());
        assertEquals(0, content.getTranslationX(), 0.5f);
    }
}
