/*
 * Stand-in for the app's SOAP web service: the data of one server instance, kept in memory. The entities
 * follow soap-contract.md §1 (users, companies, groups and their weeks, Wi-Fi, attendance, schedules,
 * service-record requests, holidays, ...); the reference data that no screen writes (business types,
 * national holidays, notices, labels, shop SKUs and packages) is read at start from soapstub-data.txt.
 * It also works out what every time card shows: the effective type of one employee's day.
 */
package soapstub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

final class Store {

    static final class Card {
        String name = "", jobTitle = "", address = "", ssn = "", cellNo = "", emergencyNo = "", photo = "", deviceId = "",
                entryDate = "";

        Card copy() {
            Card c = new Card();
            c.name = name; c.jobTitle = jobTitle; c.address = address; c.ssn = ssn; c.cellNo = cellNo;
            c.emergencyNo = emergencyNo; c.photo = photo; c.deviceId = deviceId; c.entryDate = entryDate;
            return c;
        }
    }

    static final class User {
        long id, companyId, groupId, requestedCompanyId;
        String email, password, regId = "", deviceName = "", culture = "";
        /** none, pending, approved, rejected or cancelled */
        String joinStatus = "none";
        /** entryDate: the day the employee started; since: the day the join was approved */
        LocalDate entryDate, resignDate, since;
        String resignMemo = "", salary = "0";
        boolean manager, annualSalary = true;
        Card card = new Card();
        /** a personnel-card update waiting for the CEO, or null */
        Card pending;
    }

    static final class Company {
        long id, ownerId, recommendedId;
        String name = "", ceo = "", address = "", type = "", culture = "", freeStatus = "(free)";
        boolean recommended, registrationComplete, twitterShared, facebookShared;
        LocalDate created, expiry;
        long helloPoint;
    }

    static final class WorkDay {
        long id;
        String day, dayType = "Fullday", in = "00:00", out = "09:00";
        boolean nextDay;
    }

    static final class Group {
        long id, companyId;
        String name;
        final WorkDay[] week = new WorkDay[7];
    }

    static final class Wifi {
        long id, companyId;
        String name, bssid;
        final TreeSet<Long> permitted = new TreeSet<>();
    }

    static final class Attendance {
        long employeeId;
        LocalDate date;
        String in = "", out = "", deviceId = "", bssid = "";
        int late;
        /** the type set by an accepted service-record edit, or null */
        String editedType;
    }

    static final class Schedule {
        long id, companyId, employeeId;
        String type, reason, in = "0", out = "0", status = "Requested from";
        LocalDate from, to, created;
        boolean partial, byAdmin, cancelByAdmin;
    }

    static final class ServiceRecord {
        long id, employeeId, companyId;
        LocalDate date, created, updated;
        String reason, status = "Requested";
        boolean byAdmin;
        String currentType = "0", currentTime = "0", currentIn = "0", currentOut = "0";
        String editedType = "0", editedTime = "0", editedIn = "0", editedOut = "0";
    }

    static final class TimelineRow {
        long employeeId;
        LocalDate date;
        String currentType, editedType, reason;
    }

    static final class Holiday {
        long id, companyId;
        LocalDate date;
        /** h = holiday, w = forced work day */
        String kind;
        boolean national;
    }

    static final class InboxRow {
        long id, employeeId;
        LocalDate date;
        String from, to;
        boolean confirmed;
    }

    static final class WageCut {
        long id, companyId;
        String unit = "USD";
        boolean active;
    }

    static final class Question {
        long id, companyId;
        String detail, isQuestion, language, created, reply = "", replyTitle = "", replyCreated = "";
    }

    static final class RecordRequest {
        long id, oldCompanyId, companyId, employeeId;
        String email, employeeName, createdOn, acceptedOn = "";
        boolean accepted;
    }

