/*
 * Process-wide setup and shared state. onCreate builds the image loaders, the Volley request
 * queue, three SharedPreferences files, an empty UserInfo, the screen metrics and a storage
 * directory, then registers or unregisters push. Other screens read these public static fields
 * directly, so the fields are only valid after onCreate has run. getResources is overridden so
 * every lookup returns resources reset to a default configuration.
 */
package com.jaltavan.member;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.mall.bean.AreaAdressBean;
import com.jaltavan.member.mall.bean.DeliveryAddressInfo;
import com.jaltavan.member.util.BitmapCache;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

	public static final boolean isDebug = BuildConfig.DEBUG;

	public static BitmapUtils bitmapUtils;
	/**
	 * Threads in this cached pool are created as needed and reused when idle.
	 */
	public static ExecutorService threadPool = Executors.newCachedThreadPool();

	public static int screenHeight;
	public static int screenwidth;
	public static float density;
	public static int densityDPI;
	public static String filePath;
	public static String rootPath;
	public static RequestQueue mQueue;
	public static ImageLoader imageLoader;
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor mEditor;
	public static SharedPreferences userInfoSp;
	public static SharedPreferences settingSp;

	public static UserInfo user;

	public static double longitude = 0;
	public static double latitude = 0;

	public static String location_addr = "";

	public static String tokenId = "";

	public static String Share_str = "";

	public static int payType = 0;
	public static int share_type;
	public static int resultType = 0;
	public static AreaAdressBean area;

	public static DeliveryAddressInfo DeliveryAddr;

	@Override
	public void onCreate() {
		super.onCreate();
		// The xUtils loader falls back to default_picture both while loading and after a failure.
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_picture);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_picture);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_picture);
		mQueue = Volley.newRequestQueue(this);

		// Universal Image Loader defaults: cache in memory and on disk, MD5-hashed disk file
		// names, slightly below normal thread priority, and LIFO order so the most recently
		// requested images load first.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration defaultconfig = new ImageLoaderConfiguration.Builder(getBaseContext())
				.defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(defaultconfig);
		// This Volley ImageLoader, used by BaseActivity.ShowImg, shares mQueue, so mQueue must be
		// created first.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		// LSB holds app flags and the home location, userInfo holds the saved account and
		// password, and setting holds the push toggle.
		preferences = getSharedPreferences("LSB", Context.MODE_PRIVATE);
		userInfoSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		settingSp = getSharedPreferences("setting", MODE_PRIVATE);
		mEditor = preferences.edit();
		// The app starts with an empty user, so readers have an object before a login reply
		// replaces it.
		user = new UserInfo();
		getScreenParams();
		getSDCard();

		registerPush();
	}

	private void registerPush() {
		XGPushConfig.enableDebug(this, false);
		// pushtoggle defaults to true, so push is registered unless it was switched off, and the
		// choice is reapplied on every app start.
		if (settingSp.getBoolean("pushtoggle", true)) {
			XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					// Both callbacks only log the current token, and a failed registration is not
					// retried.
					Log.d("tokenId", "==信鸽注册成功==tokenId" + XGPushConfig.getToken(getApplicationContext()));
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					Log.d("tokenId", "==信鸽注册失败==tokenId" + XGPushConfig.getToken(getApplicationContext()));
				}
			});
		} else {
			XGPushManager.unregisterPush(getApplicationContext(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int i) {
					Log.d("", "==信鸽反注册成功==\n" + XGPushConfig.getToken(getApplicationContext()));
				}

				@Override
				public void onFail(Object data, int i, String s) {

				}
			});
		}
	}

	private void getScreenParams() {
		// This calls the overridden getResources, so the metrics are read after the configuration
		// reset.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenwidth = dm.widthPixels;
		density = dm.density;
		densityDPI = dm.densityDpi;
		System.out.println(screenHeight + "-" + screenwidth + "-" + density + "-" + densityDPI);
	}

	private void getSDCard() {
		// External storage is used only when mounted, and otherwise the path is built under the
		// parent of the system root. rootPath always uses that second form.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.jaltavan.member";
		} else {
			filePath = Environment.getRootDirectory().getParentFile().getPath() + "data/data/com.jaltavan.member";
		}
		rootPath = Environment.getRootDirectory().getParentFile().getPath() + "data/data/com.jaltavan.member";

		File fileDir = new File(filePath);
		// mkdirs also creates any missing parent folders, and its result is not checked.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}

	public static int dp2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 2.75 gives
		// 13.75, plus 0.5 is 14.25, which becomes 14.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// setToDefaults drops user settings such as font scale, and updateConfiguration applies
		// that on every call, so text sizes do not follow the system font size.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
