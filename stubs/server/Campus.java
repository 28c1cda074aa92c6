// Stands in for the college's server: the college's data (seed.json, held in memory) and the classes derived from it.
package server;

import com.google.gson.Gson;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * The seed as Gson reads it, plus the state the app changes: today's started and ended classes,
 * who joined them, uploaded files. A class is a routine slot on a date; its id is yyyyMMdd + the
 * slot's three-digit serial, so it stays the same across requests.
 */
class Campus {
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    static class Institute { String Code, Uid, Name, Lat, Lng, Restriction, Allowed_distance, Special_Notice; int Off_Percent; }
    static class Course { String Code, Name; List<String> Subjects = new ArrayList<>(); }
    static class Program { String Prog_Id, Prog_Name; List<Course> Courses; List<Batch> Batches; }
    static class Batch { String Batch_Id, Batch_Name; List<Session> Sessions; transient Program prog; }
    static class Session { String Session_Id, Sem_No; Map<String, List<String>> Routine; transient Batch batch; transient int index; }
    static class Person { String Id, Password, Name, Email, Phone, Batch_Id; int Absent_Percent; boolean Picture; }
    static class Holiday { String Date, Type, Event; }
    static class Notice { String Subject, Details, File_Path; int Days_Ago; }
    static class Upload {
        String Slno, Faculty_Id, Session_Id, Course_Code, Subject, File_Name, Category, Time, Status;
        int Days_Ago, Downloads;
        transient LocalDate date;
        String path() { return "material/" + Slno + "/"; }
    }

    /** One period of a session's weekly routine; course is null for an off period. */
    static class Slot { int no, day, period; Session s; Course course; String subject = "", faculty = ""; }

    /** A class: a slot with a course on a date. */
    static class Cls {
        final LocalDate date; final Slot slot;
        Cls(LocalDate date, Slot slot) { this.date = date; this.slot = slot; }
        String id() { return date.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", slot.no); }
    }

    Institute Institute;
    String[][] Periods;
    List<Program> Programs;
    List<Person> Faculty, Students;
    List<Holiday> Holidays;
    List<Notice> Notices;
    List<Upload> Files;

    transient List<Slot> slots;
    transient Map<String, byte[]> stored;
    /** Today's classes the faculty touched: class id -> {status, activate time, complete time}. */
    transient Map<String, String[]> run;
    /** Today's joins: class id -> student id -> time. */
    transient Map<String, Map<String, String>> joins;

    static Campus load(Path seed) throws IOException {
        Reader in;
        if (java.nio.file.Files.exists(seed)) {
            in = java.nio.file.Files.newBufferedReader(seed, StandardCharsets.UTF_8);
        } else {
            InputStream res = Campus.class.getResourceAsStream("seed.json");
            if (res == null) throw new FileNotFoundException(seed.toString());
            in = new InputStreamReader(res, StandardCharsets.UTF_8);
        }
        Campus c;
        try { c = new Gson().fromJson(in, Campus.class); } finally { in.close(); }
        c.link();
        return c;
    }

    private void link() {
        slots = new ArrayList<>();
        stored = new HashMap<>();
        run = new HashMap<>();
        joins = new HashMap<>();
        for (Program p : Programs) for (Batch b : p.Batches) {
            b.prog = p;
            for (int i = 0; i < b.Sessions.size(); i++) {
                Session s = b.Sessions.get(i);
                s.batch = b;
                s.index = i;
                for (int d = 0; d < 6; d++) {
                    List<String> day = s.Routine.get(DAYS[d]);
                    for (int k = 0; day != null && k < day.size(); k++) {
                        Slot slot = new Slot();
                        slot.no = slots.size() + 1;
                        slot.s = s;
                        slot.day = d + 1;
                        slot.period = k + 1;
                        String[] e = day.get(k).split("/");
                        if (e.length > 1) {
                            slot.course = course(p, e[0]);
                            slot.subject = e.length > 2 ? e[1] : "";
                            slot.faculty = e[e.length - 1];
                        }
                        slots.add(slot);
                    }
                }
            }
        }
        LocalDate t = today();
        for (Notice n : Notices) if (!n.File_Path.isEmpty()) stored.put(n.File_Path, Docs.pdf(n.Subject));
        for (Upload u : Files) {
            u.date = t.minusDays(u.Days_Ago);
            if (u.Category == null) u.Category = u.File_Name.substring(u.File_Name.lastIndexOf('.'));
            stored.put(u.path() + u.File_Name, Docs.pdf(u.Course_Code + " " + u.Subject + " - " + u.File_Name));
        }
    }

    /** The server's date: the system property educare.today (yyyy-MM-dd), else the real date. */
    static LocalDate today() {
        String fixed = System.getProperty("educare.today", "").trim();
        return fixed.isEmpty() ? LocalDate.now() : LocalDate.parse(fixed);
    }

    static String now() { return LocalTime.now().format(HM); }

    static String dayName(LocalDate d) { return DAYS[d.getDayOfWeek().getValue() - 1]; }

