/*
 * Employee side-menu fragment: at each start it looks up the header views, the profile photo, two
 * badge buttons and five icons, fills the badges from counts read through DataAccessManager, and
 * wires clicks. Each tap replaces the content_frame container with a new screen and adds the
 * transaction to the back stack, so Back returns to the prior screen. It then closes the sliding
 * menu through the host activity. The host must be a SlidingFragmentActivity, since initComponents
 * casts to it. Views and the context are static so that the static setBadgeCount can be called
 * from other code after the first initComponents.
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
import com.bravinix.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlideMenuEmployee extends SmartFragment implements View.OnClickListener {
	
	View view;
	
	LinearLayout parentLayout;
	static BadgeButton btnServiceRecordViewEdit,btnVacationOutsideWork;
	ImageView ivTimeCard,ivRanking,ivPersonnelCard,ivAccount,ivTotalServiceRecord;
	static TextView tvEmployeeName,tvJobTitle,tvCompanyName;
	/**
	 * Kept from initComponents so that the click handlers can close the sliding menu after
	 * swapping content.
	 */
	SlidingFragmentActivity slidingFragmentActivity;
	static CircleImageView ivProfilePhoto;
	static Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.slidemenuemployee,null);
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
		context=getActivity();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		// The cast fails with a ClassCastException if the fragment is hosted by any other
		// activity.
		slidingFragmentActivity = (SlidingFragmentActivity)getActivity();
		tvEmployeeName=(TextView)view.findViewById(R.id.slidemenuemployee_tv_employeename);
		tvJobTitle=(TextView)view.findViewById(R.id.slidemenuemployee_tv_employeedesignation);
		tvCompanyName=(TextView)view.findViewById(R.id.slidemenuemployee_tv_companyname);
		ivProfilePhoto=(CircleImageView) view.findViewById(R.id.slidemenuemployee_iv_employeeimage);
		ivProfilePhoto.setBorderWidth(2);
		ivTimeCard=(ImageView) view.findViewById(R.id.slidemenuemployee_iv_timecard);
		btnVacationOutsideWork=(BadgeButton) view.findViewById(R.id.slidemenuemployee_btn_vacationoutsidework);
		btnServiceRecordViewEdit=(BadgeButton) view.findViewById(R.id.slidemenuemployee_btn_servicerecordviewedit);
		
		btnVacationOutsideWork.setImageDrawable(getResources().getDrawable(R.drawable.vacationoutsidework));
		btnServiceRecordViewEdit.setImageDrawable(getResources().getDrawable(R.drawable.servicerecordviewedit));
		// The badge background is set before setBadgeCount, so the first badge shown already uses
		// the red circle.
		btnVacationOutsideWork.setBadgeDrawable(getResources().getDrawable(R.drawable.circle_red));
		btnServiceRecordViewEdit.setBadgeDrawable(getResources().getDrawable(R.drawable.circle_red));
		// Must follow the two badge button lookups above, because setBadgeCount dereferences both
		// buttons.
		setBadgeCount();
		
		ivRanking=(ImageView) view.findViewById(R.id.slidemenuemployee_iv_ranking);
		ivPersonnelCard=(ImageView) view.findViewById(R.id.slidemenuemployee_iv_personnelcard);
		ivAccount=(ImageView) view.findViewById(R.id.slidemenuemployee_iv_account);
		ivTotalServiceRecord=(ImageView) view.findViewById(R.id.slidemenuemployee_iv_totalservicerecord);
	}
	
	private void prepareView() {
		getAllChildren(parentLayout);
	}
	/**
	 * Applies the same rule as the admin menu, but with two badges: each shows only when its
	 * count, parsed with strToInt, is positive. For example, vacation "1" with outside work "0"
	 * shows "1" on the combined badge, while "0" with "0" hides it.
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
			btnVacationOutsideWork.setBadgeText(""+(SmartSuperActivity.strToInt(DataAccessManager.getVacationCount(context))+SmartSuperActivity.strToInt(DataAccessManager.getOutsideWorkCount(context))));
			btnVacationOutsideWork.showBadge();
		}
		else{
			btnVacationOutsideWork.hideBadge();
		}
	}

	private void setActionListener() {
		ivTimeCard.setOnClickListener(this);
		
		btnVacationOutsideWork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new VacationOutsideWork())
				.addToBackStack(null)
				.commit();
				// Closes the menu so the newly committed screen is visible. Fragment commits are
				// asynchronous, so the swap itself may finish after this call.
				slidingFragmentActivity.getSlidingMenu().showContent();
				
			}
		});
		btnServiceRecordViewEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new ServiceRecordModificationEmployee())
				.addToBackStack(null)
				.commit();
				slidingFragmentActivity.getSlidingMenu().showContent();
				
			}
		});
		ivRanking.setOnClickListener(this);
		
		ivPersonnelCard.setOnClickListener(this);
		
		ivAccount.setOnClickListener(this);
		ivTotalServiceRecord.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Independent ifs compare the clicked view by reference; each registered icon matches
		// exactly one branch.
		if(v==ivTimeCard){
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new TimeCardEmployee())
			.addToBackStack(null)
			.commit();
			slidingFragmentActivity.getSlidingMenu().showContent();
		}
		if(v==ivRanking){
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new RankingEmployee())
			.addToBackStack(null)
			.commit();
			slidingFragmentActivity.getSlidingMenu().showContent();
		}
		// The personnel card screen receives the signed-in employee's id and the string flags
		// "toshow"="true" and "IsApprove"="0" through its arguments. The webservice flag is saved
		// as "true" before the transaction is committed.
		if(v==ivPersonnelCard){
			Bundle b=new Bundle();
			b.putString("employeeId", DataAccessManager.getEmployeeId(getActivity()));
			b.putString("toshow", "true");
			b.putString("IsApprove", "0");
			Fragment fragment=new PersonnelCardInfo();
			fragment.setArguments(b);
			DataAccessManager.saveIsWebserviceCall(getActivity(), "true");
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, fragment)
			.addToBackStack(null)
			.commit();
			slidingFragmentActivity.getSlidingMenu().showContent();
		}
		if(v==ivAccount){
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new Account())
			.addToBackStack(null)
			.commit();
			slidingFragmentActivity.getSlidingMenu().showContent();
		}
		if(v==ivTotalServiceRecord){
			getFragmentManager().beginTransaction()
			.replace(R.id.content_frame, new ServiceRecord())
			.addToBackStack(null)
			.commit();
			slidingFragmentActivity.getSlidingMenu().showContent();
		}
		
		
	}
	
	
	
}
