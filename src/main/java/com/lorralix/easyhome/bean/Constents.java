/*
 * Static shared state: the currently selected room, lamp, node, event and fragment, the active
 * swipe-row views, time-picker values, and fixed tables of colours and weekday names. Most fields
 * are mutable statics, so every class reads and writes the same values and nothing here guards
 * concurrent access.
 */
package com.lorralix.easyhome.bean;

import android.app.Fragment;

import com.lorralix.easyhome.view.AddzigbeeSlidingRemoveView;
import com.lorralix.easyhome.view.AllzigbeeSlidingRemoveView;
import com.lorralix.easyhome.view.EXSlidingRemoveView;
import com.lorralix.easyhome.view.EXZigSlidingRemoveView;
import com.lorralix.easyhome.view.EventSlidingRemoveView;
import com.lorralix.easyhome.view.MySlidingRemoveView;
import com.lorralix.easyhome.view.SceneSlidingRemoveView;

import java.util.ArrayList;

public class Constents {

   /**
    * Filled by HomeActivity.onCreate with 1 to 64, and null until then.
    */
   public static ArrayList<Integer> number;
   /**
    * 63 colour strings in "#RRGGBB" form, so valid indexes are 0 to 62.
    */
   public static final String[] COLORS={
	   "#FFFFFF"//白色
	   ,"#FFFF00"
	   ,"#FEDAB8"//米色
	   ,"#FFD801"//黄色
	   ,"#FFC0CB"//粉色

	   ,"#FEA501"//橙色
	   ,"#FFBE00"//金色
	   ,"#FF7F50"//珊瑚色
	   ,"#FF69B3"//花红色
	   ,"#FF6448"//金橘色

	   ,"#FF4500"//橙红色
	   ,"#FF1494"//深粉色
	   ,"#FF00FF"//紫红色
	   ,"#FF0000"//红色
	   ,"#FA8071"
	   
	   ,"#F4A361"//沙棕
	   ,"#F0E78C"//卡其黄
	   ,"#EE82EF"//紫色
	   ,"#EA967A"//淡深橙
	   ,"#DDA0DC"//李子色
	   
	   ,"#DC143B"//朱红色
	   ,"#DAA521"//金麒麟
	   ,"#DA70D5"//洋李色
	   ,"#D1B48C"//赭色
	   ,"#D3691F"//巧克力色
	   
	   ,"#CE8540"//秘鲁色
	   ,"#CE5C5C"
	   ,"#C71585"//深粉红
	   ,"#BDB76B"//深卡其
	   ,"#BD8F8F"//玫瑰褐色
	   
	   ,"#BA56D4"//浅紫罗兰色
	   ,"#B8860B"//暗金的
	   ,"#B0DFE5"//深蓝粉
	   ,"#ADFF30"
	   ,"#A62A2A"//褐色
	   
	   ,"#A0522C"//深赭色
	   ,"#99FB98"//苍绿色
	   ,"#9400D4"//深紫罗兰
	   ,"#9470DC"//亮紫色 
	   ,"#8C0001"
	   
	   ,"#8A2AE3"//紫罗兰色
	   ,"#87CEEC"//天蓝色
	   ,"#7F8000"//橄榄色
	   ,"#81007F"//紫色 
	   ,"#80FFD4"//海蓝宝石色
	   
	   ,"#80FF00"//查特酒绿
	   ,"#6A8E22"//橄榄褐色
	   ,"#6B5ACD"//板岩暗蓝灰色
	   ,"#4B0081"//靛青色
	   ,"#4682B4"//钢蓝色
	   
	   ,"#4169E2"//细研皇家蓝
	   ,"#3FE0D0"//绿宝石色
	   ,"#33CD33"//酸橙绿
	   ,"#2E8A57"//海洋绿色
	   ,"#1E90FF"//道奇蓝色
	   
	   ,"#01FFFF"//青绿
	   ,"#51C878"
	   ,"#00BFFE"//深天蓝
	   ,"#018B8D"//深水绿
	   ,"#00FF01"//鲜绿色
	   
	   ,"#0000FF"//蓝色
	   ,"#01008C"//靛蓝色
	   ,"#000000"//黑色
   };
   /**
    * Sunday-first abbreviations at indexes 0 to 6.
    */
   public static final String[] WEEKS={"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
   public static Fragment currentFragment;
   public static LampsInfo currentLampInfo;
   public static int currentEventId;
   public static int currentLampId;
   /**
    * Written to preferences by HomeActivity.onStop and read back in its scanning onResume, so it
    * survives restarts; 0 before the first save.
    */
   public static int currentSerial_number=0;
   public static boolean off=false;
   public static boolean on=true;
   public static int currentNodeId;
   public static int currentRoomId;
   public static int currentEventPosition;
  public static int currentRfSize;
  public static int currentScenesSize;
  /**
   * Starts at -1, outside any list position.
   */
  public static int currentEventItem=-1;
  
  
	/**
	 * Five distinct type codes from 0 to 4.
	 */
	public static final int RGBW = 0x00;
	public static final int RGB = 0x01;
	public static final int CCT = 0x02;
	public static final int DIM = 0x03;
	public static final int CONTROL = 0x04;

	/**
	 * Unlike the type codes above, these two are not final, so any class can reassign them.
	 */
	public static int zigbee_type = 0x00;
	public static int rf_type = 0x01;
	
	/**
	 * Each holds one swipe-removable row view of its kind in a static field, and each view keeps a
	 * reference to its Context while stored here.
	 */
	public static EventSlidingRemoveView evevtCurrentView;
	public static SceneSlidingRemoveView sceneCurrentView;
	public static EXSlidingRemoveView exCurrentView;
	public static EXZigSlidingRemoveView exzigCurrentView;
	public static AddzigbeeSlidingRemoveView addZigbeeCurrentView;
	public static AllzigbeeSlidingRemoveView allZigbeeCurrentView;
	public static MySlidingRemoveView homeCurrentView;
	public static int currentOpenedIndex = -1;
	public static int progress100 = 100;
	public static int progress255 = 255;
	
	/**
	 * Distinct request codes so results from different started activities can be told apart.
	 */
	public static final int REQUESTCODE_PICK = 1;
	public static final int REQUESTCODE_CROP = 2;
	public static final int REQUESTCODE_IMG = 4;
	
	public static final int isHome = 0;
	public static final int isRoom = 1;
	public static final int isScene = 2;
	

	
	public static String currentWeeks;
	public static String currentLabel;
	public static int time_hour;
	public static int time_ampm;
	public static int time_mimute;
	public static float h = (float) 0.7083333;
}
