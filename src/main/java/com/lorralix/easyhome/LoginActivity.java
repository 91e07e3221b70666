/*
 * Login screen with e-mail and password fields and links to registration and password recovery.
 * Clicks are dispatched by view id in onClick. Leaving by the back arrow or the back key clears
 * HomeActivity.isScan, so the home screen skips its scan on return. The login button runs
 * checkEmpty, which checks that both fields are filled.
 */
package com.lorralix.easyhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorralix.rafeedsmart.R;

public class LoginActivity extends Activity implements android.view.View.OnClickListener{

	private ImageView mIv_back;
	private EditText mEt_mail,mEt_pwd;
	private Button mBtn_login;
	private TextView mTv_findpwd,mTv_register;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run before initEvent, which attaches listeners to the views initView looks
		// up.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		mQueue = Volley.newRequestQueue(this);
	}

	private void initEvent() {
		mBtn_login.setOnClickListener(this);
		mTv_findpwd.setOnClickListener(this);
		mTv_register.setOnClickListener(this);
		mIv_back.setOnClickListener(this);
		mEt_mail.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					System.out.println("hasfocus");
				}else{
					System.out.println("no focus");
				}
			}

		});
	}

	private void initView() {
		mIv_back=(ImageView) findViewById(R.id.login_iv_back);
		mEt_mail=(EditText) findViewById(R.id.et_login_mail);
		mEt_mail.setFocusable(true);
		mEt_pwd=(EditText) findViewById(R.id.et_login_pwd);
		mBtn_login=(Button) findViewById(R.id.btn_login);
		mTv_findpwd=(TextView) findViewById(R.id.tv_login_findpwd);
		mTv_register=(TextView) findViewById(R.id.tv_login_register);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_iv_back:
			doBack();
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_login_findpwd:
			doFindpwd();
			break;
		case R.id.tv_login_register:
			doRegister();
			break;
		default:
			break;
		}
	}

	private void doBack() {		
		// Suppresses the scan on HomeActivity's next onResume, then closes this screen.
		HomeActivity.isScan=false;
		finish();
	}

	private void doFindpwd() {


	}



	private void doLogin() {
		checkEmpty();
	}

	private void doRegister() {
		Intent intent=new Intent(this,RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows a short toast and stops at the first empty field, name before password;
	 * TextUtils.isEmpty only tests for zero length, so whitespace-only text counts as filled.
	 */
	private void checkEmpty() {
		String name = mEt_mail.getText().toString();
		String pwd = mEt_pwd.getText().toString();

		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, "Please enter the name", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(pwd)){
			Toast.makeText(this, "Please enter the pwd", Toast.LENGTH_SHORT).show();
			return;
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the flag as doBack does, so HomeActivity skips its next scan.
		HomeActivity.isScan=false;
		finish();
	}
}
