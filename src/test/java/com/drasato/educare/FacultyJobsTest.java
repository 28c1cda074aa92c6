/*
 * Each test signs in a faculty user through Session, launches one faculty screen under Robolectric
 * and checks it against the CollegeServer on the local port. What another device would do (start
 * or end a class, a student joining) goes straight to the server through asFaculty form POSTs, so
 * the screen under test must pick it up from its own requests. Lists are read by binding a fresh
 * holder per row with row, while taps go to laid-out holders through onScreen. Dialog buttons are
 * found by their shown text, and await polls until Volley's answers have reached the views.
 */
package com.drasato.educare;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.drasato.educare.Session.Session;
import com.google.android.material.navigation.NavigationView;

import net.gotev.uploadservice.UploadService;

import server.CollegeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The faculty's jobs, each driven from its own screen against the stand-in server. */
public class FacultyJobsTest extends AppTestBase {

    /** A Monday: F101 teaches BCA301, BBA201 and BCA301 Lab; on Tuesday BBA201, BCA301, BBA201. */
    private static final String MONDAY = "2026-03-02";
    /**
     * Short names for the three RecyclerView ids; LIST is shared by the attendance screen and the
     * today/tomorrow screen, which both use class_recycler.
     */
    private static final int LIST = R.id.class_recycler, FILES = R.id.file_recycler, RANGE = R.id.routine_recycler;

    /**
     * Every test calls this before its first launch, so each screen finds a signed-in faculty user
     * in the app's preferences from its first read.
     */
    private void faculty() {
        Session s = new Session(app);
        s.createSession("U1001", "FACULTY");
        s.facultyEntry("F101", "Anita Sharma", "anita.sharma@educare.edu", "9830011101");
    }

    /** A form POST of the faculty member F101, as the faculty's other phone sends it. */
    private JSONObject asFaculty(String endpoint, String... kv) throws Exception {
        // Every request carries the same Uid and FacultyId; kv holds key/value pairs, values
        // URL-encoded and keys not, so ("ClassId", "A B") appends "&ClassId=A+B". An odd count of
        // kv throws on kv[i + 1].
        StringBuilder body = new StringBuilder("Uid=U1001&FacultyId=F101");
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return post(endpoint, body.toString());
    }

    /**
     * Class i of today's list in the server's order; throws JSONException when today has fewer
     * than i + 1 classes.
     */
    private String todayClass(int i) throws Exception {
        return asFaculty("onFacultyTodayTomorrowClass").getJSONObject("Today").getJSONArray("Classes").getJSONObject(i).getString("Class_Id");
    }

    /**
     * First entry whose FileName matches, as the server now sees it, including deleted files; null
     * when no entry has that name.
     */
    private String fileStatus(String name) throws Exception {
        JSONArray files = asFaculty("onFacultyViewUploadedFiles").getJSONArray("Total_Files");
        for (int i = 0; i < files.length(); i++) {
            if (files.getJSONObject(i).getString("FileName").equals(name)) return files.getJSONObject(i).getString("Status");
        }
        return null;
    }

