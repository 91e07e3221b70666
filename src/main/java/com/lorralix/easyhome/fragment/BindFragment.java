/*
 * Lets the user bind or unbind other Zigbee lamps to the lamp passed in the arguments, listed in
 * two sections: unbound lamps first, then bound ones, each with a header row. initData loads the
 * stored bind rows and sorts the shared lamp list from RoomFragment into those sections. initEvent
 * builds the adapter, so it must run after initData. A tap sends a bind or unbind frame over
 * TcpClient and remembers the row in static fields. The static handler then reads the device's
 * reply, and on success flips the row, updates BindDao and moves the lamp to the other section.
 */
package com.lorralix.easyhome.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.BindInfo;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.BindDao;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

public class BindFragment extends BaseFragment {

	private View mView;
	private ListView mLv_bind;
	private ArrayList<BindInfo> mBinddata;
	/**
	 * Static so the static handler can move lamps between them; they back the adapter's two
	 * sections.
	 */
	private static ArrayList<LampsInfo> bind;
	private static ArrayList<LampsInfo> unBind;
	private static BindDao mBindDao;
	private int mGroupid;
	private static BindAdapter mAdapter;
	/**
	 * mLampsInfo is the lamp whose bindings are edited; mTag and mBindinfo hold only the most
	 * recent tap, which is what the handler applies a reply to.
	 */
	private static LampsInfo mLampsInfo;
	private static Holder mTag;
	private static LampsInfo mBindinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Creates the DAO and both lists; initData calls it first, so the adapter built later in
	 * initEvent finds them set.
	 */
	private void initdatas() {
		mBindDao = new BindDao(context);
		Bundle bb = getArguments();
		if (bb != null) {
			mGroupid = bb.getInt("groupid");
			mLampsInfo = (LampsInfo) bb.getSerializable("bind");
		}
		bind = new ArrayList<LampsInfo>();
		unBind = new ArrayList<LampsInfo>();
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_bind, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		initdatas();
		// Each stored bind row gives a node id, and every lamp in the shared list with that node
		// id is flagged bound on the shared object itself; the loop below then puts each lamp in
		// exactly one section.
		mBinddata = mBindDao.queryById(mLampsInfo.getLamp_id());
		ArrayList<LampsInfo> mZigbeeLampData = RoomFragment.mZigbeeLampData;
		System.out.println(mBinddata.size() + "           size   " + mZigbeeLampData.size());
		for (int i = 0; i < mBinddata.size(); i++) {
			int node = mBinddata.get(i).getBind_lamp_nodeid();
			System.out.println("issssssssd       " + node);
			for (int j = 0; j < mZigbeeLampData.size(); j++) {
				LampsInfo lampsInfo = mZigbeeLampData.get(j);
				System.out.println(lampsInfo.getLamp_zigbee_nodeid() +"  issssssssd       " + node);
				if (lampsInfo.getLamp_zigbee_nodeid() == node) {
					lampsInfo.setLamp_zigbee_isbind(true);
				}
			}
		}
		for (LampsInfo l : mZigbeeLampData) {
			if (l.isLamp_zigbee_isbind()) {
				bind.add(l);
			} else {
				unBind.add(l);
			}
		}

	}

	@Override
	public void initEvent() {
		super.initEvent();
		inti();
	}

