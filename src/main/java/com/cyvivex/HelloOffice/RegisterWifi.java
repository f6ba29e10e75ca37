/*
 * Shows one step of the wifi registration flow and leads to RegisterWifiChange. Each onResume
 * looks up the views and the wifi network info, passes "true" or "false" to getAllChildren
 * depending on whether the stored role is CEO, and attaches the Next handler. Next starts the
 * following screen and finishes this one.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class RegisterWifi extends SmartSuperActivity implements View.OnClickListener{

	TextView tvStep;
	TextView tvHeader;
	Button btnNext;
	ConnectivityManager connManager;
	LinearLayout parentLayout;
	NetworkInfo mWifi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerwifi);
		
	}
	/**
	 * Setup runs on every resume, so the views, network info and role check are refreshed each
	 * time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initComponents();
		prepareView();
		setActionListener();
	}
	
	private void initComponents() {
		connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		btnNext = (Button) findViewById(R.id.registerwifichange_btn_next);
		
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
		
	}
	private void prepareView() {
		String isAdmin = null;
		
		// Compared ignoring case, so "ceo" also counts; any other role passes "false".
		if ((DataAccessManager.getIsEmployee(RegisterWifi.this)).equalsIgnoreCase("CEO")) {
			isAdmin = "true";
		} else {
			isAdmin = "false";
		}
		getAllChildren(parentLayout,isAdmin);
		
	}
	
	
	private void setActionListener() {
		btnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnNext){
			Intent intentWorkhoursDaysDemo=new Intent(RegisterWifi.this,RegisterWifiChange.class);
			startActivity(intentWorkhoursDaysDemo);
			// Finishing here, together with the disabled back button, means the screen is left
			// only through Next.
			finish();
		}
	}
	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
		
	}

}
