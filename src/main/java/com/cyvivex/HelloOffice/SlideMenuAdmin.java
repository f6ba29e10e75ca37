/*
 * Admin side-menu fragment: at each start it looks up the header labels, three badge buttons and
 * nine image icons in the inflated layout, fills the badges from counts read through
 * DataAccessManager, and wires click handling. Every tap builds a new admin screen fragment and
 * hands it to switchFragment, which forwards it to the hosting MainActivityAdmin. Views and the
 * context are held in static fields so that the static setBadgeCount can refresh badges from other
 * code, which works only after initComponents has run at least once.
 */
package com.cyvivex.HelloOffice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class SlideMenuAdmin extends SmartFragment implements View.OnClickListener {

	View view;

	LinearLayout parentLayout;
	static TextView tvName;
	static TextView tvDesignation;
	static TextView tvCompany;
	
	static BadgeButton btnVacationOutside;
	static BadgeButton btnServiceRecordViewEdit;
	static BadgeButton btnPersonnelCard;
	
	ImageView ivTimeCard;
	ImageView ivCompanyAccount;
	ImageView ivWifi;
	ImageView ivServiceRecord;
	ImageView ivQuestionSuggestion;
	ImageView ivNotice;
	ImageView ivWorkhourHoliday;
	ImageView ivWageCut;
	ImageView ivShop;

	Fragment fragment = null;
	
	static Context context;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the field view because initComponents, which runs later
		// from onStart, looks up every child through it.
		view = inflater.inflate(R.layout.slidemenuadmin, null);
		
		return view;
	}

	@Override
	public void onStart() {
		// Order matters: initComponents fills the fields that prepareView and setActionListener
		// use. Because this runs on every start, the lookups and the badge refresh repeat, so
		// counts that changed while the fragment was stopped show when it returns.
		initComponents();
		prepareView();
		setActionListener();
		super.onStart();
	}

	private void initComponents() {
		// Stored statically because setBadgeCount is static and reads its counts through this
		// context rather than through an instance.
		context = getActivity();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		
		tvCompany=(TextView) view.findViewById(R.id.slidemenuadmin_tv_company);
		tvName = (TextView) view.findViewById(R.id.slidemenu_tv_employeename);
		tvDesignation = (TextView) view.findViewById(R.id.slidemenu_tv_employeedesignation);
		ivTimeCard = (ImageView) view.findViewById(R.id.slidemenu_iv_timecard);
		btnServiceRecordViewEdit=(BadgeButton) view.findViewById(R.id.slidemenu_btn_servicerecordviewedit);
		btnVacationOutside=(BadgeButton) view.findViewById(R.id.slidemenu_btn_vacationoutsidework);
		btnPersonnelCard = (BadgeButton)view.findViewById(R.id.slidemenu_btn_personnelcard);
		
		
		btnVacationOutside.setImageDrawable(getResources().getDrawable(R.drawable.vacationoutsidework));
		btnServiceRecordViewEdit.setImageDrawable(getResources().getDrawable(R.drawable.servicerecordviewedit));
		btnPersonnelCard.setImageDrawable(getResources().getDrawable(R.drawable.personnelcard));
		// Called as soon as the three badge buttons are found, since setBadgeCount dereferences
		// them; it does not use the image views looked up below.
		setBadgeCount();
		
		ivCompanyAccount = (ImageView) view.findViewById(R.id.slidemenu_iv_companyaccount);
		ivWifi = (ImageView) view.findViewById(R.id.slidemenu_iv_wifi);
		ivServiceRecord = (ImageView) view.findViewById(R.id.slidemenu_iv_servicerecord);
		ivQuestionSuggestion = (ImageView) view.findViewById(R.id.slidemenu_iv_questionsuggestion);
		ivNotice = (ImageView) view.findViewById(R.id.slidemenu_iv_notice);
		ivWorkhourHoliday = (ImageView) view.findViewById(R.id.slidemenu_iv_workhourholiday);
		ivWageCut = (ImageView) view.findViewById(R.id.slidemenu_iv_wagecut);
		ivShop = (ImageView) view.findViewById(R.id.slidemenu_iv_shop);
	}
	
	/**
	 * Shows each badge only when its count, parsed with strToInt, is above zero, and hides it
	 * otherwise. The vacation/outside badge shows the sum of two counts: vacation "2" and outside
	 * work "3" give the text "5". The other two badges show the stored string as it is. Being
	 * static, it needs context and the buttons to be set by an earlier initComponents.
	 */
	public static void setBadgeCount(){
		if(SmartSuperActivity.strToInt(DataAccessManager.getServiceRecordCount(context))>0){
			btnServiceRecordViewEdit.setBadgeText(DataAccessManager.getServiceRecordCount(context));
			btnServiceRecordViewEdit.showBadge();
			
		}
		else{
			btnServiceRecordViewEdit.hideBadge();
		
		}
		if((SmartSuperActivity.strToInt(DataAccessManager.getVacationCount(context))+SmartSuperActivity.strToInt(DataAccessManager.getOutsideWorkCount(context)))>0){
			btnVacationOutside.setBadgeText(""+(SmartSuperActivity.strToInt(DataAccessManager.getVacationCount(context))+SmartSuperActivity.strToInt(DataAccessManager.getOutsideWorkCount(context))));
			btnVacationOutside.showBadge();
		}
		else{
			btnVacationOutside.hideBadge();
		}
		if(SmartSuperActivity.strToInt(DataAccessManager.getPendingRequestCount(context))>0){
			btnPersonnelCard.setBadgeText(DataAccessManager.getPendingRequestCount(context));
			btnPersonnelCard.showBadge();
		}
		else{
			btnPersonnelCard.hideBadge();
		}
	}
	private void prepareView() {
		// Hands the root layout to the inherited getAllChildren; nothing else prepares the view
		// here.
		getAllChildren(parentLayout);
	}
	
	
	private void setActionListener() {
		ivTimeCard.setOnClickListener(this);
		// The three badge buttons get their own listeners instead of this. Each one builds its
		// target screen, stores it in the shared fragment field (overwriting the previous one) and
		// passes it to switchFragment.
		btnServiceRecordViewEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fragment = new ServiceRecordViewEditAdmin();
				if (fragment != null) {
					switchFragment(fragment);
				}
				
				
			}
		});
		btnVacationOutside.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fragment = new VacationOutsideWork();
				if (fragment != null) {
					switchFragment(fragment);
				}
				
				
			}
		});
		btnPersonnelCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment = new PersonnelCardAccessPermission();
				if (fragment != null) {
					switchFragment(fragment);
				}
				
			}
		});
		ivCompanyAccount.setOnClickListener(this);
		ivWifi.setOnClickListener(this);
		ivServiceRecord.setOnClickListener(this);
		ivQuestionSuggestion.setOnClickListener(this);
		ivNotice.setOnClickListener(this);
		ivWorkhourHoliday.setOnClickListener(this);
		ivWageCut.setOnClickListener(this);
		ivShop.setOnClickListener(this);
	
		
	}

	/**
	 * Only the nine image views are registered with this listener, so each click assigns a new
	 * fragment before it is switched.
	 */
	@Override
	public void onClick(View v) {
		if (v == ivTimeCard) {
			fragment = new TimeCardAdmin();
		}
		if (v == ivCompanyAccount) {
			fragment = new CompanyAccountAdmin();
		}
		if (v == ivWifi) {
			fragment = new WifiRegistration();
		}
		if (v == ivWorkhourHoliday) {
			fragment = new WorkhourHoliday();
		}
		if (v == ivWageCut) {
			fragment = new WageCut();
		}
		if (v == ivServiceRecord) {
			fragment = new RequestingServiceRecord();
		}
		if (v == ivQuestionSuggestion) {
			fragment = new QuestionSuggestion();
		}
		if (v == ivNotice) {
			fragment = new Notice();
		}
		if (v == ivShop) {
			fragment = new Shop();
		}

		if (fragment != null) {
			switchFragment(fragment);
		}

	}
	
	// hands the fragment to the hosting admin activity for display
		
		private void switchFragment(Fragment fragment) {
			// A detached fragment has no activity, so the tap is dropped before any cast is tried.
			if (getActivity() == null)
				return;

			// Only a MainActivityAdmin host can switch content; under any other activity the
			// fragment is built but never shown.
			if (getActivity() instanceof MainActivityAdmin) {
				MainActivityAdmin fca = (MainActivityAdmin) getActivity();
				fca.switchContent(fragment);
			}
			
		}

}
