/*
 * Shows the timed events stored for one lamp as a list, and lets the user add, switch on or off,
 * edit and delete them. initData loads the lamp and its events from the database, and getData
 * splits them into a ZigBee list and an RF list. The lamp type then picks the adapter in
 * initEvent: EventZigbeeAdapter for type 0 and EventAdapter for the others. Every change is
 * written to the database first and then sent to the lamp over TcpClient. The shared Constents
 * fields carry the current lamp, node and event to the time and colour fragments opened from here.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.ZigbeeData;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.easyhome.utils.ColorAddValue;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.SendDayDataUtils;
import com.lorralix.easyhome.utils.SendWeekDataUtils;
import com.lorralix.easyhome.utils.SendZigbeeDataUtils;
import com.lorralix.easyhome.view.CircleView;
import com.lorralix.easyhome.view.EventSlidingRemoveView;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

public class EventFragment  extends BaseFragment implements View.OnClickListener {

	 EventDao eventDao;
	 /**
	  * All events of the current lamp as read from the database; getData rebuilds the two lists
	  * below from it.
	  */
	 private ArrayList<EventInfo>  mData;
	 /**
	  * Events with event_type 0, read by EventZigbeeAdapter. Each getData call replaces the list,
	  * and the adapter reads this field on every call, so notifyDataSetChanged picks up the new
	  * list.
	  */
	 private ArrayList<EventInfo> mZigbeeData;
	 /**
	  * Events with any other event_type, read by EventAdapter.
	  */
	 private ArrayList<EventInfo> mRfData;
	 LampsInfo lampInfo;
	 
	 LampsDao lampDao;
	 private EventZigbeeAdapter mZigbeeAdapter;
	 private int mLamp_type;
	 private View mView;
	 private ListView lv_event;
	private EventAdapter mAdapter;
	private TextView footvView;
	/**
	 * Event count used by setFootView for the RF limit of eight. It is set from mData after an add
	 * and from the shown list after a delete.
	 */
	private int total;
	 /**
	  * Moment the screen loaded its data. The adapters compare it with one-off events to show past
	  * ones as switched off.
	  */
	 private Time mTime;
	 

	 
	 /**
	  * Handles no message types; every message falls through the empty switch.
	  */
	 Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				
				}
			}
		};
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	  
	/**
	 * Picks the lamp and sets the shared lamp and node ids. A lamp passed in the arguments also
	 * gets a current-time frame sent to its node. Without arguments the lamp comes from
	 * lampDao.queryById(). The DAOs and mLamp_type are set here, so this must run before anything
	 * that queries events.
	 */
	private void initdatas() {
		lampDao=new LampsDao(context); 
		
		Bundle bundle=getArguments();
		if(bundle!=null){
			lampInfo = (LampsInfo) bundle.getSerializable("events");
			Constents.currentLampId=lampInfo.getLamp_id();
			Constents.currentNodeId=lampInfo.getLamp_zigbee_nodeid();
			byte[] cTime = ZigbeeData.sendCurrentTime(Constents.currentNodeId);
        	// 发送zigbee数据
        	TcpClient.send_data_zig(cTime);
		}else{
			System.out.println("bundle null");
		}
		if (lampInfo == null) {
			lampInfo =  lampDao.queryById();
		}
				
		eventDao = new EventDao(context);
		// Type 0 selects the ZigBee adapter, footer rule and serial numbering everywhere below.
		mLamp_type = lampInfo.getLamp_type();
		Constents.currentNodeId = lampInfo.getLamp_zigbee_nodeid();
		System.out.println("mLamp_type  "+mLamp_type);
		
		

		System.out.println("currentLampId   =: "+Constents.currentLampId+"  \t" +
				"Constents.currentNodeId  ="+Constents.currentNodeId);

		
		
		

	}

	
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_event, null);
		return mView;
	}

	/**
	 * Order matters: initdatas supplies eventDao and lampInfo before the query, and getData needs
	 * mData. mTime is set last, so it holds the moment the list was first loaded.
	 */
	public void initData() {
		super.initData();
		initdatas();
		mData=eventDao.query(lampInfo.getLamp_id());
		total=mData.size();
		getData();
		mTime = new Time();
		mTime.setToNow();
	}

	/**
	 * Returns the ZigBee serial numbers still free in 1..64, in ascending order. It counts the
	 * type 0 events of every lamp, not only this one. For example, if used numbers are {1, 3}, the
	 * result starts 2, 4, 5 and ends at 64. Duplicate used numbers are harmless because removeAll
	 * drops every match.
	 */
	private ArrayList<Integer> getUnusedNumber() {
		ArrayList<EventInfo> allEvents = eventDao.queryAll();
		ArrayList<EventInfo> ZigbeeEvents = new ArrayList<EventInfo>();
		ArrayList<Integer> usedNumber = new ArrayList<Integer>();
		for (EventInfo info : allEvents) {
			int event_type = info.getEvent_type();
			if (event_type == 0) {
				ZigbeeEvents.add(info);
				usedNumber.add(info.getEvent_serial_number());
			}
		}
		ArrayList<Integer> unused = new ArrayList<Integer>();
		for (int i = 1; i < 65; i++) {
			unused.add(i);
		}
		unused.removeAll(usedNumber);
	
		return unused;
	}

	/**
	 * Rebuilds both lists from mData by event_type: 0 goes to ZigBee and anything else goes to RF.
	 */
	private void getData() {
		mZigbeeData = new ArrayList<EventInfo>();
		mRfData = new ArrayList<EventInfo>();
		
		
		for(EventInfo info : mData){
			int event_type = info.getEvent_type();
			if(event_type == 0){//zigbEE
				mZigbeeData.add(info);
			}else{ //rf
				mRfData.add(info);
			}
		}
	}

	public void initEvent() {
		super.initEvent();
		init();
		
		initEvents();
	}

	/**
	 * Wires the header buttons to onClick and finds the list. This runs before initEvents, which
	 * needs lv_event.
	 */
	private void init() {
		mView.findViewById(R.id.event_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.event_iv_info).setOnClickListener(this);
		mView.findViewById(R.id.event_clearall).setOnClickListener(this);

		lv_event = (ListView) mView.findViewById(R.id.event_lv);
		
	}

	/**
	 * The adapter is set before the footer is added, and the item listener adds a new event.
	 */
	private void initEvents() {
		setAdapter();
		footvView = (TextView) View.inflate(context, R.layout.item_add, null);
		setFootView();
		
		
		lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//添加一个事件
				System.out.println("ddd" + position);
				// The new event copies the lamp's current state: on or off, colour, white level,
				// brightness, speed and run flag. Its type comes from the lamp type.
				EventInfo info = new EventInfo();
				
//				event_info表 数据key
				info.setLamp_id(lampInfo.getLamp_id());
				info.setRoom_id(Constents.currentRoomId);
				info.setLamp_rgbw_mode(lampInfo.getLamp_rgbw_mode());
				if(mLamp_type==0){
					// Takes the lowest free number. setFootView removes the add footer when none
					// is free.
					info.setEvent_serial_number(getUnusedNumber().get(0));//唯一标识  取所有zigbee事件中没用过的编号
				}
				
				info.setEvent_name("");
				info.setEvent_type(lampInfo.getLamp_type());
				info.setEvent_rf_type(lampInfo.getLamp_rf_type());
				info.setEvent_rgbw_speed(lampInfo.getLamp_rgbw_speed());
				
			
				// Mode 0 means off, 1 means running animation and 2 means a static colour. The
				// lamp's status and run flag choose the mode.
				if(lampInfo.isLamp_status()){//开
					
					if(lampInfo.getLamp_rgbw_run()==1){//动画
						info.setEvent_mode(1);
					}else{//颜色
						info.setEvent_mode(2);
					
					}
				}else{//关
					info.setEvent_mode(0);
				}
			
				info.setEvent_iswork(false);
				info.setEvent_week("");
				//时间
				Time t = new Time();
				t.setToNow();
				// Built only for the log line below.
				String time = t.year+"年 "+(t.month+1)+"月 "+t.monthDay+"日 "+t.hour+"h "+t.minute+"m "+t.second;
				System.out.println(time);
				// Converts the 24-hour clock to 12-hour form with a flag (0 is AM, 1 is PM). Hour
				// 0 becomes 12 AM, 12 becomes 12 PM and 13 becomes 1 PM. getEventMillis reverses
				// this.
				if(t.hour >= 12){
					info.setEvent_ampm(1);//下午
					if(t.hour==12){
						info.setEvent_hour(12);
					}else{						
						info.setEvent_hour(t.hour-12);
					}
				}else{
					info.setEvent_ampm(0);//上午
					if(t.hour==0){
						info.setEvent_hour(12);
					}else{
						info.setEvent_hour(t.hour);
					}
				}
				
				
				info.setEvent_minute(t.minute);
				info.setEvent_onoff(lampInfo.isLamp_status());
				info.setEvent_rgbw(lampInfo.getLamp_rgbw());
				info.setEvent_rgbw_w(lampInfo.getLamp_rgbw_w());
				info.setEvent_rgbw_br(lampInfo.getLamp_rgbw_br());
				
				info.setEvent_rgbw_run(lampInfo.getLamp_rgbw_run());
				
				// insert returns -1 on failure, and then the list is left as it was.
				if(eventDao.insert(info)!=-1){
					mData.add(info);
					total = mData.size();
					
				}else{
					System.out.println("tianjia   shibai ");
				}
				
				// Re-reads the lamp's events so each entry carries what the database returns,
				// including the event id that delete uses. The local add above is then
				// overwritten.
				mData=eventDao.query(lampInfo.getLamp_id());
				
				getData();
				
				//判断灯类型
				if(mLamp_type==0){	
					
					
					mZigbeeAdapter.notifyDataSetChanged();
				}else{
				

					mAdapter.notifyDataSetChanged();
				}
				
				setFootView();
					
			}
		});
	}

	/**
	 * Builds the adapter for this lamp type on first use and attaches it. Both adapters read their
	 * list fields, so getData must have run before this.
	 */
	private void setAdapter() {
		if(mLamp_type==0){
			if (mZigbeeAdapter == null) {
				
				mZigbeeAdapter = new EventZigbeeAdapter();
			}
			lv_event.setAdapter(mZigbeeAdapter);
		}else{
			if (mAdapter == null) {
				mAdapter = new EventAdapter();
			}
			lv_event.setAdapter(mAdapter);
		}
	}

	/**
	 * Shows the add footer only while another event can be added. ZigBee lamps need a free serial
	 * number. RF lamps are capped at eight events by total. The footer is always removed before it
	 * is added, so repeated calls never attach it twice.
	 */
	private void setFootView() {
		System.out.println("setfoot");
		//如果该灯是zigbee的 判断编号表里有没有可用的编号 如果有 就显示可用 没有 不显示按钮
		if(mLamp_type==0){
			ArrayList<Integer> unusedNumber = getUnusedNumber();
			if(unusedNumber.size()==0){
				lv_event.removeFooterView(footvView);
			}else{
				lv_event.removeFooterView(footvView);
				lv_event.addFooterView(footvView);
			}
		}else{//如果是RF灯  event index 最多是8 如果是8 就 删除加号按钮
			if(total==8){
				lv_event.removeFooterView(footvView);
			}else{
				lv_event.removeFooterView(footvView);
				lv_event.addFooterView(footvView);
			}
		}
		
		
	}

	/**
	 * Only the back button acts. The info and clear-all buttons just log.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_iv_back:
			back();
			break;
		case R.id.event_iv_info:
			System.out.println("event info");
			break;
		case R.id.event_clearall:
			System.out.println("event_clearall");
			break;
		}
	}

	@Override
	public void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * List rows for RF events. Each call inflates a fresh row. Only the last row uses the layout
	 * with a delete action, so RF events can only be deleted from the end.
	 */
	class EventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRfData.size();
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
			View view = null;
			// The last row gets the deletable layout and every other row the layout without
			// delete.
			if (position == mRfData.size()-1) {
				view = View.inflate(context, R.layout.item_event, null);
			}else{
				view = View.inflate(context, R.layout.item_event_nodelete, null);
			}
			
			final EventInfo eventInfo = mRfData.get(position);
			
			TextView tv_am_pm = (TextView) view.findViewById(R.id.tv_am_pm);
			if(eventInfo.getEvent_ampm()==1){
				tv_am_pm.setText("PM");
			}else{
				tv_am_pm.setText("AM");
			}
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			// Minutes are zero-padded and the hour is shown unpadded, for example 7:05.
			tv_time.setText(eventInfo.getEvent_hour()+":"+String.format("%02d", eventInfo.getEvent_minute()));
			
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(eventInfo.getEvent_name());
			final TextView tv_repeat = (TextView) view.findViewById(R.id.tv_repeat);
			
		
			
			CircleView event_item_cv  = (CircleView) view.findViewById(R.id.event_item_cv);
			TextView tv_run = (TextView) view.findViewById(R.id.event_tv_run);
			TextView tv_off = (TextView) view.findViewById(R.id.event_tv_off);

			// Shows "Off", "Run" or a colour dot according to the mode. For the dot, brightness is
			// scaled to a fraction: 50 becomes 0.5 before it is blended into the colour.
			switch (eventInfo.getEvent_mode()) {
			case 0://Off
				tv_off.setVisibility(View.VISIBLE);
				tv_run.setVisibility(View.GONE);
				event_item_cv.setVisibility(View.GONE);
				break;
			case 1:// RUN
				tv_off.setVisibility(View.GONE);
				tv_run.setVisibility(View.VISIBLE);
				event_item_cv.setVisibility(View.GONE);
				break;
			case 2:// color
				tv_off.setVisibility(View.GONE);
				tv_run.setVisibility(View.GONE);
				event_item_cv.setVisibility(View.VISIBLE);
				
				//显示颜色  rgbw w  brightness
				float mPercent = eventInfo.getEvent_rgbw_br() / 100f;
				int color = ColorAddValue.getColor(eventInfo.getEvent_rgbw(), mPercent);
				event_item_cv.setPaintColor(color);
				break;
			}
			final ImageView event_iv_toggle = (ImageView) view.findViewById(R.id.event_iv_toggle);
			event_iv_toggle.setSelected(eventInfo.isEvent_iswork());
			
			// An empty week string marks a one-off event. Its toggle is shown off in the UI once
			// its stored date and time is before mTime, but the database is left unchanged.
			if(eventInfo.getEvent_week().equals("")){
				tv_repeat.setText("No repeat");
				//在开启事件的情况下，现在的时间mTime大于事件的时间，则事件自动关闭，但是不修改数据库 只改ui
				if(mTime.toMillis(true)>getEventMillis(eventInfo)){
					event_iv_toggle.setSelected(false);
				}
			}else{
				tv_repeat.setText(getRepeatWeeks(eventInfo));
			}
			
			final EventSlidingRemoveView msrv = (EventSlidingRemoveView) view.findViewById(R.id.srv_test);
			msrv.setOnClickListener2(new EventSlidingRemoveView.OnClickListener2() {
				
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(int flag) {	
					// The flag names which part of the sliding row was tapped: 0 is the time, 1 is
					// the on/off toggle and 2 is the colours.
					switch (flag) {
					case 0://跳到时间页面
						// The 1-based row index is shared with the fragments opened from here.
						Constents.currentEventItem=position+1;
						EventTimeFragment.flag =false;
						
						EventTimeFragment  eventTimeFragment=new EventTimeFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("time",eventInfo);
						eventTimeFragment.setArguments(bundle);
						NextOrPreUtil.setNext(EventFragment.this, eventTimeFragment, R.id.contents);
						
						break;
					case 1:
						Constents.currentEventItem=position+1;
	
						// RF events have no stored serial number. It is derived from the lamp's
						// index and the row, eight per lamp: with currentOpenedIndex 0, row 0
						// gives 0*8+1 = 1; with currentOpenedIndex 2, row 7 gives 16+8 = 24.
						int serial_number = Constents.currentOpenedIndex * 8 + position + 1;
						//判断事件开关
						if(event_iv_toggle.isSelected()){
							event_iv_toggle.setSelected(false);
							eventInfo.setEvent_iswork(false);
							//更新数据库
							eventDao.update(eventInfo, SqliteDBHelper.EVENT_ISWORK, 0);
							byte[] data=null;
							// A one-off event (empty week string) uses the day frame, and a
							// repeating event uses the week frame.
							if(TextUtils.isEmpty(eventInfo.getEvent_week())){
								data=SendDayDataUtils.getDayDate(eventInfo,serial_number,EventFragment.context);
								
							}else{
								data=SendWeekDataUtils.getWeekData(eventInfo,serial_number);
							}
							TcpClient.send_data(data);
						}else{
							event_iv_toggle.setSelected(true);
							eventInfo.setEvent_iswork(true);
							//更新数据库
							eventDao.update(eventInfo, SqliteDBHelper.EVENT_ISWORK, 1);
							byte[] data=null;
							if(TextUtils.isEmpty(eventInfo.getEvent_week())){
								data=SendDayDataUtils.getDayDate(eventInfo,serial_number,EventFragment.context);
								
							}else{
								data=SendWeekDataUtils.getWeekData(eventInfo,serial_number);
							}
							TcpClient.send_data(data);
						}
						break;
					case 2:
						Constents.currentEventItem=position+1;
						EventColorsFragment eventColorsFragment=new EventColorsFragment();
						Bundle cbundle = new Bundle();
						cbundle.putSerializable("ecolors",eventInfo);
						cbundle.putSerializable("ecolorslamp",lampInfo);
						eventColorsFragment.setArguments(cbundle);
						NextOrPreUtil.setNext(EventFragment.this, eventColorsFragment, R.id.contents);
						
						break;
					default:
						break;
					}
				}
			});
			// Delete is wired only on the last row. Removing from the end leaves the other rows'
			// positions, and so their derived serial numbers, unchanged.
			if (position == mRfData.size()-1) {
			
			TextView delete = (TextView) view.findViewById(R.id.event_delete);
			
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					msrv.closeDeleteAnim();
					System.out.println("delete"+position);					
					//删除事件
					if (eventDao.deleteEvent(mRfData.get(position).getEvent_id()+"")!=-1) {
						mRfData.remove(position);
						total = mRfData.size();
					} else {
						System.out.println("shan chu shibai");
					}
					
					mAdapter.notifyDataSetChanged();
					//判断当前列表展示页面 是否需要显示加号
					setFootView();
					
					
				}
			});
			
		
			
			
			}
			return view;
		}
		

		
	}
	/**
	 * List rows for ZigBee events. Views are reused through convertView, and every row has a
	 * delete action because each event keeps its own serial number.
	 */
	class EventZigbeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mZigbeeData.size();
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
			View view;
			if(convertView==null){
				 view = View.inflate(context, R.layout.item_event, null);	
			}else{
				 view = convertView;
			}
			
			final EventInfo eventInfo = mZigbeeData.get(position);
						
			TextView tv_am_pm = (TextView) view.findViewById(R.id.tv_am_pm);
			if(eventInfo.getEvent_ampm()==1){
				tv_am_pm.setText("PM");
			}else{
				tv_am_pm.setText("AM");
			}
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(eventInfo.getEvent_hour()+":"+String.format("%02d", eventInfo.getEvent_minute()));
			
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(eventInfo.getEvent_name());
			final TextView tv_repeat = (TextView) view.findViewById(R.id.tv_repeat);
			
			
			
			CircleView event_item_cv  = (CircleView) view.findViewById(R.id.event_item_cv);
			TextView tv_run = (TextView) view.findViewById(R.id.event_tv_run);
			TextView tv_off = (TextView) view.findViewById(R.id.event_tv_off);

			// Same mode display as the RF rows: off, run, or a colour dot with brightness as a
			// fraction.
			switch (eventInfo.getEvent_mode()) {
			case 0://Off
				tv_off.setVisibility(View.VISIBLE);
				tv_run.setVisibility(View.GONE);
				event_item_cv.setVisibility(View.GONE);
				break;
			case 1:// RUN
				tv_off.setVisibility(View.GONE);
				tv_run.setVisibility(View.VISIBLE);
				event_item_cv.setVisibility(View.GONE);
				break;
			case 2:// color
				tv_off.setVisibility(View.GONE);
				tv_run.setVisibility(View.GONE);
				event_item_cv.setVisibility(View.VISIBLE);
				
				//显示颜色  rgbw w  brightness
				float mPercent = eventInfo.getEvent_rgbw_br() / 100f;
				int color = ColorAddValue.getColor(eventInfo.getEvent_rgbw(), mPercent);
				event_item_cv.setPaintColor(color);
				break;
			}
			final ImageView event_iv_toggle = (ImageView) view.findViewById(R.id.event_iv_toggle);
			event_iv_toggle.setSelected(eventInfo.isEvent_iswork());
			
			// One-off events whose time is before mTime show as off without the database being
			// changed.
			if(eventInfo.getEvent_week().equals("")){
				tv_repeat.setText("No repeat");
				//在开启事件的情况下，现在的时间mTime大于事件的时间，则事件自动关闭，但是不修改数据库 只改ui
				if(mTime.toMillis(true)>getEventMillis(eventInfo)){
					event_iv_toggle.setSelected(false);
				}
			}else{
				tv_repeat.setText(getRepeatWeeks(eventInfo));
			}
			
			final EventSlidingRemoveView msrv = (EventSlidingRemoveView) view.findViewById(R.id.srv_test);
			msrv.setOnClickListener2(new EventSlidingRemoveView.OnClickListener2() {
				
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(int flag) {	
					switch (flag) {
					case 0://跳到时间页面
						//flag=0
						Constents.currentEventPosition=position+1;
						System.out.println("00000");
						EventTimeFragment.flag =false;
						
						EventTimeFragment  eventTimeFragment=new EventTimeFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("time",eventInfo);
						eventTimeFragment.setArguments(bundle);
						NextOrPreUtil.setNext(EventFragment.this, eventTimeFragment, R.id.contents);
						
						break;
					case 1:
						//flag=1
						Constents.currentEventPosition=position+1;
						System.out.println("11111");
						//判断事件开关
						if(event_iv_toggle.isSelected()){
							event_iv_toggle.setSelected(false);
							eventInfo.setEvent_iswork(false);
							//更新数据库
							eventDao.update(eventInfo, SqliteDBHelper.EVENT_ISWORK, 0);
							String event_week = eventInfo.getEvent_week();
							if(TextUtils.isEmpty(event_week)){
								// The position passed here is not used: the frames carry
								// event_serial_number as the slot, as the delete frame does.
								SendZigbeeDataUtils.sendZigbeeDayData(Constents.currentNodeId, eventInfo, position+1,context);
								
							}else{
								SendZigbeeDataUtils.sendZigbeeWeekData(Constents.currentNodeId, eventInfo, position+1);
							}
							
						}else{
							event_iv_toggle.setSelected(true);
							eventInfo.setEvent_iswork(true);
							//更新数据库
							eventDao.update(eventInfo, SqliteDBHelper.EVENT_ISWORK, 1);
							String event_week = eventInfo.getEvent_week();
							if(TextUtils.isEmpty(event_week)){
								SendZigbeeDataUtils.sendZigbeeDayData(Constents.currentNodeId, eventInfo,position+1,context);
								
							}else{
								SendZigbeeDataUtils.sendZigbeeWeekData(Constents.currentNodeId, eventInfo,position+1);
							}
						}
						break;
					// The colour page receives both the event and the lamp. This branch does not
					// set the shared position.
					case 2:
						System.out.println("22222");
						EventColorsFragment eventColorsFragment=new EventColorsFragment();
						Bundle cbundle = new Bundle();
						cbundle.putSerializable("ecolors",eventInfo);
						cbundle.putSerializable("ecolorslamp",lampInfo);
						eventColorsFragment.setArguments(cbundle);
						NextOrPreUtil.setNext(EventFragment.this, eventColorsFragment, R.id.contents);
						
						break;
					default:
						break;
					}
				}
			});
			
			
			TextView delete = (TextView) view.findViewById(R.id.event_delete);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					msrv.closeDeleteAnim();
					System.out.println("delete"+position);					
					//删除事件
					if (eventDao.deleteEvent(mZigbeeData.get(position).getEvent_id()+"")!=-1) {
						// The lamp clears the timer in its slot as well.
						TcpClient.send_data_zig(ZigbeeData.deleteEvent(Constents.currentNodeId, mZigbeeData.get(position).getEvent_serial_number()));
						mZigbeeData.remove(position);
						total = mZigbeeData.size();
					} else {
						System.out.println("shan chu shibai");
					}
					
					mZigbeeAdapter.notifyDataSetChanged();
					//判断当前列表展示页面 是否需要显示加号
					setFootView();
					
					
				}
			});
			
		
			
			
			
			return view;
		}
		

		
	}

	
	
	
	
    /**
     * Builds the repeat label from a comma-separated day string. An empty string gives "None", and
     * the full string "0,1,2,3,4,5,6," gives "Everyday". Otherwise each index is looked up in
     * Constents.WEEKS: "1,3," splits to ["1","3"] because split drops the trailing empty part,
     * giving WEEKS[1] + ", " + WEEKS[3].
     */
    private String getRepeatWeeks(EventInfo mEventInfo) {
		String result ="";
    	String weeks = mEventInfo.getEvent_week();
    	if(TextUtils.isEmpty(weeks)){//没有重复 重复显示None
    		result = "None";
    	}else{//有重复
    		if(weeks.equals("0,1,2,3,4,5,6,")){//每天好说
    			result = "Everyday";
    		}else{
    			String[] day = weeks.split(",");
    			for(int i = 0;i<day.length;i++){
    				if(i == day.length-1){
    					result += Constents.WEEKS[Integer.parseInt(day[i])];
    				}else{
    					result += Constents.WEEKS[Integer.parseInt(day[i])]+", ";
    				}
    			}
    		}
    	}
    	return result;
	}
   
   
    /**
     * Converts the stored 12-hour time and date back to epoch milliseconds. 12 AM maps to hour 0,
     * 12 PM stays 12, and 3 PM becomes 15. The month is stored 1-based and Time expects 0-based,
     * hence the -1. The true argument to toMillis ignores daylight saving time, as the mTime
     * comparison does.
     */
    public long getEventMillis(EventInfo eventInfo){ 
    	Time t = new Time();
    	int event_am_pm = eventInfo.getEvent_ampm();
    	int event_hour = eventInfo.getEvent_hour();
		int hour;
    	if(event_am_pm==0){
    		if(event_hour==12){
    			hour = 0;
    		}else{
    			hour = event_hour;
    		}
    	}else{
    		if(event_hour==12){
    			hour = 12;
    		}else{
    			hour = event_hour+12;
    		}	
    	}
        t.set(eventInfo.getEvent_second(),  
        		eventInfo.getEvent_minute(),
        		hour,  
                eventInfo.getEvent_day(),  
                eventInfo.getEvent_month()-1,  
                eventInfo.getEvent_year());
        return t.toMillis(true);  
    } 
	

}
