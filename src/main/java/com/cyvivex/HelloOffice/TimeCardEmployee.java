/*
 * Shows an employee's time card as a fragment with three tabs, Today, Weekly and Monthly, in a
 * TabHost; each tab's content is its own child fragment, which onTabChanged attaches or detaches.
 * On start it sends a GetEmployeeDetail SOAP request, and jsonResponse saves the returned company,
 * name, photo, job title and device id through DataAccessManager. The menu button later reads
 * those saved values to fill the slide menu. The refresh button calls a static web-service method
 * on the class of the current tab. A broadcast receiver, registered only between onResume and
 * onPause, keeps the menu button's badge count current.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.HashMap;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TimeCardEmployee extends SmartFragment implements
        View.OnClickListener, TabHost.OnTabChangeListener, SOAPHandler.WebserviceResponse {
    /**
     * Layout params for each tab indicator: full width, wrap-content height and weight 0.25, so
     * the indicators share the tab strip by equal weight.
     */
    private static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f);
    private static LayoutInflater inflater = null;
    RelativeLayout parentLayout;
    BadgeButton btnMenu;
    View view;
    Button btnRefresh, btnBack;
    /**
     * Assigned in onCreateView before initialiseTabHost runs, because the static addTab reads it
     * to build each TabFactory.
     */
    static Context context;
    TabHost mTabHost;
    private TextView label1, label2, label3, divider;
    private View tab1, tab2, tab3;
    /**
     * Maps each tab tag to its TabInfo. onTabChanged looks up the selected tag here, so each key
     * must equal the tag of the matching TabSpec.
     */
    private HashMap mapTabInfo = new HashMap();
    String mCurrentTabTag;
    /**
     * TabInfo whose fragment is currently attached. It is null until the first tab change, so that
     * first change has nothing to detach.
     */
    private TabInfo mLastTab = null;
    SOAPHandler handler;
    SoapObject request = null;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.timecard, container, false);
        context = getActivity().getApplicationContext();

        initialiseTabHost(savedInstanceState);

        // Restores the selected tab from the "tab" key. This needs the tab host, so it must come
        // after initialiseTabHost.
        if (savedInstanceState != null)
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));

        // Both flags are reset to "0" in shared preferences each time the view is created.
        DataAccessManager.setSPValueByKey(getActivity(), "ChangePasswordFlag",
                "0");
        DataAccessManager.setSPValueByKey(getActivity(), "ChangeEmailFlag", "0");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The calls below run in this order because initComponents assigns parentLayout and
        // btnMenu, which prepareView uses, and btnRefresh, which setActionListener uses.
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        initComponents();
        prepareView();
        setActionListener();
    }

    private void initComponents() {
        // Options for the profile photo in the slide menu: cached in memory and on disk,
        // downsampled by powers of two and decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(null)
                .showImageOnFail(null)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
        parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);
        imageLoader = ImageLoader.getInstance();
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);
        // The reply comes back through jsonResponse with operation name "GetEmployeeDetail", which
        // it compares against. Because this runs from onStart, the request is sent each time the
        // fragment starts.
        request = new SoapObject("", "tem:GetEmployeeDetail");
        request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
        handler.callWebservice(request, "GetEmployeeDetail");
        btnMenu = (BadgeButton) view.findViewById(R.id.btnback);
        btnRefresh = (Button) view.findViewById(R.id.timecard_btn_refresh);
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    private void prepareView() {
        // The badge shows only for a positive count; zero or less hides it. For example, a count
        // of 3 shows the text "3".
        int count = DataAccessManager.getCount(getActivity());
        if (count > 0) {
            btnMenu.setBadgeText("" + count);
            btnMenu.showBadge();
        } else
            btnMenu.hideBadge();
        getAllChildren(parentLayout);
    }

    @Override
    public void onClick(View v) {
        // Refresh picks the web-service call by tab index: 1 is Weekly, 2 is Monthly, and any
        // other index is treated as Today. The indexes follow the order in which initialiseTabHost
        // adds the tabs.
        if (v == btnRefresh) {
            if (mTabHost.getCurrentTab()==1){

                TimeCardWeeklyAdmin.callWSForGetWeeklyTimeCard();
            }
            else if(mTabHost.getCurrentTab()==2){

                // The monthly reload reuses the month and year currently held in that class's
                // static fields.
                TimeCardMonthlyEmployee.callWSForMonthlyTimeCard(TimeCardMonthlyEmployee.month,TimeCardMonthlyEmployee.year);
            }
            else {

                TimeCardTodayEmployee.callWSforGetTimeCardToday();
            }
        }
    }

    private void initialiseTabHost(Bundle args) {
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // All three indicators are inflated from the same tab layout. Only the first is styled as
        // selected here, with the highlight colour and a visible divider.
        tab1 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab1.setLayoutParams(params);

        tab2 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab2.setLayoutParams(params);

        tab3 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab3.setLayoutParams(params);

        label1 = (TextView) tab1.findViewById(R.id.tabLabel);
        label1.setText(getText(R.string.today));
        label1.setTextColor(getResources().getColor(R.color.colour_68CCCC));

        divider = (TextView) tab1.findViewById(R.id.tabSelectedDivider);
        divider.setVisibility(View.VISIBLE);

        TabHost.TabSpec spec = mTabHost.newTabSpec("Today").setIndicator(tab1);
        // Each TabInfo keeps the saved-state bundle, which later becomes the arguments of that
        // tab's fragment.
        TabInfo tab_info = new TabInfo("Today", TimeCardTodayEmployee.class,
                args);
        TimeCardEmployee.addTab(this, mTabHost, spec, tab_info);
        mapTabInfo.put(tab_info.tag, tab_info);

        label2 = (TextView) tab2.findViewById(R.id.tabLabel);
        label2.setText(getText(R.string.weekly));
        spec = mTabHost.newTabSpec("Weekly").setIndicator(tab2);
        tab_info = new TabInfo("Weekly", TimeCardWeeklyAdmin.class,
                args);
        TimeCardEmployee.addTab(this, mTabHost, spec, tab_info);
        mapTabInfo.put(tab_info.tag, tab_info);

        label3 = (TextView) tab3.findViewById(R.id.tabLabel);
        label3.setText(getText(R.string.monthly));

        spec = mTabHost.newTabSpec("TimeCardMonthly").setIndicator(tab3);
        tab_info = new TabInfo("TimeCardMonthly", TimeCardMonthlyEmployee.class,
                args);
        TimeCardEmployee.addTab(this, mTabHost, spec, tab_info);
        mapTabInfo.put(tab_info.tag, tab_info);

        // Calling onTabChanged directly, before the listener is set, attaches the Today fragment
        // and styles the labels, so the first tab shows content without a tap.
        onTabChanged("Today");
        mTabHost.setOnTabChangedListener(this);
    }

    private void setActionListener() {
        btnRefresh.setOnClickListener(this);
        // The header fields are filled from the values jsonResponse last saved, or whatever was
        // stored earlier if no reply has arrived yet. The photo URL is a fixed base with the
        // stored photo path appended. Then the menu toggles.
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SlideMenuEmployee.tvCompanyName.setText(DataAccessManager.getInitialEmployeeCompanyName(getActivity()));
                SlideMenuEmployee.tvEmployeeName.setText(DataAccessManager.getInitialEmployeeName(getActivity()));
                SlideMenuEmployee.tvJobTitle.setText(DataAccessManager.getInitialJobTitle(getActivity()));

                imageLoader.displayImage("http://images.example" + DataAccessManager.getInitialEmployeeProfilePhoto(getActivity()), SlideMenuEmployee.ivProfilePhoto, options);
                MainActivityEmployee.slideMenuEmployee.toggle();

            }
        });
    }

    /**
     * Holds what onTabChanged needs to create a tab's fragment lazily: the class to instantiate
     * and its arguments. After the first visit it also holds the fragment instance, which is then
     * reused by attach.
     */
    class TabInfo {
        private String tag;
        private Class clss;
        private Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }

    }

    /**
     * Returns an empty, zero-size view as the content of each tab spec. The visible content is the
     * fragment that onTabChanged adds.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    private static void addTab(TimeCardEmployee activity, TabHost tabHost,
                               TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        tabSpec.setContent(activity.new TabFactory(context));
        String tag = tabSpec.getTag();

        // If the fragment manager already holds a fragment under this tag, it is kept in TabInfo
        // and detached if attached. That way only the fragment chosen by onTabChanged is shown.
        tabInfo.fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = activity.getFragmentManager()
                    .beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
        }

        tabHost.addTab(tabSpec);

    }

    @Override
    public void onTabChanged(String tag) {
        // An unknown tag yields null. The last fragment is still detached, and nothing new is
        // shown.
        TabInfo newTab = (TabInfo) this.mapTabInfo.get(tag);
        // Reselecting the current tab skips the transaction, and only the restyling loop below
        // runs.
        if (mLastTab != newTab) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (mLastTab != null) {
                if (mLastTab.fragment != null) {
                    ft.detach(mLastTab.fragment);
                }
            }
            if (newTab != null) {
                // The first visit instantiates the fragment by class name and adds it under its
                // tag to R.id.tab2. Later visits reattach the same instance.
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(getActivity(),
                            newTab.clss.getName(), newTab.args);
                    ft.add(R.id.tab2, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }

            mLastTab = newTab;
            ft.commit();
        }
        // Restyles every indicator. The current index gets the highlight colour and a visible
        // divider, the others get grey text with the divider gone, and all dividers get 15px side
        // padding.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView label = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tabLabel);
            TextView divider = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tabSelectedDivider);
            divider.setPadding(15, 0, 15, 0);
            if (i == mTabHost.getCurrentTab()) {
                label.setTextColor(getResources().getColor(R.color.colour_68CCCC));
                divider.setVisibility(View.VISIBLE);
            } else {
                label.setTextColor(getResources().getColor(R.color.colour_B2B3B3));
                divider.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void jsonResponse(JSONObject object, String operationName) {
        // A null response is ignored, and only the GetEmployeeDetail operation is handled.
        if (object != null) {
            if (operationName
                    .equals("GetEmployeeDetail")) {
                JSONObject result, envelope, body, response;
                try {
                    result = new JSONObject();
                    // Walks soap:Envelope, then soap:Body, GetEmployeeDetailResponse and
                    // GetEmployeeDetailResult. A missing key throws, the catch below logs it, and
                    // fields saved before the failure stay saved while later ones are skipped.
                    envelope = object.getJSONObject("soap:Envelope");
                    body = envelope.getJSONObject("soap:Body");
                    response = body
                            .getJSONObject("GetEmployeeDetailResponse");
                    result = response.getJSONObject("GetEmployeeDetailResult");
                    DataAccessManager
                            .saveInitialEmployeeCompanyName(getActivity(),
                                    result.getString("CompanyName"));
                    DataAccessManager.saveInitialEmployeeName(getActivity(),
                            result.getString("EmployeeName"));
                    DataAccessManager.saveInitialEmployeeProfilePhoto(getActivity(),
                            result.getString("ProfilePhoto"));
                    DataAccessManager.saveInitialJobTitle(getActivity(),
                            result.getString("JobTitle"));
                    // The MacAddress field of the result is stored as the device id.
                    DataAccessManager.saveDeviceId(getActivity(),
                            result.getString("MacAddress"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs on the "display" broadcast and re-reads the stored count. A positive count shows and
     * updates the badge here and in the slide menu; otherwise only this button's badge is hidden.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = DataAccessManager.getCount(getActivity());
            if (count > 0) {
                btnMenu.showBadge();
                btnMenu.setBadgeText("" + count);
                SlideMenuEmployee.setBadgeCount();
            } else
                btnMenu.hideBadge();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("display");
        // Paired with the unregister in onPause, so the receiver gets broadcasts only while the
        // fragment is resumed.
        getActivity().registerReceiver(mHandleMessageReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getActivity().unregisterReceiver(mHandleMessageReceiver);
    }
}
