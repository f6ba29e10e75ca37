/*
 * Gathers the app's fixed strings in one place: the SOAP namespace and action prefix, two service
 * base addresses, a shared tag, three message key strings, a sender identifier and the names of
 * the remote SOAP operations. Nothing here is computed or changed at runtime, and every field is a
 * public static final String read directly through the class name. Each value is a compile-time
 * constant, so Java copies it into every class that references it; after editing a value, every
 * referencing class must be recompiled, not just this one.
 */
package com.bravinix.HelloOffice.reusables;

/**
 * Serves only as a holder for the constants. No constructor is declared, so the implicit public
 * one exists, but no member needs an instance.
 */
public class Const {

	/**
	 * The identifier is returned exactly as written; this class performs no lookup or substitution
	 * on it.
	 */
	public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**can not be null*/
	public static final String deviceId ="";
	/**WSDL namespace*/
	public static final String namespace = "http://tempuri.org/";
	
	/**
	 * Ends with a slash, so a relative path or operation name can be appended directly, as in url
	 * + URL_LOGIN.
	 */
	public static final String url = "http://hellooffice.example/";
	/**
	 * Uses the same host as url but has no trailing slash, so a relative path appended here needs
	 * its own leading slash. Swapping the two bases gives a doubled or missing separator.
	 */
	public static final String imageurl = "http://hellooffice.example";

	/**
	 * Kept as a constant so every class can share one tag text instead of repeating the literal.
	 */
	public final static String TAG = "HelloOffice";

	/**
	 * These three keys match only when both sides use identical text, so referencing the constants
	 * rather than retyping the strings keeps them in step. Note the mixed-case name EXTRA_Count.
	 */
	public static final String DISPLAY_MESSAGE_ACTION ="dismsgaction";
	public static final String EXTRA_MESSAGE = "extMsg";
	public static final String EXTRA_Count = "extcou";

	/**
	 * Holds the same text as namespace but is a separate constant. Editing one does not change the
	 * other, so keep both in step wherever they must agree.
	 */
	public static final String SOAP_ACTION_URL = "http://tempuri.org/";

