/*
 * Shows one room's lamps in an expandable list and lets the user drive them. In an RF room each
 * group is a lamp loaded by qurydb; its controls send commands through TcpClient and store each
 * change through LampsDao. In a Zigbee room the groups are devices reported to mHandler as message
 * 3, split into lamps and controllers under header rows. initData loads the room and lamps,
 * initEvent calls init to bind views, and setAdapter picks ExRfAdapter or ExZigbeeAdapter from
 * isZigbeeType. The static main-thread handler, the adapters and the listeners therefore share
 * mostly static state. The open group index is copied to Constents.currentOpenedIndex before
 * another fragment opens, so the RF group open on leaving is expanded again on return.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralix.easyhome.CameraActivity;
import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.crop.CropImageActivity;
import com.lorralix.easyhome.db.BindDao;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.easyhome.utils.ColorAddValue;
import com.lorralix.easyhome.utils.ControlUtils;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils;
import com.lorralix.easyhome.utils.MachineUtils;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.RfStandarData;
import com.lorralix.easyhome.view.ColorPickerView;
import com.lorralix.easyhome.view.ColorPickerView.OnColorChangedListener;
import com.lorralix.easyhome.view.EXSlidingRemoveView;
import com.lorralix.easyhome.view.EXZigSlidingRemoveView;
import com.lorralix.easyhome.view.EXZigSlidingRemoveView.OnClickListenerz;
import com.lorralix.easyhome.view.EditDialog;
import com.lorralix.easyhome.view.MySwipeRefreshLayout;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for one room. The room comes from the arguments or from roomDao, and the list, footer
 * and adapter are rebuilt whenever the room type is switched between RF and Zigbee from the type
 * popup.
 */
