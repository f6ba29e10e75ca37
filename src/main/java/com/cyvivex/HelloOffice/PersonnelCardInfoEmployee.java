/*
 * Builds the employee's personnel card form and sends it as one SOAP request. onCreateView chooses
 * from the arguments between the join request and the update, then finds all the views. onStart,
 * once per view, sets which buttons show and fills the device id. It then either moves straight to
 * the pending mask or loads the stored card with GetAppRequest. Clicks open the photo picker or
 * the company and date pickers, which write back through the static companyId and text views; the
 * send buttons check the fields and then send SetPersonalCard. Both answers come back to
 * jsonResponse, which fills the form or moves on to MaskApprovalPending.
 */
package com.cyvivex.HelloOffice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.Const;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The employee's own personnel card as a form. An employee not yet approved fills it in, picks the
 * company (SearchRegisteredCompany) and the entry date (SelectEntryDate), and sends the join request;
 * an approved employee edits the card and sends an update request. Both go out as SetPersonalCard and
 * lead to MaskApprovalPending while the CEO decides.
 */
public class PersonnelCardInfoEmployee extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {

	/** Written by SearchRegisteredCompany and SelectEntryDate while they are open over this form. */
	public static String companyId;
	/**
	 * Static, so the picker fragments can reach the form; initComponents points them at each newly
	 * inflated view.
	 */
	public static TextView tvCompanyName, tvEntryDate;

	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	static final int PICK_IMAGE = 1;

