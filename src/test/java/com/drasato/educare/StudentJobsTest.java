/*
 * Robolectric tests of the student's screens, each driven through its views while post calls read
 * and change the same server state directly. The DeviceLocation shadow makes
 * FusedLocationProviderClient return one shared Location that tests move by setting its
 * coordinates. onClassDay fixes the server's date before each test, and seedBack removes the
 * seed-file property that the location test sets. The helpers at the end play the other side:
 * facultyStarts and classOf start and end classes as the faculty's app would, answer settles
 * confirmation dialogs, and tap and idle advance the main looper. row, shown and join turn a
 * laid-out list row into a " | "-separated string, so whole rows can be compared with a single
 * expected value.
 */
package com.drasato.educare;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.Session.Session;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The student's jobs, each driven from its own screen against the stand-in server. Its day is a Wednesday:
 * Priya's BCA SEM - 3 has BCA301 Theory (period 1, F101), BCA302 (3, F102) and BCA303 (4, F102).
 */
@Config(shadows = StudentJobsTest.DeviceLocation.class)
public class StudentJobsTest extends AppTestBase {

    /**
     * Form parameters that identify Priya in post calls; further parameters are appended with "&".
     */
    private static final String ME = "StudentId=BCA2301&Uid=U1001";

    /** Stands in for the device's location service (no Play services here): its last location is the one set. */
    @Implements(FusedLocationProviderClient.class)
    public static class DeviceLocation {
        /**
         * A single static Location shared by all tests; tests change it in place with setLatitude
         * and setLongitude.
         */
        static Location last = new Location("gps");

        @Implementation
        protected Task<Location> getLastLocation() {
            // Tasks.forResult returns a task that is already complete, so the app's listeners get
            // the location without any location service.
            return Tasks.forResult(last);
        }
    }

    @Before
    public void onClassDay() {
        // Fixes the server's date before each test, so today's and tomorrow's classes and the home
        // date are the same on every run.
        serverToday("2025-11-19");
    }

    @After
    public void seedBack() {
        // Runs after every test, even a failing one, so later tests go back to the default seed.
        System.clearProperty("educare.seed");
    }

