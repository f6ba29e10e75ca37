/*
 * Reports whether the device has an active network by asking ConnectivityManager for its active
 * NetworkInfo; any non-null result counts as available.
 */
package com.bravinix.HelloOffice.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReachability {

	public static boolean isNetworkAvailable(Context con) {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
}
