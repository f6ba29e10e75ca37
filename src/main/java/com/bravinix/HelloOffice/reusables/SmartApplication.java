/*
 * Runs once per process start. It publishes itself in the static REF_SMART_APPLICATION,
 * initialises the shared ImageLoader with its default configuration, and creates the single
 * SmartDataHelper that getDataHelper hands out. Code that reads the static reference or the helper
 * before onCreate sees null.
 */
package com.bravinix.HelloOffice.reusables;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The Application: the image loader set-up and the local database every screen reads through DataAccessManager. */
public class SmartApplication extends Application {

	public static SmartApplication REF_SMART_APPLICATION;

	private SmartDataHelper dataHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		REF_SMART_APPLICATION = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		dataHelper = new SmartDataHelper(this);
	}

	public SmartDataHelper getDataHelper() {
		return dataHelper;
	}
}