    @Test
    public void loginShowsTheServersRefusalThenStoresTheProfileAndOpensHome() {
        // Only the session is created, with no profile, as activation leaves it.
        new Session(app).createSession("U1001", "STUDENT");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.id_et, "BCA2301");
        type(login, R.id.password_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The server's refusal is shown on the login screen, which stays open and starts nothing.
        await(() -> shows(login, "Wrong password"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(login, R.id.password_et, "priya123");
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        opened(StudentHomeActivity.class);
        Map<String, String> s = new Session(app).getStudentDetails();
        // Four stored fields are joined into one string so a single assert checks them all.
        assertEquals("BCA2301 Priya Das 3 S3", s.get(Session.S_ID) + " " + s.get(Session.S_NAME) + " "
                + s.get(Session.S_CURRENTSEM) + " " + s.get(Session.S_CURENTSESSION_ID));
        // The login also stores the college latitude along with the profile.
        assertEquals("22.5726", new Session(app).getLatLongDetails().get(Session.CLG_LATITUDE));
    }

    @Test
    public void homeShowsTheDayNoticeAndActiveClassesAndOpensEachScreen() throws Exception {
        student();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // granted when home first asked
        // The controller is kept so the test can take home through pause and resume later on.
        ActivityController<StudentHomeActivity> controller = Robolectric.buildActivity(StudentHomeActivity.class).setup();
        connect();
        StudentHomeActivity home = controller.get();
        await(() -> text(home, R.id.date).equals("19"));
        assertEquals("NOV 2025 WEDNESDAY Priya Das", text(home, R.id.month) + " " + text(home, R.id.year) + " "
                + text(home, R.id.week) + " " + text(home, R.id.name_txt));
        assertEquals("Fees for the next semester are due by the 25th of this month.", text(home, R.id.admin_notice));
        assertTrue(shows(home, "No active class right now."));

        // Once a class is started on the server, pausing and resuming home makes it load the
        // active classes again, and the count goes from none to "1 Class" and then "2 Classes".
        facultyStarts("F101", "BCA301", false);
        controller.pause().stop().restart().start().resume(); // the student comes back to home
        await(() -> shows(home, "1 Class"));
        facultyStarts("F102", "BCA302", false);
        controller.pause().stop().restart().start().resume();
        await(() -> shows(home, "2 Classes"));
        RecyclerView active = home.findViewById(R.id.active_class_recycler);
        assertTrue(shown(row(active, 1)).startsWith("BCA302 | Operating Systems | by Rahul Verma | "));
        row(active, 1).performClick();
        Intent myClass = opened(StudentMyClassActivity.class);
        // Under the default seed, with Restriction "0", home passes AT_RT "0" and Allow_dis "200";
        // the location test shows Restriction "1" giving AT_RT "1".
        assertEquals("0 200", myClass.getStringExtra("AT_RT") + " " + myClass.getStringExtra("Allow_dis"));

        home.findViewById(R.id.routine_btn).performClick();
        opened(StudentRoutineActivity.class);
        home.findViewById(R.id.menu_icon).performClick();
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        Class<?>[] screens = {StudentMyClassActivity.class, StudentAttendanceActivity.class, StudentMaterialActivity.class,
                HolidayActivity.class, AccountActivity.class, SettingsActivity.class}; // the items before Logout
        // Each of the first six drawer items must open the matching screen, in this order;
        // performIdentifierAction fires the drawer's item listener as a tap would.
        for (int i = 0; i < screens.length; i++) {
            drawer.performIdentifierAction(drawer.getItem(i).getItemId(), 0);
            opened(screens[i]);
        }

        drawer.performIdentifierAction(R.id.logout, 0);
        // Answering No to logout keeps the stored profile.
        answer("Are you sure , You wanted to logout", false);
        assertEquals("BCA2301", new Session(app).getStudentDetails().get(Session.S_ID));
        drawer.performIdentifierAction(R.id.logout, 0);
        answer("Are you sure , You wanted to logout", true);
        // Answering Yes resets every stored student field to "X" and opens login.
        assertTrue(new Session(app).getStudentDetails().values().stream().allMatch("X"::equals));
        opened(LoginActivity.class);
    }

    @Test
    public void myClassesListTodayAndTomorrowAndJoinAnActiveClass() throws Exception {
        student();
        facultyStarts("F101", "BCA301", false);
        facultyStarts("F102", "BCA302", true);
        // The extras are the ones home passes when a class row is tapped.
        StudentMyClassActivity my = launch(StudentMyClassActivity.class,
                new Intent(app, StudentMyClassActivity.class).putExtra("AT_RT", "0").putExtra("Allow_dis", "200"));
        RecyclerView list = my.findViewById(R.id.class_recycler);
        await(() -> list.getAdapter() != null);
        assertEquals("19 NOV 2025 WEDNESDAY", text(my, R.id.date_txt) + " " + text(my, R.id.week_txt));
        // Started classes show the times they actually started and ended, which vary between runs,
        // so the regex removes them; BCA303 has not started and keeps its timetable times.
        String times = " \\| [0-9:]+ - [0-9:]+"; // actual times for the started classes
        // BCA301 is started but not ended, so it offers Join; BCA302 was started and ended, so it
        // shows COMPLETE; BCA303 is UPCOMING.
        assertEquals("1 | BCA301 | Database Systems | Theory | by Anita Sharma | Join",
                shown(row(list, 0)).replaceAll(times, ""));
        assertEquals("3 | BCA302 | Operating Systems | by Rahul Verma | COMPLETE", shown(row(list, 1)).replaceAll(times, ""));
        assertEquals("4 | BCA303 | Communicative English | by Rahul Verma | 13:30 - 14:20 | UPCOMING", shown(row(list, 2)));

        tap(my.findViewById(R.id.tomorrow_btn));
        assertEquals("20 NOV 2025 THURSDAY", text(my, R.id.date_txt) + " " + text(my, R.id.week_txt));
        // Thursday has its own periods: BCA303 in period 1 and the BCA301 lab in period 3.
        assertEquals("1 | BCA303 | Communicative English | by Rahul Verma | 09:30 - 10:20 | UPCOMING", shown(row(list, 0)));
        assertEquals("3 | BCA301 | Database Systems | Lab | by Anita Sharma | 11:30 - 12:20 | UPCOMING", shown(row(list, 2)));
        // The connection drops and comes back on Tomorrow: the reload shows Today, and Tomorrow opens again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        connect();
        await(() -> my.findViewById(R.id.date_txt).getVisibility() == View.VISIBLE);
        // After reconnecting, the date field is visible again and shows today, 19 Nov, not the
        // tomorrow that was open.
        assertEquals("19 NOV 2025", text(my, R.id.date_txt));
        tap(my.findViewById(R.id.tomorrow_btn));
        assertEquals("20 NOV 2025", text(my, R.id.date_txt));

        tap(my.findViewById(R.id.today_btn));
        tap(row(list, 0).findViewById(R.id.join_class_btn));
        // Joining asks for confirmation first; after Yes the row shows JOINED and a toast gives
        // the join time.
        answer("Do you want to join class BCA301 ?", true);
        await(() -> shows(row(list, 0), "JOINED"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You joined BCA301 at "));

        // The faculty picture opens the preview with the faculty ID as picid.
        row(list, 0).findViewById(R.id.faculty_icon).performClick();
        assertEquals("F101", opened(ImagePreviewActivity.class).getStringExtra("picid"));
    }

    @Test
    public void underTheLocationRuleOnlyADeviceWithinTheAllowedDistanceJoins() throws Exception {
        Path seed = Files.createTempFile("seed", ".json");
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        // Only the exact text "Restriction": "0" is replaced; if the seed wrote it differently
        // nothing would change, and the AT_RT check below would fail.
        Files.write(seed, data.replace("\"Restriction\": \"0\"", "\"Restriction\": \"1\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("educare.seed", seed.toString());
        // serverToday runs again once the property points at the changed copy, and the copy is
        // deleted right after that call.
        serverToday("2025-11-19");
        Files.delete(seed);
        student();
        facultyStarts("F101", "BCA301", false);
        StudentHomeActivity home = launch(StudentHomeActivity.class);
        await(() -> shows(home, "1 Class"));
        row(home.findViewById(R.id.active_class_recycler), 0).performClick();
        StudentMyClassActivity my = follow(StudentMyClassActivity.class);
        // With the restriction on, home passes AT_RT "1" to the class screen.
        assertEquals("1", my.getIntent().getStringExtra("AT_RT"));
        RecyclerView list = my.findViewById(R.id.class_recycler);
        await(() -> list.getAdapter() != null);
        // The location permission is granted only after the list has loaded, before any join is
        // tried.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The latest dialog is kept so the test can later show that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        DeviceLocation.last.setLatitude(22.5826); // about 1.1 km north of the college
        DeviceLocation.last.setLongitude(88.3639);
        tap(row(list, 0).findViewById(R.id.join_class_btn));
        assertEquals("Your device location is not permissible for attendance.", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // nothing asks to join
        // The server confirms that the refused join did not record the student: Joined_Status is
        // still N.
        assertEquals("N", classOf(post("onStudentSelectMyClass", ME), "BCA301").getString("Joined_Status"));

        // 22.5730 is 0.0004 degrees of latitude from the college's 22.5726.
        DeviceLocation.last.setLatitude(22.5730); // about 45 m away
        tap(row(list, 0).findViewById(R.id.join_class_btn));
        answer("Do you want to join class BCA301 ?", true);
        await(() -> shows(row(list, 0), "JOINED"));
    }

    @Test
    public void attendanceListsEveryDayOfTheChosenMonthAsTheServerComputedIt() throws Exception {
        student();
        StudentAttendanceActivity at = launch(StudentAttendanceActivity.class);
        Spinner sem = at.findViewById(R.id.sem_spinner);
        await(() -> sem.getCount() == 4);
        at.findViewById(R.id.apply_btn).performClick();
        assertEquals("Please choose a Semester & Month", ShadowToast.getTextOfLatestToast());
        // Index 3 shows as "SEM - 3" and month index 11 as NOVEMBER, as the header asserted below
        // confirms.
        sem.setSelection(3);
        ((Spinner) at.findViewById(R.id.month_spinner)).setSelection(11);
        // Idling lets the spinners' selection listeners run before Apply is tapped.
        idle();
        at.findViewById(R.id.apply_btn).performClick();
        await(() -> at.findViewById(R.id.stat_btn).isShown());
        assertEquals("SEM - 3 NOVEMBER", text(at, R.id.sem_txt) + " " + text(at, R.id.month_txt));

        // The same query is sent straight to the server, so every row can be checked against the
        // server's own answer.
        JSONObject answer = post("onStudentAttendanceHistory", ME + "&Month=november&Semester=3");
        JSONArray days = answer.getJSONObject("AttendanceRecords").getJSONArray("Day");
        RecyclerView list = at.findViewById(R.id.attendance_recycler);
        // One row for each of November's 30 days.
        assertEquals(30, list.getAdapter().getItemCount());
        String[] labels = {"P R E S E N T", "A B S E N T", "Off Period", "No class"};
        String holidays = "";
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i), holiday = day.getJSONObject("Holiday");
            String type = holiday.getString("HD_Type"), n = day.getString("TotPeriods");
            holidays += type;
            View row = row(list, i);
            // A full holiday has no period count; otherwise "1" gives "1 Period" and, say, "4"
            // gives "4 Periods".
            String periodCount = type.equals("F") ? "" : n + (n.equals("1") ? " Period" : " Periods");
            assertEquals(join(String.format("%02d NOV", i + 1), periodCount, type.equals("H") ? "Half Day Holiday" : ""),
                    shown((View) row.findViewById(R.id.date).getParent()));
            if (type.equals("F")) {
                // A full-holiday row shows only the event, so its periods are not checked.
                assertEquals("Holiday | " + holiday.getString("HD_Event"), shown(row.findViewById(R.id.f_holiday)));
                continue;
            }
            JSONArray periods = day.getJSONArray("Periods");
            RecyclerView cells = row.findViewById(R.id.list_recycler);
            assertEquals(periods.length(), cells.getAdapter().getItemCount());
            for (int j = 0; j < periods.length(); j++) {
                JSONObject p = periods.getJSONObject(j);
                View cell = row(cells, j);
                // optString gives "" when Course_Code is absent, so such a period reads just
                // "Period - 2".
                assertEquals("Period - " + p.getString("Period") + p.optString("Course_Code"),
                        text(cell, R.id.time) + text(cell, R.id.course_id));
                // The status letter's position in "PAON" picks the label: P is present, A absent,
                // O an off period and N no class.
                assertTrue(shows(cell, labels["PAON".indexOf(p.getString("Attendance_Status"))]));
            }
        }
        // Days that are not holidays add an empty type, so six letters across 30 days means six
        // holidays.
        assertEquals("FFHFFF", holidays); // the Sundays and, on the 14th, a half day

        JSONObject counters = answer.getJSONObject("AttendanceCounters");
        tap(at.findViewById(R.id.stat_btn));
        View stats = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The statistics dialog must show the server's counters for total, present, absent and
        // rejected.
        assertEquals("Total class : " + counters.getString("TotClass"), text(stats, R.id.totclass_stat));
        assertEquals(counters.getString("TotPresent") + " " + counters.getString("TotAbsent") + " "
                + counters.getString("TotReject"), text(stats, R.id.p_txt) + " " + text(stats, R.id.a_txt) + " "
                + text(stats, R.id.r_txt));
        tap(stats.findViewById(R.id.stat_close_btn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void studyMaterialChecksTheChoiceListsAvailableFilesAndDownloadsThem() throws Exception {
        student();
        StudentMaterialActivity material = launch(StudentMaterialActivity.class);
        Spinner course = material.findViewById(R.id.course_spinner), subject = material.findViewById(R.id.subject_spinner);
        View apply = material.findViewById(R.id.apply_btn);
        // The course spinner holds four entries; index 1 is BCA301.
        await(() -> course.getCount() == 4);
        // Apply checks the course first and then the subject, each with its own toast.
        apply.performClick();
        assertEquals("Please choose a Course", ShadowToast.getTextOfLatestToast());
        course.setSelection(1); // (BCA301) Database Systems, with subjects Theory and Lab
        idle();
        apply.performClick();
        assertEquals("Please choose a Course & Subject", ShadowToast.getTextOfLatestToast());
        subject.setSelection(1);
        idle();
        apply.performClick();
        await(() -> shows(material, "er_diagrams.pdf"));
        RecyclerView list = material.findViewById(R.id.attendance_recycler);
        // The upload time is shown as hours and minutes, two spaces, then the day, month and year.
        assertEquals("10:15  05 Nov , 2025", text(row(list, 0), R.id.date));

        tap(row(list, 0).findViewById(R.id.download_btn));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        JSONObject file = post("onStudentGetFileList", ME + "&CourseCode=BCA301&Subject=Theory")
                .getJSONArray("courseFiles").getJSONObject(0);
        // The download address is the FILE_DOWNLOAD resource followed by the file's path and name
        // as the server lists them.
        assertEquals(app.getString(R.string.FILE_DOWNLOAD) + file.getString("File_Path") + file.getString("File_Name"), url);
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        String pdf = read(get.getInputStream());
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("er_diagrams.pdf"));

        // Change opens the choice again, so another course can be picked.
        tap(material.findViewById(R.id.change_btn));
        course.setSelection(2); // (BCA302) Operating Systems: no subjects; its os_draft_notes.pdf is not available
        idle();
        // A course without subjects hides the subject spinner, and Apply proceeds with the course
        // alone.
        assertFalse(subject.isShown());
        apply.performClick();
        await(() -> shows(material, "process_scheduling.pdf"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void routineOpensOnTodaysTabAndEachTabShowsThatDaysPeriods() throws Exception {
        student();
        StudentRoutineActivity routine = launch(StudentRoutineActivity.class);
        RecyclerView list = routine.findViewById(R.id.routine_recycler);
        await(() -> list.getAdapter() != null);
        // The week's routine is fetched from the server, one day entry per tab from Monday to
        // Saturday.
        JSONArray week = post("onStudentActiveRoutineWeekdaywise", ME).getJSONObject("routine").getJSONArray("day");
        int[] tabs = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
        int violet = ContextCompat.getColor(app, R.color.violet);
        int today = LocalDate.now().getDayOfWeek().getValue(); // the device's day, as the app reads it
        for (int d = -1; d < 6; d++) {
            // At d = -1 the tab that opened by itself is checked: getValue runs from 1 for Monday
            // to 7 for Sunday, so Monday to Saturday map to 0 to 5 and Sunday maps to 0.
            int day = d >= 0 ? d : today == 7 ? 0 : today - 1; // Sunday opens Monday
            if (d >= 0) {
                tap(routine.findViewById(tabs[d]));
            }
            for (int t = 0; t < 6; t++) {
                // Only the selected tab's text is violet.
                assertEquals(t == day, ((TextView) routine.findViewById(tabs[t])).getCurrentTextColor() == violet);
            }
            JSONArray periods = week.getJSONObject(day).getJSONArray("period");
            assertEquals(periods.length(), list.getAdapter().getItemCount());
            for (int i = 0; i < periods.length(); i++) {
                JSONObject p = periods.getJSONObject(i);
                boolean off = p.getString("Course_Code").equals("Off");
                // An Off period shows no times and no faculty, and join drops those empty parts.
                assertEquals(join("Period - " + p.getString("period"), off ? "" : p.getString("Start_Time") + " - "
                        + p.getString("End_Time"), p.getString("Course_Code"), p.getString("Course_Name"),
                        p.getString("Course_Subject"), off ? "" : "by " + p.getString("Faculty")), shown(row(list, i)));
            }
        }
    }

    @Test
    public void picturePreviewShowsTheServedPictureOrTheAccountIconAndCloses() {
        assertEquals(96, ((BitmapDrawable) picture(preview("F101"))).getBitmap().getWidth()); // the stand-in's picture
        ImagePreviewActivity none = preview("F102"); // has no picture
        // getCreatedFromResId shows that the drawable was loaded from the account_icon resource.
        assertEquals(R.drawable.account_icon, shadowOf(picture(none)).getCreatedFromResId());
        none.findViewById(R.id.close_img_btn).performClick();
        assertTrue(none.isFinishing());
    }

    // ---------------------------------------------------------------- the user's, the device's and others' part

    /** Priya is activated and logged in, as her login stores her. */
    private void student() {
        Session session = new Session(app);
        session.createSession("U1001", "STUDENT");
        session.studentEntry("BCA2301", "Priya Das", "priya.das@educare.edu", "9874500001", "BCA", "Section A", "3",
                "P1", "B1", "S3");
        // Also stores the college coordinates, which the location rule measures against.
        session.locationEntry("22.5726", "88.3639");
    }

    /** The faculty member starts (and ends) today's class of the course, as the faculty's app asks the server. */
    private static void facultyStarts(String faculty, String course, boolean andEnds) throws Exception {
        // The faculty's own parameters; the class id is read from that faculty's
        // today-and-tomorrow answer.
        String who = "FacultyId=" + faculty + "&Uid=U1001";
        String cls = who + "&ClassId=" + classOf(post("onFacultyTodayTomorrowClass", who), course).getString("Class_Id");
        assertEquals("1", post("onFacultyStartClass", cls).getString("Success"));
        // When andEnds is false this compares "1" with "1", so only the start is checked.
        assertEquals("1", andEnds ? post("onFacultyEndClass", cls).getString("Success") : "1");
    }

    /** Today's class of the course in a today-and-tomorrow answer. */
    private static JSONObject classOf(JSONObject answer, String course) throws Exception {
        // Only today's classes are searched, and the first match is returned.
        JSONArray today = answer.getJSONObject("Today").getJSONArray("Classes");
        for (int i = 0; i < today.length(); i++) {
            if (today.getJSONObject(i).getString("Class_Course_Code").equals(course)) {
                return today.getJSONObject(i);
            }
        }
        // Throws AssertionError, so a missing class fails the test and names the course.
        throw new AssertionError("no " + course + " today");
    }

    private ImagePreviewActivity preview(String id) {
        ImagePreviewActivity preview = launch(ImagePreviewActivity.class,
                new Intent(app, ImagePreviewActivity.class).putExtra("picid", id));
        await(() -> picture(preview) != null); // Picasso clears it while it loads
        return preview;
    }

    private static Drawable picture(Activity preview) {
        return ((ImageView) preview.findViewById(R.id.set_img)).getDrawable();
    }

    /** Answers Yes or No to the dialog that asks the question. */
    private static void answer(String question, boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(question, dialog.isShowing() && shows(dialog.getWindow().getDecorView(), question));
        // button1 is the dialog's positive button (Yes) and button2 its negative (No); the dialog
        // must be closed after the tap.
        tap(dialog.findViewById(yes ? android.R.id.button1 : android.R.id.button2));
        assertFalse(dialog.isShowing());
    }

    private static void tap(View view) {
        view.performClick();
        // Fifty milliseconds of looper time lets work posted by the click run before the next
        // check.
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private Intent opened(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The queued intent is removed as it is read; a null intent is turned into a null name so
        // the assert reports it instead of throwing.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Scrolls the list to the row and returns it as laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling gets the row laid out; findViewByPosition returns null for a
        // row that is not attached.
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown texts under the view, in order. */
    private static String shown(View view) {
        // Any view that is not VISIBLE, including its whole subtree, adds nothing.
        boolean visible = view.getVisibility() == View.VISIBLE;
        String out = visible && view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; visible && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Children are joined in order; for a row whose TextViews read "1", "BCA301" and "",
            // the result is "1 | BCA301".
            out = join(out, shown(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The non-empty parts between " | ". */
    private static String join(String... parts) {
        // Empty parts are dropped, so join("a", "", "b") gives "a | b", and join of only empty
        // parts gives "".
        return Arrays.stream(parts).filter(part -> !part.isEmpty()).collect(Collectors.joining(" | "));
    }
}
