/*
 * Stand-in for the app's SOAP web service: the operations on accounts, companies, employees and their
 * personnel cards, groups and their weeks, Wi-Fi, wage cut, shop, questions, notices and labels.
 * Each public method answers the SOAP operation of the same name (soap-contract.md §4) from the Store.
 */
package soapstub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import soapstub.SoapStubServer.El;
import soapstub.SoapStubServer.Reply;
import soapstub.SoapStubServer.Req;
import soapstub.Store.Card;
import soapstub.Store.Company;
import soapstub.Store.Group;
import soapstub.Store.User;
import soapstub.Store.Wifi;
import soapstub.Store.WorkDay;

final class AccountService {

    private final Store db;

    AccountService(Store db) {
        this.db = db;
    }

    private static Reply bool(String op, boolean ok) {
        return Reply.of(op, ok ? "true" : "false");
    }

    // ---- sign-up, PIN, login ----

    public Reply GeneratePin(Req q) {
        String email = q.s("email").toLowerCase();
        if (email.isEmpty() || q.flag("flag") && db.byEmail(email) != null)
            return bool("GeneratePin", false);
        String pin = db.newPin();
        db.pins.put(email, pin);
        System.out.println("soapstub: PIN for " + email + " is " + pin);
        return bool("GeneratePin", true);
    }

    public Reply JoinHelloOffice(Req q) {
        String pin = db.pins.get(q.s("email").toLowerCase());
        return bool("JoinHelloOffice", pin != null && pin.equals(q.s("pin")));
    }

    public Reply CheckEmployee(Req q) {
        String email = q.s("email");
        if (email.isEmpty() || db.byEmail(email) != null)
            return Reply.of("CheckEmployee", "");
        User u = new User();
        u.id = db.newId();
        u.email = email;
        u.password = q.s("password");
        u.regId = q.s("regId");
        u.deviceName = q.s("deviceName");
        db.users.put(u.id, u);
        return Reply.of("CheckEmployee", u.id);
    }

    public Reply Login(Req q) {
        Reply r = new Reply("Login");
        User u = db.byEmail(q.s("email"));
        String valid = "false", companyId = "0";
        boolean ceo = q.s("userType").equalsIgnoreCase("CEO");
        Company company = null;
        if (u != null && u.password.equals(q.s("password"))) {
            u.regId = q.s("deviceRegId");
            u.deviceName = q.s("deviceName");
            u.culture = q.s("cultureCode");
            boolean owner = db.isOwner(u);
            if (ceo && owner) {
                company = db.companyOf(u);
                companyId = String.valueOf(company.id);
                valid = company.registrationComplete ? "true" : "true,companyinfo";
            } else if (ceo && u.companyId == 0 && !u.joinStatus.equals("pending")) {
                valid = "true,companyinfo";
            } else if (!ceo && !owner && !db.resigned(u, Store.today())) {
                valid = "true";
                companyId = u.joinStatus.equals("approved") ? String.valueOf(u.companyId) : "0";
            }
        }
        El res = r.result;
        res.put("string", valid.equals("false") ? "0" : u.id).put("string", valid).put("string", companyId);
        if (!valid.equals("false"))
            res.put("string", db.attendance(u.id, Store.today()) != null ? "PunchIn=True" : "PunchIn=False");
        Group basic = company == null ? null : db.groupsOf(company.id).stream().findFirst().orElse(null);
        r.sibling("adminHaveEmployee").text = String.valueOf(company != null && !db.staff(company.id, false).isEmpty());
        r.sibling("WorkingDayId").text = basic == null ? "0" : String.valueOf(basic.week[0].id);
        // whether a join request or a card update of this employee waits for the CEO
        r.sibling("hasEmployee").text = String.valueOf(u != null && (u.joinStatus.equals("pending") || u.pending != null));
        return r;
    }

    public Reply ChangePassword(Req q) {
        User u = db.byEmail(q.s("email"));
        if (u == null || q.s("password").isEmpty())
            return bool("ChangePassword", false);
        u.password = q.s("password");
        return bool("ChangePassword", true);
    }

    public Reply ChangeEmail(Req q) {
        User u = db.byEmail(q.s("oldEmail"));
        User other = db.byEmail(q.s("newEmail"));
        if (u == null || q.s("newEmail").isEmpty() || other != null && other != u)
            return bool("ChangeEmail", false);
        u.email = q.s("newEmail");
        return bool("ChangeEmail", true);
    }

