/*
 * Shows a company's list of questions and suggestions with their replies, and keeps the menu
 * button's badge count current. onStart looks up the views, sends a GetQuestionByCompanyId SOAP
 * request and wires the listeners. The SOAPHandler calls back into jsonResponse, which fills five
 * parallel lists by index and attaches the adapter; the adapter's getView then reads the same
 * index from each list. A broadcast receiver, registered only between onResume and onPause,
 * refreshes the badge from the stored count. The message button stacks a QuestionSuggestionScreen
 * over this fragment.
 */
package com.cyvivex.HelloOffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.communicationHandler.DataAccessManager;
import com.bravinix.HelloOffice.communicationHandler.SOAPHandler;
import com.bravinix.HelloOffice.reusables.SmartFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class QuestionSuggestion extends SmartFragment implements
		View.OnClickListener, SOAPHandler.WebserviceResponse {
	View view;
	ListView listView;
	BadgeButton btnMenu;
	Button btnMessage;
	LayoutInflater inflater;
	LinearLayout parentLayout;
	CustomAdapter adapter;
	SOAPHandler handler;
	SoapObject request = null;
	/**
	 * Parallel lists: entry i of each belongs to the same question, so they must grow together;
	 * the adapter's row count comes from alistQuestion alone, and getView reads index i from all
	 * five.
	 */
	ArrayList<String> alistQuestion, alistReply, alistQuestionDate,
			alistReplyDate, alistReplyTitle;

	/**
	 * Runs on each "display" broadcast while registered. A positive stored count becomes the badge
	 * text and SlideMenuAdmin updates its own badge too; zero or less hides the badge.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int nCount = DataAccessManager.getCount(getActivity());
			if (nCount > 0) {
				btnMenu.showBadge();
				btnMenu.setBadgeText("" + nCount);
				SlideMenuAdmin.setBadgeCount();
			} else {
				btnMenu.hideBadge();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.questionsuggestion, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Order matters: initComponents finds the views and creates the lists that prepareView,
		// setActionListener and the web service callback all use.
		initComponents();
		prepareView();
		setActionListener();
	}

	private void initComponents() {
		inflater = getActivity().getLayoutInflater();
		parentLayout = (LinearLayout) view.findViewById(R.id.parentlayout);
		listView = (ListView) view.findViewById(R.id.questionsuggestion_list);
		handler = new SOAPHandler(getActivity());
		handler.setCallBack(this);
		// jsonResponse appends to the lists created further down in this method, so the response
		// must arrive after this method returns.
		request = new SoapObject("", "tem:GetQuestionByCompanyId");
		request.addProperty("tem:companyId", DataAccessManager.getCompanyId(getActivity()));
		handler.callWebservice(request, "GetQuestionByCompanyId");
		alistQuestionDate = new ArrayList<String>();
		alistReplyDate = new ArrayList<String>();

		alistQuestion = new ArrayList<String>();
		alistReply = new ArrayList<String>();
		alistReplyTitle = new ArrayList<String>();
		alistQuestion = new ArrayList<String>();
		btnMessage = (Button) view
				.findViewById(R.id.questionsuggestion_btn_message);
		btnMenu = (BadgeButton) view.findViewById(R.id.btnMenu);

		// The adapter is given no items of its own; getCount and getView are overridden to read
		// the parallel lists instead.
		adapter = new CustomAdapter(getActivity(),
				R.layout.listitemquestionsuggestion);
	}

	private void prepareView() {
		int nCount = DataAccessManager.getCount(getActivity());
		if (nCount > 0) {
			btnMenu.setBadgeText("" + nCount);
			btnMenu.showBadge();
		} else {
			btnMenu.hideBadge();
		}
		getAllChildren(parentLayout);
	}

	private void setActionListener() {
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each slide-menu header field is set only when its stored value is non-empty, so
				// an empty value leaves the earlier text in place. The designation becomes "CEO"
				// whenever a CEO name exists, and the menu is then toggled open or closed.
				if (!DataAccessManager.getCompanyName(getActivity()).toString()
						.equals(""))
					SlideMenuAdmin.tvCompany.setText(DataAccessManager
							.getCompanyName(getActivity()));
				if (!DataAccessManager.getCEOName(getActivity()).toString()
						.equals(""))
					SlideMenuAdmin.tvDesignation.setText("CEO");
				if (!DataAccessManager.getCEOName(getActivity()).toString()
						.equals(""))
					SlideMenuAdmin.tvName.setText(DataAccessManager
							.getCEOName(getActivity()).toString());
				MainActivityAdmin.slideMenuAdmin.toggle();
			}
		});
		btnMessage.setOnClickListener(this);
	}

	public class CustomAdapter extends ArrayAdapter<String> {

		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * Row count comes from alistQuestion rather than from the adapter's own empty storage.
		 */
		public int getCount() {
			return alistQuestion.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// builds the row for one question and its reply
			View view = inflater.inflate(R.layout.listitemquestionsuggestion,
					parent, false);
			LinearLayout linMain = (LinearLayout) view
					.findViewById(R.id.listitemquestionsuggestion_lin_main);
			final LinearLayout linDetail = (LinearLayout) view
					.findViewById(R.id.questionsuggestion_lin_detail);
			final CheckBox chkArrow = (CheckBox) view
					.findViewById(R.id.questionsuggestion_chk_arrow);
			TextView tvReplyTitle = (TextView) view
					.findViewById(R.id.questionsuggestion_tv_replytitle);
			TextView tvReply = (TextView) view
					.findViewById(R.id.questionsuggestion_tv_reply);
			TextView tvReplyDate = (TextView) view
					.findViewById(R.id.questionsuggestion_tv_replydate);
			TextView tvQuestion = (TextView) view
					.findViewById(R.id.questionsuggestion_tv_question);
			TextView tvQuestionDate = (TextView) view
					.findViewById(R.id.questionsuggestion_tv_questiondate);
			TextView tvReplyDateHeader = (TextView) view
					.findViewById(R.id.questionsuggestion_tv_replydateupper);

			tvQuestion.setText(alistQuestion.get(position));
			// Math.min keeps the substring end inside the string: the question date is cut to at
			// most 5 characters, so a 3-character value gives end min(3,5)=3 and stays whole.
			// Reply dates are cut to 10 characters and shown in two places.
			tvQuestionDate
					.setText(alistQuestionDate.get(position).substring(
							0,
							Math.min(alistQuestionDate.get(position).length(),
									5)));
			tvReply.setText(alistReply.get(position));
			tvReplyDate
					.setText(alistReplyDate.get(position).substring(
							0,
							Math.min(
									alistReplyDate.get(position).length(), 10)));
			tvReplyTitle.setText(alistReplyTitle.get(position));
			tvReplyDateHeader
					.setText(alistReplyDate.get(position).substring(
							0,
							Math.min(alistReplyDate.get(position).length(), 10)));
			// Tapping the row toggles the detail between VISIBLE and GONE and keeps the arrow
			// checkbox in step. A detail in the INVISIBLE state matches neither branch and is left
			// unchanged.
			linMain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (linDetail.getVisibility() == View.VISIBLE) {
						linDetail.setVisibility(View.GONE);
						chkArrow.setChecked(false);
					} else if (linDetail.getVisibility() == View.GONE) {
						linDetail.setVisibility(View.VISIBLE);
						chkArrow.setChecked(true);
					}
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only btnMessage is routed here, because btnMenu has its own listener. add, unlike
		// replace, keeps this fragment's view under the new one. addToBackStack lets back, or
		// popBackStack, return to it.
		if (v == btnMessage) {
			getFragmentManager()
					.beginTransaction()
					.add(R.id.content_frame, new QuestionSuggestionScreen())
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void jsonResponse(JSONObject result, String strFunctionName) {
		// A null result is ignored, and responses for any other function name fall through without
		// effect.
		if (result == null)
			return;
		if (strFunctionName.equals("GetQuestionByCompanyId")) {
			JSONObject response = new JSONObject();
			try {
				response = result.getJSONObject("soap:Envelope").getJSONObject(
						"soap:Body");
				response = response
						.getJSONObject("GetQuestionByCompanyIdResponse");

				// An empty result string means there are no questions: the lists stay empty and
				// the list view is neither made visible nor given the adapter.
				if (!response.get("GetQuestionByCompanyIdResult").equals("")) {
					// QuestionSuggestionList can come as a single JSONObject, handled in the else
					// branch, or otherwise is read as a JSONArray here.
					if (!(response.getJSONObject("GetQuestionByCompanyIdResult")
							.get("QuestionSuggestionList") instanceof JSONObject)) {
						JSONArray jsonarray = new JSONArray();
						jsonarray = response
								.getJSONObject("GetQuestionByCompanyIdResult")
								.getJSONArray("QuestionSuggestionList");
						// Each element appends one value to each of the five lists, keeping them
						// index-aligned. A missing key throws JSONException, which is caught
						// below, and setAdapter is then skipped.
						for (int i = 0; i < jsonarray.length(); i++) {
							alistReplyDate.add(response
									.getJSONObject(
											"GetQuestionByCompanyIdResult")
									.getJSONArray("QuestionSuggestionList")
									.getJSONObject(i).getString("ReplyCreatedOn"));
							alistQuestion.add(response
									.getJSONObject(
											"GetQuestionByCompanyIdResult")
									.getJSONArray("QuestionSuggestionList")
									.getJSONObject(i)
									.getString("QuestionDetail"));
							alistQuestionDate.add(response
									.getJSONObject(
											"GetQuestionByCompanyIdResult")
									.getJSONArray("QuestionSuggestionList")
									.getJSONObject(i)
									.getString("QuestionCreatedOn"));
							alistReply.add(response
									.getJSONObject(
											"GetQuestionByCompanyIdResult")
									.getJSONArray("QuestionSuggestionList")
									.getJSONObject(i).getString("Reply"));
							alistReplyTitle.add(response
									.getJSONObject(
											"GetQuestionByCompanyIdResult")
									.getJSONArray("QuestionSuggestionList")
									.getJSONObject(i).getString("ReplyTitle"));

						}
						// The adapter is attached only after the lists are filled, so the list
						// reads their final sizes.
						listView.setVisibility(View.VISIBLE);
						listView.setAdapter(adapter);
					} else {
						alistReplyDate.add(response
								.getJSONObject("GetQuestionByCompanyIdResult")
								.getJSONObject("QuestionSuggestionList")
								.getString("ReplyCreatedOn"));
						alistQuestion.add(response
								.getJSONObject("GetQuestionByCompanyIdResult")
								.getJSONObject("QuestionSuggestionList")
								.getString("QuestionDetail"));
						alistQuestionDate.add(response
								.getJSONObject("GetQuestionByCompanyIdResult")
								.getJSONObject("QuestionSuggestionList")
								.getString("QuestionCreatedOn"));
						alistReply.add(response
								.getJSONObject("GetQuestionByCompanyIdResult")
								.getJSONObject("QuestionSuggestionList")
								.getString("Reply"));
						alistReplyTitle.add(response
								.getJSONObject("GetQuestionByCompanyIdResult")
								.getJSONObject("QuestionSuggestionList")
								.getString("ReplyTitle"));
						listView.setVisibility(View.VISIBLE);
						listView.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				// Parse failures are only printed; nothing is shown to the user.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is active only while the fragment is resumed. This register must pair with
		// the unregister in onPause, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter("display");
		getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mHandleMessageReceiver);
	}
}
