/*
 * Shows whatever layout resource it is built with, and pops the fragment back stack when that
 * layout's back view is tapped.
 */
package com.lorralix.easyhome.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorralix.rafeedsmart.R;

public class InfosFragment extends BaseFragment {
	int layout;
	private View mView;

	public InfosFragment() {
	}

	public InfosFragment(int layout) {
		super();
		this.layout = layout;
		// Kept in the arguments, so the fragment the system rebuilds shows the same layout.
		Bundle bundle = new Bundle();
		bundle.putInt("layout", layout);
		setArguments(bundle);
	}

	@Override
	public View initView() {
		// The empty constructor leaves the field at 0, so the layout is read from the arguments.
		// The layout must contain a view with id back for initEvent.
		layout = getArguments().getInt("layout");
		mView = View.inflate(context, layout, null);
		return mView;
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
