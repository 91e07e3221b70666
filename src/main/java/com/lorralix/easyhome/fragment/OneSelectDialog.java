/*
 * A dialog with one confirm button, a title and optional content text, given either as a string
 * resource id or as a string. The constructors only store values; onCreateView applies them to the
 * layout. The button uses the supplied listener if there is one, otherwise this class, which
 * dismisses the dialog.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorralix.rafeedsmart.R;

@SuppressLint("NewApi")
public class OneSelectDialog extends DialogFragment implements OnClickListener {
	private TextView tv_content;
	private String mTitle;
	private OnClickListener listener;
	/**
	 * Always applied to the title; applied to the content only when appInfo is set.
	 */
	private int mGravity = Gravity.CENTER;//默认居中显示
	/**
	 * 0 means no resource content; the content view then keeps its layout visibility.
	 */
	private int contentId;
	String appInfo;
	
	/**
	 * Used when the system recreates the fragment; all texts are then unset.
	 */
	public OneSelectDialog() {
	}

	public OneSelectDialog(int contentId,String title) {
		mTitle = title;
		this.contentId = contentId;
		
	}
	
	public OneSelectDialog(String title){
		mTitle = title;
	}
	public OneSelectDialog(String title, int gravity) {
		mTitle = title;
		mGravity = gravity;

	}
	public OneSelectDialog(String title, int gravity, OnClickListener listener) {
		mTitle = title;
		mGravity = gravity;
		this.listener = listener;

	}
	
	public OneSelectDialog(String title, int gravity,String appInfo) {
		mTitle = title;
		mGravity = gravity;
		this.appInfo = appInfo;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system after a rotation or a restore, the dialog has lost its texts and
		// listener, so it closes at once.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_common, container, false);

		TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
		tv_content = (TextView) view.findViewById(R.id.dialog_content);
		tv_title.setText(mTitle);
		// If both a resource id and appInfo are given, appInfo is applied later and its text
		// replaces the resource text.
		if (contentId != 0) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(contentId);

		}
		if(appInfo != null){
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(appInfo);
			// Only appInfo content gets mGravity; resource content keeps the gravity from the
			// layout.
			tv_content.setGravity(mGravity);
		}

		tv_title.setGravity(mGravity);
		Button bt = (Button) view.findViewById(R.id.dialog_no);
		bt.setText(getResources().getString(R.string.confirm));

		// A supplied listener replaces the default dismiss, so it has to close the dialog itself,
		// as the NetWorkFragment listener does.
		if (listener == null) {
			bt.setOnClickListener(this);
		} else {
			bt.setOnClickListener(listener);
		}
		// The second button is hidden, leaving only confirm.
		view.findViewById(R.id.dialog_yes).setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onClick(View v) {
		System.out.println("cok");
		getDialog().dismiss();

	}

}
