/*
 * Stand-in for the app's SOAP web service: the operations on attendance and time cards, vacation and
 * outside-work schedules, service-record changes, holidays and check-free days, the service-record and
 * salary statistics, and the badge counts. Each public method answers the SOAP operation of the same
 * name (soap-contract.md §4) from the Store.
 */
package soapstub;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import soapstub.SoapStubServer.El;
import soapstub.SoapStubServer.Reply;
import soapstub.SoapStubServer.Req;
import soapstub.Store.Attendance;
import soapstub.Store.Company;
import soapstub.Store.Day;
import soapstub.Store.Holiday;
import soapstub.Store.Schedule;
import soapstub.Store.ServiceRecord;
import soapstub.Store.User;
import soapstub.Store.Wifi;
import soapstub.Store.WorkDay;

final class WorkService {

    /** Day types that the month calendar draws on a scale of 60; every other type uses 3600. */
    private static final List<String> SCALE_60 = Arrays.asList("nonworkingday", "holiday", "prework", "paid/all day",
            "(paid/all day)", "(paid/partial)", "(paid/0.5 day)", "(unpaid/partial)", "(unpaid/0.5 day)", "(unpaid/all day)",
            "absence", "(absence)", "(paid/special)", "(nonworkingday)", "(holiday)", "(prework)");

    private final Store db;

    WorkService(Store db) {
        this.db = db;
    }

    private static Reply bool(String op, boolean ok) {
        return Reply.of(op, ok ? "true" : "false");
    }

    private static String dec(double d) {
        return String.format(Locale.ROOT, "%.1f", d);
    }

    /** The company a request is about: the one sent, else the employee's. */
    private long companyOf(Req q, String employeeKey) {
        long id = q.id("companyId");
        User u = db.user(q.id(employeeKey));
        return id != 0 || u == null ? id : u.companyId;
    }

    private static YearMonth month(Req q) {
        try {
            return YearMonth.of((int) q.id("year"), (int) q.id("month"));
        } catch (RuntimeException e) {
            return YearMonth.now();
        }
    }

    // ---- attendance and time cards ----

    public Reply TakeAttendance(Req q) {
        User u = db.user(q.id("employeeId"));
        LocalDate d = Store.date(q.s("Date"));
        if (d == null)
            d = Store.today();
        String refusal = null;
        if (u == null || !u.joinStatus.equals("approved") || db.resigned(u, d))
            refusal = "You are not an approved employee";
        else if (u.card.deviceId.isEmpty() || !u.card.deviceId.equals(q.s("macAddress")))
            refusal = "This device is not registered for attendance";
        else if (!permitted(u, q.s("wifiAddress")))
            refusal = "You are not connected to the registered wifi";
        else if (db.attendance(u.id, d) != null && !db.attendance(u.id, d).in.isEmpty())
            refusal = "Attendance is already taken";
        else if (!punchAllowed(u, d))
            refusal = "Today is not a working day";
        if (refusal != null)
            return Reply.of("TakeAttendance", refusal);
        Attendance a = db.attendance(u.id, d);
        if (a == null) {
            a = new Attendance();
            a.employeeId = u.id;
            a.date = d;
            db.attendance.add(a);
        }
        a.in = Store.nowUtc();
        a.deviceId = q.s("macAddress");
        a.bssid = q.s("wifiAddress");
        a.late = lateness(u, d, a.in);
        return bool("TakeAttendance", true);
    }

    private boolean permitted(User u, String bssid) {
        for (Wifi w : db.wifis.values())
            if (w.companyId == u.companyId && w.bssid.equalsIgnoreCase(bssid) && w.permitted.contains(u.id))
                return true;
        return false;
    }

    private boolean punchAllowed(User u, LocalDate d) {
        Day day = db.day(u, d);
        Attendance a = db.attendance(u.id, d);
        Schedule s = db.acceptedSchedule(u.id, d);
        return (a == null || a.in.isEmpty()) && !d.isAfter(Store.today())
                && (day.type.equals("Prework") || day.type.equals("(Absence)") || s != null && Store.partOfDay(s));
    }

    /** Minutes after the group's start time of that weekday (0 when on time). */
    private int lateness(User u, LocalDate d, String in) {
        WorkDay w = db.workDay(u, d);
        int start = w == null ? -1 : Store.minutes(w.in), at = Store.minutes(in);
        if (start < 0 || at < 0)
            return 0;
        int late = at - start;
        if (late < -720)
            late += 1440;
        return Math.max(0, late);
    }

    private El cardRow(El result, String name, User u, Day day) {
        return result.add(name).put("EmployeeId", u.id).put("EmployeeName", u.card.name).put("JobTitle", u.card.jobTitle)
                .put("EntryTime", day.entry).put("ProfilePhoto", u.card.photo).put("TimeStatus", day.late)
                .put("LeaveStatus", day.leave).put("DayType", day.type);
    }

