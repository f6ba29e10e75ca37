/*
 * Checks, with no server involved, that BadgeButton's badge starts hidden, shows the text set on
 * it once showBadge() is called and hides again on hideBadge().
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeButtonTest {

    /** The menu buttons: a count shows while there is one and goes when it drops to nothing. */
    @Test
    public void theBadgeShowsItsCountOnlyWhileShown() {
        // A null AttributeSet builds the button as code would, without XML attributes.
        BadgeButton button = new BadgeButton(RuntimeEnvironment.getApplication(), null);
        assertEquals(View.GONE, button.badge.getVisibility());

        button.setBadgeText("5");
        button.showBadge();
        assertEquals(View.VISIBLE, button.badge.getVisibility());
        assertEquals("5", button.badge.getText().toString());

        button.hideBadge();
        assertEquals(View.GONE, button.badge.getVisibility());
    }
}