    /** What one employee's day looks like in the time cards. */
    static final class Day {
        String type, entry = "";
        boolean leave;
        int late;
        /** 0..1 of the day's work time done (or of the day covered by vacation) */
        double share;
        Attendance attendance;
    }

    static final DateTimeFormatter DOT = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private long next = 1;
    private final Random random = new Random();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Company> companies = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Long, Wifi> wifis = new LinkedHashMap<>();
    final List<Attendance> attendance = new ArrayList<>();
    final Map<Long, Schedule> schedules = new LinkedHashMap<>();
    final Map<Long, ServiceRecord> records = new LinkedHashMap<>();
    final List<TimelineRow> timeline = new ArrayList<>();
    final List<Holiday> holidays = new ArrayList<>();
    final Map<Long, InboxRow> inbox = new LinkedHashMap<>();
    final Map<Long, TreeSet<LocalDate>> checkFreeDays = new HashMap<>();
    final Map<Long, WageCut> wageCuts = new HashMap<>();
    final List<Question> questions = new ArrayList<>();
    final List<String[]> transactions = new ArrayList<>();
    final Map<Long, RecordRequest> recordRequests = new LinkedHashMap<>();
    final Map<String, String> pins = new HashMap<>();

    // reference data
    final List<String> businessTypes = new ArrayList<>();
    final List<String[]> nationalHolidays = new ArrayList<>(), notices = new ArrayList<>(), labels = new ArrayList<>(),
            skus = new ArrayList<>(), packages = new ArrayList<>();

