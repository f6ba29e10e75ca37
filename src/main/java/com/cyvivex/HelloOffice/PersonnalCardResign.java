/*
 * Shows an employee's personnel card loaded by the GetAppRequest SOAP call and lets the user
 * attach a memo, confirm a resignation, or go back. The employee id comes from the fragment's
 * arguments, and the reply fills the static text views, which MemoActivity also writes to when it
 * returns a memo. Tapping the resign label asks for confirmation, then stacks
 * EmployeeResignationDate above this card with the employee id and current memo text. Tapping the
 * memo label stacks MemoActivity with the name and designation. Views are bound, the request sent
 * and listeners attached again on every onStart.
 */
package com.cyvivex.HelloOffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PersonnalCardResign extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	LinearLayout parentLayout;
	/**
	 * Static so MemoActivity can write tvMemoDetail directly. They hold the views of the
	 * instance that ran initComponents most recently, until that instance's view is destroyed.
	 */
	static TextView tvName, tvDesignation, tvMemoDetail, tvResignationDate,
	 tvResign, tvMemo, tvAddress, tvAddressDetail, tvSocialSecurityNumber,
			tvSocialSecurityNumberDetail, tvCellPhoneNumber,
			tvCellPhoneNumberDetail, tvDeviceId, tvDeviceIdDetail,
			tvHomePhoneNumber, tvHomePhoneNumberDetail, tvCompanyName,
			tvCompanyNameDetail, tvJobTitle, tvJobTitleDetail, tvEntryDate,
			tvEntryDateDetail, tvResignationDateDetail;
	View view;
	Fragment fragment;
	SoapObject request = null;
	SOAPHandler handler;
	/**
	 * Starts as the argument EmployeeId and is replaced by the id in the service reply, which is
	 * the value passed on to EmployeeResignationDate.
	 */
	String strEmployeeId = "";
	Bundle bundle;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	CircleImageView ivProfileImage;
	private ImageView backbutton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personnelcardresign, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		initComponents();
		prepareView();
		setActionListener();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared views only when they still belong to this instance's layout, so
		// destroying an older card does not wipe the references of a newer one. Afterwards
		// jsonResponse finds tvName null and ignores late replies.
		if (view != null && tvMemoDetail == view.findViewById(R.id.personnelcardresign_tv_memodetail)) {
			tvName = tvDesignation = tvMemoDetail = tvResignationDate = tvResign = tvMemo = null;
			tvAddress = tvAddressDetail = tvSocialSecurityNumber = tvSocialSecurityNumberDetail = null;
			tvCellPhoneNumber = tvCellPhoneNumberDetail = tvDeviceId = tvDeviceIdDetail = null;
			tvHomePhoneNumber = tvHomePhoneNumberDetail = tvCompanyName = tvCompanyNameDetail = null;
			tvJobTitle = tvJobTitleDetail = tvEntryDate = tvEntryDateDetail = tvResignationDateDetail = null;
		}
	}

	private void initComponents() {
		// Image options: wait 1000 ms before loading, cache decoded bitmaps in memory only, decode
		// at a power-of-two subsample, and post results through a Handler created here on the
		// calling thread.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(null).showImageOnFail(null)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();

		imageLoader = ImageLoader.getInstance();
		ivProfileImage = (CircleImageView) view.findViewById(R.id.personnelcardresign_iv_profileimage);
		bundle = getArguments();
		if (bundle != null) {
			// getString returns null when the key is absent, replacing the empty default; without
			// any arguments the id stays empty.
			strEmployeeId = bundle.getString("EmployeeId");
		}
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// The reply is delivered to jsonResponse, set as the callback just above, and fills the
		// views bound below.
		request = new SoapObject("", "tem:GetAppRequest");
		request.addProperty("tem:employeeId", strEmployeeId);
		handler.callWebservice(request, "GetAppRequest");
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
	backbutton = (ImageView) view.findViewById(R.id.backbutton);
	
		tvName = (TextView) view.findViewById(R.id.personnelcardresign_tv_name);
		tvDesignation = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_designation);
		tvMemoDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_memodetail);
		tvResignationDate = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_resignationdate);
		tvResign = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_resign);
		tvMemo = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_memo);
		tvAddress = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_address);
		tvAddressDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_addressdetail);
		tvSocialSecurityNumber = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_socialsecuritynumber);
		tvSocialSecurityNumberDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_socialsecuritynumberdetail);
		tvCellPhoneNumber = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_cellphonenumber);
		tvCellPhoneNumberDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_cellphonenumberdetail);
		tvDeviceId = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_deviceid);
		tvDeviceIdDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_deviceiddetail);
		tvHomePhoneNumber = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_homephonenumber);
		tvHomePhoneNumberDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_homephonenumberdetail);
		tvCompanyName = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_companyname);
		tvCompanyNameDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_companynamedetail);
		tvJobTitle = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_jobtitle);
		tvJobTitleDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_jobtitledetail);
		tvEntryDate = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_entry);
		tvEntryDateDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_entrydate);
		tvResignationDateDetail = (TextView) view
				.findViewById(R.id.personnelcardresign_tv_resignationdatedetail);
		
	}

	private void prepareView() {
		// Enlarge the touch area of the back button
		final View expandTouchView = (View) backbutton.getParent();
		// Posted to run after layout so getHitRect returns the button's real bounds. The rectangle
		// then grows by 80 pixels on each side, so a 48x48 button becomes a 208x208 touch area.
		expandTouchView.post(new Runnable() {
	    
			@Override
	        public void run() {
	            Rect r = new Rect();
	            backbutton.getHitRect(r);
	            r.top -= 80;
	            r.left -= 80;
	            r.bottom += 80;
	            r.right += 80;
	            expandTouchView.setTouchDelegate(new TouchDelegate(r, backbutton));
	        }
	    });
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		tvResign.setOnClickListener(this);
		tvMemo.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		
		tvResignationDateDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tvResign) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			// Message and button labels pass through MainActivityEmployee.getLocalisationText
			// before display.
			builder.setMessage(MainActivityEmployee
					.getLocalisationText(getResources().getString(
							R.string.doyouwanttomakethis)));
			
			builder.setPositiveButton(
					MainActivityEmployee
							.getLocalisationText(getString(R.string.ok)),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads the current memo text at confirmation time, so a memo returned
							// by MemoActivity is included. The keys here are strEmployeeId and
							// tvMemoDetail, not EmployeeId.
							Fragment fragment = new EmployeeResignationDate();
							Bundle bundle = new Bundle();
							bundle.putString("strEmployeeId",strEmployeeId);
							bundle.putString("tvMemoDetail", tvMemoDetail.getText().toString());
							fragment.setArguments(bundle);
							// add rather than replace keeps this card in the container beneath the
							// new fragment, and addToBackStack lets back return to it.
							getFragmentManager().beginTransaction()
									.add(R.id.content_frame, fragment)
									.addToBackStack(null).commit();
						}
					});
			builder.setNegativeButton(
					MainActivityEmployee.getLocalisationText(getString(R.string.no)),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			
		} else if (v == tvMemo) {
			
			fragment = new MemoActivity();
			// Overwrites the bundle field, which then no longer refers to this fragment's
			// arguments; initComponents reads getArguments again on the next onStart.
			bundle = new Bundle();
			// MemoActivity shows these as designation over name and writes the entered memo back
			// into tvMemoDetail.
			bundle.putString("EmployeeName", tvName.getText().toString().trim());
			bundle.putString("Designation", tvDesignation.getText().toString().trim());
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment).addToBackStack(null)
					.commit();

		} else if (v == backbutton) {
			// Pops the top entry of the activity's support fragment manager back stack, returning
			// to whatever was shown before this card was added.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}
	}

	@Override
	public void jsonResponse(JSONObject response, String methodName) {
		// The tvName check skips replies that arrive after onDestroyView has cleared the shared
		// views.
		if (response != null && methodName.equals("GetAppRequest") && tvName != null) {
			JSONObject jsonObject = new JSONObject();
			try{
			// A missing key throws JSONException at that point, so fields set before it keep their
			// new values and later ones keep their old text.
			jsonObject = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
			.getJSONObject("GetAppRequestResponse").getJSONObject("GetAppRequestResult");
			if(jsonObject!=null)
			{
				tvName.setText(jsonObject.getString("EmployeeName"));
				// JobTitle fills both the designation header and the job title detail, and
				// EmergencyNo goes into the home phone field.
				tvDesignation.setText(jsonObject.getString("JobTitle"));
				tvAddressDetail.setText(jsonObject.getString("Address"));
				tvSocialSecurityNumberDetail.setText(jsonObject.getString("SSN"));
				tvCellPhoneNumberDetail.setText(jsonObject.getString("CellNo"));
				tvDeviceIdDetail.setText(jsonObject.getString("DeviceId"));
				tvHomePhoneNumberDetail.setText(jsonObject.getString("EmergencyNo"));
				tvCompanyNameDetail.setText(jsonObject.getString("CompanyName"));
				tvJobTitleDetail.setText(jsonObject.getString("JobTitle"));
				tvEntryDateDetail.setText(jsonObject.getString("EntryDate"));
				// The Image value is appended to a fixed host prefix to form the URL handed to the
				// image loader.
				imageLoader.displayImage("http://images.example"+ jsonObject.getString("Image").toString(), ivProfileImage);
				strEmployeeId = jsonObject.getString("EmployeeId");
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void showAlert(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