    public Reply GetTodayTimeCard(Req q) {
        Reply r = new Reply("GetTodayTimeCard");
        LocalDate d = Store.date(q.s("date"));
        if (d == null)
            d = Store.today();
        User me = db.user(q.id("EmployeeId"));
        int normal = 0, other = 0;
        long companyId = companyOf(q, "EmployeeId");
        for (User u : db.staff(companyId, false)) {
            Day day = db.day(u, d);
            cardRow(r.result, "TodayTimeCard", u, day).put("id", u.id);
            if (!day.leave && day.late == 0)
                normal++;
            else if (!day.leave || !Arrays.asList("Prework", "NonWorkingDay", "Holiday", "(Check Free Day)").contains(day.type))
                other++;
        }
        r.sibling("NormalWork").text = String.valueOf(normal);
        r.sibling("LatenessVacationAbsence").text = String.valueOf(other);
        r.sibling("IsPunchInAllow").text = String.valueOf(me != null && me.joinStatus.equals("approved")
                && d.equals(Store.today()) && punchAllowed(me, d));
        return r;
    }

    public Reply GetWeeklyTimeCard(Req q) {
        Reply r = new Reply("GetWeeklyTimeCard");
        LocalDate from = Store.date(q.s("from")), to = Store.date(q.s("to"));
        if (from == null || to == null)
            return r;
        List<User> staff = db.staff(q.id("companyId"), false);
        int row = 0;
        for (LocalDate d = from; !d.isAfter(to) && row < 7; d = d.plusDays(1)) {
            row++;
            for (User u : staff)
                cardRow(r.result, "WeeklyTimeCard", u, db.day(u, d)).put("id", d.toEpochDay() * 1000 + u.id)
                        .put("CurrentDate", d).put("Row", row);
        }
        return r;
    }

