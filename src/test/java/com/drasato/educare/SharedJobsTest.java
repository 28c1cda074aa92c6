/*
 * Robolectric tests of the screens that student and faculty share: splash routing, activation,
 * faculty login, holidays, notices with attachments, the account page, app reset, the first-visit
 * congratulation dialog and the in-app update prompt. The PlayStore shadow replaces
 * AppUpdateManagerFactory.create, so every screen that asks for an update manager gets the
 * instance held in PlayStore.fake. noUpdate puts a fresh manager there before each test, and
 * updateFlow swaps in one that reports an update. The student and faculty helpers write Session
 * records before a screen is launched. splash drives MainActivity and reads which screen it queued
 * next.
 */
package com.drasato.educare;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.Session.Session;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs both roles share, from the splash screen on. */
@Config(shadows = SharedJobsTest.PlayStore.class)
public class SharedJobsTest extends AppTestBase {

    /** Stands in for the Play Store: the home screens get Play Core's own fake update manager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStore {
        /**
         * Static because the shadowed create method is static; tests replace it, and each create
         * call hands back whatever instance is here at that moment.
         */
        static FakeAppUpdateManager fake;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // The context is ignored, so the instance must be set before the screen is launched
            // for that screen to see it.
            return fake;
        }
    }

    /**
     * Runs before each test, so an update made available by one test never reaches the next; a new
     * FakeAppUpdateManager starts with no update available.
     */
    @Before
    public void noUpdate() {
        PlayStore.fake = new FakeAppUpdateManager(app);
    }

    /** Runs the splash screen to its end and returns the screen it opened (null when it opened none). */
    private String splash() {
        // setup() takes the activity through create, start and resume before the looper is
        // advanced.
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Three seconds of main-looper time let the splash's delayed work run, after which the
        // splash must have finished itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        // getNextStartedActivity removes the intent from the queue, so each splash call sees only
        // the screen started by that run, and null when nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The component lives in the app's own package, so its short name is the class with a
        // leading dot, such as ".LoginActivity".
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Taps the button and returns the banner's text once it has slid in. */
    private String tap(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Half a second of looper time lets the banner's slide-in finish; a translationY of 0
        // means it is fully in place.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0f, activity.findViewById(R.id.bottom_notification).getTranslationY(), 0f);
        return text(activity, R.id.bottom_text);
    }

    /**
     * getChildAt indexes the attached child views rather than adapter positions, so this reads
     * only rows that are laid out, which holds for the first rows asserted here.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private void student() {
        Session session = new Session(app);
        // createSession stores the uid and role; studentEntry then stores the profile fields in
        // the order ID, name, email, phone, programme, batch, semester and three further ids.
        session.createSession("U1001", "STUDENT");
        session.studentEntry("BCA2301", "Priya Das", "priya.das@educare.edu", "9874500001", "BCA", "Section A", "3", "P1", "B1", "S3");
        // The college coordinates, which the student screens read for location checks.
        session.locationEntry("22.5726", "88.3639");
    }

    private void faculty() {
        Session session = new Session(app);
        session.createSession("U1001", "FACULTY");
        session.facultyEntry("F101", "Anita Sharma", "anita.sharma@educare.edu", "9830011101");
    }

    @Test
    public void splashRoutesByActivationAndLogin() {
        // With nothing stored the splash sends the user to activation.
        assertEquals(".ActivationActivity", splash());

        // A student who is activated with a stored profile is routed to login.
        Session session = new Session(app);
        session.createSession("U1", "STUDENT");
        session.studentEntry("X", "X", "X", "X", "X", "X", "X", "X", "X", "X");
        assertEquals(".LoginActivity", splash());

        // Switching the stored role to FACULTY with a faculty profile routes straight to the
        // faculty home.
        session.createSession("U1", "FACULTY");
        session.facultyEntry("F1", "Faculty", "f@x", "1");
        assertEquals(".FacultyHomeActivity", splash());

        // An ADMIN role opens no screen and shows a toast instead.
        session.createSession("U1", "ADMIN");
        assertNull(splash());
        assertEquals("Contact Admin for this issue !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationRefusesEmptyAndWrongCodesAndLinksBothRoles() {
        ActivationActivity activation = launch(ActivationActivity.class);
        // An empty code is refused before anything is sent, and the refusal appears in the banner.
        assertEquals("INSTITUTE CODE IS EMPTY", tap(activation, R.id.activate_btn));
        type(activation, R.id.code_et, "XYZ9");
        activation.findViewById(R.id.activate_btn).performClick();
        // An unknown code is refused with its own text, and the screen stays open without logging
        // anyone in.
        await(() -> text(activation, R.id.bottom_text).equals("No institute has the code XYZ9"));
        assertFalse(activation.isFinishing());
        assertFalse(new Session(app).isLoggin());

        // A valid code with the default role stores uid U1001 as STUDENT and opens login.
        type(activation, R.id.code_et, "EDU123");
        activation.findViewById(R.id.activate_btn).performClick();
        await(activation::isFinishing);
        assertEquals(".LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        HashMap<String, String> user = new Session(app).getUserDetails();
        assertEquals("U1001", user.get(Session.UID));
        assertEquals("STUDENT", user.get(Session.TYPE));
        assertEquals(".LoginActivity", splash());

        ActivationActivity again = launch(ActivationActivity.class);
        // Choosing the faculty radio button before activating stores the FACULTY role instead.
        again.findViewById(R.id.faculty_rb).performClick();
        type(again, R.id.code_et, "EDU123");
        again.findViewById(R.id.activate_btn).performClick();
        await(again::isFinishing);
        assertEquals("FACULTY", new Session(app).getUserDetails().get(Session.TYPE));
        assertEquals(".LoginActivity", splash());
    }

    @Test
    public void facultyLoginChecksItsFieldsAndStoresTheProfile() {
        Session session = new Session(app);
        session.createSession("U1001", "FACULTY");
        // The profile starts as "X" in every field, so the asserts below prove the login overwrote
        // it with the server's answer.
        session.facultyEntry("X", "X", "X", "X");
        LoginActivity login = launch(LoginActivity.class);
        // Fields are checked in order: the ID first, then the password.
        assertEquals("YOUR ID IS EMPTY", tap(login, R.id.login_btn));
        type(login, R.id.id_et, "F101");
        assertEquals("PASSWORD IS EMPTY", tap(login, R.id.login_btn));
        type(login, R.id.password_et, "anita123");
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        HashMap<String, String> profile = session.getFacultyDetails();
        assertEquals("F101", profile.get(Session.F_ID));
        assertEquals("Anita Sharma", profile.get(Session.F_NAME));
        assertEquals("anita.sharma@educare.edu", profile.get(Session.F_EMAIL));
        assertEquals("9830011101", profile.get(Session.F_PHONE));
        follow(FacultyHomeActivity.class);
    }

    @Test
    public void holidaysOfTheCurrentYear() {
        HolidayActivity holidays = launch(HolidayActivity.class);
        RecyclerView list = holidays.findViewById(R.id.notice_recycler);
        await(() -> list.getChildCount() > 0);
        // The holiday dates are built from the current year, since the list shows the year the
        // device is in.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(year + "-01-26", row(list, 0, R.id.date));
        assertEquals("Full Day", row(list, 0, R.id.day));
        assertEquals("Republic Day", row(list, 0, R.id.details));
        assertEquals(year + "-03-04", row(list, 1, R.id.date));
        assertEquals("Half Day", row(list, 1, R.id.day));
        assertEquals("Holi", row(list, 1, R.id.details));
    }

    @Test
    public void noticesOfferTheirAttachmentForDownload() throws Exception {
        faculty();
        NotificationActivity notices = launch(NotificationActivity.class);
        RecyclerView list = notices.findViewById(R.id.notice_recycler);
        await(() -> list.getChildCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Mid-semester examination schedule", row(list, 0, R.id.subject));
        // The first notice is dated three days before today.
        assertEquals(LocalDate.now().minusDays(3).toString(), row(list, 0, R.id.date));
        assertTrue(row(list, 0, R.id.details).startsWith("The mid-semester examinations"));
        assertEquals("Library hours", row(list, 1, R.id.subject));
        // The second notice has no attachment, so its download button is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.download_btn).getVisibility());

        View download = list.getChildAt(0).findViewById(R.id.download_btn);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals("Start Downloading...", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager records each enqueued request; index 0 is the one this click
        // made.
        String uri = shadowOf(shadowOf(manager).getRequest(0)).getUri().toString();
        // The download address is the FILE_DOWNLOAD string resource followed by the notice's
        // relative file path.
        assertEquals(app.getString(R.string.FILE_DOWNLOAD) + "notices/midsem_schedule.pdf", uri);
        // Fetches that address over HTTP to show that the server really serves the file.
        HttpURLConnection file = (HttpURLConnection) new URL(uri).openConnection();
        assertEquals(200, file.getResponseCode());
        try (InputStream in = file.getInputStream()) {
            byte[] head = new byte[5];
            assertEquals(5, in.read(head));
            // A PDF file begins with the five ASCII bytes "%PDF-".
            assertEquals("%PDF-", new String(head, "US-ASCII"));
        }
    }

    /** Waits for the profile picture that Picasso fetches from the server (96 px; the default icon is 64). */
    private void awaitPicture(AccountActivity account) {
        ImageView icon = account.findViewById(R.id.profile_icon);
        await(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96);
    }

    @Test
    public void accountShowsTheStoredProfileOfEitherRole() {
        student();
        AccountActivity account = launch(AccountActivity.class);
        assertEquals("BCA2301", text(account, R.id.id_txt));
        assertEquals("Priya Das", text(account, R.id.name_txt));
        assertEquals("priya.das@educare.edu", text(account, R.id.email_txt));
        assertEquals("9874500001", text(account, R.id.phone_txt));
        assertEquals("BCA", text(account, R.id.program_txt));
        assertEquals("Section A", text(account, R.id.batch_txt));
        assertEquals("3", text(account, R.id.sem_txt));
        assertEquals(View.VISIBLE, account.findViewById(R.id.student_layout).getVisibility());
        awaitPicture(account);

        // faculty() overwrites the stored session, so the next launch shows the faculty profile.
        faculty();
        AccountActivity mine = launch(AccountActivity.class);
        assertEquals("F101", text(mine, R.id.id_txt));
        assertEquals("Anita Sharma", text(mine, R.id.name_txt));
        assertEquals("anita.sharma@educare.edu", text(mine, R.id.email_txt));
        assertEquals("9830011101", text(mine, R.id.phone_txt));
        // The student-only fields are hidden for a faculty member.
        assertEquals(View.GONE, mine.findViewById(R.id.student_layout).getVisibility());
        awaitPicture(mine);
    }

    @Test
    public void resetAsksFirstThenClearsTheSession() {
        student();
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.reset_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "Are you sure , You wanted to reset the app"));
        assertEquals("No", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Answering No closes the dialog, keeps the session logged in and starts no screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the button posted before the state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertTrue(new Session(app).isLoggin());
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.findViewById(R.id.reset_btn).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", sure.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Answering Yes clears the uid and the student profile and opens activation, after which
        // the splash also routes there.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new Session(app).isLoggin());
        assertNull(new Session(app).getUserDetails().get(Session.UID));
        assertNull(new Session(app).getStudentDetails().get(Session.S_NAME));
        follow(ActivationActivity.class);
        assertEquals(".ActivationActivity", splash());
    }

    @Test
    public void congratulationShowsOnlyOnTheFirstHomeVisit() {
        faculty();
        launch(FacultyHomeActivity.class);
        Dialog congrat = ShadowDialog.getLatestDialog();
        assertTrue(congrat.isShowing());
        assertTrue(shows(congrat.getWindow().getDecorView(), "Congratulations !"));
        congrat.findViewById(R.id.dialog_ok).performClick();
        assertFalse(congrat.isShowing());

        // A dialog count taken before the second launch that stays the same proves the second
        // visit showed no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(FacultyHomeActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Returns whether the home screen started Play's immediate update flow, and answers it as Android would. */
    private boolean updateFlow(Class<? extends Activity> home) {
        PlayStore.fake = new FakeAppUpdateManager(app);
        // The new manager reports an update with available version code 2; it is set before launch
        // because create returns it at call time.
        PlayStore.fake.setUpdateAvailable(2);
        Activity screen = launch(home);
        // True only if the launched screen started the immediate flow.
        boolean started = PlayStore.fake.isImmediateFlowVisible();
        PlayStore.fake.userAcceptsUpdate();
        // Clears earlier toasts, so the assertion below sees only the one shown in answer to the
        // result.
        ShadowToast.reset();
        // Delivers RESULT_OK for request code 1010 the way the system would once the update flow
        // returns.
        shadowOf(screen).callOnActivityResult(1010, Activity.RESULT_OK, null);
        assertEquals("Start Downloading", ShadowToast.getTextOfLatestToast());
        return started;
    }

    @Test
    public void homeScreensStartTheImmediateUpdateWhenOneIsAvailable() {
        faculty();
        launch(FacultyHomeActivity.class);
        // With the manager from noUpdate no update is available, so the faculty home must not
        // start the flow.
        assertFalse(PlayStore.fake.isImmediateFlowVisible());
        assertTrue(updateFlow(FacultyHomeActivity.class));

        student();
        // student() replaces the faculty session before the student home is checked in the same
        // way.
        assertTrue(updateFlow(StudentHomeActivity.class));
    }
}