    // ---- company ----

    public Reply SetCompanyInfo(Req q) {
        User u = db.user(q.id("employeeId"));
        if (u == null)
            u = db.byEmail(q.s("email"));
        long recommended = q.id("recommendedCompany");
        if (u == null || recommended != 0 && !db.companies.containsKey(recommended))
            return Reply.of("SetCompanyInfo", "0");
        Company c = db.companies.get(q.id("oldCompanyId"));
        if (c == null || c.ownerId != u.id) {
            c = new Company();
            c.id = db.newId();
            c.ownerId = u.id;
            c.created = Store.today();
            c.expiry = c.created.plusMonths(1);
            db.companies.put(c.id, c);
        }
        c.name = q.s("companyName");
        c.ceo = q.s("CEO");
        c.recommendedId = recommended;
        c.recommended = q.flag("IsRecommended");
        c.address = q.s("address");
        c.type = q.s("typeOfBussiness");
        c.culture = q.s("cultureCode");
        u.companyId = c.id;
        return Reply.of("SetCompanyInfo", c.id);
    }

    public Reply UpdateCompanyInfo(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        if (c == null)
            return bool("UpdateCompanyInfo", false);
        c.ceo = q.s("CEO");
        c.name = q.s("companyName");
        c.address = q.s("address");
        c.type = q.s("typeOfBusiness");
        return bool("UpdateCompanyInfo", true);
    }

    public Reply GetCompanyInformation(Req q) {
        Reply r = new Reply("GetCompanyInformation");
        Company c = db.companies.get(q.id("companyId"));
        if (c != null) {
            r.result.put("CompanyName", c.name).put("CEO", c.ceo).put("TypeOfBussiness", c.type).put("Address", c.address);
            Company rec = db.companies.get(c.recommendedId);
            if (rec != null)
                r.sibling("RecomandedCompanyName").text = rec.name;
        }
        return r;
    }

    public Reply GetCompany(Req q) {
        Reply r = new Reply("GetCompany");
        for (Company c : db.companies.values())
            if (c.registrationComplete)
                r.result.add("GetCompnayDetail").put("CEO", c.ceo).put("CompanyId", c.id).put("Location", c.address)
                        .put("CompanyName", c.name).put("Period", c.created.format(DateTimeFormatter.ofPattern("yyyy.MM")) + " ~");
        return r;
    }

    public Reply GetTypeOfBussiness(Req q) {
        Reply r = new Reply("GetTypeOfBussiness");
        String part = q.s("contain").toLowerCase();
        for (String type : db.businessTypes)
            if (!part.isEmpty() && type.toLowerCase().contains(part))
                r.result.put("string", type);
        return r;
    }

    // ---- personnel card and join requests ----

    /**
     * Designed with the employee's personnel-card screen (PersonnelCardInfoEmployee): tem:employeeId,
     * tem:companyId (the company to join), tem:employeeName, tem:jobTitle, tem:cellNo, tem:emergencyNo,
     * tem:address ("line1:line2"), tem:ssn, tem:deviceId, tem:entryDate ("yyyy.MM.dd"), tem:image (a photo
     * path, or "" to keep the one stored). An employee not yet approved sends a join request to that
     * company; an approved one sends a card update that waits for the CEO. Result "true" or "false".
     */
    public Reply SetPersonalCard(Req q) {
        User u = db.user(q.id("employeeId"));
        if (u == null || db.isOwner(u))
            return bool("SetPersonalCard", false);
        boolean approved = u.joinStatus.equals("approved");
        if (!approved && !db.companies.containsKey(q.id("companyId")))
            return bool("SetPersonalCard", false);
        Card c = u.card.copy();
        c.name = q.s("employeeName");
        c.jobTitle = q.s("jobTitle");
        c.cellNo = q.s("cellNo");
        c.emergencyNo = q.s("emergencyNo");
        c.address = q.s("address");
        c.ssn = q.s("ssn");
        c.deviceId = q.s("deviceId");
        c.entryDate = q.s("entryDate");
        if (!q.s("image").isEmpty())
            c.photo = q.s("image").startsWith("/") ? q.s("image") : "/photos/" + u.id + ".jpg";
        if (approved) {
            u.pending = c;
        } else {
            u.card = c;
            u.requestedCompanyId = q.id("companyId");
            u.joinStatus = "pending";
        }
        return bool("SetPersonalCard", true);
    }