	View view;
	LinearLayout parentLayout;
	CircleImageView ivSelectImage;
	EditText edtName, edtJobTitle, edtAddress1, edtAddress2, edtSocialSecurityNumber,
			edtCellPhoneNumber, edtDeviceId, edtHomePhoneNumber;
	Button btnCancel, btnSendRequest, btnUpdateRequest;
	SOAPHandler handler;
	/**
	 * Replaced for each call; only the most recent request is held.
	 */
	SoapObject request = null;
	Bundle bundle;
	/** true when an approved employee edits the card; false for the join request */
	boolean isUpdate;
	/**
	 * Reset to false by each onCreateView, so a fresh view is prepared once, in its first onStart.
	 */
	boolean flagTocallWebService;
	/** the picked photo as JPEG, or null; strImage is the stored photo's path */
	byte[] array = null;
	String strImage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personnelinfoemployee, container, false);
		bundle = getArguments();
		// No arguments, or any isapproved other than "unapproved" (case ignored), counts as an
		// update. The join path therefore always has a non-null bundle, and prepareView relies on
		// that.
		isUpdate = bundle == null || !"unapproved".equalsIgnoreCase(bundle.getString("isapproved"));
		// An update starts from the stored company; a join request starts with none, so
		// checkFields asks for one until a company is picked.
		companyId = isUpdate ? DataAccessManager.getCompanyId(getActivity()) : null;
		flagTocallWebService = false;
		initComponents();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only once per view: coming back from the photo picker must not reload over the typed text.
		if (!flagTocallWebService) {
			flagTocallWebService = true;
			prepareView();
			setActionListener();
		}
	}

	private void initComponents() {
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		ivSelectImage = (CircleImageView) view.findViewById(R.id.personnelinfoemployee_iv_selectimage);
		edtName = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_name);
		edtJobTitle = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_jobtitle);
		edtAddress1 = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_address1);
		edtAddress2 = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_address2);
		edtSocialSecurityNumber = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_socialsecuritynumber);
		edtCellPhoneNumber = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_cellphonenumber);
		edtDeviceId = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_deviceid);
		edtHomePhoneNumber = (EditText) view.findViewById(R.id.personnelinfoemployee_edt_homephonenumber);
		tvCompanyName = (TextView) view.findViewById(R.id.personnelinfoemployee_tv_companyname);
		tvEntryDate = (TextView) view.findViewById(R.id.personnelinfoemployee_tv_entrydate);
		btnCancel = (Button) view.findViewById(R.id.personnelcardinfoemployee_btn_cancel);
		btnSendRequest = (Button) view.findViewById(R.id.personnelcardinfoemployee_btn_sendrequest);
		btnUpdateRequest = (Button) view.findViewById(R.id.personnelcardinfoemployee_btn_updaterequest);
	}

	private void prepareView() {
		// A join request shows only Send; an update shows Update and Cancel.
		btnSendRequest.setVisibility(isUpdate ? View.GONE : View.VISIBLE);
		btnUpdateRequest.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
		btnCancel.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
		getAllChildren(parentLayout);
		// The attendance device is this phone, the id TimeCardTodayEmployee compares.
		edtDeviceId.setText(Settings.Secure.getString(getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID));

		// A join request that already waits (hasEmployee) shows the pending mask, unless the employee
		// has just cancelled it there.
		if (!isUpdate && "true".equalsIgnoreCase(bundle.getString("hasEmployee"))
				&& !"true".equalsIgnoreCase(DataAccessManager.getIsCancelRequest(getActivity()))) {
			showMaskApprovalPending();
			return;
		}
		// For an update, the card loads only when the stored flag is "true"; for a join request,
		// only when the Istocallwebservice argument is exactly "1".
		if (isUpdate ? "true".equalsIgnoreCase(DataAccessManager.getIsWebserviceCall(getActivity()))
				: "1".equals(bundle.getString("Istocallwebservice"))) {
			// Every name carries the "tem:" prefix; the Const method name is also the key
			// jsonResponse matches.
			request = new SoapObject("", "tem:" + Const.URL_GETAPPREQUEST);
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
			handler.callWebservice(request, Const.URL_GETAPPREQUEST);
		}
	}

	private void setActionListener() {
		ivSelectImage.setOnClickListener(this);
		tvCompanyName.setOnClickListener(this);
		tvEntryDate.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSendRequest.setOnClickListener(this);
		btnUpdateRequest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivSelectImage) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		} else if (v == tvCompanyName && !isUpdate) {
			Bundle args = new Bundle();
			args.putString("personnelcardinfo", "personnelcardinfo");
			Fragment fragment = new SearchRegisteredCompany();
			fragment.setArguments(args);
			// add, not replace, so this form and its views stay in place under the picker while it
			// is shown.
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment)
					.addToBackStack(null).commit();
		} else if (v == tvEntryDate) {
			getFragmentManager().beginTransaction().add(R.id.content_frame, new SelectEntryDate())
					.addToBackStack(null).commit();
		} else if (v == btnCancel) {
			// Pops the last back stack entry.
			getFragmentManager().popBackStack();
		} else if (v == btnSendRequest || v == btnUpdateRequest) {
			// Nothing is sent until every check passes; the first failing field's message is shown
			// in a dialog.
			String message = checkFields();
			if (message != null) {
				SmartSuperActivity.okDialog(getActivity(), message);
				return;
			}
			request = new SoapObject("", "tem:" + Const.URL_SETPERSONALCARD);
			request.addProperty("tem:employeeId", DataAccessManager.getEmployeeId(getActivity()));
			request.addProperty("tem:companyId", companyId);
			request.addProperty("tem:employeeName", edtName.getText().toString().trim());
			request.addProperty("tem:jobTitle", edtJobTitle.getText().toString().trim());
			request.addProperty("tem:cellNo", edtCellPhoneNumber.getText().toString().trim());
			request.addProperty("tem:emergencyNo", edtHomePhoneNumber.getText().toString().trim());
			// Both address lines go as one value joined by ":". Example: "Main St" and "Flat 2" go
			// as "Main St:Flat 2", which jsonResponse splits back.
			request.addProperty("tem:address", edtAddress1.getText().toString().trim() + ":"
					+ edtAddress2.getText().toString().trim());
			request.addProperty("tem:ssn", edtSocialSecurityNumber.getText().toString().trim());
			request.addProperty("tem:deviceId", edtDeviceId.getText().toString().trim());
			request.addProperty("tem:entryDate", tvEntryDate.getText().toString().trim());
			// A newly picked photo goes as single-line Base64; with none picked an empty string is
			// sent.
			request.addProperty("tem:image", array != null ? Base64.encodeToString(array, Base64.NO_WRAP) : "");
			handler.callWebservice(request, Const.URL_SETPERSONALCARD);
		}
	}

	/** The message for the first field left empty, or null when the card is complete. */
	String checkFields() {
		// A photo passes if one was picked now or the loaded card had one stored.
		if (array == null && strImage.equals(""))
			return getString(R.string.pleaseselectprofileimage);
		if (edtName.getText().toString().trim().equals(""))
			return getString(R.string.entername);
		if (edtJobTitle.getText().toString().trim().equals(""))
			return getString(R.string.enterjobtitle);
		// Either address line alone is enough.
		if (edtAddress1.getText().toString().trim().equals("")
				&& edtAddress2.getText().toString().trim().equals(""))
			return getString(R.string.enteraddress);
		if (edtSocialSecurityNumber.getText().toString().trim().equals(""))
			return getString(R.string.entersocialsecuritynumber);
		if (edtCellPhoneNumber.getText().toString().trim().equals(""))
			return getString(R.string.entercellphone);
		if (edtHomePhoneNumber.getText().toString().trim().equals(""))
			return getString(R.string.enterhomephonenumber);
		// "0" counts as no company, the same as null or empty.
		if (companyId == null || companyId.equals("") || companyId.equals("0"))
			return getString(R.string.selectcompany);
		if (tvEntryDate.getText().toString().trim().equals(""))
			return getString(R.string.enterentrydate);
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick and a result with no content URI.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data it cannot read as an image, and then the old photo
			// stays.
			if (bitmap == null)
				return;
			// A profile photo does not need more than 300 px on its long side.
			float scale = Math.min(1f, 300f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			// Example: 1200 × 800 gives scale 0.25 and 300 × 200; a 200 × 100 image keeps scale 1.
			// Math.max keeps a very thin side at least one pixel.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 90 JPEG; these bytes are what the send buttons encode.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			array = out.toByteArray();
			ivSelectImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			// A failure while opening, decoding or compressing is only logged; array is set only
			// once the JPEG bytes exist.
			e.printStackTrace();
		}
	}

	private void showMaskApprovalPending() {
		Bundle args = new Bundle();
		// Passes on all of this form's arguments, plus one flag telling whether this was a join
		// request or an update.
		if (bundle != null)
			args.putAll(bundle);
		if (isUpdate)
			args.putString("isUpdateCancel", "true");
		else
			args.putString("isNew", "true");
		Fragment fragment = new MaskApprovalPending();
		fragment.setArguments(args);
		// replace with no back stack entry: the form leaves the container for good.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	public void jsonResponse(JSONObject response, String method) {
		// A null response is ignored, and the form stays as it is.
		if (response == null)
			return;
		try {
			// Every answer sits under soap:Envelope and soap:Body; a missing key throws
			// JSONException, which is only logged, leaving the form as far as it got.
			JSONObject body = response.getJSONObject("soap:Envelope").getJSONObject("soap:Body");
			if (method.equals(Const.URL_GETAPPREQUEST)) {
				JSONObject card = body.getJSONObject("GetAppRequestResponse").getJSONObject("GetAppRequestResult");
				edtName.setText(card.getString("EmployeeName"));
				edtJobTitle.setText(card.getString("JobTitle"));
				// Reverses the ":" join made on send. split drops trailing empty parts, so "A:"
				// gives just "A" and line two keeps what it had.
				String[] address = card.getString("Address").split(":");
				edtAddress1.setText(address[0]);
				if (address.length > 1)
					edtAddress2.setText(address[1]);
				edtSocialSecurityNumber.setText(card.getString("SSN"));
				edtCellPhoneNumber.setText(card.getString("CellNo"));
				edtHomePhoneNumber.setText(card.getString("EmergencyNo"));
				tvCompanyName.setText(card.getString("CompanyName"));
				tvEntryDate.setText(card.getString("EntryDate"));
				strImage = card.getString("Image");
				// A non-empty stored path also lets checkFields pass without picking a new photo.
				if (!strImage.equals(""))
					ImageLoader.getInstance().displayImage("http://hellooffice.example" + strImage, ivSelectImage);
			} else if (method.equals(Const.URL_SETPERSONALCARD)) {
				// Only "true", in any case, counts as accepted; any other answer shows the
				// cannot-update dialog.
				if (body.getJSONObject("SetPersonalCardResponse").getString("SetPersonalCardResult")
						.equalsIgnoreCase("true")) {
					showMaskApprovalPending();
				} else {
					SmartSuperActivity.okDialog(getActivity(), getString(R.string.personnelcardcannotbeupdated));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