	private void inti() {
		mView.findViewById(R.id.bind_iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doback();
			}
		});
		mLv_bind = (ListView) mView.findViewById(R.id.bind_lv);
		mAdapter = new BindAdapter();
		mLv_bind.setAdapter(mAdapter);
		mLv_bind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Paired with HomeActivity.dismiss() in the handler once a reply is read.
				HomeActivity.show();
				mBindinfo = (LampsInfo) mAdapter.getItem(position);
				mTag = (Holder) view.getTag();
				// A selected icon means the lamp is bound, so an unbind frame is sent; otherwise a
				// bind frame with the group id. Lists and icon change only when the handler gets a
				// successful reply.
				if (mTag.iv_select.isSelected()) {
					System.out.println("      unbind     ");
					byte[] unbindData = ZigbeeData.getUnbindData(mLampsInfo.getLamp_zigbee_nodeid(), mBindinfo.getLamp_zigbee_nodeid());
					TcpClient.send_data_zig(unbindData);
				} else {
					System.out.println("      bind     ");
					byte[] bindData = ZigbeeData.getBindData(mLampsInfo.getLamp_zigbee_nodeid(), mBindinfo.getLamp_zigbee_nodeid(), mGroupid);
					TcpClient.send_data_zig(bindData);
				}
				mAdapter.notifyDataSetChanged();
			}

		});

	}

	protected void doback() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	class BindAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// Each non-empty section adds one header row, e.g. 2 unbound and 3 bound give 3 + 4 =
			// 7.
			int count = 0;
			if (unBind != null && unBind.size() != 0) {
				count += unBind.size() + 1;
			}
			if (bind != null && bind.size() != 0) {
				count += bind.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// With u unbound lamps, row 0 is a header, rows 1..u are unbound, row u+1 is a header
			// and the bound rows follow. For u = 2, row 4 gives bind.get(0). Header rows give
			// null, and with no unbound lamps row p gives bind.get(p - 1).
			Object object = null;
			if (0 != position) {
				if (position > 0 && position < (unBind.size() + 1)) {
					object = unBind.get(position - 1);
				} else if (unBind.size() > 0) {
					if (position != (unBind.size() + 1)) {
						object = bind.get(position - (unBind.size() + 2));
					}
				} else {
					object = bind.get(position - (unBind.size() + 1));
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Header rows are built as a new TextView on every call and are never taken from
			// convertView.
			if (unBind.size() > 0) {
				if (position == (unBind.size() + 1)) {
					TextView tv = new TextView(context);
					tv.setText(context.getResources().getString(R.string.bind));
					tv.setPadding(4, 4, 4, 4);
					tv.setBackgroundColor(Color.BLACK);
					tv.setOnClickListener(this);
					convertView = tv;
					return convertView;
				} else if (position == 0) {
					TextView tv = new TextView(context);
					tv.setText(context.getResources().getString(R.string.unbind));
					tv.setBackgroundColor(Color.BLACK);
					tv.setPadding(4, 4, 4, 4);
					tv.setOnClickListener(this);
					convertView = tv;
					return convertView;
				}
			} else {
				if (position == 0) {
					TextView tv = new TextView(context);
					tv.setText(context.getResources().getString(R.string.bind));
					tv.setBackgroundColor(Color.BLACK);
					tv.setPadding(4, 4, 4, 4);
					tv.setOnClickListener(this);
					convertView = tv;
					return convertView;
				}
			}
			LampsInfo lampsInfo = (LampsInfo) getItem(position);
			Holder holder = null;
			// A recycled header TextView has no Holder tag, so a lamp row must be inflated again.
			if (convertView == null || (convertView instanceof TextView)) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_bind, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.bind_tv_name);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.bind_iv_select);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_name.setText(lampsInfo.getLamp_name());
			holder.iv_select.setSelected(lampsInfo.isLamp_zigbee_isbind());
			return convertView;
		}

		@Override
		public void onClick(View v) {
		}

	}

	class Holder {
		TextView tv_name;
		ImageView iv_select;

	}

	@Override
	public void back() {
		doback();
	}
	public static Handler handler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("-----------bind!----------");
			// Runs on the main looper and does nothing until the adapter exists.
			if (mAdapter!=null) {
				System.out.println("-----------bind! shu  ju----------");
				Bundle data = msg.getData();
				String result = data.getString("bind");
				if (result!=null) {
					// source id is packed from three hex bytes of the response
					int sourceaddr = HandleZigbeeDataUtils.getInteger(result.substring(4,6))<<16|HandleZigbeeDataUtils.getInteger(result.substring(6,8))<<8|HandleZigbeeDataUtils.getInteger(result.substring(8,10));
					// Status is read from hex characters 28–29. The UI changes only when the
					// source matches the edited lamp and the status is 1, but
					// HomeActivity.dismiss() runs either way.
					int status = HandleZigbeeDataUtils.getInteger(result.substring(28,30));
					if (sourceaddr == BindFragment.mLampsInfo.getLamp_zigbee_sourceid() && status == 1) {
						// The icon still shows the state from before the request: selected means
						// an unbind was sent, so the bind row is deleted; otherwise a BindInfo for
						// the current room is inserted.
						if (mTag.iv_select.isSelected()) {
							mTag.iv_select.setSelected(false);
							mBindinfo.setLamp_zigbee_isbind(false);
							mBindDao.deleteBindByLamp_nodeId(new StringBuilder().append(mLampsInfo.getLamp_id()).toString(), new StringBuilder().append(mBindinfo.getLamp_zigbee_nodeid()).toString());
							bind.remove(mBindinfo);
							unBind.add(mBindinfo);
						}else{
							mTag.iv_select.setSelected(true);
							mBindinfo.setLamp_zigbee_isbind(true);
							BindInfo bindInfo = new BindInfo();
							bindInfo.setRoom_id(Constents.currentRoomId);
							bindInfo.setLamp_id(mLampsInfo.getLamp_id());
							bindInfo.setBind_lamp_nodeid(mBindinfo.getLamp_zigbee_nodeid());
							mBindDao.insertBind(bindInfo );
							unBind.remove(mBindinfo);
							bind.add(mBindinfo);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
				HomeActivity.dismiss();
			}
		}
	};
}
