/*
 * Shows one week of company time cards as a grid: each list row holds seven day cells, one per day
 * group returned for the week. initComponents works out the week's start and end, writes them into
 * two date labels and sends a SOAP request whose from and to values are read back from those
 * labels. jsonResponse receives the reply, replaces the stored weekly data through
 * DataAccessManager, and getDataFromDatabase regroups the stored rows into static per-day lists.
 * The adapter then reads those lists by [day][row] to colour and label each cell. The Next and
 * Previous buttons shift both dates by seven days and send the request again.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Most view and data fields are static so the static callWSForGetWeeklyTimeCard can reach them.
 * They are valid only after initComponents has set them for the current view.
 */
public class TimeCardWeeklyAdmin extends SmartFragment implements View.OnClickListener, SOAPHandler.WebserviceResponse {
    LayoutInflater inflater;
    Fragment fragment;
    Bundle bundle;
    CustomAdapterTimeCardWeekly adapter;
    ImageLoader imageLoader;
    /**
     * Static so callWSForGetWeeklyTimeCard can detach the adapter before it replaces the day lists
     * the adapter reads.
     */
    static ListView list;
    Button btnNext, btnPrevious;
    View view;
    static TextView tvWeekStartDate, tvWeekEndDate;
    Calendar startCalendar, endCalendar;
    String startDate, startMonth, startYear, endDate,endMonth, endYear;
    /**
     * Rebuilt on every request and kept only until the handler sends it.
     */
    static SoapObject request = null;
    static Context context;
    JSONObject jsonObject;
    /**
     * Created in initComponents with this fragment as its callback, so every reply arrives in
     * jsonResponse.
     */
    static SOAPHandler handler;
    /**
     * One entry per distinct value of column 9 of the stored rows. Each entry becomes one day
     * group, and the code reads only its element 0.
     */
    List<List<String>> rowWise;
    /**
     * Every stored row for the week. The code reads columns 0 to 10 from each row, so each row
     * must hold at least eleven values.
     */
    List<List<String>> weeklyData;
    List<List<String>> selected;
    RelativeLayout parentLayout;
    /**
     * Outer index is the day group (0 for the first cell of a row); inner index is the list row
     * position. The other nested lists below share this layout and are filled together, so the
     * same [day][position] points at one record in all of them.
     */
    static ArrayList<ArrayList <String>> empDayType;
    /**
     * Scratch lists for the day group being built. After getDataFromDatabase runs,
     * alistProfilePhoto is left holding the last group, and the adapter uses its size as the row
     * count.
     */
    static ArrayList<String> alistEmployeeId, alistEmployeeName, alistTimeStatus,alistLeaveStatus,alistJobTitle,alistDayType;
    static ArrayList<ArrayList <String>> alistEntry;
    /**
     * alistProfilePhoto, alistId, alistRow, alistCurrentDate and alistEntryTime follow the same
     * per-group scratch pattern as the lists above.
     */
    static ArrayList<String> alistProfilePhoto, alistId, alistRow, alistCurrentDate, alistEntryTime;
    /**
     * Each outer list is appended to once per day group in getDataFromDatabase, and
     * setTextAndColour reads them by [day][position].
     */
    static ArrayList<ArrayList <String>> id,empId,empName,empJobTitle,empTimeStatus,empLeaveStatus,empCurrentDate,empRow,alistProfileImage;

