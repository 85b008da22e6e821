/*
 * Shows the about screen and fills its version label with the installed package's versionName.
 */
package com.dorvizo.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvizo.R;

import mm.core.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_yuntu);
		setMyTitle("关于我们");

		TextView version = (TextView) findViewById(R.id.version_name);
		version.setText(getAppVersionName(getApplicationContext()));
		setTitle(R.string.about_mm);
	}

	/**
	 * Looks up this app's own package info. On any exception it prints the stack trace and returns
	 * "", so the label shows blank instead of the screen failing.
	 */
	public static String getAppVersionName(Context mContext) {
		String versionName = "";
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
