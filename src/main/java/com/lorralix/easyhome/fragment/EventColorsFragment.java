/*
 * Edits the colour, brightness, white level, on/off and run settings of one lamp event, and on
 * Done saves and transmits it. onCreate reads the EventInfo and LampsInfo from the arguments. init
 * fills the views from them and hides controls by rf type, and initEvents attaches the listeners
 * afterwards. Listeners write back into the shared mEventInfo: the picker colour on release,
 * slider values when a drag stops, and the switch and run flags on click. doDone derives the event
 * mode, updates the event through EventDao, sends it by Zigbee or TCP when the event is working,
 * then pops the back stack.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.EventInfo;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.EventDao;
import com.lorralix.easyhome.utils.ColorAddValue;
import com.lorralix.easyhome.utils.SendDayDataUtils;
import com.lorralix.easyhome.utils.SendWeekDataUtils;
import com.lorralix.easyhome.utils.SendZigbeeDataUtils;
import com.lorralix.easyhome.view.ColorPickerView;
import com.lorralix.rafeedsmart.R;

/**
 * 包名 : com.lorralix.easyhome.fragment
 */
public class EventColorsFragment extends BaseFragment implements
		View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	
	private ImageView mIv_bg;
	private ImageView mIv_lamppic;
	private TextView mTv_lamp;
	private TextView mTv_lampname;
	private TextView mTv_w;
	private ImageView mIv_kaiguan;
	private RelativeLayout mRl_w;
	private LinearLayout mLl_zidy;
	private TextView mTv_br;
	private SeekBar mSb_br;
	private ImageButton mIb_run;
	private ColorPickerView mZidingyi;
	private View mView;
	private SeekBar mSb_w;
	/**
	 * Event being edited; every listener writes into this same object, and doDone persists it.
	 */
	EventInfo mEventInfo;
	LampsInfo mLampsInfo;
	EventDao mEventDao;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			// init dereferences both objects without checks, so the arguments must carry them
			// under these keys.
			mEventInfo = (EventInfo) bundle.getSerializable("ecolors");
			mLampsInfo = (LampsInfo) bundle.getSerializable("ecolorslamp");
		}
	}
	
	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_eventcolors, null);
		return mView;
	}
	
	@Override
	public void initData() {
		super.initData();
		mEventDao = new EventDao(context);
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	private void init() {
		mView.findViewById(R.id.ecolor_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.ecolor_tv_done).setOnClickListener(this);
		mRl_w = (RelativeLayout) mView.findViewById(R.id.ecolor_rl_w);
		mLl_zidy = (LinearLayout) mView.findViewById(R.id.ecolor_ll_zidingyi);
		
		mIv_bg = (ImageView) mView.findViewById(R.id.RGBW_iv_bg);
		// Preview colour is the stored colour scaled by brightness as a fraction, e.g. brightness
		// 40 gives getColor(color, 0.4f).
		int bgColor = ColorAddValue.getColor(mEventInfo.getEvent_rgbw(), mEventInfo.getEvent_rgbw_br()/100f);
		mIv_bg.setBackgroundColor(bgColor);
	
		mIv_lamppic = (ImageView) mView.findViewById(R.id.ecolor_iv_lamppic);
		// A null or empty picture URL shows the shared default bitmap; otherwise the URL is
		// displayed with that bitmap as the fallback.
		if(mLampsInfo.getLamp_picurl()==null||mLampsInfo.getLamp_picurl().equals("")){
			mIv_lamppic.setImageBitmap(HomeActivity.defaultLampBitmap);
		}else {
			HomeActivity.mPhotosUtils.display(mIv_lamppic, mLampsInfo.getLamp_picurl(), HomeActivity.defaultLampBitmap);
		}

		mTv_lamp = (TextView) mView.findViewById(R.id.ecolor_tv_name); 
		int rfType = mEventInfo.getEvent_rf_type();
		String modeName =null;
		mTv_lampname = (TextView) mView.findViewById(R.id.ecolor_tv_lampsname);
		mTv_lampname.setText(mLampsInfo.getLamp_name());
		
		mIv_kaiguan = (ImageView) mView.findViewById(R.id.ecolor_iv_kaiguan);
		// The switch view is selected when the event is off; onClick keeps this inverse pairing.
		mIv_kaiguan.setSelected(!mEventInfo.isEvent_onoff());
		
		mZidingyi = (ColorPickerView) mView.findViewById(R.id.ecolor_tv_zidingyi);
		
		mIb_run = (ImageButton) mView.findViewById(R.id.ecolor_run);
		mIb_run.setSelected(mEventInfo.getEvent_rgbw_run()==1);
		
		// Mode decides which controls show. RGBW keeps the white slider except for event type 0,
		// and RGB and CCT hide it. CCT also takes the picker out of RGB mode and hides run while
		// keeping its space. DIM hides white, run and the picker. Any other type leaves modeName
		// null.
		if (rfType == Constents.RGBW) {
			modeName = context.getString(R.string.rgbw);
			mZidingyi.setColor(mEventInfo.getEvent_rgbw());
			if (mEventInfo.getEvent_type()==0) {
				mRl_w.setVisibility(View.GONE);
			}
		}else if (rfType == Constents.RGB) {
			modeName = context.getString(R.string.rgb);
			mZidingyi.setColor(mEventInfo.getEvent_rgbw());
			mRl_w.setVisibility(View.GONE);
		}else if (rfType == Constents.CCT) {
			modeName = context.getString(R.string.cct);
			mZidingyi.setRGBMode(false);
			mZidingyi.setColor(mEventInfo.getEvent_rgbw());
			mRl_w.setVisibility(View.GONE);
			mIb_run.setVisibility(View.INVISIBLE);
		}else if (rfType == Constents.DIM) {
			modeName = context.getString(R.string.dim);
			mRl_w.setVisibility(View.GONE);
			mIb_run.setVisibility(View.GONE);
			mLl_zidy.setVisibility(View.GONE);
		}
		
		mTv_lamp.setText(modeName);

		mTv_w = (TextView) mView.findViewById(R.id.ecolor_tv_w);
		// Sliders are filled here, before initEvents attaches their listener, so these setProgress
		// calls do not reach onProgressChanged.
		mTv_w.setText(mEventInfo.getEvent_rgbw_w()+"%");
		mSb_w = (SeekBar) mView.findViewById(R.id.ecolor_ww);
		mSb_w.setProgress(mEventInfo.getEvent_rgbw_w());
		mTv_br = (TextView) mView.findViewById(R.id.ecolor_tv_br);
		mTv_br.setText(mEventInfo.getEvent_rgbw_br()+"%");
		mSb_br = (SeekBar) mView.findViewById(R.id.ecolor_br);
		mSb_br.setProgress(mEventInfo.getEvent_rgbw_br());
	}
	
	private void initEvents() {
		mIv_kaiguan.setOnClickListener(this);
		mIb_run.setOnClickListener(this);
		mSb_w.setOnSeekBarChangeListener(this);
		mSb_br.setOnSeekBarChangeListener(this);
		
		// onColorChanged only previews the colour with the stored brightness; the colour is
		// written to the event only when onStopChange fires.
		mZidingyi.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void onStopChange(int color, int hue) {
				mEventInfo.setEvent_rgbw(color);
			}
			@Override
			public void onColorChanged(int color, int hue) {
					// 先适配界面颜色
					int rgbw_br = mEventInfo.getEvent_rgbw_br();
					float brightness = rgbw_br / 100f;
					int lampColor = ColorAddValue.getColor(color,brightness);
					mIv_bg.setBackgroundColor(lampColor);

					// Picking a colour on RGBW or RGB turns run off on both the button and the
					// event; CCT and other types keep it.
					if (mEventInfo.getEvent_rf_type()==Constents.RGBW) {
						mIb_run.setSelected(false);
						mEventInfo.setEvent_rgbw_run(0);
					}else if (mEventInfo.getEvent_rf_type()==Constents.RGB) {
						mIb_run.setSelected(false);
						mEventInfo.setEvent_rgbw_run(0);
					}else if (mEventInfo.getEvent_rf_type()==Constents.CCT) {
					} else {
					}
					
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ecolor_iv_back:
				back();
				break;
				
			case R.id.ecolor_tv_done:
				doDone();
				break;
				
			case R.id.ecolor_iv_kaiguan:
				// Both branches flip the stored on/off flag while the view's selection flips the
				// other way, so selected stays equal to not-on.
				if (!mIv_kaiguan.isSelected()) {
					mIv_kaiguan.setSelected(true);
					mEventInfo.setEvent_onoff(!mEventInfo.isEvent_onoff());
				}else {
					mIv_kaiguan.setSelected(false);
					mEventInfo.setEvent_onoff(!mEventInfo.isEvent_onoff());
				}
				break;
			case R.id.ecolor_run:
				doRun();
				break;
		}
	}
	
	private void doDone() {
		//发送数据
		if (mEventInfo.isEvent_onoff()) {
			if (mEventInfo.getEvent_rgbw_run()==1) {
				mEventInfo.setEvent_mode(1);
			}else {
				mEventInfo.setEvent_mode(2);
			}
		}else {
			mEventInfo.setEvent_mode(0);
		}
		// The event is saved before sending, so it persists even when it is not working and
		// nothing is sent.
		mEventDao.update(mEventInfo);
		if (mEventInfo.isEvent_iswork()) {
			System.out.println("fama");
			String event_week = mEventInfo.getEvent_week();
			// Type 0 goes by Zigbee to the current node and event position; other types are built
			// into bytes and sent over TCP. An empty week string picks the day form, otherwise the
			// week form is used.
			if (mEventInfo.getEvent_type()==0) {
				// zigbee
				if (TextUtils.isEmpty(event_week)) {
					SendZigbeeDataUtils
						.sendZigbeeDayData(Constents.currentNodeId,mEventInfo,Constents.currentEventPosition,context);
				}else{
					SendZigbeeDataUtils
					 .sendZigbeeWeekData(Constents.currentNodeId,mEventInfo,Constents.currentEventPosition);
				}
				
			}else {
				// Events come in groups of eight, one group a lamp, e.g. index 0 and item 1 give
				// 0 * 8 + 1 = 1; index 2 and item 3 give 16 + 3 = 19.
				int serial_number = Constents.currentOpenedIndex * 8 + Constents.currentEventItem;
				byte[] data;
				if (TextUtils.isEmpty(event_week)) {
					data = SendDayDataUtils.getDayDate(mEventInfo, serial_number,context);
				}else{
					data = SendWeekDataUtils.getWeekData(mEventInfo, serial_number);
				}
				TcpClient.send_data(data);
				
			}
		}else {
			System.out.println("no fama ");
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}

	private void doRun() {
		// Toggles the run button and keeps the event's run flag at 1 when selected and 0
		// otherwise.
		if (mIb_run.isSelected()) {
			mIb_run.setSelected(false);
			mEventInfo.setEvent_rgbw_run(0);
		}else {
			mIb_run.setSelected(true);
			mEventInfo.setEvent_rgbw_run(1);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs on each slider step and only updates labels and the preview; values reach the event
		// in onStopTrackingTouch. The white slider leaves the preview unchanged.
		switch (seekBar.getId()) {
		case R.id.ecolor_ww:
			mTv_w.setText(progress+"%");
			break;
		case R.id.ecolor_br:
			mTv_br.setText(progress+"%");
			int lamp_rgbw = mEventInfo.getEvent_rgbw();
			// Preview uses the stored colour, which the picker updates only on release.
			int color = ColorAddValue.getColor(lamp_rgbw, progress / 100f);
			mIv_bg.setBackgroundColor(color);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Copies the slider's final position into the event once the drag ends.
		switch (seekBar.getId()) {
		case R.id.ecolor_ww:
			mEventInfo.setEvent_rgbw_w(mSb_w.getProgress());
			break;
		case R.id.ecolor_br:
			mEventInfo.setEvent_rgbw_br(mSb_br.getProgress());
			break;
		}
		
	}

	@Override
	public void back() {
		// Leaves without saving or sending anything.
		getActivity().getSupportFragmentManager().popBackStack();
	}

}