    /**
     * Shown or hidden by jsonResponse depending on the role flags and on whether the reply carries
     * a result.
     */
    LinearLayout linNoData,linWithData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.timecardweeklyadmin,
                container, false);
        return view;
    }

    /**
     * Runs the full setup each time the fragment starts. The week resets to the current one and a
     * fresh request is sent.
     */
    @Override
    public void onStart() {
        super.onStart();
        initComponents();
        prepareView();
        setActionListener();
    }

    /**
     * Finds the views, computes the current week's first and last day, fills the date labels and
     * sends the first request. callWSForGetWeeklyTimeCard reads the labels, so they must be set
     * before it is called.
     */
    private void initComponents() {
        context = getActivity();
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);
        list = (ListView) view.findViewById(R.id.timecardweekly_list);
        inflater = getActivity().getLayoutInflater();
        btnNext = (Button) view.findViewById(R.id.timecardweeklyadmin_btn_next);
        btnPrevious = (Button) view.findViewById(R.id.timecardweeklyadmin_btn_previous);
        tvWeekEndDate = (TextView) view.findViewById(R.id.timecardweeklyadmin_tv_weekenddate);
        tvWeekStartDate = (TextView) view.findViewById(R.id.timecardweeklyadmin_tv_weekstartdate);
        // Locale.UK makes getFirstDayOfWeek return Monday. The week therefore runs Monday to
        // Sunday, matching the Monday-first order of the cell calls in getView.
        startCalendar = Calendar.getInstance(Locale.UK);
        endCalendar = Calendar.getInstance(Locale.UK);
        // Steps back at most six days. For example, on a Thursday the loop runs three times and
        // lands on that week's Monday.
        while (startCalendar.get(Calendar.DAY_OF_WEEK) != startCalendar.getFirstDayOfWeek())
        {
            startCalendar.add(Calendar.DATE, -1); // Substract 1 day until first day of week
        }
        // Pads single-digit days to two characters. Day 3 becomes "03", while day 14 stays "14".
        if(startCalendar.get(Calendar.DATE)<10)
        {
            startDate = "0"+startCalendar.get(Calendar.DATE);
        }
        else {
            startDate = ""+startCalendar.get(Calendar.DATE);
        }
        // Calendar.MONTH is zero-based, so one is added before padding. MONTH 8 becomes "09".
        if(startCalendar.get(Calendar.MONTH)+1<10)
        {
            startMonth = "0"+(startCalendar.get(Calendar.MONTH)+1);
        }
        else {
            startMonth = ""+(startCalendar.get(Calendar.MONTH)+1);
        }
        startYear = ""+startCalendar.get(Calendar.YEAR);
        // The label holds year.month.day, for example "2021.09.06". The same text is sent to the
        // server as the from value.
        tvWeekStartDate.setText(""+startCalendar.get(Calendar.YEAR)+"."+startMonth+"."+startDate);
        // The end calendar is rewound to the same Monday on its own, so the two calendars stay
        // independent when the buttons move them.
        while (endCalendar.get(Calendar.DAY_OF_WEEK) != endCalendar.getFirstDayOfWeek())
        {
            endCalendar.add(Calendar.DATE, -1); // Substract 1 day until first day of week
        }
        // Monday plus six days gives Sunday. Calendar.add rolls into the next month or year when
        // needed, so a Monday on the 28th of a 30-day month ends on the 4th.
        endCalendar.add(Calendar.DATE, +6);
        if(endCalendar.get(Calendar.DATE)<10)
        {
            endDate = "0"+endCalendar.get(Calendar.DATE);
        }
        else {
            endDate = ""+endCalendar.get(Calendar.DATE);
        }
        if(endCalendar.get(Calendar.MONTH)+1<10)
        {
            endMonth = "0"+(endCalendar.get(Calendar.MONTH)+1);
        }
        else {
            endMonth = ""+(endCalendar.get(Calendar.MONTH)+1);
        }
        endYear = ""+endCalendar.get(Calendar.YEAR);
        tvWeekEndDate.setText(""+endCalendar.get(Calendar.YEAR)+"."+endMonth+"."+endDate);
        // The handler must exist before callWSForGetWeeklyTimeCard, which calls it
        // unconditionally.
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);
        callWSForGetWeeklyTimeCard();

        linNoData = (LinearLayout) view.findViewById(R.id.timecardweeklyadmin_lin_nodata);
        linWithData = (LinearLayout) view.findViewById(R.id.timecardweeklyadmin_lin_withdata);
    }

    /**
     * Resets the shared day lists and asks the server for the week shown in the two date labels.
     * It depends on context, handler and both labels already being set by initComponents; the
     * reply is handled later in jsonResponse.
     */
    public static void callWSForGetWeeklyTimeCard() {
        // The lists below are replaced, so the list on screen lets go of the adapter that reads them.
        if (list != null)
            list.setAdapter(null);

        // The day lists start empty for each request. getDataFromDatabase also empties them before
        // appending day groups.
        id = new ArrayList<ArrayList <String>>();
        empId = new ArrayList<ArrayList <String>>();
        empName = new ArrayList<ArrayList <String>>();
        empJobTitle= new ArrayList<ArrayList <String>>();
        empTimeStatus= new ArrayList<ArrayList <String>>();
        empLeaveStatus= new ArrayList<ArrayList <String>>();
        empCurrentDate= new ArrayList<ArrayList <String>>();
        empRow= new ArrayList<ArrayList <String>>();
        empDayType = new ArrayList<ArrayList <String>>();
        alistDayType= new ArrayList<String>();
        alistProfileImage = new ArrayList<ArrayList <String>>();
        alistEntry = new ArrayList<ArrayList <String>>();
        // The operation and property names carry the "tem:" prefix inside their names, as this
        // service call expects them.
        request = new SoapObject("", "tem:GetWeeklyTimeCard");
        request.addProperty("tem:companyId", DataAccessManager.getCompanyId(context));
        // The range comes from the label text, not from the calendars. Whatever the labels show is
        // exactly what the server is asked for.
        request.addProperty("tem:from", tvWeekStartDate.getText().toString().trim());
        request.addProperty("tem:to", tvWeekEndDate.getText().toString().trim());
        // The second argument names the request, and jsonResponse uses it to recognise this reply.
        handler.callWebservice(request, "GetWeeklyTimeCard");
    }

    /**
     * Widens the tap area of both arrow buttons, then hands the parent layout to getAllChildren.
     */
    private void prepareView() {
        final View expandTouchViewPrevious = (View) btnPrevious.getParent();

        expandTouchViewPrevious.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             // Post in the parent's message queue to make sure the parent lays out its children first
                                             Rect r = new Rect();
                                             btnPrevious.getHitRect(r);
                                             // Grows the hit rectangle by 80 pixels on every side.
                                             // A button at 0..100 by 0..50 then responds to taps
                                             // from -80..180 by -80..130 inside its parent.
                                             r.top -= 80;
                                             r.left-=80;
                                             r.bottom += 80;
                                             r.right+=80;
                                             expandTouchViewPrevious.setTouchDelegate(new TouchDelegate(r, btnPrevious));
                                         }
                                     }
        );

        final View expandTouchViewNext = (View) btnNext.getParent();

        expandTouchViewNext.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             // Post in the parent's message queue to make sure the parent lays out its children first
                                             Rect r = new Rect();
                                             btnNext.getHitRect(r);
                                             r.top -= 80;
                                             r.left-=80;
                                             r.bottom += 80;
                                             r.right+=80;
                                             expandTouchViewNext.setTouchDelegate(new TouchDelegate(r, btnNext));
                                         }
                                     }
        );
        getAllChildren(parentLayout);
    }


    private void setActionListener() {
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
    }


    /**
     * Moves the displayed week forward or back by seven days on both calendars, rewrites both
     * labels and asks the server again. Because both calendars move by the same amount, the end
     * date always stays six days after the start.
     */
    @Override
    public void onClick(View v) {
        if (v == btnNext) {
            // Calendar.add carries over month and year. A start on the 28th of a 30-day month
            // moves to the 5th of the next month and is shown as "05".
            startCalendar.add(Calendar.DATE, 7);
            if(startCalendar.get(Calendar.DATE)<10)
            {
                startDate = "0"+startCalendar.get(Calendar.DATE);
            }
            else {
                startDate = ""+startCalendar.get(Calendar.DATE);
            }
            if(startCalendar.get(Calendar.MONTH)+1<10)
            {
                startMonth = "0"+(startCalendar.get(Calendar.MONTH)+1);
            }
            else {
                startMonth = ""+(startCalendar.get(Calendar.MONTH)+1);
            }
            startYear = ""+startCalendar.get(Calendar.YEAR);
            tvWeekStartDate.setText(""+startYear+"."+startMonth+"."+startDate);
            // The end calendar moves separately by the same seven days so the range keeps its
            // Monday-to-Sunday span.
            endCalendar.add(Calendar.DATE, +7);
            if(endCalendar.get(Calendar.DATE)<10)
            {
                endDate = "0"+endCalendar.get(Calendar.DATE);
            }
            else {
                endDate = ""+endCalendar.get(Calendar.DATE);
            }
            if(endCalendar.get(Calendar.MONTH)+1<10)
            {
                endMonth = "0"+(endCalendar.get(Calendar.MONTH)+1);
            }
            else {
                endMonth = ""+(endCalendar.get(Calendar.MONTH)+1);
            }
            endYear = ""+endCalendar.get(Calendar.YEAR);
            tvWeekEndDate.setText(""+endYear+"."+endMonth+"."+endDate);
            // Called after both labels are updated, because the request reads its dates from them.
            callWSForGetWeeklyTimeCard();
        }
        if (v == btnPrevious) {
            // The same padding and formatting as Next, with seven days taken away instead of
            // added.
            startCalendar.add(Calendar.DATE, -7);
            if(startCalendar.get(Calendar.DATE)<10)
            {
                startDate = "0"+startCalendar.get(Calendar.DATE);
            }
            else {
                startDate = ""+startCalendar.get(Calendar.DATE);
            }
            if(startCalendar.get(Calendar.MONTH)+1<10)
            {
                startMonth = "0"+(startCalendar.get(Calendar.MONTH)+1);
            }
            else {
                startMonth = ""+(startCalendar.get(Calendar.MONTH)+1);
            }
            startYear = ""+startCalendar.get(Calendar.YEAR);
            tvWeekStartDate.setText(""+startYear+"."+startMonth+"."+startDate);
            endCalendar.add(Calendar.DATE, -7);
            if(endCalendar.get(Calendar.DATE)<10)
            {
                endDate = "0"+endCalendar.get(Calendar.DATE);
            }
            else {
                endDate = ""+endCalendar.get(Calendar.DATE);
            }
            if(endCalendar.get(Calendar.MONTH)+1<10)
            {
                endMonth = "0"+(endCalendar.get(Calendar.MONTH)+1);
            }
            else {
                endMonth = ""+(endCalendar.get(Calendar.MONTH)+1);
            }
            endYear = ""+endCalendar.get(Calendar.YEAR);
            tvWeekEndDate.setText(""+endYear+"."+endMonth+"."+endDate);
            callWSForGetWeeklyTimeCard();
        }
    }

    /**
     * Handles only the GetWeeklyTimeCard reply. It walks the SOAP envelope down to the result,
     * stores it, rebuilds the day lists and attaches a new adapter. A null response or any other
     * request name leaves the screen unchanged.
     */
    @Override
    public void jsonResponse(JSONObject response, String request) {
        if (response != null) {
            if (request.equalsIgnoreCase("GetWeeklyTimeCard")) {
                // A CEO account flagged as having no employees gets the no-data panel. Parsing
                // still continues, so the data panel can also be set below.
                if(DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO")&&DataAccessManager.getHasEmployee(getActivity()).equalsIgnoreCase("false"))
                {
                    linNoData.setVisibility(View.VISIBLE);
                }
                jsonObject = new JSONObject();
                try {

                    // Each level must be present. A missing key throws JSONException, which is
                    // caught below.
                    jsonObject = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetWeeklyTimeCardResponse");
                    // No result key hides the data panel and leaves the list empty.
                    if(!jsonObject.has("GetWeeklyTimeCardResult"))
                    {
                        linWithData.setVisibility(View.INVISIBLE);
                    }
                    else {
                        // A string result hides the data panel only when it is empty. A non-empty
                        // string changes nothing.
                        if (jsonObject.get("GetWeeklyTimeCardResult") instanceof String) {
                            if(jsonObject.getString("GetWeeklyTimeCardResult").equalsIgnoreCase("")){
                                linWithData.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            jsonObject = jsonObject.getJSONObject("GetWeeklyTimeCardResult");
                            linWithData.setVisibility(View.VISIBLE);

                            // Handles both shapes WeeklyTimeCard may take, a single object or an
                            // array. Each shape has its own DataAccessManager insert method.
                            if (jsonObject.get("WeeklyTimeCard") instanceof JSONObject) {

                                jsonObject = jsonObject.getJSONObject("WeeklyTimeCard");
                                // The old week is deleted before the new one is inserted, so the
                                // stored table only ever holds the week just received.
                                DataAccessManager.deleteWeeklyAdminData();
                                DataAccessManager.insertWeeklyAdminJobj(jsonObject);
                                // The day lists must be rebuilt before the adapter is attached,
                                // because getCount and getView read them directly.
                                getDataFromDatabase();

                                // A new adapter is created for each reply. It holds no items of
                                // its own; it reads the static day lists.
                                adapter = new CustomAdapterTimeCardWeekly(getActivity(), R.layout.listitemtimecardweekly);
                                list.setAdapter(adapter);
                            }
                            else {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray = jsonObject.getJSONArray("WeeklyTimeCard");
                                DataAccessManager.deleteWeeklyAdminData();
                                DataAccessManager.insertWeeklyAdminData(jsonArray);
                                getDataFromDatabase();

                                adapter = new CustomAdapterTimeCardWeekly(getActivity(), R.layout.listitemtimecardweekly);
                                list.setAdapter(adapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a parse failure the error is printed and ignored.
                    // callWSForGetWeeklyTimeCard already set the list's adapter to null, so the
                    // list stays empty.
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Rebuilds the nested day lists from the stored table. Each distinct column-9 value becomes
     * one day group, and each stored row with that value becomes one entry in the group.
     */
    private void getDataFromDatabase() {

        // "Read" returns every stored row and "Distinct" returns the grouping values. The order of
        // rowWise sets the day order of the cells, so its first group fills the first cell of each
        // row.
        weeklyData = DataAccessManager.getWeeklyAdmin("Read");
        rowWise = DataAccessManager.getWeeklyAdmin("Distinct");
        // The outer lists are emptied and refilled here, so calling this twice does not duplicate
        // day groups.
        alistProfileImage.clear(); alistEntry.clear(); id.clear(); empId.clear(); empName.clear(); empJobTitle.clear();
        empTimeStatus.clear(); empLeaveStatus.clear(); empCurrentDate.clear(); empRow.clear(); empDayType.clear();
        // The loop runs once per day group. For seven distinct values the outer lists end with
        // seven entries, and setTextAndColour can then fill all seven cells.
        for(int count=0;count<rowWise.size();count++)
        {
            // New inner lists for each group, so lists already added to the outer lists are never
            // changed afterwards.
            alistProfilePhoto = new ArrayList<String>();
            alistEntryTime = new ArrayList<String>();
            alistId = new ArrayList<String>();
            alistEmployeeId = new ArrayList<String>();
            alistEmployeeName = new ArrayList<String>();
            alistRow = new ArrayList<String>();
            alistTimeStatus = new ArrayList<String>();
            alistCurrentDate = new ArrayList<String>();
            alistJobTitle = new ArrayList<String>();
            alistLeaveStatus = new ArrayList<String>();
            alistDayType = new ArrayList<String>();

            for (int i=0;i<weeklyData.size();i++)
            {
                // Scans all stored rows for each group and keeps those whose column 9 equals the
                // group value, so the cost grows with groups times rows.
                if(weeklyData.get(i).get(9).equalsIgnoreCase(rowWise.get(count).get(0))) {

                    // For any role other than Employee, rows keep the order the table returned
                    // them in.
                    if (!DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("Employee")) {
                        toAddDataInColumn(i);
                    } else {
                        // For an Employee, other people's rows are appended in order. The
                        // signed-in employee's own row is inserted at index 0 instead, which puts
                        // it in the first list row of every day.
                        if (!weeklyData.get(i).get(1).equalsIgnoreCase(DataAccessManager.getEmployeeId(getActivity()))) {
                            toAddDataInColumn(i);
                        } else {
                            // Inserting at 0 in each of the eleven lists keeps all of them aligned
                            // at the same position.
                            alistProfilePhoto.add(0,weeklyData.get(i).get(5));
                            alistEntryTime.add(0,weeklyData.get(i).get(4));
                            alistId.add(0,weeklyData.get(i).get(0));
                            alistEmployeeId.add(0,weeklyData.get(i).get(1));
                            alistEmployeeName.add(0,weeklyData.get(i).get(2));
                            alistRow.add(0,weeklyData.get(i).get(9));
                            alistTimeStatus.add(0,weeklyData.get(i).get(6));
                            alistCurrentDate.add(0,weeklyData.get(i).get(8));
                            alistJobTitle.add(0,weeklyData.get(i).get(3));
                            alistLeaveStatus.add(0,weeklyData.get(i).get(7));
                            alistDayType.add(0,weeklyData.get(i).get(10));
                        }

                    }
                }
            }
            // The finished group is appended to each outer list at the same index, so the index
            // stays aligned across all outer lists.
            alistProfileImage.add(alistProfilePhoto);
            alistEntry.add(alistEntryTime);
            id.add(alistId);
            empId.add(alistEmployeeId);
            empName.add(alistEmployeeName);
            empJobTitle.add(alistJobTitle);
            empTimeStatus.add(alistTimeStatus);
            empLeaveStatus.add(alistLeaveStatus);
            empCurrentDate.add(alistCurrentDate);
            empRow.add(alistRow);
            empDayType.add(alistDayType);
        }
    }

    /**
     * Appends one stored row's columns to the current group's scratch lists. The column-to-list
     * mapping must match the front-insert branch in getDataFromDatabase.
     */
    private void toAddDataInColumn(int position) {

        alistProfilePhoto.add(weeklyData.get(position).get(5));
        alistEntryTime.add(weeklyData.get(position).get(4));
        alistId.add(weeklyData.get(position).get(0));
        alistEmployeeId.add(weeklyData.get(position).get(1));
        alistEmployeeName.add(weeklyData.get(position).get(2));
        alistRow.add(weeklyData.get(position).get(9));
        alistTimeStatus.add(weeklyData.get(position).get(6));
        alistCurrentDate.add(weeklyData.get(position).get(8));
        alistJobTitle.add(weeklyData.get(position).get(3));
        alistLeaveStatus.add(weeklyData.get(position).get(7));
        alistDayType.add(weeklyData.get(position).get(10));
    }

    /**
     * A list adapter whose rows are list positions. Each row shows, for every day group, the entry
     * at that position.
     */
    public class CustomAdapterTimeCardWeekly extends ArrayAdapter<String> {

        DisplayImageOptions options;

        public CustomAdapterTimeCardWeekly(Context context, int textViewResourceId) {
            super(context, textViewResourceId);

            // Images are cached in memory and on disc and decoded at a power-of-two downscale. An
            // empty address or a failed load sets no placeholder image.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer())
                    .handler(new Handler())
                    .build();
            // The shared loader is stored on the fragment field used by setTextAndColour.
            imageLoader = ImageLoader.getInstance();

        }

        /**
         * The row count is the size of the last day group built. Every other day group must have
         * at least that many entries, or setTextAndColour will read past the end of a shorter
         * group.
         */
        @Override
        public int getCount() {
            return  alistProfilePhoto.size();
        }

        /**
         * Inflates a fresh row on every call, finds the seven day cells and fills each through
         * setTextAndColour. convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new holder is made for each row and only groups the found views for the calls
            // below.
            TimeCardWeeklyAdmin.Holder holder = new TimeCardWeeklyAdmin.Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.listitemtimecardweekly, parent, false);
            holder.linMonday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_monday);
            holder.linTuesday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_tuesday);
            holder.linWednesday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_wednesday);
            holder.linThursday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_thursday);
            holder.linFriday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_friday);
            holder.linSaturday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_saturday);
            holder.linSunday = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_sunday);

            holder.linTileMonday = (LinearLayout) rowView.findViewById(R.id.tilemonday);
            holder.linTileTuesday = (LinearLayout) rowView.findViewById(R.id.tiletuesday);
            holder.linTileWednesday = (LinearLayout) rowView.findViewById(R.id.tilewednesday);
            holder.linTileThursday = (LinearLayout) rowView.findViewById(R.id.tilethursday);
            holder.linTileFriday = (LinearLayout) rowView.findViewById(R.id.tilefriday);
            holder.linTileSaturday = (LinearLayout) rowView.findViewById(R.id.tilesaturday);
            holder.linTileSunday = (LinearLayout) rowView.findViewById(R.id.tilesunday);

            holder.linMondayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_mondayleft);
            holder.linTuesdayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_tuesdayleft);
            holder.linWednesdayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_wednesdayleft);
            holder.linThursdayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_thursdayleft);
            holder.linFridayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_fridayleft);
            holder.linSaturdayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_saturdayleft);
            holder.linSundayLeft = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_sundayleft);
            holder.linMondayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_mondayright);
            holder.linTuesdayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_tuesdayright);
            holder.linWednesdayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_wednesdayright);
            holder.linThursdayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_thursdayright);
            holder.linFridayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_fridayright);
            holder.linSaturdayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_saturdayright);
            holder.linSundayRight = (LinearLayout) rowView.findViewById(R.id.listitemtimecardweekly_lin_sundayright);
            holder.relMonday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_monday);
            holder.relTuesday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_tuesday);
            holder.relWednesday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_wednesday);
            holder.relThursday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_thursday);
            holder.relFriday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_friday);
            holder.relSaturday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_saturday);
            holder.relSunday = (RelativeLayout) rowView.findViewById(R.id.listitemtimecardweekly_rel_sunday);
            holder.ivMonday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_monday);
            holder.ivTuesday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_tuesday);
            holder.ivWednesday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_wednesday);
            holder.ivThursday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_thursday);
            holder.ivFriday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_friday);
            holder.ivSaturday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_saturday);
            holder.ivSunday = (CircleImageView) rowView.findViewById(R.id.listitemtimecardweekly_iv_sunday);
            holder.tvMonday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_monday);
            holder.tvTuesday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_tuesday);
            holder.tvWednesday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_wednesday);
            holder.tvThursday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_thursday);
            holder.tvFriday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_friday);
            holder.tvSaturday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_saturday);
            holder.tvSunday = (TextView) rowView.findViewById(R.id.listitemtimecardweekly_tv_sunday);



            // The first argument is the day-group index: 0 is the first day group, which fills the
            // Monday cell, up to 6 for the Sunday cell.
            setTextAndColour(0, position, holder.linMonday, holder.ivMonday, holder.linMondayLeft, holder.linMondayRight, holder.relMonday, holder.tvMonday, holder.linTileMonday);
            setTextAndColour(1, position, holder.linTuesday, holder.ivTuesday, holder.linTuesdayLeft, holder.linTuesdayRight, holder.relTuesday, holder.tvTuesday, holder.linTileTuesday);
            setTextAndColour(2, position, holder.linWednesday, holder.ivWednesday, holder.linWednesdayLeft, holder.linWednesdayRight, holder.relWednesday, holder.tvWednesday, holder.linTileWednesday);
            setTextAndColour(3, position, holder.linThursday, holder.ivThursday, holder.linThursdayLeft, holder.linThursdayRight, holder.relThursday, holder.tvThursday, holder.linTileThursday);
            setTextAndColour(4, position, holder.linFriday, holder.ivFriday, holder.linFridayLeft, holder.linFridayRight, holder.relFriday, holder.tvFriday, holder.linTileFriday);
            setTextAndColour(5, position, holder.linSaturday, holder.ivSaturday, holder.linSaturdayLeft, holder.linSaturdayRight, holder.relSaturday, holder.tvSaturday, holder.linTileSaturday);
            setTextAndColour(6, position, holder.linSunday, holder.ivSunday, holder.linSundayLeft, holder.linSundayRight, holder.relSunday, holder.tvSunday, holder.linTileSunday);


            DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("Employee");

            return rowView;
        }

        /**
         * Styles one day cell from the record at [day][position]. Leave status picks the branch,
         * the day type picks the colours and the label, time status picks before or after
         * colouring, and the profile photo is loaded last.
         */
        private void setTextAndColour(int day, int position, LinearLayout lin, ImageView imageView, LinearLayout left, LinearLayout right, RelativeLayout rel, TextView text, LinearLayout linTile) {
            // If there are fewer day groups than cells, the extra cells keep their layout
            // defaults. With five groups, day indexes 5 and 6 fail this check.
            if (id.size() >= (day + 1)) {

                // The leave status "true" branch colours both halves of the cell by the day type.
                // Full-day leave, absence and not attending fill both halves with one colour.
                if (empLeaveStatus.get(day).get(position).toString().equalsIgnoreCase("true")) {                if (empDayType.get(day).get(position).equalsIgnoreCase("(Paid/All Day)") || empDayType.get(day).get(position).equalsIgnoreCase("(Unpaid/All Day)")) {
                    left.setBackgroundResource(R.color.colour_959494);
                    right.setBackgroundResource(R.color.colour_959494);


                    text.setText(MainActivityEmployee.getLocalisationText("Vacation"));
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Absence)") || empDayType.get(day).get(position).equalsIgnoreCase("Absence")) {
                    left.setBackgroundResource(R.color.posttimecardtoday);
                    right.setBackgroundResource(R.color.posttimecardtoday);

                    text.setText(MainActivityEmployee.getLocalisationText("Absence"));
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Didn't attend)") || empDayType.get(day).get(position).equalsIgnoreCase("Didn't attend")) {
                    left.setBackgroundResource(R.color.posttimecardtoday);
                    right.setBackgroundResource(R.color.posttimecardtoday);

                    text.setText(MainActivityEmployee.getLocalisationText("Didn't Attend"));
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("NonWorkingDay")) {
                    // A non-working day hides the photo, label and cell body and disables the
                    // tile.
                    rel.setVisibility(View.INVISIBLE);
                    text.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    linTile.setEnabled(false);
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("Holiday")) {
                    // Only the first list row carries the Holiday label and the darker colour.
                    // Every other row gets a blank light cell, so the label appears once at the
                    // top of the day column.
                    if (position == 0) {
                        imageView.setVisibility(View.INVISIBLE);
                        text.setText(MainActivityEmployee.getLocalisationText("Holiday"));
                        left.setBackgroundResource(R.color.colour_909090);
                        right.setBackgroundResource(R.color.colour_909090);
                    } else {
                        text.setText("");
                        imageView.setVisibility(View.INVISIBLE);
                        left.setBackgroundResource(R.color.colour_EEF1F1);
                        right.setBackgroundResource(R.color.colour_EEF1F1);
                    }
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Check Free Day)")) {
                    // Check Free Day follows the same first-row-only labelling as Holiday.
                    if (position == 0) {
                        imageView.setVisibility(View.INVISIBLE);
                        text.setText(MainActivityEmployee.getLocalisationText("Check Free Day"));
                        left.setBackgroundResource(R.color.colour_909090);
                        right.setBackgroundResource(R.color.colour_909090);
                    } else {
                        text.setText("");
                        imageView.setVisibility(View.INVISIBLE);
                        left.setBackgroundResource(R.color.colour_EEF1F1);
                        right.setBackgroundResource(R.color.colour_EEF1F1);
                    }
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("Prework")) {

                    left.setBackgroundResource(R.color.posttimecardtoday);
                    right.setBackgroundResource(R.color.posttimecardtoday);

                    text.setText(MainActivityEmployee.getLocalisationText("Prework"));
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Outside Work)")) {

                    left.setBackgroundResource(R.color.outsideworktimecardtoday);
                    right.setBackgroundResource(R.color.outsideworktimecardtoday);

                    text.setText(MainActivityEmployee.getLocalisationText("Outside Work"));
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Paid/Partial)")) {
                    // For partial leave the left half shows the paid or unpaid colour and the
                    // right half a shared highlight colour. Paid/0.5 and Unpaid/0.5 both use the
                    // darker left colour in this branch.
                    left.setBackgroundResource(R.color.colour_959494);
                    text.setText(MainActivityEmployee.getLocalisationText("Partial"));
                    right.setBackgroundResource(R.color.colour_EBCF66);
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Unpaid/Partial)")) {
                    left.setBackgroundResource(R.color.colour_353535);
                    text.setText(MainActivityEmployee.getLocalisationText("Partial"));
                    right.setBackgroundResource(R.color.colour_EBCF66);
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Paid/0.5 day)")) {
                    text.setText(MainActivityEmployee.getLocalisationText("0.5day"));
                    right.setBackgroundResource(R.color.colour_EBCF66);
                    left.setBackgroundResource(R.color.colour_353535);
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Unpaid/0.5 day)")) {
                    text.setText(MainActivityEmployee.getLocalisationText("0.5day"));
                    right.setBackgroundResource(R.color.colour_EBCF66);
                    left.setBackgroundResource(R.color.colour_353535);
                } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Paid/Special)")) {
                    text.setText(MainActivityEmployee.getLocalisationText("Vacation"));
                    right.setBackgroundResource(R.color.specialvacation);
                    left.setBackgroundResource(R.color.specialvacation);
                }else {
                    // Any other day type shows the entry text, passed through localisation, and
                    // colours the cell by time status.
                    text.setText(MainActivityEmployee.getLocalisationText(alistEntry.get(day).get(position)));

                    // Time status must parse as an integer, or parseInt throws. Zero or below
                    // picks the pre colour; 1 or more picks the post colour.
                    if (Integer.parseInt(empTimeStatus.get(day).get(position)) <=0) {

                        left.setBackgroundResource(R.color.pretimecardtoday);
                        right.setBackgroundResource(R.color.pretimecardtoday);
                    } else {
                        left.setBackgroundResource(R.color.posttimecardtoday);
                        right.setBackgroundResource(R.color.posttimecardtoday);
                    }
                }
                } else if (empLeaveStatus.get(day).get(position).toString().equalsIgnoreCase("false")) {

                    // Leave status "false" shows the entry text. Partial and half-day types still
                    // colour one half as leave, and the other half follows time status.
                    text.setText(MainActivityEmployee.getLocalisationText(alistEntry.get(day).get(position)));

                    // For partial days the left half is the leave colour and the right half
                    // follows time status. For half days below, the halves are swapped.
                    if (empDayType.get(day).get(position).equalsIgnoreCase("(Paid/Partial)")) {
                        left.setBackgroundResource(R.color.colour_959494);
                        if (Integer.parseInt(empTimeStatus.get(day).get(position)) <=0) {
                            right.setBackgroundResource(R.color.pretimecardtoday);
                        } else {
                            right.setBackgroundResource(R.color.posttimecardtoday);

                        }
                    } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Unpaid/Partial)")) {
                        left.setBackgroundResource(R.color.colour_353535);
                        if (Integer.parseInt(empTimeStatus.get(day).get(position)) <=0) {
                            right.setBackgroundResource(R.color.pretimecardtoday);
                        } else {
                            right.setBackgroundResource(R.color.posttimecardtoday);

                        }
                    } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Paid/0.5 day)")) {
                        right.setBackgroundResource(R.color.colour_959494);
                        if (Integer.parseInt(empTimeStatus.get(day).get(position)) <=0) {
                            left.setBackgroundResource(R.color.pretimecardtoday);
                        } else {
                            left.setBackgroundResource(R.color.posttimecardtoday);

                        }
                    } else if (empDayType.get(day).get(position).equalsIgnoreCase("(Unpaid/0.5 day)")) {
                        right.setBackgroundResource(R.color.colour_353535);
                        if (Integer.parseInt(empTimeStatus.get(day).get(position)) <=0) {
                            left.setBackgroundResource(R.color.pretimecardtoday);
                        } else {
                            left.setBackgroundResource(R.color.posttimecardtoday);

                        }
                    } else {
                        // The fallback colours both halves together by time status. A status of 0
                        // picks the pre colour.
                        text.setText(MainActivityEmployee.getLocalisationText(alistEntry.get(day).get(position)));
                        if (Integer.parseInt(empTimeStatus.get(day).get(position)) <=0) {
                            left.setBackgroundResource(R.color.pretimecardtoday);
                            right.setBackgroundResource(R.color.pretimecardtoday);
                        } else {
                            right.setBackgroundResource(R.color.posttimecardtoday);
                            left.setBackgroundResource(R.color.posttimecardtoday);

                        }
                    }
                }
                // Runs whenever a day group exists, whatever the leave status, including a status
                // that is neither "true" nor "false". The photo column is appended to a fixed base
                // address.
                imageLoader.displayImage("http://images.example" + alistProfileImage.get(day).get(position), imageView, options);

            }

        }


    }

    //Holder for Layout
    public class Holder {

        /**
         * Holds one row's views per day: the cell, its left and right halves, the tile, the body
         * layout, the label and the photo.
         */
        LinearLayout linFriday, linSunday, linWednesday, linMonday, linThursday, linTuesday, linSaturday;
        LinearLayout linFridayLeft,linFridayRight;
        LinearLayout linSundayLeft,linSundayRight;
        LinearLayout linWednesdayLeft,linWednesdayRight;
        LinearLayout linMondayLeft,linMondayRight;
        LinearLayout linThursdayLeft,linThursdayRight;
        LinearLayout linTuesdayLeft,linTuesdayRight;
        LinearLayout linTileMonday,linTileTuesday,linTileWednesday,linTileThursday,linTileFriday,linTileSaturday,linTileSunday;
        LinearLayout linSaturdayLeft,linSaturdayRight;

        RelativeLayout relMonday, relTuesday, relWednesday, relThursday, relFriday, relSaturday, relSunday;

        TextView tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday;
        ImageView ivMonday, ivTuesday, ivWednesday, ivThursday, ivFriday, ivSaturday, ivSunday;

    }


}
