/*
 * Edits the time, repeat days and label of one scheduled event, then saves it and sends it to the
 * device. initData loads the event and applies any pending values held in static Constents fields.
 * initEvent builds the three wheels and two rows from that event. Each finished wheel scroll
 * writes the choice into both the event and Constents. Done stores the event through EventDao and,
 * if the event is active, sends it either as Zigbee data or as bytes over TcpClient before popping
 * the back stack.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.SendDayDataUtils;
import com.lorralix.easyhome.utils.SendWeekDataUtils;
import com.lorralix.easyhome.utils.SendZigbeeDataUtils;
import com.lorralix.easyhome.view.wheel.OnWheelScrollListener;
import com.lorralix.easyhome.view.wheel.WheelView;
import com.lorralix.easyhome.view.wheel.adapter.ArrayWheelAdapter;
import com.lorralix.easyhome.view.wheel.adapter.NumericWheelAdapter;
import com.lorralix.rafeedsmart.R;

@SuppressLint("NewApi")
public class EventTimeFragment extends BaseFragment implements
		View.OnClickListener,OnWheelScrollListener{
	
	private WheelView mWv_ampm,mWv_hour,mWv_min; 	
	private RelativeLayout mRl_repeat,mRl_lable;
	private TextView mTv_lable,mTv_repeat;
	private EventInfo mEventInfo;
	private View mView;
	/**
	 * When true, initData replaces the event's stored hour, minute and AM/PM with the
	 * Constents.time_* values.
	 */
	public static boolean flag = false;
	EventDao eventDao;
	
	String[] am_pm;
	public EventTimeFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	   
	}

	/**
	 * The event from the "time" argument takes priority, and eventDao.queryById() is used only
	 * without it. The lines after that dereference mEventInfo, so one of the two must supply an
	 * event.
	 */
	private void initdatas(){
		eventDao = new EventDao(context);
		Bundle bundle = getArguments();
		if (null != bundle && bundle.getSerializable("time") != null) {
			mEventInfo = (EventInfo) bundle.getSerializable("time");
			Constents.currentEventId = mEventInfo.getEvent_id();
			
		}
		
		if(mEventInfo==null){
			mEventInfo = eventDao.queryById();
		}
		
		// Non-null pending weeks or label in Constents override the stored values; doDone clears
		// both, and back() clears the weeks.
		if(Constents.currentWeeks!=null)
			mEventInfo.setEvent_week(Constents.currentWeeks);
		   
		if(Constents.currentLabel!=null)
			mEventInfo.setEvent_name(Constents.currentLabel);
		 
	}
	
	@Override
	public View initView() {

		mView = View.inflate(context, R.layout.fragment_eventtime, null);
		return mView;
	}
	@Override
	public void initData() {
		// initdatas must run before the flag branch, because that branch writes into mEventInfo.
		initdatas();
		
		am_pm = getResources().getStringArray(R.array.time_state);
		if(flag){
			mEventInfo.setEvent_ampm(Constents.time_ampm);
			mEventInfo.setEvent_hour(Constents.time_hour);
			mEventInfo.setEvent_minute(Constents.time_mimute);
		}
		

		super.initData();
	}
	@Override
	public void initEvent() {
		
		super.initEvent();
		init();
		initEvents();
	}
	
	private void init(){

		
		mView.findViewById(R.id.time_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.time_tv_done).setOnClickListener(
				this);
		
		mWv_ampm = (WheelView)mView.findViewById(R.id.time_ampm_week);
		mWv_hour = (WheelView)mView.findViewById(R.id.time_hour_week);
		mWv_min = (WheelView)mView.findViewById(R.id.time_min_week);
		mRl_repeat = (RelativeLayout)mView.findViewById(R.id.time_rl_repeat);
		mRl_lable = (RelativeLayout)mView.findViewById(R.id.time_rl_lable);
		mTv_lable = (TextView)mView.findViewById(R.id.time_tv_lable);
		mTv_repeat = (TextView)mView.findViewById(R.id.time_tv_repeat);
		mTv_lable.setText(mEventInfo.getEvent_name());

		mTv_repeat.setText(getRepeatWeeks());
		mWv_ampm.setViewAdapter(new ArrayWheelAdapter<String>(context,am_pm));
		mWv_hour.setViewAdapter(new NumericWheelAdapter(context,1,12));
		// The "00" format is passed so minutes show with two digits.
		mWv_min.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "00"));
		
		// The hour wheel lists 1 to 12 at indices 0 to 11, so hour 12 selects index 11. Minute and
		// AM/PM values are used directly as indices.
		mWv_hour.setCurrentItem(mEventInfo.getEvent_hour()-1);
		mWv_min.setCurrentItem(mEventInfo.getEvent_minute());
		mWv_ampm.setCurrentItem(mEventInfo.getEvent_ampm());

		// Mirrors the shown time into Constents so the same values are kept while the time state
		// is reused.
		Constents.time_ampm = mEventInfo.getEvent_ampm();
		Constents.time_hour = mEventInfo.getEvent_hour();
		Constents.time_mimute = mEventInfo.getEvent_minute();
		
	}


	private void initEvents(){
		mRl_repeat.setOnClickListener(this);
		mRl_lable.setOnClickListener(this);
		
		mWv_hour.addScrollingListener(this);
		mWv_min.addScrollingListener(this);
		mWv_ampm.addScrollingListener(this);
	}
	
	/**
	 * The weeks value is a comma-terminated list of day indices into Constents.WEEKS. Empty or
	 * null gives "None", and exactly "0,1,2,3,4,5,6," gives "Everyday". Otherwise "1,3," splits
	 * into ["1","3"], because split drops the trailing empty piece, giving WEEKS[1] + ", " +
	 * WEEKS[3].
	 */
	private String getRepeatWeeks(){
		String names = "";
		String weeks = mEventInfo.getEvent_week();
		if(TextUtils.isEmpty(weeks)){
			names = "None";
			return names;
		}
		if(weeks.equals("0,1,2,3,4,5,6,")){
			names = "Everyday";
			return names;
		}
		String[] weekss = weeks.split(",");
		for(int i = 0;i<weekss.length;i++){
			if(i == weekss.length-1)
				names += Constents.WEEKS[Integer.parseInt(weekss[i])];
			else
				names += Constents.WEEKS[Integer.parseInt(weekss[i])]+", ";
		}
		return names;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_iv_back:
            // Discards a pending label before leaving; back() itself clears only the pending
            // weeks.
            Constents.currentLabel = null;
			back();
			break;
        case R.id.time_tv_done:
        	System.out.println("Done");
        	doDone();
        	break;
		case R.id.time_rl_repeat:
			EventRepeatFragment fragment = new EventRepeatFragment();
			Bundle args = new Bundle();
			String weeks  = mEventInfo.getEvent_week();
			// Arguments are attached only for a non-empty week list, so the repeat fragment then
			// gets no bundle at all.
			if(!TextUtils.isEmpty(weeks)){
				args.putString("weeksrepeat", weeks);
				fragment.setArguments(args);
			}
			NextOrPreUtil.setNext(EventTimeFragment.this, fragment,R.id.contents);
			break;
		case R.id.time_rl_lable:
			EventLabelFragment eventLabelFragment = new EventLabelFragment();
			Bundle argss = new Bundle();
			String names = mEventInfo.getEvent_name();
			if(!TextUtils.isEmpty(names)){
				argss.putString("weekslable", names);
				eventLabelFragment.setArguments(argss);
			}
			// Falls through into default, which only breaks.
			NextOrPreUtil.setNext(EventTimeFragment.this, eventLabelFragment,R.id.contents);
		default:
			break;
		}
	}
	
	
	private void doDone(){
		Constents.currentWeeks = null;
		Constents.currentLabel =null;
	  	// Saves before sending, so the database holds the edit even when the event is inactive and
	  	// nothing is sent.
	  	eventDao.update(mEventInfo); 	
	  	if(mEventInfo.isEvent_iswork()){
	  		System.out.println("11111111");
	  		String event_week = mEventInfo.getEvent_week();
		  	byte[] data = null;
		  	
		  	// Type 0 events go over Zigbee to Constents.currentNodeId, and all others become a
		  	// byte frame sent with TcpClient. In both branches an empty week list selects the
		  	// one-day form and a non-empty list selects the weekly form.
		  	if(mEventInfo.getEvent_type()==0){
		  		if(TextUtils.isEmpty(event_week)){
		  	   	   	SendZigbeeDataUtils.sendZigbeeDayData(Constents.currentNodeId, mEventInfo, Constents.currentEventPosition,context);
		  	     }else{
		  		   	SendZigbeeDataUtils.sendZigbeeWeekData(Constents.currentNodeId, mEventInfo, Constents.currentEventPosition);
		  	      }
		  		
		  	}else{
			  	// Worked example: currentOpenedIndex 0 and currentEventItem 1 give 0 * 8 + 1 = 1;
			  	// currentOpenedIndex 2 and currentEventItem 3 give 2 * 8 + 3 = 19.
			  	int serial_number = Constents.currentOpenedIndex * 8 + Constents.currentEventItem;
			  	if(TextUtils.isEmpty(event_week)){
			  		data = SendDayDataUtils.getDayDate(mEventInfo,serial_number,context);
			  	}else{
			  		data = SendWeekDataUtils.getWeekData(mEventInfo,serial_number);
			  	}
			  	TcpClient.send_data(data);
		  	}  	
	  	   } else{
	  		   System.out.println("22222");
	  	   }
		
		
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Values are taken only once scrolling stops, and the hour is stored as index plus one, so
		// index 0 means hour 1.
		int currentItem = wheel.getCurrentItem();
		switch (wheel.getId()) {
		case R.id.time_ampm_week:
			mEventInfo.setEvent_ampm(currentItem);
			Constents.time_ampm = currentItem;
			break;
		case R.id.time_hour_week:
			mEventInfo.setEvent_hour(currentItem+1);
			Constents.time_hour = currentItem+1;
			break;
		case R.id.time_min_week:
			mEventInfo.setEvent_minute(currentItem);
			Constents.time_mimute = currentItem;
			break;

		default:
			break;
		}
		
	}

	@Override
	public void back() {
		// Pops this fragment without saving, so edits stay only in mEventInfo and the Constents
		// time fields.
		Constents.currentWeeks = null;
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	
}