    Person find(List<Person> people, String id) {
        for (Person p : people) if (p.Id.equals(id)) return p;
        return null;
    }

    Batch batch(String id) {
        for (Program p : Programs) for (Batch b : p.Batches) if (b.Batch_Id.equals(id)) return b;
        return null;
    }

    Course course(Program p, String code) {
        for (Course c : p.Courses) if (c.Code.equals(code)) return c;
        return null;
    }

    Session current(Batch b) { return b.Sessions.get(b.Sessions.size() - 1); }

    /**
     * First day of a session: the latest session starts with the half-year (January or July)
     * holding today, each earlier one six months before the next. The latest has no end.
     */
    LocalDate begins(Session s) {
        LocalDate t = today();
        LocalDate half = LocalDate.of(t.getYear(), t.getMonthValue() <= 6 ? 1 : 7, 1);
        return half.minusMonths(6L * (s.batch.Sessions.size() - 1 - s.index));
    }

    Session sessionOn(Batch b, LocalDate d) {
        for (Session s : b.Sessions) {
            LocalDate from = begins(s);
            boolean last = s.index == b.Sessions.size() - 1;
            if (!d.isBefore(from) && (last || d.isBefore(from.plusMonths(6)))) return s;
        }
        return null;
    }

    /** The month of the session with this English name (any case), or null when it has none. */
    YearMonth monthOf(Session s, String name) {
        for (int i = 0; i < 6; i++) {
            YearMonth m = YearMonth.from(begins(s).plusMonths(i));
            if (m.getMonth().name().equalsIgnoreCase(name.trim())) return m;
        }
        return null;
    }

    Holiday holiday(LocalDate d) {
        String md = String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth());
        for (Holiday h : Holidays) if (h.Date.equals(md)) return h;
        return null;
    }

    /** On a half holiday only the first half of the periods are held. */
    boolean held(Slot slot, LocalDate d) {
        Holiday h = holiday(d);
        return slot.course != null && (h == null || h.Type.equals("H") && slot.period <= Periods.length / 2);
    }

    /** Every class on a date, in period order: from each batch's session of that date. */
    List<Cls> classesOn(LocalDate d) {
        List<Cls> out = new ArrayList<>();
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return out;
        for (int p = 1; p <= Periods.length; p++) {
            for (Slot slot : slots) {
                if (slot.period == p && slot.day == d.getDayOfWeek().getValue() && held(slot, d)
                        && sessionOn(slot.s.batch, d) == slot.s) out.add(new Cls(d, slot));
            }
        }
        return out;
    }

    /** The class with this id, or null when the id names no class. */
    Cls cls(String id) {
        if (id == null || !id.matches("\\d{11}")) return null;
        try {
            int no = Integer.parseInt(id.substring(8));
            for (Cls k : classesOn(LocalDate.parse(id.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE))) if (k.slot.no == no) return k;
        } catch (RuntimeException e) {
            // not a date
        }
        return null;
    }

    /** 0..99, spread so that neighbouring ids do not get neighbouring values. */
    static int hash(String s) {
        int h = s.hashCode() * 0x9E3779B1;
        return Math.floorMod(h ^ (h >>> 15), 100);
    }

    /** C or O in the past (a seeded share is off), I/A/C today as the faculty acted, I later. */
    String status(Cls c) {
        int cmp = c.date.compareTo(today());
        if (cmp < 0) return hash(c.id()) < Institute.Off_Percent ? "O" : "C";
        if (cmp > 0) return "I";
        String[] r = run.get(c.id());
        return r == null ? "I" : r[0];
    }

    String start(Cls c) { return Periods[c.slot.period - 1][1]; }

    String end(Cls c) { return Periods[c.slot.period - 1][2]; }

    /** Actual times: past classes ran to the timetable, today's when the faculty acted, else "". */
    String activated(Cls c) {
        if (c.date.isBefore(today())) return status(c).equals("C") ? start(c) : "";
        String[] r = run.get(c.id());
        return r == null ? "" : r[1];
    }

    String completed(Cls c) {
        if (c.date.isBefore(today())) return status(c).equals("C") ? end(c) : "";
        String[] r = run.get(c.id());
        return r == null ? "" : r[2];
    }

    /** Who joined the class today (student id -> time), in order of joining. */
    Map<String, String> joined(Cls c) {
        Map<String, String> j = joins.get(c.id());
        return j == null ? new LinkedHashMap<String, String>() : j;
    }

    /** P/A for a student in a held class, O for an off class, N while not yet decided. */
    String attendance(Person st, Cls c) {
        String status = status(c);
        if (status.equals("O")) return "O";
        if (c.date.isBefore(today())) return hash(c.id() + st.Id) < st.Absent_Percent ? "A" : "P";
        if (joined(c).containsKey(st.Id)) return "P";
        return status.equals("C") ? "A" : "N";
    }

    String facultyName(String id) {
        Person f = find(Faculty, id);
        return f == null ? "" : f.Name;
    }
}
