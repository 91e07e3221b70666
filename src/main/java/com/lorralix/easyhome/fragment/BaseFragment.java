/*
 * Template for the app's pages: onCreate stores the host activity in static fields shared by all
 * subclasses; onCreateView runs initData before initView; onViewCreated then runs initEvent, so
 * subclasses look up views only after the view exists. Back presses go to each subclass's back()
 * and are always consumed.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorralix.easyhome.interfaces.BackHandledFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseFragment extends BackHandledFragment {
	/**
	 * Static and overwritten by every page's onCreate, so it holds the activity of the page
	 * created last.
	 */
	static Context context ;	
	static FragmentActivity homeActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		homeActivity = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Data comes first so initView and the later initEvent can rely on it.
		initData();
		View view = initView();
		return view;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

	}
	/**
	 * 初始化视图的
	 */
	public abstract View initView();

	/**
	 * 用于初始化事件的,控件的点击事件，重要，控件，控件ID等等
	 */
	public void initEvent() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initEvent();
	}
	@Override
	public boolean onBackPressed() {
		back();
		// True marks the press as handled, so back() alone decides whether the page leaves.
		return true;
	}
	/**
	 * 返回上一个页面
	 */
	public abstract void back();
}
