/*
 * Binds the three text views, fills the name and version from the PackageManager, then attaches
 * the click listener. Both ways out, the back control and the back key, go through doBack, which
 * clears the static HomeActivity.isScan flag before finishing.
 */
package com.lorralix.easyhome;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralix.rafeedsmart.R;

/**
 * About screen showing the application's name and version. Leaving by the back control or the
 * back key suppresses HomeActivity's rescan, as LoginActivity does.
 */
public class VersionActivity extends Activity implements android.view.View.OnClickListener{

	private TextView mTv_back,mTv_name,mTv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		initView();
		// initData writes into the views found by initView, so it must run after it.
		initData();
		initEvent();
	}

	private void initView() {
		mTv_back=(TextView) findViewById(R.id.version_tv_back);
		mTv_name=(TextView) findViewById(R.id.version_tv_name);
		mTv_version=(TextView) findViewById(R.id.version_tv_version);
	}

	private void initData() {
		PackageManager pm = getPackageManager();
		mTv_name.setText(getApplicationInfo().loadLabel(pm));
		String versionName = "";
		// If the package lookup fails, versionName stays empty and the screen shows just "Version
		// ".
		try {
			versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTv_version.setText("Version " + versionName);
	}

	private void initEvent() {
		mTv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_tv_back:
			doBack();
			break;
		default:
			break;
		}
	}

	private void doBack() {
		HomeActivity.isScan=false;
		finish();
	}

	@Override
	public void onBackPressed() {
		doBack();
	}
}
