/*
 * Persists app state in two stores: a private SharedPreferences file named by the app_name string
 * resource, and local tables reached through SmartApplication.REF_SMART_APPLICATION's data helper.
 * Every preference accessor goes through the four generic string and int getters and setters, so
 * all keys share one file, and unset string values come back as an empty string. Table data
 * follows a clear-then-fill pattern: a delete method truncates a table, insert methods copy JSON
 * objects from a response into rows column by column, and get methods run SQL against the same
 * table. Table failures are printed and swallowed, so callers see null results or partly filled
 * tables instead of exceptions.
 */
package com.bravinix.HelloOffice.communicationHandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.DBTblNames;
import com.bravinix.HelloOffice.reusables.SmartApplication;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.HelloOffice.reusables.SmartTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataAccessManager
{

    /**
     * Keys inside the single shared preference file; each save/get pair below uses exactly one of
     * them, so two constants holding the same string would read and overwrite each other's value.
     */
    public static final String SP_USERNAME = "username";
    public static final String SP_PASSWORD = "password";
    public static final String SP_ISEMPLOYEE = "isemployee";
    public static final String SP_USERID = "userId";
    public static final String SP_COMPANYID = "companyid";
    public static final String SP_EMPLOYEEID = "employeeid";
    public static final String SP_EMPLOYEEEMAIL = "employeeemail";
    public static final String SP_GROUPID = "groupid";
    public static final String SP_COMPANYNAME = "companyname";
    public static final String SP_CEONAME = "ceoname";
    public static final String SP_COMPANYADDRESS = "companyaddress";
    public static final String SP_TYPEOFBUSINESS = "typeofbusiness";
    public static final String SP_UNAPPROVEDEMPLOYEEID = "unapprovedemployeeid";
    public static final String SP_WAGECUTID = "wagecutid";
    public static final String SP_LOGINEMPLOYEEEMAIL = "loginemployeeid";
    public static final String SP_EMPLOYEELOGINPASSWORD = "employeeloginpassword";
    public static final String SP_ADMINLOGINPASSWORD = "adminloginpassword";
    public static final String SP_LOGINADMINEMAIL = "loginadminid";
    public static final String SP_DEVICEID = "deviceid";
    public static final String SP_COMPREGCOMPLETE = "compregcomplete";
    public static final String SP_SWITCHTEXTCHANGED = "switchtextchanged";
    public static final String SP_VACATIONCOUNT = "vacationcount";
    public static final String SP_OUTSIDEWORKCOUNT = "outsideworkcount";
    public static final String SP_PENDINGREQUESTCOUNT = "pendingrequestcount";
    public static final String SP_SERVICERECORDCOUNT = "servicerecordcount";
    /**
     * The only key written with putInt; it must be read through getSPIntegerValueByKey, because
     * SharedPreferences.getString on an int entry throws ClassCastException.
     */
    public static final String SP_COUNT = "count";
    public static final String SP_LOGINWORKINGDAYID = "workingdayid";
    public static final String SP_HASEMPLOYEETHERE = "hasemployeethere";
    public static final String SP_INITIALEMPLOYEENAME = "initialemployeename";
    public static final String SP_INITIALJOBTITLE = "initialjobtitle";
    public static final String SP_INITIALEMPLOYEEPROFILEPHOTO = "initialemployeeprofilephoto";
    public static final String SP_SHOWAUTHCODEDIALOG = "showauthcodedialog";
    public static final String SP_EMPLOYEETOCONFIRM = "employeetoconfirmid";
    /**
     * This key and the next two use their own constant names as the stored string, unlike the
     * lowercase keys above; changing the string orphans any value already saved under it.
     */
    public static final String SP_PesonnelCardIsUpdateIsCancel = "SP_PesonnelCardIsUpdateIsCancel";
    public static final String SP_WebserviceCall = "SP_WebserviceCall";
    public static final String SP_ShowCheckAttendanceFlag = "ShowCheckAttendanceFlag";
    public static final String SP_INITIALEMPLOYEECOMPANYNAME = "initialemployeecompanyname";
    public static final String SP_CancelRequest = "SP_CancelRequest";
    public static final String SP_LANGUAGE = "language";

    /**
     * Language and country are stored under separate keys, so a reader that needs a full locale
     * has to fetch both and cope with either one being empty.
     */
    public static final String SP_LocalisationLanguage = "LocalisationLanguage";
    public static final String SP_LocalisationCountry = "LocalisationCountry";


    //-------------------------------- Get String Value In Shared Preference ---------------------------------------------//

    public static String getSPValueByKey(Context context, String sharedPreferenceKey)
    {
        // Every accessor opens the same file, named by the app_name string resource, with
        // MODE_PRIVATE so only this app can read it; renaming that resource points all accessors
        // at a new, empty file.
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.app_name), Context.MODE_PRIVATE);

        // A key that was never saved yields an empty string, so callers cannot tell an unset key
        // from a stored empty value; a key stored as an int makes getString throw
        // ClassCastException.
        String getvalue = prefs.getString(sharedPreferenceKey, "");

        return getvalue;
    }

    //-------------------------------- Get String Value In Shared Preference ---------------------------------------------//

    //-------------------------------- Get String Date Of Birth In Shared Preference ---------------------------------------------//

    public static String getSPDOBValueByKey(Context context, String sharedPreferenceKey)
    {
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.app_name), Context.MODE_PRIVATE);

        // Same file and lookup as getSPValueByKey; the only difference is the default, so an unset
        // key returns the literal "Date of Birth" instead of an empty string.
        String getvaluedob = prefs.getString(sharedPreferenceKey, "Date of Birth");

        return getvaluedob;
    }

    //------------------------------- Get String Date Of Birth In Shared Preference ---------------------------------------------//

    //------------------------------ Set String Value In Shared Preference ---------------------------------------------//

    public static void setSPValueByKey(Context context, String sharedPreferenceKey, String value)
    {
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The value is stored exactly as given, with no trimming or validation; the matching
        // getter returns it unchanged.
        prefsEditor.putString(sharedPreferenceKey, value);
        // commit writes to disk on the calling thread before returning, so the value is readable
        // by the next get call; its boolean success result is not checked here.
        prefsEditor.commit();
    }

    //-------------------------------- Set String Value In Shared Preference ---------------------------------------------//


    //------------------------------ Set Integer Value In Shared Preference ---------------------------------------------//

    public static void setSPIntegerValueByKey(Context context, String sharedPreferenceKey, int value)
    {
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Stored as a primitive int, so only getSPIntegerValueByKey can read it back;
        // getSPValueByKey on the same key would throw.
        prefsEditor.putInt(sharedPreferenceKey, value);
        prefsEditor.commit();
    }


    //-------------------------------- Set Integer Value In Shared Preference ---------------------------------------------//

    //-------------------------------- Get Integer Value In Shared Preference ---------------------------------------------//

    public static int getSPIntegerValueByKey(Context context, String sharedPreferenceKey)
    {
        SharedPreferences prefs = context.getSharedPreferences( context.getString(R.string.app_name), Context.MODE_PRIVATE);

        // An unset key returns 0, which is indistinguishable from a stored 0; callers that need to
        // tell them apart must use a different value range.
        int getvalue = prefs.getInt(sharedPreferenceKey, 0);

        return getvalue;
    }

    //-------------------------------- Get Integer Value In Shared Preference ---------------------------------------------//

    public static void saveIsCancelRequest(Context mContext, String value)
    {
        // Flags in this class are plain strings stored verbatim; no fixed set of values is
        // enforced here, so writer and reader must agree on the text, and the getter returns an
        // empty string until the first save.
        setSPValueByKey(mContext, DataAccessManager.SP_CancelRequest, value);
    }

    public static void saveIsWebserviceCall(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_WebserviceCall, value);
    }

    public static String getIsWebserviceCall(Context mContext)
    {
        // Returns an empty string if saveIsWebserviceCall was never called, which callers
        // comparing against a specific flag text will treat as not set.
        return getSPValueByKey(mContext, DataAccessManager.SP_WebserviceCall);
    }
    public static String getIsCancelRequest(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_CancelRequest);
    }

    public static void saveInitialEmployeeCompanyName(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_INITIALEMPLOYEECOMPANYNAME, value);
    }

    public static String getInitialEmployeeCompanyName(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_INITIALEMPLOYEECOMPANYNAME);
    }

    public static void saveLocalisationLanguage( Context mContext, String value )
    {
        // Saves only the language part; saveLocalisationCountry below stores the country under its
        // own key and must be called separately.
        setSPValueByKey( mContext, DataAccessManager.SP_LocalisationLanguage, value );
    }

    public static String getLocalisationLanguage( Context context )
    {
        // Returns an empty string until a language has been saved, so code building a locale from
        // it needs its own fallback.
        return getSPValueByKey( context, DataAccessManager.SP_LocalisationLanguage );
    }

    public static void saveLocalisationCountry( Context mContext, String value )
    {
        setSPValueByKey( mContext, DataAccessManager.SP_LocalisationCountry, value );
    }

    public static String getLocalisationCountry(Context mContext)
    {
        return getSPValueByKey( mContext, DataAccessManager.SP_LocalisationCountry );
    }

    // Initial Employee ProfilePhoto
    public static void saveInitialEmployeeProfilePhoto(Context mContext, String value)
    {
        // The value is stored as whatever string the caller passes, for example a path or encoded
        // text; this class does not interpret or validate it.
        setSPValueByKey(mContext, DataAccessManager.SP_INITIALEMPLOYEEPROFILEPHOTO, value);
    }

    public static String getInitialEmployeeProfilePhoto(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_INITIALEMPLOYEEPROFILEPHOTO);
    }

    // Initial Employee Job Title
    public static void saveInitialJobTitle(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_INITIALJOBTITLE, value);
    }

    public static String getInitialJobTitle(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_INITIALJOBTITLE);
    }


    // Initial Employee Name
    public static void saveInitialEmployeeName(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_INITIALEMPLOYEENAME, value);
    }

    public static String getInitialEmployeeName(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_INITIALEMPLOYEENAME);
    }

    // Has Employee
    public static void saveHasEmployee(Context mContext, String value)
    {
        // Stored as a string flag; getHasEmployee hands it back unchanged and returns an empty
        // string before the first save.
        setSPValueByKey(mContext, DataAccessManager.SP_HASEMPLOYEETHERE, value);
    }

    public static String getHasEmployee(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_HASEMPLOYEETHERE);
    }

    // User Id of the current user
    public static void saveCurrentUserId(Context mContext, String value)
    {
        // Writes SP_USERID, the same key that getUserId below reads, despite the different method
        // names.
        setSPValueByKey(mContext, DataAccessManager.SP_USERID, value);
    }

    public static String getUserId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_USERID);
    }

    // Show Auth Code Dialog
    public static void saveAuthCodeDialog(Context mContext, String value)
    {
        // Read back by getAuthCodeDialog further down, which uses the same SP_SHOWAUTHCODEDIALOG
        // key.
        setSPValueByKey(mContext, DataAccessManager.SP_SHOWAUTHCODEDIALOG, value);
    }

    // Show Check Attendance Flag
    public static void saveCheckAttendanceFlag(Context mContext, String value)
    {
        // The key's stored string is ShowCheckAttendanceFlag, matching getCheckAttendanceFlag just
        // below.
        setSPValueByKey(mContext, DataAccessManager.SP_ShowCheckAttendanceFlag, value);
    }

    public static String getCheckAttendanceFlag(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_ShowCheckAttendanceFlag);
    }

    public static String getAuthCodeDialog(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_SHOWAUTHCODEDIALOG);
    }

    // Employee ID to Confirm
    public static void saveEmployeeToConfirmId(Context mContext, String value)
    {
        // Holds one id at a time; each save replaces the previous id under the same key.
        setSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEETOCONFIRM, value);
    }

    public static String getEmployeeToConfirmId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEETOCONFIRM);
    }

    // User Name
    public static void saveUserName(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_USERNAME, value);
    }

    public static String getUserName(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_USERNAME);
    }

    // User Password
    public static void savePassword(Context mContext, String value)
    {
        // Stored verbatim under the password key through the same string path as every other value
        // in this class.
        setSPValueByKey(mContext, DataAccessManager.SP_PASSWORD, value);
    }

    public static String getPassword(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_PASSWORD);
    }

    // User is an Employee or not
    public static void saveIsEmployee(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_ISEMPLOYEE, value);
    }

    public static String getIsEmployee(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_ISEMPLOYEE);
    }

    // Company Id of the logged in user
    public static void saveCompanyId(Context mContext, String value)
    {
        // Ids are kept as strings; callers that need numbers must parse them and handle the empty
        // string returned when nothing was saved.
        setSPValueByKey(mContext, DataAccessManager.SP_COMPANYID, value);
    }

    public static String getCompanyId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_COMPANYID);
    }

    // Employee Id of the logged in user
    public static void saveEmployeeId(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEEID, value);
    }

    public static String getEmployeeId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEEID);
    }

    // Employee Email of the logged in user
    public static void saveEmployeeEmail(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEEEMAIL, value);
    }

    public static String getEmployeeEmail(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEEEMAIL);
    }

    // Group Id of the logged in user
    public static void saveGroupId(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_GROUPID, value);
    }

    public static String getGroupId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_GROUPID);
    }

    // Company Name of the logged in user
    public static void saveCompanyName(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_COMPANYNAME, value);
    }

    public static String getCompanyName(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_COMPANYNAME);
    }

    // CEO Name of the logged in user
    public static void saveCEOName(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_CEONAME, value);
    }

    public static String getCEOName(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_CEONAME);
    }

    // Company Address of the logged in user
    public static void saveCompanyAddress(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_COMPANYADDRESS, value);
    }

    public static String getCompanyAddress(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_COMPANYADDRESS);
    }

    // Type of Business of the logged in user
    public static void saveTypeOfBusiness(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_TYPEOFBUSINESS, value);
    }

    public static String getTypeOfBusiness(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_TYPEOFBUSINESS);
    }

    // Unapproved Employee Id of the logged in user
    public static void saveUnapprovedEmployeeId(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_UNAPPROVEDEMPLOYEEID, value);
    }

    public static String getUnapprovedEmployeeId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_UNAPPROVEDEMPLOYEEID);
    }

    // Wage Cut Id of the logged in user
    public static void saveWageCutId(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_WAGECUTID, value);
    }

    public static String getWageCutId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_WAGECUTID);
    }

    // Employee Login Email of the logged in user
    public static void saveEmployeeLoginEmail(Context mContext, String value)
    {
        // Writes SP_LOGINEMPLOYEEEMAIL, whose stored key string is loginemployeeid;
        // getEmployeeLoginEmail reads the same key.
        setSPValueByKey(mContext, DataAccessManager.SP_LOGINEMPLOYEEEMAIL, value);
    }

    public static String getEmployeeLoginEmail(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_LOGINEMPLOYEEEMAIL);
    }

    // Employee Login Password of the logged in user
    public static void saveEmployeeLoginPassword(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEELOGINPASSWORD, value);
    }

    public static String getEmployeeLoginPassword(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_EMPLOYEELOGINPASSWORD);
    }

    // Admin Email of the logged in user
    public static void saveAdminLoginEmail(Context mContext, String value)
    {
        // Writes SP_LOGINADMINEMAIL, whose stored key string is loginadminid; getAdminLoginEmail
        // reads the same key.
        setSPValueByKey(mContext, DataAccessManager.SP_LOGINADMINEMAIL, value);
    }

    public static String getAdminLoginEmail(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_LOGINADMINEMAIL);
    }

    // Admin Password of the logged in user
    public static void saveAdminLoginPassword(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_ADMINLOGINPASSWORD, value);
    }

    public static String getAdminLoginPassword(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_ADMINLOGINPASSWORD);
    }

    // Device Id of the logged in user
    public static void saveDeviceId(Context mContext, String value)
    {
        // One device id per preference file; saving again overwrites the earlier value.
        setSPValueByKey(mContext, DataAccessManager.SP_DEVICEID, value);
    }

    public static String getDeviceId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_DEVICEID);
    }

    public static void savePersonnelCardUpdateIsCancel(Context mContext, String value)
    {
        // The constant's name and key string carry the spelling Pesonnel, while these methods say
        // Personnel; both methods use the same constant, so they stay paired.
        setSPValueByKey(mContext, DataAccessManager.SP_PesonnelCardIsUpdateIsCancel, value);
    }

    public static String getPersonnelCardUpdateIsCancel(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_PesonnelCardIsUpdateIsCancel);
    }

    // Flag for Company Registration Complete or not
    public static void saveCompanyRegComplete(Context mContext, String value)
    {
        // Stored as a string flag; the getter returns an empty string until the first save, so a
        // caller checking for a specific completion value treats unset as not complete.
        setSPValueByKey(mContext, DataAccessManager.SP_COMPREGCOMPLETE, value);
    }

    public static String getCompanyRegComplete(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_COMPREGCOMPLETE);
    }

    // Flag for switching between text when pressing the top utility switch
    public static void saveSwitchTextChanged(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_SWITCHTEXTCHANGED, value);
    }

    public static String getSwitchTextChanged(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_SWITCHTEXTCHANGED);
    }

    // Vacation Count for the logged In employee
    public static void saveVacationCount(Context mContext, String value)
    {
        // Counts are stored as strings, not ints; a caller that does arithmetic must parse the
        // value and handle the empty string returned when nothing was saved.
        setSPValueByKey(mContext, DataAccessManager.SP_VACATIONCOUNT, value);
    }

    public static String getVacationCount(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_VACATIONCOUNT);
    }

    // OutsideWork Count for the logged In employee
    public static void saveOutsideWorkCount(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_OUTSIDEWORKCOUNT, value);
    }

    public static String getOutsideWorkCount(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_OUTSIDEWORKCOUNT);
    }

    // Pending Request Count for the logged In employee
    public static void savePendingRequestCount(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_PENDINGREQUESTCOUNT, value);
    }

    public static String getPendingRequestCount(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_PENDINGREQUESTCOUNT);
    }

    // Service Record Count for the logged In employee
    public static void saveServiceRecordCount(Context mContext, String value)
    {
        setSPValueByKey(mContext, DataAccessManager.SP_SERVICERECORDCOUNT, value);
    }

    public static String getServiceRecordCount(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_SERVICERECORDCOUNT);
    }

    // Integer count value
    public static void saveCount(Context mContext, int value)
    {
        // Unlike the other counts this one goes through the int path, so it defaults to 0 instead
        // of an empty string.
        setSPIntegerValueByKey(mContext, DataAccessManager.SP_COUNT, value);
    }

    public static int getCount(Context mContext)
    {
        return getSPIntegerValueByKey(mContext, DataAccessManager.SP_COUNT);
    }

    // Working Day Id for the logged In employee
    public static void saveWorkingDayId(Context mContext, String value)
    {
        // Stored under SP_LOGINWORKINGDAYID, whose key string is workingdayid.
        setSPValueByKey(mContext, DataAccessManager.SP_LOGINWORKINGDAYID, value);
    }

    public static String getWorkingDayId(Context mContext)
    {
        return getSPValueByKey(mContext, DataAccessManager.SP_LOGINWORKINGDAYID);
    }


    //-------------------------------- Deletion of Local Data (Tables) -------------------------------------------//

    // Delete Ranking Data
    public static void deleteRankingData()
    {
        // Each table helper looks the table up in the data helper's table list by its DBTblNames
        // constant and casts it to SmartTable.
        SmartTable UserData = null;

        try
        {
            // If the lookup yields null, the truncate call throws a NullPointerException, which
            // the catch below swallows like any other failure.
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Ranking);

            // Delete Data in the Ranking Table
            UserData.truncateTable();

        } catch (Throwable e)
        {
            // Failures are only printed; the caller cannot tell whether the table was actually
            // cleared.
            e.printStackTrace();
        }
    }

    // Delete Weekly Admin Data
    public static void deleteWeeklyAdminData()
    {
        SmartTable UserData = null;

        try
        {
            // Same lookup-and-truncate pattern as deleteRankingData, applied to the WeeklyAdmin
            // table.
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.WeeklyAdmin);

            // Delete Data in the Weekly Admin Table
            UserData.truncateTable();

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    //-------------------------------- Insert Data in the Local Tables (Tables) -------------------------------------------//


    // Insert Ranking Data
    public static void insertRankingData(JSONArray jArray)
    {
        // Column names pair by position with the values array built below; adding a column means
        // adding its value at the same index.
        String[] arrOfColumn = {"EmployeeId", "EmployeeName", "JobTitle", "ProfilePhoto", "TimeStatus", "CurrentDate", "Ranking", "Duration"};

        SmartTable UserData = null;

        try
        {
            // A lookup failure is caught here and leaves UserData null; the insert block then
            // fails on its first row, while an empty array makes no insert call at all.
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Ranking);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // One insertRow call per array element; nothing here removes earlier rows, so callers
            // wanting a fresh copy run deleteRankingData first.
            for (int i = 0; i < jArray.length(); i++)
            {
                // Each field comes from getString, which throws JSONException when a key is
                // missing; the loop then stops and rows already inserted stay. For example, if the
                // third element lacks Duration, only the first two rows are stored.
                UserData.insertRow(arrOfColumn, new String[]{jArray.getJSONObject(i).getString("EmployeeId"), jArray.getJSONObject(i).getString("EmployeeName"), jArray.getJSONObject(i).getString("JobTitle"), jArray.getJSONObject(i).getString("ProfilePhoto"), jArray.getJSONObject(i).getString("TimeStatus"), jArray.getJSONObject(i).getString("CurrentDate"), jArray.getJSONObject(i).getString("Ranking"), jArray.getJSONObject(i).getString("Duration")});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Single-object form of insertRankingData with the same column order and the same key names
     * expected in the JSON.
     */
    public static void insertRankingDataJobj(JSONObject jObj)
    {
        String[] arrOfColumn = {"EmployeeId", "EmployeeName", "JobTitle", "ProfilePhoto", "TimeStatus", "CurrentDate", "Ranking", "Duration"};

        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Ranking);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // A missing key throws before insertRow runs, so either the whole row is inserted or
            // none of it.
            UserData.insertRow(arrOfColumn, new String[]{jObj.getString("EmployeeId"), jObj.getString("EmployeeName"), jObj.getString("JobTitle"), jObj.getString("ProfilePhoto"), jObj.getString("TimeStatus"), jObj.getString("CurrentDate"), jObj.getString("Ranking"), jObj.getString("Duration")});
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }


    // Get Ranking Data
    public static List<List<String>> getRanking(String operation, String id)
    {
        // Stays null when the operation matches none of the branches or when anything fails, so
        // callers must check for null before using the result.
        List<List<String>> arrayFriendIds = null;

        try
        {
            SmartTable languageData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Ranking);
            // Operation names are compared case-insensitively, so read, READ and Read all select
            // the full-table query.
            if (operation.equalsIgnoreCase("Read"))
            {
                arrayFriendIds = languageData.readRowSQL("select * from " + DBTblNames.Ranking, null);
            } else if (operation.equalsIgnoreCase("Distinct"))
            {
                // Each inner list holds a single EmployeeId, one per distinct employee present in
                // the table.
                arrayFriendIds = languageData.readRowSQL("SELECT DISTINCT EmployeeId from " + DBTblNames.Ranking, null);
            } else if (operation.equalsIgnoreCase("Select"))
            {
                // Single quotes are doubled before the id is placed inside the quoted literal, so
                // an id of O'Neil becomes 'O''Neil'; a null id becomes the text null through
                // String.valueOf.
                arrayFriendIds = languageData.readRowSQL("SELECT * from " + DBTblNames.Ranking + " where EmployeeId='" + String.valueOf(id).replace("'", "''") + "'", null);
            }

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return arrayFriendIds;
    }

    // Update Address Data
    public static void updateAddressData(String strId, String strTitle, String strDetail)
    {
        String[] arrOfColumn = {"title", "address"};

        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Ranking);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // The where clause is built as " id=" followed by the parsed integer, so strId "12"
            // gives " id=12"; a non-numeric strId throws NumberFormatException, which is caught
            // and leaves the table untouched.
            UserData.updateRow(arrOfColumn, new String[]{strTitle.replace("'", "''"), strDetail.replace("'", "''")}, " id="+Integer.parseInt(strId));

        } catch (Exception e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Insert Weekly Admin Data
    public static void insertWeeklyAdminData(JSONArray jArray)
    {
        // The id column is filled from the response's own id field, not generated locally.
        String[] arrOfColumn = {"id", "EmployeeId", "EmployeeName", "JobTitle", "EntryTime", "ProfilePhoto", "TimeStatus", "LeaveStatus", "CurrentDate", "Row", "DayType"};

        SmartTable UserData = null;

        try
        {
            // A failed lookup leaves UserData null, and the first insert in the loop below then
            // throws into the catch.
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.WeeklyAdmin);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            for (int i = 0; i < jArray.length(); i++)
            {
                // EntryTime is passed through SmartSuperActivity.convertTimeCardUTCToLocal before
                // storing; every other field is stored exactly as received.
                UserData.insertRow(arrOfColumn, new String[]{jArray.getJSONObject(i).getString("id"),jArray.getJSONObject(i).getString("EmployeeId"), jArray.getJSONObject(i).getString("EmployeeName"), jArray.getJSONObject(i).getString("JobTitle"), SmartSuperActivity.convertTimeCardUTCToLocal(jArray.getJSONObject(i).getString("EntryTime")), jArray.getJSONObject(i).getString("ProfilePhoto"), jArray.getJSONObject(i).getString("TimeStatus"), jArray.getJSONObject(i).getString("LeaveStatus"), jArray.getJSONObject(i).getString("CurrentDate"), jArray.getJSONObject(i).getString("Row"), jArray.getJSONObject(i).getString("DayType")});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Single-object form of insertWeeklyAdminData with identical columns and the same EntryTime
     * conversion.
     */
    public static void insertWeeklyAdminJobj(JSONObject jObj)
    {
        String[] arrOfColumn = {"id", "EmployeeId", "EmployeeName", "JobTitle", "EntryTime", "ProfilePhoto", "TimeStatus", "LeaveStatus", "CurrentDate", "Row", "DayType"};

        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.WeeklyAdmin);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // A missing key or a failure in convertTimeCardUTCToLocal aborts this row, and the
            // failure is only printed.
            UserData.insertRow(arrOfColumn, new String[]{jObj.getString("id"),jObj.getString("EmployeeId"), jObj.getString("EmployeeName"), jObj.getString("JobTitle"), SmartSuperActivity.convertTimeCardUTCToLocal(jObj.getString("EntryTime")), jObj.getString("ProfilePhoto"), jObj.getString("TimeStatus"), jObj.getString("LeaveStatus"), jObj.getString("CurrentDate"), jObj.getString("Row"), jObj.getString("DayType")});
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }


    // Get Weekly Admin Data
    public static List<List<String>> getWeeklyAdmin(String operation)
    {
        // Returns null for any operation other than Read or Distinct, or when the query fails.
        List<List<String>> arrayFriendIds = null;

        try
        {
            SmartTable languageData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.WeeklyAdmin);
            if (operation.equalsIgnoreCase("Read"))
            {
                arrayFriendIds = languageData.readRowSQL("select * from " + DBTblNames.WeeklyAdmin, null);
            }
            else if(operation.equalsIgnoreCase("Distinct"))
            {
                // Each inner list holds one distinct Row value from the table.
                arrayFriendIds = languageData.readRowSQL("SELECT DISTINCT Row from " + DBTblNames.WeeklyAdmin, null);
            }

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return arrayFriendIds;
    }

    /**
     * Array form of the group insert; unlike the other array helpers it has no single-object
     * counterpart called here, though insertGroupDetailWithEmployeeDataJobj below maps the same
     * fields.
     */
    public static void insertGroupDetailWithEmployeeData(JSONArray jArray){

        String[] arrOfColumn = {"GroupName", "JobTitle", "GroupId", "EmployeeName", "EmployeeId"};

        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.GroupDetailWithEmployee);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            for (int i = 0; i < jArray.length(); i++)
            {
                // Values follow the arrOfColumn order GroupName, JobTitle, GroupId, EmployeeName,
                // EmployeeId; a missing key stops the loop and keeps earlier rows.
                UserData.insertRow(arrOfColumn, new String[]{jArray.getJSONObject(i).getString("GroupName"), jArray.getJSONObject(i).getString("JobTitle"), jArray.getJSONObject(i).getString("GroupId"), jArray.getJSONObject(i).getString("EmployeeName"),jArray.getJSONObject(i).getString("EmployeeId")});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Insert Group Detail With Employee Data
    public static void insertGroupDetailWithEmployeeDataJobj(JSONObject jObj)
    {
        String[] arrOfColumn = {"GroupName", "JobTitle", "GroupId", "EmployeeName", "EmployeeId"};

        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.GroupDetailWithEmployee);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // Same field order as the array form; the row is inserted only if all five keys are
            // present.
            UserData.insertRow(arrOfColumn, new String[]{jObj.getString("GroupName"), jObj.getString("JobTitle"), jObj.getString("GroupId"), jObj.getString("EmployeeName"),jObj.getString("EmployeeId")});
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Delete Group Detail With Employee Data
    public static void deleteGroupDetailWithEmployeeData()
    {
        SmartTable userData = null;
        try
        {
            // Truncation clears every group and employee row at once; there is no per-group delete
            // here.
            userData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.GroupDetailWithEmployee);
            // Delete Data in the Group Detail With Employee Table
            userData.truncateTable();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }


    }

    // Get Group Detail With Employee Data
    public static List<List<String>> getGroupDetailWithEmployee(String operation,String name)
    {
        // Null is returned for an unrecognised operation or any failure.
        List<List<String>> arrayFriendIds = null;

        try
        {
            SmartTable languageData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.GroupDetailWithEmployee);
            if(operation.equalsIgnoreCase("Read"))
            {
                arrayFriendIds = languageData.readRowSQL("select * from " + DBTblNames.GroupDetailWithEmployee, null);
            }
            else if(operation.equalsIgnoreCase("DistinctGroupName"))
            {
                // One inner list per distinct group name, each holding just that name.
                arrayFriendIds = languageData.readRowSQL("SELECT DISTINCT GroupName from "+DBTblNames.GroupDetailWithEmployee,null);
            }
            else if(operation.equalsIgnoreCase("Select"))
            {
                // Matches group names exactly after doubling single quotes; a null name becomes
                // the text null and matches only a stored group with that literal name.
                arrayFriendIds = languageData.readRowSQL("SELECT * from " + DBTblNames.GroupDetailWithEmployee + " where GroupName = '" + String.valueOf(name).replace("'", "''")+"'", null);
            }
            else if(operation.equalsIgnoreCase("DistinctGroupId"))
            {
                // One inner list per distinct GroupId, each holding just that id.
                arrayFriendIds = languageData.readRowSQL("SELECT DISTINCT GroupId from "+DBTblNames.GroupDetailWithEmployee,null);
            }

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return arrayFriendIds;
    }

    // Delete Service Record
    public static void deleteServiceRecord()
    {
        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ServiceRecord);

            // Delete Data in the Service Record Table
            UserData.truncateTable();

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Insert Service Record Data
    public static void insertServiceRecord(JSONObject jsonObj)
    {
        // Local columns are lowercase while the JSON keys are capitalised, so Year maps to year,
        // Month to month, EarlyTime to earlytime and LateTime to latetime.
        String[] arrOfColumn = {"year", "month", "earlytime", "latetime"};

        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ServiceRecord);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // Inserts one record per call; callers clear the table with deleteServiceRecord first
            // if they want only fresh data.
            UserData.insertRow(arrOfColumn, new String[]{jsonObj.getString("Year"), jsonObj.getString("Month"), jsonObj.getString("EarlyTime"), jsonObj.getString("LateTime")});
        } catch (Throwable e)
        {
            e.printStackTrace();
        }


    }

    //get Month
    public static List<List<String>> getMonth(String year)
    {
        List<List<String>> arrayMonth = null;
        try
        {
            SmartTable languageData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ServiceRecord);
            // The year is compared as quoted text, so the stored year must match character for
            // character; quotes in the argument are doubled first.
            arrayMonth=languageData.readRowSQL("select * from " + DBTblNames.ServiceRecord+" where year = '"+String.valueOf(year).replace("'", "''")+"'", null);
           // The whole table is read a second time only to be printed to standard output; the
           // returned rows come from the filtered query above.
           System.out.println("Year "+languageData.readRowSQL("select * from " + DBTblNames.ServiceRecord, null));

        } catch (Throwable e)
        {
            e.printStackTrace();
            // Any failure, including a missing table, makes the result null rather than an empty
            // list.
            arrayMonth = null;
        }
        return arrayMonth;
    }

    // Insert Shop Data
    public static void insertShopData(JSONArray jArray)
    {
        // DisplayName is filled from the response's SkuId, and HelloForOneMonth is derived rather
        // than copied.
        String[] arrOfColumn = {"DisplayName", "PRICEUSD", "PRICEKRW", "HelloForOneMonth", "BonusHelloForOneMonth", "TotalHelloForOneMonth", "NumberOfEmployees"};


        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ShopTable);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            for (int i = 0; i < jArray.length(); i++)
            {
                // HelloForOneMonth is TotalHelloPoints minus BonusPoints as floats, written back
                // as text: total 120 and bonus 20 give 100.0. A value that does not parse as a
                // float throws NumberFormatException and stops the loop.
                UserData.insertRow(arrOfColumn, new String[]{jArray.getJSONObject(i).getString("SkuId"), jArray.getJSONObject(i).getString("PriceUSD"), jArray.getJSONObject(i).getString("PriceKRW"), String.valueOf(Float.parseFloat((jArray.getJSONObject(i).getString("TotalHelloPoints"))) - Float.parseFloat(jArray.getJSONObject(i).getString("BonusPoints"))), jArray.getJSONObject(i).getString("BonusPoints"), jArray.getJSONObject(i).getString("TotalHelloPoints"),jArray.getJSONObject(i).getString("TotalEmployee")});
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Insert Shop Data
    public static void insertShopDataJobj(JSONObject jObj)
    {
        // Same columns and derivation as insertShopData, for a single object.
        String[] arrOfColumn = {"DisplayName", "PRICEUSD", "PRICEKRW", "HelloForOneMonth", "BonusHelloForOneMonth", "TotalHelloForOneMonth", "NumberOfEmployees"};
        SmartTable UserData = null;

        try
        {
            UserData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ShopTable);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // The subtraction uses Float.parseFloat on both strings, so text such as 50 and 5
            // stores 45.0, with the trailing .0 that String.valueOf adds for floats.
            UserData.insertRow(arrOfColumn, new String[]{jObj.getString("SkuId"), jObj.getString("PriceUSD"), jObj.getString("PriceKRW"), String.valueOf(Float.parseFloat((jObj.getString("TotalHelloPoints"))) - Float.parseFloat(jObj.getString("BonusPoints"))), jObj.getString("BonusPoints"), jObj.getString("TotalHelloPoints"),jObj.getString("TotalEmployee")});

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Delete Shop Table
    public static void deleteShopTable()
    {
        SmartTable userData = null;
        try
        {
            userData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ShopTable);
            // Delete Data in the Shop Table
            userData.truncateTable();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }


    }

    // Get Shop Data
    public static List<List<String>> getShopTable(String operation,String name)
    {
        List<List<String>> arrayFriendIds = null;

        try
        {
            SmartTable languageData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.ShopTable);
            // Operations here are matched case-insensitively against read and select; anything
            // else returns null.
            if(operation.equalsIgnoreCase("read"))
            {
                arrayFriendIds = languageData.readRowSQL("select * from " + DBTblNames.ShopTable, null);
            }
            else if(operation.equalsIgnoreCase("select"))
            {
                // name is parsed as an integer and rows whose NumberOfEmployees, cast to integer,
                // is at least that value are returned: name 10 keeps rows with 10 or more. A
                // non-numeric name throws and the method returns null.
                arrayFriendIds = languageData.readRowSQL("select * from " + DBTblNames.ShopTable+" where CAST(NumberOfEmployees as integer)>= "+Integer.parseInt(name), null);
            }

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return arrayFriendIds;
    }

    // Insert Localisation Data
    public static void insertLocalization(String key, String valueLocale, String valueEnglish, String isAdmin,String isActive)
    {
        // The first column name comes from the caller's key, so the caller chooses which locale
        // column receives valueLocale; the English text always goes to the US column.
        String[] arrOfColumn = {key, "US", "IsAdmin", "IsActive"};
        SmartTable Localisation = null;

        try
        {
            // If this lookup fails, Localisation stays null and the insert below throws into its
            // own catch.
            Localisation = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Localisation);
        } catch (Throwable e1)
        {
            e1.printStackTrace();
        }

        try
        {
            // Values pair by position with arrOfColumn: valueLocale to the key column,
            // valueEnglish to US, then isAdmin and isActive.
            Localisation.insertRow(arrOfColumn, new String[]{valueLocale, valueEnglish, isAdmin, isActive});
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    // Delete Localisation Table
    public static void deleteLocalisationTable(){

        SmartTable userData = null;
        try
        {
            // Clears every localisation row for all locale columns at once.
            userData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Localisation);

            // Delete Data in the Localisation Table
            userData.truncateTable();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // Get Localisation Table; falls back to the given text when no translation is stored
    public static List<List<String>> getLocalisationTable( String key, String isAdmin, String text )
    {
        // The result starts as a single row holding the caller's text, so the method never returns
        // null and falls back to the untranslated text on any miss or failure.
        List<List<String>> arrayFriendIds = new ArrayList<List<String>>();
        List<String> Deftext=new ArrayList<>();
        Deftext.add(text);
        arrayFriendIds.add(Deftext);
        try
        {
            SmartTable languageData = (SmartTable) SmartApplication.REF_SMART_APPLICATION.getDataHelper().getTableList().get(DBTblNames.Localisation);
            // This query would also filter on IsAdmin, but it is replaced just below because the
            // flag is false.
            String qry = "IsAdmin=? COLLATE NOCASE AND US=? COLLATE NOCASE";
            String[] qryValues = {isAdmin, text};
            boolean isEnglisg = false;
            // With the flag false this branch always runs, so the lookup matches only the US
            // column against text, ignoring case.
            if (!isEnglisg) {
                qry = "US=? COLLATE NOCASE";
                qryValues = new String[]{text};
            }

            // Requests the key column and the US column of matching rows, so each returned row
            // holds the localised value first and the English text second.
            List<List<String>> seltext = languageData.readSpecificRows( new String[]{key,"US"},qry,qryValues, null, null, null );
            // The stored rows replace the default only when there is at least one row and its
            // first value is non-null and not blank; for a matched row whose key column is empty,
            // the result stays as the single-row list holding text.
            if ((seltext.size() > 0) && (seltext.get(0).get(0) != null) && ((seltext.get(0).get(0).trim().length() > 0))) {
                arrayFriendIds = seltext;
            }

        } catch (Throwable e)
        {
            // On failure, such as a missing table or an unknown key column, the default single-row
            // list with the original text is returned.
            e.printStackTrace();
        }
        return arrayFriendIds;
    }

}