    public Reply GetAppRequest(Req q) {
        Reply r = new Reply("GetAppRequest");
        User u = db.user(q.id("employeeId"));
        if (u == null)
            return r;
        Card c = u.pending != null ? u.pending : u.card;
        Company company = db.companies.get(u.joinStatus.equals("approved") ? u.companyId : u.requestedCompanyId);
        String entry = u.entryDate != null ? Store.dot(u.entryDate) : c.entryDate;
        r.result.put("EmployeeName", c.name).put("JobTitle", c.jobTitle).put("Address", c.address).put("SSN", c.ssn)
                .put("CellNo", c.cellNo).put("DeviceId", c.deviceId).put("EmergencyNo", c.emergencyNo)
                .put("CompanyName", company == null ? "" : company.name).put("EntryDate", entry).put("Image", c.photo)
                .put("EmployeeId", u.id).put("IsUpdate", u.pending != null);
        return r;
    }

    public Reply GetTotalRequest(Req q) {
        Reply r = new Reply("GetTotalRequest");
        long companyId = q.id("companyId");
        for (User u : db.users.values()) {
            boolean join = u.joinStatus.equals("pending") && u.requestedCompanyId == companyId;
            boolean update = u.pending != null && u.companyId == companyId && u.joinStatus.equals("approved");
            if (companyId == 0 || !join && !update)
                continue;
            Card c = update ? u.pending : u.card;
            r.result.add("PendingRequest").put("JobTitle", c.jobTitle).put("EmployeeName", c.name).put("EmployeeId", u.id)
                    .put("IsApprove", update);
            r.result.add("EmployeeReq").put("Jobtitle", c.jobTitle).put("EmployeeName", c.name).put("EmployeeId", u.id)
                    .put("IsManager", u.manager);
        }
        return r;
    }

    public Reply ConfirmUser(Req q) {
        User u = db.user(q.id("employeeId"));
        long companyId = q.id("companyId"), groupId = q.id("groupId");
        if (u == null || !u.joinStatus.equals("pending") || u.requestedCompanyId != companyId)
            return bool("ConfirmUser", false);
        if (groupId == 0) {
            u.joinStatus = "rejected";
            u.requestedCompanyId = 0;
            return bool("ConfirmUser", true);
        }
        Group g = db.groups.get(groupId);
        if (g == null || g.companyId != companyId)
            return bool("ConfirmUser", false);
        u.joinStatus = "approved";
        u.companyId = companyId;
        u.groupId = groupId;
        LocalDate entry = Store.date(u.card.entryDate);
        u.entryDate = entry != null ? entry : Store.today();
        u.since = Store.today();
        u.resignDate = null;
        return bool("ConfirmUser", true);
    }

    public Reply RequestStatus(Req q) {
        User u = db.user(q.id("employeeId"));
        String flag = q.s("flage");
        boolean ok = false;
        if (u != null && flag.equalsIgnoreCase("true")) {
            ok = u.joinStatus.equals("pending");
            if (ok) {
                u.joinStatus = "cancelled";
                u.requestedCompanyId = 0;
            }
        } else if (u != null && u.pending != null) {
            if (flag.equalsIgnoreCase("update"))
                u.card = u.pending;
            u.pending = null;
            ok = true;
        }
        return bool("RequestStatus", ok);
    }

    public Reply GetEmployeeDetail(Req q) {
        Reply r = new Reply("GetEmployeeDetail");
        User u = db.user(q.id("employeeId"));
        if (u != null) {
            Company c = db.companyOf(u);
            r.result.put("CompanyName", c == null ? "" : c.name).put("EmployeeName", u.card.name)
                    .put("ProfilePhoto", u.card.photo).put("JobTitle", u.card.jobTitle).put("MacAddress", u.card.deviceId);
        }
        return r;
    }

    private static El employeeRow(El result, String name, User u) {
        return result.add(name).put("EmployeeId", u.id).put("EmployeeName", u.card.name).put("Jobtitle", u.card.jobTitle)
                .put("EntryDate", Store.dot(u.entryDate)).put("IsManager", u.manager);
    }

