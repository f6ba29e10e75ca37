/*
 * Shows the signed-in employee's account page: name, job title, company, email and profile photo,
 * all read from DataAccessManager, with links to AuthorisationCode for changing the password or
 * email. onCreateView shows a one-time success alert based on stored flags and then resets those
 * flags. onStart binds the views, sets the menu badge and hooks up the listeners. While the
 * fragment is resumed, a receiver for the "display" broadcast refreshes the badge from the stored
 * count; it is registered in onResume and unregistered in onPause, so the two calls must stay
 * paired.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

public class Account extends SmartFragment implements View.OnClickListener {
	View view;
	TextView tvHeader, tvName, tvDesignation, tvCompany, tvChangePassword,
			tvChangeEmail;
	EditText edtEmail;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	CircleImageView ivProfilePhoto;
	Fragment fragment;
	Bundle bundle;
	LinearLayout parentLayout;
	BadgeButton btnMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.account, container, false);

		// These flags are set to "1" once a change succeeds, just before this view is made again
		// (ChangePassword, AuthorisationCode). One alert is shown; the password flag wins if both are set.
		if(DataAccessManager.getSPValueByKey(getActivity(), "ChangePasswordFlag").equalsIgnoreCase("1"))
		{
			SmartSuperActivity.okDialog(getActivity(), getString(R.string.alert_passwordchanged));	
		}
		else if(DataAccessManager.getSPValueByKey(getActivity(), "ChangeEmailFlag").equalsIgnoreCase("1"))
		{
			SmartSuperActivity.okDialog(getActivity(), getString(R.string.alert_emailaddresschanged));
		}

		// Both flags are cleared whichever alert was shown, so each success message appears only
		// once.
		DataAccessManager.setSPValueByKey(getActivity(), "ChangePasswordFlag", "0");
		DataAccessManager.setSPValueByKey(getActivity(), "ChangeEmailFlag", "0");

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		// Loaded photos are cached in memory and on disk and decoded at power-of-two subsampling
		// in ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(null).showImageOnFail(null)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		imageLoader = ImageLoader.getInstance();
		ivProfilePhoto = (CircleImageView) view
				.findViewById(R.id.account_iv_employeeimage);
		bundle = new Bundle();

		btnMenu = (BadgeButton) view
				.findViewById(R.id.btnMenu);

		tvChangeEmail = (TextView) view
				.findViewById(R.id.account_tv_changeemail);

		tvHeader = (TextView) view.findViewById(R.id.account_tv_header);
		tvChangePassword = (TextView) view
				.findViewById(R.id.account_tv_changepassword);

		tvName = (TextView) view.findViewById(R.id.account_tv_name);
		tvDesignation = (TextView) view.findViewById(R.id.account_tv_designation);
		tvCompany = (TextView) view.findViewById(R.id.account_tv_company);

		edtEmail = (EditText) view.findViewById(R.id.account_edt_email);

		edtEmail.setText(DataAccessManager.getEmployeeEmail(getActivity())
				.toString());

		tvCompany.setText(DataAccessManager
				.getInitialEmployeeCompanyName(getActivity()));
		tvName.setText(DataAccessManager.getInitialEmployeeName(getActivity()));
		tvDesignation.setText(DataAccessManager
				.getInitialJobTitle(getActivity()));

		// The stored photo path is appended to a fixed image base address and loaded with the
		// options above.
		imageLoader.displayImage(
				"http://images.example"
						+ DataAccessManager.getInitialEmployeeProfilePhoto(
								getActivity()).toString(), ivProfilePhoto,
				options);

	}

	private void prepareView() {

		// The badge shows only for a positive count; zero or a negative value hides it.
		int value = DataAccessManager.getCount(getActivity());

			if(value > 0)
			{
				btnMenu.setBadgeText("" + value);
				btnMenu.showBadge();
			}
			else
			{
				btnMenu.hideBadge();
			}

		getAllChildren(parentLayout);
	}

	private void setActionListener() {

		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens or closes the activity's static employee slide menu.
				MainActivityEmployee.slideMenuEmployee.toggle();
			}
		});
		tvChangePassword.setOnClickListener(this);
		tvChangeEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tvChangePassword) {

			// The password path stores "true" with saveAuthCodeDialog, while the email path stores
			// "false" before opening the same AuthorisationCode screen.
			DataAccessManager.saveAuthCodeDialog(getActivity(), "true");

			fragment = new AuthorisationCode();
			bundle.putString("operation", "changepassword");
			// Both paths share one Bundle, so keys from an earlier click remain unless they are
			// overwritten; only the password path sets "email", taken trimmed from the field.
			bundle.putString("email", edtEmail.getText().toString().trim());
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		} else if (v == tvChangeEmail) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The email path first asks for confirmation; AuthorisationCode opens only after the
			// user taps OK.
			builder.setMessage(MainActivityEmployee
					.getLocalisationText(getResources().getString(
							R.string.youaregonnainputnewemail)));
			builder.setNeutralButton(MainActivityEmployee
					.getLocalisationText(getResources().getString(
							R.string.ok)),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							DataAccessManager.saveAuthCodeDialog(
									getActivity(), "false");
							fragment = new AuthorisationCode();
							bundle.putString("operation", "changeemail");
							fragment.setArguments(bundle);
							getFragmentManager().beginTransaction()
									.replace(R.id.content_frame, fragment)
									.addToBackStack(null).commit();
						}
					});

			builder.show();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, filter);
		
	}
	/**
	 * A positive count shows the badge with that number and also refreshes the slide menu's count;
	 * otherwise only this screen's badge is hidden.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	
			int value = DataAccessManager.getCount(getActivity());
			
			if(value > 0)
			{
				btnMenu.showBadge();
				btnMenu.setBadgeText("" + value);
				
				SlideMenuEmployee.setBadgeCount();
	
			}
			else
			{
				btnMenu.hideBadge();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume, so the receiver is active only while the fragment
		// is resumed.
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
}
