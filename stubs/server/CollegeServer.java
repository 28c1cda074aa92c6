// Stands in for the college's server: answers every request of the Educare app from its own data (seed.json).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import server.Campus.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST http://127.0.0.1:port/api/(endpoint) with a form (the upload is multipart) answers JSON with
 * Success ("1" or "0") and Msg; GET /files/(path) serves stored files, /files/dp/(id).png pictures.
 * System properties: educare.today (yyyy-MM-dd) fixes the server's date, educare.seed the seed file.
 */
public final class CollegeServer {
    public static final int PORT = 8095;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Campus c;

    /** A refused request: its message goes back as Msg with Success "0". */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) { super(msg, null, false, false); }
    }

    private CollegeServer(HttpServer http, Campus c) {
        this.http = http;
        this.c = c;
    }

    /** Loads the seed afresh and serves it on 127.0.0.1:port. */
    public static CollegeServer start(int port) {
        try {
            Campus c = Campus.load(Paths.get(System.getProperty("educare.seed", "stubs/server/seed.json")));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final CollegeServer s = new CollegeServer(http, c);
            http.createContext("/api/", s::api);
            http.createContext("/files/", s::files);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("College server stand-in at http://127.0.0.1:" + port + "/api/ (today " + Campus.today() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/api/".length());
        byte[] body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        if (type.startsWith("multipart/form-data")) multipart(body, type, f, files);
        else form(new String(body, StandardCharsets.UTF_8), f);
        Object out;
        int code = 200;
        synchronized (c) {
            try {
                out = answer(endpoint, f, files);
                if (out == null) {
                    code = 404;
                    out = reply("0", "Unknown request " + endpoint);
                }
            } catch (Fail e) {
                out = reply("0", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                out = reply("0", "Server error");
            }
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private void files(HttpExchange ex) throws IOException {
        String path = decode(ex.getRequestURI().getRawPath().substring("/files/".length()));
        byte[] data = null;
        String type = "application/octet-stream";
        synchronized (c) {
            if (path.startsWith("dp/") && path.endsWith(".png")) {
                String id = path.substring(3, path.length() - 4);
                Person p = c.find(c.Students, id) != null ? c.find(c.Students, id) : c.find(c.Faculty, id);
                if (p != null && p.Picture) {
                    data = Docs.picture(id);
                    type = "image/png";
                }
            } else if ((data = c.stored.get(path)) != null) {
                if (path.endsWith(".pdf")) type = "application/pdf";
                for (Upload u : c.Files) if ((u.path() + u.File_Name).equals(path)) u.Downloads++;
            }
        }
        if (data == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void form(String body, Map<String, String> f) {
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) f.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    /** multipart/form-data: text parts into f, file parts into files (their file name into f). */
    private static void multipart(byte[] body, String type, Map<String, String> f, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body2 = new byte[body.length + 2];
        body2[0] = '\r';
        body2[1] = '\n';
        System.arraycopy(body, 0, body2, 2, body.length);
        int at = indexOf(body2, delim, 0);
        while (at >= 0) {
            int from = at + delim.length;
            if (from + 1 < body2.length && body2[from] == '-' && body2[from + 1] == '-') break;
            int headEnd = indexOf(body2, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            int next = indexOf(body2, delim, from);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(body2, from, headEnd - from, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body2, headEnd + 4, next);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null && file != null) {
                f.put(name, file);
                files.put(name, data);
            } else if (name != null) {
                f.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- answers

    private Object answer(String endpoint, Map<String, String> f, Map<String, byte[]> files) {
        switch (endpoint) {
            case "onActivateApp": return activate(f);
            case "onStudentLogin": return studentLogin(f);
            case "onFacultyLogin": return facultyLogin(f);
            case "onRequestHolidayForAll": return holidays(f);
            case "onRequestNoticeForAll": return notices(f);
            case "onStudentAppOpen": return studentAppOpen(f);
            case "onStudentSelectMyClass": return studentClasses(f);
            case "onStudentJoinClass": return join(f);
            case "onStudentSelectAttendanceHistory": return semesters(f);
            case "onStudentAttendanceHistory": return studentAttendance(f);
            case "onStudentCourseCode": return courses(f);
            case "onStudentGetFileList": return studentFiles(f);
            case "onStudentActiveRoutineWeekdaywise": return studentRoutine(f);
            case "onFacultyAppOpen": return facultyAppOpen(f);
            case "onFacultyAttendanceHistory": return facultyAttendance(f);
            case "onFacultyTodayTomorrowClass": return facultyTodayTomorrow(f);
            case "onFacultyRegularRoutine": return facultyRoutine(f);
            case "onFacultyClassesDateRange": return dateRange(f);
            case "onFacultyStartClass": return startOrEnd(f, true);
            case "onFacultyEndClass": return startOrEnd(f, false);
            case "onGetJoinedStudentListByClass": return joinedStudents(f);
            case "onFacultyProgramDetailsRequest": return programs(f);
            case "onFacultyUploadFile": return upload(f, files.get("UserFile"));
            case "onFacultyViewUploadedFiles": return uploads(f);
            case "onFacultyUpdateUploadedFiles": return updateUpload(f);
            default: return null;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> reply(String success, String msg, Object... kv) {
        Map<String, Object> m = obj("Success", success, "Msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> ok(String msg, Object... kv) { return reply("1", msg, kv); }

    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static String n(int i) { return String.valueOf(i); }

    private static String plural(int n, String what) {
        return n + " " + what + (n == 1 ? "" : what.endsWith("s") ? "es" : "s");
    }

    private void uid(Map<String, String> f) {
        if (!p(f, "Uid").equals(c.Institute.Uid)) throw new Fail("This app is not activated for a known institute. Activate it again");
    }

    /** The student (StudentId) or faculty member (FacultyId) the request names, after the Uid check. */
    private Person person(Map<String, String> f, boolean isStudent) {
        uid(f);
        String id = p(f, isStudent ? "StudentId" : "FacultyId");
        if (id.isEmpty()) throw new Fail("Enter your " + (isStudent ? "student" : "faculty") + " id");
        Person s = c.find(isStudent ? c.Students : c.Faculty, id);
        if (s == null) throw new Fail("No " + (isStudent ? "student" : "faculty member") + " has the id " + id);
        return s;
    }

    private Person student(Map<String, String> f) { return person(f, true); }

    private Person faculty(Map<String, String> f) { return person(f, false); }

    private Object activate(Map<String, String> f) {
        String code = p(f, "Code"), type = p(f, "Type").toUpperCase(Locale.ROOT);
        if (code.isEmpty()) throw new Fail("Enter your institute code");
        if (!code.equalsIgnoreCase(c.Institute.Code)) throw new Fail("No institute has the code " + code);
        if (!type.equals("STUDENT") && !type.equals("FACULTY")) throw new Fail("Choose student or faculty");
        return ok("Activated for " + c.Institute.Name, "Uid", c.Institute.Uid, "Name", c.Institute.Name, "Type", type);
    }

    private Person login(Map<String, String> f, boolean isStudent) {
        Person p = person(f, isStudent);
        if (!p.Password.equals(f.get("Password"))) throw new Fail("Wrong password");
        return p;
    }

    private Object studentLogin(Map<String, String> f) {
        Person s = login(f, true);
        Batch b = c.batch(s.Batch_Id);
        Session cur = c.current(b);
        return ok("Welcome " + s.Name,
                "PersonalDetails", obj("Name", s.Name, "Email", s.Email, "Phone", s.Phone),
                "AcademicDetails", obj("Program", b.prog.Prog_Name, "Batch", b.Batch_Name, "CurrentSem", cur.Sem_No,
                        "Program_Id", b.prog.Prog_Id, "Batch_Id", b.Batch_Id, "Current_Session_Id", cur.Session_Id),
                "Location", obj("Lat", c.Institute.Lat, "Long", c.Institute.Lng));
    }

    private Object facultyLogin(Map<String, String> f) {
        Person s = login(f, false);
        return ok("Welcome " + s.Name, "PersonalDetails", obj("Name", s.Name, "Email", s.Email, "Phone", s.Phone));
    }

    private Object holidays(Map<String, String> f) {
        if (f.containsKey("Uid")) uid(f); // the app's HolidayActivity sends only Year
        int year;
        try {
            year = Integer.parseInt(p(f, "Year"));
        } catch (NumberFormatException e) {
            throw new Fail("Choose a year");
        }
        List<Holiday> sorted = new ArrayList<>(c.Holidays);
        sorted.sort((a, b) -> a.Date.compareTo(b.Date));
        List<Object> list = new ArrayList<>();
        for (Holiday h : sorted) {
            LocalDate d;
            try {
                d = LocalDate.parse(year + "-" + h.Date);
            } catch (RuntimeException e) {
                continue;
            }
            list.add(obj("Type", h.Type.equals("F") ? "Full Day" : "Half Day", "Date", d.toString(), "Event", h.Event,
                    "Day", Campus.dayName(d)));
        }
        return ok(plural(list.size(), "holiday") + " in " + year, "holidays", list);
    }

    private Object notices(Map<String, String> f) {
        uid(f);
        List<Notice> sorted = new ArrayList<>(c.Notices);
        sorted.sort((a, b) -> a.Days_Ago - b.Days_Ago);
        List<Object> list = new ArrayList<>();
        for (Notice n : sorted) {
            list.add(obj("Subject", n.Subject, "Date", Campus.today().minusDays(n.Days_Ago).toString(),
                    "Details", n.Details, "File_Path", n.File_Path));
        }
        if (list.isEmpty()) throw new Fail("No notices yet");
        return ok(plural(list.size(), "notice"), "notices", list);
    }

    // ---------------------------------------------------------------- students

    private List<Cls> classesOf(Person st, LocalDate d) {
        List<Cls> out = new ArrayList<>();
        for (Cls k : c.classesOn(d)) if (k.slot.s.batch.Batch_Id.equals(st.Batch_Id)) out.add(k);
        return out;
    }

    /** A class as the student screens read it; times fall back to the timetable. */
    private Map<String, Object> studentClass(Cls k, Person st) {
        String on = c.activated(k), off = c.completed(k);
        return obj("Class_Id", k.id(), "Activate_Time", on.isEmpty() ? c.start(k) : on,
                "Complete_Time", off.isEmpty() ? c.end(k) : off,
                "Class_Course_Code", k.slot.course.Code, "Class_Course_Name", k.slot.course.Name,
                "Faculty", c.facultyName(k.slot.faculty), "Class_Date", k.date.toString(), "Class_Status", c.status(k),
                "Day", Campus.dayName(k.date), "Joined_Status", c.joined(k).containsKey(st.Id) ? "Y" : "N",
                "Course_Subject", k.slot.subject, "Class_Period", n(k.slot.period), "Faculty_Id", k.slot.faculty);
    }

    private Map<String, Object> studentDay(LocalDate d, Person st) {
        List<Object> list = new ArrayList<>();
        for (Cls k : classesOf(st, d)) list.add(studentClass(k, st));
        return obj("Date", d.toString(), "Day", Campus.dayName(d), "Classes", list);
    }

    private Object studentAppOpen(Map<String, String> f) {
        // The app reads Location before Success, so it comes with failures too.
        Map<String, Object> loc = obj("Restriction", c.Institute.Restriction, "Allowed_distance", c.Institute.Allowed_distance);
        Person st;
        try {
            st = student(f);
        } catch (Fail e) {
            return reply("0", e.getMessage(), "Location", loc);
        }
        LocalDate t = Campus.today();
        List<Object> active = new ArrayList<>();
        for (Cls k : classesOf(st, t)) if (c.status(k).equals("A")) active.add(studentClass(k, st));
        return ok(plural(active.size(), "active class"), "Location", loc,
                "Today", obj("Date", t.toString(), "Day", Campus.dayName(t)),
                "SpecialNotice", c.Institute.Special_Notice, "Student_Status", "Active", "Student_Active_Class", active);
    }

    private Object studentClasses(Map<String, String> f) {
        Person st = student(f);
        LocalDate t = Campus.today();
        return ok("Classes of today and tomorrow", "Today", studentDay(t, st), "Tomorrow", studentDay(t.plusDays(1), st));
    }

    private Object join(Map<String, String> f) {
        Person st = student(f);
        Cls k = c.cls(p(f, "ClassID"));
        if (k == null) throw new Fail("No such class");
        if (!k.slot.s.batch.Batch_Id.equals(st.Batch_Id)) throw new Fail("This class is not for your batch");
        if (!k.date.equals(Campus.today())) throw new Fail("Only today's classes can be joined");
        String status = c.status(k);
        if (status.equals("I")) throw new Fail("The class has not started yet");
        if (status.equals("C")) throw new Fail("The class is already over");
        if (c.joined(k).containsKey(st.Id)) throw new Fail("You have already joined this class");
        String time = Campus.now();
        Map<String, String> joined = c.joins.get(k.id());
        if (joined == null) c.joins.put(k.id(), joined = new LinkedHashMap<>());
        joined.put(st.Id, time);
        return ok("You joined " + k.slot.course.Code + " at " + time);
    }

    private Object semesters(Map<String, String> f) {
        Person st = student(f);
        List<String> sems = new ArrayList<>();
        for (Session s : c.batch(st.Batch_Id).Sessions) sems.add(s.Sem_No);
        return ok(plural(sems.size(), "semester"), "sem", sems);
    }

    private Map<String, Object> period(Slot slot, String status, Cls k) {
        Map<String, Object> m = obj("Period", n(slot.period), "Attendance_Status", status);
        if (status.equals("P") || status.equals("A")) {
            m.putAll(obj("Course_Code", slot.course.Code, "Course_Subject", slot.subject, "Course_Name", slot.course.Name,
                    "Faculty", c.facultyName(slot.faculty), "Class_Start_Time", c.start(k), "Class_End_Time", c.end(k)));
        }
        return m;
    }

    private Object studentAttendance(Map<String, String> f) {
        Person st = student(f);
        Session s = null;
        for (Session x : c.batch(st.Batch_Id).Sessions) if (x.Sem_No.equals(p(f, "Semester"))) s = x;
        if (s == null) throw new Fail("Choose one of your semesters");
        YearMonth ym = c.monthOf(s, p(f, "Month"));
        if (ym == null) throw new Fail("SEM - " + s.Sem_No + " has no classes in " + p(f, "Month").toUpperCase(Locale.ROOT));
        int present = 0, absent = 0;
        List<Object> days = new ArrayList<>();
        for (int day = 1; day <= ym.lengthOfMonth(); day++) {
            LocalDate d = ym.atDay(day);
            Holiday h = c.holiday(d);
            Map<String, Object> hd = h != null ? obj("IsHoliday", "Y", "HD_Type", h.Type, "HD_Event", h.Event)
                    : d.getDayOfWeek().getValue() == 7 ? obj("IsHoliday", "Y", "HD_Type", "F", "HD_Event", "Sunday")
                    : obj("IsHoliday", "N", "HD_Type", "", "HD_Event", "");
            List<Object> periods = new ArrayList<>();
            int held = 0;
            for (Slot slot : c.slots) {
                if (slot.s != s || slot.day != d.getDayOfWeek().getValue() || "F".equals(hd.get("HD_Type"))) continue;
                Cls k = new Cls(d, slot);
                String a = slot.course == null ? "O" : !c.held(slot, d) ? "N" : c.attendance(st, k);
                if (slot.course != null && c.held(slot, d)) held++;
                if (a.equals("P")) present++;
                if (a.equals("A")) absent++;
                periods.add(period(slot, a, k));
            }
            days.add(obj("DateNo", d.toString(), "TotPeriods", n(held), "Holiday", hd, "Periods", periods));
        }
        return ok("Attendance of " + ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + ym.getYear(),
                "AttendanceCounters", obj("TotClass", n(present + absent), "TotPresent", n(present), "TotAbsent", n(absent),
                        "TotReject", "0"),
                "AttendanceRecords", obj("MaxDate", n(ym.lengthOfMonth()), "Day", days));
    }

    private Object courses(Map<String, String> f) {
        Person st = student(f);
        Session s = c.current(c.batch(st.Batch_Id));
        List<Course> taught = new ArrayList<>();
        for (Slot slot : c.slots) if (slot.s == s && slot.course != null && !taught.contains(slot.course)) taught.add(slot.course);
        List<Object> list = new ArrayList<>();
        for (Course co : taught) list.add(obj("Course_Code", co.Code, "Course_Name", co.Name, "Subject", co.Subjects));
        return ok(plural(list.size(), "course") + " in SEM - " + s.Sem_No, "course", list);
    }

    private Object studentFiles(Map<String, String> f) {
        Person st = student(f);
        String code = p(f, "CourseCode"), subject = p(f, "Subject");
        if (code.isEmpty()) throw new Fail("Choose a course");
        List<Object> list = new ArrayList<>();
        for (Upload u : newestFirst()) {
            Session s = session(u.Session_Id);
            if (u.Status.equals("A") && s != null && s.batch.Batch_Id.equals(st.Batch_Id)
                    && u.Course_Code.equals(code) && u.Subject.equals(subject)) {
                list.add(obj("Category", u.Category, "File_Path", u.path(), "File_Name", u.File_Name,
                        "Upload_Date", u.date.toString(), "Upload_Time", u.Time, "Download_Count", n(u.Downloads)));
            }
        }
        if (list.isEmpty()) throw new Fail("No study material for " + code + (subject.isEmpty() ? "" : " (" + subject + ")") + " yet");
        return ok(plural(list.size(), "file"), "courseFiles", list);
    }

    private Object studentRoutine(Map<String, String> f) {
        Person st = student(f);
        Session s = c.current(c.batch(st.Batch_Id));
        List<Object> days = new ArrayList<>();
        for (int d = 1; d <= 6; d++) {
            List<Object> periods = new ArrayList<>();
            for (Slot slot : c.slots) {
                if (slot.s != s || slot.day != d) continue;
                boolean off = slot.course == null;
                periods.add(obj("period", n(slot.period), "Start_Time", c.Periods[slot.period - 1][1],
                        "End_Time", c.Periods[slot.period - 1][2], "Course_Code", off ? "Off" : slot.course.Code,
                        "Course_Name", off ? "" : slot.course.Name, "Course_Subject", slot.subject,
                        "Faculty", c.facultyName(slot.faculty)));
            }
            days.add(obj("Day", Campus.DAYS[d - 1], "period", periods));
        }
        return ok("Routine of SEM - " + s.Sem_No, "routine", obj("day", days));
    }

    // ---------------------------------------------------------------- faculty

    private List<Cls> classesOf(Person fa, LocalDate from, LocalDate to) {
        List<Cls> out = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (Cls k : c.classesOn(d)) if (k.slot.faculty.equals(fa.Id)) out.add(k);
        }
        return out;
    }

    /** A class as the faculty screens read it (both key sets: Course_* and Class_Course_*). */
    private Map<String, Object> facultyClass(Cls k) {
        Session s = k.slot.s;
        return obj("Class_Date", k.date.toString(), "Class_Id", k.id(), "RC_Slno", n(k.slot.no), "Period", n(k.slot.period),
                "Start_Time", c.start(k), "End_Time", c.end(k), "Course_Code", k.slot.course.Code,
                "Course_Name", k.slot.course.Name, "Class_Course_Code", k.slot.course.Code,
                "Class_Course_Name", k.slot.course.Name, "Activate_Time", c.activated(k), "Complete_Time", c.completed(k),
                "Is_Proxy", "N", "Class_Status", c.status(k), "Prog_Name", s.batch.prog.Prog_Name,
                "Batch_Name", s.batch.Batch_Name, "Sem_No", s.Sem_No, "Day", Campus.dayName(k.date),
                "Course_Subject", k.slot.subject);
    }

    private Map<String, Integer> count(List<Cls> list) {
        Map<String, Integer> m = new HashMap<>();
        for (String st : new String[]{"I", "A", "C", "O"}) m.put(st, 0);
        for (Cls k : list) m.put(c.status(k), m.get(c.status(k)) + 1);
        return m;
    }

    private Object facultyAppOpen(Map<String, String> f) {
        Person fa = faculty(f);
        LocalDate t = Campus.today();
        List<Cls> today = classesOf(fa, t, t);
        Map<String, Integer> m = count(today);
        return ok(plural(today.size(), "class") + " today", "Server_Date", t.toString(),
                "SpecialNotice", c.Institute.Special_Notice, "Faculty_Status", "Active",
                "Class", obj("Active_Class", n(m.get("A")), "Inactive_Classes", n(m.get("I")), "Completed_Classes", n(m.get("C"))));
    }

    private Object facultyAttendance(Map<String, String> f) {
        Person fa = faculty(f);
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(p(f, "Year")), Integer.parseInt(p(f, "Month")));
        } catch (RuntimeException e) {
            throw new Fail("Choose a month and a year");
        }
        List<Cls> classes = classesOf(fa, ym.atDay(1), ym.atEndOfMonth());
        List<Object> list = new ArrayList<>();
        for (Cls k : classes) list.add(facultyClass(k));
        Map<String, Integer> m = count(classes);
        return ok(plural(list.size(), "class") + " in " + ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + ym.getYear(),
                "Faculty_Status", "Active", "MaxDateForMonth", n(ym.lengthOfMonth()),
                "ClassStat", obj("Inactive_Classes", n(m.get("I")), "Active_Class", n(m.get("A")),
                        "Completed_Classes", n(m.get("C")), "Off_Classes", n(m.get("O")),
                        "Regular_Classes", n(list.size()), "Proxy_Classes", "0"),
                "Class", list);
    }

    private Map<String, Object> facultyDay(Person fa, LocalDate d) {
        List<Object> list = new ArrayList<>();
        for (Cls k : classesOf(fa, d, d)) list.add(facultyClass(k));
        return obj("Date", d.toString(), "Day", Campus.dayName(d), "Classes", list);
    }

    private Object facultyTodayTomorrow(Map<String, String> f) {
        Person fa = faculty(f);
        LocalDate t = Campus.today();
        return ok("Classes of today and tomorrow", "Today", facultyDay(fa, t), "Tomorrow", facultyDay(fa, t.plusDays(1)));
    }

    private Object facultyRoutine(Map<String, String> f) {
        Person fa = faculty(f);
        LocalDate t = Campus.today();
        List<Object> days = new ArrayList<>();
        int total = 0;
        for (int d = 1; d <= 6; d++) {
            List<Object> periods = new ArrayList<>();
            for (int p = 1; p <= c.Periods.length; p++) {
                for (Slot slot : c.slots) {
                    Session s = slot.s;
                    if (slot.day != d || slot.period != p || !slot.faculty.equals(fa.Id) || c.sessionOn(s.batch, t) != s) continue;
                    periods.add(obj("period", n(p), "Start_Time", c.Periods[p - 1][1], "End_Time", c.Periods[p - 1][2],
                            "Course_Code", slot.course.Code, "Course_Name", slot.course.Name, "Course_Subject", slot.subject,
                            "R_Is_Online", "N", "Session_Id", s.Session_Id, "Sem_No", s.Sem_No,
                            "Batch_Name", s.batch.Batch_Name, "Prog_Name", s.batch.prog.Prog_Name));
                }
            }
            total += periods.size();
            days.add(obj("Day", Campus.DAYS[d - 1], "Period", periods));
        }
        if (total == 0) throw new Fail("No classes in your routine");
        return ok(plural(total, "class") + " a week", "routine", days);
    }

    private Object dateRange(Map<String, String> f) {
        Person fa = faculty(f);
        LocalDate from, to;
        try {
            from = LocalDate.parse(p(f, "StartDate"));
            to = LocalDate.parse(p(f, "EndDate"));
        } catch (RuntimeException e) {
            throw new Fail("Choose a start date and an end date");
        }
        if (to.isBefore(from)) throw new Fail("The end date is before the start date");
        if (ChronoUnit.DAYS.between(from, to) > 31) throw new Fail("Choose at most a month");
        List<Object> list = new ArrayList<>();
        for (Cls k : classesOf(fa, from, to)) list.add(facultyClass(k));
        return ok((list.isEmpty() ? "No classes" : plural(list.size(), "class")) + " from " + from + " to " + to,
                "Faculty_Status", "Active", "Class", list);
    }

    /** Start (I -> A) or end (A -> C) one of today's own classes; failures read "Title:Body". */
    private Object startOrEnd(Map<String, String> f, boolean start) {
        try {
            Person fa = faculty(f);
            Cls k = c.cls(p(f, "ClassId"));
            if (k == null) throw new Fail("Unknown Class:No such class in the routine");
            if (!k.slot.faculty.equals(fa.Id)) throw new Fail("Not Allowed:This class is not yours");
            if (!k.date.equals(Campus.today())) {
                throw new Fail("Not Allowed:Only today's classes can be " + (start ? "started" : "ended"));
            }
            String status = c.status(k), time = Campus.now();
            if (start) {
                if (status.equals("A")) throw new Fail("Already Started:This class is already running");
                if (status.equals("C")) throw new Fail("Completed:This class is already over");
                c.run.put(k.id(), new String[]{"A", time, ""});
                return ok("Class " + k.slot.course.Code + " started at " + time, "Activate_Time", time);
            }
            if (status.equals("I")) throw new Fail("Not Started:Start the class before ending it");
            if (status.equals("C")) throw new Fail("Completed:This class has already ended");
            c.run.get(k.id())[0] = "C";
            c.run.get(k.id())[2] = time;
            return ok("Class " + k.slot.course.Code + " ended at " + time + ", " + plural(c.joined(k).size(), "student") + " joined",
                    "Complete_Time", time);
        } catch (Fail e) {
            throw e.getMessage().contains(":") ? e : new Fail("Not Allowed:" + e.getMessage());
        }
    }

    private Object joinedStudents(Map<String, String> f) {
        Person fa = faculty(f);
        Cls k = c.cls(p(f, "ClassId"));
        if (k == null) throw new Fail("No such class");
        if (!k.slot.faculty.equals(fa.Id)) throw new Fail("This class is not yours");
        List<Object> rows = new ArrayList<>();
        int joined = 0;
        for (String want : new String[]{"P", "A"}) {
            for (Person st : c.Students) {
                if (st.Batch_Id.equals(k.slot.s.batch.Batch_Id) && c.attendance(st, k).equals(want)) {
                    rows.add(obj("Student_Id", st.Id, "Student_Name", st.Name, "Attendance_Status", want));
                    if (want.equals("P")) joined++;
                }
            }
        }
        return ok(joined == 0 ? "No student has joined" : plural(joined, "student") + " joined",
                "Total_Joined_Stud", n(joined), "Joined_Stud", rows);
    }

    /** The bare array of the programs, batches, semesters and courses this faculty member teaches. */
    private Object programs(Map<String, String> f) {
        Person fa = faculty(f);
        List<Object> out = new ArrayList<>();
        for (Program p : c.Programs) {
            List<Object> batches = new ArrayList<>();
            List<Course> taught = new ArrayList<>();
            for (Batch b : p.Batches) {
                List<Object> sessions = new ArrayList<>();
                for (Session s : b.Sessions) {
                    boolean teaches = false;
                    for (Slot slot : c.slots) {
                        if (slot.s == s && slot.faculty.equals(fa.Id)) {
                            teaches = true;
                            if (!taught.contains(slot.course)) taught.add(slot.course);
                        }
                    }
                    if (teaches) sessions.add(obj("Session_Id", s.Session_Id, "Sem_No", s.Sem_No));
                }
                if (!sessions.isEmpty()) batches.add(obj("Batch_Id", b.Batch_Id, "Batch_Name", b.Batch_Name, "Session", sessions));
            }
            List<Object> courses = new ArrayList<>();
            for (Course co : p.Courses) {
                if (!taught.contains(co)) continue;
                List<Object> subjects = new ArrayList<>();
                for (String sub : co.Subjects) subjects.add(obj("CS_Subject", sub));
                courses.add(obj("Course_Code", co.Code, "Course_Name", co.Name, "Subject", subjects));
            }
            if (!batches.isEmpty()) {
                out.add(obj("Prog_Id", p.Prog_Id, "Prog_Name", p.Prog_Name, "Batch", batches, "Course", courses));
            }
        }
        return out;
    }

    private Session session(String id) {
        for (Program p : c.Programs) for (Batch b : p.Batches) for (Session s : b.Sessions) if (s.Session_Id.equals(id)) return s;
        return null;
    }

    /**
     * Stores the file and its record. New uploads start available (A): the students' material list
     * shows the files faculty "left available", and the faculty can make them unavailable later.
     */
    private Object upload(Map<String, String> f, byte[] data) {
        Person fa = faculty(f);
        if (data == null || data.length == 0) throw new Fail("Choose a file to upload");
        String name = p(f, "UserFile").replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        Session s = session(p(f, "SessionId"));
        if (s == null || !s.batch.Batch_Id.equals(p(f, "BatchId")) || !s.batch.prog.Prog_Id.equals(p(f, "ProgId"))) {
            throw new Fail("Choose a program, batch and semester");
        }
        Course co = c.course(s.batch.prog, p(f, "CourseCode"));
        if (co == null) throw new Fail("Choose a course");
        String subject = p(f, "CourseSubject");
        if (co.Subjects.isEmpty() ? !subject.isEmpty() : !co.Subjects.contains(subject)) throw new Fail("Choose a subject of " + co.Code);
        Upload u = new Upload();
        int slno = 0;
        for (Upload x : c.Files) slno = Math.max(slno, Integer.parseInt(x.Slno));
        u.Slno = n(slno + 1);
        u.Faculty_Id = fa.Id;
        u.Session_Id = s.Session_Id;
        u.Course_Code = co.Code;
        u.Subject = subject;
        u.File_Name = name.isEmpty() ? "file" : name;
        u.Category = p(f, "FileCategory").isEmpty() && name.contains(".") ? name.substring(name.lastIndexOf('.')) : p(f, "FileCategory");
        u.date = Campus.today();
        u.Time = Campus.now();
        u.Status = "A";
        c.Files.add(u);
        c.stored.put(u.path() + u.File_Name, data);
        return ok("File uploaded, students of " + s.batch.prog.Prog_Name + " SEM - " + s.Sem_No + " can see it now", "Slno", u.Slno);
    }

    private List<Upload> newestFirst() {
        List<Upload> list = new ArrayList<>(c.Files);
        list.sort((a, b) -> (b.date + " " + b.Time).compareTo(a.date + " " + a.Time));
        return list;
    }

    private Object uploads(Map<String, String> f) {
        Person fa = faculty(f);
        List<Object> list = new ArrayList<>();
        for (Upload u : newestFirst()) {
            if (!u.Faculty_Id.equals(fa.Id)) continue;
            Session s = session(u.Session_Id);
            list.add(obj("Slno", u.Slno, "Program", s.batch.prog.Prog_Name, "Batch", s.batch.Batch_Name, "Semester", s.Sem_No,
                    "CourseCode", u.Course_Code, "CourseSubject", u.Subject, "Category", u.Category, "FilePath", u.path(),
                    "FileName", u.File_Name, "UploadDate", u.date.toString(), "UploadTime", u.Time,
                    "DownloadCount", n(u.Downloads), "Status", u.Status));
        }
        if (list.isEmpty()) throw new Fail("You have not uploaded any file yet");
        return ok(plural(list.size(), "file"), "Total_Files", list);
    }

    private Object updateUpload(Map<String, String> f) {
        Person fa = faculty(f);
        String status = p(f, "Status");
        Upload u = null;
        for (Upload x : c.Files) if (x.Slno.equals(p(f, "Slno")) && x.Faculty_Id.equals(fa.Id)) u = x;
        if (u == null) throw new Fail("No such file of yours");
        if (!status.matches("[AND]")) throw new Fail("Unknown file status " + status);
        u.Status = status;
        return ok(status.equals("A") ? u.File_Name + " is available to students"
                : status.equals("N") ? u.File_Name + " is hidden from students" : u.File_Name + " is deleted");
    }
}
