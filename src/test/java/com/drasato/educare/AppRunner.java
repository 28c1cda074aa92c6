package com.drasato.educare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone would, against the stand-in server: the launcher's intent opens MainActivity,
 * each screen an Intent names is launched in turn, and where the app lands is printed and saved as
 * target/screen.png. Not part of `mvn test`; run it with
 * mvn -q test -Dtest=AppRunner [-Dcode=EDU123 -Drole=STUDENT|FACULTY] [-Duser=BCA2301 -Dpassword=priya123]
 * The optional values are typed into ActivationActivity and LoginActivity as a user would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner extends AppTestBase {

    /**
     * The controller of the screen now in front. open() destroys it only if it has finished, as
     * Android would.
     */
    private ActivityController<? extends Activity> current;

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // landed starts as the first screen, so that screen is reported if it never opens another.
        Activity splash = open(launcher), landed = splash;
        await(() -> opening() || splash.isFinishing());
        while (opening()) {
            // getNextStartedActivity takes the intent off the queue, so the same screen is never
            // opened twice.
            landed = open(shadowOf(app).getNextStartedActivity());
            System.out.println("opened " + landed.getClass().getSimpleName());
            type(landed);
            try {
                // The wait gives up with an AssertionError, after which the last opened screen is
                // reported.
                await(() -> opening() || settled());
            } catch (AssertionError e) {
                System.out.println("still waiting after 20 s");
                break;
            }
        }
        // Runs the main looper 1500 ms further so slide animations finish before the views are
        // read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // lets the last animations end
        System.out.println("\nLANDED ON " + landed.getClass().getSimpleName());
        walk(landed.getWindow().getDecorView(), true);
        if (dialog() != null) {
            System.out.println("with a dialog over it:");
            walk(dialog(), true);
        }
        save(landed.getWindow().getDecorView(), dialog(), new File("target/screen.png"));
    }

    /** True when the app has asked to open one of its screens; what it asks of the system is only printed. */
    private boolean opening() {
        Intent next;
        // An intent with no component names no screen of the app. It is printed and consumed so it
        // cannot stop or loop the walk.
        while ((next = shadowOf(app).peekNextStartedActivity()) != null && next.getComponent() == null) {
            System.out.println("asked the system: " + next.getAction());
            shadowOf(app).getNextStartedActivity();
        }
        return next != null;
    }

    /** Launches the activity the intent names, as Android does, after taking down the one that finished. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        if (current != null && current.get().isFinishing()) {
            // Taken through pause, stop and destroy, so its onStop runs and unregisters any
            // receiver.
            current.pause().stop().destroy();
        }
        // setup runs create, start and resume, so the receivers registered in onStart are live.
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        connect();
        return current.get();
    }

    /** Types the -D values into the screens that ask for them and taps their button. */
    private static void type(Activity a) {
        String code = System.getProperty("code"), user = System.getProperty("user");
        if (a instanceof ActivationActivity && code != null) {
            boolean faculty = "FACULTY".equalsIgnoreCase(System.getProperty("role", "STUDENT"));
            // The radio button is clicked before Activate, because the role is read from
            // faculty_rb at the moment of the click.
            a.findViewById(faculty ? R.id.faculty_rb : R.id.student_rb).performClick();
            type(a, R.id.code_et, code);
            a.findViewById(R.id.activate_btn).performClick();
        } else if (a instanceof LoginActivity && user != null) {
            type(a, R.id.id_et, user);
            // The password defaults to "", so only the user id is required to reach the login
            // button.
            type(a, R.id.password_et, System.getProperty("password", ""));
            a.findViewById(R.id.login_btn).performClick();
        }
    }

    /** True once no progress bar is shown, on the screen or in a dialog over it: the screen has its answers. */
    private boolean settled() {
        View top = dialog();
        // Settled only when neither the screen nor a showing dialog has a visible progress bar.
        return !walk(current.get().getWindow().getDecorView(), false) && (top == null || !walk(top, false));
    }

    /** The window of the dialog shown over the screen, if one is. */
    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, and only while it is showing.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Prints the texts the user can see under the view, with their ids, if asked; true when a progress bar shows. */
    private static boolean walk(View v, boolean print) {
        boolean spinning = v instanceof ProgressBar && v.isShown();
        // Texts with no part inside the window are skipped, as are empty and hidden ones.
        if (print && v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
                && ((TextView) v).getText().toString().trim().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            System.out.println(String.format("  %-16s %s", id, ((TextView) v).getText().toString().trim()));
        }
        // The whole tree is walked even after a bar is found, so printing still covers every text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            spinning |= walk(((ViewGroup) v).getChildAt(i), print);
        }
        return spinning;
    }

    /** Draws the screen, and the dialog over it as Android does (centred, the screen dimmed), into a PNG. */
    private static void save(View decor, View dialog, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            // 0x99 of 0xFF is about 60% black laid over the screen.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 720 px wide screen with a 600 px wide dialog gives a 60 px
            // left offset.
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }
}
