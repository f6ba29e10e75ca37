/*
 * Shows a static cost chart, opened over the shop screen from its condition text. Its only
 * control, the menu button, is bound and given its click listener on every onStart, and toggles
 * the admin slide menu.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartFragment;

public class ShopCostChart extends SmartFragment implements View.OnClickListener{
    
	View view;
	Button btnMenu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shopcostchart, container, false);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	    initComponents();
		onPrepareViews();
		onActionListeners();
	}
	
	private void initComponents() {
		btnMenu = (Button) view.findViewById(R.id.menu);
	}
	
	private void onPrepareViews() {
		
	}
	
	private void onActionListeners() {
		btnMenu.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The menu button is the only view registered, so this is the only click handled.
		if (v == btnMenu) {
			MainActivityAdmin.slideMenuAdmin.toggle();
		}
	}
}
