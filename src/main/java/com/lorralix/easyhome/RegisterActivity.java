package com.lorralix.easyhome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorralix.rafeedsmart.R;

/**
 * Register screen opened from LoginActivity. It registers nothing; its back control returns to
 * the login screen.
 */
public class RegisterActivity extends Activity implements android.view.View.OnClickListener{

	private TextView mTv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mTv_back=(TextView) findViewById(R.id.register_tv_back);
		mTv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
