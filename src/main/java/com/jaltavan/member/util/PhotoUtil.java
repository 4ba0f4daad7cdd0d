/*
 * Drives a capture-then-crop flow. takePhoto or pickPhoto starts the image source, and the host
 * activity forwards its result to onActivityResult, which launches a crop that writes to a fixed
 * file. Both files live under MyApplication.filePath and are overwritten on every run, so each new
 * photo replaces the last.
 */
package com.jaltavan.member.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jaltavan.member.MyApplication;

import java.io.File;

/**
 * 拍照(100) 或 相册(101) 取图，再按 aspectX:aspectY 裁剪(102)；裁剪结果文件由 getPath() 给出。
 * 请求码由调用方的 onActivityResult 转回 onActivityResult。
 */
public class PhotoUtil {

	public static final int CAMERA = 100, GALLERY = 101, CROP = 102;

	Activity activity;
	int aspectX, aspectY;
	File cameraFile, cropFile;

	public PhotoUtil(Activity activity, int aspectX, int aspectY) {
		this.activity = activity;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		// The file names are fixed, so the capture and crop outputs always land in the same two
		// files.
		cameraFile = new File(MyApplication.filePath, "photo.jpg");
		cropFile = new File(MyApplication.filePath, "crop.jpg");
	}

	/** 拍照 */
	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, CAMERA);
	}

	/** 从相册选 */
	public void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, GALLERY);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step stops the flow. A successful CROP result also ends here,
		// because it matches neither branch; getPath then names the finished file.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA) {
			// The camera wrote its image to cameraFile through EXTRA_OUTPUT, so data is not needed
			// here.
			crop(Uri.fromFile(cameraFile));
		} else if (requestCode == GALLERY && data != null) {
			crop(data.getData());
		}
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// The output is 100 px per ratio unit: 1:1 gives 100x100 and 4:3 gives 400x300.
		intent.putExtra("outputX", aspectX * 100);
		intent.putExtra("outputY", aspectY * 100);
		intent.putExtra("scale", true);
		// return-data false makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap
		// inside the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, CROP);
	}

	public String getPath() {
		return cropFile.getPath();
	}

}
