/*
 * Yes/no confirmation dialog that shows a given message and wires its two buttons to listeners
 * supplied by the caller. The constructor stores the text and the listeners, and onCreateView
 * applies them to the dialog_common layout each time the view is built.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorralix.rafeedsmart.R;

@SuppressLint("NewApi")
public class TwoSelectDialog extends DialogFragment{
	
	private String mTitle;
	private View.OnClickListener mYesClick;
	private View.OnClickListener mNoClick;
	
	/**
	 * Empty constructor used when the system recreates the fragment; an instance made this way has
	 * no text or listeners.
	 */
	public TwoSelectDialog() {
	}

	/**
	 * The cancel listener comes before the confirm listener in the argument order.
	 */
	public TwoSelectDialog(String title,View.OnClickListener noClick,View.OnClickListener yesClick) {
		mTitle = title;
		mNoClick = noClick; 
		mYesClick = yesClick;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system after a rotation or a restore, the dialog has lost its title and
		// listeners, so it closes at once.
		if (savedInstanceState != null) {
			dismiss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The window title is turned off so that only the layout's own title text shows.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_common, container);
		
		TextView tv_content = (TextView) view.findViewById(R.id.dialog_title);
		tv_content.setText(mTitle);
		
		view.findViewById(R.id.dialog_yes).setOnClickListener(mYesClick);
		view.findViewById(R.id.dialog_no).setOnClickListener(mNoClick);
		return view;
	}

	

}
