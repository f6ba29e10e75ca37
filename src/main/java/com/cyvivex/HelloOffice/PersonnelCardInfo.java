/*
 * Shows one employee's card and lets the viewer approve, reject or edit the request behind it. On
 * each start the fragment builds a fresh SOAPHandler, binds its views, sets button visibility from
 * the fragment arguments, and calls GetAppRequest to fetch the card. Every SOAP reply comes back
 * through jsonResponse, which picks the branch by method name. That branch either fills the views
 * or moves to another fragment. While the fragment is resumed, a "display" broadcast refreshes the
 * menu badge and fetches the card again. The arguments Bundle, the saved employee-to-confirm id
 * and the role string from DataAccessManager together decide which ids are sent and which controls
 * appear.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PersonnelCardInfo extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	LinearLayout parenLayout;
	TextView tvCancel, tvEdit, tvHeader, tvName, tvStaff, tvAddress,
			tvAddress1, tvAddress2, tvSocialSecurityNumber,
			tvSocialSecurityNumberDetail, tvCellPhone, tvCellPhoneDetail,
			tvDeviceId, tvDeviceIdDetail, tvHomePhoneNumber,
			tvHomePhoneNumberDetail, tvCompanyName, tvCompanyNameDetail,
			tvJobTitle, tvJobTitleDetail, tvEntry, tvEntryDetail;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	CircleImageView ivProfileImage;
	BadgeButton btnMenu;
	Button btnAccept, btnReject, btnBack;
	/**
	 * Holds the GetAppRequestResult object between jsonResponse and the Runnable it posts, which
	 * reads the fields from it on the UI thread.
	 */
	JSONObject jsonObject;
	/**
	 * Starts as the fragment arguments. It is read for "toshow" and "IsApprove", and is replaced
	 * by the accept branch of onClick.
	 */
	Bundle bundle;
	/**
	 * Built again on every onStart, with this fragment as its callback, so replies go to
	 * jsonResponse.
	 */
	SOAPHandler handler;
	View view;
	/**
	 * Reused for each outgoing call; every branch that sends a request assigns a new SoapObject
	 * first.
	 */
	SoapObject request = null;
	byte[] array = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept in a field because initComponents looks up every child view through it.
		view = inflater.inflate(R.layout.personnelcardinfo, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Order matters: the handler must exist before initComponents, because initComponents ends
		// by sending GetAppRequest through it. The listeners are attached only after prepareView
		// has set visibility.
		handler = null;
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {

		// Images are cached in memory only, not on disk, and each load waits 1000 ms before
		// starting. A missing or failed image shows nothing.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(null)
				.showImageOnFail(null).resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(true)
				.cacheOnDisc(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();

		imageLoader = ImageLoader.getInstance();
		parenLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		tvCancel = (TextView) view.findViewById(R.id.personnelcardinfo_tv_cancel);
		tvEdit = (TextView) view.findViewById(R.id.personnelcardinfo_tv_edit);
		ivProfileImage = (CircleImageView) view.findViewById(R.id.personnelcardinfo_iv_profileimage);
		btnMenu = (BadgeButton) view.findViewById(R.id.menu);
		btnMenu.setImageDrawable(getResources().getDrawable(R.drawable.menu));
		tvHeader = (TextView) view.findViewById(R.id.personnelcardinfo_tv_header);
		tvName = (TextView) view.findViewById(R.id.personnelcardinfo_tv_name);
		tvStaff = (TextView) view.findViewById(R.id.personnelcardinfo_tv_staff);
		tvAddress = (TextView) view.findViewById(R.id.personnelcardinfo_tv_address);
		tvAddress1 = (TextView) view.findViewById(R.id.personnelcardinfo_tv_address1);
		tvAddress2 = (TextView) view.findViewById(R.id.personnelcardinfo_tv_address2);
		tvSocialSecurityNumber = (TextView) view.findViewById(R.id.personnelcardinfo_tv_socialsecuritynumber);
		tvSocialSecurityNumberDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_socialsecuritynumberdetail);
		tvCellPhone = (TextView) view.findViewById(R.id.personnelcardinfo_tv_cellphonenumber);
		tvCellPhoneDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_cellphonenumberdetail);
		tvDeviceId = (TextView) view.findViewById(R.id.personnelcardinfo_tv_deviceid);
		tvDeviceIdDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_deviceiddetail);
		tvHomePhoneNumber = (TextView) view.findViewById(R.id.personnelcardinfo_tv_homephonenumber);
		tvHomePhoneNumberDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_homephonenumberdetail);
		tvCompanyName = (TextView) view.findViewById(R.id.personnelcardinfo_tv_companyname);
		tvCompanyNameDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_companynamedetail);
		tvJobTitle = (TextView) view.findViewById(R.id.personnelcardinfo_tv_jobtitle);
		tvJobTitleDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_jobtitledetail);
		tvEntry = (TextView) view.findViewById(R.id.personnelcardinfo_tv_entry);
		tvEntryDetail = (TextView) view.findViewById(R.id.personnelcardinfo_tv_entrydate);
		btnAccept = (Button) view.findViewById(R.id.personnelcardinfo_btnaccept);
		btnReject = (Button) view.findViewById(R.id.personnelcardinfo_btnreject);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		// The employeeId argument is stored before the fetch below, because the non-employee
		// branch of callWebserviceForAppRequest reads it back from DataAccessManager. With no
		// arguments, the id saved earlier is reused.
		bundle = getArguments();
		if (bundle != null) {
			DataAccessManager.saveEmployeeToConfirmId(getActivity(), bundle
					.getString("employeeId"));
		}
		callWebserviceForAppRequest();

	}

	/**
	 * Picks whose card to fetch. A role of "EMPLOYEE" (any case) sends the user's own id; any
	 * other role sends the saved employee-to-confirm id. The reply reaches jsonResponse under the
	 * method name "GetAppRequest".
	 */
	void callWebserviceForAppRequest() {
		if (DataAccessManager.getIsEmployee(getActivity()).equalsIgnoreCase(
				"EMPLOYEE")) {
			request = null;
			request = new SoapObject("", "tem:GetAppRequest");
			request.addProperty("tem:employeeId", DataAccessManager
					.getEmployeeId(getActivity()));
			handler.callWebservice(request, "GetAppRequest");
		} else {
			request = null;
			request = new SoapObject("", "tem:GetAppRequest");
			request.addProperty("tem:employeeId", DataAccessManager
					.getEmployeeToConfirmId(getActivity()));
			handler.callWebservice(request, "GetAppRequest");
		}
	}

	/**
	 * Chooses between two layouts. A "toshow" of "true" or "macaddress" gives view mode, with edit
	 * and menu shown and accept, reject and back hidden. Any other value, a missing key or no
	 * arguments gives approval mode, with accept, reject and back shown and the menu hidden.
	 */
	private void prepareView() {

		if (bundle != null) {

			if (bundle.containsKey("toshow")) {

				if (bundle.getString("toshow").equalsIgnoreCase("true")
						|| bundle.getString("toshow").equalsIgnoreCase(
								"macaddress")) {
					btnAccept.setVisibility(View.GONE);
					btnReject.setVisibility(View.GONE);
					tvCancel.setVisibility(View.GONE);
					tvEdit.setVisibility(View.VISIBLE);
					btnMenu.setVisibility(View.VISIBLE);
					btnBack.setVisibility(View.GONE);

				} else {
					btnAccept.setVisibility(View.VISIBLE);
					btnReject.setVisibility(View.VISIBLE);
					tvCancel.setVisibility(View.GONE);
					tvCancel.setText("Cancel");
					btnMenu.setVisibility(View.GONE);
					btnBack.setVisibility(View.VISIBLE);
				}
			} else {

				btnAccept.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);

				btnMenu.setVisibility(View.GONE);
				btnBack.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				tvCancel.setText("Cancel");
			}

		} else {

			btnAccept.setVisibility(View.VISIBLE);
			btnReject.setVisibility(View.VISIBLE);
			tvCancel.setVisibility(View.GONE);
			tvCancel.setText("Cancel");
			btnMenu.setVisibility(View.GONE);
			btnBack.setVisibility(View.VISIBLE);
		}

		// Enlarge the back button's touch area once it has been laid out
		final View expandTouchView = (View) btnBack.getParent();
		// Posted so it runs after layout, when getHitRect returns the button's real bounds. The
		// area grows 80 px on each side, so a hit rect of (100,200,180,260) becomes
		// (20,120,260,340). The parent holds this one delegate for btnBack.
		expandTouchView.post( new Runnable() {
		    public void run() {
		        Rect delegateArea = new Rect();
		        btnBack.getHitRect(delegateArea);
		        delegateArea.top -= 80;
		        delegateArea.left -= 80;
		        delegateArea.bottom += 80;
		        delegateArea.right += 80;
		        expandTouchView.setTouchDelegate(new TouchDelegate(delegateArea,btnBack));
		    }
		});

		// The badge shows the stored count only when it is positive; zero or less hides it.
		int count = DataAccessManager.getCount(getActivity());
		if (count > 0) {
			btnMenu.setBadgeText(count + "");
			btnMenu.showBadge();
		} else {
			btnMenu.hideBadge();
		}

		getAllChildren(parenLayout);
	}

	private void setActionListener() {

		btnReject.setOnClickListener(this);
		// Opens the slide menu that matches the role: "CEO" toggles the admin menu and "EMPLOYEE"
		// the employee menu. Any other role does nothing.
		btnMenu.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

						if (DataAccessManager.getIsEmployee(getActivity())
								.toString().equalsIgnoreCase("CEO"))
							MainActivityAdmin.slideMenuAdmin.toggle();
						else if (DataAccessManager.getIsEmployee(getActivity())
								.toString().equalsIgnoreCase("EMPLOYEE"))
							MainActivityEmployee.slideMenuEmployee.toggle();
			}
		});
		btnAccept.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// When the arguments carry IsApprove "true", a reject sends RequestStatus with flage
		// "false". Otherwise it sends ConfirmUser with groupId "0". Both replies are handled in
		// jsonResponse.
		if (v == btnReject) {
			if (bundle != null
					&& bundle.containsKey("IsApprove")
					&& bundle.getString("IsApprove").equalsIgnoreCase("true")) {
				request = new SoapObject("", "tem:RequestStatus");
				request.addProperty("tem:employeeId", DataAccessManager
						.getEmployeeToConfirmId(getActivity()));
				request.addProperty("tem:isAccept", "false");
				request.addProperty("tem:flage", "false");
				handler.callWebservice(request, "RequestStatus");
			} else {
				request = new SoapObject("", "tem:ConfirmUser");
				request.addProperty("tem:employeeId", DataAccessManager
						.getEmployeeToConfirmId(getActivity()));
				request.addProperty("tem:companyId", DataAccessManager
						.getCompanyId(getActivity()));
				request.addProperty("tem:groupId", "0");
				handler.callWebservice(request, "ConfirmUser");
			}

		}
		if (v == btnBack) {
			getFragmentManager().popBackStack();
		}
		// When IsApprove is "true", an accept sends RequestStatus with flage "update". Otherwise
		// it opens PopupAddMemberToGroup on top of this card. The name and job title come from the
		// views, so they hold what the last GetAppRequest reply put there.
		if (v == btnAccept) {
			if (bundle != null
					&& bundle.containsKey("IsApprove")
					&& bundle.getString("IsApprove").equalsIgnoreCase("true")) {
				request = new SoapObject("", "tem:RequestStatus");
				request.addProperty("tem:employeeId", DataAccessManager
						.getEmployeeToConfirmId(getActivity()));
				request.addProperty("tem:isAccept", "false");
				request.addProperty("tem:flage", "update");
				handler.callWebservice(request, "RequestStatus");
			} else {
				Fragment fragment = new PopupAddMemberToGroup();
				// This replaces the field, so any later read of bundle in this fragment sees only
				// "Class", "EmployeeId", "Name" and "JobTitle", not "toshow" or "IsApprove".
				bundle = new Bundle();
				bundle.putString("Class", "PersonnelCardInfo");
				bundle.putString("EmployeeId", DataAccessManager
						.getEmployeeToConfirmId(getActivity()));
				bundle.putString("Name", tvName.getText().toString());
				bundle.putString("JobTitle", tvJobTitleDetail.getText().toString());
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, fragment).addToBackStack(null)
						.commit();

			}
		}
		// Acts only when the label reads "Edit". The current bundle is passed on, with
		// Istocallwebservice "0", only in "macaddress" mode. In every other case
		// PersonnelCardInfoEmployee opens without arguments.
		if (v == tvCancel) {
			Fragment fragment = new PersonnelCardInfoEmployee();
			if (tvCancel.getText().toString().trim().equalsIgnoreCase("Edit")) {

				if (bundle.getString("toshow").equalsIgnoreCase("macaddress")) {
					bundle.putString("Istocallwebservice", "0");
					fragment.setArguments(bundle);
				}
				getFragmentManager().beginTransaction()
						.add(R.id.content_frame, fragment).addToBackStack(null)
						.commit();
				// These preferences are saved after the commit call, for the screen just opened.
				DataAccessManager.saveIsWebserviceCall(getActivity(), "true");
				DataAccessManager.saveIsCancelRequest(getActivity(), "false");
			}
		}
		// Opens the edit screen without arguments and sets the same two preference flags as the
		// tvCancel path.
		if (v == tvEdit) {
			Fragment fragment = new PersonnelCardInfoEmployee();
			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();
			DataAccessManager.saveIsWebserviceCall(getActivity(), "true");
			DataAccessManager.saveIsCancelRequest(getActivity(), "false");
		}
	}

	/**
	 * A null response is ignored. Each method name unwraps soap:Envelope, then soap:Body, then its
	 * own Response element. A missing key throws JSONException, which is printed and stops that
	 * branch.
	 */
	@Override
	public void jsonResponse(JSONObject response, String method) {
		if (response != null) {
			if (method.equals("GetAppRequest")) {
				jsonObject = new JSONObject();
				try {
					jsonObject = response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("GetAppRequestResponse")
							.getJSONObject("GetAppRequestResult");
					// View updates are posted to the UI thread, so this works whichever thread the
					// handler calls back on.
					getActivity().runOnUiThread( new Runnable() {
						@Override
						public void run() {
							try {
								tvName.setText(jsonObject
										.getString("EmployeeName"));
								tvStaff.setText(jsonObject
										.getString("JobTitle"));

								// The address is split on ':'. "12 Main St:Springfield" fills both
								// lines, while "12 Main St" fills only the first. "a:b:c" has
								// three parts, so only "a" is shown, and an empty address sets the
								// first line to "".
								String[] address = jsonObject.getString(
										"Address").split(":");
								if (address.length == 2) {
									tvAddress1.setText(address[0]);
									tvAddress2.setText(address[1]);
								} else
									tvAddress1.setText(address[0]);

								tvSocialSecurityNumberDetail
										.setText(jsonObject.getString("SSN"));
								tvCellPhoneDetail.setText(jsonObject
										.getString("CellNo"));
								tvHomePhoneNumberDetail.setText(jsonObject
										.getString("EmergencyNo"));
								tvDeviceIdDetail.setText(jsonObject
										.getString("DeviceId"));
								tvCompanyNameDetail.setText(jsonObject
										.getString("CompanyName"));
								tvJobTitleDetail.setText(jsonObject
										.getString("JobTitle"));
								tvEntryDetail.setText(jsonObject
										.getString("EntryDate"));
								// The Image value is a path appended to the service's base address
								// before loading.
								imageLoader
										.displayImage(
												"http://hellooffice.example"
														+ jsonObject.getString(
																"Image")
																.toString(),
												ivProfileImage);
								// The case-insensitive compare also matches the stored "EMPLOYEE".
								// When IsUpdate is "true", the card is replaced by
								// MaskApprovalPending, with no back stack entry.
								if (DataAccessManager
										.getIsEmployee(getActivity())
										.equalsIgnoreCase("Employee")
										&& jsonObject
												.getString("IsUpdate")
												.equalsIgnoreCase(
														"true")) {
									Bundle bundle = new Bundle();
									bundle.putString("isUpdateCancel", "true");
									Fragment fragment = new MaskApprovalPending();
									fragment.setArguments(bundle);
									getFragmentManager()
											.beginTransaction()
											.replace(
													R.id.content_frame,
													fragment).commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (method.equals("RequestStatus")) {
				try {
					
					// This equals check is case-sensitive: only the exact "true" opens
					// PersonnelCardAccessPermission (with a back stack entry). Any other result
					// leaves the card as it is.
					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("RequestStatusResponse")
							.getString("RequestStatusResult").equals("true")) {

						getFragmentManager()
								.beginTransaction()
								.replace(R.id.content_frame,
										new PersonnelCardAccessPermission())
								.addToBackStack(null).commit();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (method.equals("ConfirmUser")) {
				try {
					
					// This compare ignores case. On success the card is popped, so the user
					// returns to the previous screen.
					if (response.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("ConfirmUserResponse")
							.getString("ConfirmUserResult").toString()
							.equalsIgnoreCase("true")) {
						getFragmentManager().popBackStack();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Shows a modal message whose single OK button only dismisses the dialog.
	 */
	public void showAlert(String message) {
		android.app.AlertDialog.Builder alertDialiog = new android.app.AlertDialog.Builder(
				getActivity());
		alertDialiog.setMessage(message);
		alertDialiog.setPositiveButton(
				"OK",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialiog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with onPause, so the receiver is only live while the fragment is
		// resumed. Android throws IllegalArgumentException when a receiver that is not registered
		// is unregistered.
		IntentFilter intentFilter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}

	/**
	 * Handles the "display" broadcast. It reads the count again and refreshes this badge and the
	 * role's slide-menu badge; any role except "CEO" updates the employee menu. Then it fetches
	 * the card again whatever the count.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = DataAccessManager.getCount(getActivity());
			if (count > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText(count + "");

				if (DataAccessManager.getIsEmployee(getActivity())
						.equalsIgnoreCase("CEO")) {
					SlideMenuAdmin.setBadgeCount();
				} else {
					SlideMenuEmployee.setBadgeCount();
				}
			} else {
				btnMenu.hideBadge();
			}

			callWebserviceForAppRequest();
		}
	};
}
