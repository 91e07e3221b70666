/*
 * Lists the lighting scenes of one room and lets the user recall, save or edit each one. onCreate
 * picks the room, from the "scene" argument or else the database, and reads its type. initData
 * splits the stored scenes into RF and Zigbee lists, and initEvent binds the list view to the
 * adapter that matches the room type. A tap on a row only records currentPosition and posts a
 * message, and mHandler then builds the scene frames and sends them through TcpClient. Edit opens
 * EditDialog, and its camera and album choices return through onActivityResult, which stores the
 * image URI on mCurrentSceneInfo and in the database.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SceneDao;
import com.lorralix.easyhome.utils.NextOrPreUtil;
import com.lorralix.easyhome.utils.SceneDataUtils;
import com.lorralix.easyhome.view.EditDialog;
import com.lorralix.easyhome.view.SceneSlidingRemoveView;
import com.lorralix.rafeedsmart.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SceneFragment extends BaseFragment implements View.OnClickListener {

	private View mView;
	private ListView mLv;
	/**
	 * Scene whose Edit button was pressed last; onActivityResult and handler message 0 write the
	 * new image into it, so it must be set before a camera or album result arrives.
	 */
	private SceneInfo mCurrentSceneInfo;//当前场景
	private ArrayList<SceneInfo> mData;//RF+Zigbee
	private SeceneAdapter mAdapter;
	private SeceneZigbeeAdapter mZingbeeAdapter;
	private SceneDao mDao;
	private RoomInfo mRoomInfo;
	/**
	 * Room type copied from mRoomInfo: 0 selects the Zigbee list and adapter, and any other value
	 * selects the RF ones.
	 */
	private int mType;
	private Uri mImageUri;//设置照片路径
	private ArrayList<SceneInfo> mRfData;//RF数据
	private ArrayList<SceneInfo> mZigbeeData;//Zigbee数据
	/**
	 * Lamps with lamp_type 0. initData builds this list only when at least one Zigbee scene
	 * exists, and that is also the only case in which a Zigbee row exists to post messages 3 and
	 * 4, which loop over it.
	 */
	private ArrayList<LampsInfo> mZigbeeLamp;//Zigbee灯
	private LampsDao mLampsDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A RoomInfo passed under the "scene" key takes priority; without one, the room is read
		// from RoomDao.
		if(bundle != null){
			mRoomInfo = (RoomInfo) bundle.getSerializable("scene");
		}
		if(mRoomInfo == null){
			RoomDao roomDao = new RoomDao(context);
			mRoomInfo = roomDao.queryById();
		}
		mType = mRoomInfo.getType();//Rf---1    Zigbee---0
	}

	@Override
	public View initView() {
		mView = View.inflate(context, R.layout.fragment_scene, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		mLampsDao = new LampsDao(context);
		mDao = new SceneDao(context);
		mData = mDao.queryById();
		mRfData = new ArrayList<SceneInfo>();
		mZigbeeData = new ArrayList<SceneInfo>();
		// Each scene goes into exactly one list by scene_type: 0 goes to mZigbeeData and anything
		// else to mRfData. The lamp list is rebuilt for every Zigbee scene, with the same result
		// each time.
		for(SceneInfo info : mData){
			if(info.getScene_type() == 0){
				mZigbeeData.add(info);
				ArrayList<LampsInfo> query = mLampsDao.query();
				mZigbeeLamp = new ArrayList<LampsInfo>();
				for(LampsInfo lampinfo : query){
					if(lampinfo.lamp_type == 0){
						mZigbeeLamp.add(lampinfo);
					}
				}
			}else{
				mRfData.add(info);
			}
		} 
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		init();
		initEvents();
	}

	private void init() {
		mView.findViewById(R.id.secene_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.secene_iv_info).setOnClickListener(this);
		mLv = (ListView) mView.findViewById(R.id.secene_lv);
	}
	
	private void initEvents() {
		setAdapter();
	}

	/** 设置Adapter*/
	private void setAdapter() {
		// Only one adapter is created and attached, chosen by the room type rather than by the
		// scene types. For example, a room of type 0 shows only mZigbeeData even if RF scenes were
		// loaded.
		if(mType == 0){
			if(mZingbeeAdapter == null){
				mZingbeeAdapter = new SeceneZigbeeAdapter();
			}
			mLv.setAdapter(mZingbeeAdapter);
		}else{
			if(mAdapter == null){
				mAdapter = new SeceneAdapter();
			}
			mLv.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.secene_iv_back:
			back();
			break;
		}
	}
	
	/**编辑点击事件（RF）*/
	private void clickRfEdit(final SceneInfo sceneInfo) {
		// Choice 1 opens NameFragment with mode 2 and the scene under key "2"; choices 2 to 4 only
		// log. Every choice closes the dialog.
		final EditDialog dialog = new EditDialog(context);
		dialog.setOnEditClickListener(new EditDialog.OnEditClickListener() {
			@Override
			public void onClick(int falg) {
				switch(falg){
				case 1:
					System.out.println("111name");
					NameFragment nameFragment = new NameFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("namefragment", 2);
					bundle.putSerializable("2", sceneInfo);
					nameFragment.setArguments(bundle);
					NextOrPreUtil.setNext(SceneFragment.this, nameFragment, R.id.contents);
					break;
				case 2:
					System.out.println("222camera");
					break;
				case 3:
					System.out.println("333album");
					break;
				case 4:
					System.out.println("444cancel");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**编辑点击事件（Zigbee）*/
	private void clickZigbeeEdit(final SceneInfo sceneInfo) {
		// The name flow is the same as in the RF version, but choice 2 starts CameraActivity and
		// choice 3 starts an image picker. Their results come back to onActivityResult as
		// REQUESTCODE_IMG and REQUESTCODE_PICK.
		final EditDialog dialog = new EditDialog(context);
		dialog.setOnEditClickListener(new EditDialog.OnEditClickListener() {
			@Override
			public void onClick(int falg) {
				switch(falg){
				case 1:
					System.out.println("111name");
					NameFragment nameFragment = new NameFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("namefragment", 2);
					bundle.putSerializable("2", sceneInfo);
					nameFragment.setArguments(bundle);
					NextOrPreUtil.setNext(SceneFragment.this, nameFragment, R.id.contents);
					break;
				case 2: {
					System.out.println("222camera");
					Intent intent = new Intent();
					intent.setClass(getActivity(), CameraActivity.class);
					startActivityForResult(intent, Constents.REQUESTCODE_IMG);
					break;
				}
				case 3: {
					System.out.println("333album");
					final Intent intent3 = new Intent(Intent.ACTION_PICK, null);
					intent3.setType("image/*");
					SceneFragment.this.startActivityForResult(intent3, Constents.REQUESTCODE_PICK);
					break;
				}
				case 4:
					System.out.println("444cancel");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		System.out.println("  dao   zhe   le   s>>>>>>>>>>>>>>>>>>>>>>>>>");
		super.onActivityResult(requestCode, resultCode, data);
		// An album pick is not used directly: the image is first sent to CropImageActivity. Only
		// the crop result or a camera result sets the scene's picture URL and saves it with
		// updateScene.
		switch (requestCode) {
		case Constents.REQUESTCODE_PICK:
			HomeActivity.isScan = false;
			if (data != null) {
				Intent crop_intent = new Intent(context,CropImageActivity.class);
				crop_intent.setData(data.getData());
				startActivityForResult(crop_intent, Constents.REQUESTCODE_CROP);
			}
			break;
		case Constents.REQUESTCODE_CROP:
			HomeActivity.isScan = false;
			if (data != null) {
				// The message is queued on mHandler and handled only after this method returns, by
				// which time mImageUri has been assigned for message 0 to read.
				mHandler.sendEmptyMessage(0);
				mImageUri = data.getData();
				String pic_uri = mImageUri.toString();
				mCurrentSceneInfo.setScene_picurl(pic_uri);
				mDao.updateScene(mCurrentSceneInfo);
			}
			break;
		case Constents.REQUESTCODE_IMG://拍照
			if (data != null) {
				mHandler.sendEmptyMessage(0);
				mImageUri = data.getData();
				String pic_uri = mImageUri.toString();
				mCurrentSceneInfo.setScene_picurl(pic_uri);
				mDao.updateScene(mCurrentSceneInfo);
			}
			break;
		}
	}
	@Override
	public void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * Runs the work behind each row tap. Message 0 refreshes the list after a new picture, 1 and 2
	 * send two RF scene frames 500 ms apart, and 3 and 4 send one Zigbee recall or store frame per
	 * Zigbee lamp, also 500 ms apart. All of them read currentPosition, which the tapped row sets
	 * just before posting.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String pic_uri = mImageUri.toString();
				mCurrentSceneInfo.setScene_picurl(pic_uri);
				if(mType == 0){
					mZingbeeAdapter.notifyDataSetChanged();
				}
				else{
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// RF recall sends a frame for scene -1 first and then, after the pause, the frame
				// for the tapped row. For example, row 2 sends getSceneData(-1) and then
				// getSceneData(2), both to Constents.currentRoomId with -1 as the second byte.
				TcpClient.send_data((byte)Constents.currentRoomId, (byte) -1,SceneDataUtils.getSceneData(-1));
				//延时一下开启sc
				SystemClock.sleep(500);
				TcpClient.send_data((byte)Constents.currentRoomId, (byte) -1,SceneDataUtils.getSceneData(currentPosition));
				//执行场景点击事件(RF)
				break;
			case 2:
				// RF save uses the same two-frame pattern but starts with scene -2.
				TcpClient.send_data((byte)Constents.currentRoomId, (byte) -1,SceneDataUtils.getSceneData(-2));
				SystemClock.sleep(500);
			    TcpClient.send_data((byte)Constents.currentRoomId, (byte) -1,SceneDataUtils.getSceneData(currentPosition));
				break;
			case 3:
				//Zigbee场景调用
				for(int i=0;i<mZigbeeLamp.size();i++){
					LampsInfo lampsInfo = mZigbeeLamp.get(i);
					int nodeid = lampsInfo.getLamp_zigbee_nodeid();
					// The row position, cast to a byte, is used as the Zigbee scene number, and
					// each lamp's node id addresses its own frame. With 3 lamps this loop sends 3
					// frames and pauses 1.5 s in total.
					byte[] storeScene = ZigbeeData.getRecallScene(nodeid, (byte)currentPosition);
					TcpClient.send_data_zig(storeScene);
					SystemClock.sleep(500);
				}
				break;
			case 4:
				for(int i=0;i<mZigbeeLamp.size();i++){
					LampsInfo lampsInfo = mZigbeeLamp.get(i);
					int nodeid = lampsInfo.getLamp_zigbee_nodeid();
					// Store mirrors recall, with the same lamps and the same position byte, but
					// builds the frame with getStoreScene.
					byte[] storeScene = ZigbeeData.getStoreScene(nodeid, (byte)currentPosition);
					TcpClient.send_data_zig(storeScene);
					SystemClock.sleep(500);
				}
				break;
			}
		};
	};
	/**
	 * Row index of the last recall or save tap; it is -1 until the first tap.
	 */
	int currentPosition = -1;

	/**RF场景*/
	class SeceneAdapter extends BaseAdapter {

		/**
		 * Rows are read straight from mRfData by position in getView; getItem returns null and
		 * getItemId returns 0.
		 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row view is reused as it is, and every label and listener below is reset
			// for the new position, so a reused view takes on the current row's scene.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_scene_edit, null);
			}
			final SceneInfo sceneInfo = mRfData.get(position);
			final SceneSlidingRemoveView msrv = (SceneSlidingRemoveView) convertView.findViewById(R.id.srv_test);
			//设置图片
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.scene_iv_pic);
			String url = sceneInfo.getScene_picurl();
			// An empty or null URL shows the shared default bitmap; otherwise mPhotosUtils loads
			// the stored URI, with that bitmap as the fallback.
			if(TextUtils.isEmpty(url)){
				iv_pic.setImageBitmap(HomeActivity.defaultRoomBitmap);
			}else{
				HomeActivity.mPhotosUtils.display(iv_pic, url, HomeActivity.defaultRoomBitmap);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.scene_tv_name);
			// The label appends the 1-based row number; for example, a scene named "Scene" at
			// position 0 reads "Scene1".
			tv_name.setText(sceneInfo.getScene_name()+ (position+1));
			TextView tv_save = (TextView) convertView.findViewById(R.id.scene_save);
			TextView tv_edit = (TextView) convertView.findViewById(R.id.scene_edit);
			// A tap on the sliding row itself recalls the scene (message 1), while the Save button
			// closes the slide and stores it (message 2).
			msrv.setOnClickListener2(new SceneSlidingRemoveView.OnClickListener2() {
				
				@Override
				public void onClick(int flag) {
					currentPosition = position;
					mHandler.sendEmptyMessage(1);
				}
			});
			
			tv_save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentPosition = position;
					msrv.closeDeleteAnim();
					mHandler.sendEmptyMessage(2);
				}
			});
			tv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msrv.closeDeleteAnim();
					// Kept so that a later camera or album result updates this scene.
					mCurrentSceneInfo = sceneInfo;
					clickZigbeeEdit(sceneInfo);
				}
			});
			return convertView;
		}
	}
	
	/**Zigbee设备*/
	class SeceneZigbeeAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_scene_edit, null);
			}
			// Zigbee rows are built like RF rows, but they post messages 3 (recall) and 4 (store),
			// which address every Zigbee lamp.
			final SceneInfo sceneInfo = mZigbeeData.get(position);
			final SceneSlidingRemoveView msrv = (SceneSlidingRemoveView) convertView.findViewById(R.id.srv_test);
			//设置图片
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.scene_iv_pic);
			String url = sceneInfo.getScene_picurl();
			if(TextUtils.isEmpty(url)){
				iv_pic.setImageBitmap(HomeActivity.defaultRoomBitmap);
			}else{
				HomeActivity.mPhotosUtils.display(iv_pic, url, HomeActivity.defaultRoomBitmap);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.scene_tv_name);
			tv_name.setText(sceneInfo.getScene_name()+ (position+1));
			TextView tv_save = (TextView) convertView.findViewById(R.id.scene_save);
			TextView tv_edit = (TextView) convertView.findViewById(R.id.scene_edit);
			msrv.setOnClickListener2(new SceneSlidingRemoveView.OnClickListener2() {
				
				@Override
				public void onClick(int flag) {
					currentPosition = position;
					mHandler.sendEmptyMessage(3);
				}
			});
			
			tv_save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msrv.closeDeleteAnim();
					currentPosition = position;
					mHandler.sendEmptyMessage(4);
				}
			});
			tv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					msrv.closeDeleteAnim();
					mCurrentSceneInfo = sceneInfo;
					clickZigbeeEdit(sceneInfo);
				}
			});
			return convertView;
		}
	}
}