    public Reply GetAllConfirmEmployee(Req q) {
        Reply r = new Reply("GetAllConfirmEmployee");
        for (User u : db.staff(q.id("companyId"), false))
            employeeRow(r.result, "EmployeeReq", u).put("ProfilePhoto", u.card.photo).put("Salary", u.salary)
                    .put("IsAnnualSalary", u.annualSalary);
        return r;
    }

    public Reply SetEmployeeManager(Req q) {
        List<String> ids = q.list("arrEmployeeMapId"), flags = q.list("arrFlag");
        for (int i = 0; i < ids.size() && i < flags.size(); i++) {
            User u = db.user(Store.num(ids.get(i)));
            if (u == null)
                return bool("SetEmployeeManager", false);
            u.manager = flags.get(i).equalsIgnoreCase("true");
        }
        return bool("SetEmployeeManager", true);
    }

    public Reply GiveMemo(Req q) {
        User u = db.user(q.id("employeeId"));
        LocalDate d = Store.date(q.s("resignDate"));
        if (u == null || d == null || !u.joinStatus.equals("approved"))
            return bool("GiveMemo", false);
        u.resignDate = d;
        u.resignMemo = q.s("memo");
        return bool("GiveMemo", true);
    }

    public Reply CancelResign(Req q) {
        User u = db.user(q.id("employeeId"));
        if (u == null || u.resignDate == null)
            return bool("CancelResign", false);
        u.resignDate = null;
        u.resignMemo = "";
        return bool("CancelResign", true);
    }

    public Reply GetResignEmployee(Req q) {
        Reply r = new Reply("GetResignEmployee");
        for (User u : db.staff(q.id("companyId"), true))
            if (u.resignDate != null)
                employeeRow(r.result, "EmployeeReq", u).put("ResignDate", Store.dot(u.resignDate));
        return r;
    }

    // ---- groups and their weeks ----

    public Reply GetGroup(Req q) {
        Reply r = new Reply("GetGroup");
        for (Group g : db.groupsOf(q.id("companyId")))
            r.result.add("Group").put("GroupId", g.id).put("GroupName", g.name).put("CompanyId", g.companyId);
        return r;
    }

    public Reply GetGroupByEmployee(Req q) {
        User u = db.user(q.id("employeeId"));
        Group g = u == null ? null : db.groupOf(u);
        return Reply.of("GetGroupByEmployee", g == null ? "0" : String.valueOf(g.id));
    }

    public Reply GetGroupDetailWithEmployee(Req q) {
        Reply r = new Reply("GetGroupDetailWithEmployee");
        long companyId = q.id("companyId");
        List<User> staff = db.staff(companyId, false);
        for (Group g : db.groupsOf(companyId))
            for (User u : staff)
                if (db.groupOf(u) == g)
                    r.result.add("GroupDetailWithEmployee").put("GroupName", g.name).put("JobTitle", u.card.jobTitle)
                            .put("GroupId", g.id).put("EmployeeName", u.card.name).put("EmployeeId", u.id);
        return r;
    }

    public Reply JoinGroup(Req q) {
        User u = db.user(q.id("employeeId"));
        Group g = db.groups.get(q.id("groupId"));
        if (u == null || g == null || g.companyId != u.companyId)
            return bool("JoinGroup", false);
        u.groupId = g.id;
        return bool("JoinGroup", true);
    }

    public Reply GetWorkDay(Req q) {
        Reply r = new Reply("GetWorkDay");
        Group g = db.groups.get(q.id("groupId"));
        if (g != null)
            for (WorkDay w : g.week)
                r.result.add("GetWorkDay").put("WorkingDayID", w.id).put("Day", w.day).put("DayType", w.dayType)
                        .put("InTime", w.in).put("OutTime", w.out);
        return r;
    }

