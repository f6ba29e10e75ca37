/*
 * Hosts a four-tab time card screen (Today, Weekly, Monthly, Ranking), where each tab's content is
 * a child fragment swapped into one container as the user switches tabs. On start it sends a SOAP
 * request for company information, and jsonResponse stores the parsed fields through
 * DataAccessManager. The menu button copies those stored fields into the slide menu before
 * toggling it. A pending-request count is shown as a badge on the menu button, checked on start
 * and again on each "display" broadcast while the fragment is resumed. The refresh button calls a
 * static reload method on whichever tab class matches the selected index.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TimeCardAdmin extends SmartFragment implements
        View.OnClickListener, TabHost.OnTabChangeListener, SOAPHandler.WebserviceResponse {

    View view;
    Button btnRefresh;
    RelativeLayout parentLayout;
    SOAPHandler handler;
    BadgeButton btnMenu;
    TabHost mTabHost;
    /**
     * Static because the static addTab builds its TabFactory from it, so it must be set before
     * initialiseTabHost runs.
     */
    static Context context;
    String mCurrentTabTag;
    /**
     * Maps each tab tag to its TabInfo, which onTabChanged uses to find the fragment to attach.
     */
    private HashMap mapTabInfo = new HashMap();
    /**
     * Tab whose fragment is currently attached, and so the one detached on the next switch.
     */
    private TabInfo mLastTab = null;
    SoapObject request = null;
    private static LayoutInflater inflater = null;
    /**
     * Each tab indicator gets weight 0.25, so the four tabs split the bar's width evenly (4 × 0.25
     * = 1.0).
     */
    private static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f);

    private View tab1, tab2, tab3, tab4;

    private TextView label1, label2, label3, label4;
    private TextView divider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.timecard, container, false);
        // Must be set before initialiseTabHost, which passes this context to addTab.
        context = getActivity().getApplicationContext();
        initialiseTabHost(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the selected tab by its tag, read from the bundle key "tab".
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a new SOAPHandler is built and the company request is sent again
        // each time the fragment becomes visible.
        initComponents();
        prepareView();
        setActionListener();
    }

    private void initComponents() {
        handler = new SOAPHandler(getActivity());
        handler.setCallBack(this);

        // The string "GetCompanyInformation" given to callWebservice is the method name
        // jsonResponse matches on to parse the reply.
        request = new SoapObject("", "tem:GetCompanyInformation");
        request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));

        handler.callWebservice(request, "GetCompanyInformation");

        parentLayout = (RelativeLayout) view.findViewById(R.id.parentlayout);
        btnMenu = (BadgeButton) view.findViewById(R.id.btnback);
        btnRefresh = (Button) view.findViewById(R.id.timecard_btn_refresh);
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    private void prepareView() {
        int count = DataAccessManager.getCount(getActivity());

        // For example, a count of 3 sets the badge text to "3", shows a one-time dialog and
        // reveals the badge; zero or less only hides it.
        if (count > 0) {
            btnMenu.setBadgeText(count + "");
            SmartSuperActivity.okDialog(getActivity(), "You have pending request.");
            btnMenu.showBadge();
        } else {
            btnMenu.hideBadge();
        }
        getAllChildren(parentLayout);
    }

    /**
     * Tab order fixes the index mapping used by the refresh button: Today 0, Weekly 1,
     * TimeCardMonthly 2, Ranking 3.
     */
    private void initialiseTabHost(Bundle args) {
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        tab1 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab1.setLayoutParams(params);
        tab2 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab2.setLayoutParams(params);
        tab3 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab3.setLayoutParams(params);
        tab4 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab4.setLayoutParams(params);

        label1 = (TextView) tab1.findViewById(R.id.tabLabel);
        label1.setText(getText(R.string.today));
        label1.setTextColor(getResources().getColor(
                R.color.colour_68CCCC));
        // The first tab starts with the selected colour and a visible divider, matching the state
        // onTabChanged("Today") produces below.
        divider = (TextView) tab1.findViewById(R.id.tabSelectedDivider);
        divider.setVisibility(View.VISIBLE);
        TabHost.TabSpec spec1 = mTabHost.newTabSpec("Today").setIndicator(tab1);
        TabInfo info = new TabInfo("Today", TimeCardTodayAdmin.class, args);
        addTab(this, mTabHost, spec1, info);
        mapTabInfo.put(info.tag, info);

        label2 = (TextView) tab2.findViewById(R.id.tabLabel);
        label2.setText(getText(R.string.weekly));
        spec1 = mTabHost.newTabSpec("Weekly").setIndicator(tab2);
        info = new TabInfo("Weekly", TimeCardWeeklyAdmin.class, args);
        addTab(this, mTabHost, spec1, info);
        mapTabInfo.put(info.tag, info);

        label3 = (TextView) tab3.findViewById(R.id.tabLabel);
        label3.setText(getText(R.string.monthly));
        spec1 = mTabHost.newTabSpec("TimeCardMonthly").setIndicator(tab3);
        info = new TabInfo("TimeCardMonthly", TimeCardMonthlyAdmin.class, args);
        addTab(this, mTabHost, spec1, info);
        mapTabInfo.put(info.tag, info);

        label4 = (TextView) tab4.findViewById(R.id.tabLabel);
        label4.setText(getText(R.string.ranking));
        spec1 = mTabHost.newTabSpec("Ranking").setIndicator(tab4);
        info = new TabInfo("Ranking", TimeCardRankingAdmin.class, args);
        addTab(this, mTabHost, spec1, info);
        mapTabInfo.put(info.tag, info);

        // Default to first tag
        onTabChanged("Today");

        mTabHost.setOnTabChangedListener(this);
    }

    private void setActionListener() {
        btnRefresh.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh dispatches by index. With the Monthly tab selected (index 2), it reloads
                // using TimeCardMonthlyAdmin's static month and year. Any index other than 1 to 3
                // falls back to Today.
                if (mTabHost.getCurrentTab() == 1) {
                    TimeCardWeeklyAdmin.callWSForGetWeeklyTimeCard();
                } else if (mTabHost.getCurrentTab() == 2) {
                    TimeCardMonthlyAdmin.callWSForMonthlyTimeCard(TimeCardMonthlyAdmin.month,TimeCardMonthlyAdmin.year);
                } else if (mTabHost.getCurrentTab() == 3) {
                    TimeCardRankingAdmin.callWSForGetRankingData();
                } else {
                    TimeCardTodayAdmin.callWSForGetTodayTimeCard();
                }
            }
        });

        btnMenu.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each slide-menu field is written only when its stored value is non-empty. Values
                // are empty until jsonResponse has parsed a reply, so the menu keeps its previous
                // text until then.
                if (!DataAccessManager.getCompanyName(getActivity()).toString().equals(""))
                    SlideMenuAdmin.tvCompany.setText(DataAccessManager.getCompanyName(getActivity()));

                if (!DataAccessManager.getCEOName(getActivity()).toString().equals(""))
                    SlideMenuAdmin.tvDesignation.setText("CEO");

                if (!DataAccessManager.getCEOName(getActivity()).toString().equals(""))
                    SlideMenuAdmin.tvName.setText(DataAccessManager.getCEOName(getActivity()).toString());

                MainActivityAdmin.slideMenuAdmin.toggle();

            }
        });
    }

    /**
     * Uses the outer fragment's FragmentManager. If a fragment with this tag already exists, for
     * example after recreation, it is kept in tabInfo and detached, so onTabChanged attaches it
     * instead of adding a duplicate.
     */
    private static void addTab(TimeCardAdmin fragment, TabHost tabHost,
                               TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        // The tab content is an empty view from TabFactory; the real content is the fragment
        // placed in R.id.tab2.
        tabSpec.setContent(fragment.new TabFactory(context));
        String tag = tabSpec.getTag();

        tabInfo.fragment = fragment.getFragmentManager().findFragmentByTag(tag);
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = fragment.getFragmentManager()
                    .beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
        }
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        // An unknown tag gives null, which only detaches the current fragment and leaves the
        // container empty.
        TabInfo newTab = (TabInfo) this.mapTabInfo.get(tag);
        // Reselecting the same tab skips the transaction and only refreshes the label colours.
        if (mLastTab != newTab) {
            FragmentTransaction ft = this.getFragmentManager()
                    .beginTransaction();
            if (mLastTab != null) {
                if (mLastTab.fragment != null) {
                    ft.detach(mLastTab.fragment);
                }
            }
            if (newTab != null) {
                // The first time a tab is selected its fragment is created from the stored class
                // and args. It is added under the tab's tag so addTab can find it later by
                // findFragmentByTag. Later selections re-attach the same instance.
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

        // Restyles every indicator from the TabHost's current index. The selected tab gets colour
        // 68CCCC and a visible divider; all others get B2B3B3 with the divider removed.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView label = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tabLabel);
            TextView divider = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tabSelectedDivider);
            if (i == mTabHost.getCurrentTab()) {
                label.setTextColor(getResources().getColor(
                        R.color.colour_68CCCC));
                divider.setVisibility(View.VISIBLE);
            } else {
                label.setTextColor(getResources().getColor(
                        R.color.colour_B2B3B3));
                divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void jsonResponse(JSONObject object, String method) {
        if (object != null) {

            if (method.equals("GetCompanyInformation")) {
                // The four stored fields are blanked first, so a failed or partial parse leaves
                // empty strings, which the menu click treats as unset.
                DataAccessManager.saveCompanyName(getActivity(), "");
                DataAccessManager.saveCEOName(getActivity(), "");
                DataAccessManager.saveTypeOfBusiness(getActivity(), "");
                DataAccessManager.saveCompanyAddress(getActivity(), "");

                try {
                    JSONObject jsobj = new JSONObject();

                    // The result object is nested as soap:Envelope, soap:Body,
                    // GetCompanyInformationResponse, GetCompanyInformationResult. A missing key
                    // throws JSONException and leaves the remaining fields empty.
                    jsobj = object.getJSONObject("soap:Envelope")
                            .getJSONObject("soap:Body")
                            .getJSONObject("GetCompanyInformationResponse")
                            .getJSONObject("GetCompanyInformationResult");

                    DataAccessManager.saveCompanyName(getActivity(), jsobj.getString("CompanyName"));
                    DataAccessManager.saveCEOName(getActivity(), jsobj.getString("CEO"));
                    DataAccessManager.saveCompanyAddress(getActivity(), jsobj.getString("Address"));
                    // The key is spelled "TypeOfBussiness" as written here.
                    DataAccessManager.saveTypeOfBusiness(getActivity(), jsobj.getString("TypeOfBussiness"));

                } catch (JSONException je) {
                    je.printStackTrace();
                }
            } else if (method.equalsIgnoreCase("Badge")) {
                btnMenu.setBadgeText(DataAccessManager.getCount(getActivity()) + "");
                SlideMenuAdmin.setBadgeCount();
            }
        }
    }

    /**
     * Re-reads the stored count on each "display" broadcast. A positive count shows and updates
     * the badge and also updates the slide menu's count.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = DataAccessManager.getCount(getActivity());

            if (count > 0) {
                btnMenu.showBadge();
                btnMenu.setBadgeText(count + "");
                SlideMenuAdmin.setBadgeCount();
            } else {
                btnMenu.hideBadge();
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("display");
        // Registration in onResume is paired with unregistration in onPause, so broadcasts are
        // only handled while the fragment is resumed.
        getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mHandleMessageReceiver);
    }


    // Supplies empty placeholder views; the tab content is hosted by fragments
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            // Zero minimum size keeps the placeholder from taking space above the fragment
            // container.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private class TabInfo {
        /**
         * Used both as the TabHost tag and as the fragment-manager tag.
         */
        private String tag;
        private Class clss;
        private Bundle args;
        /**
         * Null until the tab is first selected or until addTab finds an existing fragment with the
         * same tag.
         */
        private Fragment fragment;

        TabInfo(String tag, Class clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }
    }


}
