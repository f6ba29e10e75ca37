/*
 * Side menu that switches between an admin list and an employee list: a segmented radio group
 * toggles which of two scroll views is visible. The lookups happen in onStart, so the listener is
 * attached again on every start.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartFragment;

public class SlideMenuEmployeeAdmin extends SmartFragment implements View.OnClickListener {

	ScrollView scrlAdmin,scrlEmployee;
	SegmentedRadioGroupSlideMenu segmentImg,segmentText;
	RadioButton rbtnEmployee,rbtnAdmin;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.slidemenuemployeeadmin, null);
		return view;
	}

	@Override
	public void onStart() {
		initComponents();
		prepareView();
		setActionListener();
		super.onStart();
	}

	private void initComponents() {
		scrlAdmin=(ScrollView) view.findViewById(R.id.slidemenuemployeeadmin_scrl_admin);
		scrlEmployee=(ScrollView) view.findViewById(R.id.slidemenuemployeeadmin_scrl_employee);
		rbtnEmployee=(RadioButton) view.findViewById(R.id.slidemenuemployeeadmin_rbtn_employee);
		rbtnAdmin=(RadioButton) view.findViewById(R.id.slidemenuemployeeadmin_rbtn_admin);
		segmentText=(SegmentedRadioGroupSlideMenu) view.findViewById(R.id.segment_text);
	}

	private void prepareView() {

	}

	private void setActionListener() {
		// After a check change the admin button shows scrlAdmin and hides scrlEmployee, and the
		// employee button does the reverse. Any other id leaves both as they were, so until the
		// first change the layout decides what is visible.
		segmentText.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == segmentText) {
					if (checkedId == R.id.slidemenuemployeeadmin_rbtn_admin) {
						scrlEmployee.setVisibility(View.GONE);
						scrlAdmin.setVisibility(View.VISIBLE);
					} else if (checkedId == R.id.slidemenuemployeeadmin_rbtn_employee) {
						scrlEmployee.setVisibility(View.VISIBLE);
						scrlAdmin.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
