/*
 * Resolves runtime settings from three sources. The ad type, banner ad unit ID and developer name
 * come from MobclickAgent online config params, and fall back to local values from Const when the
 * remote value is null or empty or the call throws. The distribution channel comes from the
 * UMENG_CHANNEL manifest meta-data, and the sound and vibration switches persist in the private
 * "user_settings" preferences. initialize must run first, because every other method reads the
 * Context or the preference handles that it sets up.
 */
package com.quataro.simulator.firework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameConfig {
	private static final String TAG = "GameConfig";
	private static SharedPreferences _pref = null;
	private static SharedPreferences.Editor _editor = null;
	public static void initialize(Context context){
		Const.setContext(context);
		
		_pref = Const.getContext().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
		_editor = _pref.edit();
	}
	/** 获取广告类型 如：admob adwo */
	public static String getAdType(){
		String adtype = null;
		try {
			adtype = MobclickAgent.getConfigParams(Const.getContext(), "adtype");
			if(adtype == null || "".equals(adtype))
				adtype = Const.AD_Chooser.equals("")? "Admob": Const.AD_Chooser;
		} catch (Exception e) {
			e.printStackTrace();
			adtype = "Admob";
		}
		return adtype;
	}
	/** 是否使用Admob */
	public static boolean isShowAdmob(){
		return getAdType().equalsIgnoreCase("admob");
	}
	/** 请求友盟 获取admobid 若获取不到或者登陆不了网络，则使用本地admobid */
	public static String getAdmobId(){
		String admobId = null;
		try {
			admobId = MobclickAgent.getConfigParams(Const.getContext(), "admobId");
			// Fallback order: the HmAdmobId entry for the current channel; else Const.AdmobId when
			// the channel is "androidmarket" or there is no "safe" entry; else the "safe" entry.
			// Example: channel "amazon" has no entry and is not "androidmarket", so the "safe" ID
			// is returned.
			if(admobId == null || admobId.equals("")) //admobId获取不到的时候，再根据渠道名称 获取本地的ID
				admobId = Const.HmAdmobId.get(getUMENG_CHANNEL()) != null ? Const.HmAdmobId.get(getUMENG_CHANNEL()) : (isGooglePlayChannel() || Const.HmAdmobId.get(Const.ChannelSafeName) == null? Const.AdmobId : Const.HmAdmobId.get(Const.ChannelSafeName));
		} catch (Exception e) {
			e.printStackTrace();
			admobId = Const.AdmobId;
		}
		return admobId;
	}
	/** 获取用户名称，若获取不到则返回开发者时的名称 */
	public static String getMarketDevName(){
		String devname = null;
		try {
			devname = MobclickAgent.getConfigParams(Const.getContext(), "DevName");
			if(devname == null || "".equals(devname))
				devname = Const.DevName;
		} catch (Exception e) {
			e.printStackTrace();
			devname = Const.DevName;
		}
		return devname;
	}
	/** 是否是三星渠道 */
	public static boolean isSamSungChannel(){
		return getUMENG_CHANNEL().equalsIgnoreCase("samsung");
	}
	/** 是否是Amazon */
	public static boolean isAmazon(){
		return getUMENG_CHANNEL().equalsIgnoreCase("amazon");
	}
	/** 是否是谷歌 */
	public static boolean isGooglePlayChannel(){
		return getUMENG_CHANNEL().equalsIgnoreCase("androidmarket");
	}
	@SuppressLint("DefaultLocale") 
	public static String getUMENG_CHANNEL(){
		// This default is kept when the lookup throws, for example when the UMENG_CHANNEL key is
		// absent and getString returns null. Otherwise the value is lowercased and trimmed, so the
		// channel checks and HmAdmobId lookups see a normalized name.
		String umChannel = Const.ChannelAndroidMarketName;
		try {
			umChannel = Const.getContext().getPackageManager().
					getApplicationInfo(Const.getContext().getPackageName(), PackageManager.GET_META_DATA).
						metaData.getString("UMENG_CHANNEL").toLowerCase().trim() ; 
		} catch (Exception e2) {
			
		}
		return umChannel;
	}
	
	/** 
	 * 三星渠道下，广告显示的时间.
	 * @return true:表示正常显示 
	 * */
	@SuppressLint("SimpleDateFormat") 
	public static boolean isADShow(){
		if(isSamSungChannel()){
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Comparing yyyy-MM-dd strings lexicographically follows date order, so ads show from
			// Const.ADShow_Date onward. A positive result means that date is still ahead of today,
			// and false is returned.
			return (Const.ADShow_Date.compareTo(sdf.format(d))) > 0 ? false : true;
		}
		return true;
	}

	public static boolean getSoundMode(){
		return _pref.getBoolean(Const.SoundModeName, true);
	}
	public static void setSoundMode(boolean isSound){
		_editor.putBoolean(Const.SoundModeName, isSound);
		_editor.commit();
	}
	public static boolean getVibrationMode(){
		return _pref.getBoolean(Const.VibrationModeName, true);
	}
	public static void setVibrationMode(boolean isVibration){
		_editor.putBoolean(Const.VibrationModeName, isVibration);
		_editor.commit();
	}
}
