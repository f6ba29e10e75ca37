/*
 * An activity popup for work days and hours that shows a basic-group button, an other-group button
 * and a close button. Of these, only close acts: it finishes the activity. Before the listeners
 * are set, prepareView passes a role flag to getAllChildren.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class PopupWorkdaysHours extends SmartSuperActivity implements View.OnClickListener {

	Button ivBasicGroup,ivOtherGroup,ivClose;
	
	
	RelativeLayout parentLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupsetworkdayshours);

		
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		ivBasicGroup=(Button)findViewById(R.id.setworkdayshourspopup_btn_basicgroup);
		ivOtherGroup=(Button)findViewById(R.id.setworkdayshourspopup_btn_othergroup);
		ivClose=(Button)findViewById(R.id.setworkdayshourspopup_btn_close);
		parentLayout=(RelativeLayout)findViewById(R.id.parentlayout); 
	}

	private void prepareView() {
		// The flag is the string "true" when the stored role is "CEO", ignoring case, and "false"
		// for any other role.
		String flagForUser="";
		if(DataAccessManager.getIsEmployee(this).equalsIgnoreCase("CEO"))
			flagForUser="true";
		else
			flagForUser="false";
		getAllChildren(parentLayout, flagForUser);
	}

	private void setActionListener() {
		ivBasicGroup.setOnClickListener(this);
		ivOtherGroup.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Clicks on the two group buttons reach this method but match no branch.
		if(v==ivClose)
		{
			finish();
		}
		
	}
	
	
}