    /** Creates a group (named as sent) or saves its week; the first group of a company finishes its registration. */
    public Reply SetAllWorkingDay(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        String name = q.s("groupName");
        if (c == null || name.isEmpty())
            return bool("SetAllWorkingDay", false);
        Group g = null;
        long weekId = q.id("workDayId");
        for (Group each : db.groupsOf(c.id))
            if (weekId != 0 && each.week[0].id == weekId)
                g = each;
        if (g == null)
            g = db.group(c.id, name);
        Group same = db.group(c.id, name);
        if (same != null && same != g)
            return bool("SetAllWorkingDay", false);
        if (g == null) {
            g = new Group();
            g.id = db.newId();
            g.companyId = c.id;
            for (int i = 0; i < 7; i++) {
                g.week[i] = new WorkDay();
                g.week[i].id = db.newId();
                g.week[i].day = Store.DAYS[i];
            }
            db.groups.put(g.id, g);
        }
        g.name = name;
        for (int i = 0; i < 7; i++) {
            String[] parts = q.s(Store.DAYS[i].toLowerCase()).split(",");
            WorkDay w = g.week[i];
            if (parts.length >= 3) {
                w.in = parts[0].trim();
                w.out = parts[1].trim();
                w.dayType = parts[2].trim();
            }
            w.nextDay = q.flag(Store.DAYS[i] + "IsNextDay");
        }
        c.registrationComplete = true;
        return bool("SetAllWorkingDay", true);
    }

    public Reply DeleteGroup(Req q) {
        long companyId = q.id("companyId");
        Group g = db.groups.get(q.id("groupId"));
        List<Group> all = db.groupsOf(companyId);
        if (g == null || g.companyId != companyId || all.get(0) == g)
            return bool("DeleteGroup", false);
        db.groups.remove(g.id);
        for (User u : db.users.values())
            if (u.groupId == g.id)
                u.groupId = all.get(0).id;
        return bool("DeleteGroup", true);
    }

    // ---- Wi-Fi ----

    public Reply SetWifi(Req q) {
        long companyId = q.id("companyId");
        if (!db.companies.containsKey(companyId))
            return bool("SetWifi", false);
        Wifi w = null;
        for (Wifi each : db.wifis.values())
            if (each.companyId == companyId && each.bssid.equalsIgnoreCase(q.s("macAddress")))
                w = each;
        if (w == null) {
            w = new Wifi();
            w.id = db.newId();
            w.companyId = companyId;
            w.bssid = q.s("macAddress");
            db.wifis.put(w.id, w);
        }
        w.name = q.s("wifiName");
        return bool("SetWifi", true);
    }

    public Reply GetWifiUser(Req q) {
        Reply r = new Reply("GetWifiUser");
        for (Wifi w : db.wifis.values())
            if (w.companyId == q.id("companyId"))
                r.result.add("GetWifiUser").put("MacAddress", w.bssid).put("WifiName", w.name)
                        .put("TotalEmployee", w.permitted.size()).put("WifiId", w.id);
        return r;
    }

    public Reply DeleteWifi(Req q) {
        Wifi w = db.wifis.get(q.id("wifiId"));
        if (w == null || w.companyId != q.id("companyId") || !w.permitted.isEmpty())
            return bool("DeleteWifi", false);
        db.wifis.remove(w.id);
        return bool("DeleteWifi", true);
    }

    public Reply GetWifiPermissionData(Req q) {
        Reply r = new Reply("GetWifiPermissionData");
        Wifi w = db.wifis.get(q.id("wifiId"));
        for (User u : db.staff(q.id("companyId"), false))
            r.result.add("GetWifiPermisionRecord").put("employeeId", u.id).put("EmployeeName", u.card.name)
                    .put("IsWIfiPermision", w != null && w.permitted.contains(u.id)).put("JobTitle", u.card.jobTitle);
        return r;
    }

    public Reply UpdateWifiMasterPermission(Req q) {
        Wifi w = db.wifis.get(q.id("wifiId"));
        List<String> flags = q.list("arrFlage"), ids = q.list("arrEmployeeMapId");
        if (w == null)
            return bool("UpdateWifiMasterPermission", false);
        for (int i = 0; i < flags.size() && i < ids.size(); i++)
            if (flags.get(i).equalsIgnoreCase("true"))
                w.permitted.add(Store.num(ids.get(i)));
            else
                w.permitted.remove(Store.num(ids.get(i)));
        return bool("UpdateWifiMasterPermission", true);
    }

    // ---- wage cut ----

    Store.WageCut wageCut(long companyId) {
        return db.wageCuts.computeIfAbsent(companyId, id -> {
            Store.WageCut w = new Store.WageCut();
            w.id = db.newId();
            w.companyId = id;
            return w;
        });
    }

    public Reply GetWageCutByCompany(Req q) {
        Reply r = new Reply("GetWageCutByCompany");
        if (db.companies.containsKey(q.id("companyId"))) {
            Store.WageCut w = wageCut(q.id("companyId"));
            r.result.put("MonetaryUnit", w.unit).put("WageCutId", w.id).put("IsActive", w.active);
        }
        return r;
    }

