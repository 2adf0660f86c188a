/*
 * Static helpers for media scanning, deep copying, loading a file as a bitmap, left padding, and
 * opening store, wallpaper chooser and browser screens. Store targets are chosen by GameConfig's
 * channel checks in a fixed order: isSamSungChannel, then isAmazon, then the default market.
 * Activities start from Const.getContext, so GameConfig.initialize must have run first.
 */
package com.quataro.simulator.firework;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utility {
	private static final String TAG = "Utility";


	/** 刷新图库 */
	public static void MediaFileScan(Context context, String fileName){
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
	}

	/** 深拷贝 如果该类某一个属性无法进行序列化的，则将该属性加上transient关键字，并实现序列化 */
	@SuppressWarnings("unchecked")
	public static <T> T deepClone(T obj){
		T clonedObj = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream ostream = new ObjectOutputStream(os);
			ostream.writeObject(obj);
			ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
			ObjectInputStream istream = new ObjectInputStream(is);
			clonedObj = (T) istream.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return clonedObj; 
	}

	/** 获取本地图片 */
	public static Bitmap getLocalBitmap(String url) {
		// Stays null when the file cannot be opened or its bytes do not decode.
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(in); ///把流转化为Bitmap图片        
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	 /** 左侧填充字符 */
	public static String padLeft(String s, int len, final char c) {
		// Example: padLeft("7", 3, '0') yields "007"; a string already len characters or longer
		// comes back unchanged.
		while(s.length() < len) {
			s = c+s;
		}
		return s;
	}

	/* 市场操作 */
	
	/** 获取市场的url */
	public static String getMarketUrl(){
		String str = "";
		if(GameConfig.isSamSungChannel())
			str = "samsungapps://ProductDetail/" + Const.getContext().getPackageName();
		else if(GameConfig.isAmazon())
			str = "http://www.amazon.com/gp/mas/dl/android?p="+Const.getContext().getPackageName();
		else
			str =  "https://market.android.com/details?id=" + Const.getContext().getPackageName();
		return str;
	}
	
	/** 打开Live Wall Chooser */
	public static void openLiveWallPaperChooser(){
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		Const.getContext().startActivity(intent);
	}

	/** 市场 */
	public static void openMarket(){
		openMarket(Const.getContext().getPackageName());
	}

	/** 打开 市场 （通过包名）package_name：为当前应用的报名
	 * 实例为： String package_name = this.getPackageName(); */
	public static void openMarket(String package_name){
		// Each branch logs and drops any exception from startActivity, such as when no installed
		// app handles the URI.
		if (GameConfig.isSamSungChannel()) {// 是三星市场
			try {
				Intent GalaxyStore = new Intent();
				GalaxyStore.setData(Uri.parse("samsungapps://ProductDetail/" + package_name));
				// NEW_TASK lets startActivity run from a Context that is not an activity.
				GalaxyStore.addFlags(
						Intent.FLAG_INCLUDE_STOPPED_PACKAGES
						|Intent.FLAG_ACTIVITY_CLEAR_TOP
						|Intent.FLAG_ACTIVITY_NEW_TASK
				);

				Const.getContext().startActivity(GalaxyStore);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		else if(GameConfig.isAmazon()){
			try {
				Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+package_name);
				Intent it = new Intent(Intent.ACTION_VIEW , uri);
				Const.getContext().startActivity(it);
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
		}
		else{
			try {
				Uri uri = Uri.parse("market://details?id="+package_name);
				Intent it = new Intent(Intent.ACTION_VIEW , uri);
				Const.getContext().startActivity(it);
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
		}
	}

	/** 打开市场  去掉当前应用，进入开发者的所有应用*/
	public static void openMarketMore(){
		if(GameConfig.isSamSungChannel())
			openMarket();
		else if(GameConfig.isAmazon())
			openMarket();
		else{
			// Searches the default market for the name from GameConfig.getMarketDevName, which can
			// come from remote config.
			Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q="+GameConfig.getMarketDevName() ));//帐户名
			it.addFlags(
					Intent.FLAG_INCLUDE_STOPPED_PACKAGES
					|Intent.FLAG_ACTIVITY_CLEAR_TOP
					|Intent.FLAG_ACTIVITY_NEW_TASK
			);
			Const.getContext().startActivity(it);
		}
	}
	
	/** 打开浏览url */
	public static void openUrl(String url){
		try{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW , uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any exception is swallowed, so a URL that no app can open does nothing.
			Const.getContext().startActivity(it);
		}catch(Exception e){
		}
	}
	
	
	
	
}
