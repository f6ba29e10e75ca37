/*
 * An activity that shows the privacy agreement, whose only exit is its back button. prepareView
 * enlarges the button's touch area through a TouchDelegate on its parent. onBackPressed is
 * overridden empty, so the system back key does nothing.
 */
package com.cyvivex.HelloOffice;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class PrivacyAgreement extends SmartSuperActivity {
	Button btnBack;
	LinearLayout parentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacyagreement);

		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		btnBack = (Button) findViewById(R.id.backbutton);
		parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
	}

	private void prepareView() {
		final View expandTouchView = (View) btnBack.getParent();
		// This is posted to the parent so it runs after layout, when getHitRect returns the
		// button's real position.
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				// Each edge moves out 80 pixels. For example, a 100 by 50 button's hit area
				// becomes 260 by 210, and touches there are forwarded to btnBack.
				Rect bounds = new Rect();
				btnBack.getHitRect(bounds);
				bounds.top -= 80; // increase top hit area
				bounds.left -= 80; // increase left hit area
				bounds.bottom += 80; // increase bottom hit area
				bounds.right += 80; // increase right hit area
				expandTouchView.setTouchDelegate(new TouchDelegate(bounds, btnBack));
			}
		});
		// The second argument passed to getAllChildren is null here, where PopupWorkdaysHours
		// passes a "true" or "false" string.
		getAllChildren(parentLayout, null);
	}

	private void setActionListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Back button disabled
	 */
	@Override
	public void onBackPressed() {
	}
}
