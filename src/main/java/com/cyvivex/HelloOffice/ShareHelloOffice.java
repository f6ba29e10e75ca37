/*
 * A fragment that shows a share screen with a back button and Facebook, Kakao and Twitter icons.
 * Every icon checks network reachability first and shows a toast when the device is offline.
 * Facebook opens a separate activity, and results from it are passed on to the active Facebook
 * session. Twitter goes through the social auth adapter: once authorization completes, a reusable
 * dialog offers to tweet its link text. After the status is posted, a SOAP request carrying the
 * company id is sent, and jsonResponse handles the reply.
 */
package com.cyvivex.HelloOffice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;
import com.bravinix.HelloOffice.reusables.SmartSuperActivity;
import com.bravinix.HelloOffice.webservice.NetworkReachability;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ShareHelloOffice extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	/**
	 * Built once and kept across restarts. Its listener opens the dialog field, which
	 * setActionListener creates during onStart, before any icon can be clicked.
	 */
	SocialAuthAdapter adapter;
	Bundle bundle;
	View view;
	TextView tvRecommendOurApp
			, tvShareHelloOffice
	;
	ImageView ivFacebook
			, ivTwitter
			, ivKakao;
	Button btnBack;

	SOAPHandler handler;
	/**
	 * Replaced on each successful status post and handed straight to the handler.
	 */
	SoapObject request = null;
	Dialog dialog;

	public View onCreateView(LayoutInflater flaterInflater,
			ViewGroup containerViewGroup, Bundle bundleSavedInstanceState) {
		// The view is not attached to the container here, because the fragment manager attaches
		// the returned view itself.
		view = flaterInflater.inflate(R.layout.recommendhellooffice,
				containerViewGroup, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the handler and listeners are rebuilt each time the fragment
		// comes back into view; the adapter and dialog are created only once.
		initComponents();
		prepareView();
		setActionListener();
	}

	/**
	 * this method initialise components.
	 */
	private void initComponents() {
		// Registering this fragment as the callback is what routes web service replies to
		// jsonResponse.
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);

		if (adapter == null) {
			adapter = new SocialAuthAdapter(new ResponseListener());
		}
		btnBack = (Button) view.findViewById(R.id.backbutton);
		ivFacebook = (ImageView) view.findViewById(R.id.facebook);
		ivKakao = (ImageView) view.findViewById(R.id.kakao);
		ivTwitter = (ImageView) view.findViewById(R.id.twitter);
	}

	/**
	 * this method expands the touch area of the back button.
	 */
	private void prepareView() {
		final View expandTouchView = (View) btnBack.getParent();

		/** Post in the parent's message.queue the delegate for expansion */
		expandTouchView.post(new Runnable() {
			@Override
			public void run() {
				// Increasing the clickable rect
				Rect listBtnBackRect = new Rect();
				btnBack.getHitRect(listBtnBackRect);
				// Each side grows by 80 pixels. For example, a hit rect of (20,10)-(120,60)
				// becomes (-60,-70)-(200,140).
				listBtnBackRect.top -= 80;
				listBtnBackRect.left -= 80;
				listBtnBackRect.bottom += 80;
				listBtnBackRect.right += 80;
				// Set the delegate
				expandTouchView.setTouchDelegate(new TouchDelegate(
						listBtnBackRect, btnBack));
			}
		});
	}

	/**
	 * this method set listener.
	 */
	private void setActionListener() {
		if (dialog == null) {
			// Because touches outside are ignored, the dialog closes only through its own buttons
			// or a successful update reply.
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.customtwitterdialog);
			dialog.setCanceledOnTouchOutside(false);
		}
		btnBack.setOnClickListener(this);
		ivFacebook.setOnClickListener(this);
		ivKakao.setOnClickListener(this);
		ivTwitter.setOnClickListener(this);
	}

	@Override
	public void onClick(View clickeView) {
		// Views are matched by identity against those found in initComponents.
		if (clickeView == btnBack) {
			getFragmentManager().popBackStack();
		} else if (clickeView == ivFacebook) {
			if (NetworkReachability.isNetworkAvailable(getActivity())) {
				Intent facebookShareIntent = new Intent(getActivity(),
						SharingUsingFacebookActivity.class);
				startActivity(facebookShareIntent);
			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.yourinternetisunavailable),
						Toast.LENGTH_SHORT).show();
			}
		} else if (clickeView == ivKakao) {
			if (NetworkReachability.isNetworkAvailable(getActivity())) {
				SmartSuperActivity.okDialog(getActivity(), "This function is coming soon!");
			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.yourinternetisunavailable),
						Toast.LENGTH_SHORT).show();
			}
		} else if (clickeView == ivTwitter) {

			if (NetworkReachability.isNetworkAvailable(getActivity())) {
				// A successful authorization is reported to ResponseListener.onComplete.
				adapter.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);
			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.yourinternetisunavailable),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * this method receives response when after logged in to twitter
	 */
	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Button btnTweet;
			Button btnCancel;
			TextView tvLink;
		
			// The views are looked up on every completion, and their listeners are replaced each
			// time rather than added.
			btnTweet = (Button) dialog.findViewById(R.id.customtwitterdialog_btn_tweet);
			btnCancel = (Button) dialog
					.findViewById(R.id.customtwitterdialog_btn_cancel);
			tvLink = (TextView) dialog
					.findViewById(R.id.customtwitterdialog_tv_link);

			// The status text is read once, when the dialog is prepared, and captured for the
			// Tweet button.
			final String status = tvLink.getText().toString().trim();
			btnTweet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					adapter.updateStatus(status, new MessageListener(), false);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		@Override
		public void onError(SocialAuthError arg0) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onBack() {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the Facebook session can finish its login flow.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,
				resultCode, data);
	}

	@Override
	public void jsonResponse(JSONObject jsonObjectResponse, String responseType) {
		// Null replies and other response types are ignored.
		if (jsonObjectResponse != null) {
			if (responseType.equalsIgnoreCase("SetTwitterUpdate")) {
				String response = "";

				try {
					JSONObject setTwitterUpdateResponseObject;
					// The result is read from the path soap:Envelope, then soap:Body, then
					// SetTwitterUpdateResponse, then SetTwitterUpdateResult.
					setTwitterUpdateResponseObject = jsonObjectResponse
							.getJSONObject("soap:Envelope")
							.getJSONObject("soap:Body")
							.getJSONObject("SetTwitterUpdateResponse");
					response = setTwitterUpdateResponseObject
							.getString("SetTwitterUpdateResult");
					// An "already shared" reply is not "true", so the "Not updated" toast below is
					// shown as well. A parse failure leaves the response empty and also ends in
					// that toast.
					if (response.equals("already shared")) {
						SmartSuperActivity.okDialog(getActivity(),
								"You have already tweeted this.");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only a true result closes the tweet dialog; in every other case it stays open.
				if (response.equalsIgnoreCase("true")) {
					dialog.dismiss();
				} else {
					Toast.makeText(getActivity(), "Not updated",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** Listener for the result of the status update */
	private final class MessageListener implements SocialAuthListener {
		@Override
		public void onExecute(String provider, Object t) {
			// The response type passed here has to match the string that jsonResponse compares
			// against.
			request = new SoapObject("", "tem:SetTwitterUpdate");
			request.addProperty("tem:companyId",
					DataAccessManager.getCompanyId(getActivity()));
			handler.callWebservice(request, "SetTwitterUpdate");
		}

		@Override
		public void onError(SocialAuthError socialAuthError) {
			// The tweet dialog stays open, so the user can retry.
			SmartSuperActivity.okDialog(getActivity(), "Status update failed!!!");
		}
	}
}
