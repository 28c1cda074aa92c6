package com.drasato.educare;

import android.content.Intent;

import com.drasato.educare.Session.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs both roles share, from the splash screen on. */
public class SharedJobsTest extends AppTestBase {

    /** Runs the splash screen to its end and returns the screen it opened (null when it opened none). */
    private String splash() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void splashRoutesByActivationAndLogin() {
        assertEquals(".ActivationActivity", splash());

        Session session = new Session(app);
        session.createSession("U1", "STUDENT");
        session.studentEntry("X", "X", "X", "X", "X", "X", "X", "X", "X", "X");
        assertEquals(".LoginActivity", splash());

        session.createSession("U1", "FACULTY");
        session.facultyEntry("F1", "Faculty", "f@x", "1");
        assertEquals(".FacultyHomeActivity", splash());

        session.createSession("U1", "ADMIN");
        assertNull(splash());
        assertEquals("Contact Admin for this issue !", ShadowToast.getTextOfLatestToast());
    }
}
