/*
 * Shows one employee's status record (name, job title, period of service, used paid and unpaid
 * vacation, profile photo) above a month calendar whose day cells are filled from per-day time
 * card data fetched over SOAP. onCreateView places a CalendarWithCircularBarAndMoonFragment as a
 * child, either restored from saved state or opened on the current month. onStart then looks up
 * the views, sends the status-record request, attaches the calendar listener and requests the
 * current month's time cards. Both replies come back through jsonResponse, routed by method name;
 * the time-card branch appends to listTimeCardCalendars and hands that list to the calendar.
 * Tapping a date opens ServiceRecordModification with the date, an employee id and the day type
 * found in that list.
 */
package com.cyvivex.HelloOffice;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.HelloOffice.Calendar.CalendarWithCircularBarAndMoonFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.calendar.CaldroidFragment;
import com.bravinix.calendar.CaldroidListener;
import com.bravinix.calendar.TimeCardCalendar;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the SOAP callback target for both requests it sends and as click listener for the back
 * button.
 */
public class ServiceRecordModificationEmployeeRequest extends SmartFragment implements
        View.OnClickListener, SOAPHandler.WebserviceResponse {

    View view;
    private CaldroidFragment caldroidFragment;
    private CaldroidFragment dialogCaldroidFragment;
    ImageView backbutton;
    TextView txtJobTitle, txtEmployeeName, txtPeriodOfService,
            txtPaidVacation, txtUnpaidVacation;

    LinearLayout parentLayout;
    SOAPHandler handler;
    SoapObject request;
    SimpleDateFormat formatter;
    CircleImageView setscheduleperiod_iv_profileimage;

    DisplayImageOptions options;
    ImageLoader imageLoader;

    /**
     * False until callWSForMonthlyTimeCard has run once; onChangeMonth sends a request only when
     * this is true, so month-change callbacks that arrive before onStart's own request send
     * nothing.
     */
    boolean flag = false;
    java.util.Calendar calendar;
    /**
     * month and year hold the strings sent for the first monthly request; dayType keeps the last
     * value matched in onSelectDate, so a tapped date with no entry passes on the value from an
     * earlier tap (null on the first).
     */
    String month, year, dayType, date;

    /**
     * Recreated empty in each onStart, and every monthly reply appends to it, so after paging
     * through months it holds entries for every month loaded since.
     */
    ArrayList<TimeCardCalendar> listTimeCardCalendars;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(
                R.layout.servicerecordmodificationemployeerequest, container,
                false);

        // Setup caldroid fragment
        caldroidFragment = new CalendarWithCircularBarAndMoonFragment();

        // If Activity is created after rotation
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, or the calendar silently
            // opens with default state.
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        }
        // If activity is created from fresh
        else {
            Bundle args = new Bundle();
            java.util.Calendar cal = java.util.Calendar.getInstance();
            // Calendar.MONTH is zero-based while the calendar fragment takes 1 to 12, so March
            // (MONTH 2) is passed as 3.
            args.putInt("month", cal.get(java.util.Calendar.MONTH) + 1);
            args.putInt("year", cal.get(java.util.Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putInt("startDayOfWeek",
                    CaldroidFragment.SUNDAY);
            caldroidFragment.setArguments(args);
        }

        // The child fragment manager keeps the calendar inside this fragment's own R.id.calendar1
        // container and ties its lifecycle to this fragment.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);

        t.commit();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The order matters: initComponents looks up the views and creates the handler that
        // prepareView uses, and setActionListener needs backbutton and caldroidFragment. Since
        // onStart runs each time the fragment becomes visible, both requests are sent again each
        // time.
        initComponents();
        prepareView();
        setActionListener();

        listTimeCardCalendars = new ArrayList<TimeCardCalendar>();

        calendar = java.util.Calendar.getInstance();

        // Zero-pads to two digits: May gives MONTH 4, plus 1 is 5, sent as "05"; November gives
        // "11". Months passed later by onChangeMonth are sent unpadded.
        if ((calendar.get(java.util.Calendar.MONTH) + 1) < 10) {
            month = "0" + (calendar.get(java.util.Calendar.MONTH) + 1);
        } else {
            month = "" + (calendar.get(java.util.Calendar.MONTH) + 1);
        }

        year = "" + (calendar.get(java.util.Calendar.YEAR));

        // A fresh handler is created here; the status-record request from prepareView has already
        // gone out through the instance made in initComponents.
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);

        callWSForMonthlyTimeCard(month, year);
    }

    private void initComponents() {
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);
        parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
        backbutton = (ImageView) view.findViewById(R.id.backbutton);
        // Formats the date handed to ServiceRecordModification; date matching in onSelectDate uses
        // a separate yyyy-MM-dd format instead.
        formatter = new SimpleDateFormat("yyyy.MM.dd");
        setscheduleperiod_iv_profileimage = (CircleImageView)
                view.findViewById(R.id.servicerecordvieweditmonthly_iv_profileimage);
        txtJobTitle = (TextView) view.findViewById(R.id.jobtitle);
        txtEmployeeName = (TextView) view.findViewById(R.id.employeename);
        txtPeriodOfService = (TextView) view
                .findViewById(R.id.periodofservicevalue);
        txtPaidVacation = (TextView) view.findViewById(R.id.paidvacationvalue);
        txtUnpaidVacation = (TextView) view
                .findViewById(R.id.usedunpaidvacationvalue);
    }

    private void prepareView() {

        // The method name given to callWebservice is returned as the method argument of
        // jsonResponse, which is how the reply is routed.
        request = new SoapObject("", "tem:GetEmployeeStatusRecord");
		request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));

        handler.callWebservice(request, "GetEmployeeStatusRecord");

        // Enlarge the touch area of the back button
        final View expandTouchView = (View) backbutton.getParent();
        // Posting defers the work until the parent has been laid out, so getHitRect returns real
        // bounds rather than zeros.
        expandTouchView.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                backbutton.getHitRect(rect);
                // Grows the hit area by 80 px on every side, so a 40 by 40 px button accepts
                // touches over a 200 by 200 px area of its parent.
                rect.top -= 80;
                rect.left -= 80;
                rect.bottom += 80;
                rect.right += 80;
                expandTouchView.setTouchDelegate(new TouchDelegate(rect,
                        backbutton));
            }
        });
        getAllChildren(parentLayout);
    }

    private void setActionListener() {

        backbutton.setOnClickListener(this);

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                System.out.println("Date is " + date);
                // Linear scan comparing yyyy-MM-dd strings with the YYYY-MM-DD dates stored by
                // jsonResponse; the first match wins and ends the loop.
                for (int i = 0; i < listTimeCardCalendars.size(); i++) {
                    Log.e("listTimeCardCalendars date", listTimeCardCalendars.get(i).getDate());
                    SimpleDateFormat sdfNewServer = new SimpleDateFormat("yyyy-MM-dd");
                    Log.e("date formate", sdfNewServer.format(date));
                    if (listTimeCardCalendars.get(i).getDate().equalsIgnoreCase(sdfNewServer.format(date))) {
                        dayType = listTimeCardCalendars.get(i).getDayType();
                        Log.e("Day Type", listTimeCardCalendars.get(i).getDayType());
                        break;
                    }
                }
                Fragment nextFrag = new ServiceRecordModification();
                Bundle bundle = new Bundle();
                bundle.putString("date", formatter.format(date));
                // The id passed on depends on whether the stored role equals "Employee", compared
                // ignoring case.
                if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("Employee")) {
                    bundle.putString("EmployeeId", DataAccessManager.getEmployeeId(getActivity()));
                } else {
                    bundle.putString("EmployeeId", bundle.getString("Employee"));
                }
                bundle.putString("dayType", dayType);
                nextFrag.setArguments(bundle);
                // add rather than replace keeps this fragment under the new one, and the back
                // stack entry lets Back remove the new one again.
                getFragmentManager().beginTransaction()
                        .add(R.id.content_frame, nextFrag)
                        .addToBackStack(null).commit();
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // The calendar reports month and year as ints, so the month goes out without zero
                // padding, for example "5" rather than "05".
                if (flag) {
                    callWSForMonthlyTimeCard("" + month, "" + year);
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);

        // No placeholder image, a 1000 ms delay before loading, memory caching only, downsampling
        // by powers of two and full ARGB_8888 bitmaps; the Handler is created on the thread
        // running onStart.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(null).showImageOnFail(null)
                .resetViewBeforeLoading(false).delayBeforeLoading(1000)
                .cacheInMemory(true).cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Pops the activity's own back stack, removing this fragment, which was pushed onto it
        // from elsewhere.
        if (v == backbutton) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both keys must match the ones read when the view is recreated; the dialog calendar is
        // saved only if it exists.
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }

        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState,
                    "DIALOG_CALDROID_SAVED_STATE");
        }
    }

    @SuppressWarnings("deprecation")
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();

        // Date 18 days ago
        cal.add(Calendar.DATE, -18);
        Date blueDate = cal.getTime();

        // Date 16 days ahead
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 16);
        Date greenDate = cal.getTime();

        if (caldroidFragment != null) {
            caldroidFragment.setBackgroundResourceForDate(R.color.blue,
                    blueDate);
            caldroidFragment.setBackgroundResourceForDate(R.color.green,
                    greenDate);
            caldroidFragment.setTextColorForDate(R.color.white, blueDate);
            caldroidFragment.setTextColorForDate(R.color.white, greenDate);
        }
    }


    @Override
    public void jsonResponse(JSONObject result, String method) {
        /**
         * Response from the Web service
         */
        if (result != null) {
            // The reply JSON mirrors the SOAP envelope: soap:Envelope, then soap:Body, then the
            // method's Response element, then its Result.
            if (method.equalsIgnoreCase("GetEmployeeStatusRecord")) {
                JSONObject responseObject = new JSONObject();

                try {

                    responseObject =
                            result.getJSONObject("soap:Envelope").getJSONObject(
                                    "soap:Body");

                    JSONObject getEmployeeStatusRecord =
                            responseObject.getJSONObject("GetEmployeeStatusRecordResponse");

                    // An empty string means the service returned no record, and the fields keep
                    // their current text.
                    if (!getEmployeeStatusRecord.get(
                            "GetEmployeeStatusRecordResult").equals("")) {
                        // A single record arrives as an object and fills the fields; several
                        // records arrive as an array, which leaves the fields unchanged.
                        if (getEmployeeStatusRecord.getJSONObject(
                                "GetEmployeeStatusRecordResult").get(
                                "EmployeeStatusRecord") instanceof JSONObject) {
                            txtEmployeeName
                                    .setText(getEmployeeStatusRecord
                                            .getJSONObject(
                                                    "GetEmployeeStatusRecordResult")
                                            .getJSONObject("EmployeeStatusRecord")
                                            .getString("EmployeeName"));
                            txtJobTitle
                                    .setText(getEmployeeStatusRecord
                                            .getJSONObject(
                                                    "GetEmployeeStatusRecordResult")
                                            .getJSONObject("EmployeeStatusRecord")
                                            .getString("jobtitle"));
                            txtPeriodOfService
                                    .setText(getEmployeeStatusRecord
                                            .getJSONObject(
                                                    "GetEmployeeStatusRecordResult")
                                            .getJSONObject("EmployeeStatusRecord")
                                            .getString("Month"));
                            txtPaidVacation
                                    .setText(getEmployeeStatusRecord
                                            .getJSONObject(
                                                    "GetEmployeeStatusRecordResult")
                                            .getJSONObject("EmployeeStatusRecord")
                                            .getString("UsedPaidVacation"));
                            txtUnpaidVacation
                                    .setText(getEmployeeStatusRecord
                                            .getJSONObject(
                                                    "GetEmployeeStatusRecordResult")
                                            .getJSONObject("EmployeeStatusRecord")
                                            .getString("UsedUnPaidVacation"));
                            // ProfilePhoto is appended to a fixed base address, and the image
                            // loads with the library's default options, not the options built in
                            // setActionListener.
                            imageLoader
                                    .displayImage(
                                            "http://media-server.example"
                                                    + getEmployeeStatusRecord
                                                    .getJSONObject(
                                                            "GetEmployeeStatusRecordResult")
                                                    .getJSONObject(
                                                            "EmployeeStatusRecord")
                                                    .getString("ProfilePhoto"),
                                            setscheduleperiod_iv_profileimage);
                        } else {
                            JSONArray jsonArrayEmployeeStatusRecord = new JSONArray();

                            jsonArrayEmployeeStatusRecord =
                                    getEmployeeStatusRecord.getJSONObject(
                                            "GetEmployeeStatusRecordResult")
                                            .getJSONArray("EmployeeStatusRecord");

                            // TODO implement multiple objects for one employee
                        }
                    }
                } catch (Exception e) {
                    // Any missing key or type mismatch ends here; fields already set before the
                    // failure keep their new values.
                    e.printStackTrace();

                }
            }

            if (method.equalsIgnoreCase("GetMonthalyTimeCardEmployee")) {
                try {
                    JSONObject responseObject = new JSONObject();

                    responseObject =
                            result.getJSONObject("soap:Envelope").getJSONObject(
                                    "soap:Body");

                    JSONObject getEmployee =
                            responseObject.getJSONObject("GetMonthalyTimeCardEmployeeResponse");

                    // A string result means the month has no time cards, so nothing is added and
                    // the calendar is not refreshed.
                    if (getEmployee.get("GetMonthalyTimeCardEmployeeResult") instanceof String) {
                        getEmployee.getString("MonthalyTimeCardEmployee").equals("");
                    } else {
                        getEmployee =
                                getEmployee
                                        .getJSONObject("GetMonthalyTimeCardEmployeeResult");

                        // A single day comes back as an object, several days as an array; both
                        // branches build TimeCardCalendar entries the same way.
                        if (getEmployee.get("MonthalyTimeCardEmployee") instanceof JSONObject) {
                            JSONObject jsonEmployee =
                                    getEmployee.getJSONObject("MonthalyTimeCardEmployee");
                            TimeCardCalendar timeCardCalendar = new TimeCardCalendar();

                            // "0" marks a day without an average time and is stored as is; any
                            // other value is parsed by date4j, cut to hours and minutes with
                            // "hh:mm" (24-hour in date4j) and converted from UTC to local time.
                            if (!jsonEmployee.getString("AverageTime").equalsIgnoreCase(
                                    "0")) {
                                timeCardCalendar.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(new DateTime(
                                        jsonEmployee.getString("AverageTime"))
                                        .format("hh:mm")));
                            } else {
                                timeCardCalendar.setAverageTime(jsonEmployee
                                        .getString("AverageTime"));
                            }
                            // date4j's YYYY-MM-DD gives the same string as the yyyy-MM-dd
                            // SimpleDateFormat in onSelectDate, which is what lets taps find their
                            // entry.
                            timeCardCalendar.setDate(new DateTime(jsonEmployee
                                    .getString("Date")).format("YYYY-MM-DD"));
                            timeCardCalendar.setDayType(jsonEmployee.getString("DayType"));
                            timeCardCalendar
                                    .setPercentage(jsonEmployee.getString("Percentage"));
                            timeCardCalendar.setRowNO(jsonEmployee
                                    .getString("RowNo"));
                            listTimeCardCalendars.add(timeCardCalendar);
                        } else {
                            JSONArray jsonArrayJsonEmployee = new JSONArray();
                            jsonArrayJsonEmployee =
                                    getEmployee.getJSONArray("MonthalyTimeCardEmployee");

                            for (int count = 0; count < jsonArrayJsonEmployee.length(); count++) {
                                TimeCardCalendar timeCardCalendar =
                                        new TimeCardCalendar();
                                if (!jsonArrayJsonEmployee.getJSONObject(count)
                                        .getString("AverageTime")
                                        .equalsIgnoreCase("0")) {
                                    timeCardCalendar.setAverageTime(SmartSuperActivity.convert24UTCToLocal24(new DateTime(
                                            jsonArrayJsonEmployee.getJSONObject(count)
                                                    .getString("AverageTime"))
                                            .format("hh:mm")));
                                } else {
                                    // Writes the same "0" the object branch stores from the raw
                                    // value.
                                    timeCardCalendar.setAverageTime("0");
                                }
                                timeCardCalendar.setDate(new DateTime(
                                        jsonArrayJsonEmployee.getJSONObject(count)
                                                .getString("Date")).format("YYYY-MM-DD"));
                                timeCardCalendar.setDayType(jsonArrayJsonEmployee.getJSONObject(
                                        count).getString("DayType"));
                                timeCardCalendar.setPercentage(jsonArrayJsonEmployee
                                        .getJSONObject(count).getString("Percentage"));
                                timeCardCalendar.setRowNO(jsonArrayJsonEmployee.getJSONObject(
                                        count).getString("RowNo"));
                                listTimeCardCalendars.add(timeCardCalendar);
                            }
                        }

                        // The whole accumulated list is passed each time, and refreshView redraws
                        // the cells so the new data appears.
                        caldroidFragment.setTimeCardCalendars(listTimeCardCalendars);
                        caldroidFragment.refreshView();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Public so other code can request a month directly; the flag is set only after the request
     * has been handed to the SOAP handler.
     */
    public void callWSForMonthlyTimeCard(String month, String year) {
        request = new SoapObject("", "tem:GetMonthalyTimeCardEmployee");
		request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
        request.addProperty("tem:month", month);
        request.addProperty("tem:year", year);

        handler.callWebservice(request, "GetMonthalyTimeCardEmployee");
        flag = true;
    }

}