    /**
     * Runs the main looper and advances its clock by 100 ms, so posted tasks and short delays
     * (animations, dialog shows) complete.
     */
    private static void step() { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); }

    /**
     * Throws ClassCastException when the id is not a TextView.
     */
    private static String t(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Texts of the ids joined by single spaces, with no leading space.
     */
    private static String texts(Activity a, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(text(a, id));
        return sb.toString();
    }

    /**
     * Checks only the view's own visibility, not whether a parent hides it.
     */
    private static boolean shown(View v, int id) { return v.findViewById(id).getVisibility() == View.VISIBLE; }

    private static boolean shown(Activity a, int id) { return shown(a.getWindow().getDecorView(), id); }

    /**
     * The resource id Robolectric recorded when the drawable was loaded, so it can be compared
     * with R.drawable constants.
     */
    private static int icon(View v, int id) { return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId(); }

    /**
     * Returns 0 while no adapter is set yet, so await conditions can poll before the first answer
     * arrives.
     */
    private static int count(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    /** Row i as the list draws it (a holder bound the way RecyclerView binds it). */
    @SuppressWarnings("unchecked")
    private static View row(Activity a, int list, int i) {
        // A holder made and bound here reads any row, even one scrolled off the screen; it is not
        // attached to the RecyclerView, so taps on it reach no screen state and onScreen is used
        // for taps.
        RecyclerView r = a.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) r.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(r, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * Scrolls and lets layout run so the row has an attached holder.
     */
    private static View onScreen(Activity a, int list, int i) {
        ((RecyclerView) a.findViewById(list)).scrollToPosition(i);
        step();
        // findViewHolderForAdapterPosition returns null when the row is not laid out, which here
        // ends in a NullPointerException.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The fields of every row: "a|b" within a row, rows joined by ", ". */
    private static String column(Activity a, int list, int... ids) {
        // Separator choice: "|" before every field but the first of a row, ", " before the first
        // field of every row but the first; rows with fields a and b give "a0|b0, a1|b1".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(a, list); i++) {
            // Each field binds a fresh holder for row i.
            for (int j = 0; j < ids.length; j++) sb.append(j > 0 ? "|" : i > 0 ? ", " : "").append(t(row(a, list, i), ids[j]));
        }
        return sb.toString();
    }

    /**
     * Depth-first search for a visible TextView whose whole text equals the given text, unlike
     * shows in AppTestBase, which accepts a part; hidden subtrees are skipped.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The dialog Robolectric recorded as shown last, which may already be dismissed.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /** Taps the text shown in the latest dialog (the tap lands on the clickable view holding it). */
    private static void press(String text) {
        // Only shown views are searched, so a button hidden in the dialog counts as absent.
        View v = find(dialog().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("\"" + text + "\" is not shown");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        step();
    }

    /**
     * Empty when there is no dialog, it is not showing or it lacks the id, so await can poll it
     * before the answer dialog appears.
     */
    private static String dialogText(int id) {
        Dialog d = dialog();
        return d == null || !d.isShowing() || d.findViewById(id) == null ? "" : t(d.getWindow().getDecorView(), id);
    }

    /**
     * Consumes the next started Intent from Robolectric's queue, so each call checks the next
     * screen opened; prints null when nothing was started.
     */
    private void opens(Class<?> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void homeShowsTheDayAndOpensEveryScreen() throws Exception {
        // Pins the server clock so today's classes are the three listed at MONDAY.
        serverToday(MONDAY);
        faculty();
        // From another phone: all three of today's classes started, two of them ended.
        for (int i = 0; i < 3; i++) asFaculty("onFacultyStartClass", "ClassId", todayClass(i));
        for (int i = 0; i < 2; i++) asFaculty("onFacultyEndClass", "ClassId", todayClass(i));
        FacultyHomeActivity h = launch(FacultyHomeActivity.class);
        // The notice is checked once its slide-in has finished, that is once its translation is
        // back to 0.
        await(() -> shown(h, R.id.class_layout) && h.findViewById(R.id.admin_notice).getTranslationY() == 0);
        // Day, month, year and weekday are separate views, with the user's name last.
        assertEquals("02 MAR 2026 MONDAY Anita Sharma", texts(h, R.id.date, R.id.month, R.id.year, R.id.week, R.id.name_txt));
        assertEquals("1 0 2", texts(h, R.id.active_count, R.id.upcoming_count, R.id.complete_count));
        assertEquals("Fees for the next semester are due by the 25th of this month.", text(h, R.id.admin_notice));

        // The routine panel hides after each choice, so it is opened again and its closing awaited
        // before the next button.
        int[] panel = {R.id.general_routine_btn, R.id.date_range_btn};
        Class<?>[] panelOpens = {FacultyGeneralRoutineActivity.class, FacultyDateRangeActivity.class};
        for (int i = 0; i < 2; i++) {
            h.findViewById(R.id.routine_btn).performClick();
            await(() -> shown(h, R.id.routine_layout));
            h.findViewById(panel[i]).performClick();
            opens(panelOpens[i]);
            await(() -> !shown(h, R.id.routine_layout));
        }
        NavigationView nav = h.findViewById(R.id.navigation_view);
        int[] items = {R.id.my_class, R.id.attendance, R.id.files, R.id.holiday, R.id.account, R.id.settings};
        Class<?>[] screens = {FacultyTodayTomorrowClassActivity.class, FacultyAttendanceActivity.class, FacultyFilesActivity.class,
                HolidayActivity.class, AccountActivity.class, SettingsActivity.class};
        // Each item is run with the drawer open, as a tap from the menu icon leaves it.
        for (int i = 0; i < items.length; i++) {
            h.findViewById(R.id.menu_icon).performClick();
            nav.getMenu().performIdentifierAction(items[i], 0);
            step();
            opens(screens[i]);
        }

        // Logout asks first: No starts nothing and keeps the session.
        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        press("No");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("F101", new Session(app).getFacultyDetails().get(Session.F_ID));
        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        press("Yes");
        opens(LoginActivity.class);
        // After Yes, each of the four faculty fields reads "X".
        assertEquals("X X X X", String.join(" ", new Session(app).getFacultyDetails().values()));
    }

    /** Checks that the month's rows run day by day, Sundays as "No Class"; returns them as "status|program|session|sem". */
    private static List<String> month(Activity a, Calendar month) {
        // Month then year, run together, must equal the English "MMMM yyyy" of the given month.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.getTime()), text(a, R.id.month) + text(a, R.id.year));
        // Starts at day 1 of the month; each change of date label among the rows must be the next
        // calendar day.
        Calendar d = new Calendar.Builder().setDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1).build();
        String last = "";
        for (int i = 0; i < count(a, LIST); i++) {
            View r = row(a, LIST, i);
            if (!t(r, R.id.date).equals(last)) {
                assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.ENGLISH).format(d.getTime()), last = t(r, R.id.date));
                // Only the first row of a Sunday is checked for "No Class".
                if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) assertEquals("No Class", t(r, R.id.status));
                d.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // After one step per day the calendar rolls to the 1st of the next month, so a missing or
        // extra day leaves another day-of-month; a 31-day month takes 31 steps back to 1.
        assertEquals(1, d.get(Calendar.DAY_OF_MONTH)); // every day of the month, and no more
        return rows(a);
    }

    private static List<String> rows(Activity a) {
        // Rows split on ", ", which holds while no field itself contains ", ".
        return Arrays.asList(column(a, LIST, R.id.status, R.id.prog_name, R.id.session, R.id.sem).split(", "));
    }

    private static List<String> only(List<String> rows, String regex) {
        List<String> out = new ArrayList<>();
        // String.matches needs the whole row to match, hence the trailing ".*" in callers'
        // patterns.
        for (String r : rows) if (r.matches(regex)) out.add(r);
        return out;
    }

    /**
     * tabValue holds pairs of tab id and option text; each option's check box is a sibling inside
     * the parent of the option's TextView, and an option that is not shown ends in a
     * NullPointerException.
     */
    private static void filter(Activity a, Object... tabValue) {
        a.findViewById(R.id.filter_btn).performClick();
        for (int i = 0; i < tabValue.length; i += 2) {
            a.findViewById((Integer) tabValue[i]).performClick();
            step();
            ((View) find(a.findViewById(R.id.filter_recycler), (String) tabValue[i + 1]).getParent()).findViewById(R.id.check).performClick();
        }
        // Nothing is filtered until Apply is tapped.
        a.findViewById(R.id.apply_btn).performClick();
        step();
    }

    @Test
    public void attendanceByMonthWithPickerStatisticsFiltersAndClassView() {
        faculty();
        FacultyAttendanceActivity a = launch(FacultyAttendanceActivity.class);
        await(() -> count(a, LIST) > 0);
        // Uses the device clock, since the server's day is not pinned in this test.
        Calendar c = Calendar.getInstance();
        month(a, c);

        // One month back, so all of that month's classes lie in the past.
        c.add(Calendar.MONTH, -1);
        a.findViewById(R.id.choose_month_btn).performClick();
        // The picker's custom view holds a container whose two NumberPickers are month
        // (zero-based, as Calendar.MONTH) and year.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(c.get(Calendar.MONTH));
        ((NumberPicker) wheels.getChildAt(1)).setValue(c.get(Calendar.YEAR));
        press("OK");
        // "%tb" gives the short English month name, so the wait ends only when row 0 is day 01 of
        // the chosen month, not the old list.
        String first = String.format(Locale.ENGLISH, "%tb", c);
        await(() -> count(a, LIST) > 0 && t(row(a, LIST, 0), R.id.date).endsWith(" 01 " + first));
        List<String> all = month(a, c);

        // Statistics agree with the rows (a past month has only complete and off classes).
        a.findViewById(R.id.stat_btn).performClick();
        step();
        // Counts come from the shown rows, so the statistics are checked against the list rather
        // than fixed numbers.
        int complete = only(all, "Complete.*").size(), off = only(all, "Off Class.*").size();
        assertTrue(shown(a, R.id.stat_layout) && complete > 0);
        // Order is complete, active, inactive, off, regular, proxy; regular is complete plus off,
        // so 20 complete and 3 off read "20 0 0 3 23 0".
        assertEquals(complete + " 0 0 " + off + " " + (complete + off) + " 0",
                texts(a, R.id.complete, R.id.active, R.id.inactive, R.id.off, R.id.regular, R.id.proxy));

        // Filters: kinds are and-ed; Reset and Apply bring the whole month back.
        String sem = only(all, ".*\\|BBA\\|.*").get(0).replaceAll(".*\\|", "");
        // Status, program and semester together keep only rows meeting all three.
        filter(a, R.id.status_btn, "Complete", R.id.prog_btn, "BBA", R.id.sem_btn, sem);
        assertEquals(only(all, "Complete\\|BBA\\|.*\\|" + sem), rows(a));
        assertTrue(shown(a, R.id.filter_dot) && count(a, LIST) > 0);
        // Adding the session filter on top of the earlier ones leaves no row.
        filter(a, R.id.session_btn, "Section A");
        assertEquals(0, count(a, LIST));
        a.findViewById(R.id.filter_btn).performClick();
        a.findViewById(R.id.reset_btn).performClick();
        a.findViewById(R.id.apply_btn).performClick();
        step();
        assertEquals(all, rows(a));
        assertTrue(!shown(a, R.id.filter_dot));

        // k is the row of the first complete class; its row is tapped to open its details.
        int k = all.indexOf(only(all, "Complete.*").get(0));
        onScreen(a, LIST, k).findViewById(R.id.top_layout).performClick();
        step();
        // The row is fetched again after the tap, since the bound view may have changed.
        View open = onScreen(a, LIST, k);
        assertTrue(shown(open, R.id.main) && shown(open, R.id.view_class));
        open.findViewById(R.id.view_class).performClick();
        opens(FacultyStudentCountActivity.class);
    }

    /** Start or End shown on each row ("-" for neither). */
    private static String buttons(Activity a) {
        // Start wins when both buttons are shown.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(a, LIST); i++) {
            View r = row(a, LIST, i);
            sb.append(i > 0 ? " " : "").append(shown(r, R.id.start_btn) ? "Start" : shown(r, R.id.end_btn) ? "End" : "-");
        }
        return sb.toString();
    }

    /**
     * Tap the button, let the confirmation show, then confirm it.
     */
    private static void act(Activity a, int i, int button) {
        onScreen(a, LIST, i).findViewById(button).performClick();
        step();
        press("Yes");
    }

    @Test
    public void todayAndTomorrowWithStartEndAndRefusals() {
        // Pins the server's day so the rows and their times are known.
        serverToday(MONDAY);
        faculty();
        FacultyTodayTomorrowClassActivity a = launch(FacultyTodayTomorrowClassActivity.class);
        await(() -> count(a, LIST) == 3);
        assertEquals("BCA301|09:30 - 10:20, BBA201|10:30 - 11:20, BCA301|13:30 - 14:20",
                column(a, LIST, R.id.course_code, R.id.start_end_time));
        assertEquals("Start Start Start", buttons(a));
        // A row bound again while the start is on its way leaves the loading dialog to the answer.
        onScreen(a, LIST, 0).findViewById(R.id.start_btn).performClick();
        step();
        Dialog confirm = dialog();
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time, at most 20, until a dialog other than the
        // confirmation is the latest.
        for (int i = 0; i < 20 && dialog() == confirm; i++) shadowOf(Looper.getMainLooper()).runOneTask(); // the tap shows it
        Dialog loading = dialog();
        assertTrue(loading.isShowing());
        // Binding row 1 while the request is pending must not dismiss the loading dialog; only the
        // answer closes it.
        row(a, LIST, 1);
        await(() -> buttons(a).equals("End Start Start"));
        assertFalse(loading.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Class BCA301 started at "));
        // A second screen, opened now, sees the class running.
        FacultyTodayTomorrowClassActivity b = launch(FacultyTodayTomorrowClassActivity.class);
        await(() -> buttons(b).equals("End Start Start"));
        act(a, 0, R.id.end_btn);
        await(() -> buttons(a).equals("- Start Start"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Class BCA301 ended at "));

        // Refused: on a stale screen, ending what has ended and starting what has started.
        act(b, 0, R.id.end_btn);
        await(() -> dialogText(R.id.dialog_status).equals("Completed"));
        assertEquals("This class has already ended", dialogText(R.id.dialog_msg));
        // b starts row 1, leaving a stale for that row.
        act(b, 1, R.id.start_btn);
        await(() -> buttons(b).equals("End End Start"));
        act(a, 1, R.id.start_btn);
        await(() -> dialogText(R.id.dialog_status).equals("Already Started"));
        assertEquals("This class is already running", dialogText(R.id.dialog_msg));
        // The refusal leaves a's buttons as they were.
        assertEquals("- Start Start", buttons(a));

        // A tap on an upcoming class does nothing; on a complete one it opens the joined students.
        onScreen(a, LIST, 2).findViewById(R.id.main_layout).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        onScreen(a, LIST, 0).findViewById(R.id.main_layout).performClick();
        opens(FacultyStudentCountActivity.class);

        // The switch shows tomorrow's list, where no row offers Start or End.
        a.findViewById(R.id.switch_btn).performClick();
        assertEquals("Tomorrow's Schedule TODAY", texts(a, R.id.title, R.id.text_title));
        assertEquals("BBA201, BCA301, BBA201", column(a, LIST, R.id.course_code));
        assertEquals("- - -", buttons(a));
    }

    @Test
    public void joinedStudentsCountSearchAndRefresh() throws Exception {
        serverToday(MONDAY);
        faculty();
        // Class 0 of today, used by every request of this test.
        String cls = todayClass(0);
        // The screen takes the class id, its time and the "A" status from the Intent.
        Intent open = new Intent(app, FacultyStudentCountActivity.class).putExtra("classid", cls).putExtra("time", "09:30 - 10:20").putExtra("status", "A");
        // With the server out of reach the list never loads; searching then has nothing to filter.
        server.stop();
        FacultyStudentCountActivity early = launch(FacultyStudentCountActivity.class, open);
        await(() -> text(early, R.id.comment).equals("No Connection"));
        early.findViewById(R.id.search_btn).performClick();
        ((TextView) early.findViewById(R.id.st_search_et)).setText("meera");
        assertEquals(0, count(early, R.id.student_recycler));
        // Back with the same day, so todayClass(0) still names the same class.
        serverToday(MONDAY);

        // Started from another device, so the screen opens on an active class.
        asFaculty("onFacultyStartClass", "ClassId", cls);
        FacultyStudentCountActivity s = launch(FacultyStudentCountActivity.class, open);
        await(() -> shown(s, R.id.refresh_btn));
        assertEquals("Active No student has joined No student has joined", texts(s, R.id.class_status, R.id.comment, R.id.joined_st_txt));

        // Students join from their phones; each refresh shows the new count.
        String[][] joins = {{"BCA2301"}, {"BCA2302", "BCA2303"}};
        String[] label = {"1 student joined", "3 students joined"};
        for (int n = 0; n < 2; n++) {
            for (String st : joins[n]) asFaculty("onStudentJoinClass", "StudentId", st, "ClassID", cls);
            s.findViewById(R.id.refresh_btn).performClick();
            // Copied into a final local for the lambda.
            String want = label[n];
            await(() -> shown(s, R.id.refresh_btn) && text(s, R.id.joined_st_txt).equals(want));
        }
        int students = R.id.student_recycler;
        assertEquals("Priya Das|BCA2301|P, Arjun Sen|BCA2302|P, Meera Roy|BCA2303|P", column(s, students, R.id.name, R.id.id, R.id.status_txt));

        s.findViewById(R.id.search_btn).performClick();
        TextView search = s.findViewById(R.id.st_search_et);
        // A lowercase part of a name finds that student; the following search matches part of an
        // id.
        search.setText("meera");
        assertEquals("BCA2303", column(s, students, R.id.id));
        search.setText("2302");
        assertEquals("Arjun Sen", column(s, students, R.id.name));
        // Cancel brings back all three students.
        s.findViewById(R.id.cancel_btn).performClick();
        assertEquals(3, count(s, students));
    }

    @Test
    public void generalRoutineOpensOnTodayAndShowsEachDay() {
        faculty();
        FacultyGeneralRoutineActivity g = launch(FacultyGeneralRoutineActivity.class);
        await(() -> shown(g, R.id.scroll));
        int[] tabs = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
        String[] week = {"BCA301, BBA201, BCA301", "BBA201, BCA301, BBA201", "BCA301, BBA201", "BCA301, BCA301, BBA201",
                "BBA201, BCA301", "BCA301, BBA201"};
        // Uses the device's day, since this test does not pin the server's.
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i = -1; i < tabs.length; i++) {
            // i = -1 checks the tab shown on open: today's, or Monday's on Sunday; Calendar.MONDAY
            // is 2, so Tuesday (3) is tab 1.
            int tab = i >= 0 ? i : dow == Calendar.SUNDAY ? 0 : dow - Calendar.MONDAY; // first today's, Monday's on Sunday
            if (i >= 0) g.findViewById(tabs[i]).performClick();
            step();
            assertEquals(week[tab], column(g, R.id.routine_recycler, R.id.course_code));
            // The selected tab's text is violet.
            assertEquals(app.getColor(R.color.violet), ((TextView) g.findViewById(tabs[tab])).getCurrentTextColor());
        }
    }

    /**
     * month0 is zero-based, as DatePickerDialog takes it, so 2 is the third month; the year is
     * fixed.
     */
    private static void pick(Activity a, int button, int month0, int day) {
        a.findViewById(button).performClick();
        ((DatePickerDialog) dialog()).updateDate(2026, month0, day);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
    }

    @Test
    public void dateRangeOfOneMonthUpToFifteenDays() {
        // The server's day is pinned, fixing the week days shown in the range.
        serverToday(MONDAY);
        faculty();
        FacultyDateRangeActivity a = launch(FacultyDateRangeActivity.class);
        // Day 2 to day 20 spans 18 days after the first, more than the 15 allowed, so it is
        // refused with status "System".
        pick(a, R.id.start_date_btn, 2, 2);
        pick(a, R.id.end_date_btn, 2, 20);
        assertEquals("System Select maximum 15 days", dialogText(R.id.dialog_status) + " " + dialogText(R.id.dialog_msg));
        // An end in the next month is refused for leaving a single month.
        pick(a, R.id.end_date_btn, 3, 20);
        assertEquals("Select single month", dialogText(R.id.dialog_msg));
        dialog().dismiss();
        // Day 2 to day 14 spans 12 days in one month, so it loads.
        pick(a, R.id.end_date_btn, 2, 14);
        await(() -> count(a, RANGE) > 0);
        assertEquals("2 MAR , 2026 14 MAR , 2026", texts(a, R.id.start_txt, R.id.end_txt));
        // Two weeks less the Sunday, each date's classes under it: C for BCA301, B for BBA201.
        assertEquals(" 02 MAR:CBC 03 MAR:BCB 04 MAR:CB 05 MAR:CCB 06 MAR:BC 07 MAR:CB 09 MAR:CBC 10 MAR:BCB 11 MAR:CB"
                + " 12 MAR:CCB 13 MAR:BC 14 MAR:CB", days(a));

        // The same span picked backwards (the 20th, then the 2nd) is refused too.
        FacultyDateRangeActivity b = launch(FacultyDateRangeActivity.class);
        // Picked with the end before the start; the screen swaps them, as the texts below show,
        // and still refuses the span.
        pick(b, R.id.start_date_btn, 2, 20);
        pick(b, R.id.end_date_btn, 2, 2);
        assertEquals("Select maximum 15 days", dialogText(R.id.dialog_msg));
        assertEquals("2 MAR , 2026 20 MAR , 2026", texts(b, R.id.start_txt, R.id.end_txt));
        // No loading starts for a refused span.
        assertTrue(!shown(b, R.id.progressbar));

        // Dates of two months are ordered by the whole date (20 Nov before 2 Dec) and refused; a new
        // end inside November then lists that November span alone.
        FacultyDateRangeActivity c = launch(FacultyDateRangeActivity.class);
        // Month 10 then 11: the later date is in the next month.
        pick(c, R.id.start_date_btn, 10, 20);
        pick(c, R.id.end_date_btn, 11, 2);
        assertEquals("Select single month", dialogText(R.id.dialog_msg));
        assertEquals("20 NOV , 2026 2 DEC , 2026", texts(c, R.id.start_txt, R.id.end_txt));
        dialog().dismiss();
        // A new end of day 5 is before the start of day 20, so they swap; 20 minus 5 is 15 days,
        // within the limit, so the list loads.
        pick(c, R.id.end_date_btn, 10, 5);
        await(() -> count(c, RANGE) > 0);
        assertEquals("5 NOV , 2026 20 NOV , 2026", texts(c, R.id.start_txt, R.id.end_txt));
        // Every header is a day from 05 to 20 of that month, starting at 05 and reaching 20.
        assertTrue(days(c), days(c).matches("( (0[5-9]|1\\d|20) NOV:[BC]+)+") && days(c).startsWith(" 05 NOV") && days(c).contains(" 20 NOV"));

        // After a swap each month stays with its date: 3 Dec then 28 Nov is refused, and so is 25 Nov to 3 Dec.
        FacultyDateRangeActivity d = launch(FacultyDateRangeActivity.class);
        // Start in month 11, end in month 10: swapped and refused for two months.
        pick(d, R.id.start_date_btn, 11, 3);
        pick(d, R.id.end_date_btn, 10, 28);
        assertEquals("Select single month", dialogText(R.id.dialog_msg));
        dialog().dismiss();
        // A new start in month 10 still pairs with the old end in month 11, so it is refused and
        // nothing loads.
        pick(d, R.id.start_date_btn, 10, 25);
        assertEquals("Select single month", dialogText(R.id.dialog_msg));
        assertEquals("25 NOV , 2026 3 DEC , 2026", texts(d, R.id.start_txt, R.id.end_txt));
        assertTrue(!shown(d, R.id.progressbar) && count(d, RANGE) == 0);
    }

    /** The listed classes as " date:" headers, each followed by a letter per class (C for BCA301, B for BBA201). */
    private static String days(Activity a) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < count(a, RANGE); i++) {
            View r = row(a, RANGE, i);
            // A header is written only when the row shows its top section; charAt(1) is 'C' for
            // BCA301 and 'B' for BBA201.
            days.append(shown(r, R.id.top) ? " " + t(r, R.id.date) + ":" : "").append(t(r, R.id.course_code).charAt(1));
        }
        return days.toString();
    }

    private static void sheet(Activity f, int i, String action) {
        // Tapping a row opens its action sheet; the action is then pressed by its shown text.
        onScreen(f, FILES, i).findViewById(R.id.layout).performClick();
        step();
        press(action);
    }

    @Test
    public void uploadedFilesByYearWithAvailabilityDeleteAndDownload() throws Exception {
        // A day in January, so the files fall in two years.
        serverToday("2026-01-10");
        faculty();
        FacultyFilesActivity f = launch(FacultyFilesActivity.class);
        // The three files of this faculty user, newest first.
        await(() -> count(f, FILES) == 3);
        String all = "marketing_mix.pdf|03 Jan, sql_lab_manual.pdf|01 Jan, er_diagrams.pdf|27 Dec";
        Spinner years = f.findViewById(R.id.year_filter);
        String[] year = {"Year - All", "Year - 2025", "Year - 2026", "Year - All"};
        String[] files = {all, "er_diagrams.pdf|27 Dec", "marketing_mix.pdf|03 Jan, sql_lab_manual.pdf|01 Jan", all};
        for (int y = 0; y < 4; y++) {
            // Picks the spinner item by its text, with Year - All last to check it restores the
            // whole list.
            for (int i = 0; i < years.getCount(); i++) if (years.getItemAtPosition(i).equals(year[y])) years.setSelection(i);
            step();
            assertEquals(files[y], column(f, FILES, R.id.file_name, R.id.date));
        }

        // Unavailable sets server status N with the close icon; Available sets A with the right
        // icon.
        String[] action = {"Unavailable", "Available"}, status = {"N", "A"};
        String[] said = {"marketing_mix.pdf is hidden from students", "marketing_mix.pdf is available to students"};
        int[] icons = {R.drawable.close, R.drawable.right};
        for (int i = 0; i < 2; i++) {
            sheet(f, 0, action[i]);
            String want = said[i];
            await(() -> want.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(icons[i], icon(row(f, FILES, 0), R.id.status_icon));
            assertEquals(status[i], fileStatus("marketing_mix.pdf"));
        }

        sheet(f, 0, "Download");
        // Download queues the file with the system DownloadManager instead of fetching it in the
        // app.
        assertEquals("Start Downloading...", ShadowToast.getTextOfLatestToast());
        Cursor queued = ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(queued.getCount() == 1 && queued.moveToFirst());
        String uri = queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI));
        // The queued URI is the FILE_DOWNLOAD resource followed by the server's material path.
        assertEquals(app.getString(R.string.FILE_DOWNLOAD) + "material/5/marketing_mix.pdf", uri);
        // The server serves the file itself, which starts with the PDF header.
        assertTrue(read(new URL(uri).openStream()).startsWith("%PDF"));

        // Delete drops the row here and marks the file D on the server instead of removing it.
        sheet(f, 0, "Delete");
        await(() -> count(f, FILES) == 2);
        assertEquals("sql_lab_manual.pdf, er_diagrams.pdf", column(f, FILES, R.id.file_name));
        assertEquals("D", fileStatus("marketing_mix.pdf"));
    }

    private static File file(String name, int size) throws Exception {
        // Each call gets its own temporary directory, so the same name can be made twice.
        File dir = java.nio.file.Files.createTempDirectory("upload").toFile(), f = new File(dir, name);
        // deleteOnExit deletes in reverse order of registration, so the file goes before its
        // directory.
        dir.deleteOnExit();
        f.deleteOnExit();
        // Arrays.copyOf pads the PDF header with zero bytes up to size, or cuts it when size is
        // smaller.
        java.nio.file.Files.write(f.toPath(), Arrays.copyOf("%PDF-1.4\n".getBytes("UTF-8"), size));
        return f;
    }

    /** Taps Document and hands back the chosen file, as the system's picker does. */
    private static void choose(Activity up, File f) {
        // The tap starts the picker for a result; its Intent is answered with RESULT_OK and the
        // file's URI.
        up.findViewById(R.id.document_btn).performClick();
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(f)));
    }

    /** Checks what the spinner offers and picks the item; then taps Publish if given what it should say. */
    private static void select(Activity up, int spinner, String offered, String item, String publishSays) {
        // Checks the spinner's items in order as one ", "-joined string before picking.
        Spinner s = up.findViewById(spinner);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.getCount(); i++) sb.append(i == 0 ? "" : ", ").append(s.getItemAtPosition(i));
        assertEquals(offered, sb.toString());
        // The item's index in offered is the spinner position.
        s.setSelection(Arrays.asList(offered.split(", ")).indexOf(item));
        step();
        // null publishSays skips the Publish tap.
        if (publishSays != null) {
            up.findViewById(R.id.publish_btn).performClick();
            assertEquals(publishSays, text(up, R.id.bottom_text));
        }
    }

    @Test
    public void uploadAFileForAClassToSee() throws Exception {
        faculty();
        // Programs that could not be had hide the chooser until the next connection asks again.
        server.stop();
        FacultyFileUploadActivity up = launch(FacultyFileUploadActivity.class);
        await(() -> shown(up, R.id.comment) && text(up, R.id.comment).equals("No Connection"));
        assertFalse(shown(up, R.id.layout1));
        // Restarted without a pinned day; the connectivity broadcast makes the screen ask again
        // and show the chooser.
        server = CollegeServer.start(CollegeServer.PORT);
        connect();
        assertTrue(shown(up, R.id.layout1));
        // 3 MB is over the 2 MB limit, so the file is refused and the second layout stays hidden.
        choose(up, file("big.pdf", 3 * 1024 * 1024));
        assertEquals("Choose file upto 2 mb", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(up, R.id.layout1) && !shown(up, R.id.layout2));
        // Runs the looper for 3 s of real time so the programs' answer arrives on the main thread.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) step(); // the programs arrive meanwhile

        File notes = file("notes.pdf", 4000);
        choose(up, notes);
        assertEquals("notes.pdf", text(up, R.id.file_name));
        // The PDF icon follows from the chosen file.
        assertEquals(R.drawable.ic_pdf, icon(up.getWindow().getDecorView(), R.id.file_icon));
        // The user scrolls down to Publish, which also ends the endless bounce of the "Scroll down" hint.
        ScrollView scroll = up.findViewById(R.id.scroll);
        // Runs up to 50 tasks until the scroll content has a height, so scrolling to its bottom
        // has somewhere to go.
        for (int i = 0; i < 50 && scroll.getChildAt(0).getHeight() == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        step();

        // What was chosen under one program, or for another file, is not sent with the next.
        String programs = "select a program, BCA, BBA", sems = "select a semester, SEM - 1, SEM - 2, SEM - 3",
                courses = "select a course, (BCA101) Programming in C, (BCA201) Data Structures, (BCA301) Database Systems";
        // Picks down the whole chain under BCA; picking BBA next must clear the batch, as Publish
        // then asks for one.
        select(up, R.id.program_spinner, programs, "BCA", null);
        select(up, R.id.batch_spinner, "select a batch, Section A", "Section A", null);
        select(up, R.id.sem_spinner, sems, "SEM - 3", null);
        select(up, R.id.course_spinner, courses, "(BCA301) Database Systems", null);
        select(up, R.id.program_spinner, programs, "BBA", "Select a Batch !");
        // Choosing a file again clears the program, so Publish asks for it first.
        choose(up, notes);
        up.findViewById(R.id.publish_btn).performClick();
        assertEquals("Select a Program !", text(up, R.id.bottom_text));
        // Each step is checked by Publish naming the next missing choice.
        select(up, R.id.program_spinner, programs, "BCA", "Select a Batch !");
        select(up, R.id.batch_spinner, "select a batch, Section A", "Section A", "Select a Semester !");
        select(up, R.id.sem_spinner, sems, "SEM - 3", "Select a Course !");
        select(up, R.id.course_spinner, courses, "(BCA301) Database Systems", null);
        select(up, R.id.subject_spinner, "select a subject, Theory, Lab", "Theory", null);
        up.findViewById(R.id.publish_btn).performClick();
        // Robolectric records the started UploadService without running it, so the test creates it
        // and delivers the start command itself.
        Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The screen finishes once the upload is reported done.
        await(up::isFinishing);
        assertEquals("File uploaded, students of BCA SEM - 3 can see it now", ShadowToast.getTextOfLatestToast());

        FacultyFilesActivity f = launch(FacultyFilesActivity.class);
        await(() -> count(f, FILES) > 0);
        assertEquals("notes.pdf", t(row(f, FILES, 0), R.id.file_name));
        assertEquals(R.drawable.right, icon(row(f, FILES, 0), R.id.status_icon));
        // The file is now listed for a student of that course and subject.
        JSONObject material = asFaculty("onStudentGetFileList", "StudentId", "BCA2301", "CourseCode", "BCA301", "Subject", "Theory")
                .getJSONArray("courseFiles").getJSONObject(0);
        assertEquals("notes.pdf", material.getString("File_Name"));
        URL stored = new URL(app.getString(R.string.FILE_DOWNLOAD) + material.getString("File_Path") + "notes.pdf");
        // Both reads turn each byte into one character, so equal strings mean equal bytes.
        assertEquals(read(new FileInputStream(notes)), read(stored.openStream()));
    }
}
