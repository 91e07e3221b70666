/*
 * Shows the fragment_info layout and leaves it by popping the activity's fragment back stack, both
 * when its info_iv_lamps view is tapped and when back() is called.
 */
package com.lorralix.easyhome.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorralix.rafeedsmart.R;

public class InfoFragment extends BaseFragment {
	private View view;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.fragment_info, null);
		return view;
	}

	@Override
	public void initEvent() {
		super.initEvent();
		view.findViewById(R.id.info_iv_lamps).setOnClickListener(
				new OnClickListener() {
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
