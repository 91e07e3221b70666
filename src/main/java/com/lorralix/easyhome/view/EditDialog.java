/*
 * Shows a dialog without a title bar, pinned to the bottom centre of the window, with four text
 * rows. Tapping a row reports a fixed code to the OnEditClickListener, and the camera and album
 * rows first clear HomeActivity.isScan. The listener has to be registered through
 * setOnEditClickListener before any row is tapped, because each handler calls it directly.
 */
package com.lorralix.easyhome.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.rafeedsmart.R;

public class EditDialog extends Dialog {

	/**
	 * Receives the row codes and stays null until setOnEditClickListener is called.
	 */
	private OnEditClickListener mOnEditClickListener;


	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.mOnEditClickListener = onEditClickListener;
	}

	private TextView mTv_name;
	private TextView mTv_camera;
	private TextView mTv_album;
	private TextView mTv_cancel;

	public EditDialog(Context context) {
		super(context, R.style.DialogAddressStyle);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		//去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		super.onCreate(savedInstanceState);
		//填充视图
		setContentView(R.layout.dialog_edit);
		Window window = this.getWindow();
		//设置Dialog的显示位置
		WindowManager.LayoutParams window_layoutParams=window.getAttributes();
		window_layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Changing the gravity on the fetched attributes has no effect until they are passed back
		// through setAttributes.
		window.setAttributes(window_layoutParams);
		mTv_name = (TextView) findViewById(R.id.edit_name);
		mTv_camera = (TextView) findViewById(R.id.edit_camera);
		mTv_album = (TextView) findViewById(R.id.edit_album);
		mTv_cancel = (TextView) findViewById(R.id.edit_cancel);
		System.out.println("mtv_album      "+(mTv_album ==null));
		mTv_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnEditClickListener.onClick(1);

			}
		});
		mTv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the camera (2) and album (3) handlers reset this shared static flag; the
				// name (1) and cancel (4) handlers leave it unchanged.
				HomeActivity.isScan=false;
				mOnEditClickListener.onClick(2);

			}
		});
		mTv_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.isScan=false;
				mOnEditClickListener.onClick(3);

			}
		});
		mTv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnEditClickListener.onClick(4);

			}
		});

	}
	/**
	 * 点击监听接口
	 * 
	 */
	public interface OnEditClickListener {
		/**
		 * 1: 名字   2： 相机  3： 相册 4: 取消
		 * @param position
		 */
		public void onClick(int position);
	}

}
