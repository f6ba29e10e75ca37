/*
 * Inflates the featureintroduction1 layout, passes its root to getAllChildren, and returns it as
 * this page's view.
 */
package com.cyvivex.HelloOffice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravinix.HelloOffice.R;
import com.bravinix.HelloOffice.reusables.SmartFragment;

/**
 * The one page of IntroduceOtherMainFunction's pager: where the other main functions are found.
 */
public class FeatureIntroduction1 extends SmartFragment {
	/**
	 * The inflated root, kept for the life of the fragment's view.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.featureintroduction1, container, false);
		getAllChildren((ViewGroup) view);
		return view;
	}
}
