/*
 * Holds app-wide constants plus one mutable global: ad unit IDs, channel names and preference keys
 * that GameConfig reads, and a static Context that GameConfig.initialize stores and that
 * GameConfig, Utility and MainActivity.playSound read back through getContext.
 */
package com.quataro.simulator.firework;

import android.content.Context;

import java.util.HashMap;

/** 全局静态变量 */
public class Const {

	/** 开发者名称 */
	public static final String DevName =  "exampledev"; 
	/** 管理广告的类型，自定 */
	public static final String AD_Chooser = "admob";
	/** 谷歌广告位ID */
	public static final String AdmobId = "ca-app-pub-0000000000000000/0000000000", AdmobFullId = "ca-app-pub-0000000000000000/1111111111";
	/** 友盟定义的渠道名称，此处用作，判断是否是安卓市场 */
	public static final String ChannelAndroidMarketName = "androidmarket",ChannelSafeName = "safe";
	/**
	 * Keyed by lowercased channel name; GameConfig.getAdmobId looks up the current channel here
	 * when no remote banner ID is configured.
	 */
	public static final HashMap<String, String> HmAdmobId = new HashMap<String, String>();
	static{
		HmAdmobId.put(ChannelAndroidMarketName, "ca-app-pub-0000000000000000/0000000000");
		HmAdmobId.put(ChannelSafeName, "ca-app-pub-0000000000000000/0000000000");
	}
	/** 广告只在此日期之后显示,当广告的渠道为三星渠道 格式 yyyy-MM-dd */
	public static final String ADShow_Date = "2013-05-25";
	public static boolean DEVELOPER_MODE = false;
	public static final String SoundModeName = "IsSound";
	public static final String VibrationModeName = "IsVibration";
	
	
	public static final int STARTACTIVITY_REQUESTCODE = 100;
	public static int ToPuzzleCode = 100;
	/** 保存文件名称 */
	public static final String SAVE_FILE_NAME = "game.save";
	/** 全局上下文 */
	private static Context _context;
	/**
	 * Returns null until setContext has run.
	 */
	public static Context getContext(){
		return _context;
	}
	public static void setContext(Context context){
		_context = context;
	}
}
