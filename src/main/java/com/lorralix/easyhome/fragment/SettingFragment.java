/*
 * Settings screen whose buttons go back, open the login or version screens, or ask for
 * confirmation before joining a network or restoring the devices. Both confirmations share the
 * single dialog field, which CancleClick and the confirm listeners dismiss, so each new dialog
 * replaces the previous reference. A confirmed restore runs Client.restore with handler, which
 * closes the progress indicator and shows a success dialog on MSG_RESTORE_SUCCESS.
 */
package com.lorralix.easyhome.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.LoginActivity;
import com.lorralix.easyhome.VersionActivity;
import com.lorralix.easyhome.client.Client;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.UdpClient;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.rafeedsmart.R;

/**
 * 设置界面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private View mView;
	private TextView mTv_login;
	/**
	 * The dialog shown last; the cancel and confirm listeners close whichever dialog this holds at
	 * the moment of the click.
	 */
	private TwoSelectDialog dialog;
	private String content;

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_settting, null);
		return mView;
	}

	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	private void init() {
		// 设置事件点击监听
		mView.findViewById(R.id.setting_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.setting_info).setOnClickListener(this);
		mView.findViewById(R.id.setting_restore).setOnClickListener(this);
		mView.findViewById(R.id.setting_connect).setOnClickListener(this);
		mTv_login = (TextView) mView.findViewById(R.id.setting_login);
		mTv_login.setOnClickListener(this);
	}

	private void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_iv_back:
			back();
			break;
			case R.id.setting_login:
				Intent loginintent = new Intent(context, LoginActivity.class);
				startActivity(loginintent);
				break;
			case R.id.setting_connect:
				content = getString(R.string.router_remind);
				// Confirming shows HomeActivity's indicator and moves on to NetWorkFragment; the
				// message text also serves as the dialog's fragment tag.
				dialog = new TwoSelectDialog(content, new CancleClick(), new ConmmitClick());
				dialog.show(getFragmentManager(), content);
				break;

			case R.id.setting_restore:
				content = getString(R.string.restore_remind);
				dialog = new TwoSelectDialog(content, new CancleClick(), new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Restore runs only when UdpClient has at least one selected device;
						// otherwise HomeActivity.toast is called instead.
						if (UdpClient.selected_device_list.size() > 0) {
							HomeActivity.show();
							System.out.println(" you she bei ");
							Client.restore(handler);
						} else {
							System.out.println("mei shebei");
							HomeActivity.toast();
						}
					}
				});
				dialog.show(getFragmentManager(), content);
				break;
			case R.id.setting_info:
				Intent intent = new Intent(context, VersionActivity.class);				startActivity(intent);
			break;
		}
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Other message codes are ignored; the success dialog is shown through homeActivity's
			// fragment manager.
			case CmdContents.MSG_RESTORE_SUCCESS:
				HomeActivity.dismiss();
				OneSelectDialog oneSelectDialog = new OneSelectDialog(context.getResources().getString(R.string.restore_success));
				oneSelectDialog.show(homeActivity.getSupportFragmentManager(), "");
				break;

			}
		}
	};

	@Override
	public void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	class CancleClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}
	}

	class ConmmitClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			HomeActivity.show();
			NextOrPreUtil.setNext(SettingFragment.this, new NetWorkFragment(), R.id.contents);
		}
	}
}