public class RoomFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private ImageView iv_back;

	private TextView tv_roomname, tv_rf, tv_scene;

	private static ImageView iv_info;

	private ImageView iv_room;

	/**
	 * Tracks the type popup. doRf_zig flips it when the popup opens and the popup's dismiss
	 * listener flips it back, so each open and dismiss pair returns it to its earlier value.
	 */
	static boolean isOpen = false;

	private RelativeLayout rl_change;

	/**
	 * RF lamps of the room, filled by qurydb. ExRfAdapter maps group position n straight to index
	 * n, and that same position also picks the machine id sent with every command for the lamp.
	 */
	ArrayList<LampsInfo> mRfData;

	private ExpandableListView exlv;

	/**
	 * Static so that the static mHandler can redraw it for message 0 in an RF room. setAdapter
	 * replaces it each time the list is rebuilt.
	 */
	private static ExRfAdapter exRfAdapter;

	private TextView footvView;

	private View mView;

	/**
	 * Static because mHandler stops its spinner for message 5. Every slider and colour wheel
	 * listener turns its sliding off when a drag starts and back on when the drag ends.
	 */
	private static MySwipeRefreshLayout mSwipeLayout;

	/**
	 * Confirmation dialog of the RF delete action. NoClick dismisses whichever instance is stored
	 * here, so the field must be assigned before the dialog is shown.
	 */
	private TwoSelectDialog dialog;

	/**
	 * URI of the latest cropped or camera picture. onActivityResult assigns it and mHandler
	 * message 0 reads it.
	 */
	private static Uri mImageUri;

	/**
	 * Every Zigbee device reported in message 3, with at most one entry per source id. Message 3
	 * rebuilds mZigbeeLampData and mZigbeeControlData from this list. onRefresh and the type popup
	 * clear it, and initdatas replaces it with a new list.
	 */
	private static ArrayList<LampsInfo> mZigbeeReceiveData;
	// mZigbeeData zigbee 类型 的灯
	ArrayList<LampsInfo> mZigbeeData;
	// 收到灯灯数据结果集合
	public static ArrayList<LampsInfo> mZigbeeLampData = new ArrayList<>();
	// 零件等控制数据结果集合
	private static ArrayList<LampsInfo> mZigbeeControlData = new ArrayList<>();

	/**
	 * The room on screen. Its type decides RF or Zigbee mode, and roomDao writes it back when the
	 * type is switched in the popup.
	 */
	RoomInfo info;

	RoomDao roomDao;

	static LampsDao lampDao;

	private EventDao mEventDao;

	private static ImageView iv_rf;

	/**
	 * Chooses the adapter and the footer rule. It also makes mHandler ignore messages 3 and 4
	 * while the room is RF.
	 */
	static boolean isZigbeeType = false;

	/**
	 * Position of the expanded RF group, or -1 when none is expanded. It is seeded from
	 * Constents.currentOpenedIndex, so a group that was open when another fragment was opened is
	 * expanded again.
	 */
	static int mCurrentOpenedGroup = -1;

	/**
	 * Position of the expanded Zigbee group, or -1. initdatas resets it on every load, so Zigbee
	 * rows always start collapsed. ToBindFragment reads it to find the controller that owns a
	 * pressed button.
	 */
	static int mZCurrentOpenedGroup = -1;

	/**
	 * Lamp whose picture is being edited. onActivityResult and message 0 write the new picture URL
	 * into it, so it must be set before the camera, album or crop activity returns.
	 */
	static LampsInfo mCurrentLampInfo;

	private static ExZigbeeAdapter exZigbeeAdapter;

	/**
	 * Scratch flag for message 3. It is set when the reported device is already listed and reset
	 * to false after the adapter refresh, ready for the next message.
	 */
	static boolean iscontained = false;

	/**
	 * Handles messages on the main looper: 0 applies a new lamp picture, 3 adds a device reported
	 * in a scan message, 4 applies an online and on/off status, and 5 stops the refresh spinner.
	 * It is static and public, so it can be reached without a fragment instance, and it can only
	 * touch static members, which is why the lists, adapters and views it uses are static.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Picture update: copies the URI string into mCurrentLampInfo and redraws the adapter
			// for the current room type. The redrawn group views load the lamp picture from that
			// URL through HomeActivity.mPhotosUtils.
			case 0:
				String pic_uri = mImageUri.toString();
				mCurrentLampInfo.setLamp_picurl(pic_uri);
				if (isZigbeeType) {
					exZigbeeAdapter.notifyDataSetChanged();
				} else {
					exRfAdapter.notifyDataSetChanged();
				}

				break;
			// Device report, handled only in a Zigbee room whose adapter exists.
			// HandleZigbeeDataUtils.getScan turns the strings stored under the key allzigbee into
			// a ZigbeeReceiveInfo, whose source id names the device.
			case 3:
				if (isZigbeeType && exZigbeeAdapter != null) {
					@SuppressWarnings("unchecked")
					ArrayList<String> zigbeelist = (ArrayList<String>) msg
							.getData().getSerializable("allzigbee");
					ZigbeeReceiveInfo scan = HandleZigbeeDataUtils
							.getScan(zigbeelist);
					int srouceid = scan.getSrouceid();
					// A source id of 0 ends the handling at once, before the adapter refresh and
					// before iscontained is reset.
					if (srouceid == 0) {
						System.out.println("return     ----");
						return;
					} else {
						System.out.println("room----------------------------------------------"
								+ srouceid);
					}

					// A device is listed only if lampDao has a stored lamp with this source id. An
					// unknown id adds nothing, but the adapter is still refreshed.
					LampsInfo queryById = lampDao.queryById(srouceid);
					if (queryById != null) {
						System.out.println("----->找 到");
						// Duplicate check, so a device reported twice in the same scan is listed
						// once.
						for (LampsInfo info : mZigbeeReceiveData) {
							if (info.getLamp_zigbee_sourceid() == queryById
									.getLamp_zigbee_sourceid()) {
								iscontained = true;
								break;
							}
						}
						System.out.println(iscontained);
						if (!iscontained) {
							// Both display lists are rebuilt from scratch on each new device, so
							// their order always follows mZigbeeReceiveData. Assigning new lists
							// works because the adapter reads these static fields on every call.
							mZigbeeLampData = new ArrayList<LampsInfo>();
							mZigbeeControlData = new ArrayList<LampsInfo>();
							mZigbeeReceiveData.add(queryById);
							for (LampsInfo info : mZigbeeReceiveData) {
								// rf types below Constents.CONTROL are lamps and the rest are
								// controllers. Controllers are marked online at once; lamps keep
								// the online flag they were loaded with until message 4 sets it.
								if (info.getLamp_rf_type() < Constents.CONTROL) {
									mZigbeeLampData.add(info);
								} else {
									info.setOnline(true);
									mZigbeeControlData.add(info);
								}
							}
						}
					} else {
						System.out.println("没  找 到！！！！！！！");
					}
					System.out.println("33333333333333333333333333");
					exZigbeeAdapter.notifyDataSetChanged();
					iscontained = false;
				}
				break;
			// Status report: the string under the key 0611 is read in two-character fields.
			// Characters 4 to 9 hold the three parts of the source id and characters 32 and 33 the
			// on/off value, so the string must be at least 34 characters long.
			case 4:
				if (isZigbeeType && exZigbeeAdapter != null) {
					Bundle dataz = msg.getData();
					String string = dataz.getString("0611");
					int srouceidH = HandleZigbeeDataUtils.getInteger(string.substring(4, 6));
					int srouceidM = HandleZigbeeDataUtils
							.getInteger(string.substring(6, 8));
					int srouceidL = HandleZigbeeDataUtils
							.getInteger(string.substring(8, 10));
					// Joins the three parts from high to low into one id. Parts 1, 2 and 3 give
					// 1·65536 + 2·256 + 3 = 66051, which is compared with getLamp_zigbee_sourceid.
					int srouceid = srouceidH << 16 | srouceidM << 8 | srouceidL;
					for (LampsInfo info : mZigbeeReceiveData) {
						if (info.getLamp_zigbee_sourceid() == srouceid) {
							info.setOnline(true);
							// A value of 1 is stored as on and any other value as off. Every
							// listed device with this id is also marked online, which makes it a
							// type 1 or type 2 row.
							int lampsStatus = HandleZigbeeDataUtils
									.getInteger(string.substring(32, 34));
							info.setLamp_status(lampsStatus == 1);
						}
					}
					System.out.println("4444444444444444444444444444");
					exZigbeeAdapter.notifyDataSetChanged();
				}
				break;
			// onRefresh sends this right after starting the reload, so the spinner stops as soon
			// as the queue reaches it, without waiting for any device report.
			case 5:
				System.out.println("5555555555555555555555555555");
				mSwipeLayout.setRefreshing(false);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Loads the room, creates the DAOs and resets the Zigbee lists. It runs first in initData
	 * because every later step reads info and the DAOs.
	 */
	private void initdatas() {
		// Restores the RF group that was open when this fragment was last left. Zigbee groups
		// always start collapsed.
		mCurrentOpenedGroup = Constents.currentOpenedIndex;
		mZCurrentOpenedGroup = -1;
		roomDao = new RoomDao(context);
		lampDao = new LampsDao(context);
		mEventDao = new EventDao(context);
		System.out.println("Roomfragmnet on create");
		Bundle bundle = getArguments();
		if (bundle != null) {
			String name = bundle.getString("bundle");
			// Under the key bundle the arguments name the key that holds the payload. Only
			// roomInfo is recognised, and it also makes this room the current one, because every
			// RF command sends Constents.currentRoomId.
			if (name.equals("roomInfo")) {
				info = (RoomInfo) bundle.getSerializable(name);
				Constents.currentRoomId = info.getRoom_id();
			}
		}
		// Without usable arguments the room comes from roomDao.queryById(), and
		// Constents.currentRoomId keeps its old value.
		if (info == null) {
			info = roomDao.queryById();
		}
		// New empty lists on each load, so devices from another room or an earlier visit are not
		// shown before the first message 3 arrives.
		mZigbeeReceiveData = new ArrayList<LampsInfo>();
		mZigbeeLampData = new ArrayList<LampsInfo>();
		mZigbeeControlData = new ArrayList<LampsInfo>();
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_room, null);
		return mView;
	}

	@Override
	public void initData() {
		initdatas();
		if (info.getType() == Constents.zigbee_type) {
			isZigbeeType = true;
			HomeActivity.show();
			send();
			delay();
		} else {
			isZigbeeType = false;
		}
		super.initData();
		qurydb();
	}

	/**
	 * Called after each Zigbee load, each type switch and each refresh.
	 */
	private void delay() {
		// The task runs once, after 2000 ms, on the Timer's background thread. It therefore only
		// posts to a Handler and touches no views, and then ends the Timer's thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				HomeActivity.connectSocketHandler
						.sendEmptyMessage(CmdContents.dorf);
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * Rebuilds both lamp lists from the lamps that lampDao.query() returns. The RF count is
	 * published in Constents.currentRfSize, which setFootView compares against 8.
	 */
	public void qurydb() {

		mRfData = new ArrayList<>();
		mZigbeeData = new ArrayList<>();

		ArrayList<LampsInfo> mData = lampDao.query();
		for (LampsInfo info : mData) {
			// Lamp type 0 goes to mZigbeeData; any other value is treated as RF.
			if (info.getLamp_type() == 0) {
				mZigbeeData.add(info);
			} else {
				mRfData.add(info);
			}
		}

		Constents.currentRfSize = mRfData.size();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	private void initEvents() {
		iv_back.setOnClickListener(new RoomOnClickListener());
		tv_roomname.setOnClickListener(new RoomOnClickListener());
		iv_info.setOnClickListener(new RoomOnClickListener());
		tv_rf.setOnClickListener(new RoomOnClickListener());
		tv_scene.setOnClickListener(new RoomOnClickListener());
	}

	/**
	 * Binds the header and list views. It reads info and Constents.currentRfSize, so initdatas and
	 * qurydb must already have run. It then sets the footer and the adapter for the current mode.
	 */
	private void init() {

		mSwipeLayout = (MySwipeRefreshLayout) mView
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout
				.setColorSchemeResources(android.R.color.holo_blue_bright,
						android.R.color.holo_green_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		mSwipeLayout.setDrawingCacheBackgroundColor(Color.BLUE);
		iv_back = (ImageView) mView.findViewById(R.id.room_iv_back);
		tv_roomname = (TextView) mView.findViewById(R.id.room_tv_roomname);
		tv_roomname.setText(info.getRoomName());
		iv_info = (ImageView) mView.findViewById(R.id.room_iv_info);
		rl_change = (RelativeLayout) mView.findViewById(R.id.room_rl_change);
		iv_room = (ImageView) mView.findViewById(R.id.room_iv_roompic);

		// A room with no picture URL shows HomeActivity's default room bitmap. Otherwise the
		// picture is loaded through HomeActivity.mPhotosUtils, with that bitmap as the fallback.
		if (info.getPic_url() == null) {
			iv_room.setImageBitmap(HomeActivity.defaultRoomBitmap);
		} else {
			HomeActivity.mPhotosUtils.display(iv_room, info.getPic_url(),
					HomeActivity.defaultRoomBitmap);
		}

		iv_rf = (ImageView) mView.findViewById(R.id.room_iv_rf);
		tv_rf = (TextView) mView.findViewById(R.id.room_tv_rf);
		if (info.getType() == Constents.zigbee_type) {
			tv_rf.setText("Zigbee");
		} else {
			tv_rf.setText("RF");
		}
		tv_scene = (TextView) mView.findViewById(R.id.room_tv_scene);

		exlv = (ExpandableListView) mView.findViewById(R.id.room_exlv_rf);
		// The add row. In a Zigbee room it opens AddZigbeeFragment. In an RF room it first sets
		// Constents.currentOpenedIndex to -1, so no group is reopened on return, and then opens
		// AddRfFragment.
		footvView = (TextView) View.inflate(context, R.layout.item_add, null);
		setFootView();
		setAdapter();
		footvView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isZigbeeType) {
					System.out.println("vvvvvvv");
					NextOrPreUtil.setNext(RoomFragment.this,
							new AddZigbeeFragment(), R.id.contents);
				} else {
					Constents.currentOpenedIndex = -1;
					NextOrPreUtil.setNext(RoomFragment.this,
							new AddRfFragment(), R.id.contents);
				}
			}
		});
	}

	/**
	 * Sends the frame from ZigbeeData.getAllData over TcpClient's Zigbee channel. It goes out on
	 * each Zigbee load, type switch and refresh, each time after the received list has been
	 * emptied.
	 */
	public void send() {
		byte[] allData = new ZigbeeData().getAllData();
		TcpClient.send_data_zig(allData);
	}

	/**
	 * Keeps the add row attached at most once. The footer is always removed first and added back
	 * again, except in an RF room that already holds 8 lamps.
	 */
	private void setFootView() {
		System.out.println("setfoot");
		if (!isZigbeeType) {
			if (Constents.currentRfSize == 8) {
				exlv.removeFooterView(footvView);
			} else {
				exlv.removeFooterView(footvView);
				exlv.addFooterView(footvView);
			}
		} else {
			exlv.removeFooterView(footvView);
			exlv.addFooterView(footvView);
		}
	}

	/**
	 * A new adapter is created on each call, so switching type also drops every row the old
	 * adapter showed. For RF the saved open group is expanded and scrolled into view.
	 */
	private void setAdapter() {
		if (isZigbeeType) {
			exZigbeeAdapter = new ExZigbeeAdapter();
			exlv.setAdapter(exZigbeeAdapter);
		} else {
			exRfAdapter = new ExRfAdapter();
			exlv.setAdapter(exRfAdapter);
			if (mCurrentOpenedGroup != -1) {
				exlv.expandGroup(mCurrentOpenedGroup);
				exlv.setSelectedGroup(mCurrentOpenedGroup);
			}
		}
	}

	/**
	 * Opens SceneFragment with this room. It saves the open RF group first, so that group is
	 * expanded again on return.
	 */
	public void doScene() {
		SceneFragment sceneFragment = new SceneFragment();
		Constents.currentOpenedIndex = mCurrentOpenedGroup;
		Bundle bundle = new Bundle();
		bundle.putSerializable("scene", info);
		sceneFragment.setArguments(bundle);
		NextOrPreUtil.setNext(this, sceneFragment, R.id.contents);
	}

	/**
	 * Shows the type popup under the given view and swaps the arrow icon. isOpen is flipped here
	 * and flipped back by the popup's dismiss listener.
	 */
	public void doRf_zig(View v) {
		clickItemView(v);
		if (!isOpen) {
			isOpen = isOpen ? false : true;
			iv_rf.setBackgroundResource(R.drawable.lamp_change_1);
		} else {
			isOpen = isOpen ? false : true;
			iv_rf.setBackgroundResource(R.drawable.room_change_2);
		}
	}

	/**
	 * Popup with the two room types. Either choice rewrites info's type, stores it with roomDao
	 * and rebuilds the footer and the adapter. Zigbee also clears the received lists and sends a
	 * new request.
	 */
	private void clickItemView(View anchor) {
		View contentView = View.inflate(context, R.layout.popup_lamptype, null);

		// The popup is as wide as the anchor, so it lines up under it. Being focusable and outside
		// touchable with a non-null background lets a touch outside close it, and closing runs the
		// dismiss listener below.
		final PopupWindow window = new PopupWindow(contentView,
				anchor.getWidth(), LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.showAsDropDown(anchor, 0, 0);

		contentView.findViewById(R.id.pop_zigbee).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						mHandler.sendEmptyMessage(1);
						iv_rf.setBackgroundResource(R.drawable.room_change_2);
						// 更改当前房间类型为zigbee 类型
						info.setType(Constents.zigbee_type);
						tv_rf.setText("Zigbee");
						isZigbeeType = true;
						// 数据库更新 房间类型字段为zigbee类型
						roomDao.updateRoom(info);
						// 清空数据
						mZigbeeReceiveData.clear();
						// The three lists are emptied before the new adapter is built, so
						// getGroupCount returns 1 and only the add row shows until devices report
						// back.
						mZigbeeControlData.clear();
						mZigbeeLampData.clear();
						// 设置 添加图标
						setFootView();
						setAdapter();
						HomeActivity.show();
						// The request goes out only after the lists are cleared and the new
						// adapter is set, so later message 3 reports fill the adapter now on
						// screen.
						send();
						delay();
					}

				});
		// RF choice: nothing is sent to the devices. The RF list shows mRfData as qurydb loaded
		// it, and setFootView checks the 8-lamp limit again.
		contentView.findViewById(R.id.pop_rf).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						mHandler.sendEmptyMessage(2);
						iv_rf.setBackgroundResource(R.drawable.room_change_2);
						info.setType(Constents.rf_type);
						tv_rf.setText("RF");
						isZigbeeType = false;
						roomDao.updateRoom(info);
						HomeActivity.show();
						delay();
						setFootView();
						setAdapter();
					}
				});

		// Runs on every dismissal, including after either choice, so isOpen is flipped back once
		// per popup.
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpen = isOpen ? false : true;
				iv_rf.setBackgroundResource(R.drawable.room_change_2);
			}
		});

	}

	/**
	 * Options dialog for one lamp. Choice 1 opens NameFragment with the lamp, 2 the camera
	 * activity, 3 the system image picker, and 4 does nothing. The dialog closes after any choice,
	 * and pictures come back through onActivityResult.
	 */
	private void clickEdit(final LampsInfo lampsInfo) {

		EditDialog dialog = new EditDialog(context);
		dialog.setOnEditClickListener(new EditDialog.OnEditClickListener() {
			@Override
			public void onClick(int falg) {
				switch (falg) {
				case 1:
					System.out.println("111name");
					NameFragment nameFragment = new NameFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("namefragment", 1);
					bundle.putSerializable("1", lampsInfo);
					nameFragment.setArguments(bundle);
					NextOrPreUtil.setNext(RoomFragment.this, nameFragment,
							R.id.contents);
					break;
				case 2:
					System.out.println("222camera");
					Intent intent = new Intent();
					intent.setClass(getActivity(), CameraActivity.class);
					startActivityForResult(intent, Constents.REQUESTCODE_IMG);
					break;
				case 3:
					System.out.println("333album");

					Intent picture = new Intent(Intent.ACTION_PICK, null);
					picture.setType("image/*");
					startActivityForResult(picture, Constents.REQUESTCODE_PICK);
					break;
				case 4:
					System.out.println("444cancel");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * The method named Toast does not hide the class, because method and type names are kept
	 * apart. Toast.LENGTH_SHORT therefore still refers to the widget class.
	 */
	private void Toast(String s) {
		android.widget.Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		/** 1 : 相册 2 : 照片裁剪 4 : 调用相机 */
		case Constents.REQUESTCODE_PICK:
			HomeActivity.isScan = false;
			if (data != null) {
				Intent crop_intent = new Intent(context,
						CropImageActivity.class);
				crop_intent.setData(data.getData());
				// The crop result returns here with REQUESTCODE_CROP, and that case stores the
				// picture.
				startActivityForResult(crop_intent, Constents.REQUESTCODE_CROP);
			}
			break;
		case Constents.REQUESTCODE_CROP:
			HomeActivity.isScan = false;
			if (data != null) {
				// The message is only queued. It is handled after this method returns on the same
				// main thread, so the URI assigned on the next line is already in place when
				// message 0 reads it.
				mHandler.sendEmptyMessage(0);
				mImageUri = data.getData();
				String pic_uri = mImageUri.toString();
				mCurrentLampInfo.setLamp_picurl(pic_uri);
				lampDao.update(mCurrentLampInfo, SqliteDBHelper.LAMP_PICURL,
						mCurrentLampInfo.getLamp_picurl());

			}
			break;
		case Constents.REQUESTCODE_IMG:
			if (data != null) {
				mHandler.sendEmptyMessage(0);
				mImageUri = data.getData();
				String pic_uri = mImageUri.toString();
				mCurrentLampInfo.setLamp_picurl(pic_uri);
				lampDao.update(mCurrentLampInfo, SqliteDBHelper.LAMP_PICURL,
						mCurrentLampInfo.getLamp_picurl());
			}
			break;
		}
	}

	/**
	 * RF lamp list: one group per lamp in mRfData, each with two children, the control panel and
	 * the event link. getGroup, getChild and the ids return placeholders, so every lookup goes by
	 * position. Each call inflates a new view rather than reusing convertView.
	 */
	class ExRfAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Returns 0 until qurydb has filled mRfData.
			return mRfData == null ? 0 : mRfData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every lamp has exactly two children, whatever its type.
			return 2;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("NewApi")
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View view;
			// Only the last lamp gets the layout with a delete button. Deleting therefore never
			// shifts the positions, and with them the machine ids, of the other lamps.
			if (groupPosition == mRfData.size() - 1) {
				view = View.inflate(getActivity(),
						R.layout.item_ex_group_delete, null);
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_ex_group_edit, null);
			}

			// The group position doubles as the list index and, through MachineUtils.getMachineId,
			// as the address of every command below.
			final LampsInfo mRfInfo = mRfData.get(groupPosition);
			final ImageView iv_lamppic = (ImageView) view
					.findViewById(R.id.group_iv_lamppic);
			if (mRfInfo.getLamp_picurl() == null) {
				iv_lamppic.setImageBitmap(HomeActivity.defaultLampBitmap);
			} else {
				HomeActivity.mPhotosUtils.display(iv_lamppic, mRfInfo.getLamp_picurl(),
						HomeActivity.defaultLampBitmap);
			}

			TextView tv_name = (TextView) view.findViewById(R.id.group_tv_name);
			TextView tv_lampname = (TextView) view
					.findViewById(R.id.group_tv_lampsname);
			// 开关
			final ImageView iv_on_off = (ImageView) view
					.findViewById(R.id.group_iv_kaiguan);
			// 滑动删除
			final EXSlidingRemoveView msrv = (EXSlidingRemoveView) view
					.findViewById(R.id.srv_test);
			msrv.setSr(mSwipeLayout);

			String s = null;
			// An rf type other than RGBW, RGB, CCT or DIM leaves s null, and setText(null) shows
			// an empty label.
			int rfType = mRfInfo.getLamp_rf_type();
			if (rfType == Constents.RGBW) {
				s = context.getString(R.string.rgbw);
			} else if (rfType == Constents.RGB) {
				s = context.getString(R.string.rgb);
			} else if (rfType == Constents.CCT) {
				s = context.getString(R.string.cct);
			} else if (rfType == Constents.DIM) {
				s = context.getString(R.string.dim);
			}
			// 设置灯控制 标志 灯名
			tv_lampname.setText(mRfInfo.getLamp_name());
			tv_name.setText(s);
			// The switch icon is selected while the lamp is off. A tap uses the icon state before
			// the tap to choose which of two frames to send.
			iv_on_off.setSelected(!mRfInfo.isLamp_status());

			// Row callbacks: flag 1 is the switch and flag 2 expands or collapses the row. Only
			// one RF group stays open, so opening another collapses the previous one first.
			msrv.setOnClickListener2(new EXSlidingRemoveView.OnClickListener2() {
				@Override
				public void onClick(int flag) {

					switch (flag) {
					case 1:
						/** 开关图标上的点击事件 - 开启/ 关闭 */
						if (!iv_on_off.isSelected()) {

							// An unselected icon means the lamp was on. It is marked off, status 0
							// is stored and the frame ending in -87 is sent. The other branch does
							// the reverse with the frame ending in -85.
							iv_on_off.setSelected(true);
							// 当前灯开关 状态
							mRfInfo.setLamp_status(!mRfInfo.isLamp_status());
							// 存储数据库 灯 状态
							lampDao.update(mRfInfo,
									SqliteDBHelper.LAMP_STATUS,
									mRfInfo.isLamp_status() ? 1 : 0);
							// 发送数据 当前房间Id以及 灯的机器id
							TcpClient.send_data((byte) Constents.currentRoomId,
									MachineUtils.getMachineId(groupPosition),
									new byte[] { 2, 18, -87 });
						} else {
							iv_on_off.setSelected(false);
							mRfInfo.setLamp_status(!mRfInfo.isLamp_status());
							lampDao.update(mRfInfo,
									SqliteDBHelper.LAMP_STATUS,
									mRfInfo.isLamp_status() ? 1 : 0);
							TcpClient.send_data((byte) Constents.currentRoomId,
									MachineUtils.getMachineId(groupPosition),
									new byte[] { 2, 18, -85 });

						}
						break;

					case 2:
						/** 展开 / 收起 group 的点击事件 */
						// 1、 没有group 打开
						if (mCurrentOpenedGroup == -1) {
							// Expanding animates and scrolls the group into view. The saved
							// position is what doScene, the info button and the edit and event
							// actions copy to Constents.currentOpenedIndex.
							exlv.expandGroup(groupPosition, true);
							exlv.setSelectedGroup(groupPosition);
							mCurrentOpenedGroup = groupPosition;
						}

						// 2、已经打开 此group
						else if (mCurrentOpenedGroup == groupPosition) {
							exlv.collapseGroup(mCurrentOpenedGroup);
							mCurrentOpenedGroup = -1;
						}

						// 3、已经打开其他group
						else {
							exlv.collapseGroup(mCurrentOpenedGroup);

							exlv.expandGroup(groupPosition, true);
							exlv.setSelectedGroup(groupPosition);
							mCurrentOpenedGroup = groupPosition;
						}
						break;
					}
				}

			});

			TextView edit = (TextView) view.findViewById(R.id.group_edit);
			edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the open group for the return to this fragment, closes the swiped row
					// and records the lamp, so a picture chosen from the edit dialog is written to
					// it.
					Constents.currentOpenedIndex = mCurrentOpenedGroup;
					msrv.closeDeleteAnim();
					mCurrentLampInfo = mRfInfo;
					clickEdit(mRfInfo);
				}
			});

			TextView learning = (TextView) view
					.findViewById(R.id.group_learning);
			learning.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					msrv.closeDeleteAnim();
					// Sends two frames to the lamp. SystemClock.sleep blocks the main thread for
					// 50 ms between them, so the second frame leaves after a short gap.
					TcpClient.send_data(
							(byte) Constents.currentRoomId,
							MachineUtils.getMachineId(groupPosition),
							new byte[] { 9, 55, 1 });
					SystemClock.sleep(50);
					TcpClient.send_data(
							(byte) Constents.currentRoomId,
							MachineUtils.getMachineId(groupPosition),
							new byte[] { 2, 18, -85 });

				}
			});

			if (groupPosition == mRfData.size() - 1) {
				TextView delete = (TextView) view
						.findViewById(R.id.group_delete);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = getString(R.string.deleteroom) + " ";
						msrv.closeDeleteAnim();
						// Asks for confirmation first. NoClick only closes the dialog, while the
						// confirm button deletes the lamp row and, if that succeeds, its list
						// entry and its events. Deletion and removal both use groupPosition, which
						// here is always the last index.
						dialog = new TwoSelectDialog(title, new NoClick(),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										if (lampDao.deleteLamp(mRfInfo
												.getLamp_id() + "") != -1) {
											mRfData.remove(groupPosition);
											// The RF count is refreshed so that setFootView below
											// brings the add row back once the room drops under 8
											// lamps.
											Constents.currentRfSize = mRfData
													.size();
											mEventDao
													.deleteEventByLampId(mRfInfo
															.getLamp_id() + "");
										} else {
											Toast.makeText(context,
													"delete failed",
													Toast.LENGTH_SHORT).show();
										}
										exRfAdapter.notifyDataSetChanged();
										setFootView();
									}
								});
						dialog.show(getFragmentManager(), null);
						msrv.closeDeleteAnim();
					}
				});
			}
			return view;
		}

		/**
		 * Child 0 is the control panel, filled from the lamp's stored values before any listener
		 * is attached, so restoring progress and checked states sends nothing. Child 1 links to
		 * the lamp's events.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			LampsInfo lampsInfo = mRfData.get(groupPosition);

			if (childPosition == 0) {
				// 包含控制操作，颜色选择，亮度选择的 view
				convertView = View.inflate(context,
						R.layout.item_ex_child_rgbw, null);
				/** find img */
				ImageView rgbw_iv_bg = (ImageView) convertView
						.findViewById(R.id.RGBW_iv_bg);
				ColorPickerView rgbw_tv_zidingyi = (ColorPickerView) convertView
						.findViewById(R.id.RGBW_tv_zidingyi);

				ImageButton rgbw_ib_run = (ImageButton) convertView
						.findViewById(R.id.RGBW_run);
				// 渐变和跳变 状态
				if (lampsInfo.getLamp_rgbw_run() == 0) {
					// Run value 0 shows the static colour state. Any other value marks the run
					// button as running.
					rgbw_ib_run.setSelected(false);
				} else {
					rgbw_ib_run.setSelected(true);
				}

				RelativeLayout rgbw_rl_w = (RelativeLayout) convertView
						.findViewById(R.id.RGBW_rl_w);
				/** r g b w 值 RGBW */
				// - W -
				SeekBar rgbw_sb_w = (SeekBar) convertView
						.findViewById(R.id.RGBW_w);
				// The W slider and its label show the stored percentage, 0 to 100.
				rgbw_sb_w.setProgress(lampsInfo.getLamp_rgbw_w());

				TextView rgbw_tv_w = (TextView) convertView
						.findViewById(R.id.RGBW_tv_w);
				rgbw_tv_w.setText(lampsInfo.getLamp_rgbw_w() + "%");

				SeekBar rgbw_sb_br = (SeekBar) convertView
						.findViewById(R.id.RGBW_br);
				rgbw_sb_br.setProgress(lampsInfo.getLamp_rgbw_br());

				TextView rgbw_tv_br = (TextView) convertView
						.findViewById(R.id.RGBW_tv_br);

				// The preview is the stored colour scaled by brightness. A brightness of 50 passes
				// 0.5 to ColorAddValue.getColor.
				int color = ColorAddValue.getColor(lampsInfo.getLamp_rgbw(),
						lampsInfo.getLamp_rgbw_br() / 100.0f);
				rgbw_iv_bg.setBackgroundColor(color);

				rgbw_tv_br.setText(lampsInfo.getLamp_rgbw_br() + "%");

				LinearLayout rgbw_ll_rgb = (LinearLayout) convertView
						.findViewById(R.id.RGBW_ll_rgb);
				LinearLayout RGBW_item_run = (LinearLayout) convertView
						.findViewById(R.id.RGBW_item_run);

				LinearLayout rgbw_ll_zidingyi = (LinearLayout) convertView
						.findViewById(R.id.RGBW_ll_zidingyi);

				/** r、g、b 值 **/

				// rgb 背景色
				final ImageView rgbw_iv_rgb = (ImageView) convertView
						.findViewById(R.id.RGBW_iv_rgb);
				// - R -
				final SeekBar rgbw_r = (SeekBar) convertView
						.findViewById(R.id.RGBW_r);
				rgbw_r.setProgress(lampsInfo.getLamp_rgbw_r());

				final TextView tv_r = (TextView) convertView
						.findViewById(R.id.tv_r);
				tv_r.setText(lampsInfo.getLamp_rgbw_r() + "");
				// - G -
				final SeekBar rgbw_g = (SeekBar) convertView
						.findViewById(R.id.RGBW_g);
				rgbw_g.setProgress(lampsInfo.getLamp_rgbw_g());

				final TextView tv_g = (TextView) convertView
						.findViewById(R.id.tv_g);
				tv_g.setText(lampsInfo.getLamp_rgbw_g() + "");
				// - B -
				final SeekBar rgbw_b = (SeekBar) convertView
						.findViewById(R.id.RGBW_b);
				rgbw_b.setProgress(lampsInfo.getLamp_rgbw_b());

				final TextView tv_b = (TextView) convertView
						.findViewById(R.id.tv_b);
				tv_b.setText(lampsInfo.getLamp_rgbw_b() + "");
				// The small preview shows the three stored slider values as one colour, without
				// the brightness factor.
				rgbw_iv_rgb.setBackgroundColor(Color.rgb(
						lampsInfo.getLamp_rgbw_r(), lampsInfo.getLamp_rgbw_g(),
						lampsInfo.getLamp_rgbw_b()));

				/** 运行模式 **/

				final RadioGroup rg_mode = (RadioGroup) convertView
						.findViewById(R.id.rg_mode);

				final RadioGroup rg_runmode = (RadioGroup) convertView
						.findViewById(R.id.rg_runmode);
				final RadioButton stander = (RadioButton) convertView
						.findViewById(R.id.stander);

				final RadioButton custom = (RadioButton) convertView
						.findViewById(R.id.custom);

				// Run mode 0 (standard) hides the jump, fade, mixfade and strobe choices, and 1
				// (custom) shows them. Any other value leaves both radio buttons unchecked.
				switch (lampsInfo.getLamp_rgbw_runmode()) {
				case 0:
					stander.setChecked(true);
					rg_mode.setVisibility(View.INVISIBLE);
					break;
				case 1:
					custom.setChecked(true);
					rg_mode.setVisibility(View.VISIBLE);
					break;
				}

				View tv_custom = convertView.findViewById(R.id.tv_custom);
				// Custom entry: forces run mode 1 and stores it, sends mode value 90 to the lamp,
				// and opens ColorsFragment with the lamp. The open group is saved first so it is
				// expanded again on return.
				tv_custom.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("custom");
						custom.setChecked(true);
						lampsInfo.setLamp_rgbw_runmode(1);
						lampDao.update(lampsInfo,
								SqliteDBHelper.LAMP_RGBW_RUNMODE, 1);
						rg_mode.setVisibility(View.VISIBLE);

						ColorsFragment colorsFragment = new ColorsFragment();
						Constents.currentOpenedIndex = mCurrentOpenedGroup;
						Bundle bundle = new Bundle();
						bundle.putSerializable("lamp", lampsInfo);
						colorsFragment.setArguments(bundle);
						TcpClient.send_data_modle(
								(byte) Constents.currentRoomId,
								MachineUtils.getMachineId(groupPosition),
								90);
						NextOrPreUtil.setNext(RoomFragment.this,
								colorsFragment, R.id.contents);
					}
				});

				// 速度 seekBar
				final SeekBar sb_speed = (SeekBar) convertView
						.findViewById(R.id.sb_speed);
				// Speed slider and label start from the stored 0 to 100 value.
				sb_speed.setProgress(lampsInfo.getLamp_rgbw_speed());
				// 速度 TextView
				final TextView tv_speed = (TextView) convertView
						.findViewById(R.id.tv_sb_speed);
				tv_speed.setText(lampsInfo.getLamp_rgbw_speed() + "%");

				final RadioButton jump = (RadioButton) convertView
						.findViewById(R.id.jump);
				final RadioButton fade = (RadioButton) convertView
						.findViewById(R.id.fade);
				final RadioButton mixfade = (RadioButton) convertView
						.findViewById(R.id.mixfade);
				final RadioButton strobe = (RadioButton) convertView
						.findViewById(R.id.strobe);

				// 模式 - 渐变跳变 -- 从数据库中读取的
				// mode
				switch (lampsInfo.getLamp_rgbw_mode()) {
				// Stored modes 0 to 3 check jump, fade, mixfade or strobe. rg_mode stores and
				// sends the same numbers.
				case 0:
					jump.setChecked(true);
					break;
				case 1:
					fade.setChecked(true);
					break;
				case 2:
					mixfade.setChecked(true);
					break;
				case 3:
					strobe.setChecked(true);
					break;
				}

				/** rf 灯类型 判断 */
				if (lampsInfo.getLamp_rf_type() == Constents.RGBW) {
					// RGBW keeps every control. RGB hides only the W row. CCT hides W, the run
					// button and the RGB sliders and puts the wheel in non-RGB mode. DIM hides the
					// wheel, W and RGB rows, which leaves brightness.
					rgbw_tv_zidingyi.setColor(lampsInfo.getLamp_rgbw());
				} else if (lampsInfo.getLamp_rf_type() == Constents.RGB) {
					/** 是rgb
					 * type = 1,不需要w */
					rgbw_rl_w.setVisibility(View.GONE);
					rgbw_tv_zidingyi.setColor(lampsInfo.getLamp_rgbw());

				} else if (lampsInfo.getLamp_rf_type() == Constents.CCT) {
					/** 双色灯 */

					rgbw_rl_w.setVisibility(View.GONE);
					rgbw_ib_run.setVisibility(View.INVISIBLE);
					// 标准
					rgbw_ll_rgb.setVisibility(View.GONE);
					// 自定义
					rgbw_tv_zidingyi.setRGBMode(false);
					rgbw_tv_zidingyi.setColor(lampsInfo.getLamp_rgbw());
				}

				else if (lampsInfo.getLamp_rf_type() == Constents.DIM) {
					/** 单色灯 */

					rgbw_ll_zidingyi.setVisibility(View.GONE);
					rgbw_rl_w.setVisibility(View.GONE);
					rgbw_ll_rgb.setVisibility(View.GONE);

				}
				// 跳变和渐变
				if (lampsInfo.getLamp_rgbw_run() == 0) {
					// Static colour (run 0) hides the effect panel and running (run 1) shows it
					// while hiding the RGB sliders. This runs after the type branch, so it decides
					// the final state of both panels.
					rgbw_ib_run.setSelected(false);
					// 设置自定义颜色 可见

					// only for RGBW and RGB lamps: the type branch above hides it for the others
					rgbw_ll_rgb.setVisibility(lampsInfo.getLamp_rf_type() < Constents.CCT ? View.VISIBLE
							: View.GONE);
					// 跳变or渐变 不可见
					RGBW_item_run.setVisibility(View.GONE);
				} else if (lampsInfo.getLamp_rgbw_run() == 1) {
					rgbw_ib_run.setSelected(true);
					rgbw_ll_rgb.setVisibility(View.GONE);
					RGBW_item_run.setVisibility(View.VISIBLE);
				}
				/** 跳变渐变 */

				rgbw_ib_run.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Selected means running. A tap stops the run, stores run 0 and sends the
						// brightness-scaled colour. Otherwise it starts the run, stores run 1 and
						// sends either the next standard effect or the saved custom mode,
						// depending on the run mode.
						if (rgbw_ib_run.isSelected()) {
							rgbw_ib_run.setSelected(false);
							// 设置自定义颜色 可见

							rgbw_ll_rgb.setVisibility(View.VISIBLE);
							// 跳变or渐变 不可见
							RGBW_item_run.setVisibility(View.GONE);
							// 存储数据库
							lampsInfo.setLamp_rgbw_run(0);
							lampDao.update(lampsInfo,
									SqliteDBHelper.LAMP_RGBW_RUN, 0);
							// 发送数据
							int lamp_rgbw_br = lampsInfo.getLamp_rgbw_br();
							// Brightness 80 gives factor 0.8 for ColorAddValue.getColor, the same
							// factor the preview uses.
							float vv = lamp_rgbw_br / 100.0f;
							int color = ColorAddValue.getColor(
									lampsInfo.getLamp_rgbw(), vv);
							rgbw_iv_bg.setBackgroundColor(color);

							TcpClient.send_color(
									(byte) Constents.currentRoomId, color,
									MachineUtils.getMachineId(groupPosition));

						} else {
							/** 跳变 or 渐变 */
							rgbw_ib_run.setSelected(true);

							rgbw_ll_rgb.setVisibility(View.GONE);
							// 跳变or渐变 可见
							RGBW_item_run.setVisibility(View.VISIBLE);

							lampsInfo.setLamp_rgbw_run(1);
							lampDao.update(lampsInfo,
									SqliteDBHelper.LAMP_RGBW_RUN, 1);
							switch (lampsInfo.getLamp_rgbw_runmode()) {
							case 0:
								System.out.println("d动");

								int StandarMode = lampsInfo
										.getLamp_rgbw_standermode();
								// Each start of the standard run advances the stored effect by one
								// and wraps 10 to 0, so one press at a time cycles through effects
								// 0 to 10.
								StandarMode++;
								if (StandarMode == 11) {
									StandarMode = 0;
								}
								lampsInfo.setLamp_rgbw_standermode(StandarMode);
								lampDao.update(lampsInfo,
										SqliteDBHelper.LAMP_RGBW_STANDERMODE,
										StandarMode);
								RfStandarData.sendStandar(
										Constents.currentRoomId,
										MachineUtils
												.getMachineId(groupPosition),
										StandarMode);
								break;
							case 1:
								TcpClient.send_data_modle(
										(byte) Constents.currentRoomId,
										MachineUtils
												.getMachineId(groupPosition),
										lampsInfo.getLamp_rgbw_mode());
								break;
							default:
								break;
							}
						}
					}
				});

				/** 颜色环 */

				rgbw_tv_zidingyi
						.setOnColorChangedListener(new OnColorChangedListener() {
							@Override
							public void onColorChanged(int color1, int hue) {
								// Called while the wheel moves. It refreshes the preview with the
								// current brightness and sends live values; the chosen colour
								// itself is stored only in onStopChange.
								mSwipeLayout.setSlidingable(false);
								/** 实时更新 rgb 数据背景 */
								int lamp_rgbw_br = lampsInfo
										.getLamp_rgbw_br();
								float v = lamp_rgbw_br / 100.0f;
								int color = ColorAddValue.getColor(color1, v);
								rgbw_iv_bg.setBackgroundColor(color);

								// For RGBW and RGB a wheel change also forces static mode and
								// stores run 0. The r, g and b values sent come from the
								// brightness-scaled colour, not from the raw wheel colour.
								if (lampsInfo.getLamp_rf_type() == Constents.RGBW) {
									// 标准模式
									rgbw_ib_run.setSelected(false);
									// 存数据
									lampsInfo.setLamp_rgbw_run(0);
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_RGBW_RUN, 0);

									rgbw_ll_rgb.setVisibility(View.VISIBLE);

									RGBW_item_run.setVisibility(View.GONE);

									// Each channel is 0 to 255. The byte cast keeps the low eight
									// bits, so 200 is held as -56 with the same bit pattern.
									int r = Color.red(color);
									int g = Color.green(color);
									int b = Color.blue(color);
									// 发送数据
									TcpClient
											.send_rgbData(
													(byte) Constents.currentRoomId,
													MachineUtils
															.getMachineId(groupPosition),
													new byte[] { (byte) r,
															(byte) g, (byte) b });

								} else if (lampsInfo.getLamp_rf_type() == Constents.RGB) {

									// 标准模式
									rgbw_ib_run.setSelected(false);
									// 存数据
									lampsInfo.setLamp_rgbw_run(0);
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_RGBW_RUN, 0);

									rgbw_ll_rgb.setVisibility(View.VISIBLE);

									RGBW_item_run.setVisibility(View.GONE);

									int r = Color.red(color);
									int g = Color.green(color);
									int b = Color.blue(color);

									TcpClient
											.send_rgbData(
													(byte) Constents.currentRoomId,
													MachineUtils
															.getMachineId(groupPosition),
													new byte[] { (byte) r,
															(byte) g, (byte) b });
								}

								else if (lampsInfo.getLamp_rf_type() == Constents.CCT) {
									/** value - > 0 ~ 32 */

									int value = 360 - hue;
									// For CCT the hue is turned into 0 to 32. Hue 90 gives 270 /
									// 360 = 0.75, and 0.75 × 32 = 24.
									System.out
											.println("360-hue         --->"
													+ (360 - hue));
									float va = value / 360.0f;
									byte value1 = (byte) Math
											.round(va * 32.0f);
									TcpClient
											.send_data(
													(byte) Constents.currentRoomId,
													MachineUtils
															.getMachineId(groupPosition),
													new byte[] {
															8,
															54,
															value1 });
								} else if (lampsInfo.getLamp_rf_type() == Constents.DIM) {
								}

							}

							@Override
							public void onStopChange(int color, int hue) {
								// 停止滑动
								mSwipeLayout.setSlidingable(true);

								// Stores the raw wheel colour, not the scaled one, so the
								// brightness factor can be applied again later.
								lampsInfo.setLamp_rgbw(color);
								lampDao.update(lampsInfo,
										SqliteDBHelper.LAMP_RGBW, color);
							}
						});
				/** w */
				rgbw_sb_w
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// W is sent on every progress change but stored only when the drag
								// ends.
								mSwipeLayout.setSlidingable(true);
								lampsInfo
										.setLamp_rgbw_w(rgbw_sb_w.getProgress());
								lampDao.update(lampsInfo,
										SqliteDBHelper.LAMP_RGBW_W,
										rgbw_sb_w.getProgress());

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								mSwipeLayout.setSlidingable(false);
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								rgbw_tv_w.setText(progress + "%");
								/** 数据计算方式，0~255， */
								float f = ((progress / 100.0f) * 255.0f);
								// The percentage is scaled to 0 to 255 and rounded. 50 gives
								// 127.5, rounded to 128, which the byte cast holds as -128 with
								// bit pattern 0x80.
								byte value = (byte) Math.round(f);
								System.out.println(f + "  value  ===> ");
								TcpClient.send_data(
										(byte) Constents.currentRoomId,
										MachineUtils.getMachineId(groupPosition),
										new byte[] { 8, 75, value });
							}
						});
				// 亮度
				rgbw_sb_br
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								mSwipeLayout.setSlidingable(true);
								lampsInfo.setLamp_rgbw_br(rgbw_sb_br
										.getProgress());
								lampDao.update(lampsInfo,
										SqliteDBHelper.LAMP_RGBW_BR,
										rgbw_sb_br.getProgress());

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								mSwipeLayout.setSlidingable(false);

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								rgbw_tv_br.setText(progress + "%");
								// Updates the preview and sends on every change. The value is
								// stored in onStopTrackingTouch.
								int lamp_rgbw = lampsInfo.getLamp_rgbw();
								float vr = progress / 100.0f;
								int color = ColorAddValue
										.getColor(lamp_rgbw, vr);
								rgbw_iv_bg.setBackgroundColor(color);
								// 根据灯的型号来判断
								switch (lampsInfo.getLamp_rf_type()) {
								// RGBW has no break and shares the RGB branch.
								case Constents.RGBW:
									/** rgb + w */
								case Constents.RGB:
									/** rgb */
									float f = (progress / 100.0f)
											* 64.0f;
									// RGB and CCT use a 1 to 64 scale and never send 0. Progress 0
									// gives 0, which is raised to 1; progress 50 gives 32.
									if (f <= 1) {
										f = 1;
									}
									byte value = (byte) Math.round(f);
									TcpClient
											.send_data(
													(byte) Constents.currentRoomId,
													MachineUtils
															.getMachineId(groupPosition),
													new byte[] {
															8,
															76,
															value });
									break;

								case Constents.CCT:
									float f1 = (progress / 100.0f)
											* 64.0f;
									if (f1 <= 1) {
										f1 = 1;
									}
									byte value1 = (byte) Math.round(f1);
									TcpClient
											.send_data(
													(byte) Constents.currentRoomId,
													MachineUtils
															.getMachineId(groupPosition),
													new byte[] {
															8,
															51,
															value1 });
									break;

								case Constents.DIM:
									// DIM uses 1 to 255. Progress 100 gives 255, which the byte
									// holds as -1.
									float f2 = (progress / 100.0f)
											* 255.0f;
									if (f2 <= 1) {
										f2 = 1;
									}
									byte value2 = (byte) Math.round(f2);
									TcpClient
											.send_data(
													(byte) Constents.currentRoomId,
													MachineUtils
															.getMachineId(groupPosition),
													new byte[] {
															8,
															56,
															value2 });
									break;

								default:
									break;
								}

							}
						});

				/** R */
				rgbw_r.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(true);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(false);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Unlike W and brightness, each R, G or B change is both stored and sent
						// at once. The other two channels are read from their sliders, so every
						// frame carries all three.
						tv_r.setText(progress + "");

						int g = rgbw_g.getProgress();
						int b = rgbw_b.getProgress();

						// 1 . 背景
						rgbw_iv_rgb.setBackgroundColor(Color.rgb(progress, g,
								b));
						// 2. sqlite
						lampsInfo.setLamp_rgbw_r(progress);
						lampDao.update(lampsInfo, SqliteDBHelper.LAMP_RGBW_R,
								progress);
						TcpClient.send_rgbData(
								(byte) Constents.currentRoomId,
								MachineUtils.getMachineId(groupPosition),
								new byte[] { (byte) progress, (byte) g, (byte) b });

					}
				});

				// G
				rgbw_g.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(true);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(false);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						tv_g.setText(progress + "");

						int r = rgbw_r.getProgress();
						int b = rgbw_b.getProgress();

						// 1. 背景
						rgbw_iv_rgb.setBackgroundColor(Color.rgb(r, progress,
								b));
						// 2. sqlite
						lampsInfo.setLamp_rgbw_g(progress);
						lampDao.update(lampsInfo, SqliteDBHelper.LAMP_RGBW_G,
								progress);
						TcpClient.send_rgbData(
								(byte) Constents.currentRoomId,
								MachineUtils.getMachineId(groupPosition),
								new byte[] { (byte) r, (byte) progress, (byte) b });
					}
				});

				// B
				rgbw_b.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(true);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(false);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						tv_b.setText(progress + "");

						int r = rgbw_r.getProgress();
						int g = rgbw_g.getProgress();

						// 1. 背景
						rgbw_iv_rgb.setBackgroundColor(Color.rgb(r, g,
								progress));
						// 2. sqlite
						lampsInfo.setLamp_rgbw_b(progress);
						lampDao.update(lampsInfo, SqliteDBHelper.LAMP_RGBW_B,
								progress);
						TcpClient.send_rgbData(
								(byte) Constents.currentRoomId,
								MachineUtils.getMachineId(groupPosition),
								new byte[] { (byte) r, (byte) g, (byte) progress });
					}
				});
				// 速度 滑动条
				sb_speed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Speed is stored when the drag ends and sent on each change.
						mSwipeLayout.setSlidingable(true);

						// 1. 存储数据库

						lampsInfo.setLamp_rgbw_speed(sb_speed.getProgress());
						lampDao.update(lampsInfo,
								SqliteDBHelper.LAMP_RGBW_SPEED,
								sb_speed.getProgress());
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mSwipeLayout.setSlidingable(false);

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						tv_speed.setText(progress + "%");
						// 2. 发送数据
						float f = (progress / 100.0f) * 10.0f;
						// Scaled to 0 to 10 and rounded. 45 percent gives 4.5, which rounds up to
						// 5.
						byte value = (byte) Math.round(f);
						TcpClient.send_data(
								(byte) Constents.currentRoomId,
								MachineUtils.getMachineId(groupPosition),
								new byte[] { 8, 34, value });

					}
				});

				// 模式，标准还是自定义
				rg_runmode
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Standard hides the effect choices, stores run mode 0 and sends
								// the next standard effect, advancing and wrapping like the run
								// button. Custom shows the choices, stores run mode 1 and sends
								// the saved mode 0 to 3.
								switch (checkedId) {
								case R.id.stander:
									rg_mode.setVisibility(View.INVISIBLE);
									lampsInfo
											.setLamp_rgbw_runmode(0);
									System.out
											.println("oooooooooooooooooooooooooooooooooooooooooooooooo");
									int StandarMode = lampsInfo
											.getLamp_rgbw_standermode();
									StandarMode++;
									if (StandarMode == 11) {
										StandarMode = 0;
									}
									lampsInfo.setLamp_rgbw_standermode(StandarMode);
									lampDao.update(lampsInfo, SqliteDBHelper.LAMP_RGBW_RUNMODE, 0);
									lampDao.update(lampsInfo, SqliteDBHelper.LAMP_RGBW_STANDERMODE, StandarMode);

									RfStandarData.sendStandar(Constents.currentRoomId, MachineUtils.getMachineId(groupPosition), StandarMode);

									break;
								case R.id.custom:
									rg_mode.setVisibility(View.VISIBLE);
									System.out
											.println("111111111111111111111111111111111");
									lampsInfo
											.setLamp_rgbw_runmode(1);
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_RGBW_RUNMODE,
											1);
									TcpClient.send_data_modle(
											(byte) Constents.currentRoomId,
											MachineUtils
													.getMachineId(groupPosition),
											lampsInfo.getLamp_rgbw_mode());

									break;
								default:
									break;
								}

							}
						});
				// 跳变 或者 渐变
				rg_mode.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each effect button stores and sends its fixed mode number, the same one
						// the restore switch above checks.
						switch (checkedId) {
						case R.id.jump:
							lampsInfo.setLamp_rgbw_mode(0);
							lampDao.update(lampsInfo,
									SqliteDBHelper.LAMP_RGBW_MODE,
									0);
							TcpClient.send_data_modle(
									(byte) Constents.currentRoomId,
									MachineUtils.getMachineId(groupPosition),
									0);
							break;
						case R.id.fade:
							lampsInfo.setLamp_rgbw_mode(1);
							lampDao.update(lampsInfo,
									SqliteDBHelper.LAMP_RGBW_MODE,
									1);
							TcpClient.send_data_modle(
									(byte) Constents.currentRoomId,
									MachineUtils.getMachineId(groupPosition),
									1);
							break;
						case R.id.mixfade:
							lampsInfo.setLamp_rgbw_mode(2);
							lampDao.update(lampsInfo,
									SqliteDBHelper.LAMP_RGBW_MODE,
									2);
							TcpClient.send_data_modle(
									(byte) Constents.currentRoomId,
									MachineUtils.getMachineId(groupPosition),
									2);
							break;
						case R.id.strobe:
							lampsInfo.setLamp_rgbw_mode(3);
							lampDao.update(lampsInfo,
									SqliteDBHelper.LAMP_RGBW_MODE,
									3);
							TcpClient.send_data_modle(
									(byte) Constents.currentRoomId,
									MachineUtils.getMachineId(groupPosition),
									3);
							break;
						default:
							break;
						}
					}
				});

			} else {
				// 事件
				convertView = View.inflate(context, R.layout.item_room_event,
						null);
				// Event row: saves the open group and opens EventFragment with this lamp.
				convertView.findViewById(R.id.room_event).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Constents.currentOpenedIndex = mCurrentOpenedGroup;
								EventFragment eventFragment = new EventFragment();
								Bundle bundle = new Bundle();
								bundle.putSerializable("events", lampsInfo);
								eventFragment.setArguments(bundle);
								System.out.println("lamp id __-  "
										+ lampsInfo.getLamp_id());
								NextOrPreUtil.setNext(RoomFragment.this,
										eventFragment, R.id.contents);
							}
						});
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Zigbee list with header rows. With n lamps and m controllers the groups run: lamp header, n
	 * lamps, controller header, m controllers, add row. A header is left out when its list is
	 * empty. It also handles taps on the controller buttons shown as children.
	 */
	class ExZigbeeAdapter extends BaseExpandableListAdapter implements
			OnClickListener {

		/**
		 * Row type for view reuse: 1 is an online lamp, 2 an online controller, and 0 an offline
		 * device or a header, since the base class returns 0. With n = 2 and m = 1, positions 1
		 * and 2 map to lamps 0 and 1, position 3 is the controller header, and position 4 maps to
		 * controller 4 − (2 + 2) = 0.
		 */
		@Override
		public int getGroupType(int groupPosition) {
			// 0：离线，1：在线的灯，2：在线的控制器
			int groupType = 0;
			if (groupPosition == 0 || groupPosition == getGroupCount() - 1) {
				groupType = super.getGroupType(groupPosition);
				return groupType;
			}

			else if (groupPosition > 0
					&& groupPosition < mZigbeeLampData.size() + 1) {

				return mZigbeeLampData.get(groupPosition - 1).isOnline() ? 1
						: 0;
			} else {
				// With no lamps there is no lamp header, so position p maps to controller p − 1.
				if (mZigbeeLampData.size() > 0) {
					if (groupPosition == mZigbeeLampData.size() + 1) {
						groupType = super.getGroupType(groupPosition);
						return groupType;
					} else {
						return mZigbeeControlData
								.get(groupPosition
										- (mZigbeeLampData.size() + 2))
								.isOnline() ? 2 : 0;
					}
				} else {
					return mZigbeeControlData
							.get(groupPosition - (mZigbeeLampData.size() + 1))
							.isOnline() ? 2 : 0;
				}
			}

		}

		@Override
		public int getGroupTypeCount() {
			return 3;
		}

		/**
		 * Adds each non-empty list plus its header, then the add row. n = 2 and m = 1 give 3 + 2 +
		 * 1 = 6; with both lists empty only the add row remains.
		 */
		@Override
		public int getGroupCount() {
			int count = 0;
			if (mZigbeeLampData == null || mZigbeeLampData.size() == 0) {

			} else {
				// 包含标题 item
				count = count + mZigbeeLampData.size() + 1;
			}
			if (mZigbeeControlData == null || mZigbeeControlData.size() == 0) {

			} else {
				// 包含标题 item
				count = count + mZigbeeControlData.size() + 1;
			}

			// 包含添加 action
			return count + 1;
		}

		/**
		 * Every group reports two children. For headers and the add row getChildView returns empty
		 * views.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return 2;
		}

		/**
		 * Uses the same position mapping as getGroupType. Returns the device, or null for headers
		 * and the add row.
		 */
		@Override
		public Object getGroup(int groupPosition) {
			Object lampsinfo = null;
			if (groupPosition == 0 || groupPosition == getGroupCount() - 1) {

			} else if (groupPosition > 0
					&& groupPosition < mZigbeeLampData.size() + 1) {
				lampsinfo = (mZigbeeLampData.get(groupPosition - 1));
			}

			else {
				if (mZigbeeLampData.size() > 0) {
					// 控制器标题 item
					if (groupPosition == mZigbeeLampData.size() + 1) {

					} else {
						lampsinfo = mZigbeeControlData
								.get(groupPosition
										- (mZigbeeLampData.size() + 2));
					}
				} else {
					lampsinfo = mZigbeeControlData.get(groupPosition
							- (mZigbeeLampData.size() + 1));
				}

			}

			return lampsinfo;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Headers and the add row are plain TextViews built on each call. Device rows get a layout
		 * chosen by getGroupType and reuse convertView through GroupHolder.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View view = null;
			// The last position is always the add row, whatever the list sizes.
			if (groupPosition == getGroupCount() - 1) {
				final TextView view1 = new TextView(context);
				view = view1;
				view1.setText(context.getResources()
						.getString(R.string.addlamp));
				view1.setPadding(4, 4, 4, 4);
				view1.setOnClickListener(this);
			} else {
				if (mZigbeeLampData.size() > 0) {
					// With lamps present, position n + 1 is the controller header and position 0
					// the lamp header. Without lamps, position 0 is the controller header.
					if (groupPosition == mZigbeeLampData.size() + 1) {
						final TextView view1 = new TextView(context);
						view = view1;
						view1.setText(context.getResources().getString(R.string.con));
						view1.setPadding(4, 4, 4, 4);
						view1.setOnClickListener(this);
						return view;
					} else {
						if (groupPosition == 0) {
							final TextView view1 = new TextView(context);
							view = view1;
							view1.setText(context.getResources().getString(
									R.string.lamp));
							view1.setPadding(4, 4, 4, 4);
							view1.setOnClickListener(this);
							return view;
						}
					}
				} else {
					if (groupPosition == 0) {
						final TextView view1 = new TextView(context);
						view = view1;
						view1.setText(context.getResources().getString(R.string.con));
						view1.setPadding(4, 4, 4, 4);
						view1.setOnClickListener(this);
						return view;
					}
				}
				// Only device rows reach this point. The node id read here addresses every Zigbee
				// frame built for the row.
				final LampsInfo lampsInfo = (LampsInfo) getGroup(groupPosition);
				System.out.println("sourceid = "
						+ lampsInfo.getLamp_zigbee_sourceid());
				final int nodeid = lampsInfo.getLamp_zigbee_nodeid();
				int groupType = getGroupType(groupPosition);
				switch (groupType) {
				case 0:
					// 离线
					GroupHolder holder;
					// A recycled view is reused only if it is not a TextView. Headers share type 0
					// with offline devices, so the list may hand a header view back here.
					if (convertView != null && !(convertView instanceof TextView)) {
						holder = (GroupHolder) convertView.getTag();
					} else {
						holder = new GroupHolder();

						convertView = View.inflate(getActivity(),
								R.layout.item_ex_zigbeereset, null);
						holder.tv_name = (TextView) convertView
								.findViewById(R.id.group_tv_name);
						holder.tv_lampname = (TextView) convertView
								.findViewById(R.id.group_tv_lampsname);
						holder.iv_onoff = (ImageView) convertView
								.findViewById(R.id.group_iv_kaiguan);
						holder.iv_lamppic = (ImageView) convertView
								.findViewById(R.id.group_iv_lamppic);
						holder.iv_jaintou = (ImageView) convertView
								.findViewById(R.id.group_iv_rf);
						holder.tv_reset = (TextView) convertView
								.findViewById(R.id.groupzig_reset);
						holder.view = convertView
								.findViewById(R.id.room_unonline);

						convertView.setTag(holder);
					}
					// Offline row: shows the offline marker and offers only reset. Any row
					// callback just collapses the open group, so offline rows never expand.
					holder.view.setVisibility(View.VISIBLE);
					ImageView iv_on_off = holder.iv_onoff;

					iv_on_off.setSelected(!lampsInfo.isLamp_status());

					String s = "";
					// Only RGBW, CCT and DIM get a label here. Any other type leaves it empty.
					switch (lampsInfo.getLamp_rf_type()) {
					case Constents.RGBW:
						s = "RGBW";
						break;
					case Constents.CCT:
						s = "CCT";
						break;
					case Constents.DIM:
						s = "DIM";
						break;
					}
					holder.tv_name.setText(s);
					holder.tv_lampname.setText(lampsInfo.getLamp_name());
					String lamp_picurl = lampsInfo.getLamp_picurl();
					if (TextUtils.isEmpty(lamp_picurl)) {
						holder.iv_lamppic
								.setImageBitmap(HomeActivity.defaultLampBitmap);
					} else {
						HomeActivity.mPhotosUtils.display(holder.iv_lamppic,
								lamp_picurl, HomeActivity.defaultLampBitmap);
					}
					final EXZigSlidingRemoveView msrv = (EXZigSlidingRemoveView) convertView
							.findViewById(R.id.exzigsrv_test);
					msrv.setSr(mSwipeLayout);
					msrv.setOnClickListenerz(new OnClickListenerz() {

						@Override
						public void onClick(int flag) {
							if (mZCurrentOpenedGroup == -1) {
								mZCurrentOpenedGroup = -1;
							}

							// 2、已经打开 此group
							else if (mZCurrentOpenedGroup == groupPosition) {
								exlv.collapseGroup(mZCurrentOpenedGroup);
								mZCurrentOpenedGroup = -1;
							}

							// 3、已经打开其他group
							else {
								exlv.collapseGroup(mZCurrentOpenedGroup);
								mZCurrentOpenedGroup = -1;
							}
						}
					});
					TextView tv_reset = holder.tv_reset;
					tv_reset.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							msrv.closeDeleteAnim();
							System.out.println("tv_reset " + groupPosition);
							// Reset sends the node's reset frame, then deletes the stored lamp. If
							// the delete succeeds it also drops the list entries and the lamp's
							// events.
							byte[] resetData = ZigbeeData.getResetData(lampsInfo
									.getLamp_zigbee_nodeid());
							TcpClient.send_data_zig(resetData);
							if (lampDao.deleteLamp(lampsInfo.getLamp_id() + "") != -1) {
								mZigbeeReceiveData.remove(lampsInfo);
								// The list index comes from the position: p − 1 for a lamp, p − n
								// − 2 for a controller when lamps exist, and p − 1 when there are
								// none.
								if (groupPosition > 0
										&& groupPosition < mZigbeeLampData
												.size() + 1) {
									mZigbeeLampData.remove(groupPosition - 1);
								} else {
									if (mZigbeeLampData.size() > 0) {
										mZigbeeControlData.remove(groupPosition
												- mZigbeeLampData.size() - 2);
									} else {
										mZigbeeControlData.remove(groupPosition - 1);
									}
								}
								mEventDao.deleteEventByLampId(lampsInfo
										.getLamp_id() + "");
							} else {
								Toast("delete failed");
								System.out.println("shi bai ");
							}
							exZigbeeAdapter.notifyDataSetChanged();
						}
					});

					break;
				// Online lamp row, with switch, edit, move out and reset actions.
				case 1:

					GroupHolder holder1;
					if (convertView != null && !(convertView instanceof TextView)) {
						holder1 = (GroupHolder) convertView.getTag();
					} else {
						holder1 = new GroupHolder();

						convertView = View.inflate(getActivity(),
								R.layout.item_ex_zigbee, null);
						holder1.tv_name = (TextView) convertView
								.findViewById(R.id.group_tv_name);
						holder1.tv_lampname = (TextView) convertView
								.findViewById(R.id.group_tv_lampsname);
						holder1.iv_onoff = (ImageView) convertView
								.findViewById(R.id.group_iv_kaiguan);
						holder1.iv_lamppic = (ImageView) convertView
								.findViewById(R.id.group_iv_lamppic);
						holder1.iv_jaintou = (ImageView) convertView
								.findViewById(R.id.group_iv_rf);
						holder1.tv_edit = (TextView) convertView
								.findViewById(R.id.groupzig_edit);
						holder1.tv_moveout = (TextView) convertView
								.findViewById(R.id.groupzig_move);
						holder1.tv_reset = (TextView) convertView
								.findViewById(R.id.groupzig_reset);

						convertView.setTag(holder1);
					}

					final ImageView iv_on_off1 = holder1.iv_onoff;
					iv_on_off1.setSelected(!lampsInfo.isLamp_status());

					String s1 = "";
					switch (lampsInfo.getLamp_rf_type()) {
					case Constents.RGBW:
						s1 = "RGBW";
						break;
					case Constents.CCT:
						s1 = "CCT";
						break;
					case Constents.DIM:
						s1 = "DIM";
						break;
					}
					holder1.tv_name.setText(s1);
					holder1.tv_lampname.setText(lampsInfo.getLamp_name());
					String lamp_picurl1 = lampsInfo.getLamp_picurl();
					if (TextUtils.isEmpty(lamp_picurl1)) {
						holder1.iv_lamppic
								.setImageBitmap(HomeActivity.defaultLampBitmap);
					} else {
						HomeActivity.mPhotosUtils.display(holder1.iv_lamppic,
								lamp_picurl1, HomeActivity.defaultLampBitmap);
					}

					final EXZigSlidingRemoveView msrv1 = (EXZigSlidingRemoveView) convertView
							.findViewById(R.id.exzigsrv_test);
					msrv1.setSr(mSwipeLayout);
					msrv1.setOnClickListenerz(new OnClickListenerz() {

						@Override
						public void onClick(int flag) {

							switch (flag) {
							case 1:
								/** 开关图标上的点击事件 - 开启/ 关闭 */
								if (!iv_on_off1.isSelected()) {

									// An unselected icon means the lamp is on. The tap marks it
									// off, stores status 0 and sends the off frame for the node;
									// the other branch sends the on frame.
									iv_on_off1.setSelected(true);
									// 当前灯开关 状态
									lampsInfo.setLamp_status(!lampsInfo
											.isLamp_status());
									// 存储数据库 灯 状态
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_STATUS,
											lampsInfo.isLamp_status() ? 1 : 0);

									byte[] offData = ZigbeeData.getOffData(nodeid);
									TcpClient.send_data_zig(offData);
								} else {
									iv_on_off1.setSelected(false);
									lampsInfo.setLamp_status(!lampsInfo
											.isLamp_status());
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_STATUS,
											lampsInfo.isLamp_status() ? 1 : 0);

									byte[] onData = ZigbeeData.getOnData(nodeid);
									TcpClient.send_data_zig(onData);
								}
								break;

							case 2:
								/** 展开 / 收起 group 的点击事件 */
								// 1、 没有group 打开
								if (mZCurrentOpenedGroup == -1) {

									exlv.expandGroup(groupPosition, true);
									exlv.setSelectedGroup(groupPosition);
									mZCurrentOpenedGroup = groupPosition;
								}

								// 2、已经打开 此group
								else if (mZCurrentOpenedGroup == groupPosition) {
									exlv.collapseGroup(mZCurrentOpenedGroup);
									mZCurrentOpenedGroup = -1;
								}

								// 3、已经打开其他group
								else {
									exlv.collapseGroup(mZCurrentOpenedGroup);

									exlv.expandGroup(groupPosition);
									exlv.setSelectedGroup(groupPosition);
									mZCurrentOpenedGroup = groupPosition;
								}
								break;
							}

						}
					});

					TextView groupzig_edit = holder1.tv_edit;
					groupzig_edit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							msrv1.closeDeleteAnim();
							System.out.println("edit " + groupPosition);
							clickEdit(lampsInfo);
							// mCurrentLampInfo is set after the dialog opens, but still before any
							// picture result can arrive.
							mCurrentLampInfo = lampsInfo;
						}
					});

					TextView groupzig_move = holder1.tv_moveout;
					groupzig_move.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							msrv1.closeDeleteAnim();
							System.out.println("tv_moveout " + groupPosition);
							// Move out deletes the stored lamp and its events without sending
							// anything to the device, unlike reset.
							if (lampDao.deleteLamp(lampsInfo.getLamp_id() + "") != -1) {
								mZigbeeReceiveData.remove(lampsInfo);
								if (groupPosition > 0
										&& groupPosition < mZigbeeLampData
												.size() + 1) {
									mZigbeeLampData.remove(groupPosition - 1);
								} else {
									if (mZigbeeLampData.size() > 0) {
										mZigbeeControlData.remove(groupPosition - 2);
									} else {
										mZigbeeControlData.remove(groupPosition - 1);
									}
								}
								mEventDao.deleteEventByLampId(lampsInfo
										.getLamp_id() + "");
							} else {
								Toast("delete failed");
								System.out.println("shi bai ");
							}
							exZigbeeAdapter.notifyDataSetChanged();
						}
					});
					// Same as reset on an offline row: the reset frame goes out first, whether or
					// not the delete then succeeds.
					TextView groupzig_reset = holder1.tv_reset;
					groupzig_reset.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							msrv1.closeDeleteAnim();
							System.out.println("tv_reset " + groupPosition);
							byte[] resetData = ZigbeeData.getResetData(lampsInfo
									.getLamp_zigbee_nodeid());
							TcpClient.send_data_zig(resetData);
							if (lampDao.deleteLamp(lampsInfo.getLamp_id() + "") != -1) {
								mZigbeeReceiveData.remove(lampsInfo);
								if (groupPosition > 0
										&& groupPosition < mZigbeeLampData
												.size() + 1) {
									mZigbeeLampData.remove(groupPosition - 1);
								} else {
									if (mZigbeeLampData.size() > 0) {
										mZigbeeControlData.remove(groupPosition - 2);
									} else {
										mZigbeeControlData.remove(groupPosition - 1);
									}
								}
								mEventDao.deleteEventByLampId(lampsInfo
										.getLamp_id() + "");
							} else {
								Toast("delete failed");
								System.out.println("shi bai ");
							}
							exZigbeeAdapter.notifyDataSetChanged();
						}
					});

					break;
				// Online controller row: no switch or type label, the default controller picture,
				// and a row tap only expands or collapses. The child shows the button groups.
				case 2:

					GroupHolder holder2;
					if (convertView != null && !(convertView instanceof TextView)) {
						holder2 = (GroupHolder) convertView.getTag();
					} else {
						holder2 = new GroupHolder();

						convertView = View.inflate(getActivity(),
								R.layout.item_ex_zigbee, null);
						holder2.tv_name = (TextView) convertView
								.findViewById(R.id.group_tv_name);
						holder2.tv_lampname = (TextView) convertView
								.findViewById(R.id.group_tv_lampsname);
						holder2.iv_onoff = (ImageView) convertView
								.findViewById(R.id.group_iv_kaiguan);
						holder2.iv_lamppic = (ImageView) convertView
								.findViewById(R.id.group_iv_lamppic);
						holder2.iv_jaintou = (ImageView) convertView
								.findViewById(R.id.group_iv_rf);
						holder2.tv_edit = (TextView) convertView
								.findViewById(R.id.groupzig_edit);
						holder2.tv_moveout = (TextView) convertView
								.findViewById(R.id.groupzig_move);
						holder2.tv_reset = (TextView) convertView
								.findViewById(R.id.groupzig_reset);

						convertView.setTag(holder2);
					}
					// Type 2 views are never reused for type 1, since the types differ, so hiding
					// the switch and label here does not leak into lamp rows.
					holder2.iv_onoff.setVisibility(View.GONE);
					String s2 = "";
					switch (lampsInfo.getLamp_rf_type()) {
					case Constents.RGBW:
						s2 = "RGBW";
						break;
					case Constents.CCT:
						s2 = "CCT";
						break;
					case Constents.DIM:
						s2 = "DIM";
						break;
					}
					holder2.tv_name.setText(s2);
					holder2.tv_name.setVisibility(View.GONE);
					holder2.tv_lampname.setText(lampsInfo.getLamp_name());
					String lamp_picurl2 = lampsInfo.getLamp_picurl();
					if (TextUtils.isEmpty(lamp_picurl2)) {
						holder2.iv_lamppic
								.setImageBitmap(HomeActivity.defaultContralBitmap);
					} else {
						HomeActivity.mPhotosUtils
								.display(holder2.iv_lamppic, lamp_picurl2,
										HomeActivity.defaultContralBitmap);
					}

					final EXZigSlidingRemoveView msrv2 = (EXZigSlidingRemoveView) convertView
							.findViewById(R.id.exzigsrv_test);
					msrv2.setSr(mSwipeLayout);
					msrv2.setOnClickListenerz(new OnClickListenerz() {

						@Override
						public void onClick(int flag) {
							switch (flag) {
							case 2:

								if (mZCurrentOpenedGroup == -1) {
									exlv.expandGroup(groupPosition, true);
									exlv.setSelectedGroup(groupPosition);
									mZCurrentOpenedGroup = groupPosition;
								}

								// 2、已经打开 此group
								else if (mZCurrentOpenedGroup == groupPosition) {
									exlv.collapseGroup(mZCurrentOpenedGroup);
									mZCurrentOpenedGroup = -1;
								}

								// 3、已经打开其他group
								else {

									exlv.collapseGroup(mZCurrentOpenedGroup);
									exlv.expandGroup(groupPosition);
									exlv.setSelectedGroup(groupPosition);
									mZCurrentOpenedGroup = groupPosition;
								}
								break;

							}

						}
					});
					TextView groupzig_edit2 = holder2.tv_edit;
					groupzig_edit2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							msrv2.closeDeleteAnim();
							System.out.println("edit " + groupPosition);
							clickEdit(lampsInfo);
							mCurrentLampInfo = lampsInfo;
						}
					});
					TextView groupzig_move2 = holder2.tv_moveout;
					groupzig_move2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							msrv2.closeDeleteAnim();
							if (lampDao.deleteLamp(lampsInfo.getLamp_id() + "") != -1) {
								mZigbeeReceiveData.remove(lampsInfo);
								if (groupPosition > 0
										&& groupPosition < mZigbeeLampData
												.size() + 1) {
									mZigbeeLampData.remove(groupPosition - 1);
								} else {
									if (mZigbeeLampData.size() > 0) {
										mZigbeeControlData
												.remove(groupPosition
														- mZigbeeLampData
																.size() - 2);
									} else {
										mZigbeeControlData
												.remove(groupPosition - 1);
									}
								}
								mEventDao.deleteEventByLampId(lampsInfo
										.getLamp_id() + "");
								// Controllers also have their bindings removed by lamp id, along
								// with their events.
								BindDao bindDao = new BindDao(context);
								bindDao.deleteBindByLampId(lampsInfo
										.getLamp_id() + "");
							} else {
								Toast("delete failed");
								System.out.println("shi bai ");
							}
							exZigbeeAdapter.notifyDataSetChanged();
						}
					});
					TextView groupzig_reset2 = holder2.tv_reset;
					groupzig_reset2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							msrv2.closeDeleteAnim();
							byte[] resetData = ZigbeeData.getResetData(lampsInfo
									.getLamp_zigbee_nodeid());
							TcpClient.send_data_zig(resetData);
							if (lampDao.deleteLamp(lampsInfo.getLamp_id() + "") != -1) {
								mZigbeeReceiveData.remove(lampsInfo);
								if (groupPosition > 0
										&& groupPosition < mZigbeeLampData
												.size() + 1) {
									mZigbeeLampData.remove(groupPosition - 1);
								} else {
									if (mZigbeeLampData.size() > 0) {
										mZigbeeControlData
												.remove(groupPosition
														- mZigbeeLampData
																.size() - 2);
									} else {
										mZigbeeControlData
												.remove(groupPosition - 1);
									}
								}
								mEventDao.deleteEventByLampId(lampsInfo
										.getLamp_id() + "");
								BindDao bindDao = new BindDao(context);
								bindDao.deleteBindByLampId(lampsInfo
										.getLamp_id() + "");
							} else {
								Toast("delete failed");
								System.out.println("shi bai ");
							}
							exZigbeeAdapter.notifyDataSetChanged();
						}
					});

					break;
				}
				view = convertView;
			}
			return view;
		}

		/**
		 * For a lamp, online or offline, child 0 is the colour panel and child 1 the event link.
		 * For a controller, child 0 shows its button groups and child 1 is empty.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			System.out.println("---------------------->" + groupPosition);
			final LampsInfo lampsInfo = (LampsInfo) getGroup(groupPosition);
			// Headers and the add row have no device, so getGroup returns null and both children
			// are empty views.
			if (lampsInfo == null) {
				convertView = new View(context);
			} else {
				final int nodeid = lampsInfo.getLamp_zigbee_nodeid();
				int groupType = getGroupType(groupPosition);
				switch (groupType) {
				case 0:
				case 1:
					if (childPosition == 0) {
						convertView = View.inflate(context,
								R.layout.item_exzig_child_rgbw, null);

						final ImageView iv_bg = (ImageView) convertView
								.findViewById(R.id.RGBW_iv_bg);
						final ImageView iv_rgb_bg = (ImageView) convertView
								.findViewById(R.id.RGBW_iv_rgb);

						final LinearLayout ll_zidingyi = (LinearLayout) convertView
								.findViewById(R.id.RGBW_ll_zidingyi);
						final ColorPickerView cpv_zidingyi = (ColorPickerView) convertView
								.findViewById(R.id.RGBW_tv_zidingyi);

						final ImageButton rgbw_ib_run = (ImageButton) convertView
								.findViewById(R.id.RGBW_run);

						int lamp_rgbw_br = lampsInfo.getLamp_rgbw_br();

						final SeekBar rgbw_sb_br = (SeekBar) convertView
								.findViewById(R.id.RGBW_br);

						final TextView rgbw_tv_br = (TextView) convertView
								.findViewById(R.id.RGBW_tv_br);
						// Stored values are restored before any listener is attached, so restoring
						// sends nothing.
						rgbw_sb_br.setProgress(lamp_rgbw_br);
						rgbw_tv_br.setText(lamp_rgbw_br + "%");

						final LinearLayout ll_rgb = (LinearLayout) convertView
								.findViewById(R.id.RGBW_ll_rgb);

						final ColorPickerView cpv_cct_zidingyi = (ColorPickerView) convertView
								.findViewById(R.id.cct_zidingyi);

						// The second wheel always works in non-RGB mode and saves its colour in
						// the lamp's r field, which is read back below to place it.
						cpv_cct_zidingyi.setRGBMode(false);

						final LinearLayout RGBW_item_run = (LinearLayout) convertView
								.findViewById(R.id.ZRGBW_item_run);

						int lamp_rgbw_speed = lampsInfo.getLamp_rgbw_speed();

						final SeekBar sb_speed = (SeekBar) convertView
								.findViewById(R.id.sb_speed);

						final TextView tv_speed = (TextView) convertView
								.findViewById(R.id.tv_sb_speed);

						// init
						sb_speed.setProgress(lamp_rgbw_speed);
						tv_speed.setText(lamp_rgbw_speed + "%");

						// bg

						int lamp_rgbw = lampsInfo.getLamp_rgbw();
						float v = lamp_rgbw_br / 100.0f;
						int color = ColorAddValue.getColor(lamp_rgbw, v);
						iv_bg.setBackgroundColor(color);

						// - 自定义rgb -
						cpv_zidingyi.setColor(lamp_rgbw);

						/** rgb */
						int lamp_rgbw_r = lampsInfo.getLamp_rgbw_r();
						// The r-field preview uses the same brightness factor as the main preview.
						int color2 = ColorAddValue.getColor(lamp_rgbw_r, v);
						cpv_cct_zidingyi.setColor(lamp_rgbw_r);

						rgbw_ib_run
								.setSelected(lampsInfo.getLamp_rgbw_run() == 1);
						// init rgb bg
						iv_rgb_bg.setBackgroundColor(color2);

						// type
						final int lamp_rf_type = lampsInfo.getLamp_rf_type();
						System.out.println("tttt " + lamp_rf_type);
						// RGBW keeps every panel. CCT switches the main wheel to non-RGB mode and
						// hides the run button, the RGB panel and the effect panel. DIM hides the
						// wheel panel as well.
						switch (lamp_rf_type) {
						case Constents.RGBW:
							break;
						case Constents.CCT:
							cpv_zidingyi.setRGBMode(false);
							cpv_zidingyi.setColor(lamp_rgbw);

							rgbw_ib_run.setVisibility(View.INVISIBLE);

							ll_rgb.setVisibility(View.GONE);
							RGBW_item_run.setVisibility(View.GONE);

							break;
						case Constents.DIM:
							ll_zidingyi.setVisibility(View.GONE);

							ll_rgb.setVisibility(View.GONE);
							RGBW_item_run.setVisibility(View.GONE);

							break;
						}

						rgbw_ib_run.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Selected means running. A tap stops the run with the stop frame;
								// otherwise it starts the run with the start frame. Both carry the
								// speed slider scaled to 1 to 254: at 50 percent that is 127.5,
								// which the byte cast truncates to 127.
								if (rgbw_ib_run.isSelected()) {
									System.out.println("111");
									lampsInfo.setLamp_rgbw_run(0);
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_RGBW_RUN, 0);

									rgbw_ib_run.setSelected(false);

									ll_rgb.setVisibility(View.VISIBLE);
									RGBW_item_run.setVisibility(View.GONE);
									int progress = sb_speed.getProgress();
									float speed = ((float) progress / 100.0f)
											* 255.0f;
									if (speed < 1) {
										speed = 1;
									}
									// 100 percent gives 255, which is capped to 254; 0 percent
									// gives 0, which is raised to 1.
									if (speed > 254) {
										speed = 254;
									}

									byte[] stopRunData = ZigbeeData.getStopRunData(nodeid,
											(byte) speed);
									TcpClient.send_data_zig(stopRunData);

								} else {
									System.out.println("222");
									rgbw_ib_run.setSelected(true);
									lampsInfo.setLamp_rgbw_run(1);
									lampDao.update(lampsInfo,
											SqliteDBHelper.LAMP_RGBW_RUN, 1);
									ll_rgb.setVisibility(View.GONE);
									RGBW_item_run.setVisibility(View.VISIBLE);

									int progress = sb_speed.getProgress();
									float speed = ((float) progress / 100.0f)
											* 255.0f;
									if (speed < 1) {
										speed = 1;
									}
									if (speed > 254) {
										speed = 254;
									}

									byte[] startRunData = ZigbeeData.getStartRunData(
											nodeid, (byte) speed);

									TcpClient.send_data_zig(startRunData);

								}

							}
						});

						cpv_zidingyi
								.setOnColorChangedListener(new OnColorChangedListener() {

									@Override
									public void onStopChange(int color,
											int hue) {
										mSwipeLayout.setSlidingable(true);

										// The wheel sends only when released. For RGBW the colour
										// is turned into HSV, and hue × Constents.h and saturation
										// × 254 are sent; saturation 0.5 gives 127.
										switch (lamp_rf_type) {
										case Constents.RGBW:

											lampsInfo.setLamp_rgbw(color);
											lampDao.update(lampsInfo,
													SqliteDBHelper.LAMP_RGBW,
													color);

											// 发送色相与饱和度
											float[] hsv = new float[3];
											Color.colorToHSV(color, hsv);
											float h = hsv[0] * Constents.h;

											float s = hsv[1] * 254;

											byte[] rgbData = ZigbeeData.getRgbData(
													nodeid, (byte) h, (byte) s);
											TcpClient.send_data_zig(rgbData);

											break;
										case Constents.CCT:
											lampsInfo.setLamp_rgbw(color);
											lampDao.update(lampsInfo,
													SqliteDBHelper.LAMP_RGBW,
													color);

											// 发送 cct 数据
											int cct = (360 - hue) * 205 / 255 + 155;
											// For CCT, 360 − hue is scaled by 205/255 in integer
											// steps, 155 is added and the result is capped at 360.
											// Hue 180 gives 180 × 205 / 255 = 144, so 299, which
											// is sent as high byte 1 and low byte 43.
											if (cct > 360) {
												cct = 360;
											}
											int L = cct & 0xFF;
											int H = (cct >> 8) & 0xFF;

											byte[] cctData = ZigbeeData.getCCTData(
													nodeid, (byte) H, (byte) L);
											TcpClient.send_data_zig(cctData);

											break;

										default:

											break;
										}
									}

									@Override
									public void onColorChanged(int color,
											int hue) {
										// During the drag only the preview and the run icon
										// change; nothing is stored or sent until onStopChange.
										mSwipeLayout.setSlidingable(false);
										rgbw_ib_run.setSelected(false);

										int br = rgbw_sb_br.getProgress();
										float v = br / 100.0f;
										int color2 = ColorAddValue.getColor(
												color, v);

										iv_bg.setBackgroundColor(color2);
									}
								});

						// 亮度
						rgbw_sb_br
								.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

									@Override
									public void onStopTrackingTouch(
											SeekBar seekBar) {
										mSwipeLayout.setSlidingable(true);

										// Zigbee brightness is stored and sent only when the drag
										// ends. It is scaled to 0 to 255 with truncation: 100
										// percent gives 255, which the byte holds as -1.
										int progress = rgbw_sb_br.getProgress();
										// 存库
										lampsInfo.setLamp_rgbw_br(progress);
										lampDao.update(lampsInfo,
												SqliteDBHelper.LAMP_RGBW_BR,
												progress);

										float f = ((float) progress / 100.0f)
												* 255.0f;

										byte[] brData = ZigbeeData.getBrData(nodeid,
												(byte) f);
										TcpClient.send_data_zig(brData);

									}

									@Override
									public void onStartTrackingTouch(
											SeekBar seekBar) {
										mSwipeLayout.setSlidingable(false);

									}

									@Override
									public void onProgressChanged(
											SeekBar seekBar, int progress,
											boolean fromUser) {
										// During the drag both previews follow the slider, using
										// the stored colours.
										rgbw_tv_br.setText(progress + "%");

										// 背景
										int lamp_rgbw = lampsInfo
												.getLamp_rgbw();
										float v = progress / 100.0f;
										int color2 = ColorAddValue.getColor(
												lamp_rgbw, v);
										iv_bg.setBackgroundColor(color2);
										/** rgb */
										int lamp_rgbw_r = lampsInfo
												.getLamp_rgbw_r();
										int color_r = ColorAddValue.getColor(
												lamp_rgbw_r, v);
										iv_rgb_bg.setBackgroundColor(color_r);

									}
								});

						/** 调用 cpv_cct_zidingyi */
						cpv_cct_zidingyi
								.setOnColorChangedListener(new OnColorChangedListener() {

									@Override
									public void onStopChange(int color, int hue) {
										mSwipeLayout.setSlidingable(true);

										// 存数据

										lampsInfo.setLamp_rgbw_r(color);
										lampDao.update(lampsInfo,
												SqliteDBHelper.LAMP_RGBW_R,
												color);
										/** sending */
										int cct = (int) (155.0f + (360 - hue) * 0.8039216f);
										// Same mapping as the main wheel's CCT case, but with a
										// float factor close to 205/255 and truncation. Hue 180
										// gives 155 + 144.7 = 299.7, cut to 299.
										System.out.println("cct ->" + cct);
										if (cct > 360) {
											cct = 360;
										}
										int L = cct & 0xFF;
										int H = (cct >> 8) & 0xFF;

										byte[] cctData = ZigbeeData.getCCTData(nodeid,
												(byte) H, (byte) L);
										TcpClient.send_data_zig(cctData);
										System.out
												.println(" cct___> "
														+ TcpClient
																.getStringByBytes(cctData));

									}

									@Override
									public void onColorChanged(int color, int hue) {

										mSwipeLayout.setSlidingable(false);

										int br = rgbw_sb_br.getProgress();
										float v = br / 100.0f;
										int color2 = ColorAddValue.getColor(
												color, v);

										iv_rgb_bg.setBackgroundColor(color2);

									}
								});

						// 速度
						sb_speed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								mSwipeLayout.setSlidingable(true);

								// Stores the speed and starts the run again with it. Because the
								// scale is 254, 100 percent already gives 254; 0 percent is raised
								// to 1.
								int progress = sb_speed.getProgress();
								lampsInfo.setLamp_rgbw_speed(progress);
								lampDao.update(lampsInfo,
										SqliteDBHelper.LAMP_RGBW_SPEED, progress);

								float speed = ((float) progress / 100.0f)
										* 254.0f;
								if (speed < 1) {
									speed = 1;
								}
								System.out.println("speed   " + speed);
								byte[] startRunData = ZigbeeData.getStartRunData(nodeid,
										(byte) speed);
								TcpClient.send_data_zig(startRunData);


							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
								mSwipeLayout.setSlidingable(false);
							}

							// The label follows the slider. Nothing is sent until the drag ends.
							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								tv_speed.setText(progress + "%");
							}
						});

					}
					/** Event */
					else {
						// 事件
						convertView = View.inflate(context,
								R.layout.item_room_event, null);
						convertView.findViewById(R.id.room_event)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										EventFragment eventFragment = new EventFragment();
										Bundle bundle = new Bundle();
										bundle.putSerializable("events",
												lampsInfo);
										eventFragment.setArguments(bundle);
										NextOrPreUtil
												.setNext(RoomFragment.this,
														eventFragment,
														R.id.contents);
									}
								});
					}

					break;

				case 2:
					// The controller layout shows a picture and a number of button groups, both
					// from ControlUtils for the model id.
					if (childPosition == 0) {
						convertView = View.inflate(context,
								R.layout.item_child_control, null);
						final ImageView iv_pic = (ImageView) convertView
								.findViewById(R.id.control_pic);
						LinearLayout group1 = (LinearLayout) convertView
								.findViewById(R.id.control_group_1);
						LinearLayout group3 = (LinearLayout) convertView
								.findViewById(R.id.control_group_3);
						LinearLayout group4 = (LinearLayout) convertView
								.findViewById(R.id.control_group_4);
						LinearLayout group5 = (LinearLayout) convertView
								.findViewById(R.id.control_group_5);

						TextView tv1_1 = (TextView) convertView
								.findViewById(R.id.con_group1_1);

						TextView tv3_1 = (TextView) convertView
								.findViewById(R.id.con_group3_1);
						TextView tv3_2 = (TextView) convertView
								.findViewById(R.id.con_group3_2);
						TextView tv3_3 = (TextView) convertView
								.findViewById(R.id.con_group3_3);

						TextView tv4_1 = (TextView) convertView
								.findViewById(R.id.con_group4_1);
						TextView tv4_2 = (TextView) convertView
								.findViewById(R.id.con_group4_2);
						TextView tv4_3 = (TextView) convertView
								.findViewById(R.id.con_group4_3);
						TextView tv4_4 = (TextView) convertView
								.findViewById(R.id.con_group4_4);

						TextView tv5_1 = (TextView) convertView
								.findViewById(R.id.con_group5_1);
						TextView tv5_2 = (TextView) convertView
								.findViewById(R.id.con_group5_2);
						TextView tv5_3 = (TextView) convertView
								.findViewById(R.id.con_group5_3);
						TextView tv5_4 = (TextView) convertView
								.findViewById(R.id.con_group5_4);
						TextView tv5_5 = (TextView) convertView
								.findViewById(R.id.con_group5_5);

						// Every button goes to this adapter's onClick, which maps it by id.
						tv1_1.setOnClickListener(this);
						tv3_1.setOnClickListener(this);
						tv3_2.setOnClickListener(this);
						tv3_3.setOnClickListener(this);
						tv4_1.setOnClickListener(this);
						tv4_2.setOnClickListener(this);
						tv4_3.setOnClickListener(this);
						tv4_4.setOnClickListener(this);
						tv5_1.setOnClickListener(this);
						tv5_2.setOnClickListener(this);
						tv5_3.setOnClickListener(this);
						tv5_4.setOnClickListener(this);
						tv5_5.setOnClickListener(this);

						String lamp_zigbee_modleid = lampsInfo
								.getLamp_zigbee_modleid();
						int controlPic = ControlUtils
								.getControlPic(lamp_zigbee_modleid);
						iv_pic.setBackgroundResource(controlPic);

						int controlGroupNumbers = ControlUtils
								.getControlGroupNumbers(lamp_zigbee_modleid);
						// A count of 1, 3, 4 or 5 shows the matching button row and hides the
						// others. Any other count leaves the layout as inflated.
						switch (controlGroupNumbers) {
						case 1:
							group1.setVisibility(View.VISIBLE);

							group3.setVisibility(View.GONE);
							group4.setVisibility(View.GONE);
							group5.setVisibility(View.GONE);

							break;
						case 3:
							group3.setVisibility(View.VISIBLE);

							group1.setVisibility(View.GONE);
							group4.setVisibility(View.GONE);
							group5.setVisibility(View.GONE);
							break;
						case 4:
							group4.setVisibility(View.VISIBLE);

							group3.setVisibility(View.GONE);
							group1.setVisibility(View.GONE);
							group5.setVisibility(View.GONE);
							break;
						case 5:
							group5.setVisibility(View.VISIBLE);

							group3.setVisibility(View.GONE);
							group4.setVisibility(View.GONE);
							group1.setVisibility(View.GONE);

							break;

						}

					} else {
						// A controller's second child is an empty view.
						convertView = new View(context);
					}
					break;

				}
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;

		}

		/**
		 * Maps a controller button to its group number: the n-th button of any row is group n, so
		 * con_group4_3 and con_group5_3 both give 3. Other ids do nothing.
		 */
		@Override
		public void onClick(View v) {
			System.out.println("d当前 的 item  ->" + mZCurrentOpenedGroup);
			switch (v.getId()) {
			case R.id.con_group1_1:
			case R.id.con_group3_1:
			case R.id.con_group4_1:
			case R.id.con_group5_1:
				ToBindFragment(1);
				break;
			case R.id.con_group3_2:
			case R.id.con_group4_2:
			case R.id.con_group5_2:
				ToBindFragment(2);
				break;
			case R.id.con_group3_3:
			case R.id.con_group4_3:
			case R.id.con_group5_3:
				ToBindFragment(3);
				break;
			case R.id.con_group4_4:
			case R.id.con_group5_4:
				ToBindFragment(4);
				break;
			case R.id.con_group5_5:
				ToBindFragment(5);
				break;
			}

		}

		/**
		 * The controller is taken from mZCurrentOpenedGroup, since a child's buttons are only
		 * visible under its expanded group. That field must hold the controller's position when a
		 * button is tapped. The group number and the controller go to BindFragment.
		 */
		private void ToBindFragment(int groupid) {

			LampsInfo lampsInfo = (LampsInfo) getGroup(mZCurrentOpenedGroup);

			BindFragment bindFragment = new BindFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("groupid", groupid);
			bundle.putSerializable("bind", lampsInfo);
			bindFragment.setArguments(bundle);
			NextOrPreUtil.setNext(RoomFragment.this, bindFragment, R.id.contents);

		}
	}

	/**
	 * View references kept as the row's tag, so a recycled Zigbee row is filled without new
	 * lookups. The offline layout fills view and tv_reset, and the online layout tv_edit,
	 * tv_moveout and tv_reset.
	 */
	class GroupHolder {
		public EXZigSlidingRemoveView ex_slv;

		public TextView tv_name;
		public TextView tv_lampname;
		public ImageView iv_onoff;
		public ImageView iv_lamppic;
		public ImageView iv_jaintou;

		public TextView tv_edit;
		public TextView tv_moveout;

		public TextView tv_reset;
		public View view;

	}

	class ChildHolder {

	}

	/**
	 * One listener for the header. Info saves the open group and opens InfoFragment, the type
	 * label opens the type popup under rl_change, scene opens SceneFragment, and back leaves the
	 * room.
	 */
	class RoomOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.room_iv_info:
				Constents.currentOpenedIndex = mCurrentOpenedGroup;
				NextOrPreUtil.setNext(RoomFragment.this, new InfoFragment(),
						R.id.contents);
				break;
			case R.id.room_tv_rf:
				// The popup is anchored to the rl_change row rather than to the tapped label, so
				// it takes that row's width.
				doRf_zig(rl_change);
				break;
			case R.id.room_tv_scene:
				doScene();
				break;
			case R.id.room_iv_back:
				back();
				break;
			}
		}
	}

	/**
	 * Clears the saved open group so the next room starts collapsed, then pops this fragment.
	 */
	@Override
	public void back() {
		Constents.currentOpenedIndex = -1;
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Cancel button of the RF delete dialog. It dismisses the dialog stored in the dialog field.
	 */
	class NoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Pull to refresh: empties the received device list, while the display lists keep their rows
	 * until the next message 3 rebuilds them. It then calls HomeActivity.show() and schedules the
	 * delayed dorf message.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新
		System.out.println("mei         wen ti ");

		mZigbeeReceiveData.clear();
		HomeActivity.show();
		delay();
		// The spinner stops via message 5 once the queue reaches it, without waiting for new
		// device reports.
		mHandler.sendEmptyMessage(5);
		// Only a Zigbee room sends the request again; an RF room keeps its stored lamps.
		if (isZigbeeType) {
			send();
		}

	}

}
