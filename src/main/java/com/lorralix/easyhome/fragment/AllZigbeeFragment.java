/*
 * Lists every Zigbee node the gateway reports and every RF lamp stored in the database, under two
 * tabs that swap the adapter of one list view. For Zigbee, send() writes a query over TcpClient,
 * and results arrive as messages on the static allZidbeeHandler. That handler keeps a list of
 * reported devices with no repeated source id, splits it into lamps and controllers, and refreshes
 * the adapter; a second message kind marks a device online and records its on/off state. Stored
 * lamps are matched to reported nodes by node id, through a SparseArray rebuilt from the database
 * rows, to show name, room and picture. Because the Zigbee lists, adapters and map are static, the
 * handler updates whichever page created them last.
 */
package com.lorralix.easyhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.view.AllzigbeeSlidingRemoveView;
import com.lorralix.easyhome.view.AllzigbeeSlidingRemoveView.OnClickListener2;
import com.lorralix.easyhome.view.MyHomeListView;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AllZigbeeFragment extends BaseFragment {
	private ImageView iv_back;
	private ImageView iv_refresh;
	private TextView tv_zigbee;
	private TextView tv_rf;
	private View mView;
	/**
	 * Static so the static handler can refresh it; it is null until initEvents runs, and while it
	 * is null the handler ignores both kinds of message.
	 */
	private static ZigbeeAdapter mZigbeeAdapter;
	private static RfAdapter mRfAdapter;
	/**
	 * Every distinct device reported since the lists were last emptied, in arrival order, told
	 * apart by source id. The two lists below are rebuilt from it and hold the same objects, so
	 * online and on/off changes made here show in them too.
	 */
	static ArrayList<ZigbeeReceiveInfo> mZigbeeReceiveData;
	/**
	 * Reported devices whose lamp type is below Constents.CONTROL; they fill the rows after the
	 * lamp header.
	 */
	static ArrayList<ZigbeeReceiveInfo> mZigbeeLampData = new ArrayList<ZigbeeReceiveInfo>();
	/**
	 * Reported devices of type Constents.CONTROL or above, shown after the controller header.
	 */
	static ArrayList<ZigbeeReceiveInfo> mZigbeeControlData = new ArrayList<ZigbeeReceiveInfo>();
	/**
	 * Working flag for the duplicate check in the handler; set when a report's source id is
	 * already known, and reset to false after each report.
	 */
	static boolean iscontained = false;
	private MyHomeListView lv_allzigbee;
	/**
	 * True while the Zigbee tab is shown; doRf and doZigbee only switch tabs when it holds the
	 * other value.
	 */
	private boolean isZigbee = true;
	LampsDao mLampsDao;
	RoomDao mRoomDao;
	/**
	 * Database lamps with lamp type 0, the source for the node-id map; every other row goes to
	 * mRfData.
	 */
	static ArrayList<LampsInfo> mZigbeeData;
	ArrayList<LampsInfo> mRfData;

	/**
	 * Node id to stored lamp, rebuilt by getMap on each report; getView looks up each reported
	 * node here and gets null for a node with no stored row.
	 */
	private static SparseArray<LampsInfo> mSparseArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		HomeActivity.show();
		delay();
		super.onCreate(savedInstanceState);
		mLampsDao = new LampsDao(context);
		mRoomDao = new RoomDao(context);
		// Starting the static lists empty keeps a new page from showing devices that were reported
		// to an earlier one.
		mZigbeeReceiveData = new ArrayList<ZigbeeReceiveInfo>();
		mZigbeeLampData = new ArrayList<ZigbeeReceiveInfo>();
		mZigbeeControlData = new ArrayList<ZigbeeReceiveInfo>();
	}

	@Override
	public View initView() {
		// 设置布局
		mView = View.inflate(context, R.layout.fragment_allzigbee, null);
		return mView;
	}

	@Override
	public void initData() {
		// The answer to the query is not awaited; devices appear only as the handler receives
		// reports.
		send();
		super.initData();
		// 查询数据库
		qurydb();

	}

	/**
	 * Maps each stored Zigbee lamp's node id to its row; if two rows share a node id, the later
	 * one wins because SparseArray.put replaces. mZigbeeData must already be set by qurydb.
	 */
	private static void getMap() {
		mSparseArray = new SparseArray<LampsInfo>();
		for (LampsInfo info : mZigbeeData) {
			int lamp_zigbee_nodeid = info.getLamp_zigbee_nodeid();
			mSparseArray.put(lamp_zigbee_nodeid, info);
		}
	}

	/**
	 * 查询数据库
	 */

	public void qurydb() {

		// Both lists are replaced rather than cleared, so each call's split matches the current
		// database. Example: rows of lamp type 0, 1 and 0 give two Zigbee lamps and one RF lamp.
		mRfData = new ArrayList<LampsInfo>();
		mZigbeeData = new ArrayList<LampsInfo>();
		ArrayList<LampsInfo> data = mLampsDao.queryAll();
		for (LampsInfo info : data) {
			if (info.getLamp_type() == 0) {
				mZigbeeData.add(info);
			} else {
				mRfData.add(info);
			}
		}
	}

	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	/**
	 * Needs mView from initView; the Zigbee tab starts selected to match isZigbee being true.
	 */
	private void init() {
		// 按钮
		iv_back = (ImageView) mView.findViewById(R.id.all_iv_back);
		iv_refresh = (ImageView) mView.findViewById(R.id.all_iv_refersh);
		tv_zigbee = (TextView) mView.findViewById(R.id.all_tv_zigbee);
		tv_zigbee.setSelected(true);
		tv_rf = (TextView) mView.findViewById(R.id.all_tv_rf);
		// listview
		lv_allzigbee = (MyHomeListView) mView.findViewById(R.id.all_lv_zigbee);
	}

	private void initEvents() {
		// 按钮监听
		iv_back.setOnClickListener(new AllOnClickListener());
		iv_refresh.setOnClickListener(new AllOnClickListener());
		tv_zigbee.setOnClickListener(new AllOnClickListener());
		tv_rf.setOnClickListener(new AllOnClickListener());
		// 设置适配器
		// One per page: the adapters read this page's fields.
		mZigbeeAdapter = new ZigbeeAdapter();
		lv_allzigbee.setAdapter(mZigbeeAdapter);
	}

	// rf点击事件
	public void doRf() {
		// Switching only happens from the Zigbee tab, so a second tap on RF just starts another
		// delay timer.
		if (isZigbee) {
			HomeActivity.show();
			isZigbee = !isZigbee;
			tv_zigbee.setSelected(false);
			tv_rf.setSelected(true);
			setRf();
		}
		delay();

	}

	private void delay() {
		// Each call starts a new Timer that posts message 1537 once, 2000 ms later, from the
		// timer's thread, which then ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				HomeActivity.connectSocketHandler.sendEmptyMessage(CmdContents.dorf);
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * Rereads the database first so RF rows added since the last read appear; a new RfAdapter is
	 * made on each call.
	 */
	private void setRf() {

		qurydb();
		mRfAdapter = new RfAdapter();
		lv_allzigbee.setAdapter(mRfAdapter);
	}

	// zigbee
	public void doZigbee() {
		// Coming back from RF resends the query and empties the three reported lists, so the
		// Zigbee list is rebuilt from fresh reports instead of kept from before.
		if (!isZigbee) {
			HomeActivity.show();
			send();
			mZigbeeReceiveData = new ArrayList<ZigbeeReceiveInfo>();
			mZigbeeLampData = new ArrayList<ZigbeeReceiveInfo>();
			mZigbeeControlData = new ArrayList<ZigbeeReceiveInfo>();
			qurydb();
			isZigbee = !isZigbee;
			tv_zigbee.setSelected(true);
			tv_rf.setSelected(false);
			setZigbee();
		}
		delay();

	}

	private void setZigbee() {

		// Reuses the static adapter when it exists; it reads the static lists, so
		// notifyDataSetChanged from the handler reaches it.
		if (mZigbeeAdapter == null) {
			mZigbeeAdapter = new ZigbeeAdapter();
		}
		lv_allzigbee.setAdapter(mZigbeeAdapter);
	}

	// 刷新
	public void doRefresh() {
		// Refreshing Zigbee does the same reset as returning to that tab; refreshing RF only
		// rereads the database.
		if (isZigbee) {
			HomeActivity.show();
			send();
			mZigbeeReceiveData = new ArrayList<ZigbeeReceiveInfo>();
			mZigbeeLampData = new ArrayList<ZigbeeReceiveInfo>();
			mZigbeeControlData = new ArrayList<ZigbeeReceiveInfo>();
			qurydb();
			setZigbee();

			delay();
		} else {
			HomeActivity.show();
			setRf();
			delay();
		}

	}

	public void send() {
		// This local variable shares its name with the static field and hides it only inside this
		// method.
		ZigbeeData mZigbeeData = new ZigbeeData();
		byte[] allData = mZigbeeData.getAllData();
		TcpClient.send_data_zig(allData);

	}

	class AllOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_iv_back:
				// 返回
				back();
				break;
			case R.id.all_tv_zigbee:
				// zigbee
				doZigbee();
				break;
			case R.id.all_tv_rf:
				// rf
				doRf();
				break;
			case R.id.all_iv_refersh:
				// 刷新
				doRefresh();
				break;

			default:
				break;
			}

		}

	}

	// rf处理
	class RfAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mRfData == null ? 0 : mRfData.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RfHolder rfHolder;
			// Every RF row uses one layout, so a recycled view is reused through the holder kept
			// in its tag.
			if (convertView == null) {
				rfHolder = new RfHolder();
				convertView = View
						.inflate(context, R.layout.allzigbee_content, null);
				rfHolder.iv_lamppic = (ImageView) convertView
						.findViewById(R.id.z_iv_lamppic);
				rfHolder.tv_name = (TextView) convertView
						.findViewById(R.id.z_tv_name);
				rfHolder.tv_lampname = (TextView) convertView
						.findViewById(R.id.z_tv_lampsname);
				rfHolder.tv_roomname = (TextView) convertView
						.findViewById(R.id.z_tv_room);
				convertView.setTag(rfHolder);
			} else {
				rfHolder = (RfHolder) convertView.getTag();
			}
			// 灯具名称

			LampsInfo mRfInfo = mRfData.get(position);
			// Only the four RF types get a label; any other type leaves s null.
			int rfType = mRfInfo.getLamp_rf_type();
			String s = null;
			if (rfType == Constents.RGBW) {
				s = context.getString(R.string.rgbw);
			} else if (rfType == Constents.RGB) {
				s = context.getString(R.string.rgb);
			} else if (rfType == Constents.CCT) {
				s = context.getString(R.string.cct);
			} else if (rfType == Constents.DIM) {
				s = context.getString(R.string.dim);
			}
			rfHolder.tv_name.setText(s);

			rfHolder.tv_lampname.setText(mRfInfo.getLamp_name());
			// 图片
			String lamp_picurl = mRfInfo.getLamp_picurl();
			// Rows with no picture url show the default lamp bitmap; the others load the url with
			// that bitmap as the fallback.
			if (TextUtils.isEmpty(lamp_picurl)) {
				rfHolder.iv_lamppic.setImageBitmap(HomeActivity.defaultLampBitmap);
			} else {
				HomeActivity.mPhotosUtils.display(rfHolder.iv_lamppic, lamp_picurl,
						HomeActivity.defaultLampBitmap);
			}

			// 房间
			int room_id = mRfInfo.getRoom_id();
			// The room is read from the database on every bind, by the lamp's room_id.
			RoomInfo room = mRoomDao.queryById(room_id);

			rfHolder.tv_roomname.setText(room.getRoomName());

			return convertView;
		}

	}

	class RfHolder {
		ImageView iv_lamppic;
		TextView tv_name;
		TextView tv_lampname;
		TextView tv_roomname;
	}

	// zigbee处理
	class ZigbeeAdapter extends BaseAdapter implements OnClickListener {

		/**
		 * Row layout with L lamps and C controllers: position 0 is a header, then L lamp rows,
		 * then a controller header, then C controller rows; with no lamps there is one header
		 * followed by the controllers. Example: L = 2 and C = 3 give headers at 0 and 3, lamps at
		 * 1 and 2, and controllers at 4 to 6 (index = position - 4).
		 */
		@Override
		public int getItemViewType(int position) {
			// 0-离线(仅重置),1-在线灯具,2-在线控制器
			
			if (position == 0) {
				// BaseAdapter returns 0 here, so header rows share type 0 with offline rows;
				// getView tells them apart by position, and the TextView check catches recycled
				// headers.
				return super.getItemViewType(position);// "灯具"
			} else if (position > 0
					&& position < mZigbeeLampData.size() + 1) {// positon大于0,小于灯具数组Size+1
				if (mZigbeeLampData.get(position - 1).isOnline()) {// "在内容在线，不隐藏重置"
					return 1;
				} else {// "灯具数据隐藏重置"
					return 0;
				}

			} else if (mZigbeeLampData.size() > 0) {// 有灯具数据

				if (position == mZigbeeLampData.size() + 1) {
					return super.getItemViewType(position);// "控制器"
				}

				// The controller index skips the L lamp rows and both headers: position - (L + 2).
				if (mZigbeeControlData.get(
						position - (mZigbeeLampData.size() + 2)).isOnline()) {
					return 2;
				} else {
					return 0;
				}
			} else {// 只有控制器
				// With no lamps only one header comes first, so the index works out to position -
				// 1.
				if (mZigbeeControlData.get(
						position - (mZigbeeLampData.size() + 1)).isOnline()) {
					return 2;
				} else {
					return 0;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// Each non-empty list adds its rows plus one header, and an empty list adds nothing.
			// Example: 2 lamps and 3 controllers give 3 + 4 = 7; no lamps and no controllers give
			// 0.
			int count = 0;
			if (mZigbeeLampData != null && mZigbeeLampData.size() != 0) {
				count = count + mZigbeeLampData.size() + 1;// +1为了添加灯具标签
			}

			if (mZigbeeControlData != null && mZigbeeControlData.size() != 0) {
				count = count + mZigbeeControlData.size() + 1;// +1为了添加控制器标签
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			// Headers give null; the lookups use the same position arithmetic as getItemViewType.
			if (position == 0) {// 第一个要显示的lamp标签
				o = null;
			}else if (position > 0
					&& position < mZigbeeLampData.size() + 1) {// positon大于0,小于灯具数组Size+1
				o = mZigbeeLampData.get(position-1);
			} else if (mZigbeeLampData.size() > 0) {// 有灯有控制器
				if (position == mZigbeeLampData.size() + 1) {
					o = null;
				} else {
					o = mZigbeeControlData.get(position
							- (mZigbeeLampData.size() + 2));
				}

			} else {
				o = mZigbeeControlData.get(position
						- (mZigbeeLampData.size() + 1));
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			// Lamp rows use their list index as id; headers and controller rows all give 0.
			return position > 0
					&& position < mZigbeeLampData.size() + 1 ? position - 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 当首次数据为空时，第0条为控制器，第0条目应显示标签
			// 当拥有灯具数据时，第0条为灯具标签,第size+1条为控制器标签
			// 子条目为0的为离线状态(仅重置)，为1的有重置、移动和检测功能，为2的有重置和移动功能
			if (mZigbeeLampData.size() > 0) {

				// Header views are new plain TextViews on every call and ignore convertView.
				if (position == mZigbeeLampData.size() + 1) {
					TextView tv_control = new TextView(context);
					tv_control.setText(context.getResources().getString(
							R.string.con));
					tv_control.setPadding(4, 4, 4, 4);
					tv_control.setOnClickListener(this);
					return tv_control;
				}

				if (position == 0) {
					TextView tv_control = new TextView(context);
					tv_control.setText(context.getResources().getString(
							R.string.lamp));
					tv_control.setPadding(4, 4, 4, 4);
					tv_control.setOnClickListener(this);
					return tv_control;
				}
			} else if (position == 0) {
				TextView tv_control = new TextView(context);
				tv_control.setText(context.getResources().getString(
						R.string.con));
				tv_control.setPadding(4, 4, 4, 4);
				tv_control.setOnClickListener(this);
				return tv_control;
			}

			// Only item rows reach this point, so the cast gets a reported device; mSparseArray
			// has already been built by the same report that filled the lists.
			final ZigbeeReceiveInfo zigbeeReceiveInfo = (ZigbeeReceiveInfo) getItem(position);

			final int nodeid = zigbeeReceiveInfo.getNodeid();
			final LampsInfo lampsInfo = mSparseArray.get(nodeid);
			switch (getItemViewType(position)) {
			case 0:
				final ZigbeeHolder zigbeeHolder;
				// A recycled header TextView has no holder tag, so it is replaced by an inflated
				// row instead of being cast.
				if (convertView == null || convertView instanceof TextView) {
					zigbeeHolder = new ZigbeeHolder();
					convertView = View.inflate(context,
							R.layout.item_allzigbeereset, null);
					zigbeeHolder.iv_lamppic = (ImageView) convertView
							.findViewById(R.id.z_iv_lamppic);
					zigbeeHolder.tv_name = (TextView) convertView
							.findViewById(R.id.z_tv_name);
					zigbeeHolder.tv_lampname = (TextView) convertView
							.findViewById(R.id.z_tv_lampsname);
					zigbeeHolder.tv_roomname = (TextView) convertView
							.findViewById(R.id.z_tv_room);
					zigbeeHolder.tv_reset = (TextView) convertView
							.findViewById(R.id.allzig_reset);
					zigbeeHolder.iv_gray = convertView
							.findViewById(R.id.unonline);
					convertView.setTag(zigbeeHolder);
				} else {
					zigbeeHolder = (ZigbeeHolder) convertView.getTag();
				}
				// Offline rows always show the gray overlay.
				zigbeeHolder.iv_gray.setVisibility(View.VISIBLE);
				// 灯具名称
				int lampType = zigbeeReceiveInfo.getLampType();

				// Types other than the four listed leave the label empty; controllers show their
				// model id.
				String s_modleid = "";
				switch (lampType) {
				case Constents.RGBW:
					s_modleid = "RGBW";
					break;
				case Constents.CCT:
					s_modleid = "CCT";
					break;
				case Constents.DIM:
					s_modleid = "DIM";
					break;
				case Constents.CONTROL:
					s_modleid = zigbeeReceiveInfo.getModleid();
					break;
				}
				zigbeeHolder.tv_name.setText(s_modleid);
				if (lampsInfo != null) {
					zigbeeHolder.tv_lampname.setText(lampsInfo.getLamp_name());
					System.out.println("id-->" + lampsInfo.getRoom_id());
					// get room name
					RoomInfo roomInfo = mRoomDao.queryById(lampsInfo
							.getRoom_id());
					zigbeeHolder.tv_roomname.setText(roomInfo.getRoomName());
					String lamp_picurl = lampsInfo.getLamp_picurl();
					if (!TextUtils.isEmpty(lamp_picurl)) {
						HomeActivity.mPhotosUtils.display(zigbeeHolder.iv_lamppic,
								lamp_picurl, HomeActivity.defaultLampBitmap);
					} else {
						zigbeeHolder.iv_lamppic
								.setImageBitmap(HomeActivity.defaultLampBitmap);
					}
				} else {
					// Nodes with no stored lamp show their model id as the name, no room and the
					// default picture.
					zigbeeHolder.tv_lampname.setText(zigbeeReceiveInfo
							.getModleid());
					zigbeeHolder.tv_roomname.setText("");
					zigbeeHolder.iv_lamppic.setImageBitmap(HomeActivity.defaultLampBitmap);
				}

				final AllzigbeeSlidingRemoveView msrv = (AllzigbeeSlidingRemoveView) convertView
						.findViewById(R.id.allsrv_test);

				msrv.setOnClickListener2(new OnClickListener2() {

					@Override
					public void onClick(int Position) {

					}
				});

				zigbeeHolder.tv_reset.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						msrv.closeDeleteAnim();
						// 点击之后会自己绑定nodeid
						byte[] resetData = ZigbeeData.getResetData(nodeid);
						// Sends the reset for this node, then removes it from the lists right away
						// without waiting for a reply.
						TcpClient.send_data_zig(resetData);
						// Also leaves the set the lists are rebuilt from on each report.
						mZigbeeReceiveData.remove(zigbeeReceiveInfo);
						// The list that loses the row is chosen from the bound position with the
						// same arithmetic as getItem. Any stored database row is deleted as well,
						// so the node no longer maps to a stored lamp.
						if (position > 0
								&& position < mZigbeeLampData.size() + 1) {
							mZigbeeLampData.remove(position - 1);
						} else if (mZigbeeLampData.size() > 0) {
							mZigbeeControlData.remove(position
									- mZigbeeLampData.size() - 2);
						} else {
							mZigbeeControlData.remove(position - 1);
						}
						mZigbeeAdapter.notifyDataSetChanged();
						if (lampsInfo != null) {
							mLampsDao.deleteLamp(lampsInfo.getLamp_id() + "");
						}
					}
				});

				break;

			case 1:
				// "有重置功能"
				final AllzigbeeSlidingRemoveView msrv1;
				// 灯具名称
				int lampType1 = zigbeeReceiveInfo.getLampType();

				final ZigbeeHolder zigbeeHolder1;
				// Online lamp rows use a layout that has check, move and reset buttons.
				if (convertView == null || convertView instanceof TextView) {
					zigbeeHolder1 = new ZigbeeHolder();
					convertView = View.inflate(context,
							R.layout.item_allzigbee, null);
					zigbeeHolder1.tv_check = (TextView) convertView
							.findViewById(R.id.allzig_check);
					zigbeeHolder1.iv_lamppic = (ImageView) convertView
							.findViewById(R.id.z_iv_lamppic);
					zigbeeHolder1.tv_name = (TextView) convertView
							.findViewById(R.id.z_tv_name);
					zigbeeHolder1.tv_lampname = (TextView) convertView
							.findViewById(R.id.z_tv_lampsname);
					zigbeeHolder1.tv_roomname = (TextView) convertView
							.findViewById(R.id.z_tv_room);
					zigbeeHolder1.tv_reset = (TextView) convertView
							.findViewById(R.id.allzig_reset);
					zigbeeHolder1.tv_moveto = (TextView) convertView
							.findViewById(R.id.allzig_move);
					convertView.setTag(zigbeeHolder1);
				} else {
					zigbeeHolder1 = (ZigbeeHolder) convertView.getTag();
				}

				String s_modleid1 = "";
				switch (lampType1) {
				case Constents.RGBW:
					s_modleid1 = "RGBW";
					break;
				case Constents.CCT:
					s_modleid1 = "CCT";
					break;
				case Constents.DIM:
					s_modleid1 = "DIM";
					break;
				case Constents.CONTROL:
					s_modleid1 = zigbeeReceiveInfo.getModleid();
					break;
				}
				zigbeeHolder1.tv_name.setText(s_modleid1);
				if (lampsInfo != null) {
					zigbeeHolder1.tv_lampname.setText(lampsInfo.getLamp_name());
					System.out.println("id-->" + lampsInfo.getRoom_id());
					// get room name
					RoomInfo roomInfo = mRoomDao.queryById(lampsInfo
							.getRoom_id());
					zigbeeHolder1.tv_roomname.setText(roomInfo.getRoomName());
					String lamp_picurl = lampsInfo.getLamp_picurl();
					if (!TextUtils.isEmpty(lamp_picurl)) {
						HomeActivity.mPhotosUtils.display(zigbeeHolder1.iv_lamppic,
								lamp_picurl, HomeActivity.defaultLampBitmap);
					} else {
						zigbeeHolder1.iv_lamppic
								.setImageBitmap(HomeActivity.defaultLampBitmap);
					}
				} else {
					zigbeeHolder1.tv_lampname.setText(zigbeeReceiveInfo
							.getModleid());
					zigbeeHolder1.tv_roomname.setText("");
					zigbeeHolder1.iv_lamppic.setImageBitmap(HomeActivity.defaultLampBitmap);
				}
				msrv1 = (AllzigbeeSlidingRemoveView) convertView
						.findViewById(R.id.allsrv_test);

				msrv1.setOnClickListener2(new OnClickListener2() {

					@Override
					public void onClick(int Position) {

					}
				});

				zigbeeHolder1.tv_reset.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("reset +" + position);
						msrv1.closeDeleteAnim();
						// 点击之后会自己绑定nodeid
						byte[] resetData = ZigbeeData.getResetData(nodeid);
						TcpClient.send_data_zig(resetData);
						mZigbeeReceiveData.remove(zigbeeReceiveInfo);
						if (position > 0
								&& position < mZigbeeLampData.size() + 1) {
							mZigbeeLampData.remove(position - 1);
						} else if (mZigbeeLampData.size() > 0) {
							mZigbeeControlData.remove(position
									- mZigbeeLampData.size() - 2);
						} else {
							mZigbeeControlData.remove(position - 1);
						}
						mZigbeeAdapter.notifyDataSetChanged();
						if (lampsInfo != null) {
							mLampsDao.deleteLamp(lampsInfo.getLamp_id() + "");
						}
					}
				});

				zigbeeHolder1.tv_moveto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("tv_moveto +" + position);
						msrv1.closeDeleteAnim();
						MoveToFragment moveToFragment = new MoveToFragment();
						Bundle bundle = new Bundle();
						// A node with no stored row is passed as the reported device with isInRoom
						// false; a stored one passes its LampsInfo with isInRoom true.
						if (lampsInfo == null) {
							bundle.putBoolean("isInRoom", false);
							bundle.putSerializable("moveto", zigbeeReceiveInfo);
						} else {
							bundle.putBoolean("isInRoom", true);
							bundle.putSerializable("moveto", lampsInfo);
						}
						moveToFragment.setArguments(bundle);
						NextOrPreUtil.setNext(homeActivity, moveToFragment,
								R.id.contents);

					}
				});

				zigbeeHolder1.tv_check.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("tv_check +" + position);
						// The off/on pair runs on its own thread because of the one-second sleep
						// between the two commands, which keeps that wait off the calling thread.
						msrv1.closeDeleteAnim();
						// 先关再开
						new Thread() {
							public void run() {
								byte[] offData = ZigbeeData.getOffData(nodeid);
								TcpClient.send_data_zig(offData);
								SystemClock.sleep(1000);
								byte[] onData = ZigbeeData.getOnData(nodeid);
								TcpClient.send_data_zig(onData);
							}
						}.start();
					}
				});
				break;

			case 2:

				final ZigbeeHolder zigbeeHolder2;
				if (convertView == null || convertView instanceof TextView) {
					zigbeeHolder2 = new ZigbeeHolder();
					convertView = View.inflate(context,
							R.layout.item_allzigbeenocheck, null);
					zigbeeHolder2.iv_lamppic = (ImageView) convertView
							.findViewById(R.id.z_iv_lamppic);
					zigbeeHolder2.tv_name = (TextView) convertView
							.findViewById(R.id.z_tv_name);
					zigbeeHolder2.tv_lampname = (TextView) convertView
							.findViewById(R.id.z_tv_lampsname);
					zigbeeHolder2.tv_roomname = (TextView) convertView
							.findViewById(R.id.z_tv_room);
					zigbeeHolder2.tv_reset = (TextView) convertView
							.findViewById(R.id.allzig_reset);
					zigbeeHolder2.tv_moveto = (TextView) convertView
							.findViewById(R.id.allzig_move);
					convertView.setTag(zigbeeHolder2);
				} else {
					zigbeeHolder2 = (ZigbeeHolder) convertView.getTag();
				}

				// Controllers start with the controller bitmap, which stays when there is no
				// stored row or no picture url; the type label is hidden.
				zigbeeHolder2.iv_lamppic.setImageBitmap(HomeActivity.defaultContralBitmap);
				zigbeeHolder2.tv_name.setVisibility(View.GONE);
				if (lampsInfo != null) {
					zigbeeHolder2.tv_lampname.setText(lampsInfo.getLamp_name());
					System.out.println("id-->" + lampsInfo.getRoom_id());
					// get room name
					RoomInfo roomInfo = mRoomDao.queryById(lampsInfo
							.getRoom_id());
					zigbeeHolder2.tv_roomname.setText(roomInfo.getRoomName());
					// 图标
					String lamp_picurl = lampsInfo.getLamp_picurl();
					if (!TextUtils.isEmpty(lamp_picurl)) {
						HomeActivity.mPhotosUtils.display(zigbeeHolder2.iv_lamppic,
								lamp_picurl, HomeActivity.defaultContralBitmap);
					} else {
						zigbeeHolder2.iv_lamppic
								.setImageBitmap(HomeActivity.defaultContralBitmap);
					}
				} else {
					zigbeeHolder2.tv_lampname.setText(zigbeeReceiveInfo
							.getModleid());
					zigbeeHolder2.tv_roomname.setText("");
				}

				final AllzigbeeSlidingRemoveView msrv2 = (AllzigbeeSlidingRemoveView) convertView
						.findViewById(R.id.allsrv_test);

				msrv2.setOnClickListener2(new OnClickListener2() {

					@Override
					public void onClick(int Position) {

					}
				});

				zigbeeHolder2.tv_reset.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("reset +" + position);
						msrv2.closeDeleteAnim();
						// 点击之后会自己绑定nodeid
						byte[] resetData = ZigbeeData.getResetData(nodeid);
						TcpClient.send_data_zig(resetData);
						mZigbeeReceiveData.remove(zigbeeReceiveInfo);
						if (position > 0
								&& position < mZigbeeLampData.size() + 1) {
							mZigbeeLampData.remove(position - 1);
						} else if (mZigbeeLampData.size() > 0) {
							mZigbeeControlData.remove(position
									- mZigbeeLampData.size() - 2);
						} else {
							mZigbeeControlData.remove(position - 1);
						}
						mZigbeeAdapter.notifyDataSetChanged();
						if (lampsInfo != null) {
							mLampsDao.deleteLamp(lampsInfo.getLamp_id() + "");
						}
					}
				});

				zigbeeHolder2.tv_moveto.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("tv_moveto +" + position);
						msrv2.closeDeleteAnim();
						MoveToFragment moveToFragment = new MoveToFragment();
						Bundle bundle = new Bundle();
						if (lampsInfo == null) {
							bundle.putBoolean("isInRoom", false);
							bundle.putSerializable("moveto", zigbeeReceiveInfo);
						} else {
							bundle.putBoolean("isInRoom", true);
							bundle.putSerializable("moveto", lampsInfo);
						}
						moveToFragment.setArguments(bundle);
						NextOrPreUtil.setNext(homeActivity, moveToFragment,
								R.id.contents);

					}
				});

				break;

			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
		}

	}

	class ZigbeeHolder {
		ImageView iv_lamppic;
		TextView tv_name;
		TextView tv_lampname;
		TextView tv_roomname;
		TextView tv_reset;
		TextView tv_moveto;
		TextView tv_check;
		View iv_gray;
	}

	// handler跟新数据
	public static Handler allZidbeeHandler = new Handler(
			Looper.getMainLooper()) {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries one device report under the key "allzigbee"; message 1 carries a
			// status string under the key "0611".
			switch (msg.what) {

			case 0:
				// Both cases do nothing until a ZigbeeAdapter exists. The adapter is static: the
				// one of the latest page receives updates.
				if (mZigbeeAdapter != null) {
					ArrayList<String> zigbeelist = (ArrayList<String>) msg
							.getData().getSerializable("allzigbee");
					// The map is rebuilt before any row can be bound from this report.
					getMap();
					ZigbeeReceiveInfo scan = HandleZigbeeDataUtils
							.getScan(zigbeelist);
					// A report whose source id is already in the list changes nothing and triggers
					// no refresh.
					for (ZigbeeReceiveInfo info : mZigbeeReceiveData) {
						if (info.getSrouceid() == scan.getSrouceid()) {
							iscontained = true;
							break;
						}
					}
					if (!iscontained) {
						// For a new device both partitions are rebuilt from the whole list, in
						// arrival order: a device goes to the lamps when its type is below
						// Constents.CONTROL and to the controllers otherwise.
						mZigbeeLampData = new ArrayList<ZigbeeReceiveInfo>();// 两个数组都需要清空
						mZigbeeControlData = new ArrayList<ZigbeeReceiveInfo>();
						mZigbeeReceiveData.add(scan);
						for (ZigbeeReceiveInfo info : mZigbeeReceiveData) {
							if (info.getLampType() < Constents.CONTROL) {// 灯具
								mZigbeeLampData.add(info);
							} else {// 灯具控制器
								mZigbeeControlData.add(info);
							}
						}
						System.out.println("mZigbeeReceiveData   "
								+ mZigbeeReceiveData.size());
						mZigbeeAdapter.notifyDataSetChanged();
					}
					// Reset here so the check for the next report starts from false.
					iscontained = false;

				}

				break;
			case 1:
				// 跟新数据
				if (mZigbeeAdapter != null) {
					String string = msg.getData().getString("0611");
					// Three two-character fields of the string each become a number through
					// getInteger and are packed high to low into one source id. Example: values 1,
					// 2 and 3 give (1 << 16) | (2 << 8) | 3 = 65536 + 512 + 3 = 66051.
					int srouceidH = HandleZigbeeDataUtils
							.getInteger(string.substring(4, 6));
					int srouceidM = HandleZigbeeDataUtils
							.getInteger(string.substring(6, 8));
					int srouceidL = HandleZigbeeDataUtils
							.getInteger(string.substring(8, 10));
					int srouceid = (srouceidH << 16) | (srouceidM << 8)
							| (srouceidL);
					// Every device with that id is marked online and gets the on/off value read
					// from characters 32 and 33. The lamp and controller lists share these
					// objects, so on the refresh those rows switch from type 0 to type 1 or 2. A
					// status for an unknown id changes nothing but still refreshes.
					for (ZigbeeReceiveInfo info : mZigbeeReceiveData) {
						if (info.getSrouceid() == srouceid) {
							info.setOnline(true);
							info.setOn_off(HandleZigbeeDataUtils
									.getInteger(string.substring(32, 34)));
						}
					}
					mZigbeeAdapter.notifyDataSetChanged();
				}
				break;
			}
		};

	};

	// 返回
	@Override
	public void back() {
		// Leaves the page by popping the fragment back stack.
		this.getActivity().getSupportFragmentManager().popBackStack();
	}

	public static void update(ZigbeeReceiveInfo info) {

	}

}
