/*
 * The splash screen test checks that lgApplication is the application class, that ActivityStart
 * inflates its main view, that its elapsed time keeps counting during a real 700 ms sleep, and
 * that it starts ActivityMain and finishes itself within 10 s.
 */
package com.quarato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quarato.bibicam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

    @Test
    public void splashShowsThenOpensMain() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof lgApplication);
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        assertNotNull(start.findViewById(R.id.mainView));
        // The elapsed time that the splash delay is measured by counts from the start.
        Thread.sleep(700);
        assertTrue(ActivityStart.getElapsedTime(start) >= 700);

        // The splash thread opens the main screen after 1.5 s.
        assertTrue(Phone.waitFor(10000, () -> shadowOf(start).peekNextStartedActivity() != null));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