    public Reply SaveCompanyWageCutDetail(Req q) {
        for (Store.WageCut w : db.wageCuts.values())
            if (w.id == q.id("wageCutId")) {
                w.unit = q.s("monetaryUnit");
                w.active = q.flag("isActive");
                return bool("SaveCompanyWageCutDetail", true);
            }
        return bool("SaveCompanyWageCutDetail", false);
    }

    public Reply UpdateWageCutForEmployee(Req q) {
        List<String> ids = q.list("arrEmployeeId"), annual = q.list("arrIsAnnualSalary"), pay = q.list("arrEmployeeSalary");
        int done = 0;
        for (int i = 0; i < ids.size(); i++) {
            User u = db.user(Store.num(ids.get(i)));
            if (u == null)
                continue;
            if (i < annual.size())
                u.annualSalary = annual.get(i).equalsIgnoreCase("true");
            if (i < pay.size())
                u.salary = Store.text(Store.dec(pay.get(i)));
            done++;
        }
        return bool("UpdateWageCutForEmployee", done == ids.size());
    }

    // ---- shop ----

    public Reply GetSkuMaster(Req q) {
        Reply r = new Reply("GetSkuMaster");
        for (String[] s : db.skus)
            r.result.add("SkuMaster").put("SkuId", s[0]).put("PriceUSD", s[1]).put("PriceKRW", s[2])
                    .put("TotalHelloPoints", s[3]).put("BonusPoints", s[4]).put("TotalEmployee", s[5]);
        return r;
    }

    public Reply GetHelloPackageByEmployee(Req q) {
        Reply r = new Reply("GetHelloPackageByEmployee");
        for (String[] p : db.packages)
            if (Store.num(p[3]) >= q.id("employeeCount"))
                r.result.add("HelloOfficePackage").put("DurationDays", p[1]).put("HelloPoints", p[2]).put("Employee", p[3])
                        .put("Price", p[4]).put("Duration", p[5]).put("BonusPoints", p[6]).put("HelloPackageId", p[0]);
        return r;
    }

    public Reply GetCompanyDetailForShop(Req q) {
        Reply r = new Reply("GetCompanyDetailForShop");
        Company c = db.companies.get(q.id("companyId"));
        if (c != null)
            r.result.put("ExpiryDate", Store.dot(c.expiry)).put("freeStatus", c.freeStatus).put("HelloPoint", c.helloPoint)
                    .put("ApprovedEmployee", db.staff(c.id, false).size());
        return r;
    }

    public Reply AddTransactionRecord(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        if (c == null || !q.s("result").equalsIgnoreCase("success"))
            return bool("AddTransactionRecord", false);
        db.transactions.add(new String[] {q.s("skuId"), q.s("result"), q.s("companyId"), q.s("employeeId"),
                q.s("helloPoints"), q.s("noOfMonth"), q.s("totalEmployee"), Store.today().toString()});
        c.helloPoint += (long) Store.dec(q.s("helloPoints"));
        LocalDate from = c.expiry == null || c.expiry.isBefore(Store.today()) ? Store.today() : c.expiry;
        c.expiry = from.plusMonths(Math.max(1, q.id("noOfMonth")));
        c.freeStatus = "";
        return bool("AddTransactionRecord", true);
    }

    /** The first tweet about the app earns the company ten hello points. */
    public Reply SetTwitterUpdate(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        if (c == null)
            return bool("SetTwitterUpdate", false);
        if (c.twitterShared)
            return Reply.of("SetTwitterUpdate", "already shared");
        c.twitterShared = true;
        c.helloPoint += 10;
        return bool("SetTwitterUpdate", true);
    }

    /** Designed with SharingUsingFacebookActivity: tem:companyId; as SetTwitterUpdate for Facebook. */
    public Reply SetFacebookUpdate(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        if (c == null)
            return bool("SetFacebookUpdate", false);
        if (c.facebookShared)
            return Reply.of("SetFacebookUpdate", "already shared");
        c.facebookShared = true;
        c.helloPoint += 10;
        return bool("SetFacebookUpdate", true);
    }

