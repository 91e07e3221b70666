/*
 * Lets the user edit an event label with the soft keyboard raised, and hands the result back
 * through shared static state. The starting text comes from the "weekslable" argument. Done stores
 * the text in Constents.currentLabel. Both Done and back set EventTimeFragment.flag and hide the
 * keyboard before popping the back stack.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.rafeedsmart.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包名 : com.lorralix.easyhome.fragment
 */
public class EventLabelFragment extends BaseFragment implements View.OnClickListener{
	
	private View mView;
	private EditText mEv_name;
	/**
	 * Assigned only inside the Timer task in initEvents; doDone and doBack use it to hide the
	 * keyboard.
	 */
	private InputMethodManager mInputManager;
	private ImageView mIv_x;
	
	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_eventlabel, null);
		return mView;
	}
	
	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	@SuppressLint("NewApi")
	private void init() {
		mView.findViewById(R.id.label_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.label_tv_done).setOnClickListener(this);

		mEv_name = (EditText) mView.findViewById(R.id.label_et_name);
		mIv_x = (ImageView) mView.findViewById(R.id.label_iv_x);

		Bundle bundle = getArguments();
		if(bundle!=null){
			String lable = bundle.getString("weekslable");
			mEv_name.setText(lable);
		}
	}
	
	private void initEvents() {
		mIv_x.setOnClickListener(this);
		
		mEv_name.setFocusable(true);
		mEv_name.setFocusableInTouchMode(true);
		// Focus is requested first so showSoftInput has a focused view to attach the keyboard to.
		mEv_name.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mEv_name, 0);
		// The zero-delay task runs once on the Timer's own thread. It cancels its timer, stores
		// the input manager and asks for the keyboard a second time.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				mInputManager = (InputMethodManager) mEv_name
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				mInputManager.showSoftInput(mEv_name, 0);
			}
		}, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.label_iv_back:
				back();
				break;
			case R.id.label_tv_done:
				doDone();
				break;
			case R.id.label_iv_x:
				mEv_name.setText("");
				break;
		}
	}
	
	private void doDone() {
		EventTimeFragment.flag = true;
		mInputManager.hideSoftInputFromWindow(mEv_name.getWindowToken(), 0);
		String label = mEv_name.getText().toString();
		if (label==null) {
			label = "";
		}
		// Only Done writes the label; back leaves currentLabel unchanged.
		Constents.currentLabel = label;
		getActivity().getSupportFragmentManager().popBackStack();
	}

	private void doBack() {
		EventTimeFragment.flag = true;
		mInputManager.hideSoftInputFromWindow(mEv_name.getWindowToken(), 0);
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void back() {
		doBack();
	}

}
