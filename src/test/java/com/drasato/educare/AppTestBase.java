package com.drasato.educare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.CollegeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of a job needs: the stand-in server on the port of BASE_URL, and the device's part of a
 * run (Picasso's provider, the connectivity broadcast, launching what an Intent names, waiting for Volley).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CollegeServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = CollegeServer.start(CollegeServer.PORT);
        app = RuntimeEnvironment.getApplication();
        // PicassoProvider is what Picasso.get() takes its context from; the authority is the
        // application id plus Picasso's suffix.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.drasato.educare.com.squareup.picasso");
        // Each test is a new start of the app: Picasso's singleton, whose dispatcher thread Robolectric's
        // reset of loopers leaves asleep, would otherwise outlive the test that made it.
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            // The field is static, so the instance argument is null; clearing it makes the next
            // Picasso.get() build a new Picasso for this test.
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test's server is not left on this test's day.
        System.clearProperty("educare.today");
    }

    /** Restarts the stand-in server with its clock on the given day (yyyy-mm-dd). */
    protected void serverToday(String day) {
        // The port is fixed, so the old server must stop before the new one can bind it.
        server.stop();
        // Set before the restart so the day applies to the new server.
        System.setProperty("educare.today", day);
        server = CollegeServer.start(CollegeServer.PORT);
    }

    /** Creates, starts and resumes the activity, then tells it the network is up, as Android does. */
    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        connect();
        return activity;
    }

    /** Launches the activity that the last startActivity named, and checks its class. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return launch(type, next);
    }

    protected void connect() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idled so the receivers have run before launch returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the clock run until the condition holds (answers come on Volley's threads). */
    protected void await(BooleanSupplier done) {
        // Twenty seconds of real time. Each turn runs 250 ms of the main looper's clock so delayed
        // posts fire, then sleeps so Volley's threads can deliver.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps into the field (the device gives it the focus) and types. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        // requestFocus alone is not taken as the activity's current focus here, so the shadow is
        // told, as a tap would.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** A form POST to the stand-in server, as another user's phone sends it; returns its answer. */
    protected static JSONObject post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + CollegeServer.PORT + "/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx answer makes getInputStream throw, which fails the test.
        return new JSONObject(read(c.getInputStream()));
    }

    /** All of a stream, byte for byte as text. */
    protected static String read(InputStream in) {
        // "\A" matches only at the start of input, so next() returns the whole stream; ISO-8859-1
        // maps each byte to one char, so binary files compare exactly. An empty stream gives "".
        Scanner s = new Scanner(in, "ISO-8859-1").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a shown TextView under the view holds the text (a snackbar, a row, a dialog). */
    protected static boolean shows(View view, String text) {
        // A hidden parent hides its children even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches a part of the text, not the whole.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