    public Reply GetHelloCountOfCompany(Req q) {
        Company c = db.companies.get(q.id("companyId"));
        return Reply.of("GetHelloCountOfCompany", c == null ? 0 : c.helloPoint);
    }

    // ---- service records asked by another company ----

    /** The employee's consent is given outside the app, so a request is taken as accepted when it is made. */
    public Reply RequestCompanyServiceRecord(Req q) {
        User u = db.byEmail(q.s("employeeEmail"));
        long by = q.id("requestedByCompanyId");
        if (u == null || !db.companies.containsKey(by))
            return bool("RequestCompanyServiceRecord", false);
        if (db.isOwner(u))
            return Reply.of("RequestCompanyServiceRecord", "manager");
        Store.RecordRequest rr = new Store.RecordRequest();
        rr.id = db.newId();
        rr.oldCompanyId = q.id("oldCompanyId") != 0 ? q.id("oldCompanyId") : u.companyId;
        rr.companyId = by;
        rr.employeeId = u.id;
        rr.email = u.email;
        rr.employeeName = u.card.name;
        rr.createdOn = Store.dot(Store.today());
        rr.accepted = true;
        rr.acceptedOn = rr.createdOn;
        db.recordRequests.put(rr.id, rr);
        System.out.println("soapstub: service record of " + u.email + " requested by company " + by);
        return bool("RequestCompanyServiceRecord", true);
    }

    public Reply GetAcceptedRecord(Req q) {
        Reply r = new Reply("GetAcceptedRecord");
        for (Store.RecordRequest rr : db.recordRequests.values())
            if (rr.companyId == q.id("companyId") && rr.accepted)
                r.result.add("CompanyServiceRecordByCompany").put("AcceptedOn", rr.acceptedOn).put("CompanyId", rr.companyId)
                        .put("CompanyServiceRecordId", rr.id).put("CreatedOn", rr.createdOn).put("Email", rr.email)
                        .put("EmployeeId", rr.employeeId).put("IsAccepted", rr.accepted).put("OldCompanyId", rr.oldCompanyId)
                        .put("RequestedByCompany", rr.companyId).put("EmployeeName", rr.employeeName);
        return r;
    }

    // ---- questions, notices, labels ----

    public Reply AddQuestion(Req q) {
        if (q.s("questionDetail").isEmpty())
            return Reply.of("AddQuestion", "0");
        Store.Question qu = new Store.Question();
        qu.id = db.newId();
        qu.companyId = q.id("companyId");
        qu.detail = q.s("questionDetail");
        qu.isQuestion = q.s("isQuestion");
        qu.language = q.s("languageId");
        qu.created = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM.dd.yyyy HH:mm"));
        db.questions.add(qu);
        return Reply.of("AddQuestion", qu.id);
    }

    /** The company's questions, newest first. */
    public Reply GetQuestionByCompanyId(Req q) {
        Reply r = new Reply("GetQuestionByCompanyId");
        for (int i = db.questions.size() - 1; i >= 0; i--) {
            Store.Question qu = db.questions.get(i);
            if (qu.companyId != q.id("companyId"))
                continue;
            r.result.add("QuestionSuggestionList").put("ReplyCreatedOn", qu.replyCreated).put("QuestionDetail", qu.detail)
                    .put("QuestionCreatedOn", qu.created).put("Reply", qu.reply).put("ReplyTitle", qu.replyTitle);
        }
        return r;
    }

    public Reply GetNoticeByLanguageCode(Req q) {
        Reply r = new Reply("GetNoticeByLanguageCode");
        for (String[] n : db.notices)
            if (n[0].equalsIgnoreCase(q.s("cultureCode")))
                r.result.add("NoticeData").put("Title", n[2]).put("CreatedDate", n[1]).put("Description", n[3]);
        return r;
    }

    /** Labels go as a list of two or more rows; a culture with fewer gets no Result at all. */
    public Reply GetLabelValueDetail(Req q) {
        Reply r = new Reply("GetLabelValueDetail");
        for (String[] l : db.labels)
            if (l[0].equalsIgnoreCase(q.s("CultureCode")))
                r.result.add("GetLabelValueDetail").put("CultureCode", l[0]).put("Label", l[1]).put("LabelEnglish", l[2])
                        .put("IsAdmin", l[3]).put("isactive", l[4]);
        r.omitResult = r.result.kids.size() < 2;
        return r;
    }
}
