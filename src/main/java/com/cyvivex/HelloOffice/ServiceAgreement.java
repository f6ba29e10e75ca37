/*
 * Shows the service agreement screen from the serviceagreement layout, with a back button that
 * closes it. onCreate finds the views, enlarges the button's touch area and then sets the
 * listener. The activity keeps no state beyond its view references.
 */
package com.cyvivex.HelloOffice;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class ServiceAgreement extends SmartSuperActivity
{
	Button btnBack;
	LinearLayout parentLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceagreement);
		initComponents();
		prepareView();
		setActionListener();
	}

	TextView tvTerms;
	private void initComponents()
	{
		btnBack = (Button)findViewById(R.id.backbutton);
		parentLayout = (LinearLayout)findViewById(R.id.parentlayout);
		tvTerms = (TextView) findViewById(R.id.terms_aggriment);
	}
	
	private void prepareView()
	{
		final View expandTouchView = (View) btnBack.getParent();

		// Posted so the hit rectangle is measured after layout. Each side grows by 80 px, and the
		// parent forwards touches in that area to the button.
		expandTouchView.post(new Runnable() {
		    public void run() {
		        Rect r = new Rect();
		        btnBack.getHitRect(r);
		        r.top-= 80;
		        r.left-= 80;
		        r.bottom += 80; // expand touch area
		        r.right += 80;
		        expandTouchView.setTouchDelegate(new TouchDelegate(r, btnBack));
		       }
		});
	}

	private void setActionListener()
	{
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Finishing the activity returns to whatever screen started it.
				ServiceAgreement.this.finish();
			}
		});
		
		getAllChildren(parentLayout, null);
	}
}
