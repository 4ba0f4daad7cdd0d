// Stand-in for xUtils' BitmapUtils (xUtils is not served): hands image loading on to Universal Image Loader, which MyApplication sets up.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	private int loadingImage, failedImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container, new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(failedImage).cacheInMemory(true).cacheOnDisk(true).build());
	}
}
