/*
 * Shows an admin two lists: approved employees and pending service-record edit requests, each
 * loaded by a SOAP call whose reply arrives in jsonResponse. Loading is chained. onStart sends
 * GetAllConfirmEmployee; its reply fills the approved-employee lists, shows up to five rows and
 * then sends GetServiceRecord. That second reply fills the edit-request lists and recomputes the
 * menu badge from several stored counts. The adapters read parallel ArrayList fields by row
 * position, and callWSForGetAllConfirmedEmployees replaces them all with empty lists before each
 * reload. While the fragment is resumed, a "display" broadcast refreshes the badge and reloads
 * both lists, and tapping a row adds a detail fragment on top of this one.
 */
package com.cyvivex.HelloOffice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

    /**
     * Acts as its own click handler, as the Checked callback of the row adapter and as the SOAP
     * callback, so both service replies come back to jsonResponse on this instance.
     */
    public class ServiceRecordViewEditAdmin extends SmartFragment implements View.OnClickListener,
            CustomAdapterServiceRecordViewEdit.Checked, SOAPHandler.WebserviceResponse {

        ListView listApprovedEmployees, listRequestToEdit;
        TextView tvTotalEmployees;
        BadgeButton btnMenu;
        ScrollView scrlWithData;
        LinearLayout linNoData;
        Button btnRefresh;
        SOAPHandler handler;
        RelativeLayout parentLayout;
        /**
         * Parallel lists filled together in the GetAllConfirmEmployee branch, so index i in each
         * of the six describes the same employee; row views and the item click listener read them
         * by position.
         */
        ArrayList<String> alistApprovedJobTitle, alistApprovedEmployeeName, alistApprovedEmployeeId,
                alistApprovedIsManager, alistApprovedEntryDate, alistApprovedProfileImage;
        CustomAdapterServiceRecordEdit adapter;
        CustomAdapter mAdapter;
        DisplayImageOptions options;
        ImageLoader imageLoader;
        CustomAdapterServiceRecordViewEdit.Checked checkedinterface;
        /**
         * Parallel lists for edit requests filled in the GetServiceRecord branch. Name and
         * jobtitle are added only when a record has those keys, while the other six are added for
         * every record.
         */
        ArrayList<String> alistServiceRecordAttendanceEditName, alistServiceRecordAttendanceEditJobTitle,
                alistServiceRecordAttendanceEditDateToEdit, alistServiceRecordAttendanceEditIsAdmin,
                alistServiceRecordAttendanceEditStatus, alistServiceRecordAttendanceEditAttendanceType,
                alistServiceRecordAttendanceEditServiceRecordId, alistServiceRecordAttendanceEditEmployeeId;
        int noOfItems = 3;
        LayoutInflater inflater;
        View view;
        SoapObject request;
        static ArrayList<String> array = new ArrayList<String>();
        boolean[] hidden = null;
        static boolean isadded = false;

        /**
         * Registered only between onResume and onPause; on each "display" broadcast it redraws the
         * menu badge from the stored total and then reloads both lists.
         */
        private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The stored count is the sum that jsonResponse saves after parsing
                // GetServiceRecord.
                int count = DataAccessManager.getCount(getActivity());
                if (count > 0) {
                    btnMenu.showBadge();
                    btnMenu.setBadgeText("" + DataAccessManager.getCount(getActivity()));
                    // A stored role of "CEO" (any case) updates the admin slide menu badge; any
                    // other role updates the employee menu.
                    if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("CEO")) {
                        SlideMenuAdmin.setBadgeCount();
                    } else {
                        SlideMenuEmployee.setBadgeCount();
                    }
                }

                else {
                    btnMenu.hideBadge();
                }
                // Runs whether or not the count is positive, so every broadcast also refetches the
                // lists.
                callWSForGetAllConfirmedEmployees();
            }

        };

        /**
         * Only inflates the layout and keeps the root in the view field; views are looked up
         * later, in onStart.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.servicerecordviewedit, container, false);
            return view;
        }

    /**
     * Order matters: initComponents binds the views and sends the first request, prepareView walks
     * the bound parent layout, and setActionListener needs the bound lists and buttons. onStart
     * runs each time the fragment becomes visible, so each return builds a new handler and
     * refetches.
     */
    @Override
    public void onStart() {
        super.onStart();
        initComponents();
        prepareView();
        setActionListener();
    }

        private void initComponents() {
            parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);
            btnRefresh = (Button) view.findViewById(R.id.servicerecordviewedit_btn_refresh);
            handler = new SOAPHandler(getActivity());
            // Points the handler at this fragment, so every reply is delivered to jsonResponse
            // with the method name passed to callWebservice.
            handler.setCallBack(this);
            linNoData = (LinearLayout) view.findViewById(R.id.servicerecordviewedit_lin_nodata);
            scrlWithData = (ScrollView) view.findViewById(R.id.servicerecordvieweditwithdata_scrl_withdata);
            listRequestToEdit = (ListView) view
                    .findViewById(R.id.servicerecordviewedit_list_requeststoedit);
            listApprovedEmployees = (ListView) view.findViewById(R.id.servicerecordviewedit_list);
            btnMenu = (BadgeButton) view.findViewById(R.id.menu);
            inflater = getActivity().getLayoutInflater();
            tvTotalEmployees = (TextView) (view)
                    .findViewById(R.id.servicerecordviewedit_tv_totalemployees);
            // Sent before listeners are attached; the reply arrives later through the callback and
            // starts the second request.
            callWSForGetAllConfirmedEmployees();
        }

        private void prepareView() {
            getAllChildren(parentLayout);
        }

        /**
         * Reload entry point used by onStart, the refresh button and the broadcast receiver. It
         * detaches both adapters and gives all fourteen lists fresh empty instances, so a reload
         * never appends to earlier results. Only the employee request is sent here;
         * GetServiceRecord follows once that reply is parsed.
         */
        public void callWSForGetAllConfirmedEmployees() {
            // Detached first because the current adapters read the list fields that the next lines
            // replace.
            listApprovedEmployees.setAdapter(null);
            listRequestToEdit.setAdapter(null);
            alistApprovedJobTitle = new ArrayList<String>();
            alistApprovedEmployeeName = new ArrayList<String>();
            alistApprovedEmployeeId = new ArrayList<String>();
            alistApprovedIsManager = new ArrayList<String>();
            alistApprovedEntryDate = new ArrayList<String>();
            alistApprovedProfileImage = new ArrayList<String>();
            alistServiceRecordAttendanceEditName = new ArrayList<String>();
            alistServiceRecordAttendanceEditJobTitle = new ArrayList<String>();
            alistServiceRecordAttendanceEditDateToEdit = new ArrayList<String>();
            alistServiceRecordAttendanceEditIsAdmin = new ArrayList<String>();
            alistServiceRecordAttendanceEditStatus = new ArrayList<String>();
            alistServiceRecordAttendanceEditServiceRecordId = new ArrayList<String>();
            alistServiceRecordAttendanceEditEmployeeId = new ArrayList<String>();
            alistServiceRecordAttendanceEditAttendanceType = new ArrayList<String>();
            // The method name passed as the second argument is the key that jsonResponse switches
            // on, so it must match the branch strings there.
            request = new SoapObject("", "tem:GetAllConfirmEmployee");
            request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
            handler.callWebservice(request, "GetAllConfirmEmployee");
        }

        private void setActionListener() {
            btnRefresh.setOnClickListener(this);
            linNoData.setOnClickListener(this);
            btnMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An "EMPLOYEE" role only toggles the employee menu. Any other role first
                    // fills the admin menu header from stored values, then toggles the admin menu.
                    if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase("EMPLOYEE")) {
                        MainActivityEmployee.slideMenuEmployee.toggle();
                    } else {
                        // Each header field is written only when its stored value is non-empty, so
                        // an empty value leaves the previous text in place.
                        if (!(DataAccessManager.getCompanyName(getActivity()).toString().equals(""))) {
                            SlideMenuAdmin.tvCompany.setText(DataAccessManager.getCompanyName(getActivity()));
                        }
                        // The designation is the fixed text "CEO" and depends on a stored CEO
                        // name, not on a stored title.
                        if (!(DataAccessManager.getCEOName(getActivity()).toString().equals(""))) {
                            SlideMenuAdmin.tvDesignation.setText("CEO");
                        }
                        if (!(DataAccessManager.getCEOName(getActivity()).toString().equals(""))) {
                            SlideMenuAdmin.tvName.setText(DataAccessManager.getCEOName(getActivity()).toString());
                        }
                        MainActivityAdmin.slideMenuAdmin.toggle();
                    }
                }
            });
            // The clicked position indexes the eight edit-request lists. Those values are passed
            // to the status screen, and the ServiceRecordId is sent under the key "scheduleid".
            listRequestToEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status", alistServiceRecordAttendanceEditStatus.get(position));
                    bundle.putString("scheduleid", alistServiceRecordAttendanceEditServiceRecordId
                            .get(position));
                    bundle.putString("attendancetype", alistServiceRecordAttendanceEditAttendanceType
                            .get(position));
                    bundle.putString("datetoedit", alistServiceRecordAttendanceEditDateToEdit
                            .get(position));
                    bundle.putString("isadmin", alistServiceRecordAttendanceEditIsAdmin.get(position));
                    bundle.putString("Employeeid", alistServiceRecordAttendanceEditEmployeeId.get(position));

                    Fragment fragment = new StatusOfVacationServiceRecord();
                    fragment.setArguments(bundle);
                    // Uses add rather than replace and puts the transaction on the back stack, so
                    // this fragment stays underneath and Back returns to it.
                    getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
                }
            });

            // Opens the per-employee tab screen with the clicked employee's id from
            // alistApprovedEmployeeId and two fixed flag strings.
            listApprovedEmployees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Fragment fragment = new ServiceRecordViewEditTab();
                    Bundle bundle = new Bundle();
                    bundle.putString("AcceptedSchedule", "NotAcceptedSchedule");
                    bundle.putString("EmployeeId", alistApprovedEmployeeId.get(position));
                    bundle.putString("isAdmin", "true");
                    fragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.content_frame, fragment)
                            .addToBackStack(null).commit();
                }
            });

            // The list sits inside a ScrollView. On ACTION_DOWN the parent is told not to
            // intercept, so the list gets the whole gesture, and on ACTION_UP the parent may
            // intercept again. The event is forwarded to the list's own onTouchEvent and true is
            // returned, so the list still scrolls and reports item clicks.
            listApprovedEmployees.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Handle ListView touch events.
                    v.onTouchEvent(event);
                    return true;

                }
            });

            // Same touch handling as the approved list, so the edit-request list can also be
            // scrolled and tapped inside the ScrollView.
            listRequestToEdit.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    v.onTouchEvent(event);
                    return true;

                }
            });

        }

        /**
         * Refresh reloads both lists; tapping the no-data panel only shows a dialog that explains
         * why the screen is empty.
         */
        @Override
        public void onClick(View v) {
            if (v == btnRefresh) {
                callWSForGetAllConfirmedEmployees();
            } else if (v == linNoData) {
                SmartSuperActivity.okDialogToSetShow(getActivity(),
                        "There is no approved employee yet.\nYou can't use this function");
                SmartSuperActivity.builderDialog.show();
            }
        }

        /**
         * The flag is passed on, but updatelistview builds the same collapsed view whatever its
         * value.
         */
        @Override
        public void onchecked(boolean ischecked) {
            updatelistview(ischecked);
        }

        /**
         * Puts the approved list back to its collapsed form with five rows, then has
         * MainActivityAdmin size it, as after every setAdapter on these lists.
         */
        public void updatelistview(boolean ischecked) {

            adapter = new CustomAdapterServiceRecordEdit(getActivity(),
                    R.layout.listitemservicerecordviewedit, listApprovedEmployees, 5);

            listApprovedEmployees.setAdapter(adapter);
            MainActivityAdmin.fixedHeightListView(listApprovedEmployees);

            if (listApprovedEmployees == null) {
                listApprovedEmployees.getAdapter().getCount();
            }
        }

        /**
         * Rows for edit requests. The adapter stores nothing in ArrayAdapter's own list; it reads
         * the fragment's edit-request lists directly, which is why getCount is overridden.
         */
        class CustomAdapter extends ArrayAdapter<String> {
            Context context;
            int resource;
            Holder holder = null;
            LayoutInflater inflater;

            public CustomAdapter(Context context, int resource) {
                super(context, resource);
                this.context = context;
                this.resource = resource;
            }

            @Override
            public int getCount() {

                // Row count follows the Name list; for example, three records that each have a
                // Name give three rows.
                return alistServiceRecordAttendanceEditName.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // View-holder pattern: the lookups run only when a row is first inflated, and
                // recycled rows get their holder back from the tag.
                if (convertView == null) {
                    // the very first time, all holders are always empty -> inflate the layout
                    holder = new Holder();
                    inflater = getActivity().getLayoutInflater();
                    convertView = inflater.inflate(resource, parent, false);
                    holder.txtUpperRightArrow = (ImageView) convertView
                            .findViewById(R.id.servicerecordmodificationemployeelist_iv_upperrightarrow);
                    holder.isAdmin = (TextView) convertView
                            .findViewById(R.id.servicerecordmodificationemployee_txt_isAdmin);
                    holder.position = (TextView) convertView
                            .findViewById(R.id.servicerecordmodificationemployee_txt_position);
                    holder.name = (TextView) convertView
                            .findViewById(R.id.servicerecordmodificationemployee_txt_name);
                    holder.status = (TextView) convertView.findViewById(R.id.status);
                    holder.date = (TextView) convertView.findViewById(R.id.date);
                    holder.txtArrow = (ImageView) convertView
                            .findViewById(R.id.servicerecordmodificationemployee_iv_leftdirectionarrowupper);
                    convertView.setTag(holder);
                    // otherwise, the holders CAN be empty if you've scrolled far enough
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // Enable easy touch of arrow

                final View expandTouchView = (View) holder.txtArrow.getParent(); // My target right arrow is inside a layout
                final ImageView arrow = holder.txtArrow;
                expandTouchView.post(new Runnable() {
                    // Post in the parent's message queue to make sure the parent lays out its children before
                    // we call getHitRect()
                    @Override
                    public void run() {
                        // Worked example: if the arrow's hit rect is (10,10)-(50,50), widening
                        // each side by 80 px gives (-70,-70)-(130,130), a 200 by 200 px touch area
                        // that forwards taps to the arrow.
                        Rect r = new Rect();
                        arrow.getHitRect(r);
                        r.top -= 80; // Increase touch area for top by 80px
                        r.left -= 80; // Increase touch area for left by 80px
                        r.bottom += 80; // Increase touch area for bottom by 80px
                        r.right += 80; // Increase touch area for right by 80px
                        // A view holds only one TouchDelegate, so rebinding a recycled row
                        // replaces the delegate set for the earlier position.
                        expandTouchView.setTouchDelegate(new TouchDelegate(r, arrow));
                    }
                });

                // Change Image Arrow according to boolean value

                if (alistServiceRecordAttendanceEditIsAdmin.get(position).equalsIgnoreCase("true")) {
                    holder.txtArrow.setBackgroundResource(R.drawable.directionarrow_right);
                } else {
                    holder.txtArrow.setBackgroundResource(R.drawable.directionarrow_left);
                }
                // Setting a listener makes the image clickable, so taps on it are taken by the
                // image, and this listener does nothing with them.
                holder.txtUpperRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.position.setText(alistServiceRecordAttendanceEditJobTitle.get(position));
                holder.name.setText(alistServiceRecordAttendanceEditName.get(position));
                holder.status.setText(alistServiceRecordAttendanceEditStatus.get(position));
                holder.date.setText(alistServiceRecordAttendanceEditDateToEdit.get(position));

                return convertView;
            }

        }

        /**
         * Rows for approved employees. size is the number of rows shown: five when collapsed, the
         * full employee count when expanded. The constructor also sets the fragment's shared
         * options and imageLoader fields used by getView.
         */
        public class CustomAdapterServiceRecordEdit extends ArrayAdapter<String> {
            CustomAdapterServiceRecordViewEdit.Checked checkedInterface;
            LayoutInflater inflater;
            Context context;
            ListView list;
            int size;

            public CustomAdapterServiceRecordEdit(Context context, int resource, ListView list, int size) {
                super(context, resource);
                this.context = context;
                this.list = list;
                this.size = size;
                // No placeholder image for an empty URI or a failed load, a 1000 ms delay before
                // each load, memory cache only, and decoding scaled down by powers of two.
                options = new DisplayImageOptions.Builder().showImageForEmptyUri(null)
                        .showImageOnFail(null).resetViewBeforeLoading(false).delayBeforeLoading(1000)
                        .cacheInMemory(true).cacheOnDisc(false)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
                        .handler(new Handler()).build();
                // ImageLoader.getInstance returns the library's shared singleton, so every adapter
                // instance uses the same loader.
                imageLoader = ImageLoader.getInstance();
            }

            @Override
            public int getCount() {
                return size;
            }

            @Override
            @SuppressLint("ViewHolder")
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getActivity().getLayoutInflater()
                        .inflate(R.layout.listitemservicerecordviewedit, parent, false);
                CircleImageView ivProfilePhoto = (CircleImageView) view
                        .findViewById(R.id.listitemservicerecordviewedit_iv_image);
                final CheckBox btnArrow = (CheckBox) view
                        .findViewById(R.id.listitemservicerecordviewedit_btn_dropdownpullup);
                TextView tvManager = (TextView) view.findViewById(R.id.listitemservicerecordviewedit_tv_manager);
                TextView tvDesignation = (TextView) view
                        .findViewById(R.id.listitemservicerecordviewedit_tv_designation);
                TextView tvName = (TextView) view.findViewById(R.id.listitemservicerecordviewedit_tv_name);
                RelativeLayout relMain = (RelativeLayout) view
                        .findViewById(R.id.listitemservicerecordviewedit_rel_main);
                // Hides the layout's separator view on every row.
                view.findViewById(R.id.listitemservicerecordviewedit_view).setVisibility(View.GONE);

                // Alternate row background
                if (position % 2 == 0) {
                    relMain.setBackgroundColor(getResources().getColor(R.color.colour_FFFFFF));
                }
                tvDesignation.setText(alistApprovedJobTitle.get(position));
                tvName.setText(alistApprovedEmployeeName.get(position));
                // The Manager label is shown only for the exact, case-sensitive string "true";
                // otherwise it keeps the visibility set in the layout.
                if (alistApprovedIsManager.get(position).toString().equals("true")) {
                    tvManager.setVisibility(View.VISIBLE);
                    tvManager.setText("Manager");
                }
                // The stored ProfilePhoto value is appended to a fixed base address to form the
                // image URL.
                imageLoader.displayImage("http://images.example"
                        + alistApprovedProfileImage.get(position), ivProfilePhoto);

                // Expand/collapse toggle on the fifth row when collapsed, on the last row when expanded
                if (position == 4 && size == 5) {
                    btnArrow.setVisibility(View.VISIBLE);
                    btnArrow.setBackgroundResource(R.drawable.dropdown);
                    btnArrow.setChecked(false);
                } else if (position == alistApprovedEmployeeName.size() - 1 && size > 5) {
                    btnArrow.setVisibility(View.VISIBLE);
                    btnArrow.setBackgroundResource(R.drawable.pullup);
                    btnArrow.setChecked(true);
                } else {
                    btnArrow.setVisibility(View.GONE);
                }
                // Toggling builds a new adapter instead of changing size in place: checked shows
                // all employees, unchecked shows five. The list is then resized for the new row
                // count.
                btnArrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            adapter = new CustomAdapterServiceRecordEdit(getActivity(),
                                    R.layout.listitemservicerecordviewedit, listApprovedEmployees,
                                    alistApprovedEmployeeName.size());
                            listApprovedEmployees.setAdapter(adapter);
                            MainActivityAdmin.fixedHeightListView(listApprovedEmployees);
                            btnArrow.setBackgroundResource(R.drawable.pullup);
                            btnArrow.setChecked(true);
                        } else {
                            adapter = new CustomAdapterServiceRecordEdit(getActivity(),
                                    R.layout.listitemservicerecordviewedit, listApprovedEmployees, 5);
                            listApprovedEmployees.setAdapter(adapter);
                            MainActivityAdmin.fixedHeightListView(listApprovedEmployees);
                            btnArrow.setBackgroundResource(R.drawable.dropdown);
                            btnArrow.setChecked(false);
                        }
                    }
                });
                return view;
            }
        }

        /**
         * Caches the views of an edit-request row. It is static, so it holds no reference to the
         * fragment.
         */
        static class Holder {
            TextView name, date, isAdmin, status, position;
            ImageView txtArrow, txtUpperRightArrow;

        }

        /**
         * Called by SOAPHandler with the SOAP envelope converted to JSON; a null reply is ignored.
         * The method name picks the branch, and it is matched case-insensitively for
         * GetServiceRecord and exactly for GetAllConfirmEmployee.
         */
        @Override
        public void jsonResponse(JSONObject response, String method) {
            if (response != null) {

                if (method.equalsIgnoreCase("GetServiceRecord")) {
                    JSONObject jObject = new JSONObject();

                    //for badge count only
                    DataAccessManager.saveServiceRecordCount(getActivity(), "0");

                    try {
                        jObject = response.getJSONObject("soap:Envelope");
                        jObject = jObject.getJSONObject("soap:Body");
                        jObject = jObject.getJSONObject("GetServiceRecordResponse");

                        // The service returns an empty string when there are no records. For an
                        // object value, org.json's getString returns its JSON text, which is never
                        // empty, so the records are parsed.
                        if (!jObject.getString("GetServiceRecordResult").equals("")) {
                            // A single record arrives as an object and several arrive as an array,
                            // so both shapes are read into the same lists.
                            if (jObject.getJSONObject("GetServiceRecordResult").get("GetServiceRecord") instanceof JSONObject) {
                                if (jObject.getJSONObject("GetServiceRecordResult").getJSONObject(
                                        "GetServiceRecord").has("Name")) {
                                    alistServiceRecordAttendanceEditName.add(jObject.getJSONObject(
                                            "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                            .getString("Name"));
                                }
                                if (jObject.getJSONObject("GetServiceRecordResult").getJSONObject(
                                        "GetServiceRecord").has("jobtitle")) {
                                    alistServiceRecordAttendanceEditJobTitle.add(jObject.getJSONObject(
                                            "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                            .getString("jobtitle"));
                                }
                                alistServiceRecordAttendanceEditDateToEdit.add(jObject.getJSONObject(
                                        "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                        .getString("DateToEdit"));
                                alistServiceRecordAttendanceEditIsAdmin.add(jObject.getJSONObject(
                                        "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                        .getString("IsAdmin"));
                                alistServiceRecordAttendanceEditStatus.add(jObject.getJSONObject(
                                        "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                        .getString("status"));
                                alistServiceRecordAttendanceEditServiceRecordId.add(jObject.getJSONObject(
                                        "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                        .getString("ServiceRecordId"));
                                alistServiceRecordAttendanceEditEmployeeId.add(jObject.getJSONObject(
                                        "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                        .getString("EmployeeId"));
                                alistServiceRecordAttendanceEditAttendanceType.add(jObject.getJSONObject(
                                        "GetServiceRecordResult").getJSONObject("GetServiceRecord")
                                        .getString("AttendanceType"));

                            } else {
                                JSONArray  jarray = new JSONArray();
                                jarray = (JSONArray) jObject.getJSONObject("GetServiceRecordResult")
                                        .getJSONArray("GetServiceRecord");
                                for (int i = 0; i < jarray.length(); i++) {
                                    if (jarray.getJSONObject(i).has("Name")) {
                                        alistServiceRecordAttendanceEditName.add(jarray.getJSONObject(i)
                                                .getString("Name"));
                                    }
                                    if (jarray.getJSONObject(i).has("jobtitle")) {
                                        alistServiceRecordAttendanceEditJobTitle.add(jarray.getJSONObject(i)
                                                .getString("jobtitle"));
                                    }
                                    alistServiceRecordAttendanceEditDateToEdit.add(jarray.getJSONObject(i)
                                            .getString("DateToEdit"));
                                    alistServiceRecordAttendanceEditIsAdmin.add(jarray.getJSONObject(i)
                                            .getString("IsAdmin"));
                                    alistServiceRecordAttendanceEditStatus.add(jarray.getJSONObject(i)
                                            .getString("status"));
                                    alistServiceRecordAttendanceEditServiceRecordId.add(jarray.getJSONObject(i)
                                            .getString("ServiceRecordId"));
                                    alistServiceRecordAttendanceEditEmployeeId.add(jarray.getJSONObject(i)
                                            .getString("EmployeeId"));
                                    alistServiceRecordAttendanceEditAttendanceType.add(jarray.getJSONObject(i)
                                            .getString("AttendanceType"));
                                }
                            }
                            // Built only after the lists are filled, because getCount and getView
                            // read them directly.
                            mAdapter = new CustomAdapter(getActivity(),
                                    R.layout.servicerecordmodificationemployeelist);
                            listRequestToEdit.setAdapter(mAdapter);
                            MainActivityAdmin.fixedHeightListView(listRequestToEdit);

                            //for badge count only
                            DataAccessManager.saveServiceRecordCount(getActivity(), ""
                                    + alistServiceRecordAttendanceEditEmployeeId.size());

                        }

                        /* To save pref "Count" */
                        DataAccessManager.saveCount(getActivity(), Integer.parseInt(DataAccessManager
                                .getServiceRecordCount(getActivity()))
                                + Integer.parseInt(DataAccessManager.getVacationCount(getActivity()))
                                + Integer.parseInt(DataAccessManager
                                .getOutsideWorkCount(getActivity()))
                                + Integer.parseInt(DataAccessManager
                                .getPendingRequestCount(getActivity())));
                        /* extract from pref as "Count" */
                        int count = DataAccessManager.getCount(getActivity());

                        /* For slide menu */
                        SlideMenuAdmin.setBadgeCount();

                        MainActivityAdmin.fixedHeightListView(listRequestToEdit);
                        /* If count is greater than 0, badge will appear on btnMenu */
                        if (count > 0) {
                            btnMenu.setBadgeText("" + DataAccessManager.getCount(getActivity()));
                            btnMenu.showBadge();
                        } else {
                            btnMenu.hideBadge();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else if (method.equals("GetAllConfirmEmployee")) {
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject = response.getJSONObject("soap:Envelope");
                        jObject = jObject.getJSONObject("soap:Body");
                        jObject = jObject.getJSONObject("GetAllConfirmEmployeeResponse");

                        // The service returns a string when there are no approved employees; an
                        // empty string shows the no-data panel and hides the list. A non-empty
                        // string leaves both views as they were.
                        if (jObject.get("GetAllConfirmEmployeeResult") instanceof String) {
                            if (jObject.getString("GetAllConfirmEmployeeResult").equalsIgnoreCase("")) {
                                scrlWithData.setVisibility(View.GONE);
                                linNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            JSONArray jsonArray = new JSONArray();
                            jObject = jObject.getJSONObject("GetAllConfirmEmployeeResult");

                            scrlWithData.setVisibility(View.VISIBLE);
                            linNoData.setVisibility(View.GONE);

                            // As for service records, one employee arrives as an object and
                            // several as an array.
                            if (jObject.get("EmployeeReq") instanceof JSONObject) {
                                alistApprovedEmployeeName.add(jObject.getJSONObject("EmployeeReq")
                                        .getString("EmployeeName"));
                                alistApprovedJobTitle.add(jObject.getJSONObject("EmployeeReq").getString(
                                        "Jobtitle"));
                                alistApprovedProfileImage.add(jObject.getJSONObject("EmployeeReq")
                                        .getString("ProfilePhoto"));
                                alistApprovedEntryDate.add(jObject.getJSONObject("EmployeeReq")
                                        .getString("EntryDate"));
                                alistApprovedEmployeeId.add(jObject.getJSONObject("EmployeeReq")
                                        .getString("EmployeeId"));
                                alistApprovedIsManager.add(jObject.getJSONObject("EmployeeReq").getString(
                                        "IsManager"));
                            } else {
                                jsonArray = jObject.getJSONArray("EmployeeReq");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    alistApprovedJobTitle.add(jsonArray.getJSONObject(i).getString("Jobtitle"));
                                    alistApprovedEmployeeName.add(jsonArray.getJSONObject(i).getString(
                                            "EmployeeName"));
                                    alistApprovedEmployeeId.add(jsonArray.getJSONObject(i).getString(
                                            "EmployeeId"));
                                    alistApprovedIsManager.add(jsonArray.getJSONObject(i).getString(
                                            "IsManager"));
                                    alistApprovedEntryDate.add(jsonArray.getJSONObject(i).getString(
                                            "EntryDate"));
                                    alistApprovedProfileImage.add(jsonArray.getJSONObject(i).getString(
                                            "ProfilePhoto"));
                                }
                            }

                            // Worked example: 8 employees gives a five-row collapsed adapter with
                            // a toggle on row 4. 3 employees gives a three-row adapter; row 2 is
                            // the last row, but size is not above 5, so no toggle is shown.
                            if (alistApprovedEmployeeName.size() > 5) {
                                adapter = new CustomAdapterServiceRecordEdit(getActivity(),
                                        R.layout.listitemservicerecordviewedit, listApprovedEmployees, 5);
                            } else {
                                adapter = new CustomAdapterServiceRecordEdit(getActivity(),
                                        R.layout.listitemservicerecordviewedit, listApprovedEmployees,
                                        alistApprovedEmployeeName.size());
                            }
                            // setAdapter is posted to the UI thread, so it can run after the
                            // height call on the next line.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listApprovedEmployees.setAdapter(adapter);
                                }
                            });

                            MainActivityAdmin.fixedHeightListView(listApprovedEmployees);
                            // The total shown is the number of parsed employee ids, not the number
                            // of visible rows.
                            tvTotalEmployees.setText("Total " + alistApprovedEmployeeId.size());

                            // The edit-request fetch is chained here, so it runs only after
                            // approved employees have been parsed. When the result is a string,
                            // this request is never sent, and the request list and badge are not
                            // refreshed.
                            request = new SoapObject("", "tem:GetServiceRecord");
                            request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
                            request.addProperty("tem:employeeId", 0);
                            handler.callWebservice(request, "GetServiceRecord");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Registration here and unregistration in onPause form a pair, so the receiver is live
         * only while the fragment is resumed and is never unregistered twice.
         */
        @Override
        public void onResume() {
            super.onResume();

        /* Register Broadcast Receiver for slide menu */
        IntentFilter mIntentFilter = new IntentFilter("display");
        getActivity().registerReceiver(mHandleMessageReceiver, mIntentFilter);
        }

        @Override
        public void onPause() {
            super.onPause();
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        }

    }
