/*
 * Lists four RF lamp kinds (RGBW, RGB, CCT, DIM) as rows the user can tick, and on back saves each
 * ticked kind as a new lamp record in the current room. BaseFragment calls initData before
 * initView and initEvent, so the list, the DAO and the starting count all exist before the adapter
 * and click handlers are built. The count starts from the lamps already counted in
 * Constents.currentRfSize and moves with each tick and untick. A tick is refused with a dialog
 * once it would bring that count to 9. The row position links the on-screen icon, the states array
 * and the data list.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.bean.AddRfInfo;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

public class AddRfFragment extends BaseFragment {

	private ImageView iv_back;
	private View view;
	private ListView lv_add;
	ArrayList<AddRfInfo> data;


	private MyAdapter adapter;
	/**
	 * One flag per row, indexed by list position, so index 0 is RGBW and 3 is DIM, matching the
	 * order initData adds rows; back() reads it to decide what to insert.
	 */
	boolean[] states = new boolean[4];
	private ImageView iv_addinfo;
	LampsDao dao;
	/**
	 * Running total of RF lamps: the value from Constents.currentRfSize plus ticks made here minus
	 * unticks.
	 */
	private int size;

	public View initView() {
		view = View.inflate(context, R.layout.fragment_addrf, null);
		return view;
	}


	@Override
	public void initEvent() {
		super.initEvent();

		lv_add = (ListView) view.findViewById(R.id.add_lv_lamps);
		iv_back = (ImageView) view.findViewById(R.id.add_iv_back);
		iv_addinfo = (ImageView) view.findViewById(R.id.add_iv_info);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		adapter= new MyAdapter();
		lv_add.setAdapter(adapter);

		lv_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// The tapped row's icon holds the visible state, and its selected flag, not
				// states[], decides whether this tap ticks or unticks.
				ImageView iv = (ImageView) view.findViewById(R.id.item_addrf_iv_selected);
				//修改图标
				if(iv.isSelected()){
					iv.setSelected(false);
					states[position] = false;
					size--;
				}else{
					// The count is raised first and then tested; e.g. with 8 already counted a
					// tick makes 9, which is >= 9, so it drops back to 8, the dialog shows and the
					// row stays unticked.
					size++;
					if(size>=9){
						size--;
						OneSelectDialog oneSelectDialog = new OneSelectDialog(AddRfFragment.context.getResources().getString(R.string.nomore));
						oneSelectDialog.show(getFragmentManager(), "");
					}else{
						iv.setSelected(true);
						states[position] = true;
					}


				}
				adapter.notifyDataSetChanged();
			}
		});





		iv_addinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NextOrPreUtil.setNext(AddRfFragment.this, new InfoFragment(), R.id.contents);
			}
		});


	}
	@Override
	public void initData() {
		// Seeded here, before initEvent installs the click listener that changes it.
		size = Constents.currentRfSize;
		dao=new LampsDao(context);
		data = new ArrayList<AddRfInfo> ();
		super.initData();
		// Row order must match the switch in back(), which maps index 0..3 to RGBW, RGB, CCT and
		// DIM.
		data.add(new AddRfInfo(context.getString(R.string.rgbw)));
		data.add(new AddRfInfo(context.getString(R.string.rgb)));
		data.add(new AddRfInfo(context.getString(R.string.cct)));
		data.add(new AddRfInfo(context.getString(R.string.dim)));
	}
	@Override
	public void back() {
		// Builds a comma list of ticked indices; e.g. rows 0 and 2 ticked give "0,2,", and split
		// drops the trailing empty piece, giving ["0","2"].
		String lamps="";
		for (int i = 0; i < states.length; i++) {
			if(states[i]){
				lamps += i+",";
			}
		}
		System.out.println("lamps = "+lamps);
		if(!lamps.equals("")){
			String[] split = lamps.split(",");
			for (int j = 0; j < split.length; j++) {
				System.out.println(split[j]);
				String lampId = split[j];
				int rowIndex = Integer.parseInt(lampId);
				// Every case stores lamp type 1, the current room, the matching Constents RF type,
				// the localized name and the on status; CCT and DIM also set both rgbw fields to
				// -1.
				switch (rowIndex) {
					case 0:
						System.out.println("0000000");
						LampsInfo rgbwInfo = new LampsInfo();
						rgbwInfo.setRoom_id(Constents.currentRoomId);
						rgbwInfo.setLamp_type(1);
						rgbwInfo.setLamp_rf_type(Constents.RGBW);
						rgbwInfo.setLamp_name(context.getString(R.string.rgbw));
						rgbwInfo.setLamp_status(Constents.on);
						dao.insert(rgbwInfo);
						break;
					case 1:
						System.out.println("111111111");
						LampsInfo rgbInfo = new LampsInfo();
						rgbInfo.setRoom_id(Constents.currentRoomId);
						rgbInfo.setLamp_type(1);
						rgbInfo.setLamp_rf_type(Constents.RGB);
						rgbInfo.setLamp_name(context.getString(R.string.rgb));
						rgbInfo.setLamp_status(Constents.on);
						dao.insert(rgbInfo);
						break;
					case 2:
						System.out.println("222222222222");
						LampsInfo cctInfo = new LampsInfo();
						cctInfo.setRoom_id(Constents.currentRoomId);
						cctInfo.setLamp_type(1);
						cctInfo.setLamp_rf_type(Constents.CCT);
						cctInfo.setLamp_name(context.getString(R.string.cct));
						cctInfo.setLamp_status(Constents.on);
						cctInfo.setLamp_rgbw(-1);
						cctInfo.setLamp_rgbw_run(-1);
						dao.insert(cctInfo);
						break;
					case 3:
						System.out.println("33333333333");
						LampsInfo dimInfo = new LampsInfo();
						dimInfo.setRoom_id(Constents.currentRoomId);
						dimInfo.setLamp_rgbw(-1);
						dimInfo.setLamp_type(1);
						dimInfo.setLamp_rf_type(Constents.DIM);
						dimInfo.setLamp_name(context.getString(R.string.dim));

						dimInfo.setLamp_status(Constents.on);
						dimInfo.setLamp_rgbw_run(-1);
						dao.insert(dimInfo);
						break;
					default:
						break;
				}
			}
			// The page is popped whether or not anything was inserted, so leaving with nothing
			// ticked saves nothing.
			getActivity().getSupportFragmentManager().popBackStack();
		}else{
			getActivity().getSupportFragmentManager().popBackStack();
		}

	}

	/**
	 * Rows come only from data; getItem and getItemId return fixed placeholders, and getView
	 * writes the same name into both text views, reusing convertView when the list passes one in.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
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
			if(convertView==null){
				convertView = View.inflate(context,R.layout.item_addrf, null);
			}
			ImageView iv_selected = (ImageView) convertView.findViewById(R.id.item_addrf_iv_selected);
			TextView tv_name2 = (TextView) convertView.findViewById(R.id.item_addrf_tv_name2);
			TextView tv_name1 = (TextView) convertView.findViewById(R.id.item_addrf_tv_name1);
			tv_name1.setText(data.get(position).getName());
			tv_name2.setText(data.get(position).getName());



			return convertView;
		}

	} 

}
