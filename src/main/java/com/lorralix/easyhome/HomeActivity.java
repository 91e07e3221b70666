/*
 * Hosts the main screen: onCreate stores itself in the static instance, fills Constents.number
 * with 1 to 64, decodes three default bitmaps and shows HomeFragment in the contents container.
 * Unless isScan was cleared, each onResume starts a device scan with the progress overlay shown
 * and reloads the saved serial number, which onStop writes back. connectSocketHandler later hides
 * the overlay, then initialises the TCP client on a connect message or shows a no-device dialog on
 * a failure message. The static helpers reach the activity through instance and the overlay
 * through home_progress, so they need onCreate to have run first.
 */
package com.lorralix.easyhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.client.Client;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.client.UdpClient;
import com.lorralix.easyhome.fragment.HomeFragment;
import com.lorralix.easyhome.fragment.OneSelectDialog;
import com.lorralix.easyhome.interfaces.BackHandledFragment;
import com.lorralix.easyhome.interfaces.IBackHandled;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.PhotosUtils;
import com.lorralix.easyhome.utils.PreferenceUtils;
import com.lorralix.easyhome.utils.PrintUtils;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements IBackHandled{

	private BackHandledFragment mBackHandedFragment;
	/**
	 * Cleared by LoginActivity when it closes, so the next onResume here skips the scan once.
	 */
	public static boolean isScan = true;


	public static Bitmap defaultRoomBitmap, defaultLampBitmap,defaultContralBitmap;

	public static PhotosUtils mPhotosUtils;
	public static RelativeLayout home_progress;
	public static HomeActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.activity_home);
		home_progress = (RelativeLayout) findViewById(R.id.tabhost_progress);
		Constents.number=new ArrayList<Integer>();
		for(int i=1;i<65;i++){
			Constents.number.add(i);
		}
		mPhotosUtils=new PhotosUtils(this);
		defaultRoomBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.room_roompic_1);
		defaultLampBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.default_lamp);
		defaultContralBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.control);

		NextOrPreUtil.setNextOrPre(this, new HomeFragment(), R.id.contents);
	}
	public static void dismiss() {
		System.out.println("  progress by  diao yong ?"); 
		home_progress.setVisibility(View.GONE); 
	}
	public static void show() {
		home_progress.setVisibility(View.VISIBLE); 
	}   
	@Override
	protected void onStart() {
		super.onStart();

		Client.send_heartbeat();
	}

	/**
	 * Handles connection results posted with CmdContents codes: every handled case hides the
	 * overlay first, and only a successful connection initialises the TCP client.
	 */
	public static Handler connectSocketHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CmdContents.dorf:
				System.out.println("  progress by  dorf");
				dismiss();
				break;
			case CmdContents.MSG_SOCKET_CONNECTED:
				System.out.println("  progress by  connect");
				dismiss();
				TcpClient.init();
				System.out.println(UdpClient.selected_device_list);
				PrintUtils.print("cheng gong  !!!");
				break;
			case CmdContents.MSG_SOCKET_UNCONNECTED:
				System.out.println("  progress by  dorf   bu bubu");
				dismiss();
				// Any exception while building or showing the dialog is swallowed, so the handler
				// carries on.
				try {
					toast();
				} catch (Exception e) {
				}   
				PrintUtils.print("shibai !!!");
				break;

			default:
				break;
			}
		}

	};
	public static void toast(){
		OneSelectDialog oneSelectDialog=new OneSelectDialog   (instance.getResources().getString(R.string.nodevice)   );
		oneSelectDialog.show(instance.getSupportFragmentManager(), "");

	}



	/**
	 * The application context is handed to UdpClient, not the activity, before the scan is
	 * started.
	 */
	private void scanDevice() {
		home_progress.setVisibility(View.VISIBLE);   
		UdpClient.context = getApplicationContext();
		Client.scan_device();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isScan) {
			home_progress.setVisibility(View.VISIBLE); 
			home_progress.setVisibility(View.GONE); 
			scanDevice();
			Constents.currentSerial_number=PreferenceUtils.getInt(instance, "currentSerial_number", 0);
		}
		// Reset after the check, so a cleared flag suppresses exactly one resume.
		isScan=true;
	}
	public static String getIp() {
		// 获得WifiManager
		WifiManager mWifiManager;
		// 获得WifiInfo
		WifiInfo mWifiInfo;
		mWifiManager = (WifiManager) instance
				.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();

		// 得到IP
		String ip_address = Formatter.formatIpAddress(mWifiInfo.getIpAddress());
		return ip_address;
	}
	public static long getImei() {
		TelephonyManager telephonyManager = (TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE);
		String imei_str = telephonyManager.getDeviceId();
		if (imei_str == null) {
			// Used when the phone reports no device id: "35" followed by 13 single digits, each a
			// Build field's length modulo 10, giving 15 characters.
			String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10)
					+ (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10)
					+ (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10)
					+ (Build.ID.length() % 10)
					+ (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10)
					+ (Build.TAGS.length() % 10)
					+ (Build.TYPE.length() % 10)
					+ (Build.USER.length() % 10); // 13 个数字
			imei_str = m_szDevIDShort;
		}
		// The first six characters are read as hexadecimal, e.g. "123456" gives 0x123456 =
		// 1193046; for the fallback these are "35" plus the first four length digits.
		long imei = Integer.parseInt(imei_str.substring(0, 6), 16);
		return imei;
	}
	@Override 
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		PreferenceUtils.putInt(instance, "currentSerial_number", Constents.currentSerial_number);
	}

	
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		// Remembers the fragment that onBackPressed forwards to; the activity's own back handling
		// is never called.
		this.mBackHandedFragment = selectedFragment;
	}
	
	@Override
	public void onBackPressed() {
		// let the selected fragment handle the back key
		mBackHandedFragment.onBackPressed();
	}

    
}
