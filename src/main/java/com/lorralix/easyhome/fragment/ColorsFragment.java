/*
 * Lets the user pick up to five colours for a lamp from the fixed palette in Constents.COLORS and
 * shows them in five slot circles. The lamp's stored colour string, read in onCreate, seeds
 * listcolor and total. Taps on the grid fill or clear slots and keep filled slots at the front. On
 * back, the fragment saves the five slots through LampsDao. A background thread then sends the
 * filled colours and two mode frames, and a timer closes the page.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorralix.easyhome.HomeActivity;
import com.lorralix.easyhome.bean.Colors;
import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.client.CmdContents;
import com.lorralix.easyhome.client.TcpClient;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.easyhome.utils.MachineUtils;
import com.lorralix.easyhome.view.CircleView;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ColorsFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout rl_progress;
	private GridView color_gv;
	private CircleView color_1;
	private CircleView color_2;
	private CircleView color_3;
	private CircleView color_4;
	private CircleView color_5;
	private LampsInfo lampInfo;
	// 记录颜色 已经经集合列表的形式表现
	Colors mColors =new Colors();
	LampsDao dao;
	// （颜色是否是被勾选的标志）
	ArrayList<Integer> listcolor = new ArrayList<Integer>();
	private MyAdapter adapter;
	private View mView;
	// 记录已经选择了多少个颜色
	int total  ;
	// Set when back's close came while the activity had saved its state.
	boolean closeOnResume;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "lamp" argument lampInfo stays null and mColors keeps its default colours.
		Bundle bb =getArguments();
		if (bb!=null) {
			lampInfo = (LampsInfo)bb.getSerializable("lamp");
			mColors.setColors(lampInfo.getLamp_rgbw_color());
		}
		listcolor = mColors.getColorArray();
		total = mColors.getSize();
		dao = new LampsDao(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (closeOnResume) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_colors, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	private void init() {
		mView.findViewById(R.id.color_iv_back).setOnClickListener(this);
		rl_progress = (RelativeLayout) mView.findViewById(R.id.color_progress);
		mView.findViewById(R.id.color_tv_clear).setOnClickListener(this);
		color_gv = (GridView) mView.findViewById(R.id.color_gv);
		color_1 = (CircleView) mView.findViewById(R.id.color_1);
		color_2 = (CircleView) mView.findViewById(R.id.color_2);
		color_3 = (CircleView) mView.findViewById(R.id.color_3);
		color_4 = (CircleView) mView.findViewById(R.id.color_4);
		color_5 = (CircleView) mView.findViewById(R.id.color_5);
		setcolors();
	}

	/**
	 * Reads fixed indices 0–4, so listcolor must always hold at least five entries.
	 */
	private void setcolors() {
		color_1.setPaintColor(listcolor.get(0));
		color_2.setPaintColor(listcolor.get(1));
		color_3.setPaintColor(listcolor.get(2));
		color_4.setPaintColor(listcolor.get(3));
		color_5.setPaintColor(listcolor.get(4));
		
	}

	private void initEvents() {
		adapter = new MyAdapter();
		color_gv.setAdapter(adapter);
		color_gv.setOnItemClickListener(new ItemClick());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.color_iv_back:
			back();
			break;

		case R.id.color_tv_clear:
			doClear();
		default:
			break;
		}
	}

	private void doback() {
		HomeActivity.show();
		// All five slots are saved, empty ones included, e.g. two picks give "a,b,0,0,0".
		String color =String.valueOf(listcolor.get(0))+","+String.valueOf(listcolor.get(1))+","+String.valueOf(listcolor.get(2))+","+String.valueOf(listcolor.get(3))+","+String.valueOf(listcolor.get(4));
		dao.update(lampInfo, SqliteDBHelper.LAMP_RGBW_COLOR, color );
		// The sleeps block this thread, not the UI thread. With 3 colours that is 3×0.5 + 0.5 + 1 =
		// 3 s before the timer is even scheduled.
		new Thread() {
			@Override
			public void run() {
				// Only the first total slots are sent, half a second apart; empty slots are
				// skipped.
				for(int i =0;i<total;i++){
					TcpClient.send_color((byte) Constents.currentRoomId,
							listcolor.get(i)
									, MachineUtils
							.getMachineId(Constents.currentOpenedIndex));
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TcpClient.send_data_modle((byte) Constents.currentRoomId, MachineUtils
						.getMachineId(Constents.currentOpenedIndex), 0x5b);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TcpClient.send_data_modle((byte) Constents.currentRoomId, MachineUtils
						.getMachineId(Constents.currentOpenedIndex), 0);
				final Timer timer =new Timer();
				// The page closes 2 s after the frames are sent, from the timer thread. If the activity
				// has saved its state by then, it closes when it resumes.
				timer.schedule(new TimerTask() {
			
					@Override
					public void run() {
						timer.cancel();
						HomeActivity.connectSocketHandler.sendEmptyMessage(CmdContents.dorf);
						FragmentActivity activity = getActivity();
						if (activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
							activity.getSupportFragmentManager().popBackStack();
						} else {
							closeOnResume = true;
						}
					}
				}, 2000);
			}
		}.start();
	}
	/**
	 * Clearing resets every slot and the count, and redrawing the grid then leaves no cell marked,
	 * since none of its colours is in a slot.
	 */
	private void doClear(){
		for(int i =0;i<listcolor.size();i++){
			listcolor.set(i, 0);
		}
		total =0;
		setcolors();
		adapter.notifyDataSetChanged();
	}
	
	// moves empty (0) slots towards the end of the list
	private ArrayList<Integer> sortColor(ArrayList<Integer> list){
		// One pass that swaps any zero one step to the right; because i moves along with it, a
		// single zero travels to the end, e.g. [a,0,b,c,0] becomes [a,b,c,0,0].
		for(int i =0;i<4;i++){
			if(list.get(i) == 0){
				Integer temp =list.get(i);
				list.set(i, list.get(i+1));
				list.set(i+1, temp);
			}
		}
		return list;
		
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Constents.COLORS.length;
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
			ViewHolder holder;
			if (convertView == null) {
				holder =new ViewHolder();
				convertView = View.inflate(context, R.layout.item_color, null);
				holder.cv = (CircleView) convertView.findViewById(R.id.item_cv);
				holder.iv = (TextView)convertView.findViewById(R.id.iv_black);
				convertView.setTag(holder);
			}else {
				holder =(ViewHolder) convertView.getTag();
			}
			// A cell is marked when its palette colour is in any slot.
			int color =  Color.parseColor(Constents.COLORS[position]);
			holder.cv.setPaintColor(color);
			//是否被勾选
			if(listcolor.contains(color)){
				holder.iv.setSelected(true);
			}else{
				holder.iv.setSelected(false);
			}
			return convertView;
		}

	}
	class ViewHolder{
		private CircleView cv;
		private TextView iv;
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("color  + = " + position);
			TextView iv = (TextView) view.findViewById(R.id.iv_black);
			CircleView cv =(CircleView) view.findViewById(R.id.item_cv);
			// Deselecting zeroes the matching slot and compacts the list so the filled slots stay
			// in front.
			if (iv.isSelected()) {
				System.out.println("sss");
				iv.setSelected(false);

					total -- ;
				
				int color = Color.parseColor(Constents.COLORS[position]);
				for (int i =0;i<5;i++) {
					if (listcolor.get(i) == color) {
						listcolor.set(i, 0);
					}
				}
				listcolor =sortColor(listcolor);

			} else {
				System.out.println("uuuu");
					total ++;
				// A sixth pick is undone and reported in a dialog, so total stays within 0–5.
				if(total >= 6){
					
					total --;
					OneSelectDialog oneSelectDialog =new OneSelectDialog(context.getResources().getString(R.string.nomorecolor));
					oneSelectDialog.show(getFragmentManager(),"");
				}else{
					iv.setSelected(true);
					// The new colour goes into the first free slot, e.g. total going from 2 to 3
					// writes index 2.
					listcolor.set(total-1,Color.parseColor(Constents.COLORS[position]));
				}
			}
			setcolors();
		}
	}

	@Override
	public void back() {
		doback();
	}
}
