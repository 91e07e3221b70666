package com.lorralix.easyhome.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorralix.rafeedsmart.R;

/**
 * Shows any layout passed in. That layout must contain a view with id back, or initEvent throws on
 * the null lookup.
 */
public class InfosFragment extends BaseFragment {
	int layout;
	private View mView;

	public InfosFragment(int layout) {
		super();
		this.layout = layout;
	}

	@Override
	public View initView() {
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
