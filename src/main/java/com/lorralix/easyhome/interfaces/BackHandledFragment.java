/*
 * Base for fragments whose host Activity must implement IBackHandled: onCreate checks and stores
 * the host, then onStart reports this fragment as selected so the host can route back presses to
 * back() or onBackPressed().
 */
package com.lorralix.easyhome.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment {  

	// 嵌入Fragment的Activity必须要实现这个接口
	protected IBackHandled mBackHandledInterface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!(getActivity() instanceof IBackHandled)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
			
		} else {
			this.mBackHandledInterface = (IBackHandled) this.getActivity();
			
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// 此处一定要调用mBackHandledInterface.setSelectedFragment()
		mBackHandledInterface.setSelectedFragment(this);
	}
	
	public abstract void back();
	
	public abstract boolean onBackPressed();
}
