/*
 * Shows one room's screen: its name and picture, an RF/Zigbee switch, and an expandable list of
 * groups backed by one of two inner adapters. initData loads the RoomInfo from the arguments or
 * the database and sorts the stored lamps. For Zigbee rooms it also sends the bytes from
 * ZigbeeData over TcpClient and schedules a delayed message. initEvent then binds views and
 * listeners, which reads the loaded RoomInfo, so initData must come first. A static main-looper
 * Handler receives device reports. It shares the static lists, flags and adapters with the
 * instance code, so they stay valid only while a fragment has set them.
 */
package com.lorralix.easyhome.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.UriToBitmap;
import com.lorralix.easyhome.view.AnimatedExpandableListView;
import com.lorralix.easyhome.view.EXSlidingRemoveView;
import com.lorralix.easyhome.view.MySwipeRefreshLayout;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Room_animation extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Static so the static mHandler can look lamps up by source id; it is set in initdatas, so the
	 * handler needs a fragment to have initialised first.
	 */
	static LampsDao lampDao;

	private View mView;
	private TextView tv_scene;
	private ImageView iv_back;
	private TextView tv_roomname;
	private static ImageView iv_info;
	private ImageView iv_room;
	private RelativeLayout rl_change;
	private static ImageView iv_rf;
	private TextView tv_rf;
	RoomDao roomDao;// get room data
	RoomInfo info;
	static LampsInfo mCurrentLampInfo;// current light
	static boolean isOpen = false; // whether the current pop window is open
	static boolean isZigbeeType = false;// whether is zigbee type
	private AnimatedExpandableListView exlv;
	private static ExZigbeeAdapter exZigbeeAdapter;
	private static ExRfAdapter exRfAdapter;
	ArrayList<LampsInfo> mZigbeeData;
	ArrayList<LampsInfo> mRfData;
	/**
	 * Index of the one expanded RF group, or -1 for none; it is seeded from
	 * Constents.currentOpenedIndex and written back there before leaving for another page.
	 */
	static int mCurrentOpenedGroup = -1;// currently open group
	static int mZCurrentOpenedGroup = -1;// currently open group
	/**
	 * Lamp-type entries from mZigbeeReceiveData, rebuilt whole by handler case 3 each time a new
	 * source id arrives.
	 */
	public static ArrayList<LampsInfo> mZigbeeLampData = new ArrayList<LampsInfo>();
	private static ArrayList<LampsInfo> mZigbeeControlData = new ArrayList<LampsInfo>();
	private TextView footvView;
	private static Uri mImageUri;// uri of the selected image
	private TwoSelectDialog dialog;
	private EventDao mEventDao;
	/**
	 * Only case 3 of mHandler sets this flag, and it resets it to false after every handled
	 * report, so it never carries over between messages.
	 */
	static boolean iscontained = false;// whether the current source id is
										// already contained in mZigbeeReceiveData

	private static ArrayList<LampsInfo> mZigbeeReceiveData;
	private  static MySwipeRefreshLayout mSwipeLayout;

	@Override
	public void back() {
	}

	/**
	 * Clears all three Zigbee lists on every call, so reports received before this fragment
	 * initialised are dropped.
	 */
	private void initdatas() {
		mCurrentOpenedGroup = Constents.currentOpenedIndex;
		roomDao = new RoomDao(context);
		lampDao = new LampsDao(context);
		mEventDao = new EventDao(context);
		System.out.println("Roomfragmnet on create");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The "bundle" entry names the key that holds the payload; only "roomInfo" is read as
			// a RoomInfo, and it also becomes Constents.currentRoomId.
			String name = bundle.getString("bundle");
			if (name.equals("roomInfo")) {
				info = (RoomInfo) bundle.getSerializable(name);
				Constents.currentRoomId = info.getRoom_id();
			}
		}
		if (info == null) {// put information be accessed from the database
			// Used when no RoomInfo came in the arguments, so info is non-null for initData and
			// init.
			info = roomDao.queryById();
		}
		mZigbeeReceiveData = new ArrayList<LampsInfo>();
		mZigbeeLampData = new ArrayList<LampsInfo>();
		mZigbeeControlData = new ArrayList<LampsInfo>();
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_room_animation, null);
		return mView;
	}

	/**
	 * Built once when the class loads, on the main looper, so every case may touch adapters and
	 * views.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		// The codes are 0 for a new lamp picture, 3 for a device report, 4 for a status update and
		// 5 to stop the refresh spinner. Cases 3 and 4 do nothing unless the room is Zigbee and
		// its adapter exists.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Needs mImageUri and mCurrentLampInfo to be set before message 0 is sent; only
				// whichever adapter matches the current room type is refreshed.
				String pic_uri = mImageUri.toString();
				mCurrentLampInfo.setLamp_picurl(pic_uri);
				if (isZigbeeType) {
					exZigbeeAdapter.notifyDataSetChanged();
				} else {
					exRfAdapter.notifyDataSetChanged();
				}
				break;

			case 3:
				// 根据广播包格式解析
				if (isZigbeeType && exZigbeeAdapter != null) {
					ArrayList<String> zigbeelist = (ArrayList<String>) msg.getData().getSerializable("allzigbee");
					// 解析广播包 返回广播的信息
					ZigbeeReceiveInfo info = HandleZigbeeDataUtils.getScan(zigbeelist);
					int srouceid = info.getSrouceid();
					// A zero source id leaves the switch at once, so the adapter is not refreshed.
					if (srouceid == 0) {// 如果返回源ID为0 ，跳出switch语句 不做任何操作
						System.out.println("return     ----");
						break;
					}
					System.out.println("room----------------------------------------------" + srouceid);
					// 若查询的有该智控器 则在智控器中显示
					LampsInfo queryById = lampDao.queryById(srouceid);
					if (queryById != null) {
						System.out.println("----->找 到");
						// 判断mZigbeeReceiveData中是否已经包含该边参数的智控器
						for (LampsInfo lampsInfo : mZigbeeReceiveData) {

							if (lampsInfo.getLamp_zigbee_sourceid() == queryById.getLamp_zigbee_sourceid()) {
								iscontained = true;
								break;
							}
						}
						System.out.println(iscontained);
						if (!iscontained) {// 如果不包含 ，将该智控器添加到 mZigbeeReceiveData 数据列表中
							// 将数据集合初始化，便于管理
							mZigbeeLampData = new ArrayList<LampsInfo>();
							mZigbeeControlData = new ArrayList<LampsInfo>();

							// 将新的返回智控器添加到 mZigbeeReceiveData
							mZigbeeReceiveData.add(queryById);
							// 将mZigbeeReceiveData通过lamp_rf_type 判断添加到台灯集合和智能控制器中
							for (LampsInfo l : mZigbeeReceiveData) {

								// Types below Constents.CONTROL go to the lamp list, and all
								// others go to the control list marked online. For example, with
								// CONTROL at 3, a type of 2 is a lamp and a type of 3 is a
								// control.
								if (l.getLamp_rf_type() < Constents.CONTROL) {// 台灯类型
									mZigbeeLampData.add(l);
								} else {// 智控类型
									// 返回的单个智控器 默认有电
									l.setOnline(true);
									mZigbeeControlData.add(l);
								}
							}
						}
					} else {
						System.out.println("没  找 到！！！！！！！");

					}
					exZigbeeAdapter.notifyDataSetChanged();
					// 将标记设置为 false
					iscontained = false;
				}
				break;
			case 4:
				if (isZigbeeType && exZigbeeAdapter != null) {
					String string = msg.getData().getString("0611");
					// 智控器源ID
					int h = HandleZigbeeDataUtils.getInteger(string.substring(4, 6));
					int m = HandleZigbeeDataUtils.getInteger(string.substring(6, 8));
					int l = HandleZigbeeDataUtils.getInteger(string.substring(8, 10));
					int srouceid = h << 16 | m << 8 | l;
					for (LampsInfo lampsInfo : mZigbeeReceiveData) {
						// Only lamps already in mZigbeeReceiveData change, so a status for an id
						// that case 3 never added is ignored.
						if (lampsInfo.getLamp_zigbee_sourceid() == srouceid) {
							lampsInfo.setOnline(true);
							// 标记状态
							int lampsStatus = HandleZigbeeDataUtils.getInteger(string.substring(32, 34));
							// A value of 1 means on, and any other value means off.
							lampsInfo.setLamp_status(lampsStatus == 1 ? true : false);
						}
					}
					exZigbeeAdapter.notifyDataSetChanged();
				}
				break;

			case 5:
				mSwipeLayout.setRefreshing(false);
				break;
			}
		}
	};

	/**
	 * Sets isZigbeeType before super.initData and before the adapters are chosen in init, so both
	 * see the room's type.
	 */
	public void initData() {
		initdatas();
		if (info.getType() == Constents.zigbee_type) {
			isZigbeeType = true;
			HomeActivity.show();
			//发送命令command
			send();
			//延时添加定时器
			delay();

		} else {
			isZigbeeType = false;
		}
		super.initData();
		
		// Must run before init, because setFootView reads the Constents.currentRfSize that this
		// sets.
		qurydb();
	

	}

	

	/**
	 * Called right after send(), both here and when the popup switches the room to Zigbee.
	 */
	private void delay() {
		// Each call creates its own Timer that fires once, 2000 ms later, on the timer thread, and
		// posts to connectSocketHandler from there; the Timer then ends its thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				//延时执行 connectSocketHandler
				HomeActivity.connectSocketHandler.sendEmptyMessage(CmdContents.dorf);
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * query the datas in database
	 */
	public void qurydb() {
		// Both lists are replaced on each call, so lamps are never counted twice across reloads.
		mRfData = new ArrayList<LampsInfo>();
		mZigbeeData = new ArrayList<LampsInfo>();
		ArrayList<LampsInfo> mData = lampDao.query();
		for (LampsInfo l : mData) {
			// A lamp type of 0 sorts as Zigbee, and every other value sorts as RF.
			if (l.getLamp_type() == 0) {
				mZigbeeData.add(l);
			} else {
				mRfData.add(l);
			}
		}

		// The RF lamp count, which setFootView compares against 8.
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

	private void init() {
		mSwipeLayout = (MySwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setDrawingCacheBackgroundColor(Color.BLUE);
		// init the layout
		iv_back = (ImageView) mView.findViewById(R.id.room_iv_back);
		tv_roomname = (TextView) mView.findViewById(R.id.room_tv_roomname);
		tv_roomname.setText(info.getRoomName());
		iv_info = (ImageView) mView.findViewById(R.id.room_iv_info);
		rl_change = (RelativeLayout) mView.findViewById(R.id.room_rl_change);
		iv_room = (ImageView) mView.findViewById(R.id.room_iv_roompic);
		// The default picture is used when no URL is stored or the stored URI cannot be decoded to
		// a bitmap.
		if (info.getPic_url() == null) {
			iv_room.setBackgroundResource(R.drawable.room_roompic_1);
		} else {
			Uri parse = Uri.parse(info.getPic_url());
			Bitmap bitmap = UriToBitmap.decodeUriAsBitmap(parse, context);
			if (bitmap == null) {
				iv_room.setBackgroundResource(R.drawable.room_roompic_1);
			} else {
				iv_room.setImageBitmap(bitmap);
			}
		}

		iv_rf = (ImageView) mView.findViewById(R.id.room_iv_rf);
		tv_rf = (TextView) mView.findViewById(R.id.room_tv_rf);
		if (info.getType() == Constents.zigbee_type) {// zigbee
			tv_rf.setText("Zigbee");
		} else {
			tv_rf.setText("RF");
		}
		tv_scene = (TextView) mView.findViewById(R.id.room_tv_scene);
		exlv = (AnimatedExpandableListView) mView.findViewById(R.id.room_exlv_anim);
		footvView = (TextView) View.inflate(context, R.layout.item_add, null);
		// set the footview's visable
		setFootView();
		setAdapter();
		// Leaving for the RF add page clears the saved open group, so no group is expanded when
		// returning; the Zigbee path leaves it unchanged.
		footvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isZigbeeType) {// go to the zigbee
					System.out.println("vvvvvvv");
					NextOrPreUtil.setNext(Room_animation.this, new AddZigbeeFragment(), R.id.contents);
				} else {// go to the rf
					Constents.currentOpenedIndex = -1;
					NextOrPreUtil.setNext(Room_animation.this, new AddRfFragment(), R.id.contents);
				}

			}

		});
	}

	public void send() {
		ZigbeeData data = new ZigbeeData();
		byte[] allData = data.getAllData();
		TcpClient.send_data_zig(allData);
	}
	
	@Override
	public void onRefresh() {
	}

	/**
	 * At exactly 8 RF lamps the add footer is removed. Otherwise it is removed and then added, so
	 * the footer is never present twice after repeated calls.
	 */
	private void setFootView() {
		System.out.println("setfoot");
		if (Constents.currentRfSize == 8) {
			exlv.removeFooterView(footvView);
		} else {
			exlv.removeFooterView(footvView);
			exlv.addFooterView(footvView);
		}
	}

	/*
	 * set the adapter according to different environmet
	 */
	private void setAdapter() {
		// Only the RF adapter restores a saved open group. The Zigbee adapter reports no groups,
		// so nothing could be expanded.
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
	 * to jump to scene page
	 */
	public void doScene() {

		SceneFragment sceneFragment = new SceneFragment();
		// Saves the open group, so setAdapter can re-expand it when this page is built again.
		Constents.currentOpenedIndex = mCurrentOpenedGroup;
		Bundle bundle = new Bundle();
		bundle.putSerializable("scene", info);
		sceneFragment.setArguments(bundle);
		NextOrPreUtil.setNext(this, sceneFragment, R.id.contents);

	}

	/**
	 * change rf or zigbee
	 * @param v anchor of the pop window
	 */
	public void doRf_zig(View v) {
		clickItemView(v);
		// Each call opens a new popup and flips isOpen. The popup's dismiss listener flips it
		// again when the window closes.
		if (!isOpen) {
			isOpen = !isOpen ? true : false;
			iv_rf.setBackgroundResource(R.drawable.lamp_change_1);
		} else {
			isOpen = !isOpen ? true : false;
			iv_rf.setBackgroundResource(R.drawable.room_change_2);
		}
	}

	/**
	 * add pop window to do something about rf and zigbee .
	 */
	private void clickItemView(View v) {
		View contentView = View.inflate(context, R.layout.popup_lamptype, null);
		// The popup is as wide as the anchor view. With a transparent background it can be
		// dismissed by touching outside it.
		final PopupWindow window = new PopupWindow(contentView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.showAsDropDown(v, 0, 0);
		contentView.findViewById(R.id.pop_zigbee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				mHandler.sendEmptyMessage(1);
				iv_rf.setBackgroundResource(R.drawable.room_change_2);
				// associated change zigbee
				info.setType(Constents.zigbee_type);
				tv_rf.setText("Zigbee");
				isZigbeeType = true;
				roomDao.updateRoom(info);
				setAdapter();
				mZigbeeReceiveData.clear();
				mZigbeeControlData.clear();
				mZigbeeLampData.clear();
				HomeActivity.show();
				send();
				delay();
			}

		});
		contentView.findViewById(R.id.pop_rf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				mHandler.sendEmptyMessage(2);
				iv_rf.setBackgroundResource(R.drawable.room_change_2);
				// associated change rf
				info.setType(Constents.rf_type);
				tv_rf.setText("RF");
				// Switching to RF leaves the Zigbee lists as they are; they are cleared only when
				// switching to Zigbee.
				isZigbeeType = false;
				roomDao.updateRoom(info);
				setAdapter();
			}

		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpen = !isOpen ? true : false;
				iv_rf.setBackgroundResource(R.drawable.room_change_2);
			}
		});

	}

	/**
	 * extend list view's adapter for zigbee devices
	 */
	class ExZigbeeAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// Every count method here returns zero, so the list gets no groups and never asks for
			// the null views.
			return 0;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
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
		public int getGroupCount() {
			return 0;
		}
	}

	class ExRfAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

		@Override
		public int getRealChildrenCount(int groupPosition) {
			// Every group has exactly two children. Position 0 inflates the RGBW child layout, and
			// any other position inflates the event layout.
			return 2;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (childPosition == 0) {
				// convertView is ignored, so a fresh view is inflated on each call.
				return View.inflate(context, R.layout.item_ex_child_rgbw, null);
			} else {
				return View.inflate(context, R.layout.item_room_event, null);
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v = View.inflate(getActivity(), R.layout.item_ex_group_delete, null);
			EXSlidingRemoveView msrv = (EXSlidingRemoveView) v.findViewById(R.id.srv_test);
			// Hands the room's refresh layout to each sliding row view.
			msrv.setSr(mSwipeLayout);
			msrv.setOnClickListener2(new EXSlidingRemoveView.OnClickListener2() {

				@Override
				public void onClick(int flag) {
					switch (flag) {
					case 2:
						// Keeps at most one group open. From none open, tapping 3 opens 3; tapping
						// 3 again closes it. With 3 open, tapping 5 closes 3 and opens 5.
						if (mCurrentOpenedGroup == -1) {
							exlv.expandGroupWithAnimation(groupPosition);
							exlv.setSelectedGroup(groupPosition);
							mCurrentOpenedGroup = groupPosition;
						} else if (mCurrentOpenedGroup == groupPosition) {
							exlv.collapseGroupWithAnimation(mCurrentOpenedGroup);
							mCurrentOpenedGroup = -1;
						} else {
							exlv.collapseGroupWithAnimation(mCurrentOpenedGroup);
							exlv.setSelectedGroup(groupPosition);
							exlv.expandGroupWithAnimation(groupPosition);
							mCurrentOpenedGroup = groupPosition;
						}
						break;

					default:
						break;
					}

				}
			});

			return v;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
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
		public int getGroupCount() {
			// The group count is fixed at 10 and does not depend on mRfData.
			return 10;
		}

	}

	class RoomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.room_tv_scene:
				doScene();
				break;
			case R.id.room_tv_rf:
				// The popup is anchored on rl_change rather than on the tapped label, so it takes
				// that layout's width.
				doRf_zig(rl_change);
				break;
			case R.id.room_iv_back:
				back();
				break;
			case R.id.room_iv_info:
				// Saves the open group before leaving, as doScene does, so it is restored on
				// return.
				Constents.currentOpenedIndex = mCurrentOpenedGroup;
				NextOrPreUtil.setNext(Room_animation.this, new InfoFragment(), R.id.contents);
				break;
			default:
				break;
			}
		}
	}

}
