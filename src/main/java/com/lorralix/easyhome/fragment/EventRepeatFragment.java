/*
 * Lets the user pick the weekdays an event repeats on from a list and returns them as a comma-list
 * string. The "weeksrepeat" argument is parsed into the states array, and WeekAdapter reads that
 * array to tick rows. Row taps and the Select/Deselect All label both change states. Back encodes
 * states into Constents.currentWeeks, sets EventTimeFragment.flag and pops the back stack.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.rafeedsmart.R;

/**
 * 包名 : com.lorralix.easyhome.fragment
 */
public class EventRepeatFragment extends BaseFragment implements View.OnClickListener{
	
	private View mView;
	private TextView mTv_select;
	private ListView mLv_week;
	/**
	 * Ticked flag per day index 0 to 6; the same index is the list position and the number in the
	 * repeat string.
	 */
	boolean[] states = new boolean[7];
	private WeekAdapter mAdapter;
	
	String[] weeks;
	
	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_eventrepeat, null);
		return mView;
	}

	@Override
	@SuppressLint("NewApi")
	public void initData() {
		super.initData();
		weeks = context.getResources().getStringArray(R.array.weeks);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		mView.findViewById(R.id.week_iv_back).setOnClickListener(this);
		mTv_select = (TextView) mView.findViewById(R.id.week_tv_select);
		mLv_week = (ListView) mView.findViewById(R.id.week_lv);
		Bundle bundle = getArguments();
		if(bundle!=null){
			String weekdays = bundle.getString("weeksrepeat");
			// Input looks like "1,3," with a trailing comma; each number ticks that index, so
			// values must be integers from 0 to 6.
			String[] days = weekdays.split(",");
			for (int i = 0; i < days.length; i++) {
				// an empty repeat string splits into one empty entry
				if (days[i].length() == 0) {
					continue;
				}
				int position = Integer.parseInt(days[i]);
				states [position] = true;
			}
			// Only this exact all-days string starts the toggle as Deselect All; the same days in
			// another order show Select All.
			if(weekdays.equals("0,1,2,3,4,5,6,")){
				mTv_select.setText("Deselect All");
			}else{
				mTv_select.setText("Select All");
			}
		}
	}
	
	
		private void initEvents() {
			mTv_select.setOnClickListener(this);
			mAdapter = new WeekAdapter();
			mLv_week.setAdapter(mAdapter);
			mLv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The holder comes from the tag set in getView, so the tapped row's check
					// image can be flipped directly.
					RepeatHolder holder = (RepeatHolder) view.getTag();
					ImageView iv = holder.cb;
					// Any single-row tap resets the toggle label to "Select All", or to "Deselect All"
					// when it leaves all seven days ticked.
					mTv_select.setText("Select All");
					if(iv.isSelected()){
						iv.setSelected(false);
						states[position] = false;
					}else{
						iv.setSelected(true);
						states[position] = true;
					}
					
					int b;
					// b stops at the first unticked day; reaching the array length means every day
					// is ticked.
					for (b = 0; b < states.length; b++) {
						if (!states[b]) {
							break;
						}
					}
					if (b == states.length) {
						mTv_select.setText("Deselect All");
					}
					mAdapter.notifyDataSetChanged();	
				}
			});
		}

	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.week_iv_back:
			back();
			break;
		case R.id.week_tv_select:
			String select = mTv_select.getText().toString();
			// The action is chosen by the label text, so these labels must match the ones set in
			// init and on row taps.
			if (select.equals("Select All")) {
				mTv_select.setText("Deselect All");
				// A fresh array replaces states; the adapter reads the field, so the refresh sees
				// it.
				states = new boolean[]{true,true,true,true,true,true,true};
				mAdapter.notifyDataSetChanged();	
			}else if (select.equals("Deselect All")) {
				mTv_select.setText("Select All");
				states = new boolean[]{false,false,false,false,false,false,false};
				mAdapter.notifyDataSetChanged();	
			}
			break;
		}
	}
	
	private void doBack() {
		String weeks = "";
		// Encodes ticked indexes in order, each followed by a comma, e.g. days 1 and 3 give
		// "1,3,", and no days give an empty string.
		for (int i = 0; i < states.length; i++) {
			if (states[i]) {
				weeks +=i+",";
			}
		}
		System.out.println("weeks==>"+weeks);
		Constents.currentWeeks = weeks;
		EventTimeFragment.flag= true;
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	@Override
	public void back() {
		doBack();
	}
	
	class WeekAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return weeks.length;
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
			RepeatHolder holder;
			// Recycled rows reuse their holder; the tick is set on every call so a reused row
			// shows its own day.
			if (convertView==null) {
				holder  = new RepeatHolder();
				convertView = View.inflate(context, R.layout.item_repeat, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_repeat_title);
				holder.cb = (ImageView) convertView.findViewById(R.id.item_preat_cb);
				convertView.setTag(holder);
			}else {
				holder = (RepeatHolder) convertView.getTag();
			}
			
			holder.title.setText(weeks[position]);
			if(states[position]){
				holder.cb.setSelected(true);
			}else{
				holder.cb.setSelected(false);
			}
			return convertView;
		}
		
	}
	
	
	public static class RepeatHolder{
		public TextView title;
		public ImageView cb;
	}
}
