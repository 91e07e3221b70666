/*
 * Lets the user rename a room, a lamp or a scene that arrives as a Serializable fragment argument,
 * with an int selecting the kind: 0 room, 1 lamp, 2 scene. onCreate reads the kind and the object;
 * initView inflates the layout; initEvent fills the field and then opens the keyboard. Done writes
 * a non-empty name into the object, stores it through the matching DAO and pops the back stack. An
 * empty name, or back, pops without saving.
 */
package com.lorralix.easyhome.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.RoomInfo;
import com.lorralix.easyhome.bean.SceneInfo;
import com.lorralix.easyhome.db.LampsDao;
import com.lorralix.easyhome.db.RoomDao;
import com.lorralix.easyhome.db.SceneDao;
import com.lorralix.easyhome.db.SqliteDBHelper;
import com.lorralix.rafeedsmart.R;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 名字输入框
 */
public class NameFragment extends BaseFragment implements OnClickListener {

	private ImageView mIv_x;
	private EditText mEv_name;
	/**
	 * Kind selector read from "namefragment"; any value other than 0, 1 or 2 leaves mSerializable
	 * null and the field blank.
	 */
	private int mFragment;
	/**
	 * The object being renamed; doDone edits it in place before passing it to a DAO.
	 */
	private Serializable mSerializable;
	/**
	 * Assigned only inside the timer task scheduled by initEvents; doDone and doBack use it to
	 * hide the keyboard.
	 */
	private InputMethodManager mInputManager;
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The object's key is the kind number as a string, so kind 1 reads the lamp from key "1".
		Bundle bundle = getArguments();
		if(bundle!=null){
			mFragment = bundle.getInt("namefragment");
			switch (mFragment) {
			case 0://房间
				mSerializable = bundle.getSerializable("0");
				break;
			case 1://单灯
				mSerializable = bundle.getSerializable("1");
				break;
			case 2://场景
				mSerializable = bundle.getSerializable("2");
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public View initView() {
		// Kept in a field because init and initEvents look up their views through it, so initView
		// must run before initEvent.
		mView = View.inflate(context, R.layout.fragment_name, null);
		return mView;
	}
	

	@Override
	public void initData() {
		
		super.initData();
	}
	
	@Override
	public void initEvent() {
		
		super.initEvent();
		// init must come first: it assigns mEv_name and mIv_x, which initEvents uses.
		init();
		initEvents();
	}
	
	/**
	 * 初始化表头和设置名字
	 */
	@SuppressLint("NewApi")
	private void init() {
		
		//标题
		mView.findViewById(R.id.edit_iv_back).setOnClickListener(this);
		mView.findViewById(R.id.edit_tv_done).setOnClickListener(this);
		
		mEv_name = (EditText) mView.findViewById(R.id.edit_et_name);
		mIv_x = (ImageView) mView.findViewById(R.id.edit_iv_x);
		
		// Stays empty for an unknown kind, so the field starts blank.
		String name = "";
		switch (mFragment) {
		case 0:
				RoomInfo roomInfo = (RoomInfo) mSerializable;
				name = roomInfo.getRoomName();
			break;
		case 1:
			LampsInfo lampsInfo = (LampsInfo) mSerializable;
			name = lampsInfo.getLamp_name();
			break;
		case 2:
			SceneInfo sceneInfo = (SceneInfo) mSerializable;
			name = sceneInfo.getScene_name();
			break;
		default:
			break;
		}
		mEv_name.setText(name);
	}

	private void initEvents() {
		mIv_x.setOnClickListener(this);
		
		//设置焦点
		mEv_name.setFocusable(true);
		mEv_name.setFocusableInTouchMode(true);
		mEv_name.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context
				.INPUT_METHOD_SERVICE);
		// 显示键盘
		inputManager.showSoftInput(mEv_name, 0);
		
		// Asks for the keyboard a second time from a Timer thread with zero delay; the task
		// cancels its own timer, so it runs only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				mInputManager = (InputMethodManager) mEv_name.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputManager.showSoftInput(mEv_name, 0);
			}
		}, 0);
	}

	/**
	 * 处理事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_iv_back:
			back();
			break;
		case R.id.edit_tv_done:
			doDone();
			break;
		case R.id.edit_iv_x:
			// Clearing the field means a following Done leaves without saving.
			mEv_name.setText("");
			break;
		}
	}
	
	/**
	 * 完成
	 */
	private void doDone() {
		
		//隐藏键盘
		mInputManager.hideSoftInputFromWindow(
				mEv_name.getWindowToken(), 0);
		
		//拿到名字
		String name = mEv_name.getText().toString();
		
		//为空，返回上个fragment
		if (TextUtils.isEmpty(name)) {
			// With an empty name every kind just pops back, and the stored name is unchanged.
			switch (mFragment) {
			case 0:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 1:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 2:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			default:
				break;
			}
			
		} else {
			System.out.println("ssss   -----");
			switch (mFragment) {
			case 0:
					RoomInfo roomInfo = (RoomInfo) mSerializable;
					// The room object is changed in place, and then updateRoom stores the whole
					// object.
					roomInfo.setRoomName(name); 
					RoomDao roomDao = new RoomDao(context);
					roomDao.updateRoom(roomInfo);
					getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 1://保存灯名字
				LampsInfo lampsInfo = (LampsInfo) mSerializable;
				lampsInfo.setLamp_name(name);
				LampsDao lampsDao = new LampsDao(context);
				// For lamps only the LAMP_NAME column is written, with the new name; rooms and
				// scenes pass the whole object.
				lampsDao.update(lampsInfo, SqliteDBHelper.LAMP_NAME,lampsInfo.getLamp_name());
				
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 2://场景
				SceneInfo sceneInfo = (SceneInfo) mSerializable;
				sceneInfo.setScene_name(name);
				SceneDao dao = new SceneDao(context);
				dao.updateScene(sceneInfo);
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Leaves regardless of what was typed; the edited text is discarded and nothing is stored.
	 */
	private void doBack() {
		//隐藏键盘
		mInputManager.hideSoftInputFromWindow(
				mEv_name.getWindowToken(), 0);
		
			switch (mFragment) {
			case 0:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 1:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case 2:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			default:
				break;
			}
		}

		
	/**
	 * 返回
	 */
	@Override
	public void back() {
		doBack();
	}

}
