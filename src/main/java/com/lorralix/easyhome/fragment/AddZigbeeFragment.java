/*
 * Scans for Zigbee lamps over TCP, shows each newly found node as a row, and on leaving saves the
 * ticked nodes as lamps and sends a per-node command to the rest. initData clears the lists, sends
 * the scan-and-add command and, after 4 seconds, posts CmdContents.dorf to HomeActivity's socket
 * handler. Scan results arrive through the static addZidbeeHandler, which adds only node ids not
 * yet listed and refreshes the adapter. The lists and adapter are static so that handler can reach
 * them without a fragment reference. The handler therefore works on whichever instance set these
 * fields last. back() stops the scan, splits the list by tick state, inserts the ticked lamps and
 * pops the page.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils2;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.view.AddzigbeeSlidingRemoveView;
import com.lorralix.easyhome.view.MyHomeListView;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加zigbee灯
 *
 */
public class AddZigbeeFragment extends BaseFragment implements View.OnClickListener{
	private ImageView mIv_back;


	private View mView;
	private MyHomeListView mLv_add;
	private ImageView mIv_addinfo;
	/**
	 * Static so the static handler can refresh the list; set in initEvents.
	 */
	static MyAdapter mAdapter;
	private ZigbeeData mZigbeeData;
	/**
	 * Node ids as strings, kept in step with mData, used only to skip duplicates.
	 */
	static ArrayList<String> mNodeid;
	static ArrayList<ZigbeeReceiveInfo> mData;
	static ArrayList<ZigbeeReceiveInfo> selected ;
	static ArrayList<ZigbeeReceiveInfo> unSelected ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("oncreate");
		super.onCreate(savedInstanceState);
	}

	private void initdatas() {
		// New lists on each view creation, so a revisit starts with an empty list and earlier scan
		// results are dropped.
		mData = new ArrayList<>();
		mNodeid = new ArrayList<>();
		HomeActivity.home_progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onresume");
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_addzigbee, null);

		return mView;
	}

	@Override
	public void initData() {
		initdatas();
		HomeActivity.show();

		mZigbeeData = new ZigbeeData();
		final byte[] data = mZigbeeData.getScanAndAddData();
		TcpClient.send_data_zig(data);
		// One-shot: cancelling inside run ends the timer's thread after its single task.
		final Timer autoConnectTimer = new Timer();

		autoConnectTimer.schedule(new TimerTask() {
			public void run() {
				HomeActivity.connectSocketHandler.sendEmptyMessage(CmdContents.dorf);
				autoConnectTimer.cancel();
			}
		}, 4 * 1000);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	private void init() {
		mLv_add = (MyHomeListView) mView.findViewById(R.id.addz_lv_lamps);
		mIv_back = (ImageView) mView.findViewById(R.id.addz_iv_back);
		mIv_addinfo = (ImageView) mView.findViewById(R.id.addz_iv_info);

	}
	private void initEvents() {

		mIv_addinfo.setOnClickListener(this);
		mIv_back.setOnClickListener(this);

		mAdapter = new MyAdapter();
		mLv_add.setAdapter(mAdapter);
	}

	/**
	 * Built when the class first loads. It runs on the main looper, which the adapter update
	 * needs.
	 */
	@SuppressLint("HandlerLeak")
	public static Handler addZidbeeHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			//解析数据

			System.out.println("<000000>");
			// Expects the message Bundle to carry an ArrayList<String> under key "addzz", which
			// HandleZigbeeDataUtils turns into one node.
			ArrayList<String> zigbeelist = (ArrayList<String>) msg.getData().getSerializable("addzz");
			ZigbeeReceiveInfo bean = HandleZigbeeDataUtils.getScanAndAdd(zigbeelist);

			// Messages that arrive before initData has built the lists are dropped.
			if(mData !=null){
				int nodeid = bean.getNodeid();
				String sid = nodeid+"";
				//判断是否存在于集合中
				if(!mNodeid.contains(sid)){
					mNodeid.add(sid);
					mData.add(bean);
					mAdapter.notifyDataSetChanged();
				}
			}


		}
	};


	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports no rows while no list exists.
			return mData==null?0:mData.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder = new Holder();
				convertView = View.inflate(context,R.layout.item_addzigbee, null);
				holder.tv_lampname = (TextView) convertView.findViewById(R.id.addz_tv_lampsname);
				holder.tv_name = (TextView) convertView.findViewById(R.id.addz_tv_name);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.addz_iv_lamppic);
				holder.iv_select= (ImageView) convertView.findViewById(R.id.addz_iv_select);
				holder.tv_check = (TextView) convertView.findViewById(R.id.add_z_check);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}

			final AddzigbeeSlidingRemoveView msrv = (AddzigbeeSlidingRemoveView) convertView.findViewById(R.id.addsrv_test);
			// Sliding is switched back on for every row because recycled views may come from a
			// CONTROL row, which turns it off below.
			msrv.setSliding(true);
			final ZigbeeReceiveInfo zigbeeReceiveInfo = mData.get(position);
			String name = "";
			int lampType = zigbeeReceiveInfo.getLampType();
			// Reset before the switch for the same reason: a reused CONTROL row would otherwise
			// keep its hidden name and picture.
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.iv_pic.setImageDrawable(null);
			// Lamp types outside these four cases leave the name empty.
			switch (lampType) {
				case Constents.RGBW:
					name = "RGBW";
					break;
				case Constents.DIM:
					name = "DIM";
					break;
				case Constents.CCT:
					name = "CCT";
					break;
				case Constents.CONTROL:
					holder.tv_name.setVisibility(View.GONE);
					holder.iv_pic.setImageBitmap(HomeActivity.defaultContralBitmap);
					msrv.setSliding(false);
					break;
			}
			holder.tv_name.setText(name);
			final ImageView iv = holder.iv_select;
			// Tick state lives on the ZigbeeReceiveInfo, not on the view, so a recycled row shows
			// its own item's state and doback() can read it.
			iv.setSelected(zigbeeReceiveInfo.isSelected());
			holder.tv_lampname.setText(zigbeeReceiveInfo.getModleid());
			msrv.setOnClickListener2(new AddzigbeeSlidingRemoveView.OnClickListener2() {

				@Override
				public void onClick(int flag) {
					// Toggles the item and its icon together so doback() sees what the user sees.
					if(zigbeeReceiveInfo.isSelected()){
						iv.setSelected(false);
						zigbeeReceiveInfo.setSelected(false);
					}else{
						iv.setSelected(true);
						zigbeeReceiveInfo.setSelected(true);
					}
				}
			});
			holder.tv_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nodeid = zigbeeReceiveInfo.getNodeid();
					// The slide is closed before the off/on commands are sent.
					msrv.closeDeleteAnim();
					// Sends off and then, one second later, on to the same node, from a thread of
					// its own so the second passes off the UI thread.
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
			return convertView;
		}

	}

	class Holder{
		TextView tv_name;
		TextView tv_lampname;
		ImageView iv_pic;
		ImageView iv_select;
		TextView tv_check;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addz_iv_back:
				back();
				break;
			case R.id.addz_iv_info:
				NextOrPreUtil.setNext(AddZigbeeFragment.this, new InfoFragment(), R.id.contents);
				break;

			default:
				break;
		}
	}


	/**
	 * 返回添加zigbee上一页
	 */
	private void doback() {

		//停止搜索
		byte[] stopScanData = mZigbeeData.getStopScanData();
		// The stop-scan command goes first and is followed by a 50 ms pause on the calling thread
		// before any lamp is saved or sent a command.
		TcpClient.send_data_zig(stopScanData);
		SystemClock.sleep(50);
		//开始添加选中的灯
		if(mData == null || mData.size()==0){

		}else{
			// Every scanned node lands in exactly one of the two lists, by its tick state.
			selected = new ArrayList<ZigbeeReceiveInfo>();
			unSelected = new ArrayList<ZigbeeReceiveInfo>();
			for (ZigbeeReceiveInfo zigbeeInfo : mData) {
				if(zigbeeInfo.isSelected()){
					selected.add(zigbeeInfo);
				}else{
					unSelected.add(zigbeeInfo);
				}
			}


			if(selected.size()!=0){
				for (ZigbeeReceiveInfo zigbeeReceiveInfo : selected) {
					// Each ticked node becomes a lamp in the current room with status on and
					// rgbw_r set to -1; a new LampsDao is made for each insert.
					LampsInfo info = HandleZigbeeDataUtils2.getInfo(zigbeeReceiveInfo);
					info.setRoom_id(Constents.currentRoomId);
					info.setLamp_rgbw_r(-1);
					info.setLamp_status(true);
					LampsDao dao = new LampsDao(AddZigbeeFragment.context);
					dao.insert(info);
				}
			}

			//开始删除未选中的灯
			if(unSelected.size()!=0){

				// The resets and their pauses run on a thread of their own; the page leaves at once.
				new Thread() {
					public void run() {
						// Walks the static unSelected list, which is rebuilt on each doback().
						for (ZigbeeReceiveInfo zigbeeReceiveInfo : unSelected) {
							int nodeid = zigbeeReceiveInfo.getNodeid();

							ZigbeeData zigbeeData = new ZigbeeData();
							zigbeeData.setSerial_number((byte) Constents.currentSerial_number);
							zigbeeData.setSource_id1((byte)0x00);
							zigbeeData.setSource_id2((byte)0x00);
							zigbeeData.setSource_id3((byte)0x00);
							zigbeeData.setMode((byte)0x01);
							zigbeeData.setTarget_id1((byte)0x00);
							// The node id is split into high and low bytes; e.g. nodeid 0x1A2B
							// gives target_id2 0x1A and target_id3 0x2B, with target_id1 fixed at
							// 0.
							zigbeeData.setTarget_id2((byte)((nodeid>>8)&0xFF));
							zigbeeData.setTarget_id3((byte)(nodeid&0xFF));
							zigbeeData.setOrder_groupid((byte)0x00);
							zigbeeData.setOrder1((byte)0x00);
							zigbeeData.setOrder2((byte)0x02);
							zigbeeData.setOrder_markid((byte)0x11);
							zigbeeData.setParameter1((byte)0x00);
							zigbeeData.setParameter2((byte)0x00);
							zigbeeData.setParameter3((byte)0x00);
							zigbeeData.setParameter4((byte)0x00);
							zigbeeData.setParameter5((byte)0x00);
							byte[] commandBytes = zigbeeData.getData();
							String stringByBytes = getStringByBytes(commandBytes);
							System.out.println(stringByBytes);
							TcpClient.send_data_zig(commandBytes);
							// 50 ms between nodes spaces out the commands on the TCP link.
							SystemClock.sleep(50);
						}
					}
				}.start();
			}
		}
		// Popped on every path, including when no nodes were found, while any command thread keeps
		// running after the page is gone.
		AddZigbeeFragment.this.getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Renders bytes as uppercase hex, two digits each; masking with 0xFF keeps negative bytes
	 * positive, so (byte)0xFF gives "FF" and {0x0A,(byte)0xFF} gives "0AFF". Returns null for a
	 * null or empty array.
	 */
	public static String getStringByBytes(byte[] array) {
		String result = null;
		if (array != null && array.length > 0) {
			StringBuilder sb = new StringBuilder(
					array.length);
			for (byte b : array) {
				String string = Integer.toHexString(b & 0xFF);
				if (string.length() == 1) {
					string = '0' + string;
				}
				sb.append(string.toUpperCase());
			}
			result = sb.toString();
		}

		return result;
	}

	@Override
	public void back() {
		// Hardware back and the back icon both reach doback() through this.
		doback();
	}





}