    /** Reads the reference data: "[Section]" lines, then rows of fields separated by "|". */
    void loadReference(String text) {
        Map<String, List<String[]>> sections = new HashMap<>();
        List<String[]> section = null;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("["))
                section = sections.computeIfAbsent(line.substring(1, line.length() - 1), k -> new ArrayList<>());
            else if (section != null)
                section.add(line.split("\\s*\\|\\s*", -1));
        }
        for (String[] row : sections.getOrDefault("BusinessType", new ArrayList<>()))
            businessTypes.add(row[0]);
        nationalHolidays.addAll(sections.getOrDefault("NationalHoliday", new ArrayList<>()));
        notices.addAll(sections.getOrDefault("Notice", new ArrayList<>()));
        labels.addAll(sections.getOrDefault("Label", new ArrayList<>()));
        skus.addAll(sections.getOrDefault("Sku", new ArrayList<>()));
        packages.addAll(sections.getOrDefault("Package", new ArrayList<>()));
    }

    long newId() {
        return next++;
    }

    String newPin() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    // ---- values ----

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dec(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A number as text without a trailing ".0". */
    static String text(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.1f", d);
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** Parses yyyy.MM.dd, yyyy-MM-dd[T...], yyyy/MM/dd or dd.MM.yyyy; null when it is none of them. */
    static LocalDate date(String s) {
        if (s == null)
            return null;
        String[] p = s.trim().split("[.\\-/T ]");
        try {
            if (p.length >= 3 && p[0].length() == 4)
                return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            if (p.length >= 3 && p[2].length() == 4)
                return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    static String dot(LocalDate d) {
        return d == null ? "" : d.format(DOT);
    }

    static String midnight(LocalDate d) {
        return d + "T00:00:00";
    }

    /** Minutes of an "HH:mm" time, or -1. */
    static int minutes(String hhmm) {
        try {
            String[] p = hhmm.trim().split(":");
            int m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
            return m >= 0 && m < 24 * 60 ? m : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String hhmm(int minutes) {
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    static String nowUtc() {
        return LocalTime.now(ZoneOffset.UTC).toString().substring(0, 5);
    }

    /** Months between two dates, never negative. */
    static long months(LocalDate from, LocalDate to) {
        return from == null ? 0 : Math.max(0, java.time.temporal.ChronoUnit.MONTHS.between(from, to));
    }

    // ---- lookups ----

    User user(long id) {
        return users.get(id);
    }

    User byEmail(String email) {
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email.trim()))
                return u;
        return null;
    }

    Company companyOf(User u) {
        return u == null ? null : companies.get(u.companyId);
    }

    boolean isOwner(User u) {
        for (Company c : companies.values())
            if (c.ownerId == u.id)
                return true;
        return false;
    }

    boolean resigned(User u, LocalDate on) {
        return u.resignDate != null && !u.resignDate.isAfter(on);
    }

    /** Approved employees of a company (not its CEO); resigned ones only when asked. */
    List<User> staff(long companyId, boolean withResigned) {
        List<User> list = new ArrayList<>();
        Company c = companies.get(companyId);
        for (User u : users.values())
            if (companyId != 0 && u.companyId == companyId && "approved".equals(u.joinStatus)
                    && (c == null || c.ownerId != u.id) && (withResigned || !resigned(u, today())))
                list.add(u);
        return list;
    }

    List<Group> groupsOf(long companyId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values())
            if (g.companyId == companyId)
                list.add(g);
        return list;
    }

    Group group(long companyId, String name) {
        for (Group g : groupsOf(companyId))
            if (g.name.equalsIgnoreCase(name.trim()))
                return g;
        return null;
    }

    Group groupOf(User u) {
        Group g = groups.get(u.groupId);
        if (g != null && g.companyId == u.companyId)
            return g;
        List<Group> list = groupsOf(u.companyId);
        return list.isEmpty() ? null : list.get(0);
    }

    WorkDay workDay(User u, LocalDate d) {
        Group g = groupOf(u);
        return g == null ? null : g.week[d.getDayOfWeek().getValue() - 1];
    }

    Attendance attendance(long employeeId, LocalDate d) {
        for (Attendance a : attendance)
            if (a.employeeId == employeeId && a.date.equals(d))
                return a;
        return null;
    }

    Holiday holiday(long companyId, LocalDate d) {
        for (Holiday h : holidays)
            if (h.companyId == companyId && h.date.equals(d))
                return h;
        return null;
    }

    boolean isHoliday(long companyId, LocalDate d) {
        Holiday h = holiday(companyId, d);
        return h != null && h.kind.equals("h");
    }

    boolean isCheckFree(long companyId, LocalDate d) {
        TreeSet<LocalDate> set = checkFreeDays.get(companyId);
        return set != null && set.contains(d);
    }

    /** Whether the group's week (or a forced work day) makes this a working day. */
    boolean workingDay(User u, LocalDate d) {
        Holiday h = holiday(u.companyId, d);
        if (h != null)
            return h.kind.equals("w");
        WorkDay w = workDay(u, d);
        return w == null ? d.getDayOfWeek().getValue() < 6 : !w.dayType.equalsIgnoreCase("NonWorkingday");
    }

    static boolean accepted(Schedule s) {
        return s.status.equals("AcceptedBy") || s.status.equals("CancellationRequest Requested")
                || s.status.equals("CancellationRequest Rejected");
    }

    static boolean outside(Schedule s) {
        return s.type.replace(" ", "").toLowerCase().contains("outsidework");
    }

    /** A vacation or outside work that does not take the whole day. */
    static boolean partOfDay(Schedule s) {
        return s.partial || s.type.contains("Partial") || s.type.contains("0.5");
    }

    static boolean covers(Schedule s, LocalDate d) {
        return !d.isBefore(s.from) && !d.isAfter(s.to);
    }

    /** The employee's accepted schedule on a day, or null. */
    Schedule acceptedSchedule(long employeeId, LocalDate d) {
        for (Schedule s : schedules.values())
            if (s.employeeId == employeeId && accepted(s) && covers(s, d))
                return s;
        return null;
    }

    /** The type the time cards show for one employee's day, with punch-in and lateness. */
    Day day(User u, LocalDate d) {
        Day day = new Day();
        Attendance a = attendance(u.id, d);
        Schedule s = acceptedSchedule(u.id, d);
        boolean punched = a != null && !a.in.isEmpty();
        day.attendance = a;
        if (punched) {
            day.entry = a.in;
            day.late = Math.max(0, a.late);
        }
        if (a != null && a.editedType != null) {
            day.type = a.editedType;
            day.leave = !punched;
        } else if (s != null && !partOfDay(s)) {
            day.type = s.type;
            day.leave = true;
        } else if (isHoliday(u.companyId, d)) {
            day.type = "Holiday";
            day.leave = !punched;
        } else if (isCheckFree(u.companyId, d)) {
            day.type = "(Check Free Day)";
            day.leave = !punched;
        } else if (!workingDay(u, d)) {
            day.type = "NonWorkingDay";
            day.leave = !punched;
        } else if (punched) {
            day.type = s != null ? s.type : day.late > 0 ? "(Lateness)" : "(Normal Attendance)";
        } else {
            boolean missed = d.isBefore(today()) && (u.since == null || !d.isBefore(u.since));
            day.type = s != null ? s.type : missed ? "(Absence)" : "Prework";
            day.leave = true;
        }
        if (day.leave)
            day.entry = "";
        day.share = share(u, d, day, s);
        return day;
    }

    private double share(User u, LocalDate d, Day day, Schedule s) {
        if (day.leave)
            return s != null || day.type.startsWith("(Paid") || day.type.startsWith("(Unpaid") ? 1 : 0;
        WorkDay w = workDay(u, d);
        int start = w == null ? -1 : minutes(w.in), end = w == null ? -1 : minutes(w.out);
        int in = minutes(day.entry), out = minutes(day.attendance.out);
        if (start < 0 || end < 0 || in < 0)
            return 1;
        int length = (end - start + 1440) % 1440;
        if (out < 0)
            out = d.isBefore(today()) ? end : minutes(nowUtc());
        int worked = (out - in + 1440) % 1440;
        return length == 0 ? 1 : Math.min(1, (double) worked / length);
    }

    /** Accepted vacation days of an employee in a year: {paid, unpaid}. */
    double[] usedVacation(long employeeId, int year) {
        double[] used = new double[2];
        for (Schedule s : schedules.values())
            if (s.employeeId == employeeId && accepted(s) && !outside(s))
                for (LocalDate d = s.from; !d.isAfter(s.to); d = d.plusDays(1))
                    if (d.getYear() == year)
                        used[s.type.toLowerCase().contains("unpaid") ? 1 : 0] += partOfDay(s) ? 0.5 : 1;
        return used;
    }

    /** Service-record numbers of one employee over a span of days. */
    static final class Stats {
        int workDays, absences, lateness, lateMinutes, paid, unpaid, lateRun, normalRun;
    }

    Stats stats(User u, LocalDate from, LocalDate to) {
        Stats st = new Stats();
        boolean lateRunOpen = true, normalRunOpen = true;
        List<Day> days = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            days.add(day(u, d));
        for (int i = days.size() - 1; i >= 0; i--) {
            Day day = days.get(i);
            String t = day.type;
            if (t.equals("Prework") || t.equals("NonWorkingDay") || t.equals("Holiday") || t.equals("(Check Free Day)"))
                continue;
            st.workDays++;
            boolean late = !day.leave && day.late > 0 || t.equals("(Lateness)");
            if (t.equals("(Absence)"))
                st.absences++;
            if (late) {
                st.lateness++;
                st.lateMinutes += day.late;
            }
            if (day.leave && t.toLowerCase().contains("unpaid"))
                st.unpaid++;
            else if (day.leave && t.toLowerCase().contains("paid"))
                st.paid++;
            boolean normal = !day.leave && !late;
            if (lateRunOpen && late) st.lateRun++; else lateRunOpen = false;
            if (normalRunOpen && normal) st.normalRun++; else normalRunOpen = false;
        }
        return st;
    }

    static boolean weekday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }
}