	//	Soap Method Names //
	public static final String URL_SETWIFI	 													= "SetWifi";
	/**
	 * Values are operation names without the URL_ prefix of the constant. The constant name is
	 * only the Java handle, and callers receive the value text.
	 */
	public static final String URL_DeleteWifi 													= "DeleteWifi";
	public static final String URL_TAKEATTENDANCE 												= "TakeAttendance";
	public final static String URL_GETTODAYTIMECARD 											= "GetTodayTimeCard";
	public final static String URL_GETWEEKLYTIMECARD 											= "GetWeeklyTimeCard";
	/**
	 * The value reads GetMonthalyTimeCard while the constant says MONTHLY. The same value spelling
	 * recurs in the next entry and in URL_GETSCHEDULEMONTHLYTIMECARD, so search by value when
	 * tracing use.
	 */
	public final static String URL_GETMONTHLYTIMECARD 											= "GetMonthalyTimeCard"; 
	public final static String URL_GETMONTHALYTIMECARDEMPLOYEE 									= "GetMonthalyTimeCardEmployee"; 
	public final static String URL_CHECKEMPLOYEE 												= "CheckEmployee";
	public final static String URL_LOGIN 														= "Login";
	public static final String URL_GETNOTICEBYLANGUAGECODE 										= "GetNoticeByLanguageCode";
	public static final String URL_GETACCEPTEDRECORD 	 										= "GetAcceptedRecord";
	public static final String URL_GETSERVICERECORD 											= "GetServiceRecord";
	public static final String URL_GETSKUMASTER 												= "GetSkuMaster";
	public static final String URL_JOINHELLOOFFICE 												= "JoinHelloOffice";
	/**
	 * Paired with URL_CANCELLATIONAPPROVE further down: this one names the request operation and
	 * that one the approval, as two independent strings.
	 */
	public static final String URL_CANCELLATIONREQUEST 											= "CancellationRequest"; 
	public static final String URL_GIVEMEMO 													= "GiveMemo";
	public static final String URL_REQUESTSTATUS                                                = "RequestStatus";
	public static final String URL_GETGROUP 													= "GetGroup";
	public static final String URL_GETBASICGROUPDETAIL 											= "GetBasicGroupDetail";
	public static final String URL_OUTSIDEDETAIL 												= "OutsideDetail";
	public static final String URL_CANCELRESIGN 												= "CancelResign";
	public static final String URL_CHANGEEMAIL 													= "ChangeEmail";
	public static final String URL_SETTWITTERUPDATE 											= "SetTwitterUpdate";
	public static final String URL_SETFACEBOOKUPDATE 											= "SetFacebookUpdate";
	public static final String URL_SETSCHEDULESTATUS   											= "SetScheduleStatus"; 
	public static final String URL_JOINGROUP 													= "JoinGroup";
	public static final String URL_DELETEGROUP 													= "DeleteGroup";
	public static final String URL_GETGROUPDETAILWITHEMPLOYEE 									= "GetGroupDetailWithEmployee";
	public static final String URL_CONFIRMUSER 													= "ConfirmUser";
	public static final String URL_UPDATECOMPANYINFO 											= "UpdateCompanyInfo";
	public static final String URL_GETGROUPBYEMPLOYEE 											= "GetGroupByEmployee";
	public static final String URL_GETCOMPANYINFORMATION 										= "GetCompanyInformation";
	public static final String URL_GETREQUEST 													= "GetRequest";
	public static final String URL_GETAPPREQUEST 												= "GetAppRequest";
	public static final String URL_GETSCHEDULE 													= "GetSchedule";
	public static final String URL_GETSCHEDULEEMPLOYEE 											= "GetScheduleEmployee";
	public static final String URL_GETSCHEDULEMONTHLYTIMECARD 									= "GetScheduleMonthalyTimeCard";
	/**
	 * The value is GetAllConfirmEmployee, which differs from the constant name, so a text search
	 * for the name alone will not find the operation string.
	 */
	public static final String URL_GETALLCONFIRMEDEMPLOYEE 	 									= "GetAllConfirmEmployee";
	public static final String URL_GETEMPLOYEEDETAIL 											= "GetEmployeeDetail";
	public static final String URL_GETRESIGNEMPLOYEE 											= "GetResignEmployee";
	public static final String URL_EMPLOYEEVACATIONCALCULATION 									= "EmployeeVacationCalculation";
	public static final String URL_GETTOTALREQUEST 												= "GetTotalRequest";
	public static final String URL_SETSCHEDULE 													= "SetSchedule";
	public static final String URL_SETCOMPANYINFO 											 	= "SetCompanyInfo"; 
	public static final String URL_CANCELLATIONAPPROVE											= "CancellationApprove";
	public static final String URL_GETCOMPANY 											     	= "GetCompany";
	public static final String URL_GETMONTHLYAVERAGEATTENDANCE		                            = "GetMonthlyAverageAttendance";
	/**
	 * The value and the constant name are spelled differently here, so a search on either form
	 * alone misses the other.
	 */
	public static final String URL_GETTYPEOFBUSINESS						 	  		        = "GetTypeOfBussiness";
	public static final String URL_SETSERVICERECORD     									    = "SetServiceRecord";
	public static final String URL_SETSERVICERECORDSTATUS									    = "SetServiceRecordStatus";
	public static final String URL_SETEMPLOYEEMANAGER					 	  		                = "SetEmployeeManager";
	public static final String URL_AFTERPURCHASEHELLOFROMSHOP					 	  		        = "AfterPurchaseHelloFromShop";
	public static final String URL_GENERATEPIN                                                  = "GeneratePin";
	public static final String URL_ADDQUESTION							                        = "AddQuestion";
	/**
	 * The constant name omits the ByCompanyId part that the value carries.
	 */
	public static final String URL_GETQUESTION									                = "GetQuestionByCompanyId";
	public static final String URL_ADDTRANSACTIONRECORD									        = "AddTransactionRecord";
	public static final String URL_GETSERVICERECORDTIMELINE									    = "GetServiceRecordTimeline";
	public static final String URL_REQUESTCOMPANYSERVICERECORD									= "RequestCompanyServiceRecord";
	public static final String URL_SETPERSONALCARD									            = "SetPersonalCard";
	public static final String URL_GETSERVICERECORDBYID									        = "GetServiceRecordById";
	public static final String URL_GETHELLOPACKAGEBYEMPLOYEE									= "GetHelloPackageByEmployee";
	public static final String URL_GETEMPLOYEESTATUSRECORD									    = "GetEmployeeStatusRecord";
	public static final String URL_GETRANKINGONTIMECARD									        = "GetRankingOnTimeCard";
	public static final String URL_GETHELLOCOUNTOFCOMPANY									    = "GetHelloCountOfCompany";
	public static final String URL_GETCOMPANYDETAILFORSHOP									    = "GetCompanyDetailForShop";
	public static final String URL_CHECKPREVIOUSDATEATTENDANCE									= "CheckPreviousDateAttendance";
	/**
	 * The value keeps a lower-case d in Getday; Java string comparison is case-sensitive, so the
	 * exact casing is part of the value.
	 */
	public static final String URL_GETDAYTIMEDETAIL									            = "GetdayTimeDetail";
	public static final String URL_SETALLWORKINGDAY									            = "SetAllWorkingDay";
	public static final String URL_SETCHECKFREEDAYFORALL									    = "SetCheckFreeDayForAll";
	/**
	 * AddHoliday, GetHoliday and GetHolidayByCompanyId are three distinct operation names; the two
	 * getters are not aliases of each other.
	 */
	public static final String URL_ADDHOLIDAY									                = "AddHoliday";
	public static final String URL_GETHOLIDAY									                = "GetHoliday";
	public static final String URL_GETHOLIDAYBYCOMPANYID									    = "GetHolidayByCompanyId";
	public static final String URL_BADGECOUNT									                = "BadgeCount";
	public static final String URL_LOADNATIONALHOLIDAY									        = "LoadNationalHoliday";
	public static final String URL_CHANGEPASSWORD							                    = "ChangePassword";
	public static final String URL_CURRENTHOLIDAYDETAIL							                = "CurrentHolidayDetail";
	/**
	 * The Wi-Fi entries are spread through the list: SetWifi and DeleteWifi sit at the top, and
	 * the user, permission and MAC address operations are here and below.
	 */
	public static final String URL_GETWIFIUSER							                		= "GetWifiUser";
	public static final String URL_SETGROUP							                    		= "SetGroup";
	public static final String URL_GETWIFIPERMISSIONDATA							            = "GetWifiPermissionData";
	/**
	 * The constant name ends in EMPLOYEES but the value ends in the singular Employee.
	 */
	public static final String URL_UPDATEWAGECUTFOREMPLOYEES									= "UpdateWageCutForEmployee";
	public static final String URL_SAVECOMPANYWAGECUTDETAIL									    = "SaveCompanyWageCutDetail";
	public static final String URL_GETEMPLOYEESERVICERECORDBYCOMPANY									   	= "GetEmployeeServiceRecordByCompany"; 
	public static final String URL_GETSERVICERECORDDETAIL										= "GetServiceRecordDetail";  
	public static final String URL_UPDATEMACADDRESS										        = "UpdateMacAddress";
	public static final String URL_UPDATEWIFIMASTERPERMISSION									= "UpdateWifiMasterPermission";
	public static final String URL_GETOUTSIDEWORKDATA							        		= "GetOutsideWorkData";
	public static final String URL_GETWAGECUTBYCOMPANY									        = "GetWageCutByCompany";
	public static final String URL_GetLabelValueDetail											= "GetLabelValueDetail";
	public static final String URL_GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation  	= "URL_GetEmployeeServiceRecordByCompanyAndGetSalaryCalculation";
	public static final String URL_UPDATEHOLIDAYINBOXSTATUS                                     = "UpdateHolidayInboxStatus";
	
	public static final String URL_GETWORKDAY									                = "GetWorkDay";
	public static final String URL_GETSALARYCALCULATION									        = "GetSalaryCalculation";
}
