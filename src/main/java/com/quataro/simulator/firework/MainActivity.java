/*
 * Runs one full-screen activity whose container holds two fragments that are only ever shown and
 * hidden. One is a cover whose play button reveals a five-page pager of images with sounds; back
 * navigation returns from the pager to the cover or, on the cover, hands off to cross-promotion
 * exit handling. onCreate sets up GameConfig before anything reads ad settings, then adds an
 * optional banner and interstitial. Sounds play through one static MediaPlayer that all pages
 * share and that each playSound call replaces.
 */
package com.quataro.simulator.firework;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.ui.base.BaseFragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldeto.crosspromotion.LogEx;
import com.zaldeto.crosspromotion.ZYCrossPromotion;

import java.io.IOException;

public class MainActivity extends BaseFragmentActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "MainActivity";
	/**
	 * Held so the cover's play button and onBackPressed can toggle which of the two fragments is
	 * visible.
	 */
	private PlaceholderFragment coverFragment = null;
	private ContentListFragment contentListFragment = null;
	
	private SensorManager sensorManager;

	private Vibrator vibrator;

	private static final int SENSOR_SHAKE = 10;
	
	/**
	 * Static so the page fragments can reach it through the static playSound without an activity
	 * reference.
	 */
	private static MediaPlayer mp;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().getSystemUiVisibility();
		setContentView(R.layout.activity_main);
		
		// Must come before initAd and GameConfig.getAdmobId, which read the Context this call
		// stores in Const.
		GameConfig.initialize(this);
		
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// Only a fresh start adds the fragments; after recreation the fragment manager already
		// holds them, so adding them again would stack duplicates in the container.
		if(savedInstanceState == null){
			coverFragment = new PlaceholderFragment();
			contentListFragment = new ContentListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, coverFragment, "cover").commit();
			getSupportFragmentManager().beginTransaction().add(R.id.container, contentListFragment, "list").commit();
			// Both fragments were added visible, so this hides the list and the cover is what the
			// user sees first.
			getSupportFragmentManager().beginTransaction().show(coverFragment).hide(contentListFragment).commit();
		} else {
			// Restored by the fragment manager; pick them up again by their tags.
			coverFragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentByTag("cover");
			contentListFragment = (ContentListFragment) getSupportFragmentManager().findFragmentByTag("list");
		}
		initAd();
		

		//跨游戏调试
		LogEx.setDebug(true);
		//设置上下文
		ZYCrossPromotion.setCurrentContext(this);
		//初始化admob 广告位id (重要)
		ZYCrossPromotion.setDefaultBannerAdId(GameConfig.getAdmobId());
		//初始化跨游戏
		ZYCrossPromotion.init();
		//请求插屏广告
		ZYCrossPromotion.requestExitCP();
		//请求弹窗
		ZYCrossPromotion.requestNewPopWindow();
	}
	/**
	 * Does nothing unless GameConfig.isADShow allows it. Otherwise it overlays a full-size layout
	 * on the existing content and pins a standard banner, using the ID from GameConfig.getAdmobId,
	 * to its bottom centre. It also requests an interstitial with the fixed Const.AdmobFullId,
	 * which shows itself as soon as it loads, once per onCreate.
	 */
	private void initAd(){
		if(GameConfig.isADShow()){
		/*Admob广告条*/
		RelativeLayout layout = new RelativeLayout(MainActivity.this);
		// addContentView adds this layout beside activity_main instead of replacing it, so the
		// banner floats over the fragments.
		addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(GameConfig.getAdmobId());
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		layout.addView(adView, params);
		
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Const.AdmobFullId);
		interstitial.setAdListener(new AdListener() {			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}
		});
		AdRequest adReq = new AdRequest.Builder().build();
		interstitial.loadAd(adReq);
		}
	}
	
	/**
	 * Releasing the previous player first means a new tap stops any sound still playing. The
	 * player is created from Const.getContext, so GameConfig.initialize must have run.
	 */
	public static void playSound(int soundId){
		if(mp != null){
			mp.release();
		}
		mp = MediaPlayer.create(Const.getContext(), soundId);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Frees the player once playback ends on its own.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mi) {
				mi.release();
			}
		});
		mp.start();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	@SuppressLint("ValidFragment") public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			// Shows the cross-promotion pop-up, then reaches both fragments through the hosting
			// MainActivity's fields to show the list and hide the cover.
			rootView.findViewById(R.id.btnplay).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ZYCrossPromotion.showPopWindow();	
					MainActivity activity = (MainActivity) getActivity();
					activity.getSupportFragmentManager().beginTransaction().show(activity.contentListFragment).hide(activity.coverFragment).commit();
				}
			});
			return rootView;
		}

	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	protected void onStart(){
    	super.onStart();
    }

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Stops and frees any sound when the activity leaves the foreground.
	 */
	public void onPause() {
		super.onPause();
		if(mp != null)
		mp.release();
	}
	@Override
	public void onBackPressed(){
		// From the pager, back stops the sound and returns to the cover instead of leaving. From
		// the cover, the cross-promotion library may consume the press, and only if it does not is
		// its exit interstitial shown.
		if(!contentListFragment.isHidden()){
			if(mp != null)
				mp.release();
			getSupportFragmentManager().beginTransaction().show(coverFragment).hide(contentListFragment).commit();
		}
		else{
			if(!ZYCrossPromotion.onBackPressed()){
				ZYCrossPromotion.showExitCP();//退出全屏广告
			}
		}
	}
	/**
	 * One pager page. imageId and soundId must be set through the setters before onCreateView,
	 * which applies the image and wires the button to the static playSound.
	 */
	public static class ContentFramgment extends Fragment{
		private ImageView img;
		private int imageId;
		int soundId;
        @Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	View view = inflater.inflate(R.layout.fragment_content, container,
    				false);
    		img = view.findViewById(R.id.imgmain);
    		img.setImageResource(imageId);
    		
    		view.findViewById(R.id.btnplaysound).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				playSound(soundId);
    				
    			}
    		});
    		return view;
        }
        public void setImageResource(int resId){
        	imageId = resId;
        }
        public void setSoundId(int soundId){
        	this.soundId = soundId;
        }
	}
	public static class ContentListFragment extends Fragment{
		 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.fragment_contentlistmain, container, false);
	        final ViewPager pager = view.findViewById(R.id.pager);
	        pager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager()));
	        view.findViewById(R.id.btnprev).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = pager.getCurrentItem() -1;
					// Example: on page 0 the index becomes -1 and is clamped back to 0.
					index = index < 0 ? 0 : index;
					pager.setCurrentItem(index, true);
				}
			});
	        view.findViewById(R.id.btnnext).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = pager.getCurrentItem() +1;
					// 4 is the last index of the five-entry arrays; for example, on page 4 the
					// index becomes 5 and is clamped back to 4.
					index = index <= 4 ? index : 4;
					pager.setCurrentItem(index, true);
				}
			});
	        return view;
		 }
		 /**
		  * Builds one page per position from the parallel picIds and soundIds arrays, which must
		  * stay the same length because getCount uses only picIds.
		  */
		 private class MyPagerAdapter extends FragmentPagerAdapter{
			private static final String TAG = "MyPagerAdapter";
			private int[] picIds = new int[]{R.drawable.pic_1, R.drawable.pic_2, R.drawable.pic_3, R.drawable.pic_4, R.drawable.pic_5};
			private int[] soundIds = new int[]{R.raw.w001,R.raw.w002,R.raw.w003,R.raw.w004,R.raw.w005};
			public MyPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public int getCount() {
				return picIds.length;
			}

			@Override
			public Fragment getItem(int position) {
				ContentFramgment framgment = new ContentFramgment();
				framgment.setImageResource(picIds[position]);
				framgment.setSoundId(soundIds[position]);
				return framgment;
			}
			
			//不用该分页，则不需要该方法
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes ViewPager treat every existing page as stale on
				// notifyDataSetChanged and instantiate it again.
				return POSITION_NONE;
			}
			//不用该分页，则不需要该方法
			 @Override  
		     public Object instantiateItem(ViewGroup container, int position) {  
		         // When the fragment manager already holds a page fragment, FragmentPagerAdapter
		         // returns it without calling getItem. The IDs are therefore set again here,
		         // because they live only in plain fields.
		         ContentFramgment item = (ContentFramgment)super.instantiateItem(container, position);  
		         item.setImageResource(picIds[position]);
		         item.setSoundId(soundIds[position]);
		         return item;  
		     }  
		     @Override
		     public void notifyDataSetChanged() { 
		         super.notifyDataSetChanged(); 
		     }  
		 }
	}
}
