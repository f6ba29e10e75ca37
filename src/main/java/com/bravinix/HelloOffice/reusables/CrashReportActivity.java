/*
 * Appends text lines to HelloOfficeLog.txt in the app's private files folder. It reaches that
 * folder through SmartApplication.REF_SMART_APPLICATION, so SmartApplication.onCreate must have
 * run first.
 */
package com.bravinix.HelloOffice.reusables;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Debug log: appendLog adds a line to HelloOfficeLog.txt in the app's files folder. */
public class CrashReportActivity {

	public void appendLog(String text) {
		try {
			// The true flag opens the file in append mode and creates it when absent, so earlier
			// lines are kept.
			FileWriter writer = new FileWriter(new File(SmartApplication.REF_SMART_APPLICATION.getFilesDir(), "HelloOfficeLog.txt"), true);
			writer.append(text).append('\n');
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
