/*
 * Shows a one-page feature introduction in a ViewPager. When Done is tapped, it opens the admin
 * main menu, stores "false" through saveHasEmployee and closes itself. prepareView passes
 * getAllChildren a "true" or "false" string, depending on whether the stored role is CEO. The back
 * button is consumed, so Done is the only way forward.
 */
package com.cyvivex.HelloOffice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class IntroduceOtherMainFunction extends SmartSuperActivity implements View.OnClickListener {
	ViewPager viewPager;
	TextView tvHeader, tvStep;
	CustomAdapter adapter;
	TextView tvDone;
	LinearLayout parentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduceothermainfunction);
		initComponents();
		prepareView();
		setActionListener();

	}

	private void initComponents() {
		viewPager = (ViewPager) findViewById(R.id.introduceothermainfunction_vp_images);
		tvHeader = (TextView) findViewById(R.id.introduceotherfunction_tv_header);
		tvStep = (TextView) findViewById(R.id.introduceotherfunction_tv_step);
		tvDone = (TextView) findViewById(R.id.introduceothermainfunction_tv_done);
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
	}

	private void prepareView() {
		String isCeo = "false";
		// isCeo becomes "true" only when the stored role equals CEO, ignoring case; every other
		// value keeps "false".
		if (DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO")) {
			isCeo = "true";
		}
		getAllChildren(parentLayout, isCeo);
	}

	private void setActionListener() {
		adapter = new CustomAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tvDone.setOnClickListener(this);
		// Done shows on page 0 and hides on any other page; with a single page it stays visible.
		tvDone.setVisibility(View.VISIBLE);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					tvDone.setVisibility(View.VISIBLE);
				} else {
					tvDone.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Supplies FeatureIntroduction1 for position 0 and null for any other position; getCount of 1
	 * keeps the pager from asking for other positions.
	 */
	public class CustomAdapter extends FragmentPagerAdapter {
		FragmentManager fragmentManager;

		public CustomAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = null;
			switch (arg0) {
			case 0:
				fragment = new FeatureIntroduction1();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvDone) {
			// The main menu starts and this activity then finishes, so going back from the menu
			// does not return here.
			Intent intentMainMenu = new Intent(this, MainActivityAdmin.class);
			startActivity(intentMainMenu);
			DataAccessManager.saveHasEmployee(this, "false");
			finish();
		}
	}

	/**
	 * The empty body swallows the back press, so leaving requires Done.
	 */
	@Override
	public void onBackPressed() {

	}
}