    /** The company's month: one row per day with punch-ins, the average punch-in and the rate present (of 60). */
    public Reply GetMonthalyTimeCard(Req q) {
        Reply r = new Reply("GetMonthalyTimeCard");
        YearMonth ym = month(q);
        long companyId = q.id("companyId");
        List<User> staff = db.staff(companyId, false);
        int row = 0;
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()) && !d.isAfter(Store.today()); d = d.plusDays(1)) {
            int sum = 0, punched = 0, expected = 0;
            for (User u : staff) {
                Day day = db.day(u, d);
                if (!day.leave || day.type.equals("(Absence)") || day.type.equals("Prework"))
                    expected++;
                if (!day.entry.isEmpty()) {
                    sum += Store.minutes(day.entry);
                    punched++;
                }
            }
            String type = db.isHoliday(companyId, d) ? "Holiday" : db.isCheckFree(companyId, d) ? "(Check Free Day)" : "Workday";
            if (punched > 0)
                r.result.add("MonthalyTimeCard").put("AverageTime", Store.hhmm(sum / punched)).put("Date", d)
                        .put("DayType", type).put("Percentage", 60 * punched / Math.max(punched, expected)).put("RowNo", ++row);
        }
        return r;
    }

    public Reply GetMonthalyTimeCardEmployee(Req q) {
        Reply r = new Reply("GetMonthalyTimeCardEmployee");
        User u = db.user(q.id("employeeId"));
        if (u == null || u.companyId == 0)
            return r;
        YearMonth ym = month(q);
        int row = 0;
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            Day day = db.day(u, d);
            int scale = SCALE_60.contains(day.type.toLowerCase()) ? 60 : 3600;
            r.result.add("MonthalyTimeCardEmployee").put("AverageTime", day.entry.isEmpty() ? "0" : day.entry).put("Date", d)
                    .put("DayType", day.type).put("Percentage", Math.round(day.share * scale)).put("RowNo", ++row);
        }
        return r;
    }

    /** This week's Monday to Friday for every employee, best first (fewest minutes late, then most days present). */
    public Reply GetRankingOnTimeCard(Req q) {
        Reply r = new Reply("GetRankingOnTimeCard");
        LocalDate monday = Store.today().minusDays(Store.today().getDayOfWeek().getValue() - 1);
        List<User> staff = new ArrayList<>(db.staff(q.id("companyId"), false));
        Map<Long, int[]> score = new TreeMap<>();
        for (User u : staff) {
            int[] s = new int[2];
            for (LocalDate d = monday; d.isBefore(monday.plusDays(5)) && !d.isAfter(Store.today()); d = d.plusDays(1)) {
                Day day = db.day(u, d);
                s[0] += day.late;
                s[1] += day.entry.isEmpty() ? 0 : 1;
            }
            score.put(u.id, s);
        }
        staff.sort(Comparator.comparingInt((User u) -> score.get(u.id)[0]).thenComparingInt(u -> -score.get(u.id)[1]));
        int rank = 0;
        for (User u : staff) {
            rank++;
            for (LocalDate d = monday; d.isBefore(monday.plusDays(5)); d = d.plusDays(1)) {
                Day day = db.day(u, d);
                r.result.add("RankingOnTimeCard").put("EmployeeId", u.id).put("EmployeeName", u.card.name)
                        .put("JobTitle", u.card.jobTitle).put("ProfilePhoto", u.card.photo)
                        .put("TimeStatus", d.isAfter(Store.today()) ? "" : String.valueOf(Math.round(day.share * 60)))
                        .put("CurrentDate", d).put("Ranking", rank).put("Duration", Store.months(u.entryDate, Store.today()));
            }
        }
        return r;
    }

    public Reply GetdayTimeDetail(Req q) {
        Reply r = new Reply("GetdayTimeDetail");
        Attendance a = db.attendance(q.id("employeeId"), Store.date(q.s("date")));
        if (a != null && !a.in.isEmpty())
            r.result.add("GetDayInAndOutTime").put("InTime", a.in).put("OutTime", a.out);
        return r;
    }

    /** The day's type as the service-record form pre-selects it ("" for a day with nothing to change), and its times. */
    public Reply CheckPreviousDateAttendance(Req q) {
        User u = db.user(q.id("employeeId"));
        LocalDate d = Store.date(q.s("date"));
        Reply r = new Reply("CheckPreviousDateAttendance");
        if (u == null || d == null || u.companyId == 0)
            return r;
        Day day = db.day(u, d);
        boolean nothing = day.type.equals("Prework") || day.type.equals("NonWorkingDay") || day.type.equals("Holiday");
        r.result.text = nothing ? "" : day.type;
        Schedule s = db.acceptedSchedule(u.id, d);
        String in = day.attendance != null ? day.attendance.in : s != null ? s.in : "";
        String out = day.attendance != null ? day.attendance.out : s != null ? s.out : "";
        r.sibling("lstDayInAndOut").add("GetDayInAndOutTime").put("InTime", in).put("OutTime", out);
        return r;
    }

    // ---- schedules (vacation and outside work) ----

    public Reply SetSchedule(Req q) {
        User u = db.user(q.id("employeeId"));
        LocalDate from = Store.date(q.s("fromDate")), to = Store.date(q.s("toDate"));
        if (to == null)
            to = from;
        if (u == null || u.companyId == 0 || from == null || to.isBefore(from) || q.s("scheduleType").isEmpty())
            return bool("SetSchedule", false);
        for (Schedule s : db.schedules.values())
            if (s.employeeId == u.id && live(s) && !s.from.isAfter(to) && !s.to.isBefore(from))
                return bool("SetSchedule", false);
        Schedule s = new Schedule();
        s.id = db.newId();
        s.companyId = u.companyId;
        s.employeeId = u.id;
        s.type = q.s("scheduleType");
        s.from = from;
        s.to = to;
        s.reason = q.s("reason");
        s.partial = q.flag("isPartial");
        s.in = s.partial ? q.s("inTime") : "0";
        s.out = s.partial ? q.s("outTime") : "0";
        s.byAdmin = q.flag("isAdmin");
        s.created = Store.today();
        db.schedules.put(s.id, s);
        return bool("SetSchedule", true);
    }

    /** Not withdrawn, refused or cancelled: it still holds its days. */
    private static boolean live(Schedule s) {
        return s.status.equals("Requested from") || Store.accepted(s);
    }

    public Reply SetScheduleStatus(Req q) {
        Schedule s = db.schedules.get(q.id("serviceScheduleId"));
        String status = q.s("status");
        // a refused request, or one whose cancellation went through, is cleared by its "OK" (sent as cancel)
        boolean finished = s != null && (s.status.equals("Rejected by") || s.status.equals("CancellationRequest Accepted"));
        if (s == null || !s.status.equals("Requested from") && !(finished && status.equalsIgnoreCase("cancel")))
            return bool("SetScheduleStatus", false);
        if (status.equalsIgnoreCase("cancel")) {
            db.schedules.remove(s.id);
        } else if (status.equalsIgnoreCase("accepted") || status.equalsIgnoreCase("rejected")) {
            s.status = status.equalsIgnoreCase("accepted") ? "AcceptedBy" : "Rejected by";
        } else {
            return bool("SetScheduleStatus", false);
        }
        return bool("SetScheduleStatus", true);
    }

    public Reply CancellationRequest(Req q) {
        Schedule s = db.schedules.get(q.id("serviceScheduleId"));
        if (s == null || !s.status.equals("AcceptedBy") && !s.status.equals("CancellationRequest Rejected"))
            return bool("CancellationRequest", false);
        s.status = "CancellationRequest Requested";
        s.cancelByAdmin = q.flag("isAdmin");
        return bool("CancellationRequest", true);
    }

    public Reply CancellationApprove(Req q) {
        Schedule s = db.schedules.get(q.id("serviceScheduleId"));
        if (s == null || !s.status.equals("CancellationRequest Requested"))
            return bool("CancellationApprove", false);
        s.status = q.flag("approvedStatus") ? "CancellationRequest Accepted" : "CancellationRequest Rejected";
        return bool("CancellationApprove", true);
    }

    /** The company's (employeeId 0) or the employee's schedules of one kind; "approve" lists the accepted ones. */
    private List<Schedule> schedules(Req q, boolean outside, String which) {
        List<Schedule> list = new ArrayList<>();
        long companyId = q.id("companyId"), employeeId = q.id("employeeId");
        boolean approved = which.equalsIgnoreCase("approve");
        for (Schedule s : db.schedules.values()) {
            boolean mine = employeeId != 0 ? s.employeeId == employeeId : companyId != 0 && s.companyId == companyId;
            boolean acceptedNow = s.status.equals("AcceptedBy") || s.status.equals("CancellationRequest Rejected");
            if (mine && Store.outside(s) == outside && acceptedNow == approved)
                list.add(s);
        }
        return list;
    }

    /** IsAdmin names who made the pending request: while a cancellation waits, who asked for it. */
    private Reply scheduleList(String op, List<Schedule> list) {
        Reply r = new Reply(op);
        for (Schedule s : list) {
            User u = db.user(s.employeeId);
            boolean isAdmin = s.status.equals("CancellationRequest Requested") ? s.cancelByAdmin : s.byAdmin;
            r.result.add("GetScheduleData").put("ScheduleType", s.type).put("ServiceScheduleId", s.id).put("status", s.status)
                    .put("From", Store.dot(s.from)).put("To", Store.dot(s.to)).put("IsAdmin", isAdmin)
                    .put("EmployeeId", s.employeeId).put("Name", u.card.name).put("jobtitle", u.card.jobTitle);
        }
        return r;
    }

    public Reply GetSchedule(Req q) {
        return scheduleList("GetSchedule", schedules(q, false, q.s("approve")));
    }

    public Reply GetOutsideWorkData(Req q) {
        return scheduleList("GetOutsideWorkData", schedules(q, true, q.s("type")));
    }

    public Reply GetScheduleEmployee(Req q) {
        Reply r = new Reply("GetScheduleEmployee");
        Schedule s = db.schedules.get(q.id("serviceScheduleId"));
        if (s != null) {
            El row = r.result.add("GetScheduleEmployee").put("ScheduleType", s.type).put("Reason", s.reason)
                    .put("Name", db.user(s.employeeId).card.name);
            if (s.partial)
                row.put("InTime", s.in).put("OutTime", s.out);
        }
        return r;
    }

    /** Days of the month with accepted schedules, holidays or a check-free day, with their counts. */
    public Reply GetScheduleMonthalyTimeCard(Req q) {
        Reply r = new Reply("GetScheduleMonthalyTimeCard");
        long companyId = q.id("companyId");
        YearMonth ym = month(q);
        List<User> staff = db.staff(companyId, false);
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            int out = 0, away = 0;
            for (Schedule s : db.schedules.values())
                if (s.companyId == companyId && Store.accepted(s) && Store.covers(s, d)) {
                    if (Store.outside(s))
                        out++;
                    else
                        away++;
                }
            boolean holiday = db.isHoliday(companyId, d), free = db.isCheckFree(companyId, d);
            if (out + away > 0 || holiday || free)
                r.result.add("ScheduleMonthalyTimeCard").put("CurrentDate", Store.midnight(d)).put("Outside", out)
                        .put("Vacation", away).put("IsHoliday", holiday)
                        .put("AllEmployeeOutside", free || !staff.isEmpty() && out == staff.size());
        }
        return r;
    }

    public Reply GetEmployeeStatusRecord(Req q) {
        Reply r = new Reply("GetEmployeeStatusRecord");
        User u = db.user(q.id("employeeId"));
        if (u != null)
            statusRecord(r.result.add("EmployeeStatusRecord"), u);
        return r;
    }

    private El statusRecord(El row, User u) {
        double[] used = db.usedVacation(u.id, Store.today().getYear());
        return row.put("EmployeeName", u.card.name).put("jobtitle", u.card.jobTitle)
                .put("Month", Store.months(u.entryDate, Store.today())).put("UsedPaidVacation", Store.text(used[0]))
                .put("UsedUnPaidVacation", Store.text(used[1])).put("ProfilePhoto", u.card.photo);
    }

    // ---- service-record changes ----

    public Reply SetServiceRecord(Req q) {
        User u = db.user(q.id("employeeId"));
        LocalDate d = Store.date(q.s("dateToEdit"));
        if (u == null || d == null || u.companyId == 0 || q.s("attendanceType").isEmpty())
            return bool("SetServiceRecord", false);
        for (ServiceRecord sr : db.records.values())
            if (sr.employeeId == u.id && sr.date.equals(d) && sr.status.equals("Requested"))
                return bool("SetServiceRecord", false);
        ServiceRecord sr = new ServiceRecord();
        sr.id = db.newId();
        sr.employeeId = u.id;
        sr.companyId = u.companyId;
        sr.date = d;
        sr.reason = q.s("reason");
        sr.byAdmin = q.flag("isAdmin");
        sr.created = Store.today();
        Day day = db.day(u, d);
        Schedule s = db.acceptedSchedule(u.id, d);
        sr.currentType = day.type.equals("Prework") || day.type.equals("NonWorkingDay") ? "0" : day.type;
        sr.currentTime = orZero(day.entry);
        sr.currentIn = s != null && s.partial ? s.in : "0";
        sr.currentOut = s != null && s.partial ? s.out : "0";
        sr.editedType = q.s("attendanceType");
        sr.editedTime = orZero(q.s("attendanceTime"));
        sr.editedIn = orZero(q.s("inTime"));
        sr.editedOut = orZero(q.s("outTime"));
        db.records.put(sr.id, sr);
        return bool("SetServiceRecord", true);
    }

    private static String orZero(String s) {
        return s == null || s.isEmpty() ? "0" : s;
    }

    public Reply SetServiceRecordStatus(Req q) {
        ServiceRecord sr = db.records.get(q.id("serviceRecordId"));
        String status = q.s("status");
        // only a pending request is decided; "cancel" also clears a decided one (the OK on it)
        if (sr == null || !sr.status.equals("Requested") && !status.equalsIgnoreCase("cancel"))
            return bool("SetServiceRecordStatus", false);
        if (status.equalsIgnoreCase("cancel")) {
            db.records.remove(sr.id);
        } else if (status.equalsIgnoreCase("rejected")) {
            sr.status = "Rejected";
            sr.updated = Store.today();
        } else if (status.equalsIgnoreCase("accepted")) {
            if (!q.s("editedAttendanceType").isEmpty() && !q.s("editedAttendanceType").equals("()"))
                sr.editedType = q.s("editedAttendanceType");
            if (!q.s("editedAttendanceTime").isEmpty())
                sr.editedTime = q.s("editedAttendanceTime");
            sr.status = "Accepted";
            sr.updated = Store.today();
            apply(sr);
        } else {
            return bool("SetServiceRecordStatus", false);
        }
        return bool("SetServiceRecordStatus", true);
    }

    /** Writes an accepted change into that day's attendance and the employee's timeline. */
    private void apply(ServiceRecord sr) {
        User u = db.user(sr.employeeId);
        Attendance a = db.attendance(sr.employeeId, sr.date);
        if (a == null) {
            a = new Attendance();
            a.employeeId = sr.employeeId;
            a.date = sr.date;
            db.attendance.add(a);
        }
        String type = sr.editedType;
        boolean present = type.contains("Normal") || type.contains("Lateness") || type.contains("Partial") || type.contains("0.5");
        if (!present)
            a.in = "";
        else if (Store.minutes(sr.editedTime) >= 0)
            a.in = sr.editedTime;
        else if (a.in.isEmpty() && Store.minutes(sr.editedIn) >= 0)
            a.in = sr.editedIn;
        if (Store.minutes(sr.editedOut) >= 0)
            a.out = sr.editedOut;
        a.late = type.contains("Lateness") ? Math.max(1, lateness(u, sr.date, a.in)) : type.contains("Normal") ? 0 : a.late;
        a.editedType = type;
        Store.TimelineRow t = new Store.TimelineRow();
        t.employeeId = sr.employeeId;
        t.date = sr.date;
        t.currentType = sr.currentType;
        t.editedType = sr.editedType;
        t.reason = sr.reason;
        db.timeline.add(t);
    }

    public Reply GetServiceRecord(Req q) {
        Reply r = new Reply("GetServiceRecord");
        long companyId = q.id("companyId"), employeeId = q.id("employeeId");
        for (ServiceRecord sr : db.records.values())
            if (employeeId != 0 ? sr.employeeId == employeeId : companyId != 0 && sr.companyId == companyId) {
                User u = db.user(sr.employeeId);
                r.result.add("GetServiceRecord").put("Name", u.card.name).put("jobtitle", u.card.jobTitle)
                        .put("DateToEdit", Store.dot(sr.date)).put("IsAdmin", sr.byAdmin).put("status", sr.status)
                        .put("ServiceRecordId", sr.id).put("EmployeeId", sr.employeeId).put("AttendanceType", sr.editedType);
            }
        return r;
    }

    public Reply GetServiceRecordDetail(Req q) {
        Reply r = new Reply("GetServiceRecordDetail");
        ServiceRecord sr = db.records.get(q.id("serviceRecordId"));
        if (sr != null) {
            El row = statusRecord(r.result.add("ServiceRecordDetail"), db.user(sr.employeeId)).put("Reason", sr.reason);
            if (sr.updated != null)
                row.put("UpdatedDate", Store.dot(sr.updated));
            row.put("CurrentType", sr.currentType).put("CurrentTime", sr.currentTime).put("EditedType", sr.editedType)
                    .put("EditedTime", sr.editedTime).put("CurrentInTime", sr.currentIn).put("CurrentOutTime", sr.currentOut)
                    .put("EditedInTime", sr.editedIn).put("EditedOutTime", sr.editedOut);
        }
        return r;
    }

    public Reply GetServiceRecordTimeline(Req q) {
        Reply r = new Reply("GetServiceRecordTimeline");
        List<Store.TimelineRow> rows = new ArrayList<>();
        for (Store.TimelineRow t : db.timeline)
            if (t.employeeId == q.id("employeeId"))
                rows.add(t);
        rows.sort(Comparator.comparing((Store.TimelineRow t) -> t.date).reversed());
        for (Store.TimelineRow t : rows)
            r.result.add("ServiceRecordTimeline").put("Reason", t.reason).put("RecordDate", t.date).put("Year", t.date.getYear())
                    .put("EditedType", t.editedType).put("CurrentType", t.currentType);
        return r;
    }

    // ---- statistics ----

    /** The 16 service-record entries (keyValue, detailValue) of an employee in a company. */
    private void serviceRecord(El result, User u, long companyId) {
        Company c = db.companies.get(companyId);
        LocalDate from = u.entryDate != null ? u.entryDate : Store.today();
        LocalDate to = u.resignDate != null && u.resignDate.isBefore(Store.today()) ? u.resignDate : Store.today();
        Store.Stats st = db.stats(u, from, to);
        long months = Store.months(from, to);
        String[][] entries = {{"CompanyName", c == null ? "" : c.name}, {"EmployeeName", u.card.name},
                {"ProfilePhoto", u.card.photo}, {"Position", u.card.jobTitle},
                {"PeriodOfService", months / 12 + " years " + months % 12 + " months"},
                {"PeriodOfServiceRecord", Store.dot(from) + " ~ " + Store.dot(to)}, {"TotalDays", String.valueOf(st.workDays)},
                {"NoOfAbsence", String.valueOf(st.absences)}, {"NoOfLateness", String.valueOf(st.lateness)},
                {"PercentageOfLateness", st.workDays == 0 ? "0" : String.valueOf(100 * st.lateness / st.workDays)},
                {"TotalTimeOfLateness", String.valueOf(st.lateMinutes)},
                {"AverageLateness", st.lateness == 0 ? "0" : String.valueOf(st.lateMinutes / st.lateness)},
                {"UnpaidVacation", String.valueOf(st.unpaid)}, {"PaidVacation", String.valueOf(st.paid)},
                {"LatenessInRow", String.valueOf(st.lateRun)}, {"NormalInRow", String.valueOf(st.normalRun)}};
        for (String[] e : entries)
            result.add("EmployeeServiceRecord").put("keyValue", e[0]).put("detailValue", e[1]);
    }

    public Reply GetEmployeeServiceRecordByCompany(Req q) {
        Reply r = new Reply("GetEmployeeServiceRecordByCompany");
        User u = db.user(q.id("employeeId"));
        if (u != null)
            serviceRecord(r.result, u, companyOf(q, "employeeId"));
        return r;
    }

    public Reply GetServiceRecordById(Req q) {
        Reply r = new Reply("GetServiceRecordById");
        Store.RecordRequest rr = db.recordRequests.get(q.id("companyServiceRecordId"));
        if (rr != null && rr.accepted)
            serviceRecord(r.result, db.user(rr.employeeId), rr.oldCompanyId);
        return r;
    }

    /** The month's lateness and absence, and the wage cut they cost when the company's wage cut is on. */
    private void salary(El parent, User u, YearMonth ym) {
        LocalDate to = ym.atEndOfMonth().isBefore(Store.today()) ? ym.atEndOfMonth() : Store.today();
        Store.Stats st = to.isBefore(ym.atDay(1)) ? new Store.Stats() : db.stats(u, ym.atDay(1), to);
        Store.WageCut cut = db.wageCuts.get(u.companyId);
        boolean applied = cut != null && cut.active;
        WorkDay w = db.workDay(u, Store.today());
        double hourly = u.annualSalary ? Store.dec(u.salary) / (52 * 40) : Store.dec(u.salary);
        double hours = w == null ? 8 : ((Store.minutes(w.out) - Store.minutes(w.in) + 1440) % 1440) / 60.0;
        double amount = applied ? hourly * (st.lateMinutes / 60.0 + st.absences * hours) : 0;
        String[][] entries = {{"TimeLimit", w == null ? "" : w.in + " UTC"}, {"NoOfLateness", String.valueOf(st.lateness)},
                {"TimeOfLateness", String.valueOf(st.lateMinutes)},
                {"AverageLateness", st.lateness == 0 ? "0" : String.valueOf(st.lateMinutes / st.lateness)},
                {"TotalAbsence", String.valueOf(st.absences)},
                {"PercentageOfNormal", st.workDays == 0 ? "0" : String.valueOf(100 * (st.workDays - st.lateness - st.absences) / st.workDays)},
                {"AmountOfWagecut", dec(amount) + (cut == null ? "" : " " + cut.unit)}, {"SalaryCutApplied", applied ? "Yes" : "No"}};
        for (String[] e : entries)
            parent.add("SalaryCalculation").put("keyValue", e[0]).put("detailValue", e[1]);
    }

    public Reply GetSalaryCalculation(Req q) {
        Reply r = new Reply("GetSalaryCalculation");
        User u = db.user(q.id("employeeId"));
        if (u != null)
            salary(r.result, u, month(q));
        return r;
    }

    public Reply GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation(Req q) {
        Reply r = new Reply("GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation");
        User u = db.user(q.id("employeeId"));
        if (u != null) {
            serviceRecord(r.result, u, companyOf(q, "employeeId"));
            salary(r.sibling("GetSalaryCalculation"), u, month(q));
        }
        return r;
    }

    /** Per month with punch-ins: the average minutes early and the average minutes late. */
    public Reply GetMonthlyAverageAttendance(Req q) {
        Reply r = new Reply("GetMonthlyAverageAttendance");
        User u = db.user(q.id("employeeId"));
        if (u == null)
            return r;
        TreeMap<YearMonth, double[]> months = new TreeMap<>();
        for (Attendance a : db.attendance)
            if (a.employeeId == u.id && !a.in.isEmpty()) {
                WorkDay w = db.workDay(u, a.date);
                int start = w == null ? -1 : Store.minutes(w.in);
                if (start < 0)
                    continue;
                int diff = Store.minutes(a.in) - start;
                diff = diff < -720 ? diff + 1440 : diff;
                double[] m = months.computeIfAbsent(YearMonth.from(a.date), k -> new double[4]);
                m[diff > 0 ? 2 : 0] += Math.abs(diff);
                m[diff > 0 ? 3 : 1]++;
            }
        for (Map.Entry<YearMonth, double[]> e : months.descendingMap().entrySet()) {
            double[] m = e.getValue();
            r.result.add("MonthlyAverageAttendance").put("LateTime", dec(m[3] == 0 ? 0 : m[2] / m[3]))
                    .put("id", e.getKey().getYear() * 100 + e.getKey().getMonthValue())
                    .put("EarlyTime", dec(m[1] == 0 ? 0 : m[0] / m[1])).put("Year", e.getKey().getYear())
                    .put("Month", e.getKey().getMonthValue());
        }
        return r;
    }

    // ---- holidays and check-free days ----

    public Reply AddHoliday(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        LocalDate d = Store.date(q.s("holidayDate"));
        String kind = q.s("dayType");
        if (c == null || d == null || !kind.equals("h") && !kind.equals("w"))
            return bool("AddHoliday", false);
        List<User> staff = db.staff(c.id, false);
        List<Boolean> before = new ArrayList<>();
        for (User u : staff)
            before.add(db.workingDay(u, d));
        Holiday h = db.holiday(c.id, d);
        if (h != null)
            db.holidays.remove(h);
        boolean normallyFree = false;
        for (User u : staff)
            normallyFree |= !db.workingDay(u, d);
        if (kind.equals("h") || normallyFree) {
            Holiday n = new Holiday();
            n.id = db.newId();
            n.companyId = c.id;
            n.date = d;
            n.kind = kind;
            db.holidays.add(n);
        }
        for (int i = 0; i < staff.size(); i++)
            if (before.get(i) != db.workingDay(staff.get(i), d)) {
                Store.InboxRow row = new Store.InboxRow();
                row.id = db.newId();
                row.employeeId = staff.get(i).id;
                row.date = d;
                row.from = before.get(i) ? "Workday" : "Holiday";
                row.to = before.get(i) ? "Holiday" : "Workday";
                db.inbox.put(row.id, row);
            }
        return bool("AddHoliday", true);
    }

    public Reply GetHolidayByCompanyId(Req q) {
        Reply r = new Reply("GetHolidayByCompanyId");
        YearMonth ym = month(q);
        List<Holiday> list = new ArrayList<>(db.holidays);
        list.sort(Comparator.comparing((Holiday h) -> h.date));
        for (Holiday h : list)
            if (h.companyId == q.id("companyId") && h.kind.equals("h") && YearMonth.from(h.date).equals(ym))
                r.result.add("Holiday").put("HolidayDate", Store.midnight(h.date)).put("HolidayId", h.id);
        return r;
    }

    /** Copies the national holidays of the culture's country (this year and next) into the company's. */
    public Reply LoadNationalHoliday(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        String[] culture = q.s("cultureCode").split("-");
        if (c == null || culture.length < 2)
            return bool("LoadNationalHoliday", false);
        int year = Store.today().getYear();
        for (String[] n : db.nationalHolidays)
            if (n[0].equalsIgnoreCase(culture[1]))
                for (int y = year; y <= year + 1; y++) {
                    LocalDate d = Store.date(y + "-" + n[1]);
                    if (d != null && db.holiday(c.id, d) == null) {
                        Holiday h = new Holiday();
                        h.id = db.newId();
                        h.companyId = c.id;
                        h.date = d;
                        h.kind = "h";
                        h.national = true;
                        db.holidays.add(h);
                    }
                }
        return bool("LoadNationalHoliday", true);
    }

    public Reply GetHoliday(Req q) {
        Reply r = new Reply("GetHoliday");
        for (Store.InboxRow row : db.inbox.values())
            if (row.employeeId == q.id("employeeId") && !row.confirmed)
                r.result.add("HolidayDetail").put("HolidayDate", Store.dot(row.date)).put("HolidayinboxId", row.id)
                        .put("ConvertedFrom", row.from).put("ConvertedTo", row.to);
        return r;
    }

    public Reply UpdateHolidayInboxStatus(Req q) {
        Store.InboxRow row = db.inbox.get(q.id("holidayInboxId"));
        if (row == null)
            return bool("UpdateHolidayInboxStatus", false);
        row.confirmed = true;
        return bool("UpdateHolidayInboxStatus", true);
    }

    /** The employees a change of that day concerns: those away on it, or who punched in on it. */
    public Reply CurrentHolidayDetail(Req q) {
        Reply r = new Reply("CurrentHolidayDetail");
        LocalDate d = Store.date(q.s("date"));
        if (d == null)
            return r;
        for (User u : db.staff(q.id("companyId"), false)) {
            Attendance a = db.attendance(u.id, d);
            if (db.acceptedSchedule(u.id, d) != null || a != null && !a.in.isEmpty())
                r.result.add("CurrentHolidayDetail").put("JobTitle", u.card.jobTitle).put("EmployeeName", u.card.name)
                        .put("ProfilePhoto", u.card.photo);
        }
        return r;
    }

    public Reply SetCheckFreeDayForAll(Req q) {
        LocalDate d = Store.date(q.s("OutsideDate"));
        long companyId = q.id("companyId");
        if (d == null || !db.companies.containsKey(companyId))
            return bool("SetCheckFreeDayForAll", false);
        TreeSet<LocalDate> days = db.checkFreeDays.computeIfAbsent(companyId, k -> new TreeSet<>());
        if (q.flag("status"))
            days.add(d);
        else
            days.remove(d);
        return bool("SetCheckFreeDayForAll", true);
    }

    // ---- badge ----

    /** Open requests waiting for this reader: the CEO (companyId) or the employee (employeeId). */
    public Reply BadgeCount(Req q) {
        Reply r = new Reply("BadgeCount");
        long companyId = q.id("companyId"), employeeId = q.id("employeeId");
        boolean ceo = employeeId == 0;
        int vacation = 0, outside = 0, requests = 0, records = 0;
        for (Schedule s : db.schedules.values()) {
            boolean mine = ceo ? companyId != 0 && s.companyId == companyId : s.employeeId == employeeId;
            boolean waiting = s.status.equals("Requested from") && s.byAdmin != ceo
                    || s.status.equals("CancellationRequest Requested") && s.cancelByAdmin != ceo;
            if (mine && waiting) {
                if (Store.outside(s))
                    outside++;
                else
                    vacation++;
            }
        }
        for (ServiceRecord sr : db.records.values())
            if ((ceo ? companyId != 0 && sr.companyId == companyId : sr.employeeId == employeeId)
                    && sr.status.equals("Requested") && sr.byAdmin != ceo)
                records++;
        if (ceo)
            for (User u : db.users.values())
                if (companyId != 0 && (u.joinStatus.equals("pending") && u.requestedCompanyId == companyId
                        || u.pending != null && u.companyId == companyId))
                    requests++;
        r.result.text = "true";
        r.sibling("VacationCount").text = String.valueOf(vacation);
        r.sibling("OutsideWorkCount").text = String.valueOf(outside);
        r.sibling("PendingRequestCount").text = String.valueOf(requests);
        r.sibling("ServiceRecordCount").text = String.valueOf(records);
        return r;
    }
}
