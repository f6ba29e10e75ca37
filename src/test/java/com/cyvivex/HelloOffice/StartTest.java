/*
 * Checks the program's start path: the package manager's launch intent must name the splash
 * screen, which is then polled until it starts the next activity and finishes itself. The intent
 * it sends builds the introduction screen, where both role buttons must be visible.
 */
package com.cyvivex.HelloOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bravinix.HelloOffice.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the launcher named in the manifest, through the splash's own timers, to the role choice. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesIntroductionWithBothRoles() throws Exception {
        // Resolving through the package manager tests the manifest's launcher entry instead of
        // assuming the splash class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        Intent next = null;
        // Up to 300 polls of 10 ms give about three seconds; if nothing starts in that time, next
        // stays null and the next line fails.
        for (int i = 0; i < 300 && next == null; i++) {   // two one-second timers on their own threads
            Thread.sleep(10);
            settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the very intent the splash sent, so whatever it carried reaches the
        // introduction screen.
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        settle();
        Button ceo = intro.findViewById(R.id.introduction_btn_ceo);
        Button employee = intro.findViewById(R.id.introduction_btn_employee);
        assertEquals(View.VISIBLE, ceo.getVisibility());
        assertEquals(View.VISIBLE, employee.getVisibility());
        System.out.println("Started: " + intro.getClass().getSimpleName() + " with buttons \""
                + ceo.getText() + "\" and \"" + employee.getText() + "\"");
    }
}
