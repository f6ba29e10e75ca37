/*
 * Hosts two tabs, Monthly and Total, each showing a child fragment (ServiceRecordViewEditMonthly
 * or ServiceRecordViewEditTotal) in the R.id.tab2 container, plus back and refresh buttons.
 * onCreateView builds both tabs and shows Monthly; onTabChanged then swaps the fragment on every
 * switch, forwards this fragment's arguments to it and recolours the tab indicators. Refresh calls
 * a static request method on the class of the current tab. context, inflater, label1 and label2
 * are static, so they are shared by every instance and hold whatever the most recent one set.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.HashMap;

public class ServiceRecordViewEditTab extends SmartFragment implements
        TabHost.OnTabChangeListener {

    View view;
    TabHost mTabHost;
    Button btnBack, btnRefresh;
    String mCurrentTabTag;
    LinearLayout parentLayout;

    static Context context;
    /**
     * Shared by both indicator views; the weight of 0.25 sizes each tab within the tab widget.
     */
    private static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.25f);

    private View tab1;
    private View tab2;
    private static LayoutInflater inflater;
    public static TextView label1;
    public static TextView label2;
    private TextView divider;
    Bundle bundle;
    /**
     * Maps each tab tag to its TabInfo; onTabChanged looks up the selected tab here.
     */
    private HashMap mapTabInfo = new HashMap();
    /**
     * The tab whose fragment is currently shown; it starts null so the first onTabChanged call
     * always commits a fragment.
     */
    private TabInfo mLastTab = null;
    String employeeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.servicerecordviewedittab, container,
                false);

        // Stored statically because addTab is static and needs a context for TabFactory.
        context = getActivity().getApplicationContext();

        bundle = this.getArguments();

        initialiseTabHost(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab whose tag was saved under "tab", after both tabs exist.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initComponents();
        setActionListener();

    }

    private void initComponents() {
        parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
        btnRefresh = (Button) view.findViewById(R.id.servicerecordviewedittab_btn_refresh);
        btnRefresh.setVisibility(View.VISIBLE);

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        btnBack = (Button) view
                .findViewById(R.id.servicerecordviewedittab_btn_back);

        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Enlarge the touch area of the back button
        final View expandTouchView = (View) btnBack.getParent();
        expandTouchView.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                btnBack.getHitRect(rect);
                rect.top -= 80;
                rect.left -= 80;
                rect.bottom += 80;
                rect.right += 80;
                expandTouchView.setTouchDelegate(new TouchDelegate(rect,
                        btnBack));

            }
        });
        getAllChildren(parentLayout);

    }

    /**
     * args is the saved-instance-state bundle; it becomes each TabInfo's args, although
     * onTabChanged overwrites the created fragment's arguments with this fragment's own.
     */
    private void initialiseTabHost(Bundle args) {
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // Inflated with a null root, so the layout params set right after are the only ones the
        // indicator gets.
        tab1 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab1.setLayoutParams(params);
        tab2 = getActivity().getLayoutInflater().inflate(R.layout.tab, null);
        tab2.setLayoutParams(params);

        label1 = (TextView) tab1.findViewById(R.id.tabLabel);
        label1.setText(getText(R.string.monthly));
        // Monthly is coloured as selected from the start, with its divider shown.
        label1.setTextColor(getResources().getColor(R.color.colour_68CCCC));

        divider = (TextView) tab1.findViewById(R.id.tabSelectedDivider);
        divider.setVisibility(View.VISIBLE);

        TabInfo tabInfo = null;
        TabHost tabHost = mTabHost;
        TabHost.TabSpec tabSpec;
        tabSpec = mTabHost.newTabSpec("Monthly").setIndicator(tab1);
        addTab(this, tabHost, tabSpec,
                (tabInfo = new TabInfo("Monthly", ServiceRecordViewEditMonthly.class,
                        args)));
        mapTabInfo.put(tabInfo.tag, tabInfo);

        label2 = (TextView) tab2.findViewById(R.id.tabLabel);
        label2.setText(getText(R.string.total));

        tabHost = mTabHost;
        tabSpec = mTabHost.newTabSpec("Total").setIndicator(tab2);
        addTab(this, tabHost, tabSpec,
                (tabInfo = new TabInfo("Total",
                        ServiceRecordViewEditTotal.class, args)));
        mapTabInfo.put(tabInfo.tag, tabInfo);
        // Called directly so Monthly's fragment appears before the listener is registered; later
        // switches come through the listener.
        onTabChanged("Monthly");
        mTabHost.setOnTabChangedListener(this);
    }

    private void setActionListener() {

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the Total tab, as it was added second; any other index refreshes
                // Monthly.
                if (mTabHost.getCurrentTab() == 1) {
                    ServiceRecordViewEditTotal.callWSForGetEmployeeServiceRecord();
                } else {
                    ServiceRecordViewEditMonthly.callWSForGetEmployeeStatusRecord();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Returns an empty zero-size view for each tab, because the visible content is the fragment
     * placed in R.id.tab2.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    /**
     * Static, so the enclosing fragment is passed in to create the inner TabFactory and to reach
     * its fragment manager.
     */
    private static void addTab(ServiceRecordViewEditTab activity,
                               TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        // Attach a Tab view factory to the spec
        tabSpec.setContent(activity.new TabFactory(context));
        String tag = tabSpec.getTag();

        // Check to see if we already have a fragment for this tab, probably
        // from a previously saved state. If so, deactivate it, because our
        // initial state is that a tab isn't shown.
        tabInfo.fragment = activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment found under the tab's tag is detached so no tab appears shown before
        // onTabChanged runs.
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = activity.getFragmentManager()
                    .beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
        }
        tabHost.addTab(tabSpec);
    }

    /*
     * Called when the tab is changed; shows the fragment of the selected tab
     * and updates the tab indicators.
     */
    @Override
    public void onTabChanged(String tag) {
        TabInfo newTab = (TabInfo) this.mapTabInfo.get(tag);

        Bundle bundle = new Bundle();

        // This fragment's arguments are forwarded to whichever tab fragment is created.
        bundle = this.getArguments();

        // Reselecting the shown tab leaves the fragments alone but still recolours the indicators
        // below.
        if (mLastTab != newTab) {
            FragmentTransaction ft = this.getFragmentManager()
                    .beginTransaction();
            if (mLastTab != null) {
                if (mLastTab.fragment != null) {
                    ft.detach(mLastTab.fragment);
                }
            }
            if (newTab != null) {
                // Replace the previous fragment with the new one
                newTab.fragment = Fragment.instantiate(getActivity(),
                        newTab.clss.getName(), newTab.args);
                newTab.fragment.setArguments(bundle);
                ft.replace(R.id.tab2, newTab.fragment, newTab.tag);
            }
            newTab.fragment = Fragment.instantiate(this.getActivity(),
                    newTab.clss.getName(), newTab.args);
            newTab.fragment.setArguments(bundle);

            // The tag lets addTab find this fragment by its tab tag when the tabs are rebuilt.
            ft.replace(R.id.tab2, newTab.fragment, newTab.tag);
            mLastTab = newTab;
            ft.commit();
        }

        // Highlight the selected tab, grey out the others
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

            TextView label = (TextView) mTabHost.getTabWidget()
                    .getChildAt(i).findViewById(R.id.tabLabel);
            TextView divider = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tabSelectedDivider);
            // 15 px of horizontal padding on every divider, selected or not.
            divider.setPadding(15, 0, 15, 0);

            if (i == mTabHost.getCurrentTab()) {
                label.setTextColor(getResources().getColor(
                        R.color.colour_68CCCC)); // Set the new tab's text color
                divider.setVisibility(View.VISIBLE);
            } else {
                label.setTextColor(getResources().getColor(
                        R.color.colour_B2B3B3));
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds per tab its tag, the fragment class to create, the args bundle and the fragment last
     * created for it.
     */
    private class TabInfo {
        private String tag;
        private Class clss;
        private Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;

        }
    }

}
