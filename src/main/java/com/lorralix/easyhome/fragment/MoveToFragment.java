/*
 * Lets the user pick one room from RoomDao and puts a lamp into it. The isInRoom argument chooses
 * the mode: true moves a stored LampsInfo by updating its room id, and false converts a
 * ZigbeeReceiveInfo through HandleZigbeeDataUtils2.getInfo and inserts the result. The item click
 * listener and the adapter share lastPosition and lastView so that at most one row is marked, and
 * doDone reads lastPosition when done is pressed. Back and done both pop the fragment back stack.
 */
package com.lorralix.easyhome.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.easyhome.utils.HandleZigbeeDataUtils2;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

public class MoveToFragment extends BaseFragment implements OnClickListener {

	private View mView;
	private RoomDao mRoomDao;
	private ListView mLv_move;
	private ArrayList<RoomInfo> mData;
	/**
	 * Set in onCreate from the arguments; it decides whether info or zigbeeinfo is filled and
	 * which branch doDone takes.
	 */
	private boolean mIsInRoom;
	LampsInfo info;
	ZigbeeReceiveInfo zigbeeinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mIsInRoom = bundle.getBoolean("isInRoom");
			 // The same key, moveto, carries either object, so its type follows isInRoom.
			 if (mIsInRoom) {
			info = (LampsInfo) bundle.getSerializable("moveto");
			 } else {
			zigbeeinfo = (ZigbeeReceiveInfo) bundle
					.getSerializable("moveto");
			 }
		}
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_moveto, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		mRoomDao = new RoomDao(context);
		mData = mRoomDao.queryRoom();
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mView.findViewById(R.id.move_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.move_iv_done).setOnClickListener(this);

		// 以单选模型显示listview
		mLv_move = (ListView) mView.findViewById(R.id.move_lv);
		MyAdapter adapter = new MyAdapter();
		mLv_move.setAdapter(adapter);

		mLv_move.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.move_select);
				// Single-selection toggle. For example, tapping row 2 marks it; tapping row 2
				// again clears the choice back to -1; tapping row 4 instead marks row 4 and
				// unmarks the icon held in lastView.
				if (lastPosition == -1) {
					iv.setSelected(true);
					lastPosition = position;
					lastView = iv;
				} else {
					if (lastPosition == position) {
						iv.setSelected(false);
						lastPosition = -1;
						lastView = null;
					} else {
						iv.setSelected(true);
						lastView.setSelected(false);
						lastPosition = position;
						lastView = iv;
					}

				}

			}

		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Gives zero rows until initData has loaded mData.
			return mData == null ? 0 : mData.size();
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
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_move, null);
				holder.iv_select = (ImageView) convertView
						.findViewById(R.id.move_select);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.move_roomname);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			RoomInfo roomInfo = mData.get(position);
			holder.tv_name.setText(roomInfo.getRoomName());
			// Recycled rows are reset on every bind, and lastView is repointed to the icon now
			// showing the chosen row, so the next tap unmarks the visible icon.
			holder.iv_select.setSelected(position == lastPosition);
			if (position == lastPosition) {
				lastView = holder.iv_select;
			}

			return convertView;
		}

	}

	/**
	 * -1 means no room is chosen; lastView holds the marked icon and is null while nothing is
	 * chosen.
	 */
	ImageView lastView = null;
	int lastPosition = -1;

	class Holder {
		TextView tv_name;
		ImageView iv_select;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_iv_back:
			back();
			break;
		case R.id.move_iv_done:
			doDone();
			break;

		default:
			break;
		}
	}

	/**
	 * With no room chosen, nothing is written, but the screen still closes. Otherwise the chosen
	 * row's room id goes into the lamp: an existing lamp is updated using the ROOM_ID column and
	 * that id, and a new lamp is inserted.
	 */
	private void doDone() {
		
		if (mIsInRoom) {
			if (lastPosition != -1) {
				System.out.println("move to update");
				int room_id = mData.get(lastPosition).getRoom_id();
						info.setRoom_id(room_id);
						System.out.println("room id00 " + room_id);
						LampsDao lampsDao = new LampsDao(context);
						lampsDao.update(info, SqliteDBHelper.ROOM_ID,
								info.getRoom_id()	);
			}
		} else {
			if (lastPosition != -1) {
				System.out.println("move to insert");
				// 获取选中的item的房间id，插入到指定房间
				LampsInfo info2 = HandleZigbeeDataUtils2.getInfo(zigbeeinfo);
				int room_id = mData.get(lastPosition).getRoom_id();
				System.out.println("room id0111 " + room_id);
				info2.setRoom_id(room_id);
				LampsDao lampsDao = new LampsDao(context);
				lampsDao.insert(info2);
			}
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
