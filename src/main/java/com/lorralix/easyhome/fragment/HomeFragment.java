/*
 * Lists the rooms from RoomDao with an add footer, and lets each row switch the room's lamps on or
 * off, open the room, rename it, set its picture, or delete it along with its lamps, events,
 * scenes and bindings. Row taps arrive through MySlidingRemoveView callbacks, which record the
 * room in mRoom_id and mType and post codes to the handler. The handler sends lamp commands
 * through TcpClient on a background thread, adds default rooms with 20 scenes, and redraws the
 * list. Picture changes start in clickEdit, which stores the room in mCurrentRoomInfo, and finish
 * in onActivityResult, which writes the returned URI to that room and the database. init reads the
 * view inflated by initView, and the adapter reads mDatas loaded by initData, so both must have
 * run before the list draws.
 */
package com.lorralix.easyhome.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorralix.easyhome.CameraActivity;
import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.SceneInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.crop.CropImageActivity;
import com.lorralix.easyhome.db.BindDao;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SceneDao;
import com.lorralix.easyhome.utils.MachineUtils;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.UriToBitmap;
import com.lorralix.easyhome.view.EditDialog;
import com.lorralix.easyhome.view.EditDialog.OnEditClickListener;
import com.lorralix.easyhome.view.MyHomeListView;
import com.lorralix.easyhome.view.MySlidingRemoveView;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

	/**
	 * Room table access, shared by the row toggles, deletion, the add path in the handler and the
	 * picture updates.
	 */
	private RoomDao dao;
	private MyHomeListView home_lv;
	/**
	 * Holds the delete confirmation that is open right now; NoClick and the confirm listener both
	 * dismiss it through this field.
	 */
	private TwoSelectDialog dialog;
	private SceneDao mSceneDao;
	/**
	 * Room id and type of the last on/off tap, set in the row callback just before message 1 or 2
	 * is posted and read when the handler runs.
	 */
	private int mRoom_id;
	private int mType;
	LampsDao lampsDao;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("homefragment oncreate");
		lampsDao = new LampsDao(context);
	}

	@Override
	public View initView() {
		System.out.println("homefragment nitview");
		view = View.inflate(context, R.layout.fragment_home, null);
		return view;
	}

	/**
	 * Rooms in the order queryRoom returns them; list positions index straight into this list.
	 */
	private ArrayList<RoomInfo> mDatas;
	private HomeAdapter homeAdapter;
	/**
	 * URI of the last crop or camera result; message 0 reads it.
	 */
	private Uri mImageUri;

	@Override
	public void initData() {
		System.out.println("homefragment initdata");
		dao = new RoomDao(context);
		mDatas = dao.queryRoom();
		super.initData();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		init();
	}

	private void init() {
		view.findViewById(R.id.home_iv_lamps).setOnClickListener(
				new HomeClickListener());
		view.findViewById(R.id.home_iv_home).setOnClickListener(
				new HomeClickListener());
		view.findViewById(R.id.home_iv_memu).setOnClickListener(
				new HomeClickListener());

		home_lv = (MyHomeListView) view.findViewById(R.id.home_lv_homes);
		TextView v = (TextView) View.inflate(context, R.layout.item_add, null);
		home_lv.addFooterView(v);
		// 给listview填充视图
		homeAdapter = new HomeAdapter();
		home_lv.setAdapter(homeAdapter);
		// 设置listview的点击事件
		home_lv.setOnItemClickListener(new HomeOnItemClickListener());
	}

	class HomeOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("neng dian  ma ?" + position);
			// 点击尾部的添加项时新建房间
			if (position == homeAdapter.getCount()) {
				handler.sendEmptyMessage(3);
			}
		}

	}

	/**
	 * Gives the newest room its 20 default scenes: 12 of type 0 named Zigbee Scene, then 8 of type
	 * 1 named RF Scene, none with a picture. The room id comes from the last entry of mDatas, so
	 * this must run after mDatas is reloaded following the insert.
	 */
	private void insertScenes() {
		RoomInfo roomInfo = mDatas.get(mDatas.size() - 1);
		int room_id = roomInfo.getRoom_id();
		mSceneDao = new SceneDao(context);
		for (int i = 0; i < 12; i++) {
			SceneInfo sceneInfo = new SceneInfo();
			sceneInfo.setRoom_id(room_id);
			sceneInfo.setScene_name("Zigbee Scene");
			sceneInfo.setScene_type(0);
			sceneInfo.setScene_picurl(null);
			mSceneDao.insertScene(sceneInfo);
		}
		for (int i = 0; i < 8; i++) {
			SceneInfo sceneInfo = new SceneInfo();
			sceneInfo.setRoom_id(room_id);
			sceneInfo.setScene_name("RF Scene");
			sceneInfo.setScene_type(1);
			sceneInfo.setScene_picurl(null);
			mSceneDao.insertScene(sceneInfo);
		}
	}

	/**
	 * Cancel side of the delete dialog; it only closes it.
	 */
	class NoClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.dismiss();

		}

	}

	/**
	 * Room whose edit dialog was opened last; onActivityResult writes the picture results to it.
	 */
	RoomInfo mCurrentRoomInfo;

	class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_lv, null);
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.delete);
				holder.tv_edit = (TextView) convertView.findViewById(R.id.edit);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_home_name);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.item_home_pic);
				holder.iv_pic.setTag(position);
				holder.rl = (RelativeLayout) convertView
						.findViewById(R.id.item_home_power);
				holder.msrv = (MySlidingRemoveView) convertView
						.findViewById(R.id.srv_test);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reset on every bind, because a recycled row may have shown another room.
			holder.iv_pic.setBackgroundResource(R.drawable.room_roompic_1);

			// 获取从数据库里面的数据行
			final RoomInfo info = mDatas.get(position);
			// 根据info里面的值，设置view的值
			holder.tv_name.setText(info.getRoomName());

			System.out.println("info.getPic_url()   " + info.getPic_url());
			holder.iv_pic.setTag(info.getPic_url());
			// A stored non-empty URI is passed to HomeActivity.mPhotosUtils together with the
			// default bitmap; a null or empty URI shows the default bitmap directly.
			if (info.getPic_url() != null && !info.getPic_url().equals("")) {
				HomeActivity.mPhotosUtils.display(holder.iv_pic,
						info.getPic_url(), HomeActivity.defaultRoomBitmap);
			} else {
				holder.iv_pic.setImageBitmap(HomeActivity.defaultRoomBitmap);
			}

			// Selected means off, so a room stored as on is drawn unselected.
			holder.rl.setSelected(!info.isOn());

			final RelativeLayout v = holder.rl;
			final MySlidingRemoveView msrv = holder.msrv;
			// Flag 0 toggles power and flag 1 opens the room; both use this row's info, captured
			// at bind time.
			msrv.setOnClickListener2(new MySlidingRemoveView.OnClickListener2() {
				@Override
				public void onClick(int flag) {
					System.out.println("click   on off  --->");
					mRoom_id = info.getRoom_id();
					mType = info.getType();
					switch (flag) {
					case 0:
						// An unselected (on) room is switched off: selection, stored state and
						// database change first, then message 1 sends the off commands. The other
						// branch mirrors this with message 2.
						if (!v.isSelected()) {
							v.setSelected(true);
							// 设置数据库改变的值
							info.setOn(false);
							dao.updateRoom(info);
							handler.sendEmptyMessage(1);
						} else {
							v.setSelected(false);
							info.setOn(true);
							dao.updateRoom(info);
							handler.sendEmptyMessage(2);
						}
						break;
					case 1:

						// RoomFragment receives the room under the roomInfo key and is shown in
						// R.id.contents through NextOrPreUtil.
						RoomFragment fragment = new RoomFragment();
						Bundle bundle = new Bundle();
						bundle.putString("bundle", "roomInfo");
						bundle.putSerializable("roomInfo", info);
						fragment.setArguments(bundle);
						NextOrPreUtil.setNext(HomeFragment.this, fragment,
								R.id.contents);
						break;
					default:
						break;
					}
				}
			});

			holder.tv_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the slid-open row before the edit dialog appears.
					msrv.closeDeleteAnim();
					clickEdit(info);
				}

			});

			holder.tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = getString(R.string.deleteroom) + " "
							+ mDatas.get(position).getRoomName();
					msrv.closeDeleteAnim();
					dialog = new TwoSelectDialog(title, new NoClick(),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirming deletes the room row, drops it from mDatas and
									// redraws, then deletes the room's lamps, events, scenes and
									// bindings by the same id string.
									dialog.dismiss();
									String roomid = mDatas.get(position)
											.getRoom_id() + "";
									dao.deleteRoom(roomid);
									mDatas.remove(position);
									homeAdapter.notifyDataSetChanged();
									LampsDao lampsDao = new LampsDao(context);
									lampsDao.deleteLampByRoomId(roomid);
									EventDao eventDao = new EventDao(context);
									eventDao.deleteEventByRoomId(roomid);
									SceneDao mSceneDao = new SceneDao(context);
									mSceneDao.deleteSceneByRoomId(roomid);
									BindDao bindDao = new BindDao(context);
									bindDao.deleteBindByRoomId(roomid);
								}
							});
					dialog.show(getFragmentManager(), null);
				}
			});
			return convertView;
		}
	}

	/**
	 * Message codes: 0 shows the new room picture, 1 sends off commands, 2 sends on commands, 3
	 * adds a default room. Each command send is followed by a 500 ms pause on a thread of its
	 * own, so 4 lamps take about 2 s without holding up this handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both picture paths post this message before they assign mImageUri. The handler
				// runs it only after onActivityResult returns on the main thread, so the URI is
				// already set.
				String pic_uri = mImageUri.toString();
				mCurrentRoomInfo.setPic_url(pic_uri);
				homeAdapter.notifyDataSetChanged();
				break;
			case 1:
				// The tapped room's lamps are split by lamp_type: 0 goes to the Zigbee list, and
				// any other value goes to the RF list.
				ArrayList<LampsInfo> mRfData = new ArrayList<LampsInfo>();
				ArrayList<LampsInfo> mZigbeeData = new ArrayList<LampsInfo>();
				ArrayList<LampsInfo> mData = lampsDao.query(mRoom_id);
				for (LampsInfo info : mData) {
					if (info.getLamp_type() == 0) {
						mZigbeeData.add(info);
					} else {
						mRfData.add(info);
					}
				}
				// Room type 0 addresses each Zigbee lamp by its node id. Other rooms get one RF
				// frame per RF lamp, with the machine id taken from the lamp's index. The sends and
				// their pauses run on their own thread, for the room and type of this tap.
				final int roomId = mRoom_id, type = mType;
				new Thread() {
					public void run() {
						if (type == 0) {
							for (LampsInfo lamp : mZigbeeData) {
								byte[] data_off = ZigbeeData.getOffData(lamp
										.getLamp_zigbee_nodeid());
								TcpClient.send_data_zig(data_off);
								SystemClock.sleep(500);
							}
						} else {
							// RF lamps are only counted: with three RF lamps, frames go to
							// MachineUtils.getMachineId(0), (1) and (2).
							for (int i = 0; i < mRfData.size(); i++) {
								TcpClient.send_data((byte) roomId,
										MachineUtils.getMachineId(i), new byte[] {
												(byte) 0x02, (byte) 0x12, (byte) 0xA9 });
								SystemClock.sleep(500);
							}
						}
					}
				}.start();

				break;
			case 2:
				// Same as code 1, except that Zigbee lamps get ZigbeeData.getOnData and the RF
				// payload ends in 0xAB instead of 0xA9.
				ArrayList<LampsInfo> mRfData2 = new ArrayList<LampsInfo>();
				ArrayList<LampsInfo> mZigbeeData2 = new ArrayList<LampsInfo>();
				ArrayList<LampsInfo> mData2 = lampsDao.query(mRoom_id);
				for (LampsInfo info : mData2) {
					if (info.getLamp_type() == 0) {
						mZigbeeData2.add(info);
					} else {
						mRfData2.add(info);
					}
				}
				final int roomId2 = mRoom_id, type2 = mType;
				new Thread() {
					public void run() {
						if (type2 == 0) {
							for (LampsInfo lamp : mZigbeeData2) {
								byte[] data_on = ZigbeeData.getOnData(lamp
										.getLamp_zigbee_nodeid());
								TcpClient.send_data_zig(data_on);
								SystemClock.sleep(500);
							}
						} else {
							for (int i = 0; i < mRfData2.size(); i++) {
								TcpClient.send_data((byte) roomId2,
										MachineUtils.getMachineId(i), new byte[] {
												(byte) 0x02, (byte) 0x12, (byte) 0xAB });
								SystemClock.sleep(500);
							}
						}
					}
				}.start();

				break;
			case 3:
				RoomInfo info = new RoomInfo();
				// 自己给一个默认值
				info.setRoomName("Living Room");
				info.setOn(true);
				info.setPic_url(null);
				info.setType(Constents.rf_type);
				dao.insertRoom(info);

				// 必须在更新数据库后查询，因为需要id，否则报错
				mDatas = dao.queryRoom();
				homeAdapter.notifyDataSetChanged();
				// Must follow the reload, because insertScenes takes the room id from the last
				// entry of mDatas.
				insertScenes();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Bottom bar: lamps opens AllZigbeeFragment, menu opens SettingFragment, and home only logs.
	 */
	class HomeClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_iv_lamps:
				NextOrPreUtil.setNext(HomeFragment.this,
						new AllZigbeeFragment(), R.id.contents);
				break;
			case R.id.home_iv_home:
				System.out.println("home_iv_home");
				break;
			case R.id.home_iv_memu:
				NextOrPreUtil.setNext(HomeFragment.this,
						new SettingFragment(), R.id.contents);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * EditDialog flags: 1 opens NameFragment with the room under key 0, 2 starts CameraActivity, 3
	 * picks an image of any type, and 4 only cancels. Every flag ends by dismissing the dialog.
	 */
	private void clickEdit(final RoomInfo roomInfo) {
		mCurrentRoomInfo = roomInfo;
		final EditDialog dialog = new EditDialog(context);

		dialog.setOnEditClickListener(new OnEditClickListener() {
			@Override
			public void onClick(int falg) {
				switch (falg) {
				case 1:
					System.out.println("111name");
					NameFragment nameFragment = new NameFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("namefragment", 0);
					bundle.putSerializable("0", roomInfo);
					nameFragment.setArguments(bundle);
					NextOrPreUtil.setNext(HomeFragment.this, nameFragment,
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
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setType("image/*");
					startActivityForResult(intent2, Constents.REQUESTCODE_PICK);
					break;
				case 4:
					System.out.println("444cancel");
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The album path takes two steps: the picked URI goes to CropImageActivity, and its result
		// comes back as REQUESTCODE_CROP. A null data intent at any step ends the flow with
		// nothing saved.
		switch (requestCode) {
		case Constents.REQUESTCODE_PICK:
			HomeActivity.isScan = false;
			if (data == null) {
				return;
			}
			Intent crop_intent = new Intent(context, CropImageActivity.class);
			crop_intent.setData(data.getData());
			Bitmap bitmap = UriToBitmap.decodeUriAsBitmap(data.getData(),
					context);
			System.out.println("......................................"
					+ bitmap.getByteCount());
			startActivityForResult(crop_intent, Constents.REQUESTCODE_CROP);
			break;
		case Constents.REQUESTCODE_CROP:
			HomeActivity.isScan = false;
			if (data == null) {
				return;
			}

			// Crop and camera results both store the returned URI in mCurrentRoomInfo and in the
			// room table; message 0 redraws the list.
			handler.sendEmptyMessage(0);
			// 获取uri
			mImageUri = data.getData();
			String pic_uri = mImageUri.toString();
			mCurrentRoomInfo.setPic_url(pic_uri);
			dao.updateRoom(mCurrentRoomInfo);

			break;
		case Constents.REQUESTCODE_IMG:
			System.out.println("REQUESTCODE_IMG");
			if (data == null) {
				return;
			}
			handler.sendEmptyMessage(0);
			// 获取uri
			mImageUri = data.getData();
			String pic_uri2 = mImageUri.toString();
			mCurrentRoomInfo.setPic_url(pic_uri2);
			dao.updateRoom(mCurrentRoomInfo);
			break;

		default:
			break;
		}
	}

	/**
	 * Views of one room row, cached in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_edit;
		TextView tv_delete;

		TextView tv_name;

		ImageView iv_pic;
		RelativeLayout rl;
		MySlidingRemoveView msrv;
	}

	@Override
	public void onPause() {
		System.out.println("   onpause   ");
		super.onPause();
	};

	@Override
	public void onStop() {
		System.out.println("   onStop   ");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		System.out.println("   onDestroy   ");
		super.onDestroy();
	}

	@Override
	public void back() {
		System.out.println("  home  back  !!!");
	}

}
