/*
 * Lists the Wi-Fi networks reported by a UDP scan and connects to the one the user picks. initData
 * starts the scan with handler. On a scan-success message, handler turns the static wifi_list into
 * mWIfiName and builds the adapter. A tap either opens a password dialog or connects at once.
 * HomeActivity.show runs before each connect request, and handler calls HomeActivity.dismiss for
 * every message. The password dialog is held in a static field, shared by the tap, its listener
 * and the handler.
 */
package com.lorralix.easyhome.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.WifiInfo;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.UdpClient;
import com.lorralix.easyhome.utils.WifiUtil;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

/**
 * 切换网络
 * 
 */
public class NetWorkFragment extends BaseFragment implements
		OnItemClickListener {

	private ListView mLv_net;
	public static ArrayList<String> wifi_list = new ArrayList<String>();
	/**
	 * Null until the first scan success; both the adapter and item clicks index it.
	 */
	private ArrayList<String> mWIfiName;
	private NetAdapter mAdapter;
	private View mView;
	/**
	 * Created on tapping a network that needs a password; ConnectWifiListener reads the password
	 * from it, and the handler closes it on success.
	 */
	private static Connect2WifiDialog fragment;

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_network, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		
		//扫描wifi
		UdpClient.scanWifi(handler);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		
		mView.findViewById(R.id.net_iv_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				});
		mLv_net = (ListView) mView.findViewById(R.id.net_lv);

		mLv_net.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mWIfiName directly, in the same order the adapter shows the rows.
		WifiInfo translate = WifiUtil.translate(mWIfiName.get(position));
		// Any encryption string without "OPEN" asks for a password; a string containing "OPEN"
		// connects at once with an empty password.
		if (!translate.getEncryption().contains("OPEN")) {
			fragment = new Connect2WifiDialog(getString(R.string.pwd), "",
					new ConnectWifiListener(translate));
			fragment.show(getFragmentManager());
		} else {
			HomeActivity.show();
			UdpClient.connectWifi(translate.getName(), "",
					translate.getEncryption(), handler);
		}

	}

	class ConnectWifiListener implements OnClickListener {

		private WifiInfo mInfo;

		public ConnectWifiListener(WifiInfo info) {
			mInfo = info;
		}

		@Override
		public void onClick(View v) {
			// Reads the password from the shared static dialog that opened this listener.
			String pwd = fragment.getPwd();

			// 密码只允许可打印的ASCII字符
			char[] array = pwd.toCharArray();
			for (int i = 0; i < array.length; i++) {
				// Accepts only codes 0x20 to 0x7E, space to tilde. For example 'é' (0xE9) fails,
				// shows the tip and returns, leaving the password dialog open for retyping.
				if ('\u001f' < array[i] && array[i] < '\u007f') {
					continue;
				} else {
					String title = getString(R.string.wifitip);
					String appInfo = getString(R.string.wifitip2);
					OneSelectDialog tip = new OneSelectDialog(title, Gravity.LEFT, appInfo);
					tip.show(getFragmentManager(), title);
					return;
				}
			}
			HomeActivity.show();
			System.out.println("shi");
			UdpClient.connectWifi(mInfo.getName(), pwd, mInfo.getEncryption(),
					handler);
			// Closed only after the request is sent; the handler also closes it on success if it
			// is still added.
			fragment.dismiss();

		}
	}

	class NetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mWIfiName is assigned just before the adapter is created, so it is set whenever the
			// adapter is used.
			return mWIfiName.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			WifiInfo translate = WifiUtil.translate(mWIfiName.get(position));
			Holder holder;
			// Inflates and caches the views only for a new row; recycled rows reuse the Holder
			// stored in the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_net, null);

				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_wifi_name);
				holder.encryption = (ImageView) convertView
						.findViewById(R.id.item_wifi_encryption);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_name.setText(translate.getName());

			// The lock icon is hidden only when the encryption string contains "NONE".
			if (translate.getEncryption().contains("NONE")) {
				holder.encryption.setVisibility(View.GONE);
			} else {
				holder.encryption.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	static class Holder {
		TextView tv_name;
		public ImageView encryption;
	}

	@Override
	public void back() {
		// Also dismisses the HomeActivity indicator, which may still be showing from a pending
		// connect.
		getActivity().getSupportFragmentManager().popBackStack();

		HomeActivity.dismiss();
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment.
	 */
	public Handler handler = new Handler() {
		private OneSelectDialog dialog;
		private String title;

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, closing the indicator opened before a connect request.
			HomeActivity.dismiss();
			switch (msg.what) {
			// On success the password dialog, if one is still open, is closed, and confirming the
			// notice leaves this screen.
			case CmdContents.MSG_WIFI_CONNECT_SUCCESS: // 连接wifi成功
				if (fragment != null && fragment.isAdded()) {
					fragment.dismiss();
				}
				// No notice when the user has left this screen while the gateway was switching.
				if (!isAdded()) {
					break;
				}
				title = getString(R.string.wifi_success);
				dialog = new OneSelectDialog(title, Gravity.CENTER_HORIZONTAL,
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								getActivity().getSupportFragmentManager().popBackStack();
							}
						});
				dialog.show(getFragmentManager(), title);
				break;

			case CmdContents.MSG_WSCAN_FAIL:
				// A failed scan only shows a toast; the list keeps its earlier contents.
				Toast.makeText(context, R.string.remind_restart_wifi, Toast.LENGTH_SHORT).show();
				break;
			case CmdContents.MSG_WSCAN_SUCCESS: // 扫描wifi结果
				System.out.println("---------?>"+wifi_list);
				// Each scan success rebuilds mWIfiName and sets a fresh adapter.
				mWIfiName = WifiUtil.getWIfiName(wifi_list);
				mAdapter = new NetAdapter();
				mLv_net.setAdapter(mAdapter);
				break;
			}
		}
	};

}
